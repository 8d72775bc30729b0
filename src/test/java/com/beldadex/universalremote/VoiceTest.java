/*
 * Checks that VoiceActivity turns recognised speech into commands sent to a TV served on
 * 127.0.0.9. The first test pairs with PairingManager and waits for ConnectionManager to connect.
 * It then feeds results through Robolectric's ShadowSpeechRecognizer and checks both the lines the
 * TV recorded and the activity's text views. The other two tests cover a denied microphone
 * permission and a phone with no recognition service.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.beldadex.universalremote.activities.VoiceActivity;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.connection.PairingManager;
import com.beldadex.universalremote.models.TvDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import tvstandin.AndroidTvStandIn;

/** A spoken command reaches the TV. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    private Application app;
    /**
     * Stays null in the tests that start no TV, which tearDown checks.
     */
    private AndroidTvStandIn tv;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Closing the TV's server sockets lets a later test bind ports 6466 and 6467 on the same
        // address again.
        if (tv != null) tv.stop();
    }

    @Test
    public void spokenCommandsReachTheTv() throws Exception {
        // The phone has a speech recogniser service.
        ComponentName recogniser = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        // A service registered with the RecognitionService.SERVICE_INTERFACE filter is what
        // Android's recognition-availability check looks for; noRecogniserOnThePhoneIsReported
        // registers none.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recogniser,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // The address and port 6466 match the TvDevice passed to startPairing, so pairing and the
        // session reach this TV.
        tv = new AndroidTvStandIn("127.0.0.9");
        tv.start();
        PairingManager pairing = new PairingManager(app);
        pairing.startPairing(new TvDevice("atv", "Bedroom TV", TvDevice.Brand.ANDROID_TV, "127.0.0.9", 6466),
                new PairingManager.PairingFlowCallback() {
                    @Override public void onPinRequired() {
                        try {
                            // awaitPin blocks for up to 10 s until the TV has made its code after
                            // the configuration step, then submits it with this same callback.
                            pairing.submitPin(tv.awaitPin(), this);
                        } catch (InterruptedException e) {
                            throw new AssertionError(e);
                        }
                    }
                    @Override public void onPromptOnTv() { }
                    @Override public void onSuccess(TvDevice savedDevice) { }
                    // Any pairing failure ends the test with the error message from the flow.
                    @Override public void onFailure(String errorMessage) { throw new AssertionError(errorMessage); }
                });
        // waitFor runs the main Looper until the connection is up and fails after ten seconds.
        TestSupport.waitFor("the TV connected", ConnectionManager.getInstance(app)::isConnected);
        // With the permission granted, the mic tap starts listening instead of asking for the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceActivity activity = Robolectric.buildActivity(VoiceActivity.class).setup().get();

        // There are two guesses with the better one first; only VOLUME_UP on the TV and the label
        // "Vol +" are checked.
        say(activity, "Volume up", "volume down");
        TestSupport.waitFor("VOLUME_UP on the TV", () -> tv.received().contains("KEY 24 VOLUME_UP"));
        assertEquals("Executed: Vol +", text(activity, R.id.tv_voice_instruction));

        say(activity, "open Netflix");
        // List.contains compares whole entries, so the TV must receive exactly this link, with
        // nothing after "title".
        TestSupport.waitFor("Netflix on the TV",
                () -> tv.received().contains("APP_LINK https://www.netflix.com/title"));
        assertEquals("Executed: Netflix", text(activity, R.id.tv_voice_instruction));

        say(activity, "make me a sandwich");
        assertEquals("Unrecognized command", text(activity, R.id.tv_voice_instruction));
        // An unmatched phrase comes back quoted in the result view, and nothing is checked on the
        // TV.
        assertEquals("\"make me a sandwich\"", text(activity, R.id.tv_voice_result));
    }

    @Test
    public void withoutMicrophonePermissionTheTapAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceActivity activity = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        activity.findViewById(R.id.fab_voice_mic).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The activity is expected to use request code 102 for this request.
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
    }

    @Test
    public void noRecogniserOnThePhoneIsReported() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceActivity activity = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        activity.findViewById(R.id.fab_voice_mic).performClick();
        // No recognition service is registered in this test, so the tap shows this message instead
        // of listening.
        assertEquals("Speech recognition is not available on this device.", text(activity, R.id.tv_voice_result));
    }

    /** Taps the mic and lets the recogniser hear the phrases, best guess first. */
    private static void say(VoiceActivity activity, String... guesses) {
        // The tap makes the activity create a recogniser first, and getLatestSpeechRecognizer then
        // returns that newest one.
        activity.findViewById(R.id.fab_voice_mic).performClick();
        Bundle results = new Bundle();
        // putStringArrayList takes an ArrayList, so the fixed-size list from Arrays.asList is
        // copied into one.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(guesses)));
        // Delivers onResults to the listener the activity registered, as if the recogniser had
        // finished hearing.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    private static String text(VoiceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
