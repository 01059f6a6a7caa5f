/*
 * Buffers analytics events as JSON rows in a local SQLite table and uploads them to a server as
 * gzip-compressed form posts. Callers store events with insertActionJson and may later rewrite
 * them with updateActionJson, which also stamps the end time. postAnalyticData() then reads up to
 * 100 finished rows and posts them with cached device fields and per-request values. Once the
 * server answers with code 200, it deletes exactly the uploaded rows. The row methods are
 * synchronized on the single instance from getInstance, and each opens and closes the database
 * itself.
 */
package com.jalterel.live.stub.analytic;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jalterel.data.remote.url.UrlConstant;
import com.jalterel.live.stub.base.ComponentContext;
import com.jalterel.live.stub.utils.LocationManager;
import com.jalterel.live.stub.utils.LogUtil;
import com.jalterel.live.stub.utils.MD5Util;
import com.jalterel.live.stub.utils.ScreenParameter;
import com.jalterel.live.stub.utils.SharedPreferenceHelper;
import com.jalterel.live.stub.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsDB extends SQLiteOpenHelper {

	private static final int sVERSION = 1; //数据库版本号

	private static final int sANALYTICS_VERISON = 1;

	private static final String DBNAME = "analytics.db"; //数据库的名称

	private static final String TABLE_NAME = "analytic"; //数据库表名

	public static final String DATA_OBJECT = "data_object"; //数据列名

	public static final String END_TIME = "end_time"; //截至时间

	public static final String SYSTEM_TIME = "system_time"; //系统时间

	/**
	 * SYSTEM_TIME is the primary key, so the insert time also serves as the row id for update and
	 * delete. A second insert in the same millisecond conflicts, and insert returns -1. END_TIME
	 * defaults to 0, and only rows with END_TIME above 100 are uploaded.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			             + "( " + DATA_OBJECT + " text NOT NULL, " + END_TIME + "  long default 0 , " + SYSTEM_TIME +
			             "  long default 0 " + " PRIMARY KEY );";

	private static final String TAG = "Analytics";

	/** The setting that holds the upload address; by default the server's /api/1.0/analytics. */
	public static final String UPLOAD_URL_KEY = "live.analytics";

	/**
	 * Holds the application context rather than the caller's, because the singleton outlives any
	 * activity.
	 */
	private Context mContext;

	private static AnalyticsDB sInstance;

	/**
	 * In-memory copy of the device fields, built lazily by getDeafalutHeadMap and rebuilt while it
	 * is empty.
	 */
	private Map<String, String> mDefaultHeadMap = null; //请求头信息;

	private AnalyticsDB(Context context) {
		super(context, DBNAME, null, sVERSION);
		mContext = context.getApplicationContext();
		// The table is trimmed once, when the singleton is created.
		checkDBSize();
	}

	/**
	 * Only the context passed on the first call is used; later arguments are ignored once the
	 * instance exists.
	 */
	public static AnalyticsDB getInstance(Context ctx) {
		if (sInstance == null) {
			synchronized (AnalyticsDB.class) {
				if (sInstance == null) {
					sInstance = new AnalyticsDB(ctx);
				}
			}
		}
		return sInstance;
	}

	/**
	 * Counts rows with a full select and, above 500, deletes every row rather than only the
	 * oldest: 501 rows leave 0, while 500 rows are kept. Errors are swallowed.
	 */
	public void checkDBSize() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			Cursor c = db.rawQuery("select * from " + TABLE_NAME, null);
			int count = c.getCount();
			c.close();
			LogUtil.d(TAG, "before delete = " + count);
			if (count > 500) {
				db.execSQL("delete from " + TABLE_NAME);
				LogUtil.d(TAG, "delete record");
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int i, int j) {
	}

	/**
	 * With end_time -1, both columns get the current server time, so the row can be uploaded at
	 * once. Otherwise the given end_time is stored, and a value of 100 or less holds the row back
	 * until updateActionJson stamps it. Empty JSON inserts nothing and returns false.
	 */
	public synchronized boolean insertActionJson(long end_time, String jsonObjcet) {
		boolean result = false;
		if (!TextUtils.isEmpty(jsonObjcet)) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				ContentValues values = new ContentValues();
				long curentTime = Timer.getServerTime();
				if (end_time == -1l) { //判断结束时间为-1，则是刚开始
					values.put(SYSTEM_TIME, curentTime);
					values.put(END_TIME, curentTime);
				} else {
					values.put(SYSTEM_TIME, curentTime);
					values.put(END_TIME, end_time);
				}
				values.put(DATA_OBJECT, jsonObjcet);
				long index = db.insert(TABLE_NAME, null, values);//在该表中添加一条新纪录 
				if (index != -1) {
					result = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return result;
	}

	public synchronized boolean insertActionJson(String jsonObjcet) {
		return insertActionJson(-1l, jsonObjcet);
	}

	
	/**
	 * system_time is the row's SYSTEM_TIME key; 0 matches nothing and skips the update. END_TIME
	 * is always replaced with the current time, which makes the row eligible for upload.
	 */
	public synchronized boolean updateActionJson(long system_time, String jsonObjcet) {
		boolean result = false;
		SQLiteDatabase db = null;
		if (system_time != 0) {
			try {
				db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(END_TIME, Timer.getServerTime());
				values.put(DATA_OBJECT, jsonObjcet);
				// Matches on SYSTEM_TIME and reports true only if a row changed, so a key never
				// inserted, or already uploaded and deleted, gives false.
				int id = db.update(TABLE_NAME, values, SYSTEM_TIME + " = ? ", new String[] { system_time + "" });
				if (id > 0) {
					result = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * Reads at most 100 eligible rows, newest SYSTEM_TIME first; with 150 eligible rows, the 50
	 * oldest wait for a later call. Each DATA_OBJECT is parsed into one array, and its key is
	 * recorded in the same order so deleteActionJson can remove exactly what was sent. Returns
	 * null if nothing qualifies or any row fails to parse. The transaction only wraps reads, so
	 * returning before setTransactionSuccessful discards nothing.
	 */
	private synchronized ActionObject getAnalyticActions() {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			sTimeSplit = Timer.getServerTime();

			c = db.query(TABLE_NAME, null, END_TIME + " > 100 ", null, null, null, SYSTEM_TIME + " desc ", "100");
			
			if (c != null && c.getCount() > 0) {
				JSONArray arrys = new JSONArray();
				ArrayList<Long> primarysKeys = new ArrayList<Long>();
				ActionObject action = new ActionObject();
				while (c.moveToNext()) {
					JSONObject object = new JSONObject(c.getString(c.getColumnIndex(DATA_OBJECT)));
					primarysKeys.add(c.getLong(c.getColumnIndex(SYSTEM_TIME)));
					arrys.put(object);
				}
				action.arrys = arrys;
				action.primarysKeys = primarysKeys;
				return action;
			}
			db.setTransactionSuccessful();
			Log.d(TAG, "getData time = " + (Timer.getServerTime() - sTimeSplit));
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null && db.isOpen()) {
					db.endTransaction();
				}
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Start time kept only for the duration logged by getAnalyticActions.
	 */
	private static long sTimeSplit;

	/**
	 * Deletes every key inside one transaction, so the deletes commit together or not at all. A
	 * key that is already gone deletes nothing and is not an error. A null action returns false,
	 * as does an exception.
	 */
	private synchronized boolean deleteActionJson(ActionObject action) {
		boolean result = false;
		if (action != null) {
			SQLiteDatabase db = null;
			try {
				int nCount = 0;
				db = getWritableDatabase();
				db.beginTransaction();//操作数据时开始事务；
				long starDate = Timer.getServerTime();
				if (action.primarysKeys != null && !action.primarysKeys.isEmpty()) {
					for (int index = 0; index < action.primarysKeys.size(); index++) {
						db.delete(TABLE_NAME, "" + SYSTEM_TIME + " = ?", new String[] { action.primarysKeys.get(index) + "" });//删除数据库表中的数据   
						nCount = nCount + 1;
					}
					Log.i(TAG, "primarysKeys =" + action.primarysKeys.size() + ",delete Count=" + nCount + ",delete time =" + (Timer.getServerTime() - starDate));
				}
				db.setTransactionSuccessful();
				if (nCount != -1) {
					result = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * Uploads one stored batch and returns false when no row is ready to send.
	 */
	public boolean postAnalyticData() {
		ActionObject action = getAnalyticActions();
		if (action == null)
			return false;
		return postAnalyticData(action.arrys, true, action);
	}

	/**
	 * Sends a single event without storing it, so nothing is deleted afterwards and a failed send
	 * is not kept for retry.
	 */
	public boolean postAnalyticData(JSONObject jsonObject) {
		boolean result = false;
		try {
			if (jsonObject != null) {
				JSONArray arrys = new JSONArray();
				arrys.put(jsonObject);
				result = postAnalyticData(arrys, false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean postAnalyticData(JSONArray arrt, boolean isLoacl, ActionObject action) {
		boolean result = true;
		try {
			// Works on a fresh copy of the cached fields, so the per-request values put below
			// override same-named cached ones without changing the cache.
			Map<String, String> paramsMap = getDeafalutHeadMap();
			paramsMap.put(AnalyticKeys.PrimaryKey.TOUCH_MODE, AnalyticAgent.isTouchMode + "");
			paramsMap.put(AnalyticKeys.PrimaryKey.VERCODE, Utils.getVersionCode(mContext) + "");
			paramsMap.put(AnalyticKeys.PrimaryKey.VERNAME, Utils.getVesionName(mContext));
			paramsMap.put("isp", LocationManager.getInstance().getISP());
			paramsMap.put("ip", LocationManager.getInstance().getIp());
			String macAddress = getMacAddress();
			String uuid = UUIDUtils.getUUID();

			paramsMap.put("uuid", uuid);

			paramsMap.put("mac", macAddress);

			// sid is the SHA-1 of the MAC, the UUID and a fixed suffix, so it changes whenever
			// either identifier changes.
			paramsMap.put("sid", MD5Util.getSHA1String(macAddress + uuid + "SID_SALT_PLACEHOLDER"));
			result = postAnalyticData(arrt.toString(), paramsMap, isLoacl, action);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses eth0, then wlan0, then a fixed fallback, so the mac field and sid always have input.
	 */
	private String getMacAddress() {
		String macAddress = UUIDUtils.getMac();
		if (TextUtils.isEmpty(macAddress)) {
			macAddress = "00:00:00:00:00:00";
		}
		return macAddress;
	}

	/**
	 * Succeeds only when the HTTP status is 200–399 and the body is JSON with code 200. Only then
	 * is a stored batch deleted; if that delete fails, the rows stay and are sent again, but the
	 * result is still true. A non-JSON body throws and yields false.
	 */
	private boolean postAnalyticData(String jsonObjcet, Map<String, String> params, boolean isLoacl, ActionObject action) {
		boolean result = false;

		if (TextUtils.isEmpty(jsonObjcet)) {
			return result;
		}
		String postData = "";
		HttpURLConnection conn = null;
		OutputStream os = null;
		ByteArrayOutputStream baos = null;
		BufferedReader in = null;
		try {
			// The default URL is used only when the UPLOAD_URL_KEY property is unset.
			conn = (HttpURLConnection) new URL(System.getProperty(UPLOAD_URL_KEY, UrlConstant.getUrl("/api/1.0/analytics"))).openConnection();
			conn.setConnectTimeout(5000);
			// Waits up to 1000*20*60 = 1,200,000 ms (20 minutes) for the response, but only 5
			// seconds to connect.
			conn.setReadTimeout(1000 * 20 * 60);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("User-Agent", "kjdklsajdkasjdsdalgsg");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			if (params != null) {
				for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, String> entry = it.next();
					// Values are URL-encoded and keys are not, in the map's insertion order; for
					// example, {a: "x y"} gives "a=x+y&".
					postData = postData + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";

				}
			}
			// The JSON is appended last and is not URL-encoded.
			postData = postData + "data=" + jsonObjcet;

			os = conn.getOutputStream();
			// The whole form body is gzipped. compress never returns null here, because postData
			// always contains at least "data=" and the JSON.
			baos = compress(postData);
			os.write(baos.toByteArray());

			// getResponseCode sends the request and blocks until the status arrives or the read
			// timeout passes.
			int result_code = conn.getResponseCode();
			printDebugLog("result_code = " + result_code);
			printDebugLog("postData = " + postData);
			if (result_code >= 200 && result_code < 400) {
				StringBuffer sbBuffer = new StringBuffer();
				String lineString = null;
				in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				while ((lineString = in.readLine()) != null) {
					sbBuffer.append(lineString);
				}
				printDebugLog("rect=" + sbBuffer.toString());
				JSONObject jsonObject = new JSONObject(sbBuffer.toString());
				int code = jsonObject.optInt("code");
				if (200 == code) {
					if (isLoacl && action != null) {
						boolean isDelte = deleteActionJson(action);
						printDebugLog("isDelte=" + isDelte);
					}
					result = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtil.d(TAG, "error");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			Utils.closeIO(os);
			Utils.closeIO(baos);
			Utils.closeIO(in);
		}
		return result;
	}

	/**
	 * postData carries the device identifiers, so it is logged only in debug builds.
	 */
	private void printDebugLog(String msg) {
		if (ComponentContext.isDebug) {
			LogUtil.d(TAG, msg);
		}
	}

	/*
	 * 获取默认请求头信息;
	 */
	private synchronized Map<String, String> getDeafalutHeadMap() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (mDefaultHeadMap == null || mDefaultHeadMap.size() <= 0) {
			mDefaultHeadMap = new HashMap<String, String>();
			String deafalutHeadString = getDeafalutHead();
			try {
				JSONObject deafalutHeadStringObject = new JSONObject(deafalutHeadString);
				if (deafalutHeadStringObject != null) {
					Iterator<String> keys = deafalutHeadStringObject.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						mDefaultHeadMap.put(key, deafalutHeadStringObject.optString(key));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mDefaultHeadMap != null) {
			params.putAll(mDefaultHeadMap);
		}
		return params;
	}

	/*
	 * 获取默认请求头信息;
	 */
	private synchronized String getDeafalutHead() {
		String deafalutHeadString = SharedPreferenceHelper.getString("analytic_head_json");
		if (TextUtils.isEmpty(deafalutHeadString)) {
			try {
				JSONObject deafalutHead = new JSONObject();
				ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				int mHeapsize = am.getMemoryClass();
				int mHeapsizeLarge = am.getLargeMemoryClass();
				deafalutHead.put(AnalyticKeys.PrimaryKey.APP_ID, "1");
				deafalutHead.put(AnalyticKeys.PrimaryKey.DEVICE_ID, UUIDUtils.getDeviceID(mContext));
				deafalutHead.put(AnalyticKeys.PrimaryKey.ANDROID_ID, UUIDUtils.getAndroidID(mContext));
				deafalutHead.put(AnalyticKeys.PrimaryKey.SERIAL_NUMBER, UUIDUtils.getSerialNumber());
				deafalutHead.put(AnalyticKeys.PrimaryKey.WIFI_MAC, UUIDUtils.getWlan0Mac());
				deafalutHead.put(AnalyticKeys.PrimaryKey.ETH_MAC, UUIDUtils.getEth0Mac());
				deafalutHead.put(AnalyticKeys.PrimaryKey.ANYLST_VER, "1");
				deafalutHead.put(AnalyticKeys.PrimaryKey.BUILD_MODEL, Build.MODEL);
				deafalutHead.put(AnalyticKeys.PrimaryKey.BUILD_CPU, Build.CPU_ABI);
				deafalutHead.put(AnalyticKeys.PrimaryKey.BUILD_BOARD, Build.BOARD);
				deafalutHead.put(AnalyticKeys.PrimaryKey.PACKAGE_NAME, mContext.getPackageName());
				deafalutHead.put(AnalyticKeys.PrimaryKey.LIMIT_MEM, mHeapsize + "");
				deafalutHead.put(AnalyticKeys.PrimaryKey.LARGE_MEM, mHeapsizeLarge + "");
				deafalutHead.put(AnalyticKeys.PrimaryKey.SCREEN_WIDTH, ScreenParameter.getScreenWidth(mContext) + "");
				deafalutHead.put(AnalyticKeys.PrimaryKey.SCREEN_HEIGHT, ScreenParameter.getScreenHeight(mContext) + "");
				deafalutHead.put(AnalyticKeys.PrimaryKey.DPI, ScreenParameter.getDensityDpi(mContext) + "");
				deafalutHead.put(AnalyticKeys.PrimaryKey.CPU_NAME, HardInfo.getCpuName());
				deafalutHead.put(AnalyticKeys.PrimaryKey.CPU_COUNT, HardInfo.getCpuCores() + "");//cpu
				deafalutHead.put(AnalyticKeys.PrimaryKey.UM_CHANNEL, Utils.getUmengChannel(mContext)); //推广渠道
				// Encoded here and again when the form body is built, so "MI 3W" becomes "MI+3W"
				// and then "MI%2B3W" on the wire.
				deafalutHead.put(AnalyticKeys.PrimaryKey.DEVICE_NAME, URLEncoder.encode(Build.MODEL.trim(), "UTF-8"));//设备型号，如：MI 3W
				deafalutHeadString = deafalutHead.toString();
				SharedPreferenceHelper.putString("analytic_head_json", deafalutHeadString); //保存默认请求头信息到本地;  
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return deafalutHeadString;
	}

	/**
	 * arrys and primarysKeys are parallel: key i is the SYSTEM_TIME of element i.
	 */
	public class ActionObject {
		public JSONArray arrys;

		public ArrayList<Long> primarysKeys;
	}

	// 使用gzip压缩字符串
	public static ByteArrayOutputStream compress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		gzip.close();
		return out;
	}
}
