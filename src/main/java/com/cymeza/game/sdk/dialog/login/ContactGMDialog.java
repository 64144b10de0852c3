package com.cymeza.game.sdk.dialog.login;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.cymeza.game.sdk.bean.GameGmBean;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.GameUploadUtils;

import java.util.HashMap;

/**
 * Contact GM (联系客服), reached from the user centre. It holds the role of the last report, and
 * uploads the picture picked for a GM ticket: GameSdkInstance.onActivityResult (request 9090)
 * sends mHandler message 0 with the path under "picturePath".
 */
public class ContactGMDialog {

    public static String roleName = "";
    public static String serverName = "";

    /**
     * The game activity; FloatDialog.builder sets it, since the GM contact belongs to the user
     * centre.
     */
    public static Context context;

    public static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Without the user centre there is no context to read the account or to toast with.
            if (msg.what == 0 && context != null) {
                upload(msg.getData().getString("picturePath"));
            }
        }
    };

    private static void upload(String picturePath) {
        GameUploadUtils mGameUploadUtils = GameUploadUtils.getInstance();
        mGameUploadUtils.setOnUploadProcessListener(new GameUploadUtils.OnUploadProcessListener() {
            @Override
            public void onUploadDone(int responseCode, String message) {
                GameGmBean mGameGmBean = JSON.parseObject(message, GameGmBean.class);
                GameToastUtils.ShortShow(context, mGameGmBean.getMsg());
            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void initUpload(int fileSize) {

            }
        });
        String url = GameUrls.IMAGE
                + "?appId=" + encode(GamePlatformData.APP_ID)
                + "&openId=" + encode((String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""))
                + "&roleName=" + encode(roleName)
                + "&serverName=" + encode(serverName);
        // The file goes under the field "pic"; everything else is in the query.
        mGameUploadUtils.uploadFile(picturePath, "pic", url, new HashMap<String, String>());
    }

    /**
     * A null value (no role reported yet) is sent empty.
     */
    private static String encode(String value) {
        return Uri.encode(value == null ? "" : value);
    }
}
