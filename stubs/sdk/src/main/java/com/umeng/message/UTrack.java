// A plain stand-in for Umeng push's UTrack (com.umeng.message): only the alias callback type.
package com.umeng.message;

public class UTrack {

    private UTrack() {
    }

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
