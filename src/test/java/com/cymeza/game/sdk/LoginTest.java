/*
 * Covers the login entry points. With a SIM ready, one-key login reports login 9020 at once and
 * keeps its token for fast login; without one, HomeDialog opens and nothing is reported. A saved
 * account makes the one-key page's return button open the switch-account dialog. The agreement
 * links on the phone and visitor dialogs open GameUrls pages.
 */
package com.cymeza.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameSdk;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Test;

import java.util.List;

public class LoginTest extends SdkTestBase {

    @Test
    public void oneKeyLoginWithSimLogsIn() {
        initAccepted();
        simReady(true);
        GameSdk.getInstance().login(activity);
        waitForEvent("login 9020");
        // The one-key account's name arrives as eleven asterisks, and its token equals the one
        // stored for fast login.
        assertEquals("***********", user.getName());
        assertFalse(user.getOpenId().isEmpty());
        assertEquals(fastLogin("token"), user.getToken());
        assertEquals(string("game_login_ok"), user.getMsg());
    }

    @Test
    public void oneKeyLoginWithoutSimOpensHome() {
        initAccepted();
        simReady(false);
        GameSdk.getInstance().login(activity);
        assertTrue(waitForDialog("game_home_visitors").isShowing());
        // Only the init event is recorded, so no login was reported.
        assertEquals(List.of("init 9002"), events);
    }

    @Test
    public void oneKeyPageOffersTheSavedAccounts() {
        initAccepted();
        simReady(true);
        // Saves one account before login, so the switch-account dialog has an entry to offer.
        GameSpUtils.put(GamePlatformData.save_account, activity, "老玩家", "openId-1");
        GameSdk.getInstance().login(activity);
        // The one-key helper instance is fetched to reach its auth page view and the return button
        // on it.
        PhoneNumberAuthHelper page = PhoneNumberAuthHelper.getInstance(activity, null);
        page.getAuthPageView().findViewById(id("game_title_btn_return")).performClick();
        assertTrue(waitForDialog("game_switch_account_other").isShowing());
        // The auth page is gone once the switch-account dialog shows.
        assertNull(page.getAuthPageView());
    }

    @Test
    public void loginAgreementLinksOpenTheAgreements() {
        initAccepted();
        simReady(false);
        GameSdk.getInstance().login(activity);
        click(waitForDialog("game_home_phone"), "game_home_phone");
        Dialog phone = waitForDialog("game_get_verification_code");
        checkLinks(phone);
        // The quick-login button on the phone dialog opens the visitor dialog, which carries the
        // same links.
        click(phone, "game_login_quick");
        checkLinks(waitForDialog("game_visitors_login_fast"));
    }

    private void checkLinks(Dialog dialog) {
        TextView terms = view(dialog, "game_view_terms_text");
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // These links use GameUrls, while the init terms dialog uses the constants on TermsDialog.
        String[] urls = {GameUrls.USER_AGREEMENT, GameUrls.PRIVACY_AGREEMENT};
        String[] titles = {string("game_terms_user_agreement"), string("game_terms_privacy_agreement")};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            idle(600);
            links[i].onClick(terms);
            WebView web = view(waitForDialog("game_web"), "game_web");
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
    }
}
