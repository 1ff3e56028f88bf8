/*
 * Stores app settings in one private SharedPreferences file named IPai_Config, opened on first use
 * and cached in a static field for every later call. Typed getters and setters read or write a
 * single key, and each setter commits its change at once. Grouped helpers handle related keys
 * together: five camera keys, a three-value QQ login record, twelve user profile fields, and a
 * language code. userMsgOperate and appLanguageOperate take one of the three operation codes below
 * to choose between reading, saving and clearing, and userMsgOperate also copies profiles to and
 * from the user held by ProObjectUtils.INSTANCE.
 */
package com.dralenex.veepai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.UserVo;

public class SharePreferencesUtils {

	private static final String TAG = SharePreferencesUtils.class.getSimpleName();

	/**
	 * Set by the first getSharedPreferences call and reused after that, so later calls ignore
	 * their Context argument.
	 */
	private static SharedPreferences mSharePreferences = null;

	private static final String NAME = "IPai_Config";
	// User
	protected static final String SP_USER_USER_ID = "_vUserId";
	protected static final String SP_USER_VPAI_ID = "_vPaiId";
	protected static final String SP_USER_ACCOUNT = "uAccount";
	protected static final String SP_USER_VKEY = "uVkey";
	protected static final String SP_USER_TEL = "uTel";
	protected static final String SP_USER_EMAIL = "uEmail";
	protected static final String SP_USER_HEAD_ICON = "uHeadIcon";
	protected static final String SP_USER_DYNAMIC_BG = "uDynamicBg";
	protected static final String SP_USER_NICKNAME = "uNickname";
	protected static final String SP_USER_GENDER = "uGender";
	protected static final String SP_USER_AREA = "uArea";
	protected static final String SP_USER_SIGN = "uSign";
	// QQ
	protected static final String SP_APP_ACCOUNT_OPENID = "SP_APP_ACCOUNT_OPENID";
	protected static final String SP_APP_ACCOUNT_TOKEN = "SP_APP_ACCOUNT_TOKEN";
	protected static final String SP_APP_ACCOUNT_TOKEN_EXPIRES = "SP_APP_ACCOUNT_TOKEN_EXPIRES";
	// language
	protected static final String SP_APP_LANGUAGE = "SP_APP_LANGUAGE";

	public static final String AUTO_DOWN_FIRMWARE = "autoDownFirmware";

	/**
	 * Operation codes that userMsgOperate and appLanguageOperate switch on; any other value makes
	 * them do nothing.
	 */
	public static final int SP_SELECT_OPERATE = 0;// 查询信息
	public static final int SP_SAVE_OPERATE = 1;// 保存信息
	public static final int SP_CLEAR_OPERATE = 2;// 清除信息

	private static SharedPreferences getSharedPreferences(Context mContext) {
		if (mSharePreferences == null)
			mSharePreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return mSharePreferences;
	}

	public static boolean getBoolean(Context mContext, String key, boolean defValue) {
		return getSharedPreferences(mContext).getBoolean(key, defValue);
	}

	public static void setBoolean(Context mContext, String key, boolean value) {
		SharedPreferences sp = getSharedPreferences(mContext);
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		// commit writes the change before returning, so a read right after sees the new value.
		editor.commit();
	}

	public static String getString(Context mContext, String key, String defValue) {

		return getSharedPreferences(mContext).getString(key, defValue);
	}

	public static void setString(Context mContext, String key, String value) {

		SharedPreferences sp = getSharedPreferences(mContext);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static long getLong(Context mContext, String key, long defValue) {
		return getSharedPreferences(mContext).getLong(key, defValue);
	}

	public static void setLong(Context mContext, String key, long value) {
		SharedPreferences sp = getSharedPreferences(mContext);
		Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static float getFloat(Context mContext, String key, float defValue) {
		return getSharedPreferences(mContext).getFloat(key, defValue);
	}

	public static void setFloat(Context mContext, String key, float value) {
		SharedPreferences sp = getSharedPreferences(mContext);
		Editor editor = sp.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public static int getInt(Context mContext, String key, int defValue) {
		return getSharedPreferences(mContext).getInt(key, defValue);
	}

	public static void setInt(Context mContext, String key, int value) {
		SharedPreferences sp = getSharedPreferences(mContext);
		Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Removes all five keys in one commit; a key that is not stored is simply skipped.
	 */
	public static void removeCamera(Context mContext) {
		SharedPreferences sp = getSharedPreferences(mContext);
		Editor editor = sp.edit();
		editor.remove("pref_did");
		editor.remove("pref_device_connected_mode");
		editor.remove("pref_ssid");
		editor.remove("pref_wifi_pwd");
		editor.remove("pref_wifi_type");

		editor.commit();
	}

	/**
	 * Returns {openId, token, expires} only when all three are stored; if any one is missing the
	 * result is null, so callers never see a partial record.
	 */
	public static String[] getQQAuthorMsg(Context mContext) {
		SharedPreferences sp = getSharedPreferences(mContext);
		String[] result = null;
		try {
			// 取得openId，accessToken，expiresIn
			String openId = sp.getString(SP_APP_ACCOUNT_OPENID, null);
			String token = sp.getString(SP_APP_ACCOUNT_TOKEN, null);
			String expires = sp.getString(SP_APP_ACCOUNT_TOKEN_EXPIRES, null);

			if (openId != null && token != null && expires != null) {
				result = new String[] { openId, token, expires };
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * A null array is swapped for three nulls, and putString with null removes a key, so
	 * setQQAuthorMsg(ctx, null) clears the record and getQQAuthorMsg then returns null. An array
	 * shorter than three throws inside the try, which returns false; the result reflects only
	 * whether an exception was thrown.
	 */
	public static boolean setQQAuthorMsg(Context mContext, String[] qq) {
		boolean flag = true;
		if (qq == null)
			qq = new String[3];
		try {
			SharedPreferences sp = getSharedPreferences(mContext);
			Editor editor = sp.edit();
			editor.putString(SP_APP_ACCOUNT_OPENID, qq[0]);
			editor.putString(SP_APP_ACCOUNT_TOKEN, qq[1]);
			editor.putString(SP_APP_ACCOUNT_TOKEN_EXPIRES, qq[2]);
			editor.commit();
		} catch (Exception e) {
			flag = false;
		}

		return flag;
	}

	// user
	public static void userMsgOperate(Context mContext, int operate) {
		SharedPreferences sp = getSharedPreferences(mContext);
		try {
			UserVo uVo = null;
			switch (operate) {
			case SP_SELECT_OPERATE:
				String _vUserId = sp.getString(SP_USER_USER_ID, null);
				String _vPaiId = sp.getString(SP_USER_VPAI_ID, null);
				String uAccount = sp.getString(SP_USER_ACCOUNT, null);
				String uTel = sp.getString(SP_USER_TEL, null);
				String uEmail = sp.getString(SP_USER_EMAIL, null);
				String uHeadIcon = sp.getString(SP_USER_HEAD_ICON, null);
				String uDynamicBg = sp.getString(SP_USER_DYNAMIC_BG, null);
				String uNickname = sp.getString(SP_USER_NICKNAME, null);
				int uGender = sp.getInt(SP_USER_GENDER, 0);
				String uArea = sp.getString(SP_USER_AREA, null);
				String uSign = sp.getString(SP_USER_SIGN, null);
				String uVkey = sp.getString(SP_USER_VKEY, null);

				// A profile is only built when both the key value and the user id are stored;
				// otherwise the shared holder's user is set to null, as happens after a clear.
				if (uVkey == null || _vUserId == null) {
					ProObjectUtils.INSTANCE.setUserVo(null);
				} else {
					uVo = new UserVo();
					uVo._vUserId = _vUserId;
					uVo._vPaiId = _vPaiId;
					uVo.uAccount = uAccount;
					uVo.uTel = uTel;
					uVo.uEmail = uEmail;
					uVo.uHeadIcon = uHeadIcon;
					uVo.uDynamicBg = uDynamicBg;
					uVo.uNickname = uNickname;
					uVo.uGender = uGender;
					uVo.uArea = uArea;
					uVo.uSign = uSign;
					uVo.uVkey = uVkey;
					ProObjectUtils.INSTANCE.setUserVo(uVo);
				}

				break;
			case SP_SAVE_OPERATE:
				// If the holder has no user, the field reads below throw a NullPointerException
				// that the catch logs, and nothing is written.
				uVo = ProObjectUtils.INSTANCE.userVo;
				Editor editor = sp.edit();
				editor.putString(SP_USER_USER_ID, uVo._vUserId);
				editor.putString(SP_USER_VPAI_ID, uVo._vPaiId);
				editor.putString(SP_USER_ACCOUNT, uVo.uAccount);
				editor.putString(SP_USER_TEL, uVo.uTel);
				editor.putString(SP_USER_EMAIL, uVo.uEmail);
				editor.putString(SP_USER_HEAD_ICON, uVo.uHeadIcon);
				editor.putString(SP_USER_DYNAMIC_BG, uVo.uDynamicBg);
				editor.putString(SP_USER_NICKNAME, uVo.uNickname);
				editor.putInt(SP_USER_GENDER, uVo.uGender);
				editor.putString(SP_USER_AREA, uVo.uArea);
				editor.putString(SP_USER_SIGN, uVo.uSign);
				editor.putString(SP_USER_VKEY, uVo.uVkey);
				editor.commit();
				break;
			case SP_CLEAR_OPERATE:
				Editor editor1 = sp.edit();
				// Passing null to putString removes the key, so after a clear a SP_SELECT_OPERATE
				// load finds no user id and sets the holder's user to null; gender is reset to 0
				// instead because it is an int.
				editor1.putString(SP_USER_USER_ID, null);
				editor1.putString(SP_USER_VPAI_ID, null);
				editor1.putString(SP_USER_ACCOUNT, null);
				editor1.putString(SP_USER_TEL, null);
				editor1.putString(SP_USER_EMAIL, null);
				editor1.putString(SP_USER_HEAD_ICON, null);
				editor1.putString(SP_USER_DYNAMIC_BG, null);
				editor1.putString(SP_USER_NICKNAME, null);
				editor1.putInt(SP_USER_GENDER, 0);
				editor1.putString(SP_USER_AREA, null);
				editor1.putString(SP_USER_SIGN, null);
				editor1.putString(SP_USER_VKEY, null);
				editor1.commit();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "userMsgOperate - Error");
		}
	}

	/**
	 * Only SP_SELECT_OPERATE returns the stored code, which is 0 when none is saved; save, clear
	 * and unknown codes return 0 after any write. For example, saving flag 2 returns 0, and a
	 * later select returns 2.
	 */
	public static int appLanguageOperate(Context mContext, int operate, int flag) {
		SharedPreferences sp = getSharedPreferences(mContext);
		try {
			Editor editor = null;
			switch (operate) {
			case SP_SELECT_OPERATE:
				return sp.getInt(SP_APP_LANGUAGE, 0);
			case SP_SAVE_OPERATE:
				editor = sp.edit();
				editor.putInt(SP_APP_LANGUAGE, flag);
				editor.commit();
				break;
			case SP_CLEAR_OPERATE:
				editor = sp.edit();
				editor.putInt(SP_APP_LANGUAGE, 0);
				editor.commit();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
