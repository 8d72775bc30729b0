/*
 * Maps each RemoteButton to a short display label through one static switch; the class keeps no
 * state, so callers use it without creating an instance.
 */
package com.beldadex.universalremote.remote;

import com.beldadex.universalremote.models.RemoteButton;

/**
 * Helper translations of RemoteButtons.
 */
public class RemoteKeyMapper {

    public static String getButtonLabel(RemoteButton button) {
        // Null yields an empty string instead of an exception, so callers can pass an unset
        // button.
        if (button == null) return "";
        // Volume and channel keys get compact forms such as Vol + and CH -, digit keys map to
        // their own character, and app keys to the service name.
        switch (button) {
            case POWER: return "Power";
            case INPUT: return "Input";
            case SETTINGS: return "Settings";
            case MUTE: return "Mute";
            case UP: return "Up";
            case DOWN: return "Down";
            case LEFT: return "Left";
            case RIGHT: return "Right";
            case OK: return "OK";
            case BACK: return "Back";
            case HOME: return "Home";
            case MENU: return "Menu";
            case EXIT: return "Exit";
            case VOLUME_UP: return "Vol +";
            case VOLUME_DOWN: return "Vol -";
            case CHANNEL_UP: return "CH +";
            case CHANNEL_DOWN: return "CH -";
            case PREV_CHANNEL: return "Pre-CH";
            case GUIDE: return "Guide";
            case INFO: return "Info";
            case NUM_0: return "0";
            case NUM_1: return "1";
            case NUM_2: return "2";
            case NUM_3: return "3";
            case NUM_4: return "4";
            case NUM_5: return "5";
            case NUM_6: return "6";
            case NUM_7: return "7";
            case NUM_8: return "8";
            case NUM_9: return "9";
            case COLOR_RED: return "Red";
            case COLOR_GREEN: return "Green";
            case COLOR_YELLOW: return "Yellow";
            case COLOR_BLUE: return "Blue";
            case PLAY: return "Play";
            case PAUSE: return "Pause";
            case STOP: return "Stop";
            case REWIND: return "Rewind";
            case FAST_FORWARD: return "Fast Forward";
            case PREV_TRACK: return "Previous Track";
            case NEXT_TRACK: return "Next Track";
            case APP_NETFLIX: return "Netflix";
            case APP_YOUTUBE: return "YouTube";
            case APP_PRIME: return "Prime Video";
            case APP_DISNEY: return "Disney+";
            // Any constant without a case, BACKSPACE for example, also gets an empty label, so an
            // empty result does not prove the button was null.
            default: return "";
        }
    }
}
