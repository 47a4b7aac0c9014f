/*
 * Sets up a full-screen canvas sized to a logical screen, then runs the game loop on its own
 * thread. Each frame steps the script, advances the frame counter, handles at most one queued key
 * for the current screen, applies hero input in the play states, repaints, and waits out an 80 ms
 * frame. Platform key and pointer events go to the shared GameController, which queues keys by
 * setting keyPending and also does the painting. The screen number in GameUtil.currentScreen
 * drives both the key routing here and the painting in the controller.
 */
package com.game;

import com.game.engine.Actor;
import com.game.engine.GameContext;
import com.game.actor.Hero;
import com.game.menu.MenuScreen;
import com.game.scene.NpcManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Frame loop and input router. GameUtil.currentScreen is the screen shown: negative values are
 * overlay screens, -8 ends the app, 2 is free play.
 */
public final class GameCanvas extends Canvas implements Runnable {
   public Thread thread;

   public GameCanvas(sMlt midlet) {
      this.setFullScreenMode(true);
      int width = this.getWidth();
      int height = this.getHeight();
      // minimum logical height for some small screens
      int minHeight = 0;
      // Example: a 176x144 display is treated as 208 tall, a 176x180 display as 205, and heights
      // above 128 up to 150 as 149. Other heights are kept as reported.
      if (width == 176 && height == 144) {
         minHeight = 208;
      } else if (height > 160 && height < 208) {
         minHeight = 205;
      } else if (height > 128 && height <= 150) {
         minHeight = 149;
      }

      if (height < minHeight) {
         height = minHeight;
      }

      GameUtil.setScreenSize(width, height);
      // One controller instance is stored in both GameContext and the midlet, so painting, input
      // and script commands share it.
      GameContext.controller = sMlt.keyHandler = new GameController();
   }

   protected final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      if (sMlt.keyHandler != null) {
         sMlt.keyHandler.paintGame(g);
      }

   }

   public final void run() {
      while(true) {
         long frameStart = System.currentTimeMillis();
         if (GameUtil.currentScreen == -8) {
            sMlt.exitApp();
            return;
         }

         GameController controller = sMlt.keyHandler;
         if (GameContext.script != null) {
            // The script advances once per frame, before any queued key is handled.
            GameContext.script.step();
         }

         // frame counter wraps to avoid overflow
         if (GameUtil.frameCounter > 90000000) {
            GameUtil.frameCounter = 0;
         } else {
            ++GameUtil.frameCounter;
         }

         // Queued keys are handled here once per frame. keyPending is cleared first, even if the
         // current state ignores the key, so a key pressed meanwhile waits for the next frame.
         if (controller.keyPending) {
            controller.keyPending = false;
            switch(GameUtil.currentScreen) {
            case 4:
               GameUtil.dialog.advance();
               break;
            case 11:
               // On the pause menu each key first moves the selection. Key 5, 6 or 53 (MIDP
               // KEY_NUM5) then acts on the selected item: 0 resumes play, 1 saves, 2 opens screen
               // -4, and 3 opens the quit confirmation on screen 12. Key 7 returns to play.
               controller.mainMenu.moveSelection();
               switch(GameController.lastKey) {
               case 5:
               case 6:
               case 53:
                  switch(controller.mainMenu.selectedIndex) {
                  case 0:
                     GameUtil.currentScreen = 2;
                     break;
                  case 1:
                     controller.saveGame();
                     break;
                  case 2:
                     // The menu state is kept in returnScreen so that key 7 on screen -4 can return
                     // to it.
                     GameUtil.returnScreen = GameUtil.currentScreen;
                     GameUtil.currentScreen = -4;
                     break;
                  case 3:
                     GameUtil.currentScreen = 12;
                  }
                  break;
               case 7:
                  GameUtil.currentScreen = 2;
               }
               break;
            case 12:
               switch(GameController.lastKey) {
               case 6:
                  // Quitting to the title drops NPCs, the hero and actors before the background is
                  // reloaded. currentScreen is not changed here.
                  NpcManager.clearNpcs();
                  GameContext.hero = null;
                  Actor.reset();
                  controller.overlay.loadBackground();
                  break;
               case 7:
                  GameUtil.currentScreen = 11;
               }
               break;
            default:
               if (GameUtil.currentScreen < 0) {
                  MenuScreen overlay = controller.overlay;
                  int key = GameController.lastKey;
                  switch(GameUtil.currentScreen) {
                  // Screens -114 and -113 both show the about screen and exit on key 6. On key 7,
                  // -114 goes back to overlay -3, while -113 exits.
                  case -114:
                     if (key == 6) {
                        MenuScreen.showAbout();
                        GameUtil.currentScreen = -8;
                        sMlt.exitApp();
                     }

                     if (key == 7) {
                        GameUtil.currentScreen = -3;
                     }
                     break;
                  case -113:
                     if (key == 6) {
                        MenuScreen.showAbout();
                        GameUtil.currentScreen = -8;
                        sMlt.exitApp();
                        break;
                     }

                     if (key == 7) {
                        GameUtil.currentScreen = -8;
                        sMlt.exitApp();
                     }
                     break;
                  case -112:
                     if (key == 6) {
                        GameUtil.currentScreen = -3;
                     }

                     if (key == 7) {
                        GameUtil.currentScreen = -3;
                     }
                     break;
                  case -111:
                     if (key == 6) {
                        GameUtil.currentScreen = -113;
                        // The splash image is loaded once on entering -113 and dropped when key 7
                        // backs out to -3.
                        if (overlay.splashImage == null) {
                           overlay.splashImage = GameUtil.loadImage("/logo/logo8.png");
                        }
                     }

                     if (key == 7) {
                        GameUtil.currentScreen = -3;
                        overlay.splashImage = null;
                     }
                     break;
                  // -9 is the pause screen set by pause(). Key 5 restores the state that pause()
                  // saved in pausedScreen.
                  case -9:
                     if (key == 5) {
                        GameUtil.currentScreen = GameUtil.pausedScreen;
                     }
                     break;
                  case -6:
                     if (key == 7) {
                        GameUtil.currentScreen = -3;
                     }
                     break;
                  case -4:
                     switch(key) {
                     case 7:
                        GameUtil.currentScreen = GameUtil.returnScreen;
                     }
                     break;
                  case -3:
                     // Screen -3 forwards every key to the overlay's own key handler.
                     overlay.keyPressed(key);
                  }
               }
            }
         }

         switch(GameUtil.currentScreen) {
         case 2:
         case 7:
            // Screens 2 and 7 apply held hero input every frame, whether or not a key was queued.
            if (GameContext.hero != null) {
               GameContext.hero.applyInput();
            }
         }

         this.repaint();
         this.serviceRepaints();

         // Yields until 80 ms have passed since the frame began, capping the loop at about 12.5
         // frames per second. A slower frame starts the next one at once.
         while(System.currentTimeMillis() - frameStart < 80L) {
            Thread.yield();
         }
      }
   }

   public final void keyPressed(int keyCode) {
      sMlt.keyHandler.onKey(keyCode);
   }

   /**
    * Releases go unmapped and straight to the hero; they are never queued.
    */
   protected final void keyReleased(int keyCode) {
      GameController.onKeyReleased(keyCode);
   }

   public final void pointerPressed(int x, int y) {
      sMlt.keyHandler.onPointer(x, y);
   }

   /**
    * Lifting a finger clears the hero's keys and sends -200 as the released code.
    */
   public final void pointerReleased(int x, int y) {
      if (GameContext.hero != null) {
         Hero.resetKeys();
      }

      GameController.onKeyReleased(-200);
   }

   public final void pointerDragged(int x, int y) {
      sMlt.keyHandler.onPointer(x, y);
   }

   /**
    * Losing the display switches to the pause screen -9, unless the game is already paused.
    */
   public final void hideNotify() {
      sMlt.keyHandler.pause();
   }
}
