package com.cymeza.game.sdk.bean;

/**
 * Real-name state of an account: status "0" means nothing is required, exist tells whether a record is on file, mode "1" makes it compulsory.
 */
public class GameAccountIdentificationBean {
    private String errorcode;
    private String msg;
    private String status;
    private String exist;
    private String mode;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
