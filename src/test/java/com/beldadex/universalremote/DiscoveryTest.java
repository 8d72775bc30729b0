/*
 * Drives DeviceDiscoveryActivity through mDNS browsing, manual address entry and QR scanning, then
 * checks which screen it opens and the TvDevice it passes in the "device" extra. setUp marks the
 * active network as Wi-Fi before any activity starts. announce feeds found and resolved answers
 * into the listeners the activity registered on the NsdManager shadow. tapFirst lays the list out
 * so a row exists to click, and startedDevice waits for the next started activity and unpacks it.
 * scannerReads replaces the Play services scanner only while its MockedStatic stays open.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beldadex.universalremote.activities.DeviceDiscoveryActivity;
import com.beldadex.universalremote.activities.PairingActivity;
import com.beldadex.universalremote.activities.RemoteActivity;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.database.DeviceRepository;
import com.beldadex.universalremote.models.TvDevice;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.time.Duration;
import java.util.List;

/**
 * Discovery, manual IP and QR code on the discovery screen. Robolectric's NsdManager
 * shadow stands in for the network's mDNS answers, and a static mock of GmsBarcodeScanning for
 * the Play services scanner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiscoveryTest {

    /**
     * The test finds the activity's listeners by these exact type strings, trailing dot included,
     * so they must match what the activity browses.
     */
    private static final String ATV = "_androidtvremote2._tcp.";
    private static final String RECEIVER = "_stvremote._tcp.";
    /**
     * A 64-character hex value used as the TV's fingerprint, both in QR codes and after the colon
     * in auth data.
     */
    private static final String FP = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's NsdManager, from which the activity's discovery and resolve
     * listeners are read.
     */
    private ShadowNsdManager nsd;

    @Before
    public void setUp() {
        // The active network is Wi-Fi.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Only the capabilities of the current active network are replaced;
        // withoutWifiNoScanStarts overwrites them the same way with cellular.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        nsd = Shadow.extract(app.getSystemService(NsdManager.class));
    }

    /**
     * True only while exactly one discovery listener is registered for the type. A null list means
     * none was ever registered, and the checks after the scan timeout expect it to be false.
     */
    private boolean browsing(String type) {
        List<NsdManager.DiscoveryListener> listeners = nsd.getDiscoveryListeners(type);
        return listeners != null && listeners.size() == 1;
    }

    /** A TV on the network answers the browse of its type: found, then resolved to its address. */
    private void announce(String type, String name, String ip, int port) throws Exception {
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName(name);
        found.setServiceType(type);
        // Throws if the activity is not browsing this type, since there is then no listener at
        // index 0 to call.
        nsd.getDiscoveryListeners(type).get(0).onServiceFound(found);
        // The test relies on the activity resolving the found service, which leaves a resolve
        // listener recorded against that NsdServiceInfo.
        List<NsdManager.ResolveListener> resolves = nsd.getResolveListeners(found);
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(name);
        resolved.setServiceType(type);
        resolved.setHost(InetAddress.getByName(ip));
        resolved.setPort(port);
        // The last recorded resolve listener is the one this announcement triggered, so the
        // resolved address and port go to it.
        resolves.get(resolves.size() - 1).onServiceResolved(resolved);
    }

    private static TvDevice startedDevice(DeviceDiscoveryActivity activity, Class<?> screen) {
        // The next screen may start only after background work, so waitFor polls until an intent
        // is queued. Peeking leaves the intent in place for getNextStartedActivity to take.
        TestSupport.waitFor(screen.getSimpleName(), () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The chosen device travels in the "device" extra as a Serializable.
        return (TvDevice) intent.getSerializableExtra("device");
    }

    private static void tapFirst(RecyclerView list) {
        // A RecyclerView creates no child views until it is measured and laid out, so without this
        // fixed 1080 by 1920 pass getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
    }

    @Test
    public void discoveryBrowsesBothTypesMergesByIpStopsAfter15sAndTapOpensPairing() throws Exception {
        DeviceDiscoveryActivity activity = Robolectric.buildActivity(DeviceDiscoveryActivity.class).setup().get();
        // Both service types must already be browsed once setup returns.
        assertTrue(browsing(ATV));
        assertTrue(browsing(RECEIVER));

        // One TV runs both services; a second runs the Receiver app only.
        announce(ATV, "Living Room", "127.0.0.7", 6466);
        // Same name and address as the Android TV answer but port 6477. The port reported after
        // the tap shows which answer kept that address.
        announce(RECEIVER, "Living Room", "127.0.0.7", 6477);
        // Port 0 for the second TV is never asserted; this row only counts toward the total.
        announce(RECEIVER, "Bedroom", "127.0.0.8", 0);
        RecyclerView list = activity.findViewById(R.id.rv_discovered_devices);
        // Three answers at two addresses: a count of 2 shows the rows are merged by address.
        TestSupport.waitFor("two TVs listed", () -> list.getAdapter().getItemCount() == 2);

        // Fifteen seconds of main-looper time fires the scan timeout. After it, both listeners are
        // gone and the spinner is hidden, but rows already found stay listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(browsing(ATV));
        assertFalse(browsing(RECEIVER));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_scanning).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // The later Receiver answer replaced the Android TV one at the same address.
        tapFirst(list);
        TvDevice device = startedDevice(activity, PairingActivity.class);
        assertEquals(TvDevice.Brand.RECEIVER, device.getBrand());
        assertEquals("127.0.0.7", device.getIpAddress());
        assertEquals(6477, device.getPort());
        // The discovery screen finishes once it hands the device to pairing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingSavedPairedTvConnectsAndOpensRemote() throws Exception {
        // The id must match the one discovery gives the announced service, so the saved, paired
        // record is the one picked up. The active device's id and auth data are then compared
        // against it.
        TvDevice saved = new TvDevice("127.0.0.8_RECEIVER", "Bedroom", TvDevice.Brand.RECEIVER, "127.0.0.8", 6477);
        saved.setPaired(true);
        saved.setAuthData("token:" + FP);
        // saveDevice reports through a callback, so a one-element array carries the result out and
        // waitFor polls it until the record is stored, before the activity is built.
        boolean[] done = {false};
        new DeviceRepository(app).saveDevice(saved, ok -> done[0] = ok);
        TestSupport.waitFor("saved", () -> done[0]);

        DeviceDiscoveryActivity activity = Robolectric.buildActivity(DeviceDiscoveryActivity.class).setup().get();
        announce(RECEIVER, "Bedroom", "127.0.0.8", 6477);
        RecyclerView list = activity.findViewById(R.id.rv_discovered_devices);
        TestSupport.waitFor("TV listed", () -> list.getAdapter().getItemCount() == 1);
        tapFirst(list);

        // A paired TV skips pairing: the tap connects through ConnectionManager and opens
        // RemoteActivity directly, and the active device carries the saved token.
        startedDevice(activity, RemoteActivity.class);
        TvDevice active = ConnectionManager.getInstance(app).getActiveDevice();
        assertEquals(saved.getId(), active.getId());
        assertEquals("token:" + FP, active.getAuthData());
    }

    @Test
    public void withoutWifiNoScanStarts() {
        // Overrides setUp's Wi-Fi capabilities with cellular before the activity starts, so the
        // scan is refused with a toast.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Robolectric.buildActivity(DeviceDiscoveryActivity.class).setup();
        assertEquals("Please connect to Wi-Fi to scan for Smart TVs.", ShadowToast.getTextOfLatestToast());
        assertFalse(browsing(ATV));
    }

    /**
     * Opens the manual-entry dialog, fills the address and the brand at spinner position
     * brandPosition, and presses OK. Idling the main looper then runs posted work such as the
     * toast or the next activity start.
     */
    private AlertDialog manualDialog(DeviceDiscoveryActivity activity, String ip, int brandPosition) {
        activity.findViewById(R.id.btn_manual_ip).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_manual_ip)).setText(ip);
        ((Spinner) dialog.findViewById(R.id.sp_manual_brand)).setSelection(brandPosition);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void manualIpRefusesBadAddressAndOpensPairingWithEachBrandsPort() {
        DeviceDiscoveryActivity activity = Robolectric.buildActivity(DeviceDiscoveryActivity.class).setup().get();
        // The fourth octet, 300, is above 255, so the address is refused with a toast and nothing
        // starts.
        manualDialog(activity, "192.168.1.300", 0);
        assertEquals("Please enter a valid IP address.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Spinner position 0 is Android TV on port 6466 and position 1 is the Receiver on 6477. A
        // fresh activity per brand gives each pass its own started-activity queue.
        int[] ports = {6466, 6477};
        TvDevice.Brand[] brands = {TvDevice.Brand.ANDROID_TV, TvDevice.Brand.RECEIVER};
        for (int i = 0; i < 2; i++) {
            DeviceDiscoveryActivity screen = Robolectric.buildActivity(DeviceDiscoveryActivity.class).setup().get();
            manualDialog(screen, "127.0.0.9", i);
            TvDevice device = startedDevice(screen, PairingActivity.class);
            assertEquals(brands[i], device.getBrand());
            assertEquals("127.0.0.9", device.getIpAddress());
            assertEquals(ports[i], device.getPort());
        }
    }

    /** The Play services scanner, which cannot run here, answers with a barcode of this text. */
    private static MockedStatic<GmsBarcodeScanning> scannerReads(String rawValue) {
        Barcode barcode = mock(Barcode.class);
        when(barcode.getRawValue()).thenReturn(rawValue);
        GmsBarcodeScanner scanner = mock(GmsBarcodeScanner.class);
        // Tasks.forResult gives an already completed task, so the activity's success listener gets
        // the barcode without any real scan.
        when(scanner.startScan()).thenReturn(Tasks.forResult(barcode));
        // The static mock lasts only until the returned MockedStatic is closed, so callers must
        // start the scan inside their try block.
        MockedStatic<GmsBarcodeScanning> scanning = mockStatic(GmsBarcodeScanning.class);
        scanning.when(() -> GmsBarcodeScanning.getClient(any(), any())).thenReturn(scanner);
        return scanning;
    }

    @Test
    public void scannedQrCodeOpensPairingWithCodeAndFingerprint() {
        // scan_now makes the activity scan during setup, which is why it is built inside the try
        // block while the mock is active.
        Intent scanNow = new Intent(app, DeviceDiscoveryActivity.class).putExtra("scan_now", true);
        DeviceDiscoveryActivity activity;
        try (MockedStatic<GmsBarcodeScanning> ignored =
                     scannerReads("stvr://pair?ip=127.0.0.9&port=6480&code=123456&name=Den&fp=" + FP)) {
            activity = Robolectric.buildActivity(DeviceDiscoveryActivity.class, scanNow).setup().get();
        }
        TestSupport.waitFor("pairing", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PairingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("123456", intent.getStringExtra("code"));
        TvDevice device = (TvDevice) intent.getSerializableExtra("device");
        assertEquals(TvDevice.Brand.RECEIVER, device.getBrand());
        assertEquals("Den", device.getName());
        assertEquals("127.0.0.9", device.getIpAddress());
        assertEquals(6480, device.getPort());
        // Nothing before the colon and the fingerprint after it: the device carries the TV's
        // fingerprint but no token yet.
        assertEquals(":" + FP, device.getAuthData());
    }

    @Test
    public void badQrCodeIsRefused() {
        DeviceDiscoveryActivity activity = Robolectric.buildActivity(DeviceDiscoveryActivity.class).setup().get();
        try (MockedStatic<GmsBarcodeScanning> ignored =
                     scannerReads("stvr://pair?ip=127.0.0.9&port=6477&code=12ab56&fp=" + FP)) {
            activity.findViewById(R.id.btn_scan_qr).performClick();
        }
        // The scan result arrives through a task listener, so the test polls for the toast rather
        // than reading it at once.
        TestSupport.waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("That is not a Smart TV Remote Receiver code.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
