/*
 * Stand-in for the outside analytics SDK (no registry serves it, and its service is not
 * rebuilt): only what the app calls. An event is written to the app's log instead of being sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("TCAgent", "event " + eventId + ": " + label);
    }
}
