package com.drateno.advert.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The Unity player as the bridge sees it: its current activity, and messages to a game object.
 */
public class UnityYodo1SDK {

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * The message is delivered by object and method name, and nothing here checks that either
     * exists.
     */
    public static void unitySendMessage(String gameObject, String methodName, String message) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, message);
    }
}
