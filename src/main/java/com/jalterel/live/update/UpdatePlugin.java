/*
 * Compares a remote plugin configuration with the locally installed Small bundles, downloads the
 * bundle files that changed on a background thread, checks them by MD5 and installs them as .so
 * files. update is the entry point: it rejects bad requests, falls back to an asset configuration
 * when the remote data fails isLoadAssets, builds the UpdateInfo list, rewrites the Small manifest
 * and then calls loadPlugin. loadPlugin downloads each entry through downPlugin and moves the
 * verified files into place. The static upgradeState turns away overlapping runs and is reset when
 * the worker ends. On each path, a non-null listener is notified through loadFinish on the UI
 * thread.
 */
package com.jalterel.live.update;

import android.text.TextUtils;

import com.jalterel.live.stub.analytic.AnalyticAgent;
import com.jalterel.live.stub.analytic.AnalyticKeys;
import com.jalterel.live.stub.base.ComponentContext;
import com.jalterel.live.stub.drawable.PngLoadUtils;
import com.jalterel.live.stub.http.HandlerUtils;
import com.jalterel.live.stub.http.NetWorkHelper;
import com.jalterel.live.stub.utils.AssetsUtil;
import com.jalterel.live.stub.utils.FileUtil;
import com.jalterel.live.stub.utils.LogUtil;
import com.jalterel.live.stub.utils.MD5Util;
import com.jalterel.live.stub.utils.StringUtils;
import com.jalterel.live.stub.utils.ThreadManager;
import com.jalterel.live.stub.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wequick.small.Small;
import net.wequick.small.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePlugin {

    private static final String TAG = "UpdatePlugin";
    /**
     * Lazily created singleton; getInstance creates it under a class lock.
     */
    private static UpdatePlugin mInstance;
    /**
     * Rebuilt by each worker run in update and then read by loadPlugin; it lives on the shared
     * instance, not on the call.
     */
    private List<UpdateInfo> updates;

    /**
     * Static run state shared by all calls. It is set to STATE_UPGRADEING when a worker is queued,
     * to STATE_DOWNLOADING inside loadPlugin, and back to STATE_IDLE in the worker's finally
     * block; any non-idle value makes update return early.
     */
    private static int upgradeState=0;
    public static final int STATE_IDLE=0;
    public static final int STATE_UPGRADEING=1;
    public static final int STATE_DOWNLOADING=2;



    private UpdatePlugin() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static UpdatePlugin getInstance() {
        if(mInstance == null){
            synchronized (UpdatePlugin.class) {
                if(mInstance==null){
                    mInstance = new UpdatePlugin();
                }
            }
        }
        return mInstance;
    }

    /**
     * Callback that loadFinish fires on the UI thread once a run ends or is rejected.
     */
    public interface OnUpdateListenear{
        /**
         * 加载结束
         */
        void updateFinish();
    };

    /**
     * Returns the "small-cache" folder under the app cache dir, creating it if missing;
     * getPatchPath keeps downloads here.
     */
    private static File getUpdateCacheDir(){
        File file=new File(ComponentContext.getContext().getCacheDir(),  "small-cache");
        if(!file.exists()){
            file.mkdirs();
        }
        return  file;
    }

    /**
     * Only the rejection checks run on the caller's thread; parsing, downloading and manifest work
     * all happen in a ThreadManager task.
     */
    public void update(final OnUpdateListenear loadListenear, final JSONObject jsonObject) {

        // Rejects the call in debug builds, with no network, for a null object, or when the JSON
        // text has no "link" anywhere; the check is on the serialized string, so any key or value
        // containing it passes.
        if (ComponentContext.isDebug || !NetWorkHelper.isNetworkConnected(ComponentContext.getContext())
                || jsonObject == null || !jsonObject.toString().contains("link")){
            LogUtil.i(TAG,"没有网络或者数据不对...." + jsonObject);
            Map<String, String> map = new HashMap<String, String>();
            map.put("error_type", "没有网络或者数据不对");
            AnalyticAgent.onEvent(ComponentContext.getContext(), AnalyticKeys.ACTION_LOAD_PLUGIN_ERROR, map);
            loadFinish(loadListenear);
        } else {
            // A second call while a worker is queued or running gets its listener notified at once
            // and starts no work.
            if (upgradeState != UpdatePlugin.STATE_IDLE) {
                LogUtil.i(TAG, "正在更新中,请勿重复操作....");
                loadFinish(loadListenear);
            } else {
                // Set before queueing the task, so a call that arrives before the task starts is
                // also turned away.
                upgradeState = UpdatePlugin.STATE_UPGRADEING;
                LogUtil.i(TAG, "requestUpgradeInfo Checking for updates ");
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtil.i(TAG, " upgrade json :" + jsonObject);
                            JSONObject data=jsonObject;
                            // When isLoadAssets rejects the remote data, the "plugin" object of
                            // the config_info.json asset is used instead; the return below still
                            // runs the finally block.
                            if(isLoadAssets(data)){
                                Map<String , String> map = new HashMap<String, String>();
                                map.put("error_type" , "数据为空或者数据版本低于最小限制");
                                AnalyticAgent.onEvent(ComponentContext.getContext() ,AnalyticKeys.ACTION_LOAD_PLUGIN_ERROR, map);
                                LogUtil.e(TAG,"校验失败使用本地数据  : json read for assets");
                                String jsonStr = AssetsUtil.getString(ComponentContext.getContext(), "config_info.json");
                                JSONObject json = new JSONObject(jsonStr);
                                data = json.optJSONObject("plugin");
                                if(data == null){
                                    LogUtil.e(TAG, "本地Json数据为空");
                                    return;
                                }
                            }

                            if (data != null) {
                                JSONArray bundlesJson = null;
                                if (data.has("bundles")) {
                                    bundlesJson = data.optJSONArray("bundles");
                                }
                                if(bundlesJson != null) {
                                    // Maps package name to installed version; each package seen is
                                    // removed from it, so cversion is null when no installed
                                    // version is recorded.
                                    Map<String, Integer> mLocalBVersions = Small.getBundleVersions();
                                    LogUtil.i(TAG, "local " + "versions : " + mLocalBVersions);
                                    JSONArray array = new JSONArray();
                                    int blen = bundlesJson.length();
                                    updates = new ArrayList<>();
                                    for(int i = 0 ; i < blen ; i++){
                                        JSONObject bJson = bundlesJson.optJSONObject(i);

                                        if(bJson != null){
                                            String pkg = bJson.optString("pkg");
                                            Integer cversion = mLocalBVersions.remove(pkg);
                                            // Every non-null bundle entry is kept in array,
                                            // whether or not it needs a download, because array
                                            // replaces "bundles" before the manifest is rewritten.
                                            array.put(bJson);

                                            String version = bJson.optString("version");
                                            String link = bJson.optString("link");

                                            File file = getSoFile(pkg);
                                            LogUtil.i("so File = " + file);

                                            // A missing .so forces a download even when the
                                            // installed version is current.
                                            final boolean soIsNoExist = !FileUtil.exists(file);
                                            if (soIsNoExist) {
                                                LogUtil.e(TAG, String.format("[%s] 不存在,需要重新下载" , pkg));
                                            }else {
                                                LogUtil.i(TAG, String.format("[%s] 存在,不需要重新下载" , pkg));
                                            }

                                            // so 不存在、本地没有该插件或远端版本更高时需要下载
                                            if(file != null && !TextUtils.isEmpty(link) && !TextUtils.isEmpty(version) &&
                                                    (soIsNoExist || cversion == null || StringUtils.parseInt(version) > cversion)){
                                                // Example: remote version "162" with installed 161
                                                // and the .so present gives 162 > 161, so an entry
                                                // is added; with installed 162 and the file present
                                                // nothing is added. Entries with no link, no version
                                                // or an empty pkg (file null) are skipped.
                                                UpdateInfo info = new UpdateInfo();
                                                info.uri = bJson.optString("uri");
                                                info.type = bJson.optString("type");
                                                info.packageName = pkg;
                                                info.downloadUrl = link;
                                                info.version = StringUtils.parseInt(version);
                                                info.md5 = bJson.optString("md5");
                                                updates.add(info);
                                                LogUtil.i(TAG , String.format("info pkg[%s], uri [%s] , link [%s]", pkg , info.uri, link));
                                            }
                                        }
                                    }
                                    int update = updates.size();
                                    LogUtil.i(TAG , "updates count =" + update);

                                    // The manifest is rewritten only when at least one bundle
                                    // needs a download, and nothing is downloaded if
                                    // Small.updateManifest reports failure. loadPlugin runs on
                                    // this worker thread and blocks it for every download.
                                    if(update > 0){

                                        data.put("bundles",  array);
                                        boolean isUp = Small.updateManifest(data, false);
                                        LogUtil.i(TAG , "manifest is update :" + isUp);
                                        if(!isUp) return;
                                        loadPlugin();

                                        LogUtil.i(TAG , "-----更新了文件-----");

                                    }else {
                                        LogUtil.i(TAG , "_____不需要更新_____");
                                    }

                                }else {
                                    LogUtil.e(TAG, "获取更新文件失败 : bundles is null");
                                    Map<String , String> map = new HashMap<String, String>();
                                    map.put("error_type" , "数据bundles为空");
                                    AnalyticAgent.onEvent(ComponentContext.getContext() ,AnalyticKeys.ACTION_LOAD_PLUGIN_ERROR, map);
                                }

                            } else {
                                LogUtil.e(TAG, "获取更新文件失败 : data is null");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("error_type", "数据data数组为空");
                                AnalyticAgent.onEvent(ComponentContext.getContext(), AnalyticKeys.ACTION_LOAD_PLUGIN_ERROR, map);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(TAG , "获取更新文件失败  : Exception");
                            Map<String , String> map = new HashMap<String, String>();
                            map.put("error_type" , "数据错误");
                            AnalyticAgent.onEvent(ComponentContext.getContext() ,AnalyticKeys.ACTION_LOAD_PLUGIN_ERROR, map);
                        } finally {
                            // Listener notification and the state reset run on every exit of the
                            // task, including the early returns and caught exceptions.
                            loadFinish(loadListenear);
                            upgradeState = STATE_IDLE;
                        }
                    }
                });
            }
        }



    }

    /**
     * Returns true when the remote data must be replaced by the asset config: data null, no
     * "bundles" array, or any bundle with uri "tv" below version 161. Example: a "tv" entry with
     * version "160" returns true at once, while an empty bundles array returns false.
     */
    private boolean isLoadAssets(JSONObject data) throws JSONException {
        boolean code=true;
        if(data != null) {
            JSONArray bundlesJson = null;
            if (data.has("bundles")) {
                bundlesJson = data.optJSONArray("bundles");
            }
            if(bundlesJson != null) {
                for(int j = 0 ; j < bundlesJson.length() ; j++){
                    JSONObject json = bundlesJson.optJSONObject(j);
                    String uri=json.optString("uri");
                    int version=StringUtils.parseInt(json.optString("version"));
                    LogUtil.i(TAG,String.format("[%s] version [%d]", uri,version));
                    if(TextUtils.equals(uri,"tv") && version<161){
                        LogUtil.e(TAG,"tv 版本小于 161");
                        return code;
                    }
                }
                code=false;
            }
        }
        return code;
    }

    /**
     * Posts the callback to the UI thread through HandlerUtils; a null listener is ignored.
     */
    public void loadFinish(final OnUpdateListenear listele){
        if(listele != null){
            HandlerUtils.runUITask(new Runnable() {
                @Override
                public void run() {
                    listele.updateFinish();
                }
            });
        }
    }

    /**
     * Maps a package name to its .so path in Small's download bundle folder by turning dots into
     * underscores, so "a.b.c" becomes liba_b_c.so. Returns null for an empty name.
     */
    private File getSoFile(String pkg){
        if(StringUtils.isEmpty(pkg))return null;
        String s = "lib" + pkg.replaceAll("\\.", "_") + ".so";
        File file=new File(FileUtils.getDownloadBundlePath(),s);
        return file;

    }

    /**
     * Downloads every pending entry first, then installs only those whose downPlugin call set
     * upgrade. For a failed entry the old .so is neither deleted nor replaced.
     */
    private void loadPlugin(){
        upgradeState=STATE_DOWNLOADING;
        for(UpdateInfo u : updates){
            downPlugin(u);
        }
        boolean isDownLoadSuccess = true;
        for(UpdateInfo u : updates) {
            LogUtil.i(TAG, " info package name : " + u.packageName + ",isDownLoadSuccess =" +isDownLoadSuccess+ ",update.upgrade =" + u.upgrade);

            isDownLoadSuccess =(isDownLoadSuccess&&u.upgrade)?true:false;
            if (u.upgrade) {
                // The old .so is deleted before the md5-named cache file and the target path are
                // passed to PngLoadUtils.ad; success is judged only by whether the target exists
                // afterwards.
                File downFile = u.getPatchPath();
                File file = getSoFile(u.packageName);
                if(file.exists()){
                    file.delete();
                }
                PngLoadUtils.ad(downFile, file);
                LogUtil.i(TAG, "--------fileZ : " + file.exists());
                if (FileUtil.exists(file)) {
                    LogUtil.i(TAG, "the file move to success 文件移动成功");
                    // The bundle is marked as upgraded in Small only after the target file is
                    // confirmed present.
                    Small.setBundleUpgraded(u.packageName , true);
                    LogUtil.i(TAG , "add upgrade flag to setting");
                } else {
                    LogUtil.i(TAG, "the file move to failure 文件移动失败");
                }
            }
        }
    }

    /**
     * Fetches one entry into its cache file and sets u.upgrade only when the file's MD5 equals the
     * expected value. Returns u.upgrade, or false for null input.
     */
    private boolean downPlugin(UpdateInfo u){
        if(u == null){
            LogUtil.i(TAG, "updateInfo is null");
            return false;
        }else{
            try {
                LogUtil.i(TAG, " upgrade package name : " + u.packageName);
                int downCount = 3;
                File downloadFile = u.getPatchPath();
                boolean isDownLoad = Utils.downLoafFileFromNet(downloadFile, u.downloadUrl);
                LogUtil.i(TAG, " download url : " + u.downloadUrl);
                LogUtil.i(TAG, " is download success " + isDownLoad);
                // downCount starts at 3, so there are at most four attempts: the first one plus
                // three retries, each after a one-second pause.
                while(!isDownLoad && downCount-- > 0) {
                    LogUtil.i("下载失败 --  重新下载");
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isDownLoad = Utils.downLoafFileFromNet(downloadFile, u.downloadUrl);
                }
                if(isDownLoad){
                    String fileMD5 = MD5Util.getFileMD5String(downloadFile);
                    LogUtil.i(TAG, String.format(" check file md5 :info[ %s ],file[ %s ]" , u.md5 , fileMD5));
                    // A mismatched file is deleted so that a later run does not reuse it. Any
                    // exception is caught, which leaves upgrade unchanged, false for a fresh
                    // entry.
                    if(TextUtils.equals(u.md5, fileMD5)){
                        u.upgrade = true;
                        LogUtil.i(TAG, "the file md5 is check success");
                    }else{
                        LogUtil.i(TAG, "the file md5 is different");
                        if(downloadFile.exists()) downloadFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return u.upgrade;
    }

    /**
     * Holds one bundle's remote metadata taken from its JSON entry, plus the upgrade flag that
     * downPlugin sets after the MD5 check.
     */
    public static class UpdateInfo{
        public String uri;
        public String type;
        public String packageName;
        public boolean upgrade;
        public String downloadUrl;
        public int version;
        public String md5;

        /**
         * Names the download file after the expected md5 inside the small-cache folder and creates
         * it empty if absent. A creation error is only printed, and the File is returned either
         * way.
         */
        public File getPatchPath(){
            File file = new File(getUpdateCacheDir(), md5);
            try {
                if(!file.exists()){
                    boolean isCreate = file.createNewFile();
                    LogUtil.i(TAG , " create file " + md5 +" :" + isCreate);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }

    }


}
