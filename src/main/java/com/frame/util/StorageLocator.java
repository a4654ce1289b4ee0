/*
 * Static lookups over Android APIs: the external storage path, the device id, the model and the
 * free space, each computed fresh on every call.
 */
package com.frame.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

/**
 * Where the app keeps its files (the SD card root, under which it writes "/qm/...") and what it
 * reports about the device.
 */
public final class StorageLocator {

	public static String getStorageRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	// IMEI, or "" when the device has none or it may not be read
	public static String getDeviceId(Context context) {
		try {
			// Reading the device id needs the phone-state permission; without it, the
			// SecurityException below turns the result into "".
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	// free bytes on the storage root
	public static long getFreeSpace() {
		StatFs stat = new StatFs(getStorageRoot());
		// Available blocks times block size. Both values are longs, so the product does not
		// overflow on large storage.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
