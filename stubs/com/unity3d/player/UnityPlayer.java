// Stand-in for the Unity player (the host engine, not rebuilt): holds the player activity and
// prints each message sent to Unity, so that a run shows what reaches it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
