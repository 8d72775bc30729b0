/*
 * Runs voice control: a mic button starts or stops speech recognition through
 * VoiceRecognitionManager, and each recognised phrase is handed to VoiceCommandProcessor, whose
 * callbacks report whether a command was sent. Recording permission is checked on every tap. When
 * it is missing a request is made, and a granted result starts listening immediately. The
 * instruction and result text views show each stage, and onPause stops any active recognition.
 */
package com.beldadex.universalremote.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.utils.PermissionManager;
import com.beldadex.universalremote.voice.VoiceCommandProcessor;
import com.beldadex.universalremote.voice.VoiceRecognitionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class VoiceActivity extends AppCompatActivity {

    private VoiceRecognitionManager voiceManager;
    private VoiceCommandProcessor commandProcessor;

    private TextView tvInstruction;
    private TextView tvResult;
    private FloatingActionButton fabMic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);

        voiceManager = new VoiceRecognitionManager(this);
        commandProcessor = new VoiceCommandProcessor(this);

        Toolbar toolbar = findViewById(R.id.toolbar_voice);
        toolbar.setNavigationOnClickListener(v -> finish());

        tvInstruction = findViewById(R.id.tv_voice_instruction);
        tvResult = findViewById(R.id.tv_voice_result);
        fabMic = findViewById(R.id.fab_voice_mic);

        fabMic.setOnClickListener(v -> {
            // Without permission the tap only triggers the request; listening then starts from
            // onRequestPermissionsResult if the user grants it.
            if (!PermissionManager.hasVoicePermission(this)) {
                PermissionManager.requestVoicePermission(this);
                return;
            }

            // The same button acts as a toggle: a second tap while listening stops recognition and
            // resets the prompt.
            if (voiceManager.isListening()) {
                voiceManager.stopListening();
                tvInstruction.setText(R.string.voice_tap_to_speak);
            } else {
                startVoiceListening();
            }
        });
    }

    private void startVoiceListening() {
        // The prompts are set before starting, so the screen changes even if the recognizer is
        // slow to report readiness.
        tvInstruction.setText(R.string.voice_listening);
        tvResult.setText("Listening…");
        
        voiceManager.startListening(new VoiceRecognitionManager.VoiceCallback() {
            @Override
            public void onReadyForSpeech() {
                tvInstruction.setText(R.string.voice_listening);
            }

            @Override
            public void onBeginningOfSpeech() {
                tvInstruction.setText("Receiving speech…");
            }

            @Override
            public void onResult(String recognizedText) {
                // The recognised text is shown in quotes before processing, so it stays visible
                // whatever the processor decides.
                tvResult.setText("\"" + recognizedText + "\"");
                tvInstruction.setText(R.string.voice_processing);

                // An unrecognised phrase only changes the instruction, so the quoted text remains
                // to show the user what was heard.
                commandProcessor.process(recognizedText, new VoiceCommandProcessor.ExecutionCallback() {
                    @Override
                    public void onCommandExecuted(String actionDescription) {
                        tvInstruction.setText("Executed: " + actionDescription);
                        Toast.makeText(VoiceActivity.this, "Sent: " + actionDescription, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCommandUnrecognized(String query) {
                        tvInstruction.setText("Unrecognized command");
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                // On error the prompt returns to tap-to-speak and the result area shows the
                // message passed by the manager.
                tvInstruction.setText(R.string.voice_tap_to_speak);
                tvResult.setText(errorMessage);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the voice request is handled; results for other codes are passed to super and
        // otherwise ignored.
        if (requestCode == PermissionManager.REQUEST_VOICE) {
            // An empty results array, as happens when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVoiceListening();
            } else {
                Toast.makeText(this, R.string.voice_permission_required, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        // Stopping before super.onPause ends recognition when the screen leaves the foreground, so
        // the microphone is not left listening.
        voiceManager.stopListening();
        super.onPause();
    }
}
