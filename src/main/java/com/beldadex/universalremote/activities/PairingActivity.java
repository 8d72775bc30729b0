/*
 * Pairs one TV, passed in as a serialized "device" extra, and takes an optional "code" extra
 * holding a PIN. startPairingProcess resets the views and asks PairingManager to pair. The
 * callback from createCallback then switches the screen between PIN entry, waiting for
 * confirmation on the TV, success and failure with Retry. Submitting a PIN checks it locally, then
 * sends it through the same manager. Pairing is cancelled both by the Cancel button and in
 * onDestroy.
 */
package com.beldadex.universalremote.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.connection.PairingManager;
import com.beldadex.universalremote.models.TvDevice;
import com.google.android.material.card.MaterialCardView;

/**
 * Drives pairing with a TV before a remote session can start. Pairing may
 * require a user-entered 6-character hex PIN or an on-TV prompt confirmation.
 */
public class PairingActivity extends AppCompatActivity {

    private PairingManager pairingManager;
    private TvDevice device;
    /**
     * PIN taken from the "code" intent extra. It is used at most once, on the first PIN request,
     * and then set to null.
     */
    private String scannedCode;

    private TextView tvName, tvIp, tvStatus;
    private ProgressBar pbPairing;
    private LinearLayout llPinContainer;
    private EditText etPin;
    private Button btnSubmitPin;
    private MaterialCardView cvPromptContainer;
    private Button btnCancel, btnRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing);

        device = (TvDevice) getIntent().getSerializableExtra("device");
        // Without a device the screen closes before pairingManager is created, which is why
        // onDestroy checks it for null.
        if (device == null) {
            finish();
            return;
        }

        pairingManager = new PairingManager(this);
        scannedCode = getIntent().getStringExtra("code");
        
        initViews();
        startPairingProcess();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_pairing);
        toolbar.setNavigationOnClickListener(v -> finish());

        tvName = findViewById(R.id.tv_pairing_device_name);
        tvIp = findViewById(R.id.tv_pairing_device_ip);
        pbPairing = findViewById(R.id.pb_pairing);
        tvStatus = findViewById(R.id.tv_pairing_status);
        llPinContainer = findViewById(R.id.ll_pin_container);
        etPin = findViewById(R.id.et_pairing_pin);
        btnSubmitPin = findViewById(R.id.btn_pairing_submit_pin);
        cvPromptContainer = findViewById(R.id.cv_prompt_container);
        btnCancel = findViewById(R.id.btn_pairing_cancel);
        btnRetry = findViewById(R.id.btn_pairing_retry);

        tvName.setText(device.getDisplayName());
        tvIp.setText(device.getIpAddress() + " • " + device.getBrand().name());

        btnCancel.setOnClickListener(v -> {
            pairingManager.cancelPairing();
            finish();
        });

        btnRetry.setOnClickListener(v -> startPairingProcess());

        btnSubmitPin.setOnClickListener(v -> {
            // Spaces are removed before checking, so "A1 B2 C3" becomes "A1B2C3" and passes, while
            // a 5-character or non-hex entry gets the toast and nothing is sent.
            String pin = etPin.getText().toString().replace(" ", "").trim();
            if (!pin.matches("[0-9a-fA-F]{6}")) {
                Toast.makeText(this, "Enter the 6-character code shown on your TV (0-9, A-F)",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            pbPairing.setVisibility(View.VISIBLE);
            tvStatus.setText("Verifying PIN with TV…");
            // Each submission gets a new callback from createCallback, with the same view handling
            // as the first attempt.
            pairingManager.submitPin(pin, createCallback());
        });
    }

    /**
     * Used both for the first attempt and for Retry. It hides the PIN field, the prompt card and
     * the Retry button, and shows the spinner.
     */
    private void startPairingProcess() {
        pbPairing.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        llPinContainer.setVisibility(View.GONE);
        cvPromptContainer.setVisibility(View.GONE);
        tvStatus.setText(getString(R.string.pairing_connecting, device.getDisplayName()));

        pairingManager.startPairing(device, createCallback());
    }

    private PairingManager.PairingFlowCallback createCallback() {
        return new PairingManager.PairingFlowCallback() {
            @Override
            public void onPinRequired() {
                // Ignores callbacks that arrive after the activity has started closing.
                if (isFinishing() || isDestroyed()) return;
                etPin.setText("");
                pbPairing.setVisibility(View.GONE);
                llPinContainer.setVisibility(View.VISIBLE);
                cvPromptContainer.setVisibility(View.GONE);
                tvStatus.setText(R.string.pairing_pin_prompt);
                
                // Prefill PIN if provided by QR scanner and auto-submit
                String code = scannedCode;
                // The code is cleared before use, so a later PIN request, such as after a rejected
                // code, waits for the user instead of sending the same code again.
                scannedCode = null; // consume
                if (code != null) {
                    etPin.setText(code);
                    // The click runs the same validation as a manual submit. A scanned code that
                    // is not 6 hex characters shows the toast and stays in the field for editing.
                    btnSubmitPin.performClick();
                }
            }

            @Override
            public void onPromptOnTv() {
                pbPairing.setVisibility(View.VISIBLE);
                llPinContainer.setVisibility(View.GONE);
                cvPromptContainer.setVisibility(View.VISIBLE);
                tvStatus.setText("Waiting for confirmation on TV…");
            }

            @Override
            public void onSuccess(TvDevice paired) {
                if (isFinishing() || isDestroyed()) return;
                pbPairing.setVisibility(View.GONE);
                Toast.makeText(PairingActivity.this, R.string.pairing_success, Toast.LENGTH_SHORT).show();
                
                // Proceed to remote control
                startActivity(new Intent(PairingActivity.this, RemoteActivity.class));
                finish();
            }

            @Override
            public void onFailure(String error) {
                if (isFinishing() || isDestroyed()) return;
                pbPairing.setVisibility(View.GONE);
                cvPromptContainer.setVisibility(View.GONE);
                btnRetry.setVisibility(View.VISIBLE);
                // Uses the pairing_failed string when the failure carries no message.
                tvStatus.setText(error != null ? error : getString(R.string.pairing_failed));
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early because the device extra was missing.
        if (pairingManager != null) {
            pairingManager.cancelPairing();
        }
        super.onDestroy();
    }
}
