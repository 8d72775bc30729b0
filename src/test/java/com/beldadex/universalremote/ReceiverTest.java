/*
 * Exercises pairing and control against a ReceiverStandIn on a fixed address and port. setUp
 * starts a fresh one and tearDown stops it, and most assertions read the protocol lines it logs in
 * received(). pairByScannedCode is the common first step: it hands PairingActivity a device with
 * the TV's fingerprint and code, then waits until ConnectionManager's singleton reports a session.
 * The remote, touchpad and keyboard screens built afterwards send through that session. awaitTv
 * and awaitToast poll because these effects arrive asynchronously.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beldadex.universalremote.activities.KeyboardActivity;
import com.beldadex.universalremote.activities.PairingActivity;
import com.beldadex.universalremote.activities.RemoteActivity;
import com.beldadex.universalremote.activities.TouchpadActivity;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.protocols.ReceiverProtocol;
import com.beldadex.universalremote.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tvstandin.ReceiverStandIn;

/** Pairing and control of a TV running the Receiver app, played by the Receiver stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReceiverTest {

    private static final String TV_IP = "127.0.0.12";
    private static final int TV_PORT = 6477;

    private final Application app = RuntimeEnvironment.getApplication();
    private ReceiverStandIn tv;

    @Before
    public void setUp() {
        // A new ReceiverStandIn per test gives each test its own code, certificate and log.
        tv = new ReceiverStandIn(TV_IP, TV_PORT);
        tv.start();
    }

    @After
    public void tearDown() {
        tv.stop();
    }

    @Test
    public void scannedCodeSubmitsItselfPairsAndConnects() {
        // The code is read before pairing, for comparison with the pair line the TV logs.
        String code = tv.code();
        PairingActivity pairing = pairByScannedCode();

        TvDevice device = ConnectionManager.getInstance(app).getActiveDevice();
        assertTrue(device.isPaired());
        // Before pairing the auth data held only a colon and the fingerprint. Afterwards it still
        // ends with them, and pairing has added a token in front.
        assertTrue(device.getAuthData().endsWith(":" + tv.fingerprint()));
        // The TV's log names the phone by Build.MODEL in both the pair line and the auth line.
        assertTrue(tv.received().contains("pair " + code + " " + Build.MODEL + " -> paired"));
        assertTrue(tv.received().contains("auth ok " + Build.MODEL));
        assertEquals(RemoteActivity.class.getName(),
                shadowOf(pairing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongTypedCodeShowsTheTvsMessageThenTheRightOnePairs() {
        // Without a "code" extra the screen has to ask for one; the PIN container becoming visible
        // is the point where typing can begin.
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class,
                new Intent(app, PairingActivity.class).putExtra("device", receiverTv())).setup().get();
        TestSupport.waitFor("the code prompt",
                () -> pairing.findViewById(R.id.ll_pin_container).getVisibility() == View.VISIBLE);
        EditText pin = pairing.findViewById(R.id.et_pairing_pin);
        TextView status = pairing.findViewById(R.id.tv_pairing_status);
        String code = tv.code();

        // Replacing the first digit with 9, or with 0 if it already is 9, gives a code that surely
        // differs from the TV's.
        pin.setText((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        pairing.findViewById(R.id.btn_pairing_submit_pin).performClick();
        // The status shows the TV's own refusal text, and the same field and button then accept
        // the right code.
        TestSupport.waitFor("the TV's message", () -> status.getText().toString()
                .equals("That is not the code on the TV. Check the TV screen and try again."));

        pin.setText(code);
        pairing.findViewById(R.id.btn_pairing_submit_pin).performClick();
        TestSupport.waitFor("the session", () -> ConnectionManager.getInstance(app).isConnected());
    }

    @Test
    public void tokenTheTvRefusesAsksForPairingAgain() {
        TvDevice device = receiverTv();
        // A token the TV never issued, but with the right fingerprint, so the certificate check
        // passes and the refusal comes from the token.
        device.setAuthData("forged-token:" + tv.fingerprint());
        device.setPaired(true);
        Robolectric.buildActivity(RemoteActivity.class).setup();
        ConnectionManager.getInstance(app).connect(device);

        awaitToast("This TV needs pairing. Open the device list and pair it again.");
        // The refusal clears the device's paired flag, so the device list offers pairing again.
        assertFalse(device.isPaired());
        assertTrue(tv.received().contains("auth refused"));
    }

    @Test
    public void tvWithAnotherCertificateIsRefused() {
        pairByScannedCode();
        ConnectionManager connection = ConnectionManager.getInstance(app);
        TvDevice device = connection.getActiveDevice();
        connection.disconnect();
        // The Receiver app was reinstalled: same address, new certificate.
        tv.stop();
        // The saved fingerprint is the old TV's, so the new certificate will not match it.
        tv = new ReceiverStandIn(TV_IP, TV_PORT);
        tv.start();

        Robolectric.buildActivity(RemoteActivity.class).setup();
        connection.connect(device);
        awaitToast("This is not the TV this phone was paired with. If the Receiver app was "
                + "reinstalled, remove the TV from your devices and pair again.");
        // The empty log shows the phone stopped at the certificate check, before sending any line.
        assertTrue(tv.received().isEmpty());
    }

    @Test
    public void pingThatCannotBeWrittenEndsTheSession() throws Exception {
        pairByScannedCode();
        ReceiverProtocol receiver = (ReceiverProtocol) ConnectionManager.getInstance(app).getCurrentAdapter();
        // The line to the TV breaks: the next ping can't be written.
        Field writer = ReceiverProtocol.class.getDeclaredField("writer");
        writer.setAccessible(true);
        writer.set(receiver, new Writer() {
            @Override public void write(char[] chars, int offset, int length) throws IOException {
                throw new IOException("Broken pipe");
            }
            @Override public void flush() { }
            @Override public void close() { }
        });
        // ping is private, so it is called directly by reflection instead of waiting for it to run
        // by itself.
        Method ping = ReceiverProtocol.class.getDeclaredMethod("ping");
        ping.setAccessible(true);
        ping.invoke(receiver);

        // A failed ping write must move the protocol to DISCONNECTED.
        TestSupport.waitFor("the drop", () -> receiver.getState() == TvConnectionState.DISCONNECTED);
    }

    @Test
    public void remoteKeysReachTheTvAndItHidesWhatTheTvLacks() {
        pairByScannedCode();
        RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class).setup().get();

        // The Receiver lacks channel keys, so the rocker is dimmed to 0.35 alpha and its buttons
        // are disabled, while guide, info and the colour keys are hidden. All Apps stays visible.
        assertEquals(0.35f, remote.findViewById(R.id.cv_channel_rocker).getAlpha(), 0.001f);
        assertFalse(remote.findViewById(R.id.btn_ch_up).isEnabled());
        assertEquals(View.GONE, remote.findViewById(R.id.btn_center_guide).getVisibility());
        assertEquals(View.GONE, remote.findViewById(R.id.btn_center_info).getVisibility());
        assertEquals(View.GONE, remote.findViewById(R.id.ll_color_keys).getVisibility());
        assertEquals(View.VISIBLE, remote.findViewById(R.id.btn_all_apps).getVisibility());

        remote.findViewById(R.id.btn_vol_up).performClick();
        remote.findViewById(R.id.btn_dpad_ok).performClick();
        // Each press reaches the TV as a "key" line with the key's name.
        awaitTv("key VOLUME_UP", "key OK");
    }

    @Test
    public void allAppsListsTheTvsAppsAndLaunchesTheChosenOne() {
        pairByScannedCode();
        RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class).setup().get();

        remote.findViewById(R.id.btn_all_apps).performClick();
        TestSupport.waitFor("the app list", () -> ShadowDialog.getLatestDialog() != null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) labels.add(list.getItemAtPosition(i));
        // The dialog lists the app labels in the order the TV sent them.
        assertEquals(Arrays.asList("Netflix", "YouTube", "Prime Video", "Disney+", "Kodi"), labels);

        // Position 1 is YouTube, so the TV must get a launch line with that app's package.
        list.performItemClick(null, 1, 1);
        awaitTv("launch com.google.android.youtube.tv");
    }

    @Test
    public void touchpadDragMovesWithTheSensitivityTapClicksTwoFingersScroll() {
        pairByScannedCode();
        TouchpadActivity touchpad = Robolectric.buildActivity(TouchpadActivity.class).setup().get();
        ((SeekBar) touchpad.findViewById(R.id.sb_touchpad_sensitivity)).setProgress(100);
        View pad = touchpad.findViewById(R.id.fl_touchpad_touch_area);

        long t = SystemClock.uptimeMillis();
        // The drag moves 30 px right and 10 px up in one step, and lifting a second after the
        // press keeps it from counting as a tap.
        pad.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 100, 100, 1));
        pad.dispatchTouchEvent(touch(t, t + 20, MotionEvent.ACTION_MOVE, 130, 90, 1));
        pad.dispatchTouchEvent(touch(t, t + 1000, MotionEvent.ACTION_UP, 130, 90, 1));
        awaitTv("pointer 144.0 -48.0");   // 30 px, -10 px at gain 2.4 * 100 / 50

        t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 50, 50, 1));
        // A 50 ms press without movement is a tap. The click is sent only after the double-tap
        // wait runs out, hence the looper idle.
        pad.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));   // past the double-tap wait
        awaitTv("click");

        // The action for a second finger going down, with pointer index 1 packed into the action's
        // index bits.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 100, 100, 1));
        pad.dispatchTouchEvent(touch(t, t + 10, secondDown, 100, 100, 2));
        // Both fingers move from y 100 to y 140 with x unchanged, a vertical two-finger drag.
        pad.dispatchTouchEvent(touch(t, t + 30, MotionEvent.ACTION_MOVE, 100, 140, 2));
        awaitTv("scroll 0.0 160.0");   // 40 px, sent four times over
    }

    @Test
    public void airMouseFollowsTheGyroscopeOrSaysThereIsNone() {
        pairByScannedCode();
        Intent air = new Intent(app, TouchpadActivity.class).putExtra(TouchpadActivity.EXTRA_AIR_MOUSE, true);
        Robolectric.buildActivity(TouchpadActivity.class, air).setup();
        // Robolectric offers no gyroscope by default, so air-mouse mode must report that it is
        // unavailable.
        assertEquals(app.getString(R.string.touchpad_air_unavailable), ShadowToast.getTextOfLatestToast());

        // A second controller: its activity object exists before setup, so the gyroscope can be
        // added to that activity's SensorManager shadow before setup registers for sensor events.
        ActivityController<TouchpadActivity> withGyroscope = Robolectric.buildActivity(TouchpadActivity.class, air);
        ShadowSensorManager sensors = shadowOf(
                (SensorManager) withGyroscope.get().getSystemService(Context.SENSOR_SERVICE));
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors.addSensor(gyroscope);
        // Sensitivity 50 is stored before setup, so the screen reads it when it starts.
        new PreferenceManager(app).setTouchpadSensitivity(50);
        withGyroscope.setup();
        // Timestamps are in nanoseconds and 20 ms apart, giving one interval: 0.5 × 0.020 × 1500 =
        // 15 px, sent as -15 on x.
        for (long at : new long[]{1_000_000_000L, 1_020_000_000L}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                    .setTimestamp(at).setValues(new float[]{0f, 0f, 0.5f}).build());
        }
        awaitTv("pointer -15.0 0.0");   // 0.5 rad/s for 20 ms at 1500 px/rad, turned left
    }

    @Test
    public void keyboardTextReachesTheTv() {
        pairByScannedCode();
        KeyboardActivity keyboard = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
        EditText input = keyboard.findViewById(R.id.et_keyboard_input);

        input.setText("hello tv");
        keyboard.findViewById(R.id.btn_keyboard_send).performClick();
        awaitTv("text hello tv");
        // The field is cleared once the text has been sent.
        TestSupport.waitFor("the field to clear", () -> input.length() == 0);
    }

    private TvDevice receiverTv() {
        // The id joins the address and _RECEIVER; every test builds the same device for the TV in
        // setUp.
        return new TvDevice(TV_IP + "_RECEIVER", "Living Room TV", TvDevice.Brand.RECEIVER, TV_IP, TV_PORT);
    }

    /** Pairing as the discovery screen hands on a scanned QR code: fingerprint and code come along. */
    private PairingActivity pairByScannedCode() {
        TvDevice device = receiverTv();
        // An empty token and then the fingerprint, as a scanned QR code supplies it.
        device.setAuthData(":" + tv.fingerprint());
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class,
                new Intent(app, PairingActivity.class).putExtra("device", device).putExtra("code", tv.code()))
                .setup().get();
        // With a code supplied, pairing needs no tap, so the session coming up is the only signal
        // to wait for.
        TestSupport.waitFor("the session", () -> ConnectionManager.getInstance(app).isConnected());
        return pairing;
    }

    private void awaitTv(String... lines) {
        TestSupport.waitFor("the TV to receive " + Arrays.toString(lines),
                () -> tv.received().containsAll(Arrays.asList(lines)));
    }

    private static void awaitToast(String text) {
        TestSupport.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A touch with one finger at (x, y), or two side by side. */
    private static MotionEvent touch(long down, long at, int action, float x, float y, int fingers) {
        // One properties and coords entry per finger, with ids counting from 0; each extra finger
        // sits 100 px to the right of the one before.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + 100 * i;
            coords[i].y = y;
        }
        // No meta or button state, precision 1 on both axes, device and edge flags 0, and a
        // touchscreen source, so the view treats the event as a finger touch.
        return MotionEvent.obtain(down, at, action, fingers, properties, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
