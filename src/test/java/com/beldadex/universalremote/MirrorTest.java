/*
 * Runs the screen-mirror screen against a connected ReceiverStandIn. Start leads through a dialog
 * to the system's capture consent, and the test answers that consent with a result whose
 * projection token is a proxy that records calls. The ScreenMirrorService the activity starts is
 * then run by hand. The projection log and the list of extra displays show the session opening on
 * start and closing on destroy. Each test starts with a fresh receiver that is already connected
 * and stops it afterwards.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.view.Display;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beldadex.universalremote.activities.ScreenMirrorActivity;
import com.beldadex.universalremote.casting.ScreenMirrorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tvstandin.ReceiverStandIn;

/** Screen capture consent, the capture session, and Stop. */
@RunWith(RobolectricTestRunner.class)
public class MirrorTest {

    private Application app;
    private ReceiverStandIn rx;
    /** Calls the system's projection received, as the screen capture service would see them. */
    private final List<String> projection = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Notifications allowed, so the screen asks only for screen capture.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The receiver listens before CastingTest.connectReceiver makes it the active connection,
        // which the screen expects when it is built.
        rx = new ReceiverStandIn("127.0.0.4", 6477);
        rx.start();
        CastingTest.connectReceiver(rx, "127.0.0.4", 6477);
    }

    @After
    public void tearDown() {
        rx.stop();
    }

    @Test
    public void consentStartsCaptureSessionAndStopEndsIt() throws Exception {
        ScreenMirrorActivity activity = Robolectric.buildActivity(ScreenMirrorActivity.class).setup().get();
        // The consent screen's return is simulated with RESULT_OK and the granted token. The
        // status reads active at once, before the service has run.
        shadowOf(activity).receiveResult(askConsent(activity), Activity.RESULT_OK, grantedConsent());
        assertEquals(app.getString(R.string.mirror_status_active), text(activity, R.id.tv_mirror_status));

        // Robolectric records the service start; run it as the system would.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenMirrorService.class.getName(), started.getComponent().getClassName());
        // create followed by startCommand with flags 0 and start id 1 runs onCreate and
        // onStartCommand with the recorded intent, which still carries the consent token.
        ServiceController<ScreenMirrorService> service =
                Robolectric.buildService(ScreenMirrorService.class, started).create().startCommand(0, 1);
        // A foreground notification must already have been posted when the start command returns.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // Only void calls on the token are logged, so a single start means the service opened the
        // projection once.
        assertEquals("[start]", projection.toString());
        // Capture made exactly one virtual display, named ScreenMirror.
        assertEquals("[ScreenMirror]", mirrorDisplays());

        activity.findViewById(R.id.btn_stop_mirror).performClick();
        assertEquals(app.getString(R.string.mirror_status_idle), text(activity, R.id.tv_mirror_status));
        assertEquals(ScreenMirrorService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stop only queued the service's stop. destroy runs onDestroy, which must stop the
        // projection and release the display.
        service.destroy();
        assertEquals("[start, stop]", projection.toString());
        assertEquals("[]", mirrorDisplays());
    }

    @Test
    public void cancelledConsentShowsToast() {
        ScreenMirrorActivity activity = Robolectric.buildActivity(ScreenMirrorActivity.class).setup().get();
        shadowOf(activity).receiveResult(askConsent(activity), Activity.RESULT_CANCELED, null);
        assertEquals("Screen capture permission was cancelled.", ShadowToast.getTextOfLatestToast());
    }

    /** Taps Start; the Receiver does not mirror, so the dialog's "capture anyway" goes on to consent. */
    private static Intent askConsent(ScreenMirrorActivity activity) {
        activity.findViewById(R.id.btn_start_mirror).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // 202 is the request code the activity uses for consent, and receiveResult passes it back
        // so the result reaches the right handler.
        assertEquals(202, consent.requestCode);
        return consent.intent;
    }

    /** The consent dialog's answer: a token for the system's projection, here one that records its calls. */
    private Intent grantedConsent() throws Exception {
        // The projection interface is loaded by name and implemented with a dynamic proxy, since
        // the test cannot refer to it at compile time.
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        Binder token = new Binder();
        // asBinder hands back the Binder, isValid and canProjectVideo answer yes,
        // applyVirtualDisplayFlags returns its flags unchanged, and getTaskId answers -1.
        Object impl = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "asBinder": return token;
                case "isValid": case "canProjectVideo": return true;
                case "applyVirtualDisplayFlags": return args[0];
                case "getTaskId": return -1;
                default:
                    // Void calls such as start and stop are recorded by name in the shared list;
                    // other calls get null.
                    if (method.getReturnType() == void.class) projection.add(method.getName());
                    return null;
            }
        });
        // attachInterface makes the Binder return the proxy as its local interface, so code that
        // unwraps the token reaches this object directly.
        token.attachInterface((IInterface) impl, type.getName());
        Bundle extras = new Bundle();
        // The token is placed under the extra key the system's consent result uses, so the
        // activity and service read it as a real grant.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /** The phone's displays other than its own screen. */
    private String mirrorDisplays() {
        List<String> names = new java.util.ArrayList<>();
        for (Display display : app.getSystemService(DisplayManager.class).getDisplays()) {
            // The default display is the phone's own screen; each other display is counted as one
            // made for mirroring.
            if (display.getDisplayId() != Display.DEFAULT_DISPLAY) names.add(display.getName());
        }
        return names.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
