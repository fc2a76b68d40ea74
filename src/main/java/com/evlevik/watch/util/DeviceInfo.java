/*
 * Static helpers that report device and app facts: the telephony device ID, the model and OS
 * version strings from Build, and the app's own version name taken from the package manager.
 */
package com.evlevik.watch.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	public DeviceInfo() {
	}

	/**
	 * The telephony service is fetched from the given context and cast; its getDeviceId result is
	 * returned as is.
	 */
	public static String getDeviceId(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getModel(Context mContext) {
		return android.os.Build.MODEL;
	}

	public static String getVersionSdk(Context mContext) {
		return android.os.Build.VERSION.SDK;
	}

	public static String getVersionRelease(Context mContext) {
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Looks up this app's own package; if the lookup throws NameNotFoundException the stack trace
	 * is printed and "1.0" is returned instead, while a found package whose versionName is null
	 * yields null.
	 */
	public static String getSoftVersionName(Context mContext) {
		PackageManager packageManager = mContext.getPackageManager();

		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String version = "1.0";
		if (packInfo != null)
			version = packInfo.versionName;

		return version;
	}
}
