/*
 * Runs a runtime-permission request for its caller: the permission names and explanation lines
 * arrive as the intent extras "permissions" and "msgs", and onCreate joins the lines and passes
 * both to requestPermissionProcess. That method asks only for permissions not yet granted, either
 * directly or after a HintDialog whose reappearance is throttled by a timestamp kept under
 * GamePlatformData.save_permissions. onRequestPermissionsResult then stores plain denials under
 * need_permissions and don't-ask-again denials under noask_permissions. onActivityResult prunes
 * noask entries that have since been granted. The paths that complete a request end in finish().
 */
package com.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cymeza.game.sdk.dialog.HintDialog;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.HubCode;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;

import java.util.ArrayList;
import java.util.List;

public class GamePermissionActivity extends Activity {
    private String[] permissions;
    private String[] msgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        permissions = intent.getStringArrayExtra("permissions");
        msgs = intent.getStringArrayExtra("msgs");

        if (permissions != null) {
            for (String permission : permissions) {
                Log.i("GamePermissionActivity", permission);
            }
        }

        if (msgs != null) {
            for (String msg : msgs) {
                Log.i("GamePermissionActivity", msg);
            }
        }

        // Logs whether the noask_permissions store is empty; the value is not used for anything
        // else.
        Log.i("GamePermissionActivity", GameSpUtils.isEmpty(GamePlatformData.noask_permissions, this) + "");

        // With no "permissions" extra, nothing is requested and the activity is not finished here.
        if (permissions != null) {
            Log.i("GamePermissionActivity", "11111");
            Log.i("GamePermissionActivity", "22222");
            // A null or empty msgs array yields an empty message, which makes
            // requestPermissionProcess skip the hint dialog. Otherwise each line gets a trailing
            // newline, so {"A","B"} becomes "A\nB\n".
            if (msgs != null && !(msgs.length == 0)) {
                StringBuffer message = new StringBuffer();
                for (String msg : msgs) {
                    message.append(msg + "\n");
                }

                requestPermissionProcess(permissions, message.toString());
            } else {
                requestPermissionProcess(permissions, "");
            }
        }
    }

    public void requestPermissionProcess(final String[] permission, String msg) {
        int targetSdkVersion = getApplicationInfo().targetSdkVersion;
        // Runtime requests apply only when both the device and the app's targetSdkVersion are at
        // API 23 or above; otherwise the activity just finishes.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (targetSdkVersion >= Build.VERSION_CODES.M)) {//>=6.0，并且targetSDKversion>=23需要动态申请权限
            List<String> missingPermissions = new ArrayList<>();
            int pid = android.os.Process.myPid();
            int uid = android.os.Process.myUid();
            // Collects each requested name that checkPermission reports as not granted for this
            // process and skips duplicates, so a name listed twice is asked for once.
            for (String p : permission) {
                if (checkPermission(p, pid, uid) != PackageManager.PERMISSION_GRANTED) {//没有权限
                    if (!missingPermissions.contains(p)) {
                        missingPermissions.add(p);
                    }
                }
            }
            if (missingPermissions.size() > 0) {//有权限没有通过，需要申请
                final String[] missing = missingPermissions.toArray(new String[missingPermissions.size()]);
                // Empty explanation text means the system prompt appears at once, with no hint
                // dialog and no timestamp check.
                if (TextUtils.isEmpty(msg)) {
                    requestPermissions(missing, HubCode.GAME_SDK_PERMISSION_REQUEST_CODE);
                } else {
                    //弹框说明需要的权限
                    if (TextUtils.isEmpty((String) GameSpUtils.get(GamePlatformData.save_permissions, this, "permissions", ""))) {
                        // No timestamp is stored yet, so the hint is shown. Confirm issues the
                        // request; Return records the current time in milliseconds and finishes,
                        // which starts the 72-hour quiet period.
                        new HintDialog(this)
                                .builder(2)
                                .setMsg(msg)
                                .setTitle(getResources().getString(GameGetIDUtils.getStringId(this, "game_hint_title")))
                                .setConfirmOnClickListener(getResources().getString(GameGetIDUtils.getStringId(this, "game_confirm")), new View.OnClickListener() {
                                    public void onClick(View view) {
                                        requestPermissions(missing, HubCode.GAME_SDK_PERMISSION_REQUEST_CODE);
                                    }
                                }).setReturnOnClickListener(getResources().getString(GameGetIDUtils.getStringId(this, "game_return")), new View.OnClickListener() {
                            public void onClick(View view) {
                                GameSpUtils.put(GamePlatformData.save_permissions, GamePermissionActivity.this, "permissions", "" + System.currentTimeMillis());
                                finish();
                            }
                        }).show();
                    } else {
                        //当前时间大于保存时间72小时继续弹出提示框
                        long save_time = Long.valueOf((String) GameSpUtils.get(GamePlatformData.save_permissions, this, "permissions", ""));
                        // Elapsed hours use integer division, so 71.9 hours counts as 71 and the
                        // activity finishes silently, while 72 hours or more shows the hint again.
                        // The stored value is the millisecond string written by the Return button
                        // or by onRequestPermissionsResult.
                        if ((System.currentTimeMillis() - save_time) / 3600000L >= 72L) {
                            new HintDialog(this)
                                    .builder(2)
                                    .setMsg(msg)
                                    .setTitle(getResources().getString(GameGetIDUtils.getStringId(this, "game_hint_title")))
                                    .setConfirmOnClickListener(getResources().getString(GameGetIDUtils.getStringId(this, "game_confirm")), new View.OnClickListener() {
                                        public void onClick(View view) {
                                            requestPermissions(missing, HubCode.GAME_SDK_PERMISSION_REQUEST_CODE);
                                        }
                                    }).setReturnOnClickListener(getResources().getString(GameGetIDUtils.getStringId(this, "game_return")), new View.OnClickListener() {
                                public void onClick(View view) {
                                    GameSpUtils.put(GamePlatformData.save_permissions, GamePermissionActivity.this, "permissions", "" + System.currentTimeMillis());
                                    finish();
                                }
                            }).show();
                        } else {
                            finish();
                        }
                    }
                }
                // The activity stays open while the hint or the system prompt is up; finish() then
                // comes from the Return button or from the permission result.
                return;
            } else {
                // Every requested permission is already granted, so there is nothing to ask.
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only GAME_SDK_PERMISSION_RESULT_CODE: each permission key in noask_permissions
        // that is now granted is removed, and then the activity finishes.
        if (requestCode == HubCode.GAME_SDK_PERMISSION_RESULT_CODE) {

            for (String key : GameSpUtils.getAll(GamePlatformData.noask_permissions, GamePermissionActivity.this).keySet()) {
                if (checkPermission(key, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    GameSpUtils.remove(GamePlatformData.noask_permissions, GamePermissionActivity.this, key);
                }
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == HubCode.GAME_SDK_PERMISSION_REQUEST_CODE) {
            // Records the time of every completed request; the 72-hour check in
            // requestPermissionProcess compares against this value.
            GameSpUtils.put(GamePlatformData.save_permissions, GamePermissionActivity.this, "permissions", "" + System.currentTimeMillis());
            //被拒绝/勾选不在提醒的权限
            ArrayList<String> rejectList = new ArrayList<>();
            ArrayList<String> politeRefusalList = new ArrayList<>();
            // The permissions parameter shadows the field, and grantResults is read at the same
            // index. If the prompt was interrupted, both arrays are empty, the loop does nothing
            // and both stores are cleared below.
            for (int i = 0; i < permissions.length; i++) {
                String setting_permission = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, shouldShowRequestPermissionRationale returning false marks a
                    // don't-ask-again refusal, so the name goes to politeRefusalList; other
                    // denials go to rejectList, and granted names go to neither.
                    if (!shouldShowRequestPermissionRationale(setting_permission)) {//拒绝并且勾选不在提醒
                        politeRefusalList.add(setting_permission);
                    } else {
                        rejectList.add(setting_permission);
                    }
                }
            }

            // Both branches clear need_permissions first, so the store holds only this round's
            // plain denials, each saved with the permission name as both key and value.
            if (rejectList.size() <= 0) {
                GameSpUtils.clear(GamePlatformData.need_permissions, GamePermissionActivity.this);
            } else {
                GameSpUtils.clear(GamePlatformData.need_permissions, GamePermissionActivity.this);
                for (String s : rejectList) {
                    GameSpUtils.put(GamePlatformData.need_permissions, GamePermissionActivity.this, s, s);
                }
            }

            // noask_permissions is likewise replaced by this round's don't-ask-again denials,
            // which drops names from earlier rounds.
            if (politeRefusalList.size() <= 0) {
                GameSpUtils.clear(GamePlatformData.noask_permissions, GamePermissionActivity.this);
            } else {
                GameSpUtils.clear(GamePlatformData.noask_permissions, GamePermissionActivity.this);
                for (String s : politeRefusalList) {
                    GameSpUtils.put(GamePlatformData.noask_permissions, GamePermissionActivity.this, s, s);
                }
            }
            finish();

        }
    }

    private void PermissionSetting(String permission) {
        // A name that is blank after trimming returns at once. For other names the label and
        // description are loaded from PackageManager, and any exception, such as one for an
        // unknown permission name, is caught.
        if (permission.trim().equals("")) {
            return;
        }
        try {
            PackageManager pm = getPackageManager();
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            info.loadLabel(pm).toString();
            info.loadDescription(pm).toString();
        } catch (Exception e) {
        }
    }
}
