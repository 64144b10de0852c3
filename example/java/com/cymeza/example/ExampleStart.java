/*
 * Runs the example game end to end under Robolectric. It starts GameServer and points the
 * gamehub.server property at it, builds the activity, accepts the terms, logs in, fills in the
 * real-name form, waits for a callback, then opens the user centre and logs out. Every step is
 * paced by idle(), which sleeps real time and then advances the main looper by the same span, so
 * both background requests and posted UI work move forward. The server is stopped in finally, even
 * when a step throws.
 */
package com.cymeza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the example game under Robolectric (the host here) against the stand-in server on a
 * loopback port, and prints what the screen shows and each callback:
 * mvn -q test -Dtest=ExampleStart -Dsurefire.failIfNoSpecifiedTests=false -Dquiet.tests=false [-Dexample.port=18080]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        // The port falls back to 0 when example.port is unset. The URL below is built from
        // server.port(), not from the requested number.
        GameServer server = new GameServer(Integer.getInteger("example.port", 0)).start();
        System.setProperty("gamehub.server", "http://127.0.0.1:" + server.port());
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            // setup() runs the activity through create, start and resume, so the dialog the module
            // showed during its start is now the latest one.
            Dialog terms = ShadowDialog.getLatestDialog();
            print("consent", terms);
            click(terms, "game_terms_btn_ok");

            game.module.login();
            // Polls for up to 10 seconds for the next dialog after the terms dialog. The login
            // dialog itself is skipped, as waitForDialog explains.
            Dialog authentication = waitForDialog(terms, 10_000);
            print("after one-key login", authentication);
            ((EditText) view(authentication, "game_authentication_input_name")).setText("张三");
            ((EditText) view(authentication, "game_authentication_input_id_number")).setText("110101199001011234");
            click(authentication, "game_authentication_ok");
            // Waits up to 200 × 50 ms = 10 s for the first entry in game.callbacks, and stops as
            // soon as one arrives.
            for (int i = 0; i < 200 && game.callbacks.isEmpty(); i++) {
                idle(50);
            }

            // the float button opens the user centre, whose 退出登录 logs the player out
            ViewGroup content = game.findViewById(android.R.id.content);
            // Waits up to 10 s for the content view's first child, then one more second, so it is
            // laid out and clickable before performClick.
            for (int i = 0; i < 200 && content.getChildCount() == 0; i++) {
                idle(50);
            }
            idle(1000);
            content.getChildAt(0).performClick();
            Dialog centre = ShadowDialog.getLatestDialog();
            print("user centre", centre);
            click(centre, "game_float_logout");
        } finally {
            server.stop();
        }
    }

    /**
     * Thread.sleep lets network threads run in real time. idleFor then runs the main-looper tasks
     * and timers due within the same span.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a showing dialog other than the given one, passing the login dialog's countdown. */
    private static Dialog waitForDialog(Dialog previous, long millis) throws InterruptedException {
        // A 10_000 ms budget gives 200 polls of 50 ms each.
        for (long waited = 0; waited < millis; waited += 50) {
            idle(50);
            Dialog latest = ShadowDialog.getLatestDialog();
            // A dialog qualifies only if it is a different object, is showing, and has no
            // game_login_account view. For example, with terms, then login, then authentication
            // shown, the first two are skipped.
            if (latest != previous && latest.isShowing() && latest.findViewById(
                    GameGetIDUtils.getId(latest.getContext(), "game_login_account")) == null) {
                return latest;
            }
        }
        throw new AssertionError("no dialog appeared");
    }

    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(GameGetIDUtils.getId(dialog.getContext(), id));
    }

    /**
     * Idles one second before the click, so the dialog's pending work has run, and 50 ms after, so
     * the work the click posts runs too.
     */
    private static void click(Dialog dialog, String id) throws InterruptedException {
        idle(1000);
        view(dialog, id).performClick();
        idle(50);
    }

    private static void print(String title, Dialog dialog) {
        System.out.println("[screen] " + title + ":");
        print(dialog.getWindow().getDecorView());
    }

    /**
     * Walks the visible view tree depth first. A hidden or gone view prunes its whole subtree. A
     * TextView, which includes buttons and edit fields, prints its text, or its hint in
     * parentheses when empty, with newlines flattened to spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("[screen]   " + view.getClass().getSimpleName() + ": " + shown.replace("\n", " "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
