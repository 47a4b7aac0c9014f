package com.game.menu;

import com.game.GameUtil;
import com.game.engine.Actor;
import com.game.engine.GameContext;
import com.game.engine.Loader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws nine-slice boxes from five border images.
 */
public class BorderPainter extends GameContext
{
    private static Image[] borderImages;
    public static Actor handCursor;
    public static Actor pointer;

    static {
        // Filled from /rect0.png to /rect4.png; the style index selects one.
        BorderPainter.borderImages = new Image[5];
    }

    public static void loadImages(final Loader loader) {
        for (int i = 0; i < BorderPainter.borderImages.length; ++i) {
            BorderPainter.borderImages[i] = loader.loadImage("/rect" + i + ".png");
        }
        (BorderPainter.handCursor = new Actor()).load("/hand.at", loader);
    }

    /**
     * Centres an n by n2 box on screen using style 1. It then draws icon cells straddling the
     * lower-left and lower-right corners. GameUtil.icon must be set first.
     */
    public static void drawDialogBox(final Graphics graphics, final int n, final int n2, final int n3) {
        final int n4 = (GameContext.screenWidth - n) / 2;
        final int n5 = (GameContext.screenHeight - n2) / 2;
        drawNineSlice(graphics, n4, n5, n, n2, 1);
        GameUtil.icon.drawCell(graphics, n4 - GameUtil.icon.cellWidth / 2 + 2, (n2 + n5 - GameUtil.icon.cellHeight / 2) - 4, GameUtil.ALIGN_LEFT);
        GameUtil.icon.drawCell(graphics, (n4 + n - GameUtil.icon.cellWidth / 2) - 2, (n2 + n5 - GameUtil.icon.cellHeight / 2) - 4, GameUtil.ALIGN_CENTER);
    }

    // Fills the rectangle with tiles cut from a 3x3 border image.
    public static void drawNineSlice(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        if (BorderPainter.borderImages != null) {
            // Each image must be at least 3 px in both directions, or the tile sizes below are
            // zero and the divisions fail.
            final int[] array = { 0, BorderPainter.borderImages[n5].getWidth() / 3, BorderPainter.borderImages[n5].getWidth() / 3 << 1 };
            final int[] array2 = { 0, BorderPainter.borderImages[n5].getHeight() / 3, BorderPainter.borderImages[n5].getHeight() / 3 << 1 };
            final int n6 = BorderPainter.borderImages[n5].getWidth() / 3;
            final int n7 = BorderPainter.borderImages[n5].getHeight() / 3;
            // With a 24x24 image, tiles are 8x8, and a 64-wide box gives 7 middle columns.
            final int n8 = n3 / n6 - 1;
            final int n9 = n4 / n7 - 1;
            // Centre tiles go first. They can run past the right and bottom edges, and the later
            // edge and corner tiles paint over them.
            for (int i = 0; i < n9; ++i) {
                for (int j = 0; j < n8; ++j) {
                    graphics.drawRegion(BorderPainter.borderImages[n5], array[1], array2[1], n6, n7, 0, n + n6 + j * n6, n2 + n7 + i * n7, 0);
                }
            }
            // Edges stop one tile short. The 2x2 corner blocks below are anchored to the far edges
            // and cover the rest, even when the size is not a tile multiple.
            for (int k = 0; k < n8 - 1; ++k) {
                graphics.drawRegion(BorderPainter.borderImages[n5], array[1], array2[0], n6, n7, 0, n + n6 + k * n6, n2, 0);
                graphics.drawRegion(BorderPainter.borderImages[n5], array[1], array2[2], n6, n7, 0, n + n6 + k * n6, n2 + n4 - n7, 0);
            }
            for (int l = 0; l < n9 - 1; ++l) {
                graphics.drawRegion(BorderPainter.borderImages[n5], array[0], array2[1], n6, n7, 0, n, n2 + n7 + l * n7, 0);
                graphics.drawRegion(BorderPainter.borderImages[n5], array[2], array2[1], n6, n7, 0, n + n3 - n6, n2 + n7 + l * n7, 0);
            }
            graphics.drawRegion(BorderPainter.borderImages[n5], array[0], array2[0], n6, n7, 0, n, n2, 0);
            // Three corners copy a 2x2 block of tiles, which also covers the neighbouring edge
            // tile.
            graphics.drawRegion(BorderPainter.borderImages[n5], array[0], array2[1], n6 << 1, n7 << 1, 0, n, n2 + n4 - n7 * 2, 0);
            graphics.drawRegion(BorderPainter.borderImages[n5], array[1], array2[0], n6 << 1, n7 << 1, 0, n + n3 - n6 * 2, n2, 0);
            graphics.drawRegion(BorderPainter.borderImages[n5], array[1], array2[1], n6 << 1, n7 << 1, 0, n + n3 - n6 * 2, n2 + n4 - n7 * 2, 0);
            graphics.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        }
    }
}
