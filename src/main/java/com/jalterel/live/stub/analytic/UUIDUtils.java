/*
 * Supplies device identifiers for analytics. getUUID returns a lasting id, looking first in shared
 * preferences, then in a cache file, then in system settings. Only if all are empty does it make a
 * new one, the uppercase MD5 of a random UUID, and it copies the value back to the stores that
 * lacked it. The hardware readers return an empty string instead of null when a value cannot be
 * read.
 */
package com.jalterel.live.stub.analytic;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalterel.live.stub.base.ComponentContext;
import com.jalterel.live.stub.utils.FileUtil;
import com.jalterel.live.stub.utils.LogUtil;
import com.jalterel.live.stub.utils.MD5Util;
import com.jalterel.live.stub.utils.SharedPreferenceHelper;
import com.jalterel.live.stub.utils.StringUtils;

import java.io.File;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.UUID;

public class UUIDUtils {

	/**
	 * One name used as the preference key, the cache file name and the Settings.System entry.
	 */
	private static final String sUUID = "wxuid";

	public static String getUUID() {
		String uuid = SharedPreferenceHelper.getString(sUUID);
		try {
			if (TextUtils.isEmpty(uuid)) {
				// The cache file is read, and written back, only when it already exists; getUUID
				// never creates it.
				File file = new File(FileUtil.getDataCacheDir(ComponentContext.getContext()), sUUID);
				if (file.exists()) {
					uuid = FileUtil.readFile2Json(sUUID);
				}
				if (TextUtils.isEmpty(uuid)) {
					uuid = getUuid2System();
					if (TextUtils.isEmpty(uuid)) {
						uuid = UUID.randomUUID().toString();
						uuid = MD5Util.getMD5String(uuid).toUpperCase();
						SharedPreferenceHelper.putString(sUUID, uuid);
						if (file.exists()) {
							FileUtil.savaJson2Local(sUUID, uuid);
						}
						// Writing to Settings.System requires the WRITE_SETTINGS permission. A
						// failure is only logged, and the new UUID is still returned and kept in
						// preferences.
						putUuid2System(uuid);
					} else {
						if (file.exists()) {
							FileUtil.savaJson2Local(sUUID, uuid);
						}
						SharedPreferenceHelper.putString(sUUID, uuid);
					}

				} else {
					// A UUID found in the file is copied only to preferences, not to system
					// settings.
					SharedPreferenceHelper.putString(sUUID, uuid);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return uuid;
	}

	private static void putUuid2System(String uuid) {
		try {
			Settings.System.putString(ComponentContext.getContext().getContentResolver(), sUUID, uuid);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("zip", "putUuid2System fail");
		}
	}

	private static String getUuid2System() {
		String uuid = null;
		try {
			uuid = Settings.System.getString(ComponentContext.getContext().getContentResolver(), sUUID);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("getUuid2System fail");
		}
		return uuid;
	}

	/*
	 * 获取WIFI MAC
	 */
	public static String getWlan0Mac() {
		String mac = "";
		try {
			String line = "";
			String macSerial = "";
			// Runs cat as a child process on the sysfs address file and keeps only the first line,
			// trimmed. If the interface does not exist, there is no output and the result is "".
			Process pro = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pro.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			while (null != line) {
				line = input.readLine();
				if (line != null) {
					macSerial = line.trim();
					break;
				}
			}
			input.close();
			pro.destroy();
			mac = macSerial;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return mac;
	}

	/*
	 * 获取有线网卡MAC
	 */
	public static String getEth0Mac() {
		String mac = "";
		try {
			String line = "";
			String macSerial = "";
			Process pro = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");
			InputStreamReader ir = new InputStreamReader(pro.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			while (null != line) {
				line = input.readLine();
				if (line != null) {
					macSerial = line.trim();
					break;
				}
			}
			input.close();
			pro.destroy();
			mac = macSerial;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return mac;
	}

	/**
	 * 获取MAC地址(eth0/wlan0任取其一);
	 */
	public static String getMac() {
		// eth0 takes precedence, and wlan0 is read only when eth0 gives nothing.
		String mac = getEth0Mac();
		if (StringUtils.isEmpty(mac)) {
			mac = getWlan0Mac();

		}
		return mac;
	}

	/*
	 * 获取设备ID
	 */
	public static String getDeviceID(Context context) {
		String deviceID = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Needs the READ_PHONE_STATE permission. A SecurityException, or a device without
			// telephony, is caught and gives "".
			deviceID = tm.getDeviceId();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (deviceID == null) {
			deviceID = "";
		}

		return deviceID;
	}

	/*
	 * 获取androidid
	 */
	public static String getAndroidID(Context context) {
		String androidID = "";
		try {
			androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidID == null) {
				androidID = "";
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return androidID;
	}

	/*
	 * 获取设备序列号
	 */
	public static String getSerialNumber() {
		// A null serial becomes "", so the field is never null.
		String serialNumber = Build.SERIAL;
		if (serialNumber == null) {
			serialNumber = "";
		}
		return serialNumber;
	}
}
