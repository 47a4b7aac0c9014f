/*
 * Turns raw key codes into the game's key numbers. The sign is dropped first. Right-aligned
 * layouts remap four codes, some codes change per device model, and all other codes pass through
 * unchanged.
 */
package com.game;

import com.game.engine.Config;

public final class KeyMapper extends GameUtil {
   public static int mapKey(int keyCode) {
      int key = Math.abs(keyCode);
      // On right-aligned layouts only codes 1, 2, 5 and 6 are remapped here; other codes continue
      // to the checks below.
      if (GameUtil.align == GameUtil.ALIGN_RIGHT) {
         switch(key) {
         case 1:
            return 1;
         case 2:
            return 3;
         case 5:
            return 4;
         case 6:
            return 2;
         }
      }

      switch(key) {
      case 11:
         return 7;
      case 20:
         return 5;
      case 21:
         // Codes 21 and 22 become keys 7 and 6, and the two are swapped on models E2 and V8.
         return !Config.deviceModel.equals("E2") && !Config.deviceModel.equals("V8") ? 7 : 6;
      case 22:
         return !Config.deviceModel.equals("E2") && !Config.deviceModel.equals("V8") ? 6 : 7;
      default:
         if (Config.deviceModel.equals("E62")) {
            switch(key) {
            // On model E62 some codes become MIDP keypad codes (48–57 for the digits, 42 for star,
            // 35 for pound). For example, 114 becomes 49.
            case 98:
               return 56;
            case 102:
               return 52;
            case 104:
               return 54;
            case 106:
               return 35;
            case 109:
               return 48;
            case 110:
               return 57;
            case 114:
               return 49;
            case 116:
               return 50;
            case 117:
               return 42;
            case 118:
               return 55;
            case 121:
               return 51;
            }
         }

         return key;
      }
   }
}
