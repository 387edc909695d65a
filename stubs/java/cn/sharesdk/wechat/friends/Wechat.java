// Stand-in for ShareSDK's WeChat platform (com.mob.sdk), class cn.sharesdk.wechat.friends.Wechat, which no
// registry here serves. Plain stand-in: only the platform name the app passes to ShareSDK.setPlatformDevInfo.
package cn.sharesdk.wechat.friends;

public final class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
