package com.beldadex.universalremote;

import android.app.Application;

import com.beldadex.universalremote.ads.AdManager;
import com.beldadex.universalremote.utils.ThemeManager;
import com.google.android.gms.cast.framework.CastContext;

public class UniversalRemoteApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Cast setup runs in a try so that a device without the Cast framework can still start the
        // app.
        ThemeManager.applyTheme(this);
        AdManager.getInstance().initialize(this);
        try {
            CastContext.getSharedInstance(this);
        } catch (Exception e) {
            // Cast framework unavailable on this device.
        }
    }
}
