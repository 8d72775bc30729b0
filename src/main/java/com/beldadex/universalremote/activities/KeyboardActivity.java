/*
 * Keyboard screen that sends text and single key events to the TV through KeyboardController. At
 * creation it checks the connection's capabilities; if text input is not supported, it shows a
 * notice and dims and disables Send. Backspace and Enter are sent directly. Send transmits the
 * whole field and clears it only after the TV confirms.
 */
package com.beldadex.universalremote.activities;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.protocols.TvProtocol;
import com.beldadex.universalremote.remote.KeyboardController;
import com.beldadex.universalremote.utils.BottomNavHelper;

/**
 * Dedicated keyboard screen. Sends typed text or individual key events to the
 * connected TV via {@link KeyboardController}.
 */
public class KeyboardActivity extends AppCompatActivity {

    private ConnectionManager connectionManager;
    private KeyboardController keyboardController;
    private EditText etInput;
    private TextView tvUnsupported;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);

        connectionManager = ConnectionManager.getInstance(this);
        keyboardController = new KeyboardController(this);

        Toolbar toolbar = findViewById(R.id.toolbar_keyboard);
        toolbar.setNavigationOnClickListener(v -> finish());
        BottomNavHelper.setup(this, R.id.nav_keyboard);

        etInput = findViewById(R.id.et_keyboard_input);
        tvUnsupported = findViewById(R.id.tv_keyboard_unsupported);
        btnSend = findViewById(R.id.btn_keyboard_send);

        // Disable sending when the TV does not support text input
        boolean textSupported = connectionManager.getCapabilities().isSupportsTextInput();
        if (!textSupported) {
            tvUnsupported.setVisibility(View.VISIBLE);
            btnSend.setEnabled(false);
            btnSend.setAlpha(0.5f);
        }

        // Clear only empties the local field and sends nothing to the TV.
        findViewById(R.id.btn_keyboard_clear).setOnClickListener(v -> etInput.setText(""));
        findViewById(R.id.btn_keyboard_backspace).setOnClickListener(
                v -> keyboardController.sendBackspace());
        findViewById(R.id.btn_keyboard_enter).setOnClickListener(
                v -> keyboardController.sendEnter());
        btnSend.setOnClickListener(v -> {
            String text = etInput.getText().toString();
            // Empty input is ignored, so no command is sent for it.
            if (text.isEmpty()) return;
            keyboardController.sendText(text, new TvProtocol.CommandCallback() {
                @Override public void onSuccess() {
                    Toast.makeText(KeyboardActivity.this,
                            "Text sent to TV", Toast.LENGTH_SHORT).show();
                    // The field is cleared only on success, so after an error the same text can be
                    // sent again.
                    etInput.setText("");
                }
                @Override public void onError(String msg) {
                    Toast.makeText(KeyboardActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        });

        etInput.requestFocus();
        // The 200 ms delay gives the window time to attach and take focus before the soft keyboard
        // is requested for the focused field.
        etInput.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
    }
}
