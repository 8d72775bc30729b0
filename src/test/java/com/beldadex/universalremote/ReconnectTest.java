/*
 * Pairs the app with a ReceiverStandIn on a loopback address before each test, then checks when
 * the shared ConnectionManager session comes back on its own. A restart reconnects it and Home
 * reports it. A restart with the auto-reconnect preference off does not reconnect it. A press of
 * Home's disconnect button is not undone when a network callback fires. A dropped TV is connected
 * again once the state has reached CONNECTION_FAILED and the TV is back. Results arrive on other
 * threads or as posted tasks, so the tests poll with TestSupport.waitFor and idle the Robolectric
 * main looper.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.widget.TextView;

import com.beldadex.universalremote.activities.HomeActivity;
import com.beldadex.universalremote.activities.PairingActivity;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;

import tvstandin.ReceiverStandIn;

/** Auto-reconnect: the last paired TV comes back by itself unless the user said otherwise. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    /**
     * Loopback address for the TV listener; the device built in setup points at the same address
     * and port.
     */
    private static final String TV_IP = "127.0.0.8";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceManager preferences = new PreferenceManager(app);
    private ReceiverStandIn tv;

    @Before
    public void pairTv() {
        tv = new ReceiverStandIn(TV_IP, 6477);
        tv.start();
        // The device id is the IP followed by "_RECEIVER", and the port matches the listener
        // started just above, so the pairing reaches it.
        TvDevice device = new TvDevice(TV_IP + "_RECEIVER", "Bedroom TV", TvDevice.Brand.RECEIVER, TV_IP, 6477);
        // The auth data carries the listener's fingerprint after a colon; the pairing code itself
        // travels as the "code" extra below.
        device.setAuthData(":" + tv.fingerprint());
        Robolectric.buildActivity(PairingActivity.class, new Intent(app, PairingActivity.class)
                .putExtra("device", device).putExtra("code", tv.code())).setup();
        // Every test starts from a live session, so setup blocks until pairing has actually
        // connected.
        TestSupport.waitFor("the pairing", () -> manager().isConnected());
        preferences.setOnboardingCompleted(true);
    }

    @After
    public void stopTv() {
        // Stops the listener so the next test's setup can start a fresh one on the same address
        // and port.
        tv.stop();
    }

    @Test
    public void newStartConnectsTheLastPairedTvAndHomeShowsIt() {
        TestSupport.restartApp();
        TestSupport.waitFor("the reconnection", () -> manager().isConnected());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the UI work the activity posted, so the status text is final before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.home_status_connected, "Bedroom TV"),
                ((TextView) home.findViewById(R.id.tv_active_status)).getText().toString());
    }

    @Test
    public void noReconnectWhenSwitchedOffOrAfterTheUsersDisconnect() {
        preferences.setAutoReconnectEnabled(false);
        TestSupport.restartApp();
        // Nothing is awaited when reconnection must not happen, so the test idles for a fixed span
        // and then checks the state stayed DISCONNECTED.
        pause();
        assertEquals(TvConnectionState.DISCONNECTED, manager().getCurrentState());

        preferences.setAutoReconnectEnabled(true);
        TestSupport.restartApp();
        TestSupport.waitFor("the reconnection", () -> manager().isConnected());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_home_disconnect_tv).performClick();
        // Wi-Fi comes back: NetworkMonitor hears it, and the user's disconnect still stands.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every callback registered with the shadow ConnectivityManager gets onAvailable, so
        // whichever one the app registered is reached.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        pause();
        assertEquals(TvConnectionState.DISCONNECTED, manager().getCurrentState());
    }

    @Test
    public void droppedSessionIsReconnectedAfterTheQuietRetriesGiveUp() {
        tv.stop();
        TestSupport.waitFor("the quiet retries to give up", () -> {
            // Each poll moves the main looper's clock forward by 100 ms, so delayed retry tasks
            // fire without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return manager().getCurrentState() == TvConnectionState.CONNECTION_FAILED;
        });
        tv.start();
        // Advances the looper clock by three seconds so a delayed reconnect attempt scheduled
        // after the failure can run now that the TV listens again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.waitFor("the reconnection", () -> manager().isConnected());
    }

    private ConnectionManager manager() {
        // Each call fetches the application-wide instance, so the tests see the same state the
        // activities use.
        return ConnectionManager.getInstance(app);
    }

    /** Gives a reconnection that should not happen the time it would take. */
    private static void pause() {
        // Measured on the real wall clock: for one second the main looper is idled over and over,
        // so tasks posted from background threads run as they arrive.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
    }
}
