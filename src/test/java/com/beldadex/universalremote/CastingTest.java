package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.beldadex.universalremote.activities.CastingActivity;
import com.beldadex.universalremote.casting.GoogleCastManager;
import com.beldadex.universalremote.casting.MediaCastManager;
import com.beldadex.universalremote.casting.MediaHttpServer;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.connection.PairingManager;
import com.beldadex.universalremote.models.TvDevice;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.mockito.ArgumentCaptor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Random;

import tvstandin.ReceiverStandIn;

/** Casting a photo, a video and a song from the phone to the Receiver app, and its controls. */
@RunWith(RobolectricTestRunner.class)
public class CastingTest {

    private static final int PORT = 6477;

    private Application app;
    private ReceiverStandIn rx;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        rx = new ReceiverStandIn("127.0.0.7", PORT);
        rx.start();
        // This phone's Wi-Fi address is a loopback address, so the TV's fetch reaches the phone.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.8"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @After
    public void tearDown() {
        MediaHttpServer.get().stop();
        rx.stop();
    }

    /** Pairs with the Receiver stand-in by its code, as the pairing screen does, and connects. */
    static void connectReceiver(ReceiverStandIn rx, String ip, int port) {
        // Static so other tests can reuse it. Submitting the receiver's code from onPinRequired
        // completes pairing without a screen, and the final wait means callers can build screens
        // knowing the TV is connected.
        PairingManager pairing = new PairingManager(RuntimeEnvironment.getApplication());
        TvDevice tv = new TvDevice("rx-" + ip, "Living Room TV", TvDevice.Brand.RECEIVER, ip, port);
        pairing.startPairing(tv, new PairingManager.PairingFlowCallback() {
            @Override public void onPinRequired() { pairing.submitPin(rx.code(), this); }
            @Override public void onPromptOnTv() { }
            @Override public void onSuccess(TvDevice savedDevice) { }
            @Override public void onFailure(String errorMessage) { throw new AssertionError(errorMessage); }
        });
        ConnectionManager connection = ConnectionManager.getInstance(RuntimeEnvironment.getApplication());
        TestSupport.waitFor("the TV connected", connection::isConnected);
    }

    @Test
    public void castsPhotoVideoAndSongAndControlsPlayback() throws Exception {
        connectReceiver(rx, "127.0.0.7", PORT);
        CastingActivity activity = Robolectric.buildActivity(CastingActivity.class).setup().get();
        // With a connected receiver, the status names the device name given in connectReceiver.
        assertEquals("Casting to Living Room TV", text(activity, R.id.tv_cast_status));

        // Each pick has a different size (1500, 70000, 3000), so played() can match each fetch by
        // its byte count as well as its type.
        pick(activity, R.id.card_cast_photo, 1500);
        played(activity, "image/jpeg", 1500);
        pick(activity, R.id.card_cast_video, 70000);
        played(activity, "video/mp4", 70000);
        pick(activity, R.id.card_cast_audio, 3000);
        String song = played(activity, "audio/mpeg", 3000);
        // The URL given to the receiver uses the Wi-Fi address set in setUp.
        assertTrue(song, song.startsWith("http://127.0.0.8:"));

        activity.findViewById(R.id.btn_cast_pause).performClick();
        activity.findViewById(R.id.btn_cast_play).performClick();
        activity.findViewById(R.id.btn_cast_stop).performClick();
        // Controls are checked as a set with containsAll, so their order among the received lines
        // is not asserted.
        TestSupport.waitFor("pause, resume, stop", () -> rx.received().containsAll(
                java.util.Arrays.asList("media pause", "media resume", "media stop")));
        assertEquals(View.GONE, activity.findViewById(R.id.cv_now_playing).getVisibility());
        // Stop closes the phone's file server.
        assertThrows(java.io.IOException.class, () -> new URL(song).openStream().close());
    }

    @Test
    public void withoutTvAsksToChooseOne() throws Exception {
        CastingActivity activity = Robolectric.buildActivity(CastingActivity.class).setup().get();
        assertEquals("No TV chosen", text(activity, R.id.tv_cast_status));
        // Without a connected TV, picking a file still completes but only produces the hint toast.
        pick(activity, R.id.card_cast_photo, 10);
        assertEquals("Tap the Cast button at the top and choose your TV first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void castsToGoogleCastSession() throws Exception {
        // Only create() runs at first, so the mocked session can be injected before the later
        // lifecycle steps update the status.
        ActivityController<CastingActivity> screen = Robolectric.buildActivity(CastingActivity.class).create();
        CastingActivity activity = screen.get();
        // Play services cannot run here, so the Cast framework gives no session: stand in for one.
        CastSession session = mock(CastSession.class);
        RemoteMediaClient player = mock(RemoteMediaClient.class);
        PendingResult<RemoteMediaClient.MediaChannelResult> loading = mock(PendingResult.class);
        when(session.isConnected()).thenReturn(true);
        when(session.getRemoteMediaClient()).thenReturn(player);
        // load returns a mocked PendingResult so the test can capture and fire the result callback
        // itself.
        when(player.load(any(MediaLoadRequestData.class))).thenReturn(loading);
        // castManager and currentCastSession are private fields reached by name through
        // reflection; renaming either one breaks this test.
        Field caster = CastingActivity.class.getDeclaredField("castManager");
        caster.setAccessible(true);
        GoogleCastManager cast = ((MediaCastManager) caster.get(activity)).getGoogleCastManager();
        Field current = GoogleCastManager.class.getDeclaredField("currentCastSession");
        current.setAccessible(true);
        current.set(cast, session);
        screen.start().postCreate(null).resume().visible();
        assertEquals("Casting to your TV", text(activity, R.id.tv_cast_status));

        pick(activity, R.id.card_cast_photo, 2500);
        ArgumentCaptor<MediaLoadRequestData> request = ArgumentCaptor.forClass(MediaLoadRequestData.class);
        // Exactly one load is expected from the single photo pick.
        verify(player).load(request.capture());
        MediaInfo media = request.getValue().getMediaInfo();
        assertEquals(MediaMetadata.MEDIA_TYPE_PHOTO, media.getMetadata().getMediaType());
        // The Cast device fetches the file from the phone.
        HttpURLConnection http = (HttpURLConnection) new URL(media.getContentId()).openConnection();
        // The served bytes and content type must match the 2500-byte picked file and the JPEG
        // type.
        assertEquals(2500, http.getInputStream().readAllBytes().length);
        assertEquals("image/jpeg", http.getContentType());
        ArgumentCaptor<ResultCallback<RemoteMediaClient.MediaChannelResult>> loaded = ArgumentCaptor.forClass(ResultCallback.class);
        verify(loading).setResultCallback(loaded.capture());
        RemoteMediaClient.MediaChannelResult result = mock(RemoteMediaClient.MediaChannelResult.class);
        when(result.getStatus()).thenReturn(Status.RESULT_SUCCESS);
        // Firing the captured callback with a success status plays the part of the Cast device
        // finishing the load, and the toast is checked after it.
        loaded.getValue().onResult(result);
        assertEquals("Playing on TV", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_cast_pause).performClick();
        activity.findViewById(R.id.btn_cast_play).performClick();
        activity.findViewById(R.id.btn_cast_stop).performClick();
        // Each control is expected to call the RemoteMediaClient method for the same action.
        verify(player).pause();
        verify(player).play();
        verify(player).stop();
        // Stop also shuts the file server here, so the content URL no longer answers.
        assertThrows(java.io.IOException.class, () -> new URL(media.getContentId()).openStream().close());
    }

    /** Taps a media card and answers the system file picker with a new file of that size. */
    private void pick(CastingActivity activity, int card, int size) throws Exception {
        // The size is part of the file name, so picks of different sizes do not overwrite each
        // other, and a Random seeded with the size makes the contents repeatable.
        File file = new File(app.getFilesDir(), "picked-" + size);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        activity.findViewById(card).performClick();
        // The card tap must have started the document picker for a result; the reply carries a
        // file URI to the new file.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Waits until the TV fetched that many bytes of that type; returns the URL it was given. */
    private String played(CastingActivity activity, String mime, int size) {
        // Received lines are matched by their ending; for image/jpeg and 1500 the tail is "
        // image/jpeg -> 1500 bytes image/jpeg".
        String tail = " " + mime + " -> " + size + " bytes " + mime;
        TestSupport.waitFor("the TV plays " + mime, () -> rx.received().stream().anyMatch(l -> l.endsWith(tail)));
        TestSupport.waitFor("now playing", () -> activity.findViewById(R.id.cv_now_playing).getVisibility() == View.VISIBLE);
        String line = rx.received().stream().filter(l -> l.endsWith(tail)).findFirst().get();
        // The URL is the second space-separated word of the first line with that tail.
        return line.split(" ")[1];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
