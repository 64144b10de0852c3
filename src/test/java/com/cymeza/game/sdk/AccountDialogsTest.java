/*
 * Drives the SDK's account dialogs end to end on top of SdkTestBase. Each test starts from
 * HomeDialog, where one-key login is skipped because the SIM is reported not ready, then clicks
 * and types through the dialogs by view id. It checks the recorded game events, the user the game
 * received, the fake server's request log and the values kept in GameSpUtils. home() initialises
 * and opens HomeDialog; otherLogin and enterCode fill the account/password and code forms;
 * homeAgain logs out so the next login shows HomeDialog again. Account names come from fresh(), so
 * tests sharing the server never register the same account.
 */
package com.cymeza.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameSdk;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.utils.GameSpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The account screens reached from HomeDialog (no SIM), each job through to the game's 9020. */
public class AccountDialogsTest extends SdkTestBase {
    /**
     * Seeded from the clock so values differ between runs; it is static, so every fresh() call in
     * the class advances the same counter.
     */
    private static long serial = System.nanoTime() / 1000;

    /** Eleven digits no other test uses: a phone number, or a name's tail. */
    private static String fresh() {
        // Keeps nine digits of the pre-incremented counter behind "13": serial 123456789012
        // becomes 123456789013, 123456789013 % 1000000000 = 456789013, giving "13456789013",
        // always eleven characters.
        return String.format("13%09d", ++serial % 1_000_000_000L);
    }

    /** The game starts, asks to log in, and gets HomeDialog (SIM not ready). */
    private Dialog home() {
        // Consent is given first so login can run; the SIM is then reported not ready, so login
        // opens HomeDialog instead of one-key login.
        initAccepted();
        simReady(false);
        GameSdk.getInstance().login(activity);
        return waitForDialog("game_home_visitors");
    }

    /** The game logs out and asks to log in again: HomeDialog, as the fast login was cleared. */
    private Dialog homeAgain() {
        GameSdk.getInstance().logout(activity);
        GameSdk.getInstance().login(activity);
        return waitForDialog("game_home_visitors");
    }

    /** Past the 2 s countdowns, letting any request they start come back. */
    private void settle() {
        // Each of the 40 rounds runs idle(100) and then sleeps 15 ms of real time, 600 ms in all,
        // so answers arriving on other threads get their callbacks posted before the next idle.
        for (int i = 0; i < 40; i++) {
            idle(100);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test at once instead of silently cutting the wait
                // short.
                throw new AssertionError(e);
            }
        }
        idle(100);
    }

    private void waitForLogins(int count) {
        // The condition compares for equality, so it holds only at exactly count login events; an
        // extra duplicate login keeps it false.
        waitUntil(() -> Collections.frequency(events, "login 9020") == count);
    }

    /**
     * Returns the account dialog so a caller can check that it closed after the login, or type
     * into it again.
     */
    private Dialog otherLogin(Dialog home, String name, String password) {
        click(home, "game_home_other");
        Dialog other = waitForDialog("game_other_login");
        type(other, "game_other_login_etx_input_account", name);
        type(other, "game_other_login_etx_input_password", password);
        click(other, "game_other_login");
        return other;
    }

    /** Types the address, asks for a code, types the code the server sent and confirms. */
    private void enterCode(Dialog dialog, String[] ids, String address) {
        // ids must be in the order address field, get-code button, code field, confirm button, as
        // the PHONE, EMAIL and FIND arrays list them.
        type(dialog, ids[0], address);
        click(dialog, ids[1]);
        // The code is read back from the fake server, so the wait is for the server to have issued
        // one for this address.
        waitUntil(() -> server.smsCode(address) != null);
        type(dialog, ids[2], server.smsCode(address));
        click(dialog, ids[3]);
    }

    private Dialog setLoginPassword(String password) {
        // Waits for the password dialog that follows a new phone, email or account name, types the
        // password and confirms it.
        Dialog set = waitForDialog("game_set_login_password_ok");
        type(set, "game_ext_input_login_password", password);
        click(set, "game_set_login_password_ok");
        return set;
    }

    private Object stored(String file, String key) {
        // A missing key reads back as "", so an absent entry fails an equality check instead of
        // throwing.
        return GameSpUtils.get(file, activity, key, "");
    }

    /**
     * View ids for each code form, in the index order enterCode uses.
     */
    private static final String[] PHONE = {"game_ext_input_account", "game_get_verification_code",
            "game_ext_input_verify", "game_phone_login_ok"};
    private static final String[] EMAIL = {"game_email_login_input_email", "game_email_login_get_code",
            "game_email_login_input_code", "game_email_login_ok"};
    private static final String[] FIND = {"game_find_password_input_phone", "game_find_password_get_code",
            "game_find_password_input_code", "game_find_password_ok"};

    @Test
    public void visitorFastLoginUsesTheVisitorNickname() {
        click(home(), "game_home_visitors");
        Dialog visitor = waitForDialog("game_visitors_login_fast");
        TextView name = view(visitor, "game_visitors_login_name");
        // The name view shows a fixed prefix and then the nickname once it arrives, so the wait is
        // for text longer than the prefix alone.
        String prefix = string("game_visitors_name");
        waitUntil(() -> name.getText().length() > prefix.length());
        String nickname = name.getText().toString().substring(prefix.length());
        assertTrue(nickname, nickname.startsWith("游客"));

        // The terms box is ticked first; unticked, the dialog only toasts game_terms_select, as
        // inputMistakesAreToastedAndLogNobodyIn shows.
        click(visitor, "game_view_terms_btn");
        click(visitor, "game_visitors_login_fast");
        waitForEvent("login 9020");
        assertEquals(nickname, user.getName());
        // The visitor is remembered as a saved account keyed by the nickname, with the openId as
        // the value.
        assertEquals(user.getOpenId(), stored(GamePlatformData.save_account, nickname));
        assertFalse(visitor.isShowing());
    }

    @Test
    public void phoneCodeRegistersANewNumberAndLogsInAKnownOne() {
        String phone = fresh();
        click(home(), "game_home_phone");
        Dialog dialog = waitForDialog("game_phone_login_ok");
        click(dialog, "game_view_terms_btn");
        // A number the server doesn't know gets the set-password dialog after the code, and the
        // registration request carries the number as account.
        enterCode(dialog, PHONE, phone);
        setLoginPassword("secret1");
        waitForLogins(1);
        assertEquals(phone, user.getName());
        assertTrue(count("/account/register", "account=" + phone) > 0);
        assertFalse(dialog.isShowing());

        String known = fresh();
        // This number is registered beforehand, so after the code it logs in through
        // /account/smslogin without any password dialog.
        register(known, "known12");
        click(homeAgain(), "game_home_phone");
        dialog = waitForDialog("game_phone_login_ok");
        click(dialog, "game_view_terms_btn");
        enterCode(dialog, PHONE, known);
        waitForLogins(2);
        assertEquals(known, user.getName());
        assertTrue(count("/account/smslogin", "phone=" + known) > 0);
    }

    @Test
    public void accountAndPasswordLogsInAndRemembersTheAccount() {
        String name = "a" + fresh();
        register(name, "pass123");
        Dialog home = home();
        Dialog other = otherLogin(home, name, "pass123");
        waitForEvent("login 9020");
        assertEquals(name, user.getName());
        assertEquals(user.getOpenId(), stored(GamePlatformData.save_account, name));
        // Two maps are kept, account name to openId and openId to token, and the fast-login record
        // holds the same name and openId for the next start.
        assertEquals(user.getToken(), stored(GamePlatformData.save_account_token, user.getOpenId()));
        assertEquals(name, fastLogin("name"));
        assertEquals(user.getOpenId(), fastLogin("openId"));
        assertFalse(other.isShowing());
        assertFalse(home.isShowing());
    }

    @Test
    public void registerLinkSignsUpAndLogsIn() {
        String name = "r" + fresh();
        Dialog home = home();
        click(home, "game_home_other");
        Dialog other = waitForDialog("game_other_login");
        click(other, "game_other_login_register");
        Dialog register = waitForDialog("game_register_account_next");
        type(register, "game_register_account_input_account", name);
        click(register, "game_register_account_next");
        // The register dialog closes as soon as Next is clicked, before any password is set; the
        // password dialog then finishes the sign-up.
        assertFalse(register.isShowing());
        Dialog set = setLoginPassword("newpass1");
        waitForEvent("login 9020");
        assertEquals(name, user.getName());
        assertFalse(home.isShowing() || other.isShowing() || set.isShowing());
        // The register form is expected to end with an empty code field after the password.
        String form = "account=" + name + "&password=newpass1&code=";
        // Copies the request log before streaming it, since requests answered on other threads may
        // still be appended.
        assertTrue(List.copyOf(server.requests).stream().anyMatch(r -> r.contains("/account/register") && r.endsWith(form)));
    }

    @Test
    public void findPasswordResetsItAndTheNewOneLogsIn() {
        String phone = fresh();
        register(phone, "oldpass1");
        click(home(), "game_home_other");
        Dialog other = waitForDialog("game_other_login");
        click(other, "game_other_login_find_password");
        Dialog find = waitForDialog("game_find_password_ok");
        // The find dialog takes the phone number and its code; the new-password dialog follows.
        enterCode(find, FIND, phone);
        Dialog set = waitForDialog("game_set_password_ok");
        type(set, "game_ext_input_new_password", "newpass2");
        type(set, "game_ext_input_new_password_again", "newpass2");
        click(set, "game_set_password_ok");
        assertToast("密码修改成功");
        // Both reset dialogs close but the account dialog stays open, so the same dialog is reused
        // to log in with the new password.
        assertFalse(set.isShowing());
        assertFalse(find.isShowing());

        type(other, "game_other_login_etx_input_account", phone);
        type(other, "game_other_login_etx_input_password", "newpass2");
        click(other, "game_other_login");
        waitForEvent("login 9020");
        assertEquals(phone, user.getName());
    }

    @Test
    public void emailCodeRegistersANewAddressAndLogsInAKnownOne() {
        String email = "e" + fresh() + "@mail.example";
        Dialog home = home();
        click(home, "game_home_email");
        Dialog dialog = waitForDialog("game_email_login_ok");
        enterCode(dialog, EMAIL, email);
        setLoginPassword("mailpw1");
        waitForLogins(1);
        assertEquals(email, user.getName());
        assertFalse(dialog.isShowing());
        assertFalse(home.isShowing());

        String known = "k" + fresh() + "@mail.example";
        register(known, "mailpw2");
        click(homeAgain(), "game_home_email");
        dialog = waitForDialog("game_email_login_ok");
        enterCode(dialog, EMAIL, known);
        waitForLogins(2);
        assertEquals(known, user.getName());
        // The form is URL-encoded, so the '@' in the address is matched as %40.
        assertTrue(count("/account/emaillogin", "email=" + known.replace("@", "%40")) > 0);
    }

    @Test
    public void switchAccountPicksASavedOneAndTheSwitchButtonStopsTheFastLogin() {
        String first = "s" + fresh();
        String second = "t" + fresh();
        register(first, "first12");
        register(second, "second1");
        // Logging in first saves the account and its fast-login record for the next login() call.
        otherLogin(home(), first, "first12");
        waitForLogins(1);
        String firstOpenId = user.getOpenId();

        // Next start: the fast login shows the account for 2 s; switching drops it for HomeDialog.
        GameSdk.getInstance().login(activity);
        Dialog login = waitForDialog("game_login_switch_account");
        assertEquals(first, ((TextView) view(login, "game_login_account")).getText().toString());
        click(login, "game_login_switch_account");
        Dialog home = waitForDialog("game_home_visitors");
        assertFalse(login.isShowing());
        // Switching clears the fast-login record, so the pending countdown has no account left to
        // log in with.
        assertTrue(GameSpUtils.isEmpty(GamePlatformData.save_account_fast, activity));
        // settle() outlasts that countdown; the count staying at 1 shows that no login happened
        // behind HomeDialog.
        settle();
        assertEquals(1, Collections.frequency(events, "login 9020"));

        otherLogin(home, second, "second1");
        waitForLogins(2);
        assertEquals(second, user.getName());

        home = homeAgain();
        View back = view(home, "game_title_btn_return");
        // With saved accounts the return button is visible and opens the saved-account list, which
        // holds both first and second because each logged in once.
        assertEquals(View.VISIBLE, back.getVisibility());
        click(home, "game_title_btn_return");
        Dialog switcher = waitForDialog("game_switch_account_list");
        ViewGroup list = view(switcher, "game_switch_account_list");
        assertEquals(2, list.getChildCount());
        // pick stays null unless an item's text equals first, and performClick would then throw.
        TextView pick = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i);
            if (first.equals(item.getText().toString())) {
                pick = item;
            }
        }
        // Lets 600 of idle time pass before the click, as the agreement-link tests also do before
        // each click.
        idle(600);
        pick.performClick();
        waitForLogins(3);
        assertEquals(first, user.getName());
        // Picking a saved account logs it in again with the openId it had before.
        assertEquals(firstOpenId, user.getOpenId());
        assertFalse(switcher.isShowing());
    }

    @Test
    public void perfectedVisitorAccountLogsInWithItsPassword() {
        String name = "p" + fresh();
        click(home(), "game_home_visitors");
        Dialog visitor = waitForDialog("game_visitors_login_perfect");
        TextView nickname = view(visitor, "game_visitors_login_name");
        waitUntil(() -> nickname.getText().toString().contains("游客"));
        click(visitor, "game_view_terms_btn");
        // The perfect button leads to the form that binds an account name and password to the
        // visitor.
        click(visitor, "game_visitors_login_perfect");
        Dialog perfect = waitForDialog("game_perfect_account_ok");
        type(perfect, "game_perfect_account_input_account", name);
        type(perfect, "game_perfect_account_input_password", "bound12");
        click(perfect, "game_perfect_account_ok");
        waitForLogins(1);
        assertEquals(name, user.getName());
        String openId = user.getOpenId();
        assertFalse(visitor.isShowing());

        // A later password login with the bound name returns the visitor's openId, so binding kept
        // the same account.
        otherLogin(homeAgain(), name, "bound12");
        waitForLogins(2);
        assertEquals(name, user.getName());
        assertEquals(openId, user.getOpenId());
    }

    /** Clicks and expects exactly this toast, shown at once by the dialog itself. */
    private void mistake(Dialog dialog, String clickId, String toastName) {
        // Clearing earlier toasts makes the latest toast belong to this click; it is checked right
        // after the click.
        ShadowToast.reset();
        click(dialog, clickId);
        assertEquals(string(toastName), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputMistakesAreToastedAndLogNobodyIn() {
        Dialog home = home();
        click(home, "game_home_phone");
        Dialog phone = waitForDialog("game_phone_login_ok");
        type(phone, "game_ext_input_account", fresh());
        // With the terms unticked, both buttons toast game_terms_select even though a valid number
        // is typed.
        mistake(phone, "game_get_verification_code", "game_terms_select");
        mistake(phone, "game_phone_login_ok", "game_terms_select");
        click(phone, "game_view_terms_btn");
        // After ticking the terms, an empty number and then a number with letters are refused with
        // game_input_phone.
        type(phone, "game_ext_input_account", "");
        mistake(phone, "game_get_verification_code", "game_input_phone");
        mistake(phone, "game_phone_login_ok", "game_input_phone");
        type(phone, "game_ext_input_account", "138abc");
        mistake(phone, "game_get_verification_code", "game_input_phone");
        type(phone, "game_ext_input_account", fresh());
        // A valid number with no code typed gets game_input_verify.
        mistake(phone, "game_phone_login_ok", "game_input_verify");

        // The game_login_account button on the phone dialog leads to the account-and-password
        // dialog.
        click(phone, "game_login_account");
        Dialog other = waitForDialog("game_other_login");
        // An empty account, and then an account without a password, each toast their own message.
        mistake(other, "game_other_login", "game_input_account");
        type(other, "game_other_login_etx_input_account", "someone");
        mistake(other, "game_other_login", "game_input_password");

        click(other, "game_other_login_register");
        Dialog register = waitForDialog("game_register_account_next");
        type(register, "game_register_account_input_account", "r" + fresh());
        click(register, "game_register_account_next");
        Dialog set = waitForDialog("game_set_login_password_ok");
        // Five characters and thirteen characters are both refused with the length toast.
        type(set, "game_ext_input_login_password", "12345");
        mistake(set, "game_set_login_password_ok", "game_input_password_length");
        type(set, "game_ext_input_login_password", "1234567890123");
        mistake(set, "game_set_login_password_ok", "game_input_password_length");
        // Return closes the password dialog without registering.
        click(set, "game_title_btn_return");

        String number = fresh();
        click(other, "game_other_login_find_password");
        Dialog find = waitForDialog("game_find_password_ok");
        // A code is really requested for this number, so the reset dialog opens; mismatched
        // passwords then keep it open.
        enterCode(find, FIND, number);
        Dialog reset = waitForDialog("game_set_password_ok");
        type(reset, "game_ext_input_new_password", "abcdef");
        type(reset, "game_ext_input_new_password_again", "abcdeg");
        mistake(reset, "game_set_password_ok", "game_input_password_equals");
        assertTrue(reset.isShowing());

        settle();
        // Only the init event is recorded, so nobody logged in, and neither the reset nor the
        // five-character registration reached the server.
        assertEquals(List.of("init 9002"), events);
        assertFalse(count("/account/resetpassword", number) > 0);
        assertFalse(count("/account/register", "password=12345&") > 0);
    }

    @Test
    public void serverRefusalsAndFailedRequestsAreToastedAndLogNobodyIn() {
        String phone = fresh();
        click(home(), "game_home_phone");
        Dialog dialog = waitForDialog("game_phone_login_ok");
        click(dialog, "game_view_terms_btn");
        type(dialog, "game_ext_input_account", phone);
        click(dialog, "game_get_verification_code");
        waitUntil(() -> server.smsCode(phone) != null);
        // Types a code that cannot match the one the server sent: 111111 if it sent 000000,
        // otherwise 000000.
        type(dialog, "game_ext_input_verify", server.smsCode(phone).equals("000000") ? "111111" : "000000");
        click(dialog, "game_phone_login_ok");
        assertToast("验证码错误");
        assertTrue(dialog.isShowing());
        // A refused code stops the flow before the account check request is sent.
        assertFalse(count("/account/verifyusernamev1", phone) > 0);

        String name = "w" + fresh();
        register(name, "right12");
        click(dialog, "game_login_account");
        Dialog other = waitForDialog("game_other_login");
        type(other, "game_other_login_etx_input_account", name);
        type(other, "game_other_login_etx_input_password", "wrong12");
        click(other, "game_other_login");
        assertToast("账号或密码错误");

        // The static login address is swapped for UNANSWERED so the request fails, and it is
        // restored in finally so later tests use the real one.
        String address = GameUrls.MOBILE_LOGIN;
        try {
            GameUrls.MOBILE_LOGIN = UNANSWERED;
            type(other, "game_other_login_etx_input_password", "right12");
            ShadowToast.reset();
            click(other, "game_other_login");
            // Waits for whatever toast the failure shows; only that its text is non-empty is
            // checked.
            waitUntil(() -> ShadowToast.shownToastCount() > 0);
            assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        } finally {
            GameUrls.MOBILE_LOGIN = address;
        }
        settle();
        assertTrue(other.isShowing());
        // No dialog opened after the failures, no login event arrived and no fast-login record was
        // saved.
        assertSame(other, ShadowDialog.getLatestDialog());
        assertEquals(List.of("init 9002"), events);
        assertTrue(GameSpUtils.isEmpty(GamePlatformData.save_account_fast, activity));
    }
}
