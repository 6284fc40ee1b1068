// A plain stand-in for ShareSDK's Wechat platform (微信好友): only its name, for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
