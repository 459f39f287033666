/*
 * Logs the action and starts the intent from the context in PreferenceStore.instance, so
 * getInstance must have run first.
 */
package util;

import android.content.Intent;
import android.util.Log;

// App-wide broadcasts: the intent that answers the action is started from the app's context.
public final class Broadcaster {
    public static void sendBroadcast(String action, Intent intent) {
        Log.d("[BOOKAPP]", action);
        PreferenceStore.instance.context.startActivity(intent);
    }
}
