// A replacement for AndPermission 1.0's default setting dialog (com.yanzhenjie.permission), written
// for this app: explains that a permission was refused for good and offers the app's page in the
// system settings; the settings screen is started for the given request code.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingDialog {

    private final AlertDialog.Builder builder;

    SettingDialog(Context context, final Launcher launcher, final int requestCode) {
        final String packageName = context.getPackageName();
        builder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                .setPositiveButton("好，去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null));
                        launcher.startForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("取消", null);
    }

    public void show() {
        builder.show();
    }

    /** Starts the settings screen from an Activity or a Fragment. */
    interface Launcher {
        void startForResult(Intent intent, int requestCode);
    }

    static SettingDialog of(final Activity activity, int requestCode) {
        return new SettingDialog(activity, new Launcher() {
            @Override
            public void startForResult(Intent intent, int code) {
                activity.startActivityForResult(intent, code);
            }
        }, requestCode);
    }

    static SettingDialog of(final android.app.Fragment fragment, int requestCode) {
        return new SettingDialog(fragment.getActivity(), new Launcher() {
            @Override
            public void startForResult(Intent intent, int code) {
                fragment.startActivityForResult(intent, code);
            }
        }, requestCode);
    }

    static SettingDialog of(final android.support.v4.app.Fragment fragment, int requestCode) {
        return new SettingDialog(fragment.getActivity(), new Launcher() {
            @Override
            public void startForResult(Intent intent, int code) {
                fragment.startActivityForResult(intent, code);
            }
        }, requestCode);
    }
}
