/*
 * Holds the string event ids passed to AnalyticAgent and, in a nested class, the field names for
 * device and app details. AnalyticAgent treats two of these ids in a special way: app_start and
 * live_play_vv.
 */
package com.jalterel.live.stub.analytic;

public class AnalyticKeys {

    /**
     * Passed to checkRealTimeAction, this id starts the three-minute upload chain.
     */
    public static final String ACTION_APP_START = "app_start";
    public static final String ACTION_ACTIVITY_START = "activity_start";
    public static final String ACTION_VIP_USER_COUNT = "vip_user_count"; //发送VIP用户
    public static final String ACTION_LONGIN_USER_COUNT = "login_user_count";
    public static final String ACTION_USER_LOGIN_SUCESS = "user_login_sucess"; //用户登录成功
    public static final String ACTION_CREATE_VIP_ORDER = "create_vip_order"; //创建vip订单
    public static final String ACTION_AD_SHOW_COUNT = "ad_show_count"; //广告展示
    public static final String ACTION_KT_VIP_COUNT = "kt_vip_count";
    public static final String ACTION_KT_VIP_VIEW_SHOW_COUNT = "kt_vip_view_show_count";
    /**
     * The map overload of onEvent drops this id, so it never reaches Umeng that way.
     */
    public static final String ACTION_LIVE_PLAY_VV= "live_play_vv";
    public static final String ACTION_LIVE_CHANNEL_COLLECT="live_channel_collect"; //直播频道收藏
    public static final String ACTION_CHANNEL_TIMEOUT= "channel_play_timeout"; //直播频道超时
    public static final String ACTION_PLUGIN_VERSION="plugin_version";
    public static final String ACTION_LOAD_PLUGIN_ERROR = "load_plugin_error"; //插件加载失败

    /**
     * An inner class that holds only constants, so its keys can be read as
     * AnalyticKeys.PrimaryKey.X without any instance.
     */
    public class PrimaryKey {
        /**
         * These strings are used as given, so their case matters: most are snake_case, but the
         * screen, version, package, channel, memory, CPU and touch keys use camelCase.
         */
        public static final String TIME = "time";
        public static final String DATA = "data";
        public static final String SERIAL_NUMBER = "serial_number";
        public static final String BUILD_CPU = "build_CPU_ABI";
        public static final String BUILD_MODEL = "build_model";
        public static final String BUILD_BOARD = "build_board";
        public static final String ANDROID_ID = "android_id";
        public static final String ANYLST_VER = "anylst_ver";
        public static final String DEVICE_NAME = "device_name";
        public static final String DEVICE_ID = "device_id";
        /**
         * Two keys for separate interfaces, the eth0 wired MAC and the wlan0 Wi-Fi MAC, so a
         * device can report both.
         */
        public static final String ETH_MAC = "eth0_mac";
        public static final String WIFI_MAC = "wlan0_mac";
        public static final String DPI = "dpi";
        public static final String SCREEN_HEIGHT = "screenHeight";
        public static final String SCREEN_WIDTH = "screenWidth";
        public static final String VERNAME = "vername";
        public static final String VERCODE = "vercode";
        public static final String APP_ID = "app_id";
        public static final String PACKAGE_NAME = "packageName";
        public static final String UM_CHANNEL = "umengChannel";
        public static final String LIMIT_MEM = "limitMem";
        public static final String LARGE_MEM = "largeMem";
        public static final String CPU_COUNT = "cpuCount";
        public static final String CPU_NAME = "cpuName";
        /**
         * Field name that goes with the public AnalyticAgent.isTouchMode flag.
         */
        public static final String TOUCH_MODE = "touchMode";
    }
}
