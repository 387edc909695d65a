// Stand-in for ShareSDK's WeChat Moments platform (com.mob.sdk), class cn.sharesdk.wechat.moments.WechatMoments,
// which no registry here serves. Plain stand-in: only the platform name the app passes to
// ShareSDK.setPlatformDevInfo.
package cn.sharesdk.wechat.moments;

public final class WechatMoments {

    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
