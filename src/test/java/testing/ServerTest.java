package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import account.UserSettings;
import common.BusEvent;
import forum.ForumManager;
import server.StubServer;
import util.ForumStatusManager;

/**
 * Runs the server stand-in on 127.0.0.1 for each test and points the app at it; the app's
 * in-memory state starts empty, as after a start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // These singletons outlive a test in the same JVM. Clearing them keeps listeners, statuses
        // and groups from one test out of the next.
        BusEvent.listeners.clear();
        ForumStatusManager.Holder.INSTANCE.statuses.clear();
        ForumManager.Holder.INSTANCE.groups.clear();
        // FileProvider keeps each authority's folders from its first use; each test has new ones.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, hence the reflection.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        server = new StubServer();
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(OkTkAjaxAction.SERVER_URL, server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Adds an account to the server and signs the app in with it. */
    protected JSONObject signIn(String email) throws Exception {
        JSONObject account = server.addAccount(email, "secret1", email.substring(0, email.indexOf('@')));
        UserSettings.getInstance().saveAccount(account);
        return account;
    }

    /** Runs the main looper until the condition holds; background work goes on meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. The condition is checked after each idle, so one that already holds
        // returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep gives background threads real time between idles.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
