/*
 * Checks when the connect help dialog appears. A first HomeActivity start shows it with Wi-Fi
 * guidance, a second start shows nothing new, and the discovery screen's how-to-connect button
 * opens a fresh dialog. Robolectric's ShadowDialog remembers the latest dialog shown, so each step
 * is compared against the one captured first.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.beldadex.universalremote.activities.DeviceDiscoveryActivity;
import com.beldadex.universalremote.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The connect help shows on Home's first start only, and from discovery on request. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConnectHelpTest {

    @Test
    public void helpShowsOnceOnHomeAndAlwaysFromDiscovery() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        TextView message = help.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("same Wi-Fi"));
        help.dismiss();

        Robolectric.buildActivity(HomeActivity.class).setup();
        // Had the second Home start shown help again, the latest dialog would be a new instance
        // rather than the dismissed one. Equality therefore proves the second start showed no
        // dialog.
        assertEquals(help, ShadowDialog.getLatestDialog());

        DeviceDiscoveryActivity discovery = Robolectric.buildActivity(DeviceDiscoveryActivity.class).setup().get();
        discovery.findViewById(R.id.btn_how_to_connect).performClick();
        // A different instance that is showing proves the button builds a new dialog each time,
        // whatever Home's first-start state is.
        assertNotSame(help, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
