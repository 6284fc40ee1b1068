// A plain stand-in for ShareSDK's ShortMessage platform (短信): only its name, for ShareSDK.getPlatform.
package cn.sharesdk.system.text;

public class ShortMessage {

    public static final String NAME = "ShortMessage";

    private ShortMessage() {
    }
}
