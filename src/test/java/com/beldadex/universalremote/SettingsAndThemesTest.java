/*
 * Checks that the haptic, sound and auto-reconnect switches in Settings persist across
 * TestSupport.restartApp and change behaviour afterwards. The effect shows in the feedback
 * RemoteCommandManager gives on a key press, observed through a mocked AudioManager and the shadow
 * Vibrator, and in whether ReconnectionManager reopens the last paired TV. It also checks that
 * choosing the dark theme sets AppCompatDelegate's default night mode at once and again after a
 * restart. That mode is static, process-wide state, so it is reset after each test.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.os.Vibrator;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import com.beldadex.universalremote.activities.SettingsActivity;
import com.beldadex.universalremote.activities.ThemesActivity;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.connection.ReconnectionManager;
import com.beldadex.universalremote.database.DeviceRepository;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.remote.RemoteCommandManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import java.util.concurrent.atomic.AtomicBoolean;

/** Settings switches kept and obeyed, the theme applied at once and at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsAndThemesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The default night mode is static and would otherwise carry the dark setting into later
        // tests in the same process.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Presses feedback for one key and returns the audio service it used. */
    private AudioManager pressKey() {
        AudioManager audio = mock(AudioManager.class);
        // Only the audio service is replaced by the mock; every other service, the vibrator
        // included, still comes from the application, so vibration lands on the shadow Vibrator.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.AUDIO_SERVICE.equals(name) ? audio : super.getSystemService(name);
            }
        };
        new RemoteCommandManager(context).triggerFeedback();
        return audio;
    }

    private static CompoundButton switchOf(SettingsActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void settingsSwitchesAreKeptAndObeyed() {
        TvDevice tv = new TvDevice("127.0.0.7_RECEIVER", "Den", TvDevice.Brand.RECEIVER, "127.0.0.7", 6477);
        tv.setPaired(true);
        tv.setLastConnectedTime(1000);
        // A paired TV with a last-connected time is stored so auto-reconnect has a device to
        // reopen.
        new DeviceRepository(app).saveDevice(tv, null);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        // Defaults: a key press vibrates silently, and auto-reconnect reopens the last paired TV.
        verify(pressKey(), never()).playSoundEffect(anyInt());
        // With default settings one key press records a 35 ms vibration.
        assertEquals(35, vibrator.getMilliseconds());
        new ReconnectionManager(app).attemptAutoReconnect();
        TestSupport.waitFor("auto-reconnect", () -> ConnectionManager.getInstance(app).getActiveDevice() != null);
        // Clears the recorded vibration so the zero read later reflects only the second key press.
        ShadowVibrator.reset();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each click flips its switch from the default: haptic off, sound on, auto-reconnect off.
        switchOf(settings, R.id.switch_haptic).performClick();
        switchOf(settings, R.id.switch_sound).performClick();
        switchOf(settings, R.id.switch_auto_reconnect).performClick();

        // Kept: after a new start, Settings shows them as left.
        TestSupport.restartApp();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(switchOf(again, R.id.switch_haptic).isChecked());
        assertTrue(switchOf(again, R.id.switch_sound).isChecked());
        assertFalse(switchOf(again, R.id.switch_auto_reconnect).isChecked());

        // Obeyed: a click sound without vibration, and no reconnect (a later repository call
        // proves the queue ran).
        verify(pressKey()).playSoundEffect(AudioManager.FX_KEY_CLICK);
        // The second press, under the stored settings, vibrates not at all.
        assertEquals(0, vibrator.getMilliseconds());
        new ReconnectionManager(app).attemptAutoReconnect();
        AtomicBoolean flushed = new AtomicBoolean();
        new DeviceRepository(app).getDeviceById(tv.getId(), d -> flushed.set(true));
        TestSupport.waitFor("repository queue", flushed::get);
        assertNull(ConnectionManager.getInstance(app).getActiveDevice());
    }

    @Test
    public void themeChoiceAppliesAtOnceAndAtNextStart() {
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        ((RadioButton) themes.findViewById(R.id.rb_theme_dark)).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // A new process starts at the system mode; the app's start applies the stored choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        TestSupport.restartApp();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ThemesActivity reopened = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        // The reopened Themes screen reads the stored choice and shows the dark option as
        // selected.
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_theme_dark)).isChecked());
    }
}
