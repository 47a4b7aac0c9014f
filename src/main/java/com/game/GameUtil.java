package com.game;

import com.game.engine.Config;
import com.game.engine.GameContext;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared text helpers built on one cached font, plus start-up adjustments keyed to screen height
 * and device model.
 */
public class GameUtil extends GameContext {

    public static Font font;
    public static int lineHeight;
    public static int wideCharWidth;
    public static DialogBox dialog;
    public static String appTag;
    public static TileCell icon;
    public static boolean isSpecialDevice;
    public static byte ALIGN_RIGHT;
    public static byte align;
    public static byte ALIGN_LEFT;
    public static byte ALIGN_CENTER;
    public static int posX;
    public static int posY;
    public static int areaWidth;
    public static int areaHeight;
    public static boolean isPlaying;
    public static boolean isPanelOpen;


    static {
        // Face system, style plain, size small, in MIDP Font constants.
        GameUtil.font = Font.getFont(0, 0, 8);
        // setScreenSize can shift this by one pixel for certain screen heights.
        GameUtil.lineHeight = GameUtil.font.getHeight();
        GameUtil.wideCharWidth = GameUtil.font.charWidth('\u5bbd');
        GameUtil.dialog = new DialogBox();
        GameUtil.appTag = "LX_NuoYa";
    }

    /**
     * Draws four copies offset one pixel left, right, up and down in colour n3, then the text in
     * n4 on top. The fill must come last so the outline only shows around it. A null string draws
     * nothing.
     */
    public static void drawOutlinedString(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4, final int n5) {
        if (s == null) {
            return;
        }
        graphics.setColor(n3);
        graphics.drawString(s, n - 1, n2, n5);
        graphics.drawString(s, n + 1, n2, n5);
        graphics.drawString(s, n, n2 - 1, n5);
        graphics.drawString(s, n, n2 + 1, n5);
        graphics.setColor(n4);
        graphics.drawString(s, n, n2, n5);
    }

    /**
     * Returns null when the image cannot be created, so callers must handle null.
     */
    public static Image loadImage(final String s) {
        Image create = null;
        try {
            create = Image.createImage(s);
        } catch (Exception ex) {
            System.out.println(String.valueOf(s) + "==============有问题");
        }
        return create;
    }

    public static int stringWidth(final String s) {
        if (s == null) {
            return 0;
        }
        return GameUtil.font.stringWidth(s);
    }

    /**
     * Splits on commas only. Width 0 turns off wrapping.
     */
    public static String[] splitByComma(final String s, final char c) {
        return splitText(s, 0, ',');
    }

    /**
     * Breaks at newlines and wherever the running pixel width passes n.
     */
    public static String[] wrapText(final String s, final int n) {
        return splitText(s, n, '\n');
    }

    /**
     * Consecutive separators give empty pieces, e.g. "a,,b" gives "a", "", "b". An empty string
     * gives one empty piece.
     */
    private static String[] splitText(final String s, final int n, final char c) {
        int i = 0;
        int n2 = 0;
        int n3 = 0;
        final Vector<String> vector = new Vector<String>();
        // The trailing separator makes the loop emit the last piece without a separate flush after
        // it.
        final String string = String.valueOf(s) + c;
        while (i < string.length()) {
            // With n at 0 the width stays 0 and never exceeds n, so only separators split.
            if (n != 0) {
                n3 += GameUtil.font.charWidth(string.charAt(i));
            }
            if (string.charAt(i) == c || n3 > n) {
                vector.addElement(new String(string.substring(n2, i)));
                n2 = i;
                // A separator is dropped from both pieces. An overflowing character stays, starts
                // the next piece and counts in its width.
                if (string.charAt(i) == c) {
                    ++n2;
                }
                n3 = n2 == i ? GameUtil.font.charWidth(string.charAt(i)) : 0;
            }
            ++i;
        }
        final String[] array = new String[vector.size()];
        for (int j = 0; j < vector.size(); ++j) {
            array[j] = vector.elementAt(j);
        }
        return array;
    }

    public static void showDialog(final String s) {
        DialogBox.showDialog(s);
    }

    public static void showDialog(final String s, final boolean b) {
        DialogBox.showDialog(s, b);
    }

    public void showMessage(final String s) {
        GameUtil.dialog.showMessage(s);
    }

    // Stores the screen size and applies device-specific adjustments.
    public static void setScreenSize(final int width, final int height) {
        GameContext.screenWidth = width;
        GameContext.screenHeight = height;
        // Height 205 shifts lineHeight up and 149 shifts it down, both with right alignment. Each
        // call shifts it again, so repeat calls accumulate. Config.deviceModel must be non-null
        // here.
        if (height != 208) {
            if (GameContext.screenHeight == 205) {
                GameUtil.align = GameUtil.ALIGN_RIGHT;
                GameUtil.lineHeight++;
            } else if (GameContext.screenHeight == 149) {
                GameUtil.align = GameUtil.ALIGN_RIGHT;
                GameUtil.lineHeight--;
            }
        }
        if (Config.deviceModel.equals("E680") || Config.deviceModel.equals("E6") || Config.deviceModel.equals("W958C")) {
            GameUtil.isSpecialDevice = true;
        }
        if (Config.deviceModel.equals("D508")) {
            GameContext.map.setEnabled(false);
        }
        // Matches any model name ending in N7370, not only an exact match.
        if (Config.deviceModel.endsWith("N7370")) {
            GameContext.map.setEnabled(false);
        }
    }

    /**
     * Draws two labels on the bottom line, 5 px in from each edge. Normally p0 is on the left;
     * right alignment swaps them except on model K1. Anchor 0 means top-left.
     */
    public static void drawAlignedPair(final Graphics graphics, final String p0, final String p1) {
        if (GameUtil.align                    == GameUtil.ALIGN_RIGHT && !Config.deviceModel.equals("K1")) {
            graphics.drawString(p1, 5, GameContext.screenHeight - GameUtil.lineHeight, 0);
            graphics.drawString(p0, GameContext.screenWidth - 5 - GameUtil.font.stringWidth(p0), GameContext.screenHeight - GameUtil.lineHeight, 0);
            return;
        }

        graphics.drawString(p0, 5, GameContext.screenHeight - GameUtil.lineHeight, 0);
        graphics.drawString(p1, GameContext.screenWidth - 5 - GameUtil.font.stringWidth(p1), GameContext.screenHeight - GameUtil.lineHeight, 0);

    }

    static {
        GameUtil.isSpecialDevice = false;
        // 100 keeps right alignment distinct from the 0 and 1 values. align starts at 0, which
        // equals ALIGN_LEFT.
        GameUtil.ALIGN_RIGHT = 100;
        GameUtil.ALIGN_LEFT = 0;
        GameUtil.ALIGN_CENTER = 1;
        GameUtil.isPlaying = false;
        GameUtil.isPanelOpen = false;
    }
}
