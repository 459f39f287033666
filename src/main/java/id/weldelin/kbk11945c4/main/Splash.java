/*
 * Launch screen: it reads an optional login link from the launch intent, builds a logo fade, and
 * asks for the app configuration through PreferenceStore with a SplashResponseCallback holding
 * this activity. The fade's end listener is the only exit: it opens SearchPage when loggedIn is
 * true and Login otherwise, finishing the splash either way. This class never starts player nor
 * sets loggedIn; both are public fields for code holding the activity.
 */
package id.weldelin.kbk11945c4.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import handlers.SplashResponseCallback;

import id.weldelin.kbk11945c4.R;

import util.PreferenceStore;

/**
 * Launcher. Asks the server for the app's configuration; SplashResponseCallback stores it and goes
 * on. The logo's animation ends in the main screen when signed in, else in Login.
 */
public class Splash extends AppCompatActivity {

    public final Context context = this;
    public ImageView logoView;
    public PreferenceStore preferences;
    public ObjectAnimator player;
    public boolean loggedIn = false;
    // Set by a launch URI kbk11945c4://login?key=K.
    public boolean autoLogin = false;
    public String autoLoginKey;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        logoView = findViewById(R.id.logo);
        preferences = PreferenceStore.getInstance(this);

        Uri data = getIntent().getData();
        // Only the host is checked, not the scheme; a login link without key leaves autoLogin
        // false and autoLoginKey null.
        if (data != null && "login".equals(data.getHost())) {
            autoLoginKey = data.getQueryParameter("key");
            autoLogin = autoLoginKey != null;
        }

        player = ObjectAnimator.ofFloat(logoView, "alpha", 0f, 1f).setDuration(1500);
        player.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (loggedIn) openMain();
                else goToLogin(Splash.this);
            }
        });

        // PreferenceStore.request moves this URL to the SERVER setting when one is stored, which
        // is how the tests reach BookServer.
        preferences.getJson("https://bookstore.example/api/wl/config", new SplashResponseCallback(this, 1), null);
    }

    public final void openMain() {
        startActivity(new Intent(this, SearchPage.class));
        // Finishing keeps Back from returning to the splash.
        finish();
    }

    public static void goToLogin(Splash splash) {
        splash.startActivity(new Intent(splash, Login.class));
        splash.finish();
    }
}
