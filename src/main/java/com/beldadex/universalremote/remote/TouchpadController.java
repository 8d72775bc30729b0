/*
 * A GestureDetector built in the constructor receives every touch through onTouch, and its
 * callbacks pick one of two paths by checking whether the current adapter is a ReceiverProtocol.
 * With such a cursor-capable adapter, one-finger drags become sensitivity-scaled pointer moves,
 * two-finger drags become batched scroll messages, and flings are ignored. With any other adapter,
 * drags go out as unscaled pointer moves and long, fast flings become D-pad presses. Taps,
 * double-taps and long-presses send the same commands on either path, each after local feedback.
 */
package com.beldadex.universalremote.remote;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.protocols.ReceiverProtocol;
import com.beldadex.universalremote.protocols.TvProtocol;
import com.beldadex.universalremote.utils.PreferenceManager;

/**
 * Translates touchpad gestures (taps, double-taps, long-presses, directional
 * swipes/flings, and two-finger scrolls) into {@link RemoteButton} commands
 * or raw pixel pointer deltas when the active adapter is a
 * {@link ReceiverProtocol}.
 */
public class TouchpadController implements View.OnTouchListener {

    /**
     * Base swipe distance in pixels, scaled inversely by sensitivity in onFling; the velocity
     * threshold is in pixels per second and is not scaled.
     */
    private static final int SWIPE_THRESHOLD = 60;
    private static final int SWIPE_VELOCITY_THRESHOLD = 80;
    /**
     * Two-finger travel in pixels, on either axis, needed before one scroll message is sent.
     */
    private static final float SCROLL_STEP = 28f;
    // Pointer gain at the reference sensitivity (50); the user's sensitivity
    // setting scales this.
    private static final float POINTER_GAIN = 2.4f;

    private final ConnectionManager connectionManager;
    private final RemoteCommandManager commandManager;
    private final PreferenceManager preferenceManager;
    private final GestureDetector gestureDetector;

    /**
     * Running two-finger scroll totals since the last sent scroll; both are reset to zero together
     * after each send.
     */
    private float scrollX;
    private float scrollY;

    // When the active protocol exposes a cursor, single-finger drags move that
    // cursor only while this is enabled.
    private boolean fingerMovesPointer = true;

    public TouchpadController(Context context) {
        this.connectionManager = ConnectionManager.getInstance(context);
        this.commandManager = new RemoteCommandManager(context);
        this.preferenceManager = new PreferenceManager(context);

        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only after the double-tap window passes, so a
                // double-tap sends HOME without also clicking.
                commandManager.triggerFeedback();
                connectionManager.sendPointerClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                commandManager.triggerFeedback();
                connectionManager.sendButton(RemoteButton.HOME, null);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                commandManager.triggerFeedback();
                connectionManager.sendButton(RemoteButton.MENU, null);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // GestureDetector can pass a null start event, and then no swipe direction can be
                // measured.
                if (e1 == null || e2 == null) return false;

                // Fling gestures map to D-pad buttons only on remotes without
                // cursor control.
                ReceiverProtocol pointerTv = pointerTv();
                if (pointerTv != null) {
                    return false;
                }

                float dy = e2.getY() - e1.getY();
                float dx = e2.getX() - e1.getX();
                int sensitivity = preferenceManager.getTouchpadSensitivity();
                // Higher sensitivity shortens the required swipe: at 50 it is 100/50*60 = 120 px,
                // at 100 it is 60 px, and values below 20 are clamped, so the longest is 300 px.
                float adjustedSwipeThreshold = 100.0f / Math.max(20, sensitivity) * SWIPE_THRESHOLD;

                // The dominant axis alone decides the direction; a fling that misses a threshold
                // on that axis is not tried on the other one.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) > adjustedSwipeThreshold && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        commandManager.triggerFeedback();
                        if (dx > 0) {
                            connectionManager.sendButton(RemoteButton.RIGHT, null);
                        } else {
                            connectionManager.sendButton(RemoteButton.LEFT, null);
                        }
                        return true;
                    }
                } else {
                    if (Math.abs(dy) > adjustedSwipeThreshold && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        commandManager.triggerFeedback();
                        if (dy > 0) {
                            connectionManager.sendButton(RemoteButton.DOWN, null);
                        } else {
                            connectionManager.sendButton(RemoteButton.UP, null);
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                ReceiverProtocol tv = pointerTv();
                if (tv == null) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // negating them gives the finger's own movement.
                    connectionManager.sendPointerMove(-distanceX, -distanceY);
                    return true;
                }

                // Two-finger drags build up until either axis reaches SCROLL_STEP, then both
                // totals times four go out at once: three 10 px steps on Y reach 30 and send 120.
                if (e2.getPointerCount() >= 2) {
                    scrollX -= distanceX;
                    scrollY -= distanceY;
                    if (Math.abs(scrollX) >= SCROLL_STEP || Math.abs(scrollY) >= SCROLL_STEP) {
                        tv.sendPointerScroll(scrollX * 4f, scrollY * 4f);
                        scrollX = scrollY = 0f;
                    }
                    return true;
                }

                // Single-finger drag moves the cursor when fingerMovesPointer.
                if (fingerMovesPointer) {
                    int sensitivity = preferenceManager.getTouchpadSensitivity();
                    // Gain grows linearly with sensitivity: 50 gives 2.4, 100 gives 4.8, and
                    // values under 10 are clamped to 10, giving 0.48.
                    float effectiveGain = (POINTER_GAIN * Math.max(10, sensitivity)) / 50.0f;
                    connectionManager.sendPointerMove(-distanceX * effectiveGain, -distanceY * effectiveGain);
                }
                // Returns true even when finger movement is off, so the drag is still reported as
                // handled to onTouch.
                return true;
            }
        });
    }

    /**
     * Enables or disables single-finger pointer movement on cursor-capable TVs.
     */
    public void setFingerMovesPointer(boolean enabled) {
        this.fingerMovesPointer = enabled;
    }

    /**
     * Re-read on every gesture, so a change of adapter takes effect on the next callback; any
     * adapter that is not a ReceiverProtocol yields null.
     */
    private ReceiverProtocol pointerTv() {
        TvProtocol adapter = connectionManager.getCurrentAdapter();
        return adapter instanceof ReceiverProtocol ? (ReceiverProtocol) adapter : null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // performClick runs for every touch event, moves included, and the method returns whatever
        // the detector reports for that event.
        v.performClick();
        return gestureDetector.onTouchEvent(event);
    }
}
