/*
 * Defines a fixed set of device-neutral button commands, grouped by kind: power and settings,
 * navigation, volume, channels, digits, color keys, playback and app shortcuts.
 */
package com.beldadex.universalremote.models;

/**
 * Universal command list for remote buttons.
 */
public enum RemoteButton {

    POWER,
    INPUT,
    SETTINGS,

    MUTE,

    UP,
    DOWN,
    LEFT,
    RIGHT,
    OK,

    BACK,
    HOME,
    MENU,
    EXIT,
    BACKSPACE,

    VOLUME_UP,
    VOLUME_DOWN,

    CHANNEL_UP,
    CHANNEL_DOWN,
    PREV_CHANNEL,

    GUIDE,
    INFO,

    /**
     * The digits run from NUM_0 to NUM_9 in order, so a digit's ordinal minus the ordinal of NUM_0
     * gives its value; for example, NUM_9 gives 9.
     */
    NUM_0,
    NUM_1,
    NUM_2,
    NUM_3,
    NUM_4,
    NUM_5,
    NUM_6,
    NUM_7,
    NUM_8,
    NUM_9,

    COLOR_RED,
    COLOR_GREEN,
    COLOR_YELLOW,
    COLOR_BLUE,

    PLAY,
    PAUSE,
    STOP,
    REWIND,
    FAST_FORWARD,
    PREV_TRACK,
    NEXT_TRACK,

    APP_NETFLIX,
    APP_YOUTUBE,
    APP_PRIME,
    APP_DISNEY;
}
