package com.cymeza.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameSdk;
import com.cymeza.game.sdk.external.GameUserData;
import com.cymeza.game.sdk.external.HubAction;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.server.GameServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK as a game does, under Robolectric, against the stand-in server started in-process
 * on a loopback port (gamehub.server points GameUrls at it before GameUrls loads).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final GameServer server = new GameServer(0).start();
    /** An address where nothing listens: a request URL set to it fails, as on a network error. */
    protected static final String UNANSWERED = "http://127.0.0.1:1/";

    static {
        System.setProperty("gamehub.server", "http://127.0.0.1:" + server.port());
    }

    protected Activity activity;
    /** What the game heard, e.g. "init 9002", "login 9020", "pay 9031 orderId", "logout". */
    protected final List<String> events = new ArrayList<>();
    protected GameUserData user;

    @Before
    public void startGame() {
        server.realNameRequired = false;
        server.compulsory = true;
        server.floatOn = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdk.getInstance().setSdkListener(new HubAction() {
            @Override
            public void onInit(int code) {
                events.add("init " + code);
            }

            @Override
            public void onLogin(int code, GameUserData gameUserData) {
                user = gameUserData;
                events.add("login " + code);
            }

            @Override
            public void onPay(int code, String orderId) {
                events.add("pay " + code + " " + orderId);
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        });
    }

    /** init as on a second start: the consent was given before. */
    protected void initAccepted() {
        GameSpUtils.put(GamePlatformData.save_phone_data, activity, "terms", true);
        GameSdk.getInstance().init(activity, 9001);
    }

    protected void simReady(boolean ready) {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(
                ready ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
    }

    /** Runs the UI thread and lets the clock pass, as the user waits. */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the requests to the server finish until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(20);
        }
        fail("timed out; events " + events + ", toast " + ShadowToast.getTextOfLatestToast());
    }

    protected void waitForEvent(String event) {
        waitUntil(() -> events.contains(event));
    }

    /** The latest shown dialog once it is showing and has a view with this id. */
    protected Dialog waitForDialog(String id) {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id(id)) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    protected int id(String name) {
        return GameGetIDUtils.getId(activity, name);
    }

    protected String string(String name) {
        return activity.getString(GameGetIDUtils.getStringId(activity, name));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Dialog dialog, String id) {
        return (T) dialog.findViewById(id(id));
    }

    protected void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    /** A tap after a pause, so FastClick lets it through. */
    protected void click(Dialog dialog, String id) {
        idle(600);
        view(dialog, id).performClick();
    }

    protected void assertToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** How many requests the server got whose line holds every part. */
    protected static long count(String... parts) {
        synchronized (server.requests) {
            return server.requests.stream().filter(line -> Arrays.stream(parts).allMatch(line::contains)).count();
        }
    }

    protected void waitForRequest(String... parts) {
        waitUntil(() -> count(parts) > 0);
    }

    /** The server's own pay step for the order; answers where it sends the page (redirects not followed). */
    protected String serverPays(String orderId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                    + "/appp/pay?orderid=" + Uri.encode(orderId)).openConnection();
            connection.setInstanceFollowRedirects(false);
            assertEquals(302, connection.getResponseCode());
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            assertEquals("srttgamepay://payresult/1", location);
            return location;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected String fastLogin(String key) {
        return (String) GameSpUtils.get(GamePlatformData.save_account_fast, activity, key, "");
    }

    /** Signs up name/password on the server through the program's register request. */
    protected void register(String name, String password) {
        List<Object> answer = new ArrayList<>();
        com.cymeza.game.sdk.utils.request.GameLoginRequest.register(activity, name, password, "",
                new com.cymeza.game.sdk.callback.GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object bean) {
                        answer.add(bean);
                    }

                    @Override
                    public void onReqFailed(String error) {
                        answer.add(error);
                    }
                });
        waitUntil(() -> !answer.isEmpty());
    }
}
