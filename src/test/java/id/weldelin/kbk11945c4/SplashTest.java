/*
 * Runs Splash without and with login links, checking what the configuration and auto-login answers
 * store and which screen follows.
 */
package id.weldelin.kbk11945c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import id.weldelin.kbk11945c4.main.Login;
import id.weldelin.kbk11945c4.main.SearchPage;
import id.weldelin.kbk11945c4.main.Splash;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends ServerCase {
    @Test
    public void newUserGetsConfigurationAndLogin() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        started(Login.class);
        // These values come from BookServer's config answer.
        assertEquals("Pendidikan", store.preferences.getString("REGISTER_LABEL_EDUCATION", null));
        assertEquals("SD;SMP;SMA;D3;S1;S2", store.preferences.getString("EDUCATIONS", null));
        assertEquals("https://bookstore.example/privacy", store.preferences.getString("PRIVACY_POLICY", null));
        assertTrue(store.donationEnabled);
        // The login logo URL points at BookServer, which serves a PNG for any path outside the
        // API; the file under filesDir shows it was saved.
        waitFor(() -> new File(app.getFilesDir(), "login.png").exists());
    }

    @Test
    public void autoLoginKnownKeyOpensMainUnknownKeyLogin() throws Exception {
        // K1 is a known user: the answer's token becomes a BookServer session and the name is
        // stored before SearchPage opens.
        Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_VIEW, Uri.parse("kbk11945c4://login?key=K1"))).setup();
        started(SearchPage.class);
        assertEquals("Ani Lestari", store.preferences.getString("nama", null));
        assertTrue(server.sessions.containsKey(store.getSessionId()));

        // An unknown key gets code 400 and ends at Login.
        Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_VIEW, Uri.parse("kbk11945c4://login?key=nope"))).setup();
        started(Login.class);
        // K2's answer lacks tgl_berakhir
        Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_VIEW, Uri.parse("kbk11945c4://login?key=K2"))).setup();
        started(Login.class);
    }
}
