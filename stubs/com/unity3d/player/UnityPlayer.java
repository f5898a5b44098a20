// Stand-in for Unity's player (com.unity3d.player.UnityPlayer). Unity, the engine that draws the
// petals, snow and gold leaves, is not part of this project and is not rebuilt: this class only
// writes each message that the app sends to Unity to android.util.Log (tag "UnityPlayer", text
// object.method(param)), so that a run can read what Unity would have been told.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String param) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + param + ")");
    }
}
