/*
 * Checks SDK init. The first init shows the terms dialog and reports nothing until OK is clicked;
 * OK inits once, starts the permission activity and is remembered. A later init on another
 * activity then reports at once without a new dialog. The agreement links in the terms text open
 * their pages in a web dialog.
 */
package com.cymeza.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymeza.game.sdk.activity.GamePermissionActivity;
import com.cymeza.game.sdk.dialog.TermsDialog;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class InitTest extends SdkTestBase {

    @Test
    public void consentOkInitsAndIsRemembered() {
        GameSdk.getInstance().init(activity, 9001);
        Dialog terms = waitForDialog("game_terms_btn_ok");
        // No init event before the terms are accepted, though the app id is already set.
        assertTrue(events.isEmpty());
        assertEquals("10001", GamePlatformData.APP_ID);

        click(terms, "game_terms_btn_ok");
        // A second click on the same button must still yield a single init event.
        view(terms, "game_terms_btn_ok").performClick();
        assertEquals("a double tap inits once", List.of("init 9002"), events);
        assertFalse(terms.isShowing());
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePermissionActivity.class.getName(), permission.getComponent().getClassName());
        // The permission activity is started with these three permissions, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, permission.getStringArrayExtra("permissions"));

        Activity nextStart = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdk.getInstance().init(nextStart, 9000);
        assertEquals(List.of("init 9002", "init 9002"), events);
        // The latest dialog is still the first terms dialog, so accepted consent is not asked for
        // again.
        assertSame(terms, ShadowDialog.getLatestDialog());
        assertTrue(GamePlatformData.direction);
    }

    @Test
    public void consentLinksOpenTheAgreements() {
        GameSdk.getInstance().init(activity, 9001);
        Dialog terms = waitForDialog("game_terms_btn_ok");
        TextView msg = view(terms, "game_terms_text_msg");
        Spanned text = (Spanned) msg.getText();
        // The first span must cover the user agreement title and the second the privacy agreement
        // title, each opening the matching TermsDialog URL.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] urls = {TermsDialog.USER_AGREEMENT, TermsDialog.PRIVACY_AGREEMENT};
        String[] titles = {string("game_terms_user_agreement"), string("game_terms_privacy_agreement")};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            idle(600);
            links[i].onClick(msg);
            WebView web = view(waitForDialog("game_web"), "game_web");
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
    }
}
