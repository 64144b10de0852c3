/*
 * Exercises what happens around a logged-in session. This covers lifecycle calls and role reports
 * reaching the server, and the floating user-centre button and its web dialog: file choosers, GM
 * picture upload, head-image change and logout. It also covers the terms page and the update
 * check. login() performs a one-key login and returns the openId. Most checks count server request
 * lines or look for messages under the "GameSdk" log tag. Picker results are fed back through
 * sdk.onActivityResult with the request code each picker was started with: 9090 for a GM picture,
 * 9091 for a head image and 9092 for the page's chooser.
 */
package com.cymeza.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymeza.game.sdk.activity.GameTermsActivity;
import com.cymeza.game.sdk.dialog.login.ContactGMDialog;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameRoleData;
import com.cymeza.game.sdk.external.GameSdk;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.external.HubApi;
import com.cymeza.game.sdk.utils.GamePhoneData;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.TermsUtils;
import com.cymeza.game.sdk.view.gameFloat.FloatDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SessionTest extends SdkTestBase {
    /**
     * The SDK is a singleton, so static state such as ContactGMDialog's role fields carries over
     * between calls.
     */
    private final HubApi sdk = GameSdk.getInstance();

    @Test
    public void reportsAndPlayTimeReachTheServer() {
        initAccepted();
        // The device id marks play-time requests made before any account exists.
        String device = "deviceId=" + GamePhoneData.getDeviceUin(activity);
        // Lifecycle calls before login send no play time; the login itself sends the single
        // loginTime keyed by device, and no logoutTime.
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onDestroy(activity);
        String openId = "openId=" + login();
        waitForRequest("/account/loginTime ", openId);
        assertEquals("only the login's own play-time start", 1, count("/account/loginTime ", device));
        assertEquals(0, count("/account/logoutTime ", device));

        sdk.onResume(activity);
        // After login, each resume starts play time again for the account; pause sends exit=false
        // and destroy sends exit=true.
        waitUntil(() -> count("/account/loginTime ", openId) == 2);
        sdk.onPause(activity);
        waitForRequest("/account/logoutTime ", openId, "exit=false");
        sdk.onDestroy(activity);
        waitForRequest("/account/logoutTime ", openId, "exit=true");

        // Type 9040 goes to /role/create and 9041 to /role/login, while 9042 sends no /role/
        // request. Each of these reports still updates the role and server names that
        // ContactGMDialog keeps.
        sdk.report(activity, role(9040, "Ayla", "S1"));
        waitForRequest("/role/create ", openId, "type=9040", "roleName=Ayla", "roleId=id-Ayla", "roleLv=7", "serverName=S1", "serverId=sid-S1");
        assertEquals("Ayla", ContactGMDialog.roleName);
        assertEquals("S1", ContactGMDialog.serverName);
        sdk.report(activity, role(9042, "Bran", "S2"));
        assertEquals("Bran", ContactGMDialog.roleName);
        assertEquals("S2", ContactGMDialog.serverName);
        sdk.report(activity, role(9041, "Cora", "S3"));
        waitForRequest("/role/login ", openId, "type=9041", "roleName=Cora", "serverName=S3");
        assertEquals("Cora", ContactGMDialog.roleName);
        assertEquals("level up is not tracked", 0, count("/role/", openId, "roleName=Bran"));
    }

    @Test
    public void userCentrePicturesAndLogout() throws Exception {
        initAccepted();
        String openId = login();
        ViewGroup content = activity.findViewById(android.R.id.content);
        Dialog centre = openUserCentre(content);
        WebView web = view(centre, "game_float_web");
        // The user centre page URL is GameUrls.url followed by appId, openId and the saved token.
        assertEquals(GameUrls.url + "appId=" + GamePlatformData.APP_ID + "&openId=" + openId + "&token=" + fastLogin("token"),
                shadowOf(web).getLastLoadedUrl());

        // the page's file choosers: a picked picture answers both, a cancel or no picture answers both with null
        List<Object> single = new ArrayList<>();
        List<Uri[]> multiple = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        openChoosers(web, single, multiple);
        // A picked picture reaches both callbacks: the single form gets the Uri, and the multiple
        // form gets a one-element array.
        sdk.onActivityResult(activity, 9092, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Arrays.asList(picked), single);
        assertArrayEquals(new Uri[]{picked}, multiple.get(0));
        openChoosers(web, single, multiple);
        // A cancel answers both callbacks with null and clears FloatDialog's static callbacks, so
        // a later result cannot reach stale ones.
        sdk.onActivityResult(activity, 9092, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(picked, null), single);
        assertNull(multiple.get(1));
        assertNull(FloatDialog.sUploadMessage);
        assertNull(FloatDialog.mUploadMessage);
        openChoosers(web, single, multiple);
        // An OK result without data is treated like a cancel.
        sdk.onActivityResult(activity, 9092, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(picked, null, null), single);
        assertNull(multiple.get(2));
        assertNull(FloatDialog.sUploadMessage);
        assertNull(FloatDialog.mUploadMessage);

        // a GM picture picked from 联系客服 goes out with the reported role
        File picture = File.createTempFile("gm-picture", ".png");
        picture.deleteOnExit();
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4, 5});
        Intent pictureResult = new Intent().setData(Uri.fromFile(picture));
        // This report sets the role and server names that the GM upload carries.
        sdk.report(activity, role(0, "Dana", "S4"));
        click(centre, "game_float_contact_gm");
        assertPicker(9090);
        sdk.onActivityResult(activity, 9090, Activity.RESULT_OK, pictureResult);
        assertToast("图片上传成功");
        // The upload is a multipart POST with appId, openId, roleName and serverName in the query.
        assertEquals(1, count("POST /fire-service/gmcc/image?appId=" + GamePlatformData.APP_ID + "&openId=" + openId
                + "&roleName=Dana&serverName=S4 [multipart"));

        // a head image picked from 更换头像 is saved, set on the account, and the page reloads
        click(centre, "game_float_head_image");
        assertPicker(9091);
        sdk.onActivityResult(activity, 9091, Activity.RESULT_OK, pictureResult);
        // A progress dialog shows during the head-image steps and closes once the page has
        // reloaded.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(() -> shadowOf(web).getReloadInvocations() == 1);
        assertFalse(progress.isShowing());
        // The change takes three requests: save the image, read the user info, then update it with
        // uid=1 and a headImage under the server's /images/ path.
        assertEquals(1, count("/fire-login/api/account/saveHeadImage?appId=" + GamePlatformData.APP_ID + "&openId=" + openId + " [multipart"));
        assertEquals(1, count("POST /fire-login/api/account/getUserInfo ", "openId=" + openId));
        assertEquals(1, count("POST /fire-login/api/account/updateUserInfo ", "openId=" + openId, "uid=1",
                "headImage=" + Uri.encode("http://127.0.0.1:" + server.port() + "/images/")));

        // Terms are set first so the test can show that logout resets them.
        TermsUtils.setTerms(activity, true);
        sdk.logout(activity);
        assertTrue(GameSpUtils.isEmpty(GamePlatformData.save_account_fast, activity));
        assertFalse(TermsUtils.getTerms(activity));
        // Logout removes the float button, closes the centre and sends a final logoutTime with
        // exit=true.
        assertEquals(0, content.getChildCount());
        assertFalse(centre.isShowing());
        waitForRequest("/account/logoutTime ", "openId=" + openId, "exit=true");

        // With the float turned off on the server, the next login logs that and adds no button.
        server.floatOn = false;
        login();
        waitUntil(() -> logged("悬浮球-关闭"));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void userCentreLogoutTellsTheGameAndTheNextLoginIsOneKey() {
        initAccepted();
        String openId = login();
        ViewGroup content = activity.findViewById(android.R.id.content);
        Dialog centre = openUserCentre(content);
        click(centre, "game_float_logout");
        waitForEvent("logout");
        waitForRequest("/account/logoutTime ", "openId=" + openId, "exit=true");
        assertTrue(GameSpUtils.isEmpty(GamePlatformData.save_account_fast, activity));
        assertEquals(0, content.getChildCount());
        assertFalse(centre.isShowing());

        // After a logout from the user centre the session is gone, so the next login uses one-key
        // and never token login.
        long oneKey = count("/aliOneKeyLogin"), token = count("/tokenlogin");
        login();
        assertEquals(oneKey + 1, count("/aliOneKeyLogin"));
        assertEquals(token, count("/tokenlogin"));
    }

    @Test
    public void failedHeadImageUploadIsToasted() {
        initAccepted();
        File missing = new File(activity.getCacheDir(), "none.png");
        // A missing file still shows the progress dialog, which closes with a toast naming the
        // path.
        sdk.onActivityResult(activity, 9091, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertToast("文件不存在：" + missing.getPath());
        assertFalse(progress.isShowing());
    }

    @Test
    public void termsPageLoadsItsUrlAndUpdateCheckAnswers() {
        // The terms page loads whatever URL arrives in the "url" extra.
        Intent intent = new Intent(activity, GameTermsActivity.class).putExtra("url", GameUrls.PRIVACY_AGREEMENT);
        GameTermsActivity terms = Robolectric.buildActivity(GameTermsActivity.class, intent).setup().get();
        WebView web = terms.findViewById(id("game_web"));
        assertEquals(GameUrls.PRIVACY_AGREEMENT, shadowOf(web).getLastLoadedUrl());

        initAccepted();
        sdk.updateGame(activity);
        waitUntil(() -> logged("taptap 更新检查：当前已是最新版本"));
    }

    private String login() {
        // Events are cleared so waitForEvent waits for this login's event, not an earlier one.
        events.clear();
        simReady(true);
        sdk.login(activity);
        waitForEvent("login 9020");
        return user.getOpenId();
    }

    /** Taps the float button that login put on the game's screen. */
    private Dialog openUserCentre(ViewGroup content) {
        // Login adds exactly one child to the content view, the float button.
        waitUntil(() -> content.getChildCount() == 1);
        TextView button = (TextView) content.getChildAt(0);
        assertEquals(string("game_float_user_centre"), button.getText().toString());
        // The same pause that click() uses, so FastClick accepts the tap.
        idle(600);
        button.performClick();
        return waitForDialog("game_float_web");
    }

    /** Both chooser forms of FloatDialog's WebChromeClient, each starting the picture picker. */
    private void openChoosers(WebView web, List<Object> single, List<Uri[]> multiple) throws Exception {
        // The older openFileChooser form is looked up by reflection on the runtime class and
        // called directly. Each form must start picker 9092, and onShowFileChooser must return
        // true to show it took the callback.
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        ValueCallback<Uri> one = single::add;
        java.lang.reflect.Method old = client.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        old.setAccessible(true);
        old.invoke(client, one, "image/*", "");
        assertPicker(9092);
        assertTrue(client.onShowFileChooser(web, multiple::add, null));
        assertPicker(9092);
    }

    private void assertPicker(int requestCode) {
        // Each check consumes the next activity started for a result, so expected pickers must be
        // checked once each, in order.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
    }

    private static GameRoleData role(int type, String name, String serverName) {
        // roleId and serverId are derived from the names, which is why the report requests carry
        // "id-Ayla" and "sid-S1".
        GameRoleData role = new GameRoleData();
        role.setType(type);
        role.setRoleName(name);
        role.setRoleId("id-" + name);
        role.setRoleLv("7");
        role.setServerName(serverName);
        role.setServerId("sid-" + serverName);
        return role;
    }

    private static boolean logged(String message) {
        // Matches the whole message exactly, and only among logs tagged "GameSdk".
        return ShadowLog.getLogsForTag("GameSdk").stream().anyMatch(log -> message.equals(log.msg));
    }
}
