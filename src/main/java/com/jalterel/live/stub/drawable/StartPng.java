/*
 * Picks a startup image URL from a JSON array of candidates by time window and area, then saves
 * it. Candidates are parsed into StartPng objects, the area is fetched asynchronously from
 * LocationManager, and the first candidate that is in time and matches the area sets
 * sEnablePngUrl; iLoad is notified once the choice is made.
 */
package com.jalterel.live.stub.drawable;

import android.text.TextUtils;

import com.jalterel.live.stub.base.ILoad;
import com.jalterel.live.stub.utils.LocationManager;
import com.jalterel.live.stub.utils.LogUtil;
import com.jalterel.live.stub.utils.SettingSp;
import com.jalterel.live.stub.utils.SharedPreferenceHelper;
import com.jalterel.live.stub.utils.StringUtils;
import com.jalterel.live.stub.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartPng {
    public static final String KEY_PNG = "start_png";
    private String logo;       // 启动logo
    private String area;
    private String url;
    private long startTime;
    private long endTime;
    public static String sEnablePngUrl = "";

    public StartPng(JSONObject stat) {

        // Fields are read only when the object's JSON text contains "logo" anywhere; otherwise
        // they stay null and zero.
        if (stat != null && stat.toString().contains("logo")) {
            logo = stat.optString("logo");
            area = stat.optString("area");
            url = stat.optString("url");
            startTime = stat.optLong("start");
            endTime = stat.optLong("end");
        }
    }

    public static void getEnableStartDrawable(JSONArray jsonArr, final ILoad iLoad) {

        // With no candidates the callback fires at once and nothing is stored.
        if (jsonArr == null || jsonArr.length() < 1) {
            if (iLoad != null) {
                iLoad.loadFinish("");
            }
            return;
        }
        ArrayList<StartPng> pngList = new ArrayList<StartPng>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonObj = jsonArr.optJSONObject(i);
            pngList.add(new StartPng(jsonObj));
        }

        // Cleared before the area lookup, so a search that finds nothing leaves it empty.
        sEnablePngUrl = "";
        SharedPreferenceHelper.getString(KEY_PNG);
        LocationManager.getInstance().getArea(new ILoad() {

            @Override
            public void loadFinish(String rect) {
                LogUtil.i("----StartPng---rect =" + rect);
                String provice = SettingSp.getString("province");
                if (StringUtils.isEmpty(provice)) {
                    // The province is stored only the first time; an existing value is kept.
                    SettingSp.putString("province",
                            LocationManager.getInstance().getProvice());
                }
                long currentTime = System.currentTimeMillis() / 1000;
                if (pngList != null && pngList.size() > 0) {
                    LogUtil.i("----StartPng---pngList =" + pngList);
                    for (StartPng startPng : pngList) {
                        // Times are in seconds and the window applies only if both ends exceed
                        // 100; with start 1000, end 2000 and now 2500 the entry is skipped, while
                        // an entry missing either time is never time-filtered.
                        if (startPng.startTime > 100
                                && startPng.endTime > 100
                                && (currentTime < startPng.startTime || currentTime > startPng.endTime)) {
                            LogUtil.i("----StartPng---Time continue");
                            continue;
                        }
                        boolean isAdd = Utils.isAdd(startPng.area, rect);//地区控制
                        LogUtil.i("----StartPng---isAdd =" + isAdd);
                        if (isAdd) {
                            sEnablePngUrl = startPng.logo;
                            break;
                        } else {
                            LogUtil.i("----StartPng---add continue");
                            continue;
                        }
                    }
                }

                LogUtil.i("----StartPng---sEnablePngUrl =" + sEnablePngUrl);
                if (!TextUtils.isEmpty(sEnablePngUrl)) {
                    // An empty result does not overwrite a URL saved earlier.
                    SharedPreferenceHelper.putString(KEY_PNG, sEnablePngUrl);//保存请求的启动图片的URL
                }
                if (iLoad != null) {
                    // The callback always receives an empty string, whatever was chosen.
                    iLoad.loadFinish("");
                }

            }
        });
    }

}
