/*
 * Collects shared constants for the SDK plugin: configuration key names, request and response
 * field names for login, role, order and server-list data, integer result codes for init, login,
 * logout, pay, order and role saving, Android resource names, Chinese display text, and one helper
 * that builds the payment notification address. Every member is static and final, so the class is
 * used without an instance. Its string and int fields are compile-time constants that Java inlines
 * into the classes using them, so those classes must be recompiled after a value here changes.
 */
package com.belnedor.sdk.plugin;

/**
 * Constants 存放配置信息
 */
public class Constants {
    // 生成支付回调地址
    public static final String generateNotifyUrl(String channel, String coopid) {
        // Builds the address by plain concatenation with no escaping or checks: channel 12 and
        // coopid 5 give a path ending in paynotify_gid_12_cid_5.php. A null argument becomes the
        // text null, and characters not allowed in a URL pass through unchanged.
        return "http://api.payment.example/paynotify_gid_" + channel + "_cid_" + coopid + ".php";
    }


    //退出游戏
    public static final String KEY_GAME_EXIT = "退出游戏";

    // 合作者ID
    public static final String KEY_META_COOPID = "_COOPID";

    // 游戏ID
    public static final String KEY_META_APPID = "_APPID";

    // 渠道ID
    public static final String KEY_META_CHANNELID = "_CHANNELID";

    // API请求地址
    public static final String KEY_META_API_DOMAIN = "_API_DOMAIN";

    // 竖屏/横屏配置
    public static final String KEY_META_ORIENTION = "_ORIENTION";

    public static final String KEY_META_PM_APPID = "_PM_APPID";

    public static final String KEY_META_PM_APPKEY = "_PM_APPKEY";

    // 与服务器约定的数据
    public static final String KEY_META_PM_APPSECRET = "_PM_APPSECRET";

    public static final String KEY_META_PM_SERVER_SEQ_NUM = "_PM_SERVER_SEQ_NUM";

    public static final String KEY_META_PM_NOTIFY_URL = "_PM_NOTIFY_URL";

    public static final String KEY_META_SHOWSPLASH = "_SHOWSPLASH";

    // 只在调试模式中使用
    public static final String VALUE_DEBUG = "debug";

    // 是否显示欢迎界面-SDK使用
    public static final String KEY_SPLASH_TAG = "belnedor_splash";


    //////////////////////////////////////////////////
    //// 以下为SDK账号系统所使用的KEY
    //////////////////////////////////////////////////

    //protocol
    public static final String STATUS_SUCCESS = "success";

    /**
     * Differs from STATUS_SUCCESS, so a value equal to one never equals the other.
     */
    public static final String STATUS_OK = "ok";

    public static final String STATUS_ERROR = "error";

    //login type
    public static final String KEY_LAST = "last";

    // Splash Control
    // 显示
    public static final int SPLASH_SHOW = 1;
    // 隐藏
    public static final int SPLASH_GONE = 0;


    // 登陆后返回的数据KEY
    public static final String KEY_ID = "id";

    /**
     * Not the key SessionStore uses for the stored user ID, which is u.
     */
    public static final String KEY_UID = "uid";

    public static final String KEY_TEST = "test";

    /**
     * KEY_RECOM through KEY_NOTICE hold Chinese words instead of ASCII field names like the keys
     * around them.
     */
    public static final String KEY_RECOM = "推荐";

    public static final String KEY_SURE = "确定";

    public static final String KEY_CANCEL = "取消";

    public static final String KEY_COLOR = "color";

    public static final String KEY_NOTICE = "温馨提示";

    /**
     * Same text as the key under which SessionStore saves and reads the session ID.
     */
    public static final String KEY_SESSIONID = "sessionid";

    public static final String KEY_USERNAME = "username";

    public static final String KEY_STATUS = "status";

    public static final String KEY_TIME = "time";

    public static final String KEY_SIGN = "sign";

    public static final String KEY_CID = "cid";

    public static final String KEY_ROLEID = "roleid";

    public static final String KEY_ROLENAME = "rolename";

    public static final String KEY_CUID = "cuid";

    public static final String KEY_AC = "ac";

    public static final String KEY_ORDERID = "orderid";

    public static final String KEY_CPORDERID = "cporderid";

    public static final String KEY_EXTINFO = "extinfo";

    public static final String KEY_LOGININFO = "logininfo";

    public static final String KEY_ORDERINFO = "orderinfo";

    public static final String KEY_ROLEINFO = "roleinfo";

    public static final String KEY_PAYNOTIFY = "paynotify";

    public static final String KEY_CHANNELID = "channelid";

    public static final String KEY_SDKVERSION = "sdkversion";

    public static final String KEY_APPID = "appid";

    public static final String KEY_ROLELEVEL = "rolelevel";

    public static final String KEY_ROLECTIME = "rolectime";
    // style
    public static final String KEY_STYLE = "style";

    public static final String KEY_PAY = "pay";

    public static final String KEY_EXIT = "exit";

    public static final String KEY_INIT = "init";

    public static final String KEY_LOGIN = "login";

    // feedback 操作
    public static final String KEY_OP = "op";

    // 收起-抽屉式
    public static final int LOGCANCEL_SUCCESS = 3100;

    public static final int LOGCANCEL_FAILURE = 3101;

    // 初始化-抽屉式
    public static final int INIT_SUCCESS = 55;

    public static final int INIT_FAILURE = 4020;

    // 登陆-抽屉式
    public static final int LOGIN_SUCCESS = 1;

    /**
     * Result codes follow no common pattern: login uses 1 and -2, logout 11 and -1, and init 55
     * and 4020, so a sign or range test can't tell success from failure; compare against the named
     * constant. LOGIN_SUCCESS also shares the value 1 with SPLASH_SHOW, so both can't be case
     * labels of one switch.
     */
    public static final int LOGIN_FAILURE = -2;

    // 登出-抽屉式
    public static final int LOGOUT_SUCCESS = 11;

    public static final int LOGOUT_FAILURE = -1;

    // 支付-抽屉式
    public static final int PAY_SUCCESS = 3000;

    public static final int PAY_FAILURE = 3001;

    public static final int PAY_GOBACK = 3002;

    /**
     * Pay codes run from 3000 to 3003; PAY_GOBACK and PAY_ACTION_ING give two outcomes besides
     * success and failure.
     */
    public static final int PAY_ACTION_ING = 3003;

    // 订单存储
    public static final int SAVE_ORDER_SUCCESS = 4000;

    public static final int SAVE_ORDER_FAILURE = 4001;

    // 角色数据保存
    public static final int SAVE_ROLE_SUCCESS = 4011;

    /**
     * Here failure, 4010, is one below success, 4011, the reverse of the order-save pair 4000 and
     * 4001.
     */
    public static final int SAVE_ROLE_FAILURE = 4010;

    /**
     * A full sentence including its final full stop, unlike the single words held by the other
     * text constants.
     */
    public static final String ORDER_BUSY = "您下单过于频繁,请稍后重试.";

    // 服务器列表
    public static final String KEY_DIMEN = "dimen";

    /**
     * KEY_DIMEN, KEY_DRAWABLE and KEY_LAYOUT equal the Android resource type names dimen, drawable
     * and layout, the form of type argument that Resources.getIdentifier takes.
     */
    public static final String KEY_DRAWABLE = "drawable";

    public static final String KEY_LAYOUT = "layout";

    public static final String KEY_SERVERLIST = "list";

    public static final String KEY_SERVERRECOMMEND = "recommend";

    public static final String KEY_SERVERMY = "my";

    /**
     * Same text as KEY_LAST, and KEY_SERVERSTATUS below equals KEY_STATUS, so each pair names one
     * string.
     */
    public static final String KEY_SERVERLAST = "last";

    public static final String KEY_SERVERSTATUS = "status";

    public static final String KEY_SERVERNAME = "servername";

    public static final String KEY_SERVERID = "serverId";

    public static final String KEY_SERVEREXT = "ext";

    public static final String KEY_SERVERISNEW = "isNew";

    public static final String KEY_SERVERISHOT = "isHot";

    /**
     * KEY_SERVERID and KEY_SERVERSERVERID hold the same string, while KEY_SERVERNAME and this key
     * differ only in letter case; Java string equality is case sensitive, so those two never match
     * each other.
     */
    public static final String KEY_SERVERSERVERNAME = "serverName";

    public static final String KEY_SERVERSERVERID = "serverId";

    public static final String KEY_SERVERDATA = "data";

    public static final String KEY_SERVERKEY = "key";

    public static final String KEY_SERVERIP = "ip";

    public static final String KEY_SERVERPORT = "port";

    /**
     * Resource and view names given as text; each must equal the resource's name exactly, because
     * a lookup by name has no compile-time check.
     */
    public static final String KEY_SERVER_LIST_TITLE = "game_sdk_server_list_title";

    public static final String KEY_SERVER_LIST_CONTENT = "game_sdk_server_list_content";

    public static final String KEY_DIALOG_SERVER_LIST = "game_sdk_dialog_server_list";

    public static final String KEY_LV_SERVER_LIST = "lv_server_list";

    public static final String KEY_DIALOG_SERVER_DIALOG = "game_sdk_server_dialog";

    public static final String KEY_GAME_SDK_PLUGIN_SPLASH = "game_sdk_plugin_splash";

    public static final String KEY_GAME_SDK_SERVER_LIST_CONTENT_TITLE_TEXT = "game_sdk_server_list_content_title_text";

    public static final String KEY_GAME_SDK_SERVER_LIST_CONTENT_TEXT = "game_sdk_server_list_content_text";

    public static final String KEY_GAME_SDK_SKY_BLUE = "game_sdk_sky_blue";

    public static final String KEY_GAME_SDK_GRAY = "game_sdk_gray";

    public static final String KEY_TV_TITLE = "tv_title";

    public static final String KEY_TV_STR1 = "tv_str1";

    public static final String KEY_TV_STR2 = "tv_str2";

    public static final String KEY_TV_SERVER_NAME = "tv_server_name";

    public static final String SERVER_LIST = "服务器列表";

    public static final String SERVER_ALL = "所有服务器";

    public static final String SERVER_MY = "我的服务器";

    public static final String SERVER_LAST_LOGIN = "最近登录服务器";

    public static final String KEY_SERVER_SELECT = "game_sdk_server_select";

    public static final String KEY_GAME_SDK_SERVER_SELECT_LEFT = "game_sdk_server_select_left";

    public static final String KEY_GAME_SDK_SERVER_SELECT_RIGHT = "game_sdk_server_select_right";

    public static final String KEY_GAME_SDK_SERVER_ALL_SERVER_TITLE_TEXT = "game_sdk_server_all_server_title_text";

    public static final String KEY_ALL_SERVER = "game_sdk_all_server";

    public static final String KEY_LV_ALL_SERVER = "lv_all_server";

    public static final String KEY_ALL_SERVER_ITEM = "game_sdk_all_server_item";

    public static final String KEY_SERVER = "server";

    /**
     * The four server codes 5020, 5021, 6851 and 6852 share no value with any other int constant
     * here, so they can sit beside the rest in one switch.
     */
    public static final int GET_SERVER_LIST_SUCCESS = 5020;

    public static final int GET_SERVER_LIST_FAILURE = 5021;

    public static final int GET_LAST_SERVER_SUCCESS = 6851;

    public static final int GET_LAST_SERVER_FAILURE = 6852;

    public static final String KEY_SERVERAREA = "serverArea";

    // 支付信息
    public static final String KEY_IMEI = "imei";

    public static final String KEY_IMSI = "imsi";

    public static final String KEY_VERSION = "version";

    public static final String KEY_MODEL = "model";

    // 选择配置参数的表识
    public static final String KEY_FL_SELECT_BG = "fl_select_bg";

    // 透明的背景
    public static final String KEY_FL_BG = "fl_bg";

    /**
     * Camel-case keys; changeRate, productId, productName and money match parameter names of
     * PCenter.pay, unlike the lower-case login and role keys above.
     */
    public static final String KEY_CHANGERATE = "changeRate";

    public static final String KEY_PRODUCTID = "productId";

    public static final String KEY_PRODUCTNAME = "productName";

    public static final String KEY_MONEY = "money";

    public static final String KEY_GOLD = "gold";

    /**
     * Three-character separators. The pipes in KEY_COMBINE_LINE are regex alternation, so when
     * passed to String.split it must be wrapped in Pattern.quote, or the pattern matches the empty
     * string; @@@ and ### have no special meaning there.
     */
    public static final String KEY_COMBINE_LINE = "|||";

    public static final String KEY_COMBINE_AT = "@@@";

    public static final String KEY_COMBINE_HASHMARK = "###";

    public static final String KEY_CHARID = "charId";

    /**
     * Scheme prefix only, with no host; a startsWith test against it does not match https
     * addresses.
     */
    public static final String KEY_HTTP = "http://";

}
