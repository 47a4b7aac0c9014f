/*
 * Builds the shared game session. Construction loads the data tables, icons and overlay assets.
 * The controller then starts a new or saved game, turns key and pointer input into mapped keys,
 * paints the screen selected by GameUtil.currentScreen, and saves progress to the record store.
 * onKey either handles a key at once in free play or leaves it queued in keyPending for
 * GameCanvas.run. The record written by saveGame must be read back field for field by startGame.
 */
package com.game;

import com.game.engine.Actor;
import com.game.engine.GameContext;
import com.game.core.Hud;
import com.game.engine.Loader;
import com.game.engine.ScriptEngine;
import com.game.actor.Hero;
import com.game.actor.Npc;
import com.game.menu.BorderPainter;
import com.game.menu.MenuScreen;
import com.game.menu.MissionTask;
import com.game.menu.SelectMenu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Holds the shared game state and paints each screen according to GameUtil.currentScreen.
 */
public final class GameController extends GameUtil {
   /**
    * Holds the last key after KeyMapper.mapKey; GameCanvas.run reads it when it handles a queued
    * key.
    */
   public static int lastKey;
   public Loader dataFile;
   /**
    * Set by onKey and cleared by the frame loop once the loop routes the key.
    */
   public boolean keyPending;
   /**
    * Slot number, stored as the last byte of the save record.
    */
   private int saveSlot;
   private LoadingScreen loadingScreen = new LoadingScreen();
   public MenuScreen overlay = new MenuScreen();
   private String[] menuItems = new String[]{"继续游戏", "游戏保存", "游戏帮助", "回主菜单"};
   SelectMenu mainMenu;
   public boolean showingTitle;
   public int titleTicks = 0;
   private static int touchX;
   private static int touchY;

   public GameController() {
      this.mainMenu = new SelectMenu(this.menuItems);
      this.dataFile = new Loader("/data.z1");
      // The mission and NPC tables are both read from this one loader, in this order.
      MissionTask.loadTable(this.dataFile);
      Npc.loadTable(this.dataFile);
      Image image = GameUtil.loadImage("/res/sure.png");
      GameUtil.icon = new TileCell(this, image, 15, 15);
      BorderPainter.pointer = new Actor();
      BorderPainter.pointer.load("/mark.at", null);
      // On right-aligned layouts the left and center indices swap. These are the cell numbers
      // drawn in the two corners of screen 6, so the two icons trade places.
      if (GameUtil.align == GameUtil.ALIGN_RIGHT) {
         GameUtil.ALIGN_LEFT = 1;
         GameUtil.ALIGN_CENTER = 0;
      }

      this.overlay.loadAssets();
      ScriptEngine.enableDebug();
   }

   public final void startGame(boolean loadSaved) {
      this.dataFile = null;
      // A second data file supplies the in-game sprites. Script variables are sized to the task
      // count before the script is reset.
      this.dataFile = new Loader("/start.z1");
      this.setSlot(0, false);
      GameContext.hero = new Hero(0, 0);
      Npc.sprites[0] = this.dataFile.loadImage("/hurt1.png");
      Npc.sprites[1] = this.dataFile.loadImage("/hurt2.png");
      Npc.sprites[2] = this.dataFile.loadImage("/shan.png");
      Npc.sprites[3] = this.dataFile.loadImage("/sj.png");
      BorderPainter.loadImages(this.dataFile);
      GameContext.script.initVariables(MissionTask.getTaskCount());
      GameContext.script.reset();
      Actor.reset();
      if (loadSaved) {
         RecordStore store = null;
         try {
            store = RecordStore.openRecordStore(GameUtil.appTag, true);
            // Reads record 1 in the order saveGame writes it: hero state, then gold and exp as
            // ints and mapX and mapY as shorts, which hud.load must consume, then the script
            // state, and last the slot byte.
            ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(1));
            DataInputStream in = new DataInputStream(bytes);
            GameContext.hero.readState(in);
            GameContext.hud.load(in);
            GameContext.script.load(in);
            this.saveSlot = in.readByte();
            this.setSlot(this.saveSlot, false);
            store.closeRecordStore();
            in.close();
         } catch (Exception e) {
            e.printStackTrace();
            try {
               store.closeRecordStore();
            } catch (Exception ex) {
            }
         }
      } else {
         // A new game instead starts the main script from the start data file.
         GameContext.script.startMain(this.dataFile);
      }

      this.overlay.logoImage = null;
      this.overlay.backgroundImage = null;
      this.dataFile = null;
   }

   /**
    * If a dialog panel is open, isClosed may dismiss it, and the key is then dropped. In free play
    * with no queued script work, the key is handled here: key 6 opens the pause menu at its first
    * item, and any other key goes to the hero. keyPending is then cleared so the frame loop does
    * not handle the key again.
    */
   public final void onKey(int keyCode) {
      lastKey = KeyMapper.mapKey(keyCode);
      if (DialogBox.isClosed()) {
         this.keyPending = true;
         if (GameContext.script != null && GameContext.script.isQueueEmpty() && GameUtil.currentScreen == 2) {
            switch(lastKey) {
            case 6:
               GameUtil.currentScreen = 11;
               this.mainMenu.selectedIndex = 0;
               break;
            default:
               GameContext.hero.onKeyPressed(lastKey);
            }

            this.keyPending = false;
         }

      }
   }

   public static void onKeyReleased(int keyCode) {
      if (GameContext.hero != null) {
         GameContext.hero.onKeyReleased(keyCode);
      }

   }

   /**
    * A touch in the bottom-left 40-pixel square acts as key 6, and one in the bottom-right square
    * as key 7. On a 320-pixel-tall screen both squares cover y 280 to 320.
    */
   public final void onPointer(int x, int y) {
      touchX = x;
      touchY = y;
      if (inRect(0, GameContext.screenHeight - 40, 40, 40)) {
         this.onKey(6);
      } else {
         if (inRect(GameContext.screenWidth - 40, GameContext.screenHeight - 40, 40, 40)) {
            this.onKey(7);
         }

      }
   }

   /**
    * Tests the last touch against a square reaching 40 pixels right of and below (x, y), edges
    * included.
    */
   private static boolean inRect(int x, int y, int width, int height) {
      return touchX >= x && touchX <= x + 40 && touchY >= y && touchY <= y + 40;
   }

   public final void paintGame(Graphics g) {
      g.setFont(font);
      // Negative screens are overlays, and screens 100 and above show only the HUD. Screen 6 draws
      // two icon cells in the bottom corners.
      if (GameUtil.currentScreen < 0) {
         this.overlay.paint(g);
      } else if (GameUtil.currentScreen < 100) {
         switch(GameUtil.currentScreen) {
         case 1:
            this.loadingScreen.drawScreen(g);
            break;
         case 2:
            this.paintHud(g);
            g.setColor(16776960);
            drawAlignedPair(g, "菜单", "");
            break;
         case 4:
            this.paintHud(g);
            dialog.drawMessage(g);
            break;
         case 5:
            this.paintHud(g);
            GameContext.hud.drawStatus();
            break;
         case 6:
            icon.drawCell(g, 4, GameContext.screenHeight - icon.cellHeight - 4, GameUtil.ALIGN_LEFT);
            icon.drawCell(g, GameContext.screenWidth - icon.cellWidth - 4, GameContext.screenHeight - icon.cellHeight - 4, GameUtil.ALIGN_CENTER);
            break;
         case 11:
            this.paintHud(g);
            this.mainMenu.drawItems(g);
            break;
         case 12:
            g.setColor(0);
            g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            g.setColor(16776960);
            g.drawString("确认退出", GameContext.screenWidth / 2, GameContext.screenHeight / 2, 17);
            drawAlignedPair(g, "是", "否");
            break;
         default:
            break;
         }
      } else {
         this.paintHud(g);
      }

      // Dialog panels and toasts are drawn over every screen except the loading screen (1).
      if (GameUtil.currentScreen != 1) {
         dialog.drawDialog(g);
      }

   }

   public final void paintHud(Graphics g) {
      GameContext.hud.draw(g);
      if (GameUtil.currentScreen != 2 && GameUtil.currentScreen != 5) {
         GameUtil.isPlaying = false;
      } else {
         // isPlaying is true only in states 2 and 5.
         GameUtil.isPlaying = true;
      }

      GameContext.effects.draw(g);
      // After the loading wipe sets showingTitle, the HUD label shows in a box at the top right
      // for about 50 frames.
      if (this.showingTitle && GameContext.hud.getLabel() != null) {
         g.setColor(0);
         ++this.titleTicks;
         if (this.titleTicks > 50) {
            this.showingTitle = false;
         }

         int labelWidth = stringWidth(GameContext.hud.getLabel());
         BorderPainter.drawNineSlice(g, GameContext.screenWidth - labelWidth - 20, 0, labelWidth + 20, lineHeight + 6, 1);
         drawOutlinedString(g, GameContext.hud.getLabel(), GameContext.screenWidth - labelWidth - 10, 4, 16777215, 0, 0);
      }

   }

   public final void setSlot(int slot, boolean notify) {
      this.saveSlot = slot;
      // With notify set, a panel is also opened through showDialog.
      if (notify) {
         showDialog(null);
      }

   }

   public final void pause() {
      // Skipping when already paused keeps pausedScreen from being overwritten with -9, so key 5
      // can restore the real screen.
      if (GameUtil.currentScreen != -9) {
         GameUtil.pausedScreen = GameUtil.currentScreen;
         GameUtil.currentScreen = -9;
         if (GameContext.hero != null) {
            Hero.resetKeys();
         }
      }

   }

   public final void saveGame() {
      RecordStore store = null;
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         GameContext.hero.writeState(out);
         Hud hud = GameContext.hud;

         out.writeInt(hud.gold);
         out.writeInt(hud.exp);
         out.writeShort(hud.mapX);
         out.writeShort(hud.mapY);

         GameContext.script.save(out);
         out.writeByte(this.saveSlot);
         // Record 1 is overwritten when the store already has records. Otherwise addRecord creates
         // it, since the first record in a new store gets id 1.
         if ((store = RecordStore.openRecordStore(GameUtil.appTag, true)).getNumRecords() > 0) {
            store.setRecord(1, bytes.toByteArray(), 0, bytes.toByteArray().length);
         } else {
            store.addRecord(bytes.toByteArray(), 0, bytes.toByteArray().length);
         }

         store.closeRecordStore();
         out.close();
         bytes.close();
         // The result is reported in a panel either way. On failure the store is closed if it was
         // opened.
         showDialog("保存成功");
      } catch (Exception e) {
         System.out.println("保存有问题");
         showDialog("保存失败");
         try {
            store.closeRecordStore();
         } catch (Exception ex) {
         }
      }
   }
}
