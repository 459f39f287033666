/*
 * Base of the app tests: before each test it starts a new BookServer, binds PreferenceStore to the
 * test's Application and points SERVER at the server, and shuts the server down after. waitFor and
 * started let tests wait for answers that arrive on OkHttp threads and are posted to the main
 * looper.
 */
package id.weldelin.kbk11945c4;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BookServer;
import util.PreferenceStore;

// Runs the app under Robolectric against the stand-in server, the SERVER setting pointed at it.
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    protected BookServer server;
    protected PreferenceStore store;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new BookServer();
        app = RuntimeEnvironment.getApplication();
        store = PreferenceStore.getInstance(app);
        store.editor.putString("SERVER", server.url()).apply();
    }

    @After
    public void stopServer() throws Exception {
        server.server.shutdown();
    }

    // Idles the main looper until the condition holds, ten seconds at most.
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms: the real sleep lets network threads run, the idle runs what
        // they posted.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked once more so a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    // The activity the app started last, waited for.
    protected Intent started(Class<?> activity) throws InterruptedException {
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            // Only the head of the started queue is checked, so an earlier unconsumed start of
            // another class makes this time out.
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName());
        });
        // Unlike peek, get removes the intent, so the next call sees the following start.
        return shadowOf(app).getNextStartedActivity();
    }
}
