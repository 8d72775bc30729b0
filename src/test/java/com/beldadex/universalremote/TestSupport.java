package com.beldadex.universalremote;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.beldadex.universalremote.connection.ConnectionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/** Shared test helpers: waiting on the paused main Looper, and clearing app singletons. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The application Robolectric starts for every test (robolectric.properties): it drops the
     * singletons an earlier test's application left behind, then starts as the app does.
     */
    public static class App extends UniversalRemoteApp {
        @Override
        public void onCreate() {
            reset(this);
            super.onCreate();
        }
    }

    /** Runs the main Looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A new start of the app's process: the session and the singletons go, the app starts again. */
    public static void restartApp() {
        reset(null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Drops the activities, and the ConnectionManager unless it was made for this application. */
    private static void reset(Context application) {
        try {
            // The activities of an earlier start are gone with it; AppCompat would otherwise
            // recreate them on a theme change.
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
            Field instance = ConnectionManager.class.getDeclaredField("INSTANCE");
            Field context = ConnectionManager.class.getDeclaredField("context");
            instance.setAccessible(true);
            context.setAccessible(true);
            ConnectionManager manager = (ConnectionManager) instance.get(null);
            if (manager == null || context.get(manager) == application) return;
            manager.disconnect();
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
