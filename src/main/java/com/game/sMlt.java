/*
 * Serves as the MIDlet entry point: it reads the device model from its descriptor, creates Config
 * and the GameCanvas, starts the canvas thread and shows the canvas. The static instance lets
 * exitApp end the app from anywhere, and pauseApp pauses the key handler only on the listed
 * models.
 */
package com.game;

import com.game.engine.Config;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class sMlt extends MIDlet
{
    public static GameCanvas gameCanvas;
    public static GameController keyHandler;
    private static Display display;
    public static sMlt instance;
    private String deviceModel;
    private static String channelId;
    private String[] pausableModels;

    static  {
        channelId = "001";
    }

    public sMlt() {
        this.pausableModels = new String[] { "E680", "E6", "E2", "V8" };
        instance = this;
        final String appProperty = this.getAppProperty("MIDlet-Description");
        try {
            // Keeps the trimmed text after the last comma, so "Some game, XYZ" yields "XYZ"; any
            // exception, such as a missing property, leaves deviceModel null, which matches no
            // model in pauseApp.
            this.deviceModel = appProperty.substring(appProperty.lastIndexOf(',') + 1, appProperty.length()).trim();
        }
        catch (Exception ex) {}
        new Config(this, sMlt.channelId);
        sMlt.gameCanvas = new GameCanvas(this);
        if (sMlt.gameCanvas.thread == null) {
            (sMlt.gameCanvas.thread = new Thread(sMlt.gameCanvas)).start();
        }
        (sMlt.display = Display.getDisplay(this)).setCurrent(sMlt.gameCanvas);
    }

    public static void exitApp() {
        if (sMlt.instance != null) {
            sMlt.instance.destroyApp(true);
            sMlt.instance.notifyDestroyed();
            // Clearing instance makes later calls do nothing.
            sMlt.instance = null;
        }
    }

    protected void startApp() {
    }

    protected void destroyApp(final boolean b) {
    }

    protected void pauseApp() {
        if (sMlt.keyHandler != null) {
            for (int i = 0; i < this.pausableModels.length; ++i) {
                if (this.pausableModels[i].equals(this.deviceModel)) {
                    sMlt.keyHandler.pause();
                }
            }
        }
    }

    public final void openUrl(final String url) {
        try {
            System.out.println("url=====>>" + url);
            // platformRequest returns whether the MIDlet must exit before the request is served;
            // here the result is only printed.
            System.out.println(this.platformRequest(url));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
