// Stand-in for ShareSDK (com.mob.sdk), class cn.sharesdk.framework.ShareSDK, which no registry here serves.
// Plain stand-in written from the app's one call: it keeps each platform's settings (app id, secret, ...).
package cn.sharesdk.framework;

import java.util.HashMap;

public final class ShareSDK {

    private static final HashMap<String, HashMap<String, Object>> PLATFORM_INFO = new HashMap<>();

    private ShareSDK() {
    }

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        PLATFORM_INFO.put(platform, new HashMap<>(info));
    }
}
