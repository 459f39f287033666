/*
 * Builds Splash with the launch URI from the system property uri, or a bare intent, waits until it
 * starts an activity, then prints the stored preferences sorted by key and that activity's short
 * class name, asserting nothing beyond the wait.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import id.weldelin.kbk11945c4.ServerCase;
import id.weldelin.kbk11945c4.main.Splash;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;

// The start: launches Splash (with -Duri=..., a launch URI) against the stand-in server and prints what it stored and opened.
public class AppStart extends ServerCase {
    @Test
    public void start() throws Exception {
        String uri = System.getProperty("uri");
        Robolectric.buildActivity(Splash.class, uri == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
        // Fails after about ten seconds if nothing starts, through waitFor's assert.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        System.out.println("Stored configuration:");
        for (Map.Entry<String, ?> entry : new TreeMap<>(store.preferences.getAll()).entrySet())
            System.out.println("  " + entry.getKey() + " = " + entry.getValue());
        System.out.println("Next screen: " + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
    }
}
