package com.beldadex.universalremote.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.List;

/**
 * Runs Android's SpeechRecognizer for one phrase at a time and reports, in words, what happened.
 * Must be used from the main thread, as SpeechRecognizer requires.
 */
public class VoiceRecognitionManager {

    /** Progress and outcome of one listening session; called on the main thread. */
    public interface VoiceCallback {
        void onReadyForSpeech();
        void onBeginningOfSpeech();
        void onResult(String recognizedText);
        void onError(String errorMessage);
    }

    private final Context context;
    private SpeechRecognizer recognizer;
    private boolean listening;

    public VoiceRecognitionManager(Context context) {
        this.context = context;
    }

    /** Starts listening for one free-form phrase; the best match is reported. */
    public void startListening(VoiceCallback callback) {
        // A session still running is dropped, so only the newest callback hears anything.
        stopListening();
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            callback.onError("Speech recognition is not available on this device.");
            return;
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                callback.onReadyForSpeech();
            }

            @Override
            public void onBeginningOfSpeech() {
                callback.onBeginningOfSpeech();
            }

            @Override
            public void onResults(Bundle results) {
                listening = false;
                // The recogniser lists its guesses best first.
                List<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches == null || matches.isEmpty()) {
                    callback.onError("Didn't catch that. Tap the mic and try again.");
                } else {
                    callback.onResult(matches.get(0));
                }
            }

            @Override
            public void onError(int error) {
                listening = false;
                callback.onError(describe(error));
            }

            @Override public void onRmsChanged(float rmsdB) { }
            @Override public void onBufferReceived(byte[] buffer) { }
            @Override public void onEndOfSpeech() { }
            @Override public void onPartialResults(Bundle partialResults) { }
            @Override public void onEvent(int eventType, Bundle params) { }
        });

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
        listening = true;
    }

    public boolean isListening() {
        return listening;
    }

    /** Cancels the current session (nothing more is reported) and frees the recogniser. */
    public void stopListening() {
        listening = false;
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    private static String describe(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "Didn't catch that. Tap the mic and try again.";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "No speech heard. Tap the mic and speak.";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "Allow microphone access to use voice commands.";
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "Speech recognition needs a network connection.";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "The speech recogniser is busy. Try again in a moment.";
            default:
                return "Speech recognition failed. Try again.";
        }
    }
}
