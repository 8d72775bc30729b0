package com.beldadex.universalremote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.beldadex.universalremote.models.TvDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saved TVs, kept in one SQLite table. All work runs on one background thread and callbacks are
 * called there, so callers post to the main thread themselves. Every instance shares the same
 * database and the same getAllDevices() LiveData, which is refreshed after each save and delete.
 */
public class DeviceRepository {

    /** Result of a save or delete. */
    public interface OperationCallback {
        void onComplete(boolean success);
    }

    /** Result of a lookup; the device is null when none matches. */
    public interface DeviceCallback {
        void onResult(TvDevice device);
    }

    private static final String DB_NAME = "devices.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "devices";
    private static final String[] COLUMNS = {"id", "name", "custom_name", "ip_address", "port",
            "brand", "paired", "auth_data", "last_connected"};

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "device-repository");
        // The app's process may end while a write is queued; this thread never keeps it alive.
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Shared state, built for one application. A new application (a new process, or a new test
     * under Robolectric) gets a new helper and a new LiveData.
     */
    private static Context sharedApp;
    private static DbHelper sharedHelper;
    private static MutableLiveData<List<TvDevice>> sharedDevices;

    private final DbHelper helper;
    private final MutableLiveData<List<TvDevice>> devices;

    public DeviceRepository(Context context) {
        Context app = context.getApplicationContext();
        synchronized (DeviceRepository.class) {
            if (sharedApp != app) {
                sharedApp = app;
                sharedHelper = new DbHelper(app);
                sharedDevices = new MutableLiveData<>();
            }
            helper = sharedHelper;
            devices = sharedDevices;
        }
    }

    /** Inserts the device or replaces the saved one with the same id. */
    public void saveDevice(TvDevice device, OperationCallback callback) {
        // The values are read here, so later changes to the device do not race the write.
        ContentValues values = new ContentValues();
        values.put("id", device.getId());
        values.put("name", device.getName());
        values.put("custom_name", device.getCustomName());
        values.put("ip_address", device.getIpAddress());
        values.put("port", device.getPort());
        values.put("brand", device.getBrand().name());
        values.put("paired", device.isPaired() ? 1 : 0);
        values.put("auth_data", device.getAuthData());
        values.put("last_connected", device.getLastConnectedTime());
        EXECUTOR.execute(() -> {
            long row = helper.getWritableDatabase()
                    .insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            refresh();
            if (callback != null) callback.onComplete(row != -1);
        });
    }

    public void deleteDevice(TvDevice device, OperationCallback callback) {
        String id = device.getId();
        EXECUTOR.execute(() -> {
            int rows = helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
            refresh();
            if (callback != null) callback.onComplete(rows > 0);
        });
    }

    public void getDeviceById(String id, DeviceCallback callback) {
        EXECUTOR.execute(() -> {
            List<TvDevice> found = query("id = ?", new String[]{id}, null);
            callback.onResult(found.isEmpty() ? null : found.get(0));
        });
    }

    /** The saved device with the latest connection time, or null when none is saved. */
    public void getLastConnectedDevice(DeviceCallback callback) {
        EXECUTOR.execute(() -> {
            List<TvDevice> found = query(null, null, "1");
            callback.onResult(found.isEmpty() ? null : found.get(0));
        });
    }

    /** All saved devices, most recently connected first; loaded now and after every change. */
    public LiveData<List<TvDevice>> getAllDevices() {
        EXECUTOR.execute(this::refresh);
        return devices;
    }

    private void refresh() {
        devices.postValue(query(null, null, null));
    }

    private List<TvDevice> query(String selection, String[] args, String limit) {
        List<TvDevice> result = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, selection, args,
                null, null, "last_connected DESC", limit)) {
            while (c.moveToNext()) {
                TvDevice device = new TvDevice(c.getString(0), c.getString(1),
                        TvDevice.Brand.valueOf(c.getString(5)), c.getString(3), c.getInt(4));
                device.setCustomName(c.getString(2));
                device.setPaired(c.getInt(6) != 0);
                device.setAuthData(c.getString(7));
                device.setLastConnectedTime(c.getLong(8));
                result.add(device);
            }
        }
        return result;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT, custom_name TEXT,"
                    + " ip_address TEXT, port INTEGER, brand TEXT, paired INTEGER, auth_data TEXT,"
                    + " last_connected INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
