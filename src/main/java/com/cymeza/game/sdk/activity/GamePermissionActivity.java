/*
 * Asks the user at runtime for the permissions passed in the intent extras "permissions" and
 * "msgs", then records which ones were still refused. onCreate joins the messages into one hint
 * text and hands off to requestPermissionProcess. That method keeps only the permissions not yet
 * granted and may first show a hint dialog, limited by a request timestamp stored under
 * GamePlatformData.save_permissions. onRequestPermissionsResult sorts refusals into the
 * need_permissions and noask_permissions stores. PermissionSetting opens the app's system settings
 * page, and onActivityResult then drops noask entries the user has since granted.
 */
package com.cymeza.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.cymeza.game.sdk.dialog.HintDialog;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.HubCode;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class GamePermissionActivity extends Activity {
    /**
     * Permission names read from the launching intent; a null array means the activity does
     * nothing in onCreate and stays open.
     */
    private String[] permissions;
    /**
     * Optional explanation lines shown in the hint dialog before the system prompt.
     */
    private String[] msgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        permissions = intent.getStringArrayExtra("permissions");
        msgs = intent.getStringArrayExtra("msgs");
        if (permissions != null) {
            // Each message gets its own line, so {"a","b"} becomes "a\nb\n"; a null or empty array
            // gives an empty hint, which skips the dialog.
            if (msgs != null && msgs.length != 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (String m : msgs) {
                    stringBuffer.append(m + "\n");
                }
                requestPermissionProcess(permissions, stringBuffer.toString());
            }else{
                requestPermissionProcess(permissions, "");
            }
        }
    }

    /**
     * Finishes at once when there is nothing to ask. Otherwise the activity stays open until the
     * system prompt result, a dialog button or the throttle check closes it.
     */
    public void requestPermissionProcess(String[] permissions, String msg) {
        int version = Build.VERSION.SDK_INT;
        int targetSdkVersion = getApplicationInfo().targetSdkVersion;
        // Below API 23, or when the app targets below 23, permissions are granted at install time,
        // so there is no runtime prompt to show.
        if (version < Build.VERSION_CODES.M || targetSdkVersion < Build.VERSION_CODES.M) {
            finish();
            return;
        }
        ArrayList<String> permissionArr = new ArrayList<String>();
        for (String permission : permissions) {
            int grantState = checkPermission(
                    permission,
                    Process.myPid(), Process.myUid());
            // A name listed twice is requested once, and granted ones are dropped so the prompt
            // shows only what is missing.
            if (grantState != PackageManager.PERMISSION_GRANTED
                    && !permissionArr.contains(permission)) {
                permissionArr.add(permission);
            }
        }
        if (permissionArr.size() > 0) {
            String[] missingPermissions = permissionArr
                    .toArray(new String[permissionArr.size()]);
            // With no hint text the system prompt is shown directly, without the timestamp
            // throttle.
            if (TextUtils.isEmpty(msg)) {
                requestPermissions(missingPermissions, HubCode.GAME_SDK_PERMISSION_REQUEST_CODE);
            } else {
                // An empty stored timestamp means the user has never been prompted or dismissed
                // the hint, so the dialog is shown with no delay check.
                if (TextUtils.isEmpty((String) GameSpUtils.get(GamePlatformData.save_permissions, GamePermissionActivity.this, "permissions", ""))){
                    new HintDialog(this).builder(2).setMsg(msg).setTitle(
                            getResources()
                                    .getString(
                                            GameGetIDUtils.getStringId(GamePermissionActivity.this, "game_hint_title")
                                    ))
                            .setConfirmOnClickListener(getResources()
                                    .getString(
                                            GameGetIDUtils.getStringId(GamePermissionActivity.this, "game_confirm")
                                    ), new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(
                                        View v) {
                                    requestPermissions(
                                            missingPermissions,
                                            HubCode.GAME_SDK_PERMISSION_REQUEST_CODE);
                                }
                            })
                            .setReturnOnClickListener(getResources()
                                    .getString(
                                            GameGetIDUtils.getStringId(GamePermissionActivity.this, "game_return")
                                    ), new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(
                                        View v) {
                                    // Dismissing stores the current time, so later calls within 72
                                    // hours finish without asking again.
                                    GameSpUtils.put(
                                            GamePlatformData.save_permissions,
                                            GamePermissionActivity.this,
                                            "permissions",
                                            "" + System.currentTimeMillis());
                                    finish();
                                }
                            }).show();
                }else{
                    // The stored value is the millisecond string written by this class and is
                    // parsed back with Long.valueOf. Example: stored 1,000,000 and now 1,000,000 +
                    // 259,200,000 gives 259,200,000 / 3,600,000 = 72 hours, so the dialog shows. A
                    // gap of 71.9 hours truncates to 71, and the activity finishes.
                    long time = System.currentTimeMillis() - Long.valueOf((String) GameSpUtils.get(GamePlatformData.save_permissions, GamePermissionActivity.this, "permissions", ""));
                    // ask again only once 72 hours have passed since the last request
                    if(time / (1000 * 60 * 60) >= 72){
                        new HintDialog(this).builder(2).setMsg(msg).setTitle(
                                getResources()
                                        .getString(
                                                GameGetIDUtils.getStringId(GamePermissionActivity.this, "game_hint_title")
                                        ))
                                .setConfirmOnClickListener(getResources()
                                        .getString(
                                                GameGetIDUtils.getStringId(GamePermissionActivity.this, "game_confirm")
                                        ), new android.view.View.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            View v) {
                                        requestPermissions(
                                                missingPermissions,
                                                HubCode.GAME_SDK_PERMISSION_REQUEST_CODE);
                                    }
                                })
                                .setReturnOnClickListener(getResources()
                                        .getString(
                                                GameGetIDUtils.getStringId(GamePermissionActivity.this, "game_return")
                                        ), new android.view.View.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            View v) {
                                        GameSpUtils.put(
                                                GamePlatformData.save_permissions,
                                                GamePermissionActivity.this,
                                                "permissions",
                                                "" + System.currentTimeMillis());
                                        finish();
                                    }
                                }).show();
                    }else{
                        // The hint is inside its 72-hour quiet period, so nothing is requested.
                        finish();
                    }
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the code that PermissionSetting passes to startActivityForResult for the system
        // settings page.
        if (requestCode == HubCode.GAME_SDK_PERMISSION_RESULT_CODE) {
            Map<String, ?> noaskPermissions = GameSpUtils.getAll(GamePlatformData.noask_permissions, this);
            Set<String> stringSet = noaskPermissions.keySet();
            // Re-checks every "don't ask again" permission after the user returns from settings,
            // and removes those that are now granted.
            for (String key : stringSet) {
                int grantState = checkPermission(
                        key,
                        Process.myPid(), Process.myUid());
                if (grantState == PackageManager.PERMISSION_GRANTED) {
                    GameSpUtils.remove(GamePlatformData.noask_permissions, this, key);
                }
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        if (requestCode == HubCode.GAME_SDK_PERMISSION_REQUEST_CODE) {
            // Any answer to the prompt resets the 72-hour throttle used by
            // requestPermissionProcess.
            GameSpUtils.put(GamePlatformData.save_permissions, this, "permissions", "" + System.currentTimeMillis());
            ArrayList<String> need_list = new ArrayList<String>();
            ArrayList<String> noask_list = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // permissions and grantResults are parallel arrays from the system, so index i
                // describes the same permission in both.
                int granted_state = grantResults[i];
                if (granted_state != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, a false rationale result means the system will not show the
                    // prompt again (the user chose "don't ask again"). Such permissions go to
                    // noask; the rest can still be asked and go to need.
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        noask_list.add(permission);
                    } else {
                        need_list.add(permission);
                    }
                }
            }
            // Both branches clear the store first, so each store holds only this request's
            // refusals. Example: denying A earlier and then B now leaves only B.
            if (need_list.size() > 0) {
                GameSpUtils.clear(GamePlatformData.need_permissions, this);
                for (String pms : need_list) {
                    GameSpUtils.put(GamePlatformData.need_permissions, this, pms, pms);
                }
            } else {
                GameSpUtils.clear(GamePlatformData.need_permissions, this);
            }
            if (noask_list.size() > 0) {
                GameSpUtils.clear(GamePlatformData.noask_permissions, this);
                for (String pms : noask_list) {
                    GameSpUtils.put(GamePlatformData.noask_permissions, this, pms, pms);
                }
            } else {
                GameSpUtils.clear(GamePlatformData.noask_permissions, this);
            }

            finish();
        }
    }

    /**
     * Shows the label and description of one permission and offers the app details settings page.
     * A blank key, or a name the PackageManager cannot resolve, returns without a dialog.
     */
    private void PermissionSetting(String permission_key) {
        if (permission_key.trim().equals("")) {
            return;
        }
        String permission_name = "";
        String permission_desc = "";
        try {
            PackageManager pm = getPackageManager();
            PermissionInfo pi = pm.getPermissionInfo(permission_key, 0);
            permission_name = pi.loadLabel(pm).toString();
            permission_desc = pi.loadDescription(pm).toString();
        } catch (Exception e) {
            return;
        }
        // Puts a Chinese "app needs permission:" prefix on the label, followed by the raw
        // permission name on its own line.
        permission_name = "应用需要权限：" + permission_name + "\r\n" + permission_key;
        new HintDialog(this).builder(2).setMsg(permission_name + "\n" + permission_desc).setTitle(
                getResources()
                        .getString(
                                GameGetIDUtils.getStringId(GamePermissionActivity.this, "game_hint_title")
                        ))
                .setConfirmOnClickListener(getResources()
                        .getString(
                                GameGetIDUtils.getStringId(GamePermissionActivity.this, "game_setting")
                        ), new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(
                            View v) {
                        Intent localIntent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                getPackageName(), null);
                        localIntent.setData(uri);
                        // The result comes back to onActivityResult under this code, which prunes
                        // the noask store and then finishes.
                        startActivityForResult(localIntent, HubCode.GAME_SDK_PERMISSION_RESULT_CODE);
                    }
                })
                .setReturnOnClickListener(getResources()
                        .getString(
                                GameGetIDUtils.getStringId(GamePermissionActivity.this, "game_return")
                        ), new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(
                            View v) {
                        finish();
                    }
                }).show();
    }
}
