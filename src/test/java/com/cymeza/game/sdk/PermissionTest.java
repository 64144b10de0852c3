/*
 * Checks the runtime-permission flow that GameSdk.requestPermission starts, under Robolectric.
 * Each request is made from the base activity, and the GamePermissionActivity is then built from
 * the intent the SDK started. The tests drive that activity's hint dialog and its permission
 * callback, then inspect the GameSpUtils preferences where the outcome is stored. Granted
 * permissions and stored preferences carry over between requests inside one test, so later steps
 * see what earlier steps left behind.
 */
package com.cymeza.game.sdk;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.cymeza.game.sdk.activity.GamePermissionActivity;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameSdk;
import com.cymeza.game.sdk.utils.GameSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

public class PermissionTest extends SdkTestBase {
    /**
     * Order matters: assertArrayEquals compares the requested array exactly, and the missing
     * permissions keep this relative order.
     */
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    /**
     * Two messages against three permissions; the hint joins each message followed by a newline,
     * giving "读取设备标识\n保存帐号信息\n".
     */
    private static final String[] MSGS = {"读取设备标识", "保存帐号信息"};

    /**
     * A null msgs picks the two-argument overload. getNextStartedActivity takes the intent the SDK
     * fired, and setup() runs the activity's lifecycle so its own logic (hint dialog or direct
     * request) runs before this returns.
     */
    private GamePermissionActivity request(String[] msgs) {
        if (msgs == null) {
            GameSdk.getInstance().requestPermission(activity, PERMISSIONS);
        } else {
            GameSdk.getInstance().requestPermission(activity, PERMISSIONS, msgs);
        }
        return Robolectric.buildActivity(GamePermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void explainsThenAsksOnlyForMissingAndStoresTheAnswer() {
        // With READ_PHONE_STATE already held, only the two storage permissions should remain to be
        // asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        GamePermissionActivity screen = request(MSGS);
        Dialog hint = waitForDialog("game_hint_btn_confirm");
        assertEquals("读取设备标识\n保存帐号信息\n", ((TextView) view(hint, "game_hint_tv_msg")).getText().toString());
        // Nothing is requested while the hint is up; the request waits for the confirm tap.
        assertNull(shadowOf(screen).getLastRequestedPermission());

        click(hint, "game_hint_btn_confirm");
        assertFalse(hint.isShowing());
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // This request code must match the one passed back to onRequestPermissionsResult below.
        assertEquals(9010, asked.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // This splits the two denials: WRITE still shows a rationale and lands in
        // need_permissions, while READ does not and lands in noask_permissions. Only the keys are
        // checked.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        screen.onRequestPermissionsResult(9010, asked.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(Set.of(WRITE_EXTERNAL_STORAGE), GameSpUtils.getAll(GamePlatformData.need_permissions, screen).keySet());
        assertEquals(Set.of(READ_EXTERNAL_STORAGE), GameSpUtils.getAll(GamePlatformData.noask_permissions, screen).keySet());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void declineWaitsSeventyTwoHours() {
        GamePermissionActivity screen = request(MSGS);
        Dialog hint = waitForDialog("game_hint_btn_return");
        click(hint, "game_hint_btn_return");
        assertTrue(screen.isFinishing());
        // Returning from the hint finishes the activity without requesting anything.
        assertNull(shadowOf(screen).getLastRequestedPermission());

        GamePermissionActivity again = request(MSGS);
        // The latest dialog is still the old one, so the second request finished without showing a
        // hint while the decline is recent.
        assertSame(hint, ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());

        // Backdating the stored decline time by 72 × 60 × 60 × 1000 = 259,200,000 ms reaches the
        // wait's boundary. It is stored as a string under "permissions" in save_permissions.
        long seventyTwoHoursAgo = System.currentTimeMillis() - 72L * 60 * 60 * 1000;
        GameSpUtils.put(GamePlatformData.save_permissions, activity, "permissions", "" + seventyTwoHoursAgo);
        request(MSGS);
        // Compared by reference: a new dialog instance means the hint is shown again.
        assertTrue(waitForDialog("game_hint_btn_confirm") != hint);
    }

    @Test
    public void withoutMessagesAsksAtOnceAndWithNothingMissingAsksNothing() {
        // Nothing is granted yet in this test, so all three permissions are requested at once with
        // no dialog.
        GamePermissionActivity screen = request(null);
        assertArrayEquals(PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());

        // With everything granted, the activity asks for nothing and finishes without a dialog,
        // even though messages are given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        GamePermissionActivity granted = request(MSGS);
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertTrue(granted.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
