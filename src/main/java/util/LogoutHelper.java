/*
 * Removes the user keys and the token in one apply, so getSessionId then gives "-", and returns
 * the Login intent for the caller to start.
 */
package util;

import android.content.Context;
import android.content.Intent;

import id.weldelin.kbk11945c4.main.Login;

// Ends the session: clears the stored user and token and gives the intent that opens Login as a new task.
public final class LogoutHelper {
    public static Intent logoutIntent(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        for (String key : PreferenceStore.USER_KEYS) store.editor.remove(key);
        store.editor.remove("token").apply();
        // NEW_TASK lets the application context start it; CLEAR_TASK drops the back stack, as
        // DetailBookTest checks.
        return new Intent(store.context, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
