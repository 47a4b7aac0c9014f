package com.game.engine;

import javax.microedition.midlet.MIDlet;

/**
 * Settings read once at start-up.
 */
public final class Config {
    public static String deviceModel = "";
    // Number of splash images, /sp1.png onwards.
    public static int splashCount = 1;
    public static String aboutText = "动作角色扮演游戏\n版本 1.0\n\n操作方法见游戏帮助";

    public Config(MIDlet midlet, String channelId) {
        String description = midlet.getAppProperty("MIDlet-Description");
        // The model is the text after the last comma, trimmed, as sMlt reads it.
        if (description != null) {
            deviceModel = description.substring(description.lastIndexOf(',') + 1).trim();
        }
    }
}
