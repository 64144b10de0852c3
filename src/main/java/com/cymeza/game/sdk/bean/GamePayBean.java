package com.cymeza.game.sdk.bean;

/**
 * Answer of the order requests: the order id, the pay page address (weixin) or the order state.
 */
public class GamePayBean {
    private String errorCode;
    private String msg;
    private String orderId;
    private String weixin;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
