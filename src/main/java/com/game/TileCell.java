/*
 * Draws one cell of a sprite sheet by clipping to the cell and offsetting the whole image. Cells
 * are 15 by 15 pixels.
 */
package com.game;

import com.game.engine.GameContext;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileCell {
   public int cellWidth;
   public int cellHeight;
   private Image image;

   public TileCell(GameUtil owner, Image image, int width, int height) {
      this.image = image;
      this.cellWidth = 15;
      this.cellHeight = 15;
   }

   public final void drawCell(Graphics g, int x, int y, int frame) {
      g.setClip(x, y, this.cellWidth, this.cellHeight);
      int columns = this.image.getWidth() / this.cellWidth;
      // Example: a 45-pixel-wide image has 3 columns, so frame 4 is column 1, row 1, and the image
      // is drawn 15 pixels left of and above (x, y).
      int column = frame % columns;
      int row = frame / columns;
      g.drawImage(this.image, x - column * this.cellWidth, y - row * this.cellHeight, 0);
      // Resets the clip to the full screen for later drawing.
      g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
   }
}
