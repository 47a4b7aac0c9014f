/*
 * Draws the loading screen shown on screen 1. It first shows a progress bar of executed script
 * lines until the HUD reports it is loaded, then a shrinking-square wipe over the HUD. When the
 * wipe ends it returns to free play, starts the title label and resumes the script. state and both
 * square sizes are reset after the wipe so the next load starts over.
 */
package com.game;

import com.game.engine.GameContext;
import com.game.actor.Hero;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends GameUtil {
   private byte state = 0;
   private int squareSize = 16;
   private int squareAltSize = 16;
   private int phase = 0;

   public final void drawScreen(Graphics g) {
      g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
      switch(this.state) {
      case 0:
         if (GameContext.hud.isLoaded()) {
            this.phase = 2;
            this.state = 1;
            break;
         }

         // The bar appears only once the script reports at least 3 lines. Example: on a 240-wide
         // screen the bar is 200 wide, and 30 of 120 lines executed fill 50 pixels and show 25%.
         if (GameContext.script.lineTotal >= 3) {
            g.setColor(0);
            g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            String label = "加载主文件...";
            int barWidth = GameContext.screenWidth - 40;
            int textHeight = GameUtil.lineHeight + GameUtil.lineHeight / 2;
            int barY = GameContext.screenHeight / 2;
            int filled = GameContext.script.executed * barWidth / GameContext.script.lineTotal;
            g.setColor(0);
            g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            // The clamp keeps the filled part inside its frame if executed passes lineTotal.
            if (filled > barWidth) {
               filled = barWidth;
            }

            g.setColor(7828339);
            g.fillRoundRect(20, barY, barWidth, 8, 0, 0);
            g.setColor(332596);
            g.fillRect(20, barY, filled, 8);
            g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            g.setColor(13421772);
            g.drawRoundRect(20, barY, barWidth, 8, 0, 0);
            int percent = filled * 100 / barWidth;
            String text = new StringBuffer().append(label).append(percent).append("%").toString();
            g.setColor(13421772);
            g.drawString(text, (GameContext.screenWidth - font.stringWidth(text)) / 2, barY - textHeight - 2 + 1, 0);
         }

         return;
      case 1:
         this.drawTransition(g);
      }

   }

   private void drawTransition(Graphics g) {
      // The HUD is painted first, so the game view shows through as the squares shrink.
      GameContext.controller.paintHud(g);
      // One extra column and one extra row cover the screen edges when the size is not a multiple
      // of 16.
      int cols = GameContext.screenWidth / 16 + 1;
      int rows = GameContext.screenHeight / 16 + 1;
      g.setColor(0);
      switch(this.phase) {
      case 0:
         --this.squareSize;

         for(int col = 0; col < cols; ++col) {
            for(int row = 0; row < rows; ++row) {
               g.fillRect(col << 4, row << 4, this.squareSize, this.squareSize);
            }
         }
         break;
      case 1:
         --this.squareSize;

         for(int col = 0; col < cols; ++col) {
            for(int row = 0; row < rows; ++row) {
               g.fillRect((col << 4) - this.squareSize, (row << 4) - this.squareSize, this.squareSize, this.squareSize);
            }
         }
         break;
      case 2:
         // squareSize drops by 1 and squareAltSize by 2 per frame, so each square shrinks while
         // drifting toward its grid point at multiples of 16.
         --this.squareSize;
         this.squareAltSize -= 2;

         for(int col = 0; col < cols; ++col) {
            for(int row = 0; row < rows; ++row) {
               g.fillRect((col << 4) - this.squareSize, (row << 4) - this.squareSize, this.squareAltSize, this.squareAltSize);
            }
         }
      }

      // squareSize starts at 16, so the wipe lasts 16 frames before play resumes on screen 2.
      if (this.squareSize < 1) {
         this.state = 0;
         this.squareSize = 16;
         this.squareAltSize = 16;
         GameController controller = GameContext.controller;
         GameUtil.currentScreen = 2;
         controller.showingTitle = true;
         controller.titleTicks = 0;
         Hero.resetKeys();
         GameContext.script.resume();
      }

   }
}
