/*
 * Draws framed boxes by cutting one of five border images into a 3 by 3 grid of tiles, and holds
 * the hand cursor that menus draw beside the selection. loadImages must run first to fill the
 * images and the cursor. drawDialogBox centres a box on screen and hands it to drawNineSlice,
 * which tiles the centre, then the edges, then the corners, so later tiles cover any overdraw left
 * by earlier ones.
 */
package com.game.menu;

import com.game.GameUtil;
import com.game.engine.Actor;
import com.game.engine.GameContext;
import com.game.engine.Loader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BorderPainter extends GameContext
{
    /**
     * Indexed by the style argument, so styles run from 0 to 4, matching rect0 to rect4.
     */
    private static Image[] borderImages;
    public static Actor handCursor;
    public static Actor pointer;

    static {
        BorderPainter.borderImages = new Image[5];
    }

    public static void loadImages(final Loader loader) {
        for (int i = 0; i < BorderPainter.borderImages.length; ++i) {
            BorderPainter.borderImages[i] = loader.loadImage("/rect" + i + ".png");
        }
        (BorderPainter.handCursor = new Actor()).load("/hand.at", loader);
    }

    /**
     * Centres a width by height box on screen in that style, then draws icon cells straddling the
     * lower-left and lower-right corners. GameUtil.icon must be set first.
     */
    public static void drawDialogBox(final Graphics graphics, final int width, final int height, final int style) {
        // Example: a 100 by 60 box on a 176 by 208 screen has its top-left corner at 38, 74.
        final int x = (GameContext.screenWidth - width) / 2;
        final int y = (GameContext.screenHeight - height) / 2;
        drawNineSlice(graphics, x, y, width, height, style);
        GameUtil.icon.drawCell(graphics, x - GameUtil.icon.cellWidth / 2 + 2, (height + y - GameUtil.icon.cellHeight / 2) - 4, GameUtil.ALIGN_LEFT);
        GameUtil.icon.drawCell(graphics, (x + width - GameUtil.icon.cellWidth / 2) - 2, (height + y - GameUtil.icon.cellHeight / 2) - 4, GameUtil.ALIGN_CENTER);
    }

    // Fills the rectangle with tiles cut from a 3x3 border image.
    public static void drawNineSlice(final Graphics graphics, final int x, final int y, final int width, final int height, final int style) {
        if (BorderPainter.borderImages != null) {
            // Tile size is a third of the image size rounded down, and tiles start at 0, one third
            // and two thirds of each side.
            final int[] tileLefts = { 0, BorderPainter.borderImages[style].getWidth() / 3, BorderPainter.borderImages[style].getWidth() / 3 << 1 };
            final int[] tileTops = { 0, BorderPainter.borderImages[style].getHeight() / 3, BorderPainter.borderImages[style].getHeight() / 3 << 1 };
            final int tileWidth = BorderPainter.borderImages[style].getWidth() / 3;
            final int tileHeight = BorderPainter.borderImages[style].getHeight() / 3;
            // These count centre tiles; with 16-pixel tiles and width 100, columns is 100 / 16 - 1
            // = 5, so centre tiles reach x + 96 and the right border later covers the part past
            // the inner edge.
            final int columns = width / tileWidth - 1;
            final int rows = height / tileHeight - 1;
            for (int i = 0; i < rows; ++i) {
                for (int j = 0; j < columns; ++j) {
                    graphics.drawRegion(BorderPainter.borderImages[style], tileLefts[1], tileTops[1], tileWidth, tileHeight, 0, x + tileWidth + j * tileWidth, y + tileHeight + i * tileHeight, 0);
                }
            }
            // One fewer edge tile than centre tiles is drawn, and the two-tile corner blocks below
            // fill the rest; in the example the top edge ends at x + 80 and the top-right block
            // starts at x + 68.
            for (int k = 0; k < columns - 1; ++k) {
                graphics.drawRegion(BorderPainter.borderImages[style], tileLefts[1], tileTops[0], tileWidth, tileHeight, 0, x + tileWidth + k * tileWidth, y, 0);
                graphics.drawRegion(BorderPainter.borderImages[style], tileLefts[1], tileTops[2], tileWidth, tileHeight, 0, x + tileWidth + k * tileWidth, y + height - tileHeight, 0);
            }
            for (int l = 0; l < rows - 1; ++l) {
                graphics.drawRegion(BorderPainter.borderImages[style], tileLefts[0], tileTops[1], tileWidth, tileHeight, 0, x, y + tileHeight + l * tileHeight, 0);
                graphics.drawRegion(BorderPainter.borderImages[style], tileLefts[2], tileTops[1], tileWidth, tileHeight, 0, x + width - tileWidth, y + tileHeight + l * tileHeight, 0);
            }
            // Only the top-left corner is a single tile; the other three copy a 2 by 2 tile block
            // that includes the adjacent edge and centre tiles, anchored to the far sides so sizes
            // that are not a multiple of the tile still end flush.
            graphics.drawRegion(BorderPainter.borderImages[style], tileLefts[0], tileTops[0], tileWidth, tileHeight, 0, x, y, 0);
            graphics.drawRegion(BorderPainter.borderImages[style], tileLefts[0], tileTops[1], tileWidth << 1, tileHeight << 1, 0, x, y + height - tileHeight * 2, 0);
            graphics.drawRegion(BorderPainter.borderImages[style], tileLefts[1], tileTops[0], tileWidth << 1, tileHeight << 1, 0, x + width - tileWidth * 2, y, 0);
            graphics.drawRegion(BorderPainter.borderImages[style], tileLefts[1], tileTops[1], tileWidth << 1, tileHeight << 1, 0, x + width - tileWidth * 2, y + height - tileHeight * 2, 0);
            // Leaves the clip as the whole screen for whatever is drawn next.
            graphics.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        }
    }
}
