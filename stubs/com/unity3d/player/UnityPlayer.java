// Stand-in for Unity's player (the game's host, not rebuilt here): only the members this SDK calls.
// UnitySendMessage keeps each message sent to the game ({game object, method, message}) so that it can be read back.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    public static final List<String[]> sentMessages = new ArrayList<String[]>();

    /**
     * Records only; Unity delivers it to the game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, method, message});
        }
    }
}
