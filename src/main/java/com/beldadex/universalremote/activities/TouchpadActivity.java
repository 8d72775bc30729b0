/*
 * Provides a remote pointer screen: a touch area whose events go to a TouchpadController, an
 * optional air-mouse mode driven by an AirMouseController, and buttons that send back, home and
 * volume commands through RemoteCommandManager. A seek bar adjusts touchpad sensitivity, which is
 * stored in PreferenceManager with a floor of 10. The mode toggle appears only when the active
 * connection adapter is a ReceiverProtocol. The airMode flag set by that toggle decides whether
 * onResume restarts the air mouse, while onPause always stops it.
 */
package com.beldadex.universalremote.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.protocols.ReceiverProtocol;
import com.beldadex.universalremote.remote.AirMouseController;
import com.beldadex.universalremote.remote.RemoteCommandManager;
import com.beldadex.universalremote.remote.TouchpadController;
import com.beldadex.universalremote.utils.PreferenceManager;
import com.google.android.material.button.MaterialButtonToggleGroup;

public class TouchpadActivity extends AppCompatActivity {

    /** When {@code true} the activity tries to start directly in air-mouse mode. */
    public static final String EXTRA_AIR_MOUSE = "air_mouse";

    private PreferenceManager preferenceManager;
    private RemoteCommandManager commandManager;

    private TouchpadController controller;
    private AirMouseController airMouse;
    private FrameLayout flTouchArea;
    private TextView tvSensitivity;
    private SeekBar sbSensitivity;
    /**
     * Tracks whether air-mouse mode is selected; it survives a pause so that onResume knows
     * whether to restart motion tracking.
     */
    private boolean airMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touchpad);

        preferenceManager = new PreferenceManager(this);
        commandManager = new RemoteCommandManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar_touchpad);
        toolbar.setNavigationOnClickListener(v -> finish());

        tvSensitivity = findViewById(R.id.tv_touchpad_sensitivity);
        sbSensitivity = findViewById(R.id.sb_touchpad_sensitivity);
        flTouchArea = findViewById(R.id.fl_touchpad_touch_area);

        // The stored value is applied before the listener is attached, so the initial setProgress
        // does not write it back.
        int currentSens = preferenceManager.getTouchpadSensitivity();
        sbSensitivity.setProgress(currentSens);
        tvSensitivity.setText(getString(R.string.touchpad_sensitivity, currentSens));

        sbSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below 10 is clamped for both the label and the stored value: dragging
                // to 4 shows and saves 10, while the bar itself stays at 4.
                int sensitivity = Math.max(10, progress);
                tvSensitivity.setText(getString(R.string.touchpad_sensitivity, sensitivity));
                preferenceManager.setTouchpadSensitivity(sensitivity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        controller = new TouchpadController(this);
        // The controller receives every touch in the area directly; the mode toggle later switches
        // how it moves the pointer.
        flTouchArea.setOnTouchListener(controller);

        // Called only after the controller exists, because the mode listener calls
        // setFingerMovesPointer on it.
        setupModes();

        // Navigation + volume buttons
        findViewById(R.id.btn_touchpad_back).setOnClickListener(v -> commandManager.executeButton(RemoteButton.BACK));
        findViewById(R.id.btn_touchpad_home).setOnClickListener(v -> commandManager.executeButton(RemoteButton.HOME));
        findViewById(R.id.btn_touchpad_vol_down).setOnClickListener(v -> commandManager.executeButton(RemoteButton.VOLUME_DOWN));
        findViewById(R.id.btn_touchpad_vol_up).setOnClickListener(v -> commandManager.executeButton(RemoteButton.VOLUME_UP));
    }

    /** Wires the Touchpad ⇄ Air-Mouse toggle. Air mouse is only offered when a
     *  pointer-capable adapter (the receiver app) is the active connection. */
    private void setupModes() {
        airMouse = new AirMouseController(this);
        MaterialButtonToggleGroup group = findViewById(R.id.tg_touchpad_mode);
        TextView hint = findViewById(R.id.tv_touchpad_hint);

        boolean startInAir = getIntent().getBooleanExtra(EXTRA_AIR_MOUSE, false);
        // Pointer modes depend on the type of the adapter that is active when the screen is
        // created; a later connection change is not checked again here.
        boolean pointerTv = ConnectionManager.getInstance(this).getCurrentAdapter()
                instanceof ReceiverProtocol;

        // Without such an adapter the toggle is hidden and air mode can never be selected; an
        // air-mouse request from the intent only produces a notice.
        if (!pointerTv) {
            if (startInAir) {
                Toast.makeText(this, R.string.touchpad_air_needs_receiver, Toast.LENGTH_LONG).show();
            }
            group.setVisibility(View.GONE);
            return;
        }

        hint.setText(R.string.touchpad_instruction_pointer);
        // Checked before the listener is added, so this default selection does not run the
        // mode-switching code.
        group.check(R.id.btn_mode_touchpad);

        group.addOnButtonCheckedListener((g, checkedId, isChecked) -> {
            // The toggle group reports both the button being unchecked and the one being checked;
            // only the checked event is acted on.
            if (!isChecked) {
                return;
            }
            boolean wantAir = checkedId == R.id.btn_mode_air;
            if (wantAir && !airMouse.isAvailable()) {
                Toast.makeText(this, R.string.touchpad_air_unavailable, Toast.LENGTH_LONG).show();
                // Reverting to touchpad fires this listener again with the touchpad id, which
                // clears airMode and stops the air mouse through the normal path.
                g.check(R.id.btn_mode_touchpad);
                return;
            }
            airMode = wantAir;
            // In air mode finger motion no longer moves the pointer, leaving pointer movement to
            // the air mouse.
            controller.setFingerMovesPointer(!airMode);
            hint.setText(airMode ? R.string.touchpad_instruction_air
                    : R.string.touchpad_instruction_pointer);
            if (airMode) {
                // Keeping the screen on stops the device from sleeping while the user moves the
                // phone without touching it.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                airMouse.start();
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                airMouse.stop();
            }
        });

        if (startInAir) {
            // Runs after the listener is attached, so a request from the intent goes through the
            // same availability check as a manual tap.
            group.check(R.id.btn_mode_air);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (airMode) {
            airMouse.start();
        }
    }

    @Override
    protected void onPause() {
        // Stopping here in either mode keeps motion tracking from running in the background;
        // onCreate always sets airMouse before this can run.
        airMouse.stop();
        super.onPause();
    }
}
