package com.cymeza.game.sdk.bean;

/**
 * Answer of the float-ball switch; result "1" shows the ball.
 */
public class GameFloatBean {
    private String errorCode;
    private String result;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
