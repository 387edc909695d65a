// Stand-in for MobSDK (com.mob.sdk), class com.mob.MobSDK, which no registry here serves. Plain stand-in
// written from the app's one call: it records whether the user accepted the privacy policy.
package com.mob;

public final class MobSDK {

    private static boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
