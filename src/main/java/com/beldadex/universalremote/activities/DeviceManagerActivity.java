/*
 * Shows the TVs stored in DeviceRepository and offers connect, rename and delete for each one. The
 * list comes from an observed source, so it is redrawn whenever that data changes rather than
 * after each edit. Connecting sends an unpaired device to PairingActivity, and a paired one to
 * RemoteActivity after ConnectionManager.connect; this screen finishes either way.
 */
package com.beldadex.universalremote.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.adapters.DeviceListAdapter;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.database.DeviceRepository;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.utils.BottomNavHelper;

/**
 * DeviceManagerActivity - lists all saved TVs and lets the user connect,
 * rename or remove them.
 */
public class DeviceManagerActivity extends AppCompatActivity {

    private RecyclerView rvDevices;
    private LinearLayout llEmpty;
    private DeviceListAdapter adapter;
    private DeviceRepository repository;
    private ConnectionManager connectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);

        repository = new DeviceRepository(this);
        connectionManager = ConnectionManager.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar_device_manager);
        toolbar.setNavigationOnClickListener(v -> finish());
        BottomNavHelper.setup(this, R.id.nav_devices);

        rvDevices = findViewById(R.id.rv_managed_devices);
        llEmpty = findViewById(R.id.ll_empty_manager);

        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        // A tap opens the options dialog, while the row's delete button goes straight to
        // confirmDelete, the same confirmation the "Delete TV" option uses.
        adapter = new DeviceListAdapter(new DeviceListAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(TvDevice device) {
                showDeviceOptionsDialog(device);
            }

            @Override
            public void onDeviceDelete(TvDevice device) {
                confirmDelete(device);
            }
        }, true); // true = Show delete buttons in this Manager list

        rvDevices.setAdapter(adapter);

        // Observe database
        repository.getAllDevices().observe(this, devices -> {
            // Null and empty are treated alike: the empty view is shown, the list is hidden and
            // the adapter is cleared with null.
            if (devices == null || devices.isEmpty()) {
                llEmpty.setVisibility(View.VISIBLE);
                rvDevices.setVisibility(View.GONE);
                adapter.setDevices(null);
            } else {
                llEmpty.setVisibility(View.GONE);
                rvDevices.setVisibility(View.VISIBLE);
                adapter.setDevices(devices);
            }
        });
    }

    private void showDeviceOptionsDialog(TvDevice device) {
        String[] options = {"Connect to this TV", "Rename TV", "Delete TV"};
        new AlertDialog.Builder(this)
                .setTitle(device.getDisplayName())
                .setItems(options, (dialog, which) -> {
                    // which is the index into options, so reordering that array requires changing
                    // these three checks to match.
                    if (which == 0) {
                        // Connect
                        if (!device.isPaired()) {
                            // Unpaired devices go to pairing, and connect is never called for
                            // them.
                            Intent intent = new Intent(this, PairingActivity.class);
                            intent.putExtra("device", device);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        // Connects with the stored IP as it is; no fresh address is looked up,
                        // unlike in the discovery screen.
                        connectionManager.connect(device);
                        startActivity(new Intent(this, RemoteActivity.class));
                        finish();
                    } else if (which == 1) {
                        // Rename
                        showRenameDialog(device);
                    } else if (which == 2) {
                        // Delete
                        confirmDelete(device);
                    }
                })
                .show();
    }

    private void showRenameDialog(TvDevice device) {
        EditText etName = new EditText(this);
        etName.setText(device.getDisplayName());
        // Places the cursor at the end of the current name so the user can edit it without first
        // moving the cursor.
        etName.setSelection(etName.getText().length());

        new AlertDialog.Builder(this)
                .setTitle(R.string.device_manager_rename)
                .setView(etName)
                .setPositiveButton("Save", (dialog, which) -> {
                    String newName = etName.getText().toString().trim();
                    // A blank or whitespace-only name is ignored: the dialog closes with no change
                    // and no toast.
                    if (!newName.isEmpty()) {
                        // Changes the object held by the adapter, then saves it with no callback;
                        // the list refreshes through the observer.
                        device.setCustomName(newName);
                        repository.saveDevice(device, null);
                        Toast.makeText(this, "TV renamed", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void confirmDelete(TvDevice device) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.device_manager_delete)
                .setMessage(getString(R.string.device_manager_delete_confirm, device.getDisplayName()))
                .setPositiveButton(R.string.device_manager_delete, (dialog, which) -> {
                    // Deletes with no callback, so the toast appears at once, before the removal
                    // is known to have finished.
                    repository.deleteDevice(device, null);
                    Toast.makeText(this, "Device removed", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }
}
