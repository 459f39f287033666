/*
 * Handles the splash screen's two JSON replies. Action 0 processes an auto-login reply: on code
 * 200 it saves the user fields to the activity's PreferenceStore, both as an array and as a map,
 * and sets loggedIn; in every outcome it starts the player. Any other action processes the
 * configuration reply: it caches sign-in, policy, list, label and logo settings in shared
 * preferences and loads the splash logo with Picasso. It then opens main, starts the player,
 * follows a launch URI, or chains an auto-login request that comes back to this class with action
 * 0.
 */
package handlers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import id.weldelin.kbk11945c4.R;
import id.weldelin.kbk11945c4.main.Splash;

import java.util.HashMap;

import org.json.JSONObject;

import util.JsonResponseCallback;
import com.squareup.picasso.RequestCreator;

// Response callback for Splash requests; action 0 handles auto-login, others the app configuration.
public final class SplashResponseCallback implements JsonResponseCallback {
    // Which request this callback handles.
    public final int action;

    /**
     * Activity whose preferences, player, intent and views are read and changed; the same instance
     * is passed to the chained auto-login callback.
     */
    public final Splash splash;

    public SplashResponseCallback(Splash activity, int action) {
        this.action = action;
        this.splash = activity;
    }

    @Override
    public final void onResponse(JSONObject json) {
        switch (action) {
            case 0: {
                try {
                    int code = json.getInt("code");
                    if (code == 200) {
                        JSONObject dataObj = json.getJSONObject("data");
                        String idUser = dataObj.getString("id_user");
                        String username = dataObj.getString("username");
                        String nama = dataObj.getString("nama");
                        String user_level = dataObj.getString("level");
                        // The value is discarded, but getString still throws when tgl_berakhir is
                        // absent, which skips all saving and goes to the catch.
                        dataObj.getString("tgl_berakhir");
                        String profilePicUrl = dataObj.getString("url_foto");
                        String token = dataObj.getString("token");

                        // Element order is fixed: "1", then id_user, username, nama, level and
                        // url_foto.
                        String[] loginInfo = {"1", idUser, username, nama, user_level, profilePicUrl};
                        splash.preferences.saveUser(loginInfo);

                        // Only the map carries the token; the array passed to saveUser does not.
                        HashMap<String, String> userMap = new HashMap<>();
                        userMap.put("nama", nama);
                        userMap.put("token", token);
                        userMap.put("id_user", idUser);
                        userMap.put("username", username);
                        userMap.put("level", user_level);
                        userMap.put("url_foto", profilePicUrl);

                        splash.preferences.saveUserMap(userMap);

                        splash.loggedIn = true;
                    } else {
                        // failed
                        splash.loggedIn = false;
                    }

                    // player.start() runs on success, on a non-200 code and, through the catch, on
                    // a JSON error, so every auto-login reply ends with the player started.
                    splash.player.start();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    splash.player.start();
                }
                break;
            }
            default: {
                try {
                    Log.d("[BOOKAPP]","RESPONSE");
                    Log.d("[BOOKAPP]",json.toString());
                    //CONFIG
                    int code = json.getInt("code");
                    switch (code) {
                        case 200: {
                            // A missing google_signin key counts as disabled; only the exact value
                            // 1 enables it, e.g. 2 disables.
                            if(json.has("google_signin"))
                            {
                                int googleSignin= json.getInt("google_signin");
                                if(googleSignin==1)
                                {
                                    splash.preferences.setGoogleSignin(true);
                                }
                                else
                                {
                                    splash.preferences.setGoogleSignin(false);
                                }
                            }
                            else
                            {
                                splash.preferences.setGoogleSignin(false);
                            }
                            
                            // PRIVACY_POLICY is only overwritten when the key is present, so an
                            // older cached URL stays otherwise; SignUpClickListener reads it for
                            // its policy link.
                            if(json.has("url_privacy_policy"))
                            {
                                String prefPolicyUrl= json.getString("url_privacy_policy");
                                SharedPreferences.Editor policyEditor = splash.preferences.editor;
                                policyEditor.putString("PRIVACY_POLICY", prefPolicyUrl);
                                policyEditor.apply();
                                policyEditor.commit();
                            }

                            if(json.has("url_sso"))
                            {
                                String ssoUrl= json.getString("url_sso");

                                boolean sso= true;
                                // Only the exact string "0" marks SSO unavailable; any other
                                // value, even an empty one, sets SSO_AVAILABLE true.
                                if(ssoUrl.equals("0"))
                                {
                                    sso=false;
                                }
                                SharedPreferences.Editor ssoEditor = splash.preferences.editor;
                                ssoEditor.putBoolean("SSO_AVAILABLE", sso);
                                ssoEditor.apply();
                                ssoEditor.commit();
                            }

                            // The reads from here on have no has() checks, so a missing key such
                            // as max_hari throws midway; values saved by earlier apply calls stay,
                            // and the catch then picks the next screen.
                            SharedPreferences.Editor editor = splash.preferences.editor;
                            editor.putString("MAXDAY", json.getString("max_hari"));
                            editor.apply();
                            editor.putString("MAXCONTENT", json.getString("max_konten"));
                            editor.apply();
                            // EDUCATIONS, OCCUPATIONS and IDENTITIES are stored as the raw strings
                            // that the sign-up pickers later split on semicolons.
                            editor.putString("EDUCATIONS", json.getString("education"));
                            editor.apply();
                            editor.putString("OCCUPATIONS", json.getString("daftar_pekerjaan"));
                            editor.apply();
                            editor.putString("IDENTITIES", json.getString("daftar_identitas"));
                            editor.apply();
                            // Donation is on if either flag equals 1; the result lives only in the
                            // in-memory donationEnabled field, not in the editor.
                            if (json.getInt("fitur_donasi") == 1 || json.getInt("fitur_donasi_poin") == 1) {
                                splash.preferences.donationEnabled=true;
                            } else {
                                splash.preferences.donationEnabled=false;
                            }

                            editor.putString("TYPE", json.getString("id_tipe"));
                            editor.apply();

                            // register_konfigurasi must be an object; each of its label strings is
                            // copied into a REGISTER_ key.
                            JSONObject config = json.getJSONObject("register_konfigurasi");

                            editor.putString("REGISTER_EXTRA", config.getString("extra"));
                            editor.apply();
                            editor.putString("REGISTER_LABEL_FULLNAME", config.getString("label_fullname"));
                            editor.apply();
                            editor.putString("REGISTER_LABEL_GENDER", config.getString("label_gender"));
                            editor.apply();
                            editor.putString("REGISTER_LABEL_EMAIL", config.getString("label_email"));
                            editor.apply();
                            editor.putString("REGISTER_LABEL_PHONE", config.getString("label_phone"));
                            editor.apply();
                            editor.putString("REGISTER_LABEL_EDUCATION", config.getString("label_pendidikan"));
                            editor.apply();
                            editor.putString("REGISTER_LABEL_OCCUPATION", config.getString("label_pekerjaan"));
                            editor.apply();
                            editor.putString("REGISTER_LABEL_IDENT_TYPE", config.getString("label_identitas"));
                            editor.apply();
                            editor.putString("REGISTER_LABEL_IDENT_NUMBER", config.getString("label_no_identitas"));
                            editor.apply();
                            editor.putString("REGISTER_LABEL_IDENT_PHOTO", config.getString("label_kartu_identitas"));
                            editor.apply();

                            String splashLogoUrl= json.getString("url_logo_login");
                            String headLogoUrl= json.getString("url_logo");
                            editor.putString("SPLASH_LOGO",splashLogoUrl);
                            editor.putString("HEAD_LOGO",headLogoUrl);
                            editor.apply();
                            editor.commit();


                            // Takes the text after the last slash, e.g. a URL ending in
                            // /img/logo.png gives logo.png; with no slash, lastIndexOf returns -1
                            // and the whole URL is kept.
                            String filename = splashLogoUrl.substring(splashLogoUrl.lastIndexOf("/") + 1);

                            RequestCreator callPicasso= splash.preferences.picasso().load(splashLogoUrl);
                            callPicasso.noFade();
                            callPicasso.fit();
                            callPicasso.placeholder(R.mipmap.ic_launcher);
                            // The image is fitted to logoView without fade, showing the launcher
                            // icon until it loads; LogoLoadCallback receives this callback and the
                            // derived file name.
                            callPicasso.into(splash.logoView, new LogoLoadCallback(this, filename, 23));


                            // Without auto-login, launch extras come first: any extras bundle is
                            // read for android_uri, which is opened before the splash finishes; a
                            // missing android_uri makes Uri.parse throw into the catch. With no
                            // extras, a stored session opens main and a "-" session starts the
                            // player.
                            if(!splash.autoLogin)
                            {
                                if(splash.getIntent().getExtras()==null) {
                                    if(!splash.preferences.getSessionId().equals("-"))
                                    {
                                        splash.openMain();
                                    }
                                    else {
                                        splash.player.start();
                                    }
                                }
                                else
                                {
                                    String androidUri = splash.getIntent().getExtras().getString("android_uri");
                                    Uri uri= Uri.parse(androidUri);
                                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                    splash.startActivity(i);
                                    splash.finish();
                                }
                            }
                            else
                            {
                                // The reply comes back to a new callback with action 0, which
                                // saves the user and starts the player.
                                String urlString= "https://bookstore.example/api/wl/autoLogin/"+splash.autoLoginKey;
                                splash.preferences.getJson(urlString, new SplashResponseCallback(splash,0),null);
                            }
                            break;
                        }
                        // 300 shows the server message and goes to login; 400 only shows the
                        // message; 401 shows the network error string; any other code does
                        // nothing.
                        case 300: {
                            Toast.makeText(splash.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            Splash.goToLogin(splash);
                            break;
                        }
                        case 400: {

                            Toast.makeText(splash.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 401: {
                            Toast.makeText(splash.context, splash.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Any error in the configuration branch falls back on the stored session: a
                    // saved session id opens main, while "-" starts the player.
                    if(!splash.preferences.getSessionId().equals("-"))
                    {
                        splash.openMain();
                    }
                    else {
                        splash.player.start();
                    }

                    ex.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public final void onLogout(JSONObject json) {
        // Only action 0 reacts to a logout reply, by starting the player; every other action
        // ignores it.
        switch (action) {
            case 0: {
                splash.player.start();
                break;
            }
        }
    }
}
