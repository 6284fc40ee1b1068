// A plain stand-in for Umeng push's register callback (com.umeng.message).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
