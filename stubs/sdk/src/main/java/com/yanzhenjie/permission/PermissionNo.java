// A replacement for AndPermission 1.0's @PermissionNo (com.yanzhenjie.permission), written for this
// app: marks the method that receives the denied permissions of the request code given as value.
package com.yanzhenjie.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionNo {
    int value();
}
