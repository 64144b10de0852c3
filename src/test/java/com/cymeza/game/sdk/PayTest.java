/*
 * Each test logs in first, then pays through GameSdk with the same order: 600, extension
 * role=7&vip and role 7, and answers the pay dialog's WebView with a result URL. The request log
 * size taken before paying lets paths() list only the calls that this pay made, which shows which
 * checks come before the order request. Adult real-name accounts query payStatusDb before
 * requesting an order, minors stop at that query with a toast, and TapTap accounts skip it.
 */
package com.cymeza.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;

import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GamePayData;
import com.cymeza.game.sdk.external.GameRoleData;
import com.cymeza.game.sdk.external.GameSdk;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.utils.request.GameAccountStateRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Pay through GameSdk: the anti-addiction or TapTap check, the order, the pay page and its result. */
public class PayTest extends SdkTestBase {
    /**
     * ID numbers given to the real-name record; the tests show ADULT can pay and MINOR is refused.
     */
    private static final String ADULT = "110101199001011234";
    private static final String MINOR = "110101201501011234";

    @Test
    public void adultPaysThroughThePayPage() {
        loginWithRealName(ADULT);
        int from = server.requests.size();
        WebView web = payPage();
        String url = shadowOf(web).getLastLoadedUrl();
        String orderId = Uri.parse(url).getQueryParameter("orderid");
        // The page URL is PAY + "/appp?" with price, app id 10001, the URL-encoded extension as
        // body and the order id as query fields.
        assertTrue(url, url.startsWith(GameUrls.PAY + "/appp?"));
        assertTrue(url, url.contains("&price=600&") && url.contains("&appid=10001&")
                && url.contains("&body=role%3D7%26vip") && url.contains("&orderid=" + orderId + "&"));
        // The pay status query must come before the order request.
        List<String> steps = paths(from);
        assertTrue(steps.toString(), steps.indexOf("/account/payStatusDb") >= 0
                && steps.indexOf("/account/payStatusDb") < steps.indexOf("/fire-pay/platform/requestOrderId"));
        // Opening the page reports nothing to the game; the result arrives only through a URL.
        assertTrue(events.stream().noneMatch(e -> e.startsWith("pay")));

        Dialog pay = ShadowDialog.getLatestDialog();
        // The WebViewClient takes over the paid URL, closes the dialog and reports 9030 with the
        // order id exactly once.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, serverPays(orderId)));
        assertFalse(pay.isShowing());
        waitForEvent("pay 9030 " + orderId);
        assertEquals(1, events.stream().filter(e -> e.startsWith("pay")).count());
    }

    @Test
    public void cancelledOrRefusedPayReportsNoSuccess() {
        loginWithRealName(ADULT);
        WebView web = payPage();
        String orderId = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("orderid");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "srttgamepay://cancel");
        // The cancel URL reports 9031 with the order id.
        waitForEvent("pay 9031 " + orderId);

        // a failed order query still tells the game
        String address = GameUrls.EXIST_ORDER;
        try {
            // EXIST_ORDER is pointed at UNANSWERED so the order query fails, and it is restored in
            // finally for later tests.
            GameUrls.EXIST_ORDER = UNANSWERED;
            web = payPage();
            String unknown = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("orderid");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "srttgamepay://close");
            waitForEvent("pay 9031 " + unknown);
        } finally {
            GameUrls.EXIST_ORDER = address;
        }

        GameSdk.getInstance().logout(activity);
        // Events are cleared so the checks below see only the minor's pay.
        events.clear();
        loginWithRealName(MINOR);
        Dialog before = ShadowDialog.getLatestDialog();
        int from = server.requests.size();
        GameSdk.getInstance().pay(activity, payData(), role());
        assertToast("未成年人不能充值");
        // idle(1000) gives any further request time to be sent before paths is read.
        idle(1000);
        // The minor's pay queries payStatusDb and then stops at the toast: no order request, no
        // pay dialog and no pay event.
        assertTrue(paths(from).contains("/account/payStatusDb"));
        assertFalse(paths(from).contains("/fire-pay/platform/requestOrderId"));
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(events.stream().noneMatch(e -> e.startsWith("pay")));
    }

    @Test
    public void tapTapPayChecksTheLimitThenPays() {
        initAccepted();
        simReady(false);
        GameSdk.getInstance().login(activity);
        click(waitForDialog("game_home_visitors"), "game_home_phone");
        Dialog phone = waitForDialog("game_login_taptap");
        click(phone, "game_view_terms_btn");
        click(phone, "game_login_taptap");
        waitForEvent("login 9020");
        // A TapTap login reports the msg "TapTap".
        assertEquals("TapTap", user.getMsg());

        int from = server.requests.size();
        WebView web = payPage();
        String orderId = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("orderid");
        // TapTap pay skips the status query and sends the order request with the user's openId.
        assertFalse(paths(from).contains("/account/payStatusDb"));
        // paths(from) lists the same lines as server.requests from index from onward, so adding
        // from maps a path back to its raw request.
        assertTrue(server.requests.get(from + paths(from).indexOf("/fire-pay/platform/requestOrderId"))
                .contains("openId=" + user.getOpenId()));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, serverPays(orderId));
        waitForEvent("pay 9030 " + orderId);
    }

    /** A new one-key account (real name off at login) given a real-name record with this ID. */
    private void loginWithRealName(String idNumber) {
        initAccepted();
        simReady(true);
        GameSdk.getInstance().login(activity);
        waitForEvent("login 9020");
        List<Object> answer = new ArrayList<>();
        // Saves a real-name record for the new account directly through GameAccountStateRequest,
        // with a name and the given ID number.
        GameAccountStateRequest.certSave(activity, user.getOpenId(), "张三", idNumber, "1", new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object bean) {
                answer.add(bean);
            }

            @Override
            public void onReqFailed(String error) {
                answer.add(error);
            }
        });
        // Waits for either answer; whether the save succeeded is not asserted.
        waitUntil(() -> !answer.isEmpty());
    }

    /** Pays 600 cents and answers the WebView of the pay dialog that opens. */
    private WebView payPage() {
        GameSdk.getInstance().pay(activity, payData(), role());
        return view(waitForDialog("game_view_pay_web"), "game_view_pay_web");
    }

    private static GamePayData payData() {
        GamePayData data = new GamePayData();
        data.setMoney("600");
        data.setAppName("测试游戏");
        data.setGoodsName("60钻石");
        // The extension is sent URL-encoded as body, so "role=7&vip" appears as role%3D7%26vip.
        data.setExtension("role=7&vip");
        return data;
    }

    private static GameRoleData role() {
        GameRoleData role = new GameRoleData();
        role.setType(9041);
        role.setServerName("一区");
        role.setServerId("1");
        role.setRoleName("勇者");
        role.setRoleId("7");
        role.setRoleLv("10");
        return role;
    }

    /** The paths the server was asked for since request number from. */
    private List<String> paths(int from) {
        // Streams the subList view while holding a lock on the list itself, and collects a copy
        // before the lock is released.
        synchronized (server.requests) {
            // The second space-separated field, cut at '?', is the path: a line "GET
            // /role/create?a=1 HTTP/1.1" gives "/role/create".
            return server.requests.subList(from, server.requests.size()).stream()
                    .map(line -> line.split(" ")[1].split("\\?")[0]).collect(Collectors.toList());
        }
    }
}
