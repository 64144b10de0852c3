/*
 * Covers the login paths after init: replaying a remembered session by token, the real-name step
 * the in-process server can demand (compulsory or optional, adult or minor id), and TapTap
 * sign-in. Each test calls GameSdk.login on the base activity, waits for dialogs or listener
 * events, and then checks the server's recorded request lines and the save_account_fast
 * preferences. Request lines are read from a mark taken just before an action, so only that
 * action's traffic is matched. GameUrls fields are static and outlive a test, so any that are
 * repointed are restored in a finally block.
 */
package com.cymeza.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameSdk;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** Remembered logins, the real-name check after a login, and TapTap sign-in. */
public class RealNameTest extends SdkTestBase {
    /**
     * The two 18-digit ids differ in their birth-date digits (19900101 against 20150101), which is
     * what separates the adult outcome from the minor one.
     */
    private static final String ADULT = "110101199001011234";
    private static final String MINOR = "110101201501011234";

    /**
     * The first login (SIM ready, so one-key) stores the openId and token that the second login
     * must replay.
     */
    @Test
    public void rememberedLoginReplaysTokenUnlessRefused() {
        initAccepted();
        simReady(true);
        GameSdk.getInstance().login(activity);
        waitForEvent("login 9020");
        String openId = user.getOpenId();
        String token = fastLogin("token");
        events.clear();

        // Mark the request list so only this login's requests are counted.
        int from = server.requests.size();
        GameSdk.getInstance().login(activity);
        Dialog remembered = waitForDialog("game_login_switch_account");
        // The remembered account is shown masked, not in clear.
        assertEquals("***********", ((TextView) view(remembered, "game_login_account")).getText().toString());
        waitForEvent("login 9020");
        assertEquals(openId, user.getOpenId());
        assertEquals(token, user.getToken());
        // Exactly one token login, carrying the stored token as its last parameter, and no one-key
        // login.
        assertEquals(1, requests(from, "/tokenlogin").size());
        assertTrue(requests(from, "/tokenlogin").get(0).endsWith("token=" + token));
        assertTrue(requests(from, "/aliOneKeyLogin").isEmpty());
        assertFalse(remembered.isShowing());

        events.clear();
        // With an absent SIM and a rejected token, login falls back to the visitor home dialog.
        // The game hears nothing, even after 3 seconds.
        simReady(false);
        GameSpUtils.put(GamePlatformData.save_account_fast, activity, "token", "bad");
        from = server.requests.size();
        GameSdk.getInstance().login(activity);
        assertTrue(waitForDialog("game_home_visitors").isShowing());
        assertTrue(requests(from, "/tokenlogin").get(0).endsWith("token=bad"));
        idle(3000);
        assertTrue(events.isEmpty());

        // a failed token login or a failed check after it is a login failure the game hears
        String tokenLogin = GameUrls.TOKEN_LOGIN, check = GameUrls.COMPULSORY_STATUS;
        try {
            // Rewrite a complete remembered session so this login takes the token path again.
            rememberSession(openId, token);
            GameUrls.TOKEN_LOGIN = UNANSWERED;
            GameSdk.getInstance().login(activity);
            waitForEvent("login 9021");
            // Restored before the next case, so only the status check fails there.
            GameUrls.TOKEN_LOGIN = tokenLogin;

            events.clear();
            rememberSession(openId, token);
            GameUrls.COMPULSORY_STATUS = UNANSWERED;
            GameSdk.getInstance().login(activity);
            // The remembered-account dialog appears before the check fails and is closed
            // afterwards; the game hears exactly one failure.
            remembered = waitForDialog("game_login_switch_account");
            waitForEvent("login 9021");
            assertFalse(remembered.isShowing());
            assertEquals(List.of("login 9021"), events);
        } finally {
            // Runs even if an assertion fails, because later tests in the same JVM read these
            // static URLs.
            GameUrls.TOKEN_LOGIN = tokenLogin;
            GameUrls.COMPULSORY_STATUS = check;
        }
    }

    private void rememberSession(String openId, String token) {
        // The type "cymeza" marks an own-account session replayed by token; the TapTap test stores
        // "taptap" instead.
        GameSpUtils.put(GamePlatformData.save_account_fast, activity, "type", "cymeza");
        GameSpUtils.put(GamePlatformData.save_account_fast, activity, "openId", openId);
        GameSpUtils.put(GamePlatformData.save_account_fast, activity, "token", token);
    }

    @Test
    public void compulsoryRealNameChecksFieldsAndAdultLogsIn() {
        server.realNameRequired = true;
        Dialog dialog = oneKeyToRealName();
        // With the check compulsory there is no return button and the dialog cannot be cancelled,
        // so the user cannot skip it.
        assertEquals(View.GONE, view(dialog, "game_title_btn_return").getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        // Validation order: name first, then presence of an id number, then its format. Each
        // failure toasts and leaves the dialog open, and nothing is reported to the game beyond
        // init.
        click(dialog, "game_authentication_ok");
        assertToast(string("game_input_real_name"));
        type(dialog, "game_authentication_input_name", "张三");
        click(dialog, "game_authentication_ok");
        assertToast(string("game_input_id_number"));
        type(dialog, "game_authentication_input_id_number", "12345");
        click(dialog, "game_authentication_ok");
        assertToast("身份证号码不正确，请重新输入");
        assertTrue(dialog.isShowing());
        assertEquals(List.of("init 9002"), events);

        int from = server.requests.size();
        type(dialog, "game_authentication_input_id_number", ADULT);
        click(dialog, "game_authentication_ok");
        waitForEvent("login 9020");
        assertFalse(dialog.isShowing());
        assertEquals(string("game_login_ok"), user.getMsg());
        // The certification request carries the account's openId and the id number, and ends with
        // status=1.
        String cert = requests(from, "/certSave").get(0);
        assertTrue(cert, cert.contains("openId=" + user.getOpenId()) && cert.contains("idNumber=" + ADULT)
                && cert.endsWith("status=1"));
        // One login-status call follows the certification.
        assertEquals(1, requests(from, "/loginStatusDb").size());
    }

    @Test
    public void minorIsRefusedAndForgotten() {
        server.realNameRequired = true;
        Dialog dialog = oneKeyToRealName();
        type(dialog, "game_authentication_input_name", "李四");
        type(dialog, "game_authentication_input_id_number", MINOR);
        click(dialog, "game_authentication_ok");
        waitForEvent("login 9021");
        assertEquals("未成年人当前时段不能登录游戏", user.getMsg());
        assertToast("未成年人当前时段不能登录游戏");
        assertFalse(events.contains("login 9020"));
        // The refused minor's remembered session is cleared, so the next login will not replay it.
        assertTrue(GameSpUtils.isEmpty(GamePlatformData.save_account_fast, activity));
    }

    @Test
    public void optionalRealNameClosesToTheLoginCheck() {
        server.realNameRequired = true;
        // With compulsory off, a return button appears. Closing through it skips certSave but
        // still makes the login-status call and reports success.
        server.compulsory = false;
        Dialog dialog = oneKeyToRealName();
        assertEquals(View.VISIBLE, view(dialog, "game_title_btn_return").getVisibility());
        int from = server.requests.size();
        click(dialog, "game_title_btn_return");
        assertFalse(dialog.isShowing());
        waitForEvent("login 9020");
        assertFalse(events.contains("login 9021"));
        assertTrue(requests(from, "/certSave").isEmpty());
        assertEquals(1, requests(from, "/loginStatusDb").size());
    }

    @Test
    public void tapTapLoginIsRememberedAndLoggedOut() {
        initAccepted();
        simReady(false);
        GameSdk.getInstance().login(activity);
        // An absent SIM shows the visitor home; the phone option leads to the dialog holding the
        // TapTap button.
        click(waitForDialog("game_home_visitors"), "game_home_phone");
        Dialog phone = waitForDialog("game_login_taptap");
        // Before the terms are ticked, the TapTap tap only toasts and the dialog stays open.
        click(phone, "game_login_taptap");
        assertToast(string("game_terms_select"));
        assertTrue(phone.isShowing());

        click(phone, "game_view_terms_btn");
        click(phone, "game_login_taptap");
        assertFalse(phone.isShowing());
        assertNotNull(waitForDialog("game_login_switch_account"));
        waitForEvent("login 9020");
        assertEquals("TapTap", user.getMsg());
        // The session is saved with type "taptap", and its token holds the TapTap access token's
        // kid.
        assertEquals("taptap", fastLogin("type"));
        String openId = TapTapLogin.getCurrentTapAccount().getOpenId();
        assertEquals(openId, user.getOpenId());
        assertTrue(user.getToken().contains(TapTapLogin.getCurrentTapAccount().getAccessToken().getKid()));

        events.clear();
        int from = server.requests.size();
        // A remembered TapTap session logs in again without any token-login request.
        GameSdk.getInstance().login(activity);
        waitForEvent("login 9020");
        assertEquals("TapTap", user.getMsg());
        assertEquals(openId, user.getOpenId());
        assertTrue(requests(from, "/tokenlogin").isEmpty());

        // Logout signs out of TapTap and clears the saved session.
        GameSdk.getInstance().logout(activity);
        assertNull(TapTapLogin.getCurrentTapAccount());
        assertTrue(GameSpUtils.isEmpty(GamePlatformData.save_account_fast, activity));
    }

    /** A new one-key account up to the real-name dialog that LoginDialog opens. */
    private Dialog oneKeyToRealName() {
        // Consent is preset and the SIM is ready, so login takes the one-key path and stops at the
        // real-name dialog. Only the init event has reached the game so far.
        initAccepted();
        simReady(true);
        GameSdk.getInstance().login(activity);
        Dialog dialog = waitForDialog("game_authentication_ok");
        assertEquals(List.of("init 9002"), events);
        return dialog;
    }

    private List<String> requests(int from, String path) {
        // Server threads append to this list while the test reads it, so both sides lock it. The
        // space after the path keeps a longer path that merely starts with it from matching.
        synchronized (server.requests) {
            return server.requests.subList(from, server.requests.size()).stream()
                    .filter(line -> line.contains(path + " ")).collect(Collectors.toList());
        }
    }
}
