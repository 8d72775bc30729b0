/*
 * Covers the saved-TV list from three sides: Home's saved list, the Device Manager's options and
 * delete dialogs, and DeviceRepository itself. TVs are written straight through the repository
 * with a chosen paired flag and last-connected time. The activities' RecyclerViews are then forced
 * through measure and layout until they show the expected names in order. Clicks are driven
 * through the rows and dialogs. The tests then read which activity was started next and which
 * device ConnectionManager holds as active. The repository tests observe its LiveData and
 * callbacks, whose results arrive asynchronously and are awaited with TestSupport.waitFor.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.beldadex.universalremote.activities.DeviceManagerActivity;
import com.beldadex.universalremote.activities.HomeActivity;
import com.beldadex.universalremote.activities.PairingActivity;
import com.beldadex.universalremote.activities.RemoteActivity;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.database.DeviceRepository;
import com.beldadex.universalremote.models.TvDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Saved TVs on Home, the Device Manager, and the saved-TV store they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SavedTvsTest {

    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so it is fetched per test rather than
        // kept in a static field.
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds an Android TV device whose id is the IP plus "_ANDROID_TV" on port 6466, stores it
     * through a new repository with no callback, and returns it for later id comparisons.
     */
    private TvDevice save(String name, String ip, boolean paired, long lastConnected) {
        TvDevice device = new TvDevice(ip + "_ANDROID_TV", name, TvDevice.Brand.ANDROID_TV, ip, 6466);
        device.setPaired(paired);
        device.setLastConnectedTime(lastConnected);
        new DeviceRepository(app).saveDevice(device, null);
        return device;
    }

    /** Lays the list out and waits until it shows the given names, in order. */
    private static RecyclerView list(Activity activity, int id, String... names) {
        RecyclerView rv = activity.findViewById(id);
        TestSupport.waitFor("list " + String.join(",", names), () -> {
            // A RecyclerView in a test has no window to lay it out, so each poll measures and lays
            // it out at exactly 1080 by 1920; the rows for the current data are created only then.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rv.getChildCount(); i++) {
                shown.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_device_name)).getText().toString());
            }
            // The match is exact and ordered: the tests expect the most recently connected first,
            // so Lounge at 2000 comes above Kitchen at 1000.
            return shown.equals(Arrays.asList(names));
        });
        return rv;
    }

    private static AlertDialog latestDialog() {
        // ShadowDialog keeps the most recently shown dialog; after each click that opens a dialog,
        // it is the one just shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search of a view tree that returns the first EditText met, or null when the tree
     * has none; the rename dialog's input field is found this way.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void homeSavedTvTapPairsOrConnects() {
        TvDevice unpaired = save("Kitchen", "127.0.0.2", false, 1000);
        TvDevice paired = save("Lounge", "127.0.0.3", true, 2000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = list(home, R.id.rv_home_saved_devices, "Lounge", "Kitchen");

        // Row 1 is Kitchen, the unpaired TV, so the tap must open pairing with that device passed
        // in the "device" extra.
        rv.getChildAt(1).performClick();
        Intent pairing = shadowOf(home).getNextStartedActivity();
        assertEquals(PairingActivity.class.getName(), pairing.getComponent().getClassName());
        assertEquals(unpaired.getId(), ((TvDevice) pairing.getSerializableExtra("device")).getId());

        // Row 0 is Lounge, the paired TV: the tap starts a session and opens the remote directly.
        // getNextStartedActivity has already consumed the pairing intent, so this call returns the
        // new one.
        rv.getChildAt(0).performClick();
        assertEquals(RemoteActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(paired.getId(), ConnectionManager.getInstance(app).getActiveDevice().getId());
    }

    @Test
    public void deviceManagerRenamesDeletesAndConnects() {
        save("Kitchen", "127.0.0.2", false, 1000);
        TvDevice lounge = save("Lounge", "127.0.0.3", true, 2000);
        DeviceManagerActivity manager = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView rv = list(manager, R.id.rv_managed_devices, "Lounge", "Kitchen");

        // Rename through the options dialog; the list follows by itself.
        rv.getChildAt(0).performClick();
        // Option 1 of the row's options dialog is Rename; it opens a second dialog, which becomes
        // the latest.
        latestDialog().getListView().performItemClick(null, 1, 1);
        AlertDialog rename = latestDialog();
        findEditText(rename.getWindow().getDecorView()).setText("Bedroom");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The rename keeps Lounge's position, so the list reads Bedroom then Kitchen once the
        // repository update arrives.
        list(manager, R.id.rv_managed_devices, "Bedroom", "Kitchen");

        // Delete asks first: Cancel keeps the TV, Delete removes it.
        rv.getChildAt(1).findViewById(R.id.btn_device_delete).performClick();
        // Cancel must leave Kitchen in place; the same row's delete button is pressed again and
        // confirmed, and the list then holds only Bedroom.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        rv.getChildAt(1).findViewById(R.id.btn_device_delete).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(manager, R.id.rv_managed_devices, "Bedroom");

        // Connect a paired TV: the session starts and the remote opens.
        rv.getChildAt(0).performClick();
        // Option 0 of the options dialog is Connect; for a paired TV it starts the session and
        // opens the remote.
        latestDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(RemoteActivity.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        TvDevice active = ConnectionManager.getInstance(app).getActiveDevice();
        assertEquals(lounge.getId(), active.getId());
        // The active device carries the custom name given above, showing the connection used the
        // stored, renamed record.
        assertEquals("Bedroom", active.getDisplayName());
        // The Device Manager closes itself after handing over to the remote.
        assertTrue(manager.isFinishing());
    }

    @Test
    public void saveThroughOneRepositoryReachesAnothersObservers() {
        // Every field is set to a value other than its default, so each assertion below proves
        // that field survived storage and reloading.
        TvDevice device = new TvDevice("10_RECEIVER", "Den", TvDevice.Brand.RECEIVER, "127.0.0.4", 7000);
        device.setCustomName("My TV");
        device.setPaired(true);
        device.setAuthData("token:ab12");
        device.setLastConnectedTime(42);
        AtomicReference<List<TvDevice>> seen = new AtomicReference<>();
        // Observer, writer and deleter are three separate repository instances; observeForever
        // needs no lifecycle owner, and each emission replaces the list held in seen.
        new DeviceRepository(app).getAllDevices().observeForever(seen::set);
        new DeviceRepository(app).saveDevice(device, null);
        TestSupport.waitFor("saved device observed", () -> seen.get() != null && seen.get().size() == 1);

        TvDevice stored = seen.get().get(0);
        // The display name is the custom name, not the device name "Den".
        assertEquals("My TV", stored.getDisplayName());
        assertEquals("127.0.0.4", stored.getIpAddress());
        assertEquals(7000, stored.getPort());
        assertEquals(TvDevice.Brand.RECEIVER, stored.getBrand());
        assertTrue(stored.isPaired());
        assertEquals("token:ab12", stored.getAuthData());

        new DeviceRepository(app).deleteDevice(stored, null);
        // The deletion must reach the same observer, ending with an empty list.
        TestSupport.waitFor("deletion observed", () -> seen.get().isEmpty());
    }

    @Test
    public void lastConnectedDeviceIsTheLatest() {
        // Saved out of time order (1000, 3000, 2000), so the last one saved, Mid, is not the
        // answer; the latest time, 3000, belongs to New.
        save("Old", "127.0.0.2", true, 1000);
        save("New", "127.0.0.3", true, 3000);
        save("Mid", "127.0.0.4", true, 2000);
        AtomicReference<TvDevice> last = new AtomicReference<>();
        new DeviceRepository(app).getLastConnectedDevice(last::set);
        TestSupport.waitFor("last device", () -> last.get() != null);
        assertEquals("New", last.get().getDisplayName());
    }
}
