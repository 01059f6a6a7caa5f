/*
 * Caches the device's IP address and its country, region, city and ISP, fetching them over HTTP
 * only when no area is stored. getArea answers from preferences or calls loadArea. loadArea
 * requests JSON on ThreadManager, splits the desc field, commits every field in one edit and
 * reports the requested field to ILoad. The other getters only read the cache with fixed defaults
 * and never start a fetch. The static isLoadArea flag marks a fetch in progress, and a request
 * made during it gets the fixed default at once.
 */
package com.jalterel.live.stub.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalterel.live.stub.base.ComponentContext;
import com.jalterel.live.stub.base.ILoad;
import com.jalterel.live.stub.http.HttpHelper;

import org.json.JSONObject;

/**
 * 区域信息管理，结果保存在名为 location 的 SharedPreferences 中。
 */
public class LocationManager {

    private static final String TAG = "LocationManager";
    private static LocationManager mInstance;
    private static final String sURL = "https://g3.location.example/r?format=1";
    /** The setting that points the location address elsewhere; sURL when unset. */
    public static final String URL_KEY = "live.location";
    /**
     * Set by the worker when it starts running and cleared in its finally block.
     */
    private static boolean isLoadArea = false;


    /**
     * These keys serve both as preference keys and as selectors in loadArea's switch.
     */
    public static final String IP = "ip";
    public static final String AREA = "area";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String REGION = "region";
    public static final String ISP = "isp";

    /**
     * Lazily creates the single instance; the class has no instance fields, so all state lives in
     * preferences and in the static flag.
     */
    public static LocationManager getInstance() {
        if (mInstance == null) {
            synchronized (LocationManager.class) {
                if (mInstance == null) {
                    mInstance = new LocationManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Only a missing or empty AREA triggers a load. A cached answer calls iLoad on the caller's
     * thread, a loaded one calls it on the worker thread, and a null iLoad is allowed.
     */
    public void getArea(ILoad iLoad) {

        String area = getString(AREA, "");
        if (TextUtils.isEmpty(area)) {
            loadArea(AREA, iLoad);
        } else {
            if (iLoad != null) {
                iLoad.loadFinish(area);
            }
        }
    }

    /**
     * Before any successful fetch these getters return their fixed defaults and do not start a
     * fetch.
     */
    public String getIp() {
        return getString(IP, "192.168.1.1");
    }

    public String getProvice() {
        return getString(REGION, "北京");
    }

    public String getCountry() {
        return getString(COUNTRY, "中国");
    }

    public String getCity() {
        return getString(CITY, "北京");
    }

    public String getISP() {
        return getString(ISP, "电信");
    }

    private SharedPreferences getLocationSp() {
        // Opened again on each call through ComponentContext, in multi-process mode.
        return ComponentContext.getContext().getSharedPreferences("location", Context.MODE_MULTI_PROCESS);
    }

    private String getString(String key, String def) {
        return getLocationSp().getString(key, def);
    }

    private void putString(String key, String value) {
        getLocationSp().edit().putString(key, value).commit();
    }


    private LocationManager() {
    }


    /**
     * 加载地区信息，desc 按"-"分隔为国家、省、（市、）运营商。
     **/
    private void loadArea(final String key, final ILoad iLoad) {
        // While a fetch is running, a second caller gets the fixed default at once instead of
        // waiting for the result.
        if (isLoadArea) {
            if (iLoad != null) {
                iLoad.loadFinish("北京");
            }
            return;
        }

        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                isLoadArea = true;
                // The response is only checked for emptiness; null or empty skips parsing and
                // reports the fixed default.
                String rect = HttpHelper.getJsonContent(System.getProperty(URL_KEY, sURL));
                try {
                    LogUtil.i(TAG, "rect =" + rect);
                    String location = "北京";
                    if (!TextUtils.isEmpty(rect)) {
                        JSONObject object = new JSONObject(rect);
                        // optString yields an empty string for a missing field rather than
                        // throwing.
                        String ip = object.optString("remote");
                        String area = object.optString("desc");

                        SharedPreferences sp = getLocationSp();
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString(IP, ip);
                        edit.putString(AREA, area);

                        // "A-B-C-D" stores country A, region B, city C and ISP D; with three
                        // parts, "A-B-D", the city copies region B. The ISP is always the last
                        // part. Text with no "-" makes sts[1] throw before commit, so nothing is
                        // stored and the default is reported.
                        String[] sts = area.split("-");
                        edit.putString(COUNTRY, sts[0]);
                        edit.putString(REGION, sts[1]);
                        if (sts.length > 3) {
                            edit.putString(CITY, sts[2]);
                        } else {
                            edit.putString(CITY, sts[1]);
                        }
                        edit.putString(ISP, sts[sts.length - 1]);
                        // All fields are committed together, synchronously, before the callback
                        // fires.
                        edit.commit();
                        // getArea always passes AREA; a key that matches no case leaves the fixed
                        // default.
                        switch (key) {
                            case IP:
                                location = ip;
                                break;
                            case AREA:
                                location = area;
                                break;
                            case COUNTRY:
                                location = sts[0];
                                break;
                            case REGION:
                                location = sts[1];
                                break;
                            case CITY:
                                if (sts.length > 3) {
                                    location = sts[2];
                                } else {
                                    location = sts[1];
                                }
                                break;
                            case ISP:
                                location = sts[sts.length - 1];
                                break;
                        }

                    }
                    if (iLoad != null) {
                        iLoad.loadFinish(location);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (iLoad != null) {
                        iLoad.loadFinish("北京");
                    }
                } finally {
                    isLoadArea = false;
                }

            }
        });
    }
}
