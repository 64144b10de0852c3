/*
 * Builds every endpoint URL once, at class load, by joining a base address with a path. The five
 * private bases and PAY pass through server, so a gamehub.server system property set before
 * loading redirects them. The agreement pages, VX_REFERER, url and COMMUNITY are fixed literals
 * that are never redirected. Static fields are computed in declaration order at load time, so
 * later changes to the property or to PAY leave the URLs already derived from them unchanged.
 */
package com.cymeza.game.sdk.external;

public class GameUrls {

    /**
     * Declared before every URL that uses them, since static fields initialize top to bottom.
     */
    private static String proxyStatistics = server("https://proxystatistics.gamehub.example");
    private static String proxyClient = server("https://proxyclient.gamehub.example");
    private static String proxyLogin = server("https://proxylogin.gamehub.example");
    private static String proxyPay = server("https://proxypay.gamehub.example");
    //防沉迷接口
    private static String antiAddictionService = server("http://antiaddictionservice.gamehub.example:8088");

    //支付地址
    public static String PAY = server("https://user.gamehub.example");
    //支付请求连接
    public static String PAY_URLS = GameUrls.PAY + "/appp/config/payurls";

    //用户协议
    public static String USER_AGREEMENT = "https://web.gamehub.example/doc/policy.html";
    //隐私协议
    public static String PRIVACY_AGREEMENT = "https://web.gamehub.example/doc/private.html";

    public static String VX_REFERER = "https://www.gamehub.example";

    //bbs的地址
    public static String url = "https://bbs.gamehub.example/#/home?";

    // 手机登录
    public static String MOBILE_LOGIN = proxyLogin + "/fire-login/api/account/mobilelogin";
    // 邮箱登录
    public static String EMAIL_LOGIN = proxyLogin + "/fire-login/api/account/emaillogin";
    // 防沉迷强制实名状态
    public static String COMPULSORY_STATUS = proxyLogin + "/fire-login/api/auth/identity/compulsoryStatus";
    // 实名信息认证
    public static String CERT_SAVE = proxyLogin + "/fire-login/api/account/certSave";
    // 判断是否成年
    public static String IF_ADULT = antiAddictionService + "/account/ifAdult";
    public static String CERT_OPEN = proxyClient + "/fire-service/data/certOpen";
    // 游客，登录、注册防沉迷
    public static String login_Status_Db = antiAddictionService + "/account/loginStatusDb";
    // 防沉迷支付接口
    public static String pay_Status_Db = antiAddictionService + "/account/payStatusDb";
    // 账号防沉迷登录
    public static String login_Time = antiAddictionService + "/account/loginTime";
    // 账号防沉迷退出
    public static String logout_Time = antiAddictionService + "/account/logoutTime";
    // 获取防沉迷剩余时间
    public static String time_Left = antiAddictionService + "/account/timeLeft";

    // 发送验证码
    public static String SMS_CODE = proxyLogin + "/fire-login/api/account/smscode";
    // 验证短信验证码是否有效
    public static String VERIFY_CODE = proxyLogin + "/fire-login/api/account/verifycode";
    // 验证用户名是否存在接口
    public static String VERIFY_USERNAME_V1 = proxyLogin + "/fire-login/api/account/verifyusernamev1";
    // 重置密码
    public static String RESET_PASSWORD = proxyLogin + "/fire-login/api/account/resetpassword";
    // 手机登录
    public static String SMS_LOGIN = proxyLogin + "/fire-login/api/account/smslogin";
    // 注册
    public static String REGISTER = proxyLogin + "/fire-login/api/account/register";
    // 第三方游客登录
    public static String VISIT_LOGIN =proxyLogin + "/fire-login/api/account/visitlogin";
    // 第三方账号绑定已有账号
    public static String BIND = proxyLogin + "/fire-login/api/account/bind";
    // token登录
    public static String TOKEN_LOGIN =proxyLogin + "/fire-login/api/account/tokenlogin";
    // 闪验V2
    public static String SHANYAN_V2_LOGIN =proxyLogin + "/fire-login/api/account/shanyanV2login";
    // 阿里一键登录
    public static String ALI_ONE_KEY_LOGIN =proxyLogin + "/fire-login/api/account/aliOneKeyLogin";
    // 后台配置表
    public static String SUSPEN_SWITCH =proxyClient + "/fire-service/data/suspenSwitch";
    // 修改用户信息
    public static String UPDATE_USER_INFO = proxyLogin + "/fire-login/api/account/updateUserInfo";
    // 查询用户信息
    public static String GET_USER_INFO = proxyLogin + "/fire-login/api/account/getUserInfo";

    public static String IMAGE = proxyClient + "/fire-service/gmcc/image";
    public static String SAVE = proxyClient + "/fire-service/gmcc/save";
    public static String ISSUE_PLS = proxyClient + "/fire-service/gmcc/issuePls";
    public static String GM_CC_SUBMIT = proxyClient + "/fire-service/gmcc/gmccSubmit";
    public static String ISSUE_EVALUATE = proxyClient + "/fire-service/gmcc/issueEvaluate";
    public static String SAVE_HEAD_IMAGE = proxyLogin + "/fire-login/api/account/saveHeadImage";

    /**
     * Both order endpoints are built on proxyPay, so redirecting that base moves both.
     */
    public static String REQUEST_ORDER_ID = proxyPay + "/fire-pay/platform/requestOrderId";
    public static String EXIST_ORDER = proxyPay + "/fire-pay/platform/existOrder";

    //激活
    public static String TRACK_ACTIVATE = proxyStatistics + "/fire-statistics/api/device/activate";
    //开机
    public static String TRACK_BOOT = proxyStatistics + "/fire-statistics/api/device/boot";
    //角色创建
    public static String TRACK_ROLE_CREATE = proxyStatistics + "/fire-statistics/api/role/create";
    //角色登录
    public static String TRACK_ROLE_LOGIN = proxyStatistics + "/fire-statistics/api/role/login";
    //角色付费
    public static String TRACK_ROLE_PAY = proxyStatistics + "/fire-statistics/api/role/pay";
    //账号注册
    public static String TRACK_REGISTER = proxyStatistics + "/fire-statistics/api/account/register";
    //账号登录
    public static String TRACK_LOGIN = proxyStatistics + "/fire-statistics/api/account/login";

    //融云deviceID
    public static String UPLOAD_RY_DEVICEID = proxyClient + "/fire-service/ad/addUserDeviceId";

    //社区
    public static String COMMUNITY = "https://proxy3sdk.gamehub.example/fire-3sdk/api/account/login/community";

    /**
     * With the system property gamehub.server set (e.g. http://127.0.0.1:18080), its value takes
     * the place of the scheme and host of url; unset or empty, url stays as given.
     */
    private static String server(String url) {
        // Read on every call, but every call happens during class loading, so the value seen then
        // is the one that counts.
        String server = System.getProperty("gamehub.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("//") + 2);
        // When there is no path, as with each base passed here, the result is server alone, so a
        // port such as :8088 is dropped too and the paths appended later attach to server.
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }
}
