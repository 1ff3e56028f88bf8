/*
 * Turns camera replies into app value objects and collections. Most methods read required keys
 * with getString, getInt or getLong, so one missing or mistyped key aborts the whole parse. Each
 * method catches every exception and yields null, false or a partly filled collection.
 * replaceCallData rewrites a script-style reply into JSON-like text. resolveCameraFiles builds
 * media items whose URLs come from CameraUtils.composeUriWithValidate and keeps the caller's
 * selection map in step. resolveCameraLiveMsg publishes its result to a preference and to
 * ProObjectUtils instead of returning it.
 */
package vstc2.camera;

import android.content.Context;

import com.dralenex.veepai.item.MediaResItem;
import com.dralenex.veepai.utils.FileUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraVersionVo;
import com.dralenex.veepai.vo.CameraWifiVo;
import com.dralenex.veepai.vo.LiveChannelVo;
import com.dralenex.veepai.vo.MediaResVo;
import com.dralenex.veepai.vo.WifiVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摄像头的JSON解析器
 *
 */
public class CameraJsonAnalyticalUtils {


	private final static String TAG = "CameraJsonAnalyticalUtils";

	/**
	 * Rewrites a reply made of var name=value; statements: each "var " becomes a quote, each =
	 * becomes ": and each ; becomes a comma, so var a=1; turns into "a":1, before the last step.
	 * After logging, it returns null when ret is null or holds no comma, because lastIndexOf then
	 * gives -1 and substring throws.
	 */
	public static String replaceCallData(String ret) {
		String rData = null;
		try {
			rData = ret.replace("var ", "\"");

			rData = rData.replace("=", "\":");
			rData = rData.replace(";", ",");
			// The = rewrite also changed query strings inside values, and this line puts ?key=
			// back; for example ?key=abc had become ?key":abc.
			rData = rData.replace("?key\":", "?key=");
			// Makes the same repair for a bizid= parameter, but only when one occurs.
			if (rData.contains("bizid\":")){
				rData = rData.replace("bizid\":", "bizid=");
			}
			// Cuts at the last comma, which drops the comma left by the final ; and any text after
			// it.
			int index = rData.lastIndexOf(",");
			String callStr = rData.substring(0, index);
			rData = "{\"" + callStr + "}";
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "replaceCallData - Error");
			rData = null;
		}

		return rData;
	}

	/**
	 * 设置wifi的组建对象
	 * 
	 * @param jsonObj
	 * @return
	 */
	public static CameraWifiVo resolveCameraWifiVo(JSONObject jsonObj) {
		// All seven keys are required: getString throws when any of them is absent, and the catch
		// turns that into null instead of a partly set object.
		CameraWifiVo vo = null;
		try {
			vo = new CameraWifiVo();
			String wifi_mode = jsonObj.getString("wifi_mode");

			String ap_wifi_ssid = jsonObj.getString("ap_wifi_ssid");

			String ap_wifi_authtype = jsonObj.getString("ap_wifi_authtype");
			
			String ap_wifi_wpa_psk = jsonObj.getString("ap_wifi_wpa_psk");
			
			String sta_wifi_ssid =jsonObj.getString("sta_wifi_ssid");
			
			String sta_wifi_authtype = jsonObj.getString("sta_wifi_authtype");
			
			String sta_wifi_wpa_psk = jsonObj.getString("sta_wifi_wpa_psk");
			
			vo.setWifi_mode(wifi_mode);
			vo.setAp_wifi_ssid(ap_wifi_ssid);
			vo.setAp_wifi_authtype(ap_wifi_authtype);
			vo.setAp_wifi_wpa_psk(ap_wifi_wpa_psk);
			vo.setSta_wifi_ssid(sta_wifi_ssid);
			vo.setSta_wifi_authtype(sta_wifi_authtype);
			vo.setSta_wifi_wpa_psk(sta_wifi_wpa_psk);
			
			} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "resolveCameraWifiVo - Error");
			vo = null;
		}

		return vo;

	}

	/**
	 * 解析摄像机当前状态
	 * 
	 * @param jsonObj
	 * @return
	 */
	public static CameraStateVo resolveCameraStateVo(JSONObject jsonObj) {
		// Every key read with getString below is required, and a missing one makes the result
		// null; only the three keys checked with has() may be absent and are then left unset.
		CameraStateVo vo = null;
		try {
			vo = new CameraStateVo();
			String resolution = jsonObj.getString("resolution");
			String OSDEnable = jsonObj.getString("OSDEnable");

			String record_cover_enable = jsonObj.getString("record_audio_enable");
			String record_audio_enable = jsonObj.getString("record_audio_enable");
			String flip = jsonObj.getString("flip");
			String rate = jsonObj.getString("rate");
			String recording_status = jsonObj.getString("recording_status");
			String recording_time = jsonObj.getString("recording_time");
			String electricity = jsonObj.getString("electricity");
			String ap_signal_intensity = jsonObj.getString("ap_signal_intensity");
			String sd_total = jsonObj.getString("sd_total");
			String sd_usage = jsonObj.getString("sd_usage");
			String mute = jsonObj.getString("mute");
			String version = jsonObj.getString("version");
			vo.setResolution(resolution);
			vo.setOSDEnable(OSDEnable);
			vo.setRecord_cover_enable(record_cover_enable);
			vo.setRecord_audio_enable(record_audio_enable);
			vo.setFlip(flip);
			vo.setRate(rate);
			vo.setRecording_status(recording_status);
			vo.setRecording_time(recording_time);
			vo.setElectricity(electricity);
			vo.setAp_signal_intensity(ap_signal_intensity);
			vo.setSd_total(sd_total);
			vo.setSd_usage(sd_usage);
			vo.setMute(mute);
			vo.setVersion(version);
			// Called after all the required setters have run and before the optional fields are
			// applied.
			vo.setCameraType();
			
			if (jsonObj.has("live_status"))
				vo.setLive_status(jsonObj.getString("live_status"));
			if (jsonObj.has("auto_shutdown_time"))
				vo.setAuto_shutdown_time(jsonObj.getString("auto_shutdown_time"));
			if (jsonObj.has("charge_status"))
				vo.setCharge_status(jsonObj.getString("charge_status"));

		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "resolveCameraStateVo - Error");
			vo = null;
		}

		return vo;

	}

	/**
	 * 解析摄像机的文件列表信息
	 * 
	 * @param listMediaRes
	 * @param mapOperateItems
	 * @param json
	 * @return
	 */
	public static boolean resolveCameraFiles(
			ArrayList<MediaResItem> listMediaRes,
			HashMap<String, MediaResItem> mapOperateItems, String json) {
		// Rebuilds listMediaRes from the file_list array and narrows mapOperateItems to the listed
		// files that were already in it. Returns true only when every entry parsed. On failure,
		// listMediaRes has already been cleared and may hold the entries parsed so far.
		// mapOperateItems stays as it was, since it is replaced only after the loop.
		boolean flag = false;
		try {
			HashMap<String, MediaResItem> mapTempItems = new HashMap<String, MediaResItem>();
			listMediaRes.clear();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("file_list");
			int c = jsonArray.length();
			for (int i = 0; i < c; i++) {
				JSONObject jObjFile = jsonArray.getJSONObject(i);
				String fileType = jObjFile.getString("file_type");
				String fileName = jObjFile.getString("file_name");
				int duration = jObjFile.getInt("duration");
				MediaResItem mrItem = new MediaResItem();
				mrItem.mResJson = jObjFile.toString();

				// set value
				MediaResVo mrVo = new MediaResVo();
				// Type code 100 is given only for file_type "jpg"; any other value gets 200.
				if (fileType.equals("jpg"))
					mrVo.mrType = 100;
				else
					mrVo.mrType = 200;

				JSONObject jObjSub = jObjFile.getJSONObject("src");

				// The file name without its suffix, used to build the local thumbnail and small
				// image names.
				String fName = FileUtils.getFileNotSuffix(fileName);
				// small、original、thumbnail
				int cS = 3;
				// Visits thumbnail, small and original in that order; each needs a src entry with
				// a url, which gets the login query appended.
				for (int iS = 0; iS < cS; iS++) {
					switch (iS) {
					case 0:
						mrVo.thumbnail = fName + "_thumbnail.jpg";
						// thumbnail url
						String tUrl = jObjSub.getJSONObject("thumbnail")
								.getString("url");
						mrVo.thumbnailUrl = CameraUtils.INSTANCE.composeUriWithValidate(tUrl);
						break;
					case 1:
						mrVo.small = fName + "small.jpg";
						// small url
						String sUrl = jObjSub.getJSONObject("small").getString(
								"url");
						mrVo.smallUrl = CameraUtils.INSTANCE.composeUriWithValidate(sUrl);
						break;
					case 2:
						String oUrl = jObjSub.getJSONObject("original")
								.getString("url");
						mrVo.mrDAddr = CameraUtils.INSTANCE.composeUriWithValidate(oUrl);

						break;
					}
				}

				mrVo.mrName = fileName;

				mrVo.mrVTime = duration;

				mrItem.mResVo = mrVo;

				listMediaRes.add(mrItem);

				// check select exchange items
				if (mapOperateItems.containsKey(mrVo.mrDAddr)) {
					mrItem.isChecked = true;
					mapTempItems.put(fileName, mrItem);
				}

			}
			// The map is swapped in only after the whole list has parsed, so selections for files
			// no longer listed drop out.
			mapOperateItems.clear();
			mapOperateItems.putAll(mapTempItems);
			flag = true;
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "resolveCameraFiles - Error");
		}
		return flag;
	}

	public static void resolveCameraWifi(String json,
			ArrayList<WifiVo> listWifiVos,
			ConcurrentHashMap<String, String> mapWifiVos) {
		// Appends networks to listWifiVos and uses mapWifiVos as a set of seen SSIDs. An SSID
		// already in the map, whether from this array or an earlier call, is skipped, so the first
		// entry wins. Empty SSIDs are skipped as well. A bad entry stops the loop but keeps the
		// networks added before it.
		try {
			JSONObject localJSONObject = new JSONObject(json);
			JSONArray jsonAry = localJSONObject.getJSONArray("wifi_list");
			int c = jsonAry.length();
			for (int i = 0; i < c; i++) {
				final JSONObject temp = (JSONObject) jsonAry.get(i);
				String ssid = temp.getString("SSID");
				String type = temp.getString("Authtype");
				int singnal = temp.getInt("Signal");
				WifiVo wVo = new WifiVo();
				wVo.wLevel = singnal;
				wVo.wSSID = ssid;
				wVo.wType = WifiUtils.getWifiType(type);

				// 把数据放入集合中
				if (ssid != null && !"".equals(ssid)) {
					if (!mapWifiVos.containsKey(ssid)) {
						LogUtils.INSTANCE.d(TAG, "设备添加的SSID：" + ssid);
						listWifiVos.add(wVo);
						mapWifiVos.put(ssid, ssid);
					}
				}

			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "resolveCameraWifi - Error");
		}
	}

	/**
	 * 解析监控参数
	 * 
	 * @param mContext
	 * @param jsonObject
	 */
	public static void resolveCameraLiveMsg(Context mContext,JSONObject jsonObject) {
		// All four keys are required; on any failure the shared live channel is set to null, so no
		// earlier one stays published.
		try {
			LiveChannelVo lcVo = new LiveChannelVo();
			
			String live_device_status = jsonObject.getString("live_device_status");
			
			String live_server_address = jsonObject.getString("live_server_address");
			
			String live_chanel_id = jsonObject.getString("live_chanel_id");
			
			long live_time =  jsonObject.getLong("live_time");
			
			lcVo._channelId = live_chanel_id;
			lcVo.live_time = live_time;
			lcVo.live_server_address = live_server_address;
			lcVo.live_device_status = live_device_status;
			
			// The server address is stored under channelAddress before the object is published.
			SharePreferencesUtils.setString(mContext, "channelAddress", lcVo.live_server_address);
			
	
			ProObjectUtils.INSTANCE.setLiveChannelVo(lcVo);
		} catch (Exception e) {
			ProObjectUtils.INSTANCE.setLiveChannelVo(null);
			LogUtils.INSTANCE.e(TAG, e, "resolveLiveMsg - Error");
		}
	}

	public static CameraVersionVo resolveCameraVersionMsg(String result) {
		CameraVersionVo vo = null;
		// All eight keys are read before the object is created; any missing key returns null, and
		// this failure is not logged.
		try {
			JSONObject jsonObj = new JSONObject(result);
			String cvTime = jsonObj.getString("time");
			String cvTipsZh = jsonObj.getString("zh");
			String cvTipsEn = jsonObj.getString("en");
			String cvVersion = jsonObj.getString("name");
			String cvFileMd5 = jsonObj.getString("MD5");
			String cvFileDownUrl = jsonObj.getString("download_file");
			String cvFileSize = jsonObj.getString("Size");
			String cvDownService = jsonObj.getString("download_server");
			vo = new CameraVersionVo();

			vo.cvTime = cvTime;
			vo.cvTipsZh = cvTipsZh;
			vo.cvTipsEn = cvTipsEn;
			vo.cvVersion = cvVersion;
			vo.cvFileMd5 = cvFileMd5;
			vo.cvFileDownUrl = cvFileDownUrl;
			vo.cvFileSize = cvFileSize;
			vo.cvDownService = cvDownService;
		} catch (Exception e) {
			vo = null;
		}

		return vo;
	}

}
