/*
 * Builds screens that have a bottom bar, selects items on the bar, and reads the next started
 * intent from the Robolectric shadow to see which screen opened. One test walks seven screens,
 * checking that each highlights its own item, that reselecting that item opens nothing, and that
 * another item navigates while the highlight stays put. Another test checks the targets of the
 * Settings bar, including the Mouse item's hint while nothing is connected. The last test connects
 * a receiver through the shared ConnectionManager and checks that Mouse then opens the touchpad.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.beldadex.universalremote.activities.CastingActivity;
import com.beldadex.universalremote.activities.DeviceDiscoveryActivity;
import com.beldadex.universalremote.activities.DeviceManagerActivity;
import com.beldadex.universalremote.activities.HomeActivity;
import com.beldadex.universalremote.activities.KeyboardActivity;
import com.beldadex.universalremote.activities.ScreenMirrorActivity;
import com.beldadex.universalremote.activities.SettingsActivity;
import com.beldadex.universalremote.activities.ThemesActivity;
import com.beldadex.universalremote.activities.TouchpadActivity;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.connection.PairingManager;
import com.beldadex.universalremote.models.TvDevice;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tvstandin.ReceiverStandIn;

/** The bottom bar of every screen that has one. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BottomNavTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the item and returns the screen it opened, or null when none opened. */
    private static Class<?> tap(Activity activity, int itemId) {
        BottomNavigationView bar = activity.findViewById(R.id.bottom_nav_bar);
        // setSelectedItemId goes through the bar's selection listener, so it acts like a user tap.
        bar.setSelectedItemId(itemId);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) return null;
        try {
            // Turns the started intent's component name back into a class so callers can compare
            // classes; an unknown name fails the test.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void everyScreenSelectsItsOwnItemWhichOpensNothing() {
        Class<?>[] screens = {SettingsActivity.class, ThemesActivity.class, DeviceManagerActivity.class,
                DeviceDiscoveryActivity.class, CastingActivity.class, ScreenMirrorActivity.class,
                KeyboardActivity.class};
        // Item each screen should highlight, index for index: Settings and Themes share
        // nav_settings, the two device screens share nav_devices, and the two media screens share
        // nav_media.
        int[] own = {R.id.nav_settings, R.id.nav_settings, R.id.nav_devices, R.id.nav_devices,
                R.id.nav_media, R.id.nav_media, R.id.nav_keyboard};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            // Drains any intent started during setup so that tap() sees only intents from its own
            // selection.
            shadowOf(activity).getNextStartedActivity();
            BottomNavigationView bar = activity.findViewById(R.id.bottom_nav_bar);
            assertEquals(screens[i].getSimpleName(), own[i], bar.getSelectedItemId());
            assertNull(screens[i].getSimpleName(), tap(activity, own[i]));
            // The other item tried is nav_keyboard, except on the Keyboard screen, where
            // nav_settings is used instead because selecting a screen's own item opens nothing.
            int other = own[i] == R.id.nav_keyboard ? R.id.nav_settings : R.id.nav_keyboard;
            Class<?> expected = own[i] == R.id.nav_keyboard ? SettingsActivity.class : KeyboardActivity.class;
            assertEquals(screens[i].getSimpleName(), expected, tap(activity, other));
            // The highlight stays on this screen's item.
            assertEquals(own[i], bar.getSelectedItemId());
        }
    }

    @Test
    public void itemsOpenTheSameScreensAsHomesBar() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        BottomNavigationView bar = settings.findViewById(R.id.bottom_nav_bar);
        bar.setSelectedItemId(R.id.nav_devices);
        // Devices opens Home with FLAG_ACTIVITY_CLEAR_TOP instead of a separate screen, so the
        // activities above an existing Home are cleared.
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(CastingActivity.class, tap(settings, R.id.nav_media));
        assertEquals(KeyboardActivity.class, tap(settings, R.id.nav_keyboard));
        // Not connected: the Mouse item shows the hint and opens discovery instead.
        assertEquals(DeviceDiscoveryActivity.class, tap(settings, R.id.nav_mouse));
        assertEquals("Please connect to a Smart TV first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mouseOpensTouchpadWhenConnected() throws Exception {
        ReceiverStandIn rx = new ReceiverStandIn("127.0.0.4", 6477);
        rx.start();
        try {
            TvDevice tv = new TvDevice("127.0.0.4_RECEIVER", "Den", TvDevice.Brand.RECEIVER, "127.0.0.4", 6477);
            tv.setAuthData(":" + rx.fingerprint());
            PairingManager pairing = new PairingManager(app);
            pairing.startPairing(tv, new PairingManager.PairingFlowCallback() {
                // Passing this same callback back to submitPin answers the PIN request the way the
                // pairing screen would.
                @Override public void onPinRequired() { pairing.submitPin(rx.code(), this); }
                @Override public void onPromptOnTv() { }
                @Override public void onSuccess(TvDevice savedDevice) { }
                @Override public void onFailure(String errorMessage) { throw new AssertionError(errorMessage); }
            });
            ConnectionManager connection = ConnectionManager.getInstance(app);
            TestSupport.waitFor("connected", connection::isConnected);

            Activity keyboard = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
            assertEquals(TouchpadActivity.class, tap(keyboard, R.id.nav_mouse));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the receiver running
            // for later tests.
            rx.stop();
        }
    }
}
