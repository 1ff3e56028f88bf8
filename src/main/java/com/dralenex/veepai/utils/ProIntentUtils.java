/*
 * Singleton enum that builds an Intent for a given class with the boolean extra isWifiListen set
 * to true.
 */
package com.dralenex.veepai.utils;

import android.content.Context;
import android.content.Intent;

public enum ProIntentUtils {
	INSTANCE;

	public Intent getIntentListenWifi(Context mContext, Class cla) {
		Intent intent = new Intent(mContext, cla);
		intent.putExtra("isWifiListen", true);
		return intent;
	}
}
