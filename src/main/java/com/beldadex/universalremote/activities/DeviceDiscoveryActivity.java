/*
 * Lists TVs found on the local network and turns the user's pick, a scanned pairing QR code or a
 * typed IP into a TvDevice. That device goes to PairingActivity or, if it is already saved and
 * paired, to RemoteActivity after a connect through ConnectionManager. DeviceDiscoveryManager
 * reports start, stop and list changes through a listener that drives the progress bar, status
 * text, list and empty view. Scanning starts on each onResume, but only when Wi-Fi is connected,
 * and it stops on onPause and before leaving for another screen. Each route that opens another
 * activity finishes this one.
 */
package com.beldadex.universalremote.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.beldadex.universalremote.discovery.DeviceDiscoveryManager;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.protocols.ReceiverProtocol;
import com.beldadex.universalremote.utils.BottomNavHelper;
import com.beldadex.universalremote.utils.ConnectHelp;
import com.beldadex.universalremote.utils.NetworkUtils;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;

import java.util.List;

/**
 * DeviceDiscoveryActivity - finds TVs on the local network, or adds one by
 * QR code or manual IP, and routes the chosen TV to pairing or the remote.
 */
public class DeviceDiscoveryActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and stopped from onPause, onDeviceSelected and handleScannedCode,
     * so no route away from this screen leaves a scan running.
     */
    private DeviceDiscoveryManager discoveryManager;
    private DeviceRepository repository;
    /**
     * Obtained through getInstance, as in DeviceManagerActivity, rather than constructed here.
     */
    private ConnectionManager connectionManager;

    private ProgressBar pbScanning;
    private TextView tvScanStatus;
    private LinearLayout llEmpty;
    private RecyclerView rvDevices;
    private DeviceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_discovery);

        connectionManager = ConnectionManager.getInstance(this);
        discoveryManager = new DeviceDiscoveryManager(this);
        repository = new DeviceRepository(this);

        initViews();
        setupDiscoveryListener();
        BottomNavHelper.setup(this, R.id.nav_devices);

        // Open the scanner straight away when the launching intent asks for it.
        if (savedInstanceState == null && getIntent().getBooleanExtra("scan_now", false)) {
            // The savedInstanceState check keeps a recreated activity, for example after rotation,
            // from opening the scanner a second time for the same launch intent.
            scanQrCode();
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_discovery);
        toolbar.setNavigationOnClickListener(v -> finish());

        pbScanning = findViewById(R.id.pb_scanning);
        tvScanStatus = findViewById(R.id.tv_scan_status);
        llEmpty = findViewById(R.id.ll_empty_discovery);
        rvDevices = findViewById(R.id.rv_discovered_devices);

        findViewById(R.id.btn_rescan).setOnClickListener(v -> startScanning());
        findViewById(R.id.btn_manual_ip).setOnClickListener(v -> showManualIpDialog());
        findViewById(R.id.btn_scan_qr).setOnClickListener(v -> scanQrCode());
        findViewById(R.id.btn_how_to_connect).setOnClickListener(v ->
                ConnectHelp.show(this));

        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        // The false flag contrasts with the true that DeviceManagerActivity passes to show delete
        // buttons, which is why onDeviceDelete below does nothing.
        adapter = new DeviceListAdapter(new DeviceListAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(TvDevice device) {
                onDeviceSelected(device);
            }

            @Override
            public void onDeviceDelete(TvDevice device) {
                // No delete on discovery scan result
            }
        }, false);
        rvDevices.setAdapter(adapter);
    }

    private void setupDiscoveryListener() {
        // onDevicesUpdated replaces the whole adapter list each time and only toggles the empty
        // view; the RecyclerView itself stays visible even when the list is empty.
        discoveryManager.setListener(new DeviceDiscoveryManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted() {
                pbScanning.setVisibility(View.VISIBLE);
                tvScanStatus.setText(R.string.discovery_scanning);
            }

            @Override
            public void onDiscoveryStopped() {
                pbScanning.setVisibility(View.GONE);
                tvScanStatus.setText("Discovery completed");
            }

            @Override
            public void onDevicesUpdated(List<TvDevice> devices) {
                adapter.setDevices(devices);
                if (devices.isEmpty()) {
                    llEmpty.setVisibility(View.VISIBLE);
                } else {
                    llEmpty.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called from onResume and the rescan button. Without Wi-Fi it only shows a toast, so the
     * previous results and status text stay on screen.
     */
    private void startScanning() {
        // Check active Wi-Fi state before starting
        if (!NetworkUtils.isWifiConnected(this)) {
            Toast.makeText(this,
                    "Please connect to Wi-Fi to scan for Smart TVs.",
                    Toast.LENGTH_LONG).show();
            return;
        }
        discoveryManager.startDiscovery();
    }

    /**
     * A saved, paired entry connects straight away with the freshly found
     * address; anything else goes through pairing.
     */
    private void onDeviceSelected(TvDevice device) {
        // Discovery is stopped before the asynchronous lookup, so the scan does not keep running
        // while the saved record is fetched.
        discoveryManager.stopDiscovery();
        // The repository answers through a callback; its body starts activities and calls finish,
        // so it is posted to the UI thread.
        repository.getDeviceById(device.getId(), saved -> runOnUiThread(() -> {
            // The lookup finishes later, so if the user has already left this screen nothing is
            // started.
            if (isFinishing() || isDestroyed()) return;
            if (saved != null && saved.isPaired()) {
                // The saved record keeps its pairing data but takes the newly found address,
                // because a TV's IP can change between sessions.
                saved.setIpAddress(device.getIpAddress());
                connectionManager.connect(saved);
                startActivity(new Intent(this, RemoteActivity.class));
            } else {
                // A device that is not saved, or is saved but unpaired, is passed as found, with
                // no pairing code.
                Intent intent = new Intent(this, PairingActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
            finish();
        }));
    }

    /**
     * Scans a QR code shown by the receiver app on the TV.
     */
    public void scanQrCode() {
        GmsBarcodeScannerOptions options = new GmsBarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                .build();
        GmsBarcodeScanning.getClient(this, options)
                .startScan()
                .addOnSuccessListener(barcode -> handleScannedCode(barcode.getRawValue()))
                .addOnFailureListener(e ->
                        Toast.makeText(this,
                                "Could not open the scanner. Type the code from the TV instead.",
                                Toast.LENGTH_LONG).show());
    }

    private void handleScannedCode(String raw) {
        Uri uri = raw != null ? Uri.parse(raw) : null;
        String ip = null, code = null;
        // Used when the port parameter is absent or not a number. A missing value becomes the
        // string "null", fails parsing and keeps the default.
        int port = ReceiverProtocol.DEFAULT_PORT;
        // isHierarchical is checked first because Uri.getQueryParameter throws on opaque URIs such
        // as "mailto:x", which any QR code could contain.
        if (uri != null && uri.isHierarchical()
                && "stvr".equals(uri.getScheme()) && "pair".equals(uri.getHost())) {
            ip = uri.getQueryParameter("ip");
            code = uri.getQueryParameter("code");
            try { port = Integer.parseInt(String.valueOf(uri.getQueryParameter("port"))); }
            catch (NumberFormatException ignored) { /* keeps the default */ }
        }
        // Any missing or malformed part rejects the whole code. For example, code=12345 has only
        // five digits and port=70000 is out of range, and either one shows the toast.
        if (ip == null || code == null
                || !Patterns.IP_ADDRESS.matcher(ip).matches()
                || !code.matches("[0-9]{6}")
                || port < 1 || port > 65535) {
            Toast.makeText(this,
                    "That is not a Smart TV Remote Receiver code.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        String rawName = uri.getQueryParameter("name");
        // The id is built only from the IP and the brand, so scanning the same TV's code again
        // produces the same id.
        TvDevice device = new TvDevice(
                ip + "_" + TvDevice.Brand.RECEIVER.name(),
                rawName != null && !rawName.trim().isEmpty() ? rawName.trim() : "Android TV",
                TvDevice.Brand.RECEIVER, ip, port);

        // Optional certificate fingerprint carried in the code.
        String fingerprint = uri.getQueryParameter("fp");
        // Only exactly 64 lowercase hex characters are accepted, stored after a leading colon.
        // Uppercase or wrong-length values are dropped without a message, and pairing proceeds
        // without them.
        if (fingerprint != null && fingerprint.matches("[0-9a-f]{64}")) {
            device.setAuthData(":" + fingerprint);
        }

        discoveryManager.stopDiscovery();
        // Unlike onDeviceSelected, the scanned six-digit code travels with the device, and saved
        // records are not consulted.
        Intent intent = new Intent(this, PairingActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("code", code);
        startActivity(intent);
        finish();
    }

    /**
     * Spinner position 0 maps to ANDROID_TV and any other position to RECEIVER, so the labels
     * array and the mapping below must stay in the same order.
     */
    private void showManualIpDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_manual_ip, null);
        EditText etIp = dialogView.findViewById(R.id.et_manual_ip);
        EditText etName = dialogView.findViewById(R.id.et_manual_name);
        Spinner spBrand = dialogView.findViewById(R.id.sp_manual_brand);

        String[] labels = {"Android TV / Google TV", "Android TV with Receiver app"};
        spBrand.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, labels));

        new AlertDialog.Builder(this)
                .setTitle(R.string.discovery_manual_dialog_title)
                .setView(dialogView)
                .setPositiveButton(R.string.btn_connect, (dialog, which) -> {
                    String ip = etIp.getText().toString().trim();
                    String name = etName.getText().toString().trim();
                    // An invalid IP only shows a toast; the AlertDialog's positive button still
                    // closes the dialog, so the user must reopen it.
                    if (!Patterns.IP_ADDRESS.matcher(ip).matches()) {
                        Toast.makeText(this, "Please enter a valid IP address.",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int selected = spBrand.getSelectedItemPosition();
                    TvDevice.Brand brand = (selected == 0)
                            ? TvDevice.Brand.ANDROID_TV
                            : TvDevice.Brand.RECEIVER;

                    // The manual device takes the same path as a tapped scan result, so a saved,
                    // paired entry with a matching id connects directly.
                    TvDevice manualDevice = discoveryManager.addManualDevice(ip, brand, name);
                    onDeviceSelected(manualDevice);
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so discovery runs only while this screen is in front, including
        // after the QR scanner closes.
        startScanning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        discoveryManager.stopDiscovery();
    }
}
