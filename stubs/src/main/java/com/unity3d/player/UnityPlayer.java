package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player: the activity the game runs in, and the messages sent to
 * its game objects, kept in order as "gameObject.method(message)" since no game receives them.
 */
public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> sentMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sentMessages.add(gameObject + "." + methodName + "(" + message + ")");
    }
}
