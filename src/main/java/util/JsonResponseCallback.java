/*
 * Implemented by callers of PreferenceStore.getJson and postRequest, whose enqueue picks the
 * method.
 */
package util;

import org.json.JSONObject;

// Receives a server answer on the main thread: onLogout for code 403 (session refused), else onResponse.
public interface JsonResponseCallback {
    void onResponse(JSONObject json);

    void onLogout(JSONObject json);
}
