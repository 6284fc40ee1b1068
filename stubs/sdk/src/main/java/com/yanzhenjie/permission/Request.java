// A replacement for AndPermission 1.0's request chain (com.yanzhenjie.permission), written for this
// app: with(activity).requestCode(int).permission(String...).send() asks the framework; the answer
// comes back through the activity's onRequestPermissionsResult, which hands it to
// AndPermission.onRequestPermissionsResult. When everything is already granted, the @PermissionYes
// method of the request code is called at once.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class Request {

    private final Activity activity;
    /** Set when a Fragment asked: the framework then answers the fragment itself. */
    private android.app.Fragment fragment;
    private int requestCode;
    private String[] permissions = new String[0];

    Request(Activity activity) {
        this.activity = activity;
    }

    Request(android.app.Fragment fragment) {
        this(fragment.getActivity());
        this.fragment = fragment;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void send() {
        if (AndPermission.hasPermission(activity, permissions)) {
            int[] grants = new int[permissions.length];
            Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            AndPermission.onRequestPermissionsResult(fragment != null ? fragment : activity, requestCode, permissions, grants);
        } else if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
