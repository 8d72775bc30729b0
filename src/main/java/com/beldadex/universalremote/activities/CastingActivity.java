/*
 * Runs a media-casting screen: the user picks a file through the system document picker, and the
 * returned content URI, a MIME type and a display name go to MediaCastManager. Its success or
 * error callback then shows or hides the now-playing card. The status lines are refreshed from
 * castManager.currentTarget() on resume and whenever the Google Cast callback reports a connect or
 * disconnect. That callback is set back to null in onDestroy so it no longer refers to this
 * activity. The play, pause and stop buttons pass straight through to the cast manager.
 */
package com.beldadex.universalremote.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.casting.GoogleCastManager;
import com.beldadex.universalremote.casting.MediaCastManager;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.utils.BottomNavHelper;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.card.MaterialCardView;

/**
 * Casting screen.
 *
 * Lets the user pick a local video, song or photo and casts it to the current
 * target: a Google Cast device (chosen with the MediaRouteButton) or the
 * Receiver app on the active TV.
 */
public class CastingActivity extends AppCompatActivity {

    /**
     * The request code comes back in onActivityResult, where it picks the fallback MIME type when
     * the content resolver reports none.
     */
    private static final int REQUEST_PICK_VIDEO = 301;
    private static final int REQUEST_PICK_AUDIO = 302;
    private static final int REQUEST_PICK_IMAGE = 303;

    private MediaCastManager castManager;
    private ConnectionManager connectionManager;

    private TextView tvCastStatus;
    private TextView tvCastDevice;
    private MaterialCardView cvNowPlaying;
    private TextView tvNowPlayingTitle;
    private ImageButton btnPlay;
    private ImageButton btnPause;
    private ImageButton btnStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casting);

        castManager = new MediaCastManager(this);
        connectionManager = ConnectionManager.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar_casting);
        toolbar.setNavigationOnClickListener(v -> finish());
        BottomNavHelper.setup(this, R.id.nav_media);

        tvCastStatus = findViewById(R.id.tv_cast_status);
        tvCastDevice = findViewById(R.id.tv_cast_device);
        cvNowPlaying = findViewById(R.id.cv_now_playing);
        tvNowPlayingTitle = findViewById(R.id.tv_now_playing_title);
        btnPlay = findViewById(R.id.btn_cast_play);
        btnPause = findViewById(R.id.btn_cast_pause);
        btnStop = findViewById(R.id.btn_cast_stop);

        // Hook the Google Cast device picker to the media route button.
        try {
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), findViewById(R.id.btn_media_route));
        } catch (Exception e) {
            // Cast framework unavailable — hide the button.
            findViewById(R.id.btn_media_route).setVisibility(View.GONE);
        }

        castManager.getGoogleCastManager().setCallback(new GoogleCastManager.CastCallback() {
            @Override public void onConnected() { updateCastStatus(); }
            @Override public void onDisconnected() { updateCastStatus(); }
        });

        findViewById(R.id.card_cast_video).setOnClickListener(v -> pickMedia("video/*", REQUEST_PICK_VIDEO));
        findViewById(R.id.card_cast_audio).setOnClickListener(v -> pickMedia("audio/*", REQUEST_PICK_AUDIO));
        findViewById(R.id.card_cast_photo).setOnClickListener(v -> pickMedia("image/*", REQUEST_PICK_IMAGE));

        btnPlay.setOnClickListener(v -> castManager.resume());
        btnPause.setOnClickListener(v -> castManager.pause());
        // Stop hides the now-playing card at once, while play and pause leave the card as it is.
        btnStop.setOnClickListener(v -> {
            castManager.stop();
            cvNowPlaying.setVisibility(View.GONE);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCastStatus();
    }

    @Override
    protected void onDestroy() {
        castManager.getGoogleCastManager().setCallback(null);
        super.onDestroy();
    }

    /**
     * Maps the current cast target to the two status lines. GOOGLE_CAST reads the name from the
     * Cast manager and RECEIVER reads it from the active TvDevice; either falls back to "your TV"
     * when no name is available. Any other target shows the prompt to choose a TV.
     */
    private void updateCastStatus() {
        switch (castManager.currentTarget()) {
            case GOOGLE_CAST:
                String name = castManager.getGoogleCastManager().getDeviceName();
                tvCastStatus.setText("Casting to " + (name != null ? name : "your TV"));
                tvCastDevice.setText("Pick a video, song or photo below.");
                break;
            case RECEIVER:
                TvDevice device = connectionManager.getActiveDevice();
                tvCastStatus.setText("Casting to " + (device != null ? device.getDisplayName() : "your TV"));
                tvCastDevice.setText("Plays in the Receiver app on the TV. Pick a file below.");
                break;
            default:
                tvCastStatus.setText("No TV chosen");
                tvCastDevice.setText("Tap the Cast button and choose your TV.");
                break;
        }
    }

    private void pickMedia(String mime, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mime);
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(this, "File picker unavailable: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, ends here with no cast attempt.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        String mime = getContentResolver().getType(uri);
        // When the resolver gives no type, the request code picks a default: an audio pick becomes
        // "audio/mpeg", an image pick "image/jpeg", and anything else, including a video pick,
        // "video/mp4".
        if (mime == null) {
            mime = requestCode == REQUEST_PICK_AUDIO ? "audio/mpeg"
                    : requestCode == REQUEST_PICK_IMAGE ? "image/jpeg" : "video/mp4";
        }
        final String title = displayName(uri);
        castManager.castMedia(uri, title, mime, new MediaCastManager.CastResultCallback() {
            @Override
            public void onSuccess(String targetName) {
                // The cast result can arrive after the user has left the screen, so both callbacks
                // return early rather than touch the views of a finishing or destroyed activity.
                if (isFinishing() || isDestroyed()) return;
                cvNowPlaying.setVisibility(View.VISIBLE);
                tvNowPlayingTitle.setText(getString(R.string.cast_now_playing, title));
                Toast.makeText(CastingActivity.this, "Playing on " + targetName,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                if (isFinishing() || isDestroyed()) return;
                cvNowPlaying.setVisibility(View.GONE);
                Toast.makeText(CastingActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the DISPLAY_NAME column from the first row for the URI. A null cursor, an empty
     * result, a null value or any query exception all fall through to the generic title "Selected
     * media". The try-with-resources block closes the cursor whenever one was returned.
     */
    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return "Selected media";
    }
}
