/*
 * Holds the shared preferences and the HTTP client behind one instance: getInstance binds it to
 * the application context, the save methods write through the single editor, and getJson and
 * postRequest build a request with request(), which applies SERVER and the token header, then hand
 * it to enqueue. enqueue turns every outcome into a JSONObject and delivers it on the main thread.
 * cancel finds calls by the tag given when they were sent.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one store of settings and session, and its way to the server. The preference SERVER,
 * when set (e.g. "http://127.0.0.1:8080"), takes the place of each URL's scheme, host and port.
 */
public final class PreferenceStore {
    // Keys of the signed-in user, in the order of saveUser's array; the session token is "token".
    public static final String[] USER_KEYS = {"login", "id_user", "username", "nama", "level", "url_foto"};
    /**
     * Read directly by Broadcaster, so it is null until getInstance has run once.
     */
    public static PreferenceStore instance;

    public final Context context;
    public final SharedPreferences preferences;
    /**
     * One editor shared by all callers: edits left pending by one are written by the next apply
     * from anyone.
     */
    public final SharedPreferences.Editor editor;
    public boolean donationEnabled = false;
    public final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Picasso picasso;

    private PreferenceStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("kbk11945c4", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized so two first calls can't build two stores. A different application context, as
     * under Robolectric where each test gets a new Application, replaces the instance, dropping
     * donationEnabled and the cached Picasso.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new PreferenceStore(app);
        return instance;
    }

    public void saveUser(String[] loginInfo) {
        // loginInfo needs at least six entries in USER_KEYS order; extra ones are ignored, and
        // fewer throw ArrayIndexOutOfBoundsException before apply, leaving the earlier puts
        // pending in the shared editor.
        for (int i = 0; i < USER_KEYS.length; i++) editor.putString(USER_KEYS[i], loginInfo[i]);
        editor.apply();
    }

    public void saveUserMap(HashMap<String, String> userMap) {
        for (Map.Entry<String, String> entry : userMap.entrySet()) editor.putString(entry.getKey(), entry.getValue());
        editor.apply();
    }

    public void setGoogleSignin(boolean googleSignin) {
        editor.putBoolean("GOOGLE_SIGNIN", googleSignin).apply();
    }

    // The stored session token, or "-" when nobody is signed in.
    public String getSessionId() {
        return preferences.getString("token", "-");
    }

    public Picasso picasso() {
        if (picasso == null) picasso = new Picasso.Builder(context).build();
        return picasso;
    }

    // A request to url (moved to the SERVER setting when set) carrying the session token.
    public Request.Builder request(String url) {
        String server = preferences.getString("SERVER", "");
        // The pattern strips a lowercase scheme, "://" and the host with any port, keeping path
        // and query, so the configuration request becomes SERVER plus /api/wl/config. A URL with
        // an uppercase scheme doesn't match and gets SERVER put in front of it whole; a SERVER
        // ending in a slash gives a doubled slash, and BookServer.url returns its address without
        // one.
        if (!server.isEmpty()) url = server + url.replaceFirst("^[a-z]+://[^/]+", "");
        return new Request.Builder().url(url).header("token", getSessionId());
    }

    public void getJson(String url, JsonResponseCallback callback, Object tag) {
        enqueue(request(url).tag(tag).build(), callback);
    }

    public void postRequest(String url, RequestBody body, JsonResponseCallback callback, Object tag) {
        enqueue(request(url).post(body).tag(tag).build(), callback);
    }

    // Cancels the calls sent with tag: their answers come as failed.
    public void cancel(Object tag) {
        ArrayList<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        // Tags are compared by identity, so the very object given when sending must be passed; the
        // copy gives a fixed list to cancel over.
        for (Call call : calls) if (call.request().tag() == tag) call.cancel();
    }

    // Answers on the main thread; a failed call or a body that is no JSON answers code 401.
    private void enqueue(Request request, JsonResponseCallback callback) {
        // OkHttp calls back on its own thread, so answer posts to the main looper before touching
        // the callback.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json = null;
                try {
                    // The HTTP status is ignored: any body that parses as JSON is passed on, so a
                    // 403 status with a JSON body is routed by its code field. A plain text body
                    // throws JSONException here and ends as the 401 answer.
                    json = new JSONObject(response.body().string());
                } catch (IOException | JSONException ex) {
                    ex.printStackTrace();
                } finally {
                    response.close();
                }
                answer(json);
            }

            private void answer(JSONObject json) {
                // A refused connection or a cancel gives {"code":401}, which goes to onResponse; a
                // missing code reads as 0 and does the same.
                JSONObject answer = json != null ? json : new JSONObject(Collections.singletonMap("code", 401));
                mainHandler.post(() -> {
                    if (answer.optInt("code") == 403) callback.onLogout(answer);
                    else callback.onResponse(answer);
                });
            }
        });
    }

    /**
     * Appends each element as a JSONObject; an element that isn't an object throws, leaving the
     * earlier ones added, and an empty array adds nothing.
     */
    public static void fillItems(ArrayList items, JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) items.add(data.getJSONObject(i));
    }
}
