package com.cymeza.game.sdk.external;

/**
 * 返回信息代码码
 */
public class HubCode {
    /**
     * The codes are plain ints grouped by tens: init 9000s, permissions 9010s, login 9020s, pay
     * 9030s, role events 9040s and GM 9090s. Changing a value changes what existing handlers
     * receive.
     */
    public static final int OK = 0;
    //横版
    public static final int GAME_SDK_LANDSCAPE = 9000;
    //竖版
    public static final int GAME_SDK_PORTRAIT = 9001;
    //Sdk初始化成功
    public static final int GAME_SDK_Init_SUCCESS = 9002;
    //Sdk初始化失败
    public static final int GAME_SDK_Init_FAILED = 9003;

    //申请权限发送广播code
    public static final int GAME_SDK_PERMISSION_REQUEST_CODE = 9010;

    //申请权限反回广播code
    public static final int GAME_SDK_PERMISSION_RESULT_CODE = 9011;

    //sdk登录成功
    public static final int GAME_SDK_LOGIN_SUCCESS = 9020;

    //sdk登录失败
    public static final int GAME_SDK_LOGIN_FAILED = 9021;

    //sdk支付成功
    public static final int GAME_SDK_PAY_SUCCESS = 9030;

    //sdk支付失败
    public static final int GAME_SDK_PAY_FAILED = 9031;

    //sdk GM工单
    public static final int GAME_SDK_GM = 9090;

    //sdk 头像
    public static final int GAME_SDK_HEAD = 9091;

    //sdk 图片
    public static final int GAME_SDK_IMG = 9092;

    //sdk 创建角色事件
    public static final int GAME_SDK_CREATE_ROLE = 9040;

    //sdk 进入游戏事件
    public static final int GAME_SDK_ENTER_GAME = 9041;

    //sdk 提升等级事件
    public static final int GAME_SDK_LEVEL_UP = 9042;

    //sdk 支付事件
    public static final int GAME_SDK_PAY = 9043;
}
