/*
 * Runs the player's character. The key handlers store direction and fire flags in static fields.
 * applyInput turns those flags, once per call, into map state changes and repeated fire presses.
 * Each fire press moves a combo one step through states 2, 10, 11 and 12. update applies the
 * effect of the current combo state, strikes when in range and stops once a walk is done. strike
 * damages live camp-0 actors and awards experience and levels on kills, while onHit takes incoming
 * damage and restarts the hero through a script on death. readState and writeState keep one fixed
 * field order.
 */
package com.game.actor;

import com.game.GameUtil;
import com.game.KeyMapper;
import com.game.engine.Actor;
import com.game.engine.GameContext;
import com.game.menu.MissionTask;
import com.game.scene.NpcManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Hero extends Npc {
   /**
    * Set by every fire press and cleared by applyInput only once state is back to 0; while it is
    * set, held direction keys do not reach the map.
    */
   private boolean inputLocked = false;
   /**
    * The key flags are static, so every Hero instance shares them, and they stay set until a
    * release or resetKeys clears them.
    */
   private static boolean keyUp;
   private static boolean keyDown;
   private static boolean keyLeft;
   private static boolean keyRight;
   private static boolean keyFire = false;

   public final void update() {
      switch(this.state) {
      case 2:
         if(this.stateCount == 1) {
         }
         break;
      case 10:
         if(this.isInAttackRange()) {
         }
         break;
      case 11:
         if(this.isInAttackRange()) {
            // In state 11 within range, effect 1 with a random amount is applied only when the
            // second roll is above 8.
            int amount = GameContext.randomInt(5, 10);
            int roll = GameContext.randomInt(0, 10);
            if(roll > 8) {
               GameContext.map.applyEffect(1, amount);
            }
         }
         break;
      case 12:
         // The roll is drawn before the range check, so it is taken on every tick in state 12;
         // effect 3 with amount 7 fires only in range with a roll below 40.
         int roll = GameContext.randomInt(0, 100);
         if(this.isInAttackRange() && roll < 40) {
            GameContext.map.applyEffect(3, 7);
         }
      }

      // This runs after the per-state effects, so in any state, combo or not, an in-range tick
      // also deals normal strike damage.
      if(this.isInAttackRange()) {
         this.strike();
      }

      if(this.isWalkDone()) {
         this.stop();
      }

   }

   /**
    * Walks every sprite from NpcManager and hits each camp-0 mobile actor other than the hero that
    * is alive, above 0 hp and within isInRange; kills feed the experience and level-up steps
    * below.
    */
   public final void strike() {
      Vector actors = NpcManager.getSprites();

      for(int index = 0; index < actors.size(); ++index) {
         Actor actor = (Actor)actors.elementAt(index);
         if(actor.camp == 0 && actor.hp > 0 && actor.isAlive()) {
            Npc target = (Npc)actor;
            if(target != this && target.isMobile() && this.isInRange(target)) {
               GameContext.randomInt(0, 100);
               GameContext.randomInt(0, 100);
               // With defense 0, calcDamage returns the hero's range plus a random extra of up to
               // a tenth of it, so range acts as attack power here.
               int damage = Npc.calcDamage(this.getRange(), 0);
               int roll = GameContext.randomInt(0, 100);
               if(roll < 30) {
                  GameContext.map.applyEffect(1, 5);
               }

               // The damage is taken off here, before onHit, so onHit in Npc only handles
               // knockback and the hit effect.
               target.hp -= damage;
               if(target.hp < 1) {
                  // The three bounds together hold only when the target's level is exactly
                  // this.level - 5, e.g. hero 20 and target 15; such a kill gives 1 exp instead of
                  // the target's exp.
                  boolean nearLevel = target.level <= this.level + 5 && target.level >= this.level - 5 && target.level < this.level - 4;
                  if(nearLevel) {
                     ++this.exp;
                  } else {
                     this.exp += target.exp;
                  }

                  int currentExp = this.exp;
                  boolean maxLevel = this.level >= 150;
                  // Experience needed for the next level
                  int neededExp;
                  // At level 150 exp is zeroed and the requirement set to 1, but currentExp was
                  // read before, so a kill that brought exp to 1 or more only re-clamps the level.
                  if(maxLevel) {
                     this.level = 150;
                     this.exp = 0;
                     neededExp = 1;
                  } else {
                     int nextLevel = this.level + 1;
                     // Needed exp for next level n is 15*(n*n + 2n) - 20; from level 1, n = 2
                     // gives 15*(4 + 4) - 20 = 100.
                     neededExp = 15 * (nextLevel * nextLevel + nextLevel * 2) - 20;
                  }

                  // One kill raises at most one level, and exp restarts at 0, so exp beyond the
                  // requirement is not carried over.
                  if(currentExp >= neededExp) {
                     maxLevel = this.level >= 150;
                     if(maxLevel) {
                        this.level = 150;
                     } else {
                        this.exp = 0;
                        this.maxHp += 30;
                        this.levelHp += 20;
                        this.range += 16;
                        this.attack += 20;
                        // Level-up refills hp to the raised maxHp and initHp to the raised
                        // levelHp.
                        this.hp = this.maxHp;
                        this.initHp = this.levelHp;
                        ++this.level;
                     }
                  }

                  // The killed target's death script is started, and a MissionTask is built from
                  // its kind and level.
                  GameContext.script.start(target.deathScript);
                  new MissionTask(target.kind, target.level);
               } else {
                  // Only targets that survive get onHit, with source 0 and flag 0, which lets
                  // Npc.onHit roll for knockback.
                  target.onHit(0, damage, 0);
               }
            }
         }
      }

   }

   public final int getAttack() {
      return this.attack;
   }

   /**
    * super(0, 0) builds from table entry 0 with level 0, so the level check always passes here and
    * sets the starting stats; maxHp and levelHp then copy hp and initHp.
    */
   public Hero(int unusedId, int unusedLevel) {
      super(0, 0);
      if(this.level < 1) {
         this.level = 1;
         this.hp = 30;
         this.initHp = 20;
         this.range = 10;
         this.attack = 8;
      }

      this.levelHp = this.initHp;
      this.maxHp = this.hp;
   }

   /**
    * Direction keys only set their flags. Fire (5 or 53) sets keyFire, locks input, and then
    * either resets the nearby NPC's talked flag, so its dialog can start again, or moves the combo
    * one step.
    */
   public final void onKeyPressed(int key) {
      switch(key) {
      case 1:
      case 50:
         keyUp = true;
         return;
      case 2:
      case 56:
         keyDown = true;
         return;
      case 3:
      case 52:
         keyLeft = true;
         return;
      case 4:
      case 54:
         keyRight = true;
         break;
      case 5:
      case 53:
         keyFire = true;
         this.inputLocked = true;
         if(Npc.nearbyNpc != null) {
            Npc.nearbyNpc.talked = false;
            return;
         }

         // Advance the attack combo one step per press
         if(this.state == 11 && this.stateCount >= 4) {
            GameContext.randomInt(0, 100);
            this.stateCount = 0;
            this.playAnim(6);
            this.state = 12;
         }

         if(this.state == 10 && this.stateCount >= 4) {
            GameContext.randomInt(0, 100);
            this.stateCount = 0;
            this.playAnim(4);
            this.state = 11;
         }

         // The checks run from the last step back to the first so that one press moves at most one
         // step; with state 2 checked first, the same press could run on from 10 to 11. Example:
         // state 2 with stateCount 3 becomes 10 and plays animation 3.
         if(this.state == 2 && this.stateCount >= 3) {
            this.stateCount = 0;
            this.playAnim(3);
            this.state = 10;
         }

         // A state outside the combo starts it at 2; state 12 is not moved on by presses.
         if(this.state != 2 && this.state != 10 && this.state != 11 && this.state != 12) {
            this.stateCount = 0;
            this.playAnim(2);
            this.state = 2;
         }
      }

   }

   /**
    * Codes here pass through KeyMapper.mapKey before matching, while onKeyPressed matches the code
    * it is given. Releasing any key while in state 1 stops the hero.
    */
   public final void onKeyReleased(int key) {
      switch(KeyMapper.mapKey(key)) {
      case 1:
      case 50:
         keyUp = false;
         break;
      case 2:
      case 56:
         keyDown = false;
         break;
      case 3:
      case 52:
         keyLeft = false;
         break;
      case 4:
      case 54:
         keyRight = false;
         break;
      case 5:
      case 53:
         keyFire = false;
      }

      if(this.state == 1) {
         this.stop();
      }

   }

   public static void resetKeys() {
      keyUp = keyRight = keyLeft = keyDown = keyFire = false;
   }

   /**
    * While fire is held, a press is replayed on every call, so the combo keeps moving and input
    * stays locked. Direction flags reach map.changeState only when unlocked and visible. Several
    * held keys each call it, in the order down, up, left, right.
    */
   public final void applyInput() {
      if(keyFire) {
         GameContext.hero.onKeyPressed(5);
      }

      if(!this.inputLocked && this.isVisible()) {
         if(keyDown) {
            GameContext.map.changeState((byte)1);
         }

         if(keyUp) {
            GameContext.map.changeState((byte)0);
         }

         if(keyLeft) {
            GameContext.map.changeState((byte)2);
         }

         if(keyRight) {
            GameContext.map.changeState((byte)3);
         }
      }

      // The lock lifts only after the state returns to 0, for example through stop when a walk
      // finishes.
      if(this.state == 0) {
         this.inputLocked = false;
      }

   }

   /**
    * The fields must be read in exactly the order writeState writes them. An IOException is passed
    * on, so the load stops there.
    */
   public final void readState(DataInputStream in) throws IOException {
      try {
         this.level = in.readShort();
         this.exp = in.readInt();
         this.hp = in.readInt();
         this.maxHp = in.readInt();
         this.initHp = in.readInt();
         this.levelHp = in.readInt();
         this.range = in.readInt();
         this.attack = in.readInt();
         this.defense = in.readInt();
         this.posX = in.readShort();
         this.posY = in.readShort();
         this.dir = in.readByte();
      } catch (IOException e) {
         System.out.println("读入主角的属性有问题");
         throw e;
      }

   }

   /**
    * Layout: short level, int exp, hp, maxHp, initHp, levelHp, range, attack, defense, short posX,
    * posY, byte dir. writeShort and writeByte keep only the low 16 or 8 bits.
    */
   public final void writeState(DataOutputStream out) throws IOException {
      try {
         out.writeShort(this.level);
         out.writeInt(this.exp);
         out.writeInt(this.hp);
         out.writeInt(this.maxHp);
         out.writeInt(this.initHp);
         out.writeInt(this.levelHp);
         out.writeInt(this.range);
         out.writeInt(this.attack);
         out.writeInt(this.defense);
         out.writeShort(this.posX);
         out.writeShort(this.posY);
         out.writeByte(this.dir);
      } catch (IOException e) {
         System.out.println("保存主角的属性有问题");
         throw e;
      }

   }

   /**
    * Above level 20 the passed damage is taken in full. At level 20 or below it is ignored: the
    * hero loses randomInt(1, 5), or randomInt(8, 16) above level 9.
    */
   public final void onHit(int source, int damage, int flag) {
      if(this.level > 20) {
         this.hp -= damage;
      } else {
         int loss = GameContext.randomInt(1, 5);
         if(this.level > 9) {
            loss = GameContext.randomInt(8, 16);
         }

         this.hp -= loss;
      }

      // Below 1 hp a dialog is shown, script /3.s is started and hp refills to maxHp, so level,
      // exp and the other stats are kept.
      if(this.hp < 1) {
         GameUtil.showDialog("主角死亡，返回村庄");
         GameContext.script.start("/3.s");
         this.hp = this.maxHp;
      }

   }
}
