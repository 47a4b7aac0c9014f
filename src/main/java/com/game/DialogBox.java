/*
 * Draws three kinds of text: a centered panel that expands, shows laid-out text and collapses; a
 * short toast that rises near the bottom edge; and a speaker message whose lines type out one
 * character per frame. showDialog and showMessage set the static panel and toast state, and
 * startMessage sets the message state. drawDialog and drawMessage each advance their animation
 * once per paint call. Opening a panel or a message pauses GameContext.script. The script resumes
 * when the panel finishes collapsing, when isClosed dismisses the panel, or when advance moves
 * past the last line.
 */
package com.game;

import com.game.engine.GameContext;
import com.game.actor.Npc;
import com.game.menu.BorderPainter;
import com.game.scene.RichText;

import javax.microedition.lcdui.Graphics;

public final class DialogBox extends GameUtil {
   private String message;
   private String[] lines;
   private int lineIndex;
   private int charIndex;
   private boolean lineDone = false;
   private static RichText layout = new RichText();
   private int boxHeight = 10;
   private boolean showingToast = false;
   private byte toastTimer = 1;
   private static boolean boxOpening = false;
   private static boolean boxClosing = false;
   /**
    * Inset of the panel's top and bottom edges. The drawn height is panelHeight minus twice this
    * value, so 0 means fully open.
    */
   private static int boxOffset = 20;
   /**
    * Counts the frames the panel text has been visible, up to 61. isClosed dismisses the panel
    * only after more than 4.
    */
   private static byte boxTicks = 0;
   private static boolean holdOpen;
   private static boolean toastActive = false;
   private static byte toastTicks = 0;
   private static String toastText;

   public final void drawDialog(Graphics g) {
      if (GameUtil.isPanelOpen) {
         g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
         // Example: three laid-out lines with lineHeight 12 give 3*14+8 = 50 pixels, centered
         // vertically on the screen.
         int panelHeight = layout.getLineCount() * (GameUtil.lineHeight + 2) + 8;
         int top = (GameContext.screenHeight - panelHeight) / 2;
         g.setColor(1841428);
         g.fillRect(-1, top + boxOffset - 2, GameContext.screenWidth + 2, panelHeight - (boxOffset << 1));
         if (boxOpening) {
            g.setColor(15866651);
            layout.paint(g, top + 4);
            // Text is drawn only once the inset reaches 0. After 61 visible frames an unheld panel
            // starts collapsing; a held panel stays open until isClosed dismisses it.
            if (boxTicks < 61) {
               ++boxTicks;
            }

            if (boxTicks > 60 && !holdOpen) {
               boxClosing = false;
               boxTicks = 0;
            }
         }

         g.setColor(8947316);
         g.drawRect(-1, top + boxOffset - 2, GameContext.screenWidth + 2, panelHeight - (boxOffset << 1));
         g.setColor(1184012);
         g.drawRect(-1, top - 1 + boxOffset, GameContext.screenWidth + 2, panelHeight - 2 - (boxOffset << 1));
         // While boxClosing is set, the inset drops by 4 per frame, so starting from 20 the panel
         // is fully open after 6 frames. Otherwise the inset grows by 4 per frame, and once it
         // passes panelHeight the panel closes and the script resumes.
         if (boxClosing) {
            boxOffset -= 4;
            if (boxOffset < 0) {
               boxOffset = 0;
               boxOpening = true;
            }
         } else {
            boxOffset += 4;
            boxOpening = false;
            if (boxOffset > panelHeight) {
               boxOffset = panelHeight;
               if (GameContext.script != null) {
                  GameContext.script.resume();
               }

               GameUtil.isPanelOpen = false;
            }
         }
      }

      if (toastText != null) {
         int maxHeight = GameUtil.lineHeight + 6;
         g.setColor(13827840);
         g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
         // The toast text is drawn only after the box height has shrunk to 0. toastTimer then
         // lifts it one pixel per frame and clears it after 30 frames.
         if (this.showingToast) {
            if (toastText != null) {
               g.setColor(16777215);
               ++this.toastTimer;
               if (this.toastTimer > 30) {
                  this.toastTimer = 1;
                  toastText = null;
               }

               if (toastText != null) {
                  drawOutlinedString(g, toastText, GameContext.screenWidth / 2, GameContext.screenHeight - 2 * GameUtil.lineHeight - 10 - this.toastTimer, 16777215, 0, 17);
               }
            }

            // toastTicks reaches 30 on the same frame, which deactivates the toast so the box
            // height grows back toward maxHeight.
            if (++toastTicks / 10 == 3) {
               toastActive = false;
               toastTicks = 0;
            }
         }

         if (toastActive) {
            this.boxHeight -= 2;
            if (this.boxHeight < 0) {
               this.boxHeight = 0;
               this.showingToast = true;
               return;
            }

            this.showingToast = false;
            return;
         }

         this.boxHeight += 2;
         this.showingToast = false;
         if (this.boxHeight > maxHeight) {
            this.boxHeight = maxHeight;
         }
      }
   }

   /**
    * Lets a key press dismiss an open panel once its text has shown for more than 4 frames. It
    * resets the inset and resumes a script that has queued work. It returns false whenever a panel
    * was open, so the dismissing key is not passed on.
    */
   public static boolean isClosed() {
      if (GameUtil.isPanelOpen) {
         if (boxTicks > 4) {
            boxOffset = 20;
            if (GameContext.script != null && !GameContext.script.isQueueEmpty()) {
               GameContext.script.resume();
            }

            holdOpen = false;
            GameUtil.isPanelOpen = false;
         }

         return false;
      } else {
         return true;
      }
   }

   public final void drawMessage(Graphics g) {
      int nameWidth = stringWidth(this.message);
      int nameHeight = GameUtil.lineHeight + 6;
      int textHeight = (GameUtil.lineHeight << 1) + 6;
      int textTop = GameContext.screenHeight - textHeight - 2;
      int nameTop = textTop - nameHeight - 1;
      BorderPainter.drawNineSlice(g, 2, nameTop - 2, nameWidth + 20, nameHeight, 1);
      drawOutlinedString(g, this.message, 11, nameTop + 3, 16575715, 5310036, 0);
      BorderPainter.drawNineSlice(g, -1, textTop, GameContext.screenWidth + 2, textHeight, 2);
      // charIndex grows by one per call, and the loop draws only two rows: the current line, and
      // below it the next line, which types with the same charIndex once the current line is done.
      // Example: a 3-character current line shows "a", then "ab", then the whole line as charIndex
      // resets to 0 and lineDone is set.
      ++this.charIndex;

      for(int line = this.lineIndex; line < this.lines.length; ++line) {
         g.setColor(0);
         if (!this.lineDone && line == this.lineIndex) {
            if (this.charIndex > this.lines[this.lineIndex].length() - 1) {
               this.charIndex = 0;
               this.lineDone = true;
            }

            g.drawString(this.lines[this.lineIndex].substring(0, this.charIndex), 5, textTop + (line - this.lineIndex) * GameUtil.lineHeight + 4, 0);
         }

         if (this.lineDone && line == this.lineIndex) {
            g.drawString(this.lines[this.lineIndex], 5, textTop + (line - this.lineIndex) * GameUtil.lineHeight + 4, 0);
         }

         if (this.lineDone && line == this.lineIndex + 1) {
            if (this.charIndex > this.lines[line].length() - 1) {
               // The clamp keeps substring within the second line once that line is fully typed.
               this.charIndex = this.lines[line].length();
            }

            g.drawString(this.lines[line].substring(0, this.charIndex), 5, textTop + (line - this.lineIndex) * GameUtil.lineHeight + 4, 0);
         }
      }

   }

   /**
    * Each press first finishes the current line. Next it jumps the second line to its last
    * character, unless fewer than 3 characters remain. Otherwise it moves to the next pair of
    * lines. Example: with 5 lines, lineIndex goes 0, 2, 4, and then 6 ends the message, resuming
    * the script and returning to screen 2.
    */
   public final void advance() {
      if (!this.lineDone) {
         this.lineDone = true;
         this.charIndex = 0;
      } else if (this.lineIndex + 1 < this.lines.length && this.charIndex < this.lines[this.lineIndex + 1].length() - 3) {
         this.charIndex = this.lines[this.lineIndex + 1].length() - 1;
      } else {
         this.lineIndex += 2;
         if (this.lineIndex > this.lines.length - 1) {
            GameContext.script.resume();
            GameUtil.currentScreen = 2;
         }

         this.charIndex = 0;
         this.lineDone = false;
      }
   }

   public static void showDialog(String text) {
      boxClosing = true;
      boxOpening = false;
      GameUtil.isPanelOpen = true;
      boxTicks = 0;
      boxOffset = 20;
      // Text is laid out two wide characters narrower than the screen, and the script stays paused
      // while the panel is shown.
      layout.layoutText(text, GameContext.screenWidth - (GameUtil.wideCharWidth << 1) - 2);
      if (GameContext.script != null) {
         GameContext.script.pause();
      }

   }

   public static void showDialog(String text, boolean hold) {
      holdOpen = hold;
      showDialog(text);
   }

   /**
    * Restarts the toast even if one is already showing; resetting the tick and timer starts its
    * 30-frame display over.
    */
   public final void showMessage(String text) {
      toastActive = true;
      toastTicks = 0;
      toastText = text;
      toastTicks = 0;
      this.toastTimer = 1;
   }

   /**
    * The speaker's name heads the message box. Lines are wrapped to the screen width minus two
    * wide characters and shown two at a time on screen 4.
    */
   public final void startMessage(int speaker, String text) {
      this.lineIndex = 0;
      this.message = Npc.getName(speaker);
      this.lines = wrapText(text, GameContext.screenWidth - (GameUtil.wideCharWidth << 1));
      GameContext.script.pause();
      GameUtil.currentScreen = 4;
   }
}
