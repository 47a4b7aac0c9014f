/*
 * Static text and layout helpers shared by the game's screens, built around one small system font
 * whose metrics drive both measuring and drawing. splitText measures each character with that font
 * to break strings at a separator or at a pixel width, and the drawing helpers place strings with
 * an outline or on a bottom row. setScreenSize stores the size in GameContext and may change align
 * and lineHeight, which drawAlignedPair reads, so it should run before that row is drawn. Dialog
 * calls pass straight through to DialogBox.
 */
package com.game;

import com.game.engine.Config;
import com.game.engine.GameContext;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtil extends GameContext {

    public static Font font;
    public static int lineHeight;
    public static int wideCharWidth;
    public static DialogBox dialog;
    public static String appTag;
    public static TileCell icon;
    public static boolean isSpecialDevice;
    public static byte ALIGN_RIGHT;
    /**
     * Starts at 0, the same value as ALIGN_LEFT, until setScreenSize sets it to ALIGN_RIGHT;
     * drawAlignedPair reads it.
     */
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
        GameUtil.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // setScreenSize can shift this by one pixel for certain screen heights.
        GameUtil.lineHeight = GameUtil.font.getHeight();
        GameUtil.wideCharWidth = GameUtil.font.charWidth('\u5bbd');
        GameUtil.dialog = new DialogBox();
        GameUtil.appTag = "LX_NuoYa";
    }

    /**
     * Draws four copies offset one pixel left, right, up and down in outlineColor, then the text
     * in color on top. The fill must come last so the outline only shows around it. A null string
     * draws nothing.
     */
    public static void drawOutlinedString(final Graphics graphics, final String text, final int x, final int y, final int outlineColor, final int color, final int anchor) {
        if (text == null) {
            return;
        }
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Prints the path and returns null instead of throwing when the image cannot be created, so
     * callers must handle a null image.
     */
    public static Image loadImage(final String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception ex) {
            System.out.println(String.valueOf(path) + "==============有问题");
        }
        return image;
    }

    /**
     * Null measures as 0 pixels instead of throwing.
     */
    public static int stringWidth(final String text) {
        if (text == null) {
            return 0;
        }
        return GameUtil.font.stringWidth(text);
    }

    /**
     * Splits at commas with a width limit of 0, so width never breaks a piece; "a,,b" gives "a",
     * "" and "b".
     */
    public static String[] splitByComma(final String text, final char separator) {
        return splitText(text, 0, ',');
    }

    /**
     * Breaks at newlines and wherever the running pixel width passes maxWidth.
     */
    public static String[] wrapText(final String text, final int maxWidth) {
        return splitText(text, maxWidth, '\n');
    }

    /**
     * Appending one separator lets the same loop emit the last piece, and a null text becomes the
     * string "null". Example with maxWidth 20 and 6-pixel characters: "abcd" reaches 24 at the
     * fourth character, so "abc" is emitted, "d" starts the next piece at width 6, and the
     * appended newline closes it.
     */
    private static String[] splitText(final String text, final int maxWidth, final char separator) {
        int i = 0;
        int start = 0;
        int lineWidth = 0;
        final Vector<String> pieces = new Vector<String>();
        final String source = String.valueOf(text) + separator;
        while (i < source.length()) {
            // With maxWidth at 0 the width stays 0 and never exceeds it, so only separators split.
            if (maxWidth != 0) {
                lineWidth += GameUtil.font.charWidth(source.charAt(i));
            }
            if (source.charAt(i) == separator || lineWidth > maxWidth) {
                pieces.addElement(new String(source.substring(start, i)));
                start = i;
                // A separator is dropped from both pieces. An overflowing character stays, starts
                // the next piece and counts in its width.
                if (source.charAt(i) == separator) {
                    ++start;
                }
                // After an overflow the new piece already holds character i, so its width is
                // seeded with it; after a separator the piece starts empty at i + 1.
                lineWidth = start == i ? GameUtil.font.charWidth(source.charAt(i)) : 0;
            }
            ++i;
        }
        final String[] result = new String[pieces.size()];
        for (int j = 0; j < pieces.size(); ++j) {
            result[j] = pieces.elementAt(j);
        }
        return result;
    }

    public static void showDialog(final String text) {
        DialogBox.showDialog(text);
    }

    public static void showDialog(final String text, final boolean hold) {
        DialogBox.showDialog(text, hold);
    }

    public void showMessage(final String text) {
        GameUtil.dialog.showMessage(text);
    }

    // Stores the screen size and applies device-specific adjustments.
    public static void setScreenSize(final int width, final int height) {
        GameContext.screenWidth = width;
        GameContext.screenHeight = height;
        // Height 205 switches to right alignment with one more pixel of line height, 149 to right
        // alignment with one pixel less, and other heights change neither. lineHeight shifts on
        // every such call, so repeated calls keep adding or removing a pixel.
        if (height != 208) {
            if (GameContext.screenHeight == 205) {
                GameUtil.align = GameUtil.ALIGN_RIGHT;
                GameUtil.lineHeight++;
            } else if (GameContext.screenHeight == 149) {
                GameUtil.align = GameUtil.ALIGN_RIGHT;
                GameUtil.lineHeight--;
            }
        }
        // The first checks compare Config.deviceModel exactly; the last matches any model ending
        // in the given text.
        if (Config.deviceModel.equals("E680") || Config.deviceModel.equals("E6") || Config.deviceModel.equals("W958C")) {
            GameUtil.isSpecialDevice = true;
        }
        if (Config.deviceModel.equals("D508")) {
            GameContext.map.setEnabled(false);
        }
        if (Config.deviceModel.endsWith("N7370")) {
            GameContext.map.setEnabled(false);
        }
    }

    /**
     * Draws both strings one lineHeight above the screen bottom with a 5 pixel side margin, anchor
     * 0 acting as top-left; the right-hand string is placed by its width, so a 24-pixel string on
     * a 176-pixel screen starts at x 147. Right alignment swaps the sides except on the one
     * excluded model.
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
        GameUtil.ALIGN_RIGHT = 100;
        GameUtil.ALIGN_LEFT = 0;
        GameUtil.ALIGN_CENTER = 1;
        GameUtil.isPlaying = false;
        GameUtil.isPanelOpen = false;
    }
}
