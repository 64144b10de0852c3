/*
 * Runs the example game activity through the mix SDK's Cymeza plugin. openExample starts it with
 * real-name checks switched on, so login goes through the real-name dialog. Each login callback is
 * compared with the one hostLogin gets by feeding the same payload to a Cymeza instance directly.
 * Role reports are checked in the fake server's request log or under the GameSdk log tag. Pay goes
 * through the pay dialog's WebView, whose result URLs are fed back through its WebViewClient.
 */
package com.cymeza.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.cymeza.example.ExampleGameActivity;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.plugin.Cymeza;
import com.game.mix.sdk.sdk.GameMixSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class CymezaTest extends SdkTestBase {
    /**
     * ID numbers typed into the real-name form; the tests show MINOR ends in a failed login and
     * ADULT in a successful one.
     */
    private static final String ADULT = "110101199001011234";
    private static final String MINOR = "110101201501011234";
    private ExampleGameActivity game;

    @Test
    public void loginResultsAndExitReachTheGame() {
        openExample();
        // The MINOR login reaches the game as Failed with a null account and a null token.
        assertEquals("onLogin " + GameMixSdk.Failed + " account=null token=null", realNameLogin(MINOR));
        String success = realNameLogin(ADULT);
        // The ADULT result must match what the plugin computes from the stored fast-login openId
        // and token.
        assertEquals(hostLogin("cymeza", "{\"openId\":" + fastLogin("openId") + ",\"token\":" + fastLogin("token") + "}"), success);
        // A one-element array lets the lambda record the answer; the assert needs exit to call
        // back before it returns.
        boolean[] exit = {false};
        game.module.exit(confirmed -> exit[0] = confirmed);
        assertTrue(exit[0]);
    }

    @Test
    public void tapTapLoginSendsTheTapTapPayload() {
        openExample();
        simReady(false);
        game.module.login();
        // With the SIM not ready, login opens HomeDialog, whose phone button leads to the dialog
        // with the TapTap button.
        click(waitForDialog("game_home_phone"), "game_home_phone");
        Dialog phone = waitForDialog("game_login_taptap");
        click(phone, "game_view_terms_btn");
        click(phone, "game_login_taptap");
        waitUntil(() -> !game.callbacks.isEmpty());
        // The TapTap login is stored with type "taptap", and its stored token is the payload the
        // game's callback must match.
        assertEquals("taptap", fastLogin("type"));
        assertEquals(List.of(hostLogin("taptap", fastLogin("token"))), game.callbacks);
    }

    @Test
    public void reportsAndPaysMapToTheirCodes() throws Exception {
        openExample();
        realNameLogin(ADULT);
        String openId = "openId=" + fastLogin("openId");
        game.module.report(role(GameMixSdk.CREATE_ROLE, "Gale"));
        // CREATE_ROLE goes to /role/create and ENTER_GAME to /role/login, each with the account's
        // openId; LEVEL_UP is only logged under the GameSdk tag.
        waitForRequest("/role/create ", openId, "type=9040", "roleName=Gale");
        game.module.report(role(GameMixSdk.ENTER_GAME, "Hale"));
        waitForRequest("/role/login ", openId, "type=9041", "roleName=Hale");
        game.module.report(role(GameMixSdk.LEVEL_UP, "Iris"));
        assertTrue(ShadowLog.getLogsForTag("GameSdk").stream().anyMatch(log -> log.msg.startsWith("角色升级：GameRoleData{type=9042, serverName='S9', serverId='9', roleName='Iris'")));

        WebView web = pay("mix-1");
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The game's own order id is sent as body, the money as price, and the app and goods names
        // as title and desc; orderid is the SDK's order.
        assertEquals("mix-1", page.getQueryParameter("body"));
        assertEquals("600", page.getQueryParameter("price"));
        assertEquals("Example Game", page.getQueryParameter("title"));
        assertEquals("60 钻石", page.getQueryParameter("desc"));
        String orderId = page.getQueryParameter("orderid");
        // Feeding the server's paid URL to the WebViewClient reports Success to the game and sends
        // /role/pay with the same order and money.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, serverPays(orderId));
        waitUntil(() -> game.callbacks.contains("onPay " + GameMixSdk.Success + " " + orderId));
        waitForRequest("/role/pay ", openId, "type=9040", "roleName=Jade", "orderId=" + orderId, "money=600");

        web = pay("mix-2");
        String cancelled = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("orderid");
        // The cancel URL reports Failed for that order.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "srttgamepay://cancel");
        waitUntil(() -> game.callbacks.contains("onPay " + GameMixSdk.Failed + " " + cancelled));
    }

    private void openExample() {
        // Stores the terms flag before the activity starts, and makes the fake server require a
        // real name so one-key login opens the real-name dialog.
        GameSpUtils.put(GamePlatformData.save_phone_data, activity, "terms", true);
        server.realNameRequired = true;
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
    }

    /** One-key login answered in the real-name dialog; the game's callback. */
    private String realNameLogin(String idNumber) {
        // The callback count before login marks where this login's callback lands, and exactly one
        // new callback must arrive.
        int before = game.callbacks.size();
        simReady(true);
        game.module.login();
        Dialog real = waitForDialog("game_authentication_ok");
        type(real, "game_authentication_input_name", "张三");
        type(real, "game_authentication_input_id_number", idNumber);
        click(real, "game_authentication_ok");
        waitUntil(() -> game.callbacks.size() > before);
        assertEquals(before + 1, game.callbacks.size());
        return game.callbacks.get(before);
    }

    /** The game's callback for the account the host computes from this payload. */
    private static String hostLogin(String way, String accountInfo) {
        JSONObject payload = new JSONObject();
        payload.put("login_way", way);
        payload.put("account_info", accountInfo);
        String[] answer = new String[1];
        // An anonymous Cymeza whose initializer handles the payload; answer[0] stays null unless
        // the callback runs before the constructor returns.
        new Cymeza("cymeza") {
            {
                // The callback's first argument is reported as account and its second as token.
                GameMixLoginSuccess(payload.toJSONString(), (token, uid) ->
                        answer[0] = "onLogin " + GameMixSdk.Success + " account=" + token + " token=" + uid);
            }
        };
        return answer[0];
    }

    private WebView pay(String gameOrderId) {
        GameMixPayData data = new GameMixPayData();
        data.setMoney("600");
        data.setAppName("Example Game");
        data.setGame_mix_orderId(gameOrderId);
        data.setGoodsName("60 钻石");
        data.setServerName("S9");
        data.setServerId("9");
        data.setRoleName("Jade");
        data.setRoleId("id-Jade");
        data.setRoleLevel("3");
        game.module.pay(data);
        // Returns the WebView inside the pay dialog that opens.
        return view(waitForDialog("game_view_pay_web"), "game_view_pay_web");
    }

    private static GameMixData role(int type, String name) {
        GameMixData data = new GameMixData();
        data.setType(type);
        data.setServerName("S9");
        data.setServerId("9");
        data.setRoleName(name);
        // The role id is built from the name, so "Gale" gives "id-Gale".
        data.setRoleId("id-" + name);
        data.setRoleLevel("12");
        return data;
    }
}
