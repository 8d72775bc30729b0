/*
 * Drives pairing, connecting, remote keys, touchpad gestures and keyboard input in the app against
 * an AndroidTvStandIn on a loopback address, checking both the screens and the lines the TV
 * records. setUp starts a new TV object for each test and tearDown stops it. ConnectionManager is
 * reached through getInstance(app), so every screen a test builds sees the same connection state.
 * Most tests first call pairAndConnect and then compare tv.received() exactly and in order against
 * lines that key() derives from KeyEvent's own constant names.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldadex.universalremote.activities.HomeActivity;
import com.beldadex.universalremote.activities.KeyboardActivity;
import com.beldadex.universalremote.activities.PairingActivity;
import com.beldadex.universalremote.activities.RemoteActivity;
import com.beldadex.universalremote.activities.TouchpadActivity;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.connection.PairingManager;
import com.beldadex.universalremote.database.DeviceRepository;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.protocols.AndroidTvProtocolV2;
import com.beldadex.universalremote.protocols.TvProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import tvstandin.AndroidTvStandIn;

/** PIN pairing, connect / disconnect, remote keys, touchpad and keyboard on an Android TV. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AndroidTvTest {

    /**
     * Address shared by the TV object and by device(), which also uses it with the suffix
     * "_ANDROID_TV" as the device id and pairs it with port 6466.
     */
    private static final String IP = "127.0.0.15";

    private Application app;
    private AndroidTvStandIn tv;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new TV object per test; assertReceived compares against everything it has received, so
        // sharing one across tests would mix their lines.
        tv = new AndroidTvStandIn(IP);
        tv.start();
    }

    @After
    public void tearDown() {
        tv.stop();
    }

    private static TvDevice device() {
        // The id is derived only from IP, so every call returns a device with the same id, and
        // stored() finds the record that pairing or saveDevice wrote.
        return new TvDevice(IP + "_ANDROID_TV", "Living Room", TvDevice.Brand.ANDROID_TV, IP, 6466);
    }

    /** Pairs through PairingManager as the pairing screen does; it saves the TV and connects it. */
    private TvDevice pairAndConnect() throws Exception {
        TvDevice device = device();
        // onSuccess may run off the test thread, so an AtomicReference carries the saved device
        // back to the waiting check.
        AtomicReference<TvDevice> saved = new AtomicReference<>();
        PairingManager.PairingFlowCallback callback = new PairingManager.PairingFlowCallback() {
            @Override public void onPinRequired() { }
            @Override public void onPromptOnTv() { }
            @Override public void onSuccess(TvDevice d) { saved.set(d); }
            // Any pairing failure is rethrown from inside the callback and fails the test.
            @Override public void onFailure(String error) { throw new AssertionError(error); }
        };
        PairingManager pairing = new PairingManager(app);
        pairing.startPairing(device, callback);
        // The PIN is taken from the TV, not from a screen; awaitPin is relied on to return only
        // once the TV has issued one after startPairing.
        pairing.submitPin(tv.awaitPin(), callback);
        // Success alone is not enough: the test also waits for the shared ConnectionManager to
        // report connected, since the pairing flow is expected to connect the saved TV.
        TestSupport.waitFor("connected", () -> saved.get() != null && ConnectionManager.getInstance(app).isConnected());
        return device;
    }

    private TvDevice stored(String id) {
        AtomicReference<TvDevice> found = new AtomicReference<>();
        // getDeviceById answers through a callback, so the result is waited for instead of
        // returned.
        new DeviceRepository(app).getDeviceById(id, found::set);
        TestSupport.waitFor("stored TV", () -> found.get() != null);
        return found.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The line the TV prints for a key: its code and the name of its KeyEvent constant. */
    private static String key(int code) throws IllegalAccessException {
        // Scans KeyEvent's public fields for a KEYCODE_ constant with this value. For
        // KEYCODE_DPAD_RIGHT (22) the line is "KEY 22 DPAD_RIGHT". If two constants share a value,
        // the first in getFields order is used.
        for (Field field : KeyEvent.class.getFields()) {
            if (field.getName().startsWith("KEYCODE_") && field.getInt(null) == code) {
                return "KEY " + code + " " + field.getName().substring("KEYCODE_".length());
            }
        }
        throw new AssertionError("no KeyEvent code " + code);
    }

    /** Waits until the TV has received exactly these lines, in order. */
    private void assertReceived(String... lines) {
        // Waits only until at least that many lines have arrived, then compares the whole list, so
        // an extra or out-of-order line fails the equality instead of being waited past.
        TestSupport.waitFor("TV received " + lines.length, () -> tv.received().size() >= lines.length);
        assertEquals(Arrays.asList(lines), tv.received());
    }

    private static void tapSavedTv(HomeActivity home) {
        // A RecyclerView creates its rows only during layout, so each check forces a measure and
        // layout at 1080 by 1920 before counting children. Exactly one row means the saved TV is
        // listed.
        RecyclerView rv = home.findViewById(R.id.rv_home_saved_devices);
        TestSupport.waitFor("saved TV listed", () -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return rv.getChildCount() == 1;
        });
        rv.getChildAt(0).performClick();
    }

    @Test
    public void pairWithPinShownOnTv() throws Exception {
        Intent intent = new Intent(app, PairingActivity.class).putExtra("device", device());
        PairingActivity screen = Robolectric.buildActivity(PairingActivity.class, intent).setup().get();
        TestSupport.waitFor("PIN entry", () -> shown(screen, R.id.ll_pin_container));
        // PIN shown by the TV; the entry field is filled from this value, not from anything the
        // app displays.
        String pin = tv.awaitPin();

        // A mistyped first digit breaks the PIN's check byte: refused before it reaches the TV.
        ((EditText) screen.findViewById(R.id.et_pairing_pin)).setText((pin.charAt(0) == '0' ? "1" : "0") + pin.substring(1));
        screen.findViewById(R.id.btn_pairing_submit_pin).performClick();
        // A mismatch is reported in the status line and offers Retry instead of closing the
        // screen.
        TestSupport.waitFor("mismatch", () -> text(screen, R.id.tv_pairing_status).startsWith("That code doesn't match"));
        assertTrue(shown(screen, R.id.btn_pairing_retry));

        // Retry starts a new handshake and the TV shows a new PIN; typed in lower case, it pairs.
        screen.findViewById(R.id.btn_pairing_retry).performClick();
        TestSupport.waitFor("PIN entry again", () -> shown(screen, R.id.ll_pin_container));
        ((EditText) screen.findViewById(R.id.et_pairing_pin)).setText(tv.awaitPin().toLowerCase());
        screen.findViewById(R.id.btn_pairing_submit_pin).performClick();
        // Success finishes the pairing screen and starts RemoteActivity, whose intent is read from
        // the shadow afterwards.
        TestSupport.waitFor("remote opened", screen::isFinishing);
        assertEquals(RemoteActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Connection and the stored paired flag are checked after the screen closes, because the
        // flow is expected to save and connect the TV as well as navigate.
        TestSupport.waitFor("connected", () -> ConnectionManager.getInstance(app).isConnected());
        assertTrue(stored(device().getId()).isPaired());

        // Cancel closes the screen without opening the remote.
        PairingActivity second = Robolectric.buildActivity(PairingActivity.class, intent).setup().get();
        TestSupport.waitFor("PIN entry", () -> shown(second, R.id.ll_pin_container));
        second.findViewById(R.id.btn_pairing_cancel).performClick();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void connectAndDisconnectShownOnHomeAndRemote() throws Exception {
        // pairAndConnect leaves the TV saved and paired, so after the restart Home lists it and
        // can reconnect using stored credentials.
        TvDevice device = pairAndConnect();
        // A new process: the client certificate the TV knows must come back from storage.
        TestSupport.restartApp();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tapping the saved row opens the remote. The RemoteActivity built next is a separate
        // instance that shows whether the remote follows the same shared connection state as Home.
        tapSavedTv(home);
        assertEquals(RemoteActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class).setup().get();
        String connected = home.getString(R.string.home_status_connected, device.getDisplayName());
        // The expected status is built from the same string resource and display name Home uses,
        // so the check depends on the connection event and not on the wording.
        TestSupport.waitFor("connected on Home", () -> text(home, R.id.tv_active_status).equals(connected));
        assertEquals(device.getDisplayName(), text(remote, R.id.tv_remote_device_info));
        assertTrue(shown(home, R.id.btn_home_disconnect_tv));

        // Disconnecting from Home must update both screens: Home returns to not-connected, the
        // remote's device line becomes "Disconnected", and ConnectionManager no longer reports
        // connected.
        home.findViewById(R.id.btn_home_disconnect_tv).performClick();
        TestSupport.waitFor("disconnected on Home",
                () -> text(home, R.id.tv_active_status).equals(home.getString(R.string.home_status_not_connected)));
        assertEquals("Disconnected", text(remote, R.id.tv_remote_device_info));
        assertFalse(ConnectionManager.getInstance(app).isConnected());
    }

    @Test
    public void connectingAgainWithoutDisconnectStartsTheNewSession() throws Exception {
        TvDevice device = pairAndConnect();
        // Drops the shared connection so that only this protocol object holds a session to the TV.
        ConnectionManager.getInstance(app).disconnect();
        AndroidTvProtocolV2 protocol = new AndroidTvProtocolV2(app);
        // onError throws, so any error reported while opening either session fails the test.
        TvProtocol.ConnectionCallback callback = new TvProtocol.ConnectionCallback() {
            @Override public void onStateChanged(TvConnectionState state) { }
            @Override public void onError(String error) { throw new AssertionError(error); }
        };
        protocol.connect(device, callback);
        TestSupport.waitFor("first session", protocol::isConnected);

        // Connecting again while already connected must still end in a connected session.
        protocol.connect(device, callback);
        TestSupport.waitFor("second session", protocol::isConnected);
        // Closes the second session before tearDown stops the TV.
        protocol.disconnect();
    }

    @Test
    public void tvOffAndUnknownClientAreReported() throws Exception {
        TvDevice device = device();
        // Saved as paired without ever pairing, so the TV has no record of this phone.
        device.setPaired(true);
        new DeviceRepository(app).saveDevice(device, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // With the TV stopped, the connect attempt cannot reach it, and Home's detail line names
        // the address.
        tv.stop();
        tapSavedTv(home);
        TestSupport.waitFor("TV off", () -> text(home, R.id.tv_active_device_details)
                .startsWith("Can't reach the TV at " + IP));

        // The TV is on but has never paired with this phone: it refuses the session.
        tv.start();
        tapSavedTv(home);
        TestSupport.waitFor("needs pairing", () -> text(home, R.id.tv_active_device_details)
                .startsWith("This TV needs pairing"));
        // A refusal also rewrites the stored record as unpaired; stored() reads it again on each
        // check until the flag clears.
        TestSupport.waitFor("saved as unpaired", () -> !stored(device.getId()).isPaired());
    }

    @Test
    public void everyRemoteKeyReachesTheTv() throws Exception {
        pairAndConnect();
        RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class).setup().get();
        // The numpad container must be shown before its buttons are tapped.
        remote.findViewById(R.id.btn_toggle_numpad).performClick();
        assertTrue(shown(remote, R.id.cv_numpad_container));

        // Each pair is a button id and the KeyEvent code the TV must receive for it.
        // btn_numpad_info and btn_center_info both map to KEYCODE_INFO, so that line appears twice
        // in the expected list.
        int[][] keys = {
                {R.id.btn_remote_power, KeyEvent.KEYCODE_POWER}, {R.id.btn_remote_source, KeyEvent.KEYCODE_TV_INPUT},
                {R.id.btn_remote_settings, KeyEvent.KEYCODE_SETTINGS}, {R.id.btn_remote_mute, KeyEvent.KEYCODE_VOLUME_MUTE},
                {R.id.btn_num_0, KeyEvent.KEYCODE_0}, {R.id.btn_num_1, KeyEvent.KEYCODE_1}, {R.id.btn_num_2, KeyEvent.KEYCODE_2},
                {R.id.btn_num_3, KeyEvent.KEYCODE_3}, {R.id.btn_num_4, KeyEvent.KEYCODE_4}, {R.id.btn_num_5, KeyEvent.KEYCODE_5},
                {R.id.btn_num_6, KeyEvent.KEYCODE_6}, {R.id.btn_num_7, KeyEvent.KEYCODE_7}, {R.id.btn_num_8, KeyEvent.KEYCODE_8},
                {R.id.btn_num_9, KeyEvent.KEYCODE_9}, {R.id.btn_numpad_info, KeyEvent.KEYCODE_INFO},
                {R.id.btn_numpad_prech, KeyEvent.KEYCODE_LAST_CHANNEL},
                {R.id.btn_color_red, KeyEvent.KEYCODE_PROG_RED}, {R.id.btn_color_green, KeyEvent.KEYCODE_PROG_GREEN},
                {R.id.btn_color_yellow, KeyEvent.KEYCODE_PROG_YELLOW}, {R.id.btn_color_blue, KeyEvent.KEYCODE_PROG_BLUE},
                {R.id.btn_remote_back, KeyEvent.KEYCODE_BACK}, {R.id.btn_remote_home, KeyEvent.KEYCODE_HOME},
                {R.id.btn_remote_menu, KeyEvent.KEYCODE_MENU}, {R.id.btn_remote_exit, KeyEvent.KEYCODE_ESCAPE},
                {R.id.btn_dpad_ok, KeyEvent.KEYCODE_DPAD_CENTER}, {R.id.btn_dpad_up, KeyEvent.KEYCODE_DPAD_UP},
                {R.id.btn_dpad_down, KeyEvent.KEYCODE_DPAD_DOWN}, {R.id.btn_dpad_left, KeyEvent.KEYCODE_DPAD_LEFT},
                {R.id.btn_dpad_right, KeyEvent.KEYCODE_DPAD_RIGHT},
                {R.id.btn_vol_up, KeyEvent.KEYCODE_VOLUME_UP}, {R.id.btn_vol_down, KeyEvent.KEYCODE_VOLUME_DOWN},
                {R.id.btn_ch_up, KeyEvent.KEYCODE_CHANNEL_UP}, {R.id.btn_ch_down, KeyEvent.KEYCODE_CHANNEL_DOWN},
                {R.id.btn_center_guide, KeyEvent.KEYCODE_GUIDE}, {R.id.btn_center_info, KeyEvent.KEYCODE_INFO},
                {R.id.btn_media_prev_track, KeyEvent.KEYCODE_MEDIA_PREVIOUS}, {R.id.btn_media_rewind, KeyEvent.KEYCODE_MEDIA_REWIND},
                {R.id.btn_media_play, KeyEvent.KEYCODE_MEDIA_PLAY}, {R.id.btn_media_pause, KeyEvent.KEYCODE_MEDIA_PAUSE},
                {R.id.btn_media_stop, KeyEvent.KEYCODE_MEDIA_STOP}, {R.id.btn_media_forward, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD},
                {R.id.btn_media_next_track, KeyEvent.KEYCODE_MEDIA_NEXT},
        };
        List<String> expected = new ArrayList<>();
        // Taps and expected lines are built in the same order, so the final comparison also checks
        // that key presses reach the TV in tap order.
        for (int[] k : keys) {
            remote.findViewById(k[0]).performClick();
            expected.add(key(k[1]));
        }
        // The app keys open the app on the TV through an app link.
        int[] apps = {R.id.btn_app_netflix, R.id.btn_app_youtube, R.id.btn_app_prime, R.id.btn_app_disney};
        // App links are expected after all key lines, in the order of this array.
        for (int id : apps) remote.findViewById(id).performClick();
        expected.addAll(Arrays.asList("APP_LINK https://www.netflix.com/title", "APP_LINK https://www.youtube.com",
                "APP_LINK https://app.primevideo.com", "APP_LINK https://www.disneyplus.com"));
        assertReceived(expected.toArray(new String[0]));
    }

    @Test
    public void keyboardSendsTextBackspaceAndEnter() throws Exception {
        pairAndConnect();
        KeyboardActivity keyboard = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
        EditText input = keyboard.findViewById(R.id.et_keyboard_input);
        // One send is expected to deliver the whole field as a single TEXT line. Backspace sends
        // KEYCODE_DEL and enter sends KEYCODE_DPAD_CENTER, and the field must be empty after
        // sending.
        input.setText("hello tv");
        keyboard.findViewById(R.id.btn_keyboard_send).performClick();
        keyboard.findViewById(R.id.btn_keyboard_backspace).performClick();
        keyboard.findViewById(R.id.btn_keyboard_enter).performClick();
        assertReceived("TEXT hello tv", key(KeyEvent.KEYCODE_DEL), key(KeyEvent.KEYCODE_DPAD_CENTER));
        TestSupport.waitFor("input cleared after sending", () -> input.getText().length() == 0);
    }

    private static void touch(View area, long downTime, long offset, int action, float x) {
        // Builds a single-pointer event at (x, 200) with event time downTime + offset and recycles
        // it after dispatch. The offsets and x values are what tell the gestures apart.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + offset, action, x, 200, 0);
        area.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long millis) {
        // Advances the main looper clock so that delayed gesture callbacks run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void touchpadGesturesBecomeKeysOnAndroidTv() throws Exception {
        pairAndConnect();
        TouchpadActivity touchpad = Robolectric.buildActivity(TouchpadActivity.class).setup().get();
        View area = touchpad.findViewById(R.id.fl_touchpad_touch_area);

        // Drag to the right: a D-pad press.
        long t = SystemClock.uptimeMillis();
        touch(area, t, 0, MotionEvent.ACTION_DOWN, 100);
        touch(area, t, 30, MotionEvent.ACTION_MOVE, 160);
        touch(area, t, 60, MotionEvent.ACTION_UP, 160);
        // The 600 ms idle lets any pending gesture handling finish before the next gesture starts.
        idle(600);
        // Tap: OK, once the double-tap window has passed.
        t = SystemClock.uptimeMillis();
        touch(area, t, 0, MotionEvent.ACTION_DOWN, 100);
        touch(area, t, 50, MotionEvent.ACTION_UP, 100);
        idle(600);
        // Double tap: HOME.
        t = SystemClock.uptimeMillis();
        touch(area, t, 0, MotionEvent.ACTION_DOWN, 100);
        touch(area, t, 50, MotionEvent.ACTION_UP, 100);
        // The second tap starts 150 ms after the first, inside the double-tap window, so the pair
        // is expected to give HOME rather than two OK presses.
        touch(area, t + 150, 0, MotionEvent.ACTION_DOWN, 100);
        touch(area, t + 150, 50, MotionEvent.ACTION_UP, 100);
        idle(600);
        // Long press: MENU.
        t = SystemClock.uptimeMillis();
        touch(area, t, 0, MotionEvent.ACTION_DOWN, 100);
        // Keeps the finger down for 1000 ms of looper time, long enough for the long-press
        // callback to fire before the up event.
        idle(1000);
        touch(area, t, 1000, MotionEvent.ACTION_UP, 100);
        // The four gestures must give exactly these four keys in order, with no extra OK lines
        // from the taps inside the double tap.
        assertReceived(key(KeyEvent.KEYCODE_DPAD_RIGHT), key(KeyEvent.KEYCODE_DPAD_CENTER),
                key(KeyEvent.KEYCODE_HOME), key(KeyEvent.KEYCODE_MENU));
    }
}
