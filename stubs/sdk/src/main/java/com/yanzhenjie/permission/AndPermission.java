// A replacement for the AndPermission 1.0 API (com.yanzhenjie.permission), written for this app from
// its callers: permission checks, requests through the framework, dispatch of the framework's
// answer to the target's @PermissionYes / @PermissionNo methods, and the settings dialog.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AndPermission {

    private AndPermission() {
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static Request with(android.app.Fragment fragment) {
        return new Request(fragment);
    }

    /**
     * Hands the framework's answer to the target (an Activity or a Fragment): the method annotated
     * {@code @PermissionYes(requestCode)} gets the granted list when all were granted, otherwise the
     * method annotated {@code @PermissionNo(requestCode)} gets the denied list.
     */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            invoke(target, PermissionYes.class, requestCode, granted);
        } else {
            invoke(target, PermissionNo.class, requestCode, denied);
        }
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode,
                               List<String> list) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                if (annotation == null || codeOf(annotation) != requestCode) {
                    continue;
                }
                method.setAccessible(true);
                try {
                    method.invoke(target, list);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
                return;
            }
        }
    }

    private static int codeOf(Annotation annotation) {
        return annotation instanceof PermissionYes
                ? ((PermissionYes) annotation).value()
                : ((PermissionNo) annotation).value();
    }

    /**
     * True when one of the denied permissions can no longer be asked for: the system shows no
     * rationale for it any more (the user chose "don't ask again").
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(android.app.Fragment fragment, String deniedPermission) {
        return !fragment.shouldShowRequestPermissionRationale(deniedPermission);
    }

    public static boolean hasAlwaysDeniedPermission(android.support.v4.app.Fragment fragment,
                                                    List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return SettingDialog.of(activity, requestCode);
    }

    public static SettingDialog defaultSettingDialog(android.app.Fragment fragment, int requestCode) {
        return SettingDialog.of(fragment, requestCode);
    }

    public static SettingDialog defaultSettingDialog(android.support.v4.app.Fragment fragment, int requestCode) {
        return SettingDialog.of(fragment, requestCode);
    }
}
