package com.cymeza.game.sdk.callback;

/**
 * Answer of a server request, delivered on the UI thread: the parsed bean, or an error message.
 */
public interface GameRequestInterface {
    void onReqSuccess(Object mObject);

    void onReqFailed(String error);
}
