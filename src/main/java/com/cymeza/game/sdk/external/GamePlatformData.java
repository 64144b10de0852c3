/*
 * Holds SDK-wide settings as public static mutable fields. Fields without an initializer start as
 * null, or false for direction, until some code assigns them. Those with an initializer hold fixed
 * key names that, per their comments, label saved preferences, permission flags and a local file.
 * Any class can read or overwrite every field, so a value is only as current as the last
 * assignment.
 */
package com.cymeza.game.sdk.external;

public class GamePlatformData {
    //app_id 分配的平台id，区分不同的游戏
    public static String APP_ID;
    //密钥
    public static String APP_KEY;
    //SDK id
    public static String SDK_ID;
    //游戏包名
    public static String PACKAGE_ID;
    //是否需要邮箱注册
    public static String IS_EMAIL;
    //是否需要手机号注册
    public static String IS_PHONE;
    // 是否需要游客登录
    public static String IS_VISITORS;
    //传入参数 是否需要横屏
    public static boolean direction;

    //----------------------------------------------是否需要申请权限-------
    //动态权限申请
    public static String need_permissions = "game_need_permissions";//需要申请
    /**
     * Both permission keys are plain string constants; nothing here ties them to a storage
     * mechanism.
     */
    public static String noask_permissions = "game_noask_permissions";//不再询问

    //----------------------------------------------保存到sp，登录使用的数据-----
    //当前是否保存了用户名，密码用于快速登录
    public static String save_account = "game_save_account";
    //保存账号密码
    public static String save_account_fast = "save_account_fast";
    //是否保存Token
    public static String save_account_token = "save_account_token";
    //保存当前账号的服务器生成的用户的openId
    public static String save_now_openId = "save_now_openId";

    //----------------------------------------------保存当前允许的权限
    public static String save_permissions = "save_permissions";
    //----------------------------------------------保存当前已经同意隐私政策
    public static String save_terms = "save_terms";
    //----------------------------------------------保存当前TrackStatus
    public static String save_track = "save_track";

    //----------------------------------------------保存当前的phone_data
    public static String save_phone_data = "game_save_phone_data";
    //----------------------------------------------本地保存的文件名，方便读取
    public static String sd_save_device_uin = "SrttGameUserData";

    //----------------------------------------------巨量预留数据----------------------
    //巨量appid
    public static String TT_AID;
    //巨量创建分包的名称
    public static String TT_APP_NAME;

    //----------------------------------------------第三方bbs相关----------------------
    public static String BBS_SQ_ID;
    //当前的版本
    public static String BBS_VERSION;

    //----------------------------------------------第三方阿里认证----------------------
    //阿里一键登录的参数
    public static String ALI_AUTH_APP_ID;
    /**
     * Like ALI_AUTH_APP_ID above, this starts as null and nothing in this class sets it.
     */
    public static String ALI_AUTH_SECRET;

    //----------------------------------------------第三方融云埋点----------------------
    public static String RY_TRACKING_ID;
    //预留id
    public static String SY_APP_ID;

    /**
     * KS_NAME and KS_ID have no initializer, so they read null until assigned.
     */
    public static String KS_NAME;
    public static String KS_ID;
}
