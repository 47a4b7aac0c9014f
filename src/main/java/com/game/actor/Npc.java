/*
 * NPC actor built from a table. The constructor reads the name, type, movement and sight values
 * for an id from /Npc.xls, which loadTable must have loaded first. updateStats then derives combat
 * stats from level and type. Each paint call draws the shadow, sprite, health bar and name, starts
 * nearby dialog, and runs update. update faces and attacks a hero in sight, pursues within a wider
 * range or patrols, then acts on the state, while chooseMove and canMove check the moves. Hero
 * extends this class and overrides strike, update and onHit.
 */
package com.game.actor;

import com.game.GameUtil;
import com.game.engine.Actor;
import com.game.engine.GameContext;
import com.game.engine.Loader;
import com.game.engine.TableReader;
import com.game.scene.NpcManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Npc extends Actor {
   private static TableReader npcTable = null;
   public static Image[] sprites = new Image[4];
   /**
    * Types listed here get no shadow; with one entry, paint draws at most one shadow per NPC.
    */
   private static byte[] shadowSkipTypes = new byte[]{3};
   public short level;
   public byte walkStep;
   private String name;
   public int initHp;
   public int levelHp;
   public int exp;
   public int maxHp;
   public int attack;
   public int defense = 0;
   /**
    * Used as a modulus for GameUtil.frameCounter: an NPC in sight starts an attack only on frames
    * divisible by it, so updateStats keeps it at 1 or more.
    */
   private byte decisionTicks;
   /**
    * Copy of decisionTicks after the random roll, so bosses can undo the level-based cut.
    */
   private byte baseTicks;
   /**
    * Frame modulus for random turning in startWalk, drawn from randomInt(20, 60) in the
    * constructor.
    */
   private byte idleInterval;
   /**
    * actionCounter wraps to 0 once it passes this. A third of it splits idling from walking in
    * update.
    */
   private byte patrolLimit;
   private byte actionCounter;
   private byte sightRange;
   /**
    * Values used: 0 idle, 1 walk, 2 attack, 4 pursue; changeState plays the matching animation.
    */
   public byte state = 0;
   private int distX;
   private int distY;
   private String dialogPath;
   public String deathScript;
   private int stateTimer;
   private boolean canPursue = true;
   private int wanderTimer;
   private boolean active = true;
   private int idleFrames = 0;
   public boolean talked = false;
   /**
    * Static, so one slot serves every NPC. paint sets it for a type-0 NPC near the hero, and Hero
    * reads it on fire.
    */
   public static Npc nearbyNpc;
   /**
    * Offsets are added to the drawn position and halved each paint, so a push decays to 0.
    */
   private byte offsetX;
   private byte offsetY;

   public static void loadTable(Loader loader) {
      npcTable = new TableReader("/Npc.xls", loader);
   }

   /**
    * The first attack value is replaced by 45*(level+1). Example at level 10 with starting hp h
    * and range r, type 1: hp h+440, range r+55, attack 495, defense 5, exp (h+440 + r+55 + 495)/10
    * + 10.
    */
   public final void updateStats() {
      this.attack = 3 * this.level + 7;
      // Re-rolled from the table value t to randomInt(t, t+4), then cut to a byte.
      this.decisionTicks = (byte)GameContext.randomInt(this.decisionTicks, this.decisionTicks + 4);
      this.baseTicks = this.decisionTicks;
      this.attack = 45 * (this.level + 1);
      int newRange = this.range;
      if(this.level > 39) {
         newRange += this.level * (this.level + 1);
         this.hp = 2 * this.level * (this.level + 1);
         // Above level 39 hp is replaced rather than added to, and decisionTicks drops by
         // level/10, so these NPCs decide more often; the check below keeps it at 1 or more.
         this.decisionTicks -= this.level / 10;
      } else if(this.level > 19) {
         newRange += 20 * (this.level + 1);
         this.hp += (40 + this.level) * (this.level + 1);
      } else {
         this.hp += (30 + this.level) * (this.level + 1);
         newRange += 5 * (this.level + 1);
      }

      this.range = newRange;
      // Defense is half the level, rounded down, and equals the level above 60; it is raised to at
      // least 1 below.
      this.defense = this.level * 50 / 100;
      if(this.level > 60) {
         this.defense = this.level;
      }

      newRange = this.range;
      switch(this.type) {
      case 11:
         this.hp <<= 1;
         this.attack <<= 1;
         newRange <<= 1;
         this.defense <<= 1;
         break;
      // Bosses get 5x hp when the hero is above level 50, otherwise 4x. Range rises by half except
      // for kind 58, attack triples and defense quadruples. decisionTicks returns to baseTicks,
      // which undoes the cut for high levels.
      case 21:
         if(GameContext.hero.level > 50) {
            this.hp *= 5;
         } else {
            this.hp <<= 2;
         }

         if(this.kind != 58) {
            newRange = newRange * 3 / 2;
         }

         this.attack *= 3;
         this.defense <<= 2;
         this.decisionTicks = this.baseTicks;
      }

      this.range = newRange;
      // maxHp is taken after the type multipliers, so the health bar starts full.
      this.maxHp = this.hp;
      if(this.defense < 1) {
         this.defense = 1;
      }

      if(this.decisionTicks < 1) {
         this.decisionTicks = 1;
      }

      this.exp = (this.hp + this.range + this.attack) / 10 + this.level;
   }

   /**
    * Uses this NPC's range as power and the hero's attack as the defense in calcDamage, then hits
    * the hero with source 1.
    */
   public void strike() {
      if(this.isInRange(GameContext.hero)) {
         GameContext.randomInt(0, 100);
         int damage = calcDamage(this.range, GameContext.hero.getAttack());
         GameContext.hero.onHit(1, damage, 0);
      }

   }

   public final int getRange() {
      return this.range;
   }

   /**
    * If the facing direction is blocked, this tick only turns to a random open direction and does
    * not move. Otherwise it steps walkStep pixels.
    */
   private void chooseMove() {
      int checkMode = 3;
      boolean canContinue;
      switch(this.dir) {
      case 0:
      case 1:
         // Vertical moves check walkStep ahead. Horizontal checks pass half the height, and
         // canMove adds another half, so they look a full height sideways.
         canContinue = this.canMove(this.dir, this.walkStep, 3);
         break;
      case 2:
      case 3:
         canContinue = this.canMove(this.dir, this.getHeight() / 2, 3);
         break;
      default:
         canContinue = false;
      }

      if(!canContinue) {
         // Collect the directions that are free and pick one of them at random
         byte[] openDirs = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-1};
         byte openCount = 0;
         byte filled = 0;
         byte step = this.walkStep;
         // The search for open directions checks at most 4 pixels ahead, so fast NPCs can still
         // find an opening.
         if(this.walkStep > 4) {
            step = 4;
         }

         for(byte direction = 0; direction < 4; ++direction) {
            if(this.canMove(direction, step, checkMode)) {
               openDirs[openCount] = direction;
               ++openCount;
            }
         }

         byte[] candidates = new byte[openCount];

         // openDirs is filled from the front, so this copy keeps the openCount found directions in
         // order.
         for(int index = 0; index < openDirs.length; ++index) {
            if(openDirs[index] != -1) {
               candidates[filled++] = openDirs[index];
            }
         }

         // With every direction blocked the NPC faces 0 and stays put until a later tick finds a
         // way.
         if(candidates.length <= 0) {
            this.dir = 0;
         } else {
            this.dir = candidates[GameContext.randomInt(0, candidates.length)];
         }
      } else {
         byte moveStep = this.walkStep;
         // A negative walkStep would move backwards, so it is clamped to 0.
         if(moveStep < 0) {
            moveStep = 0;
         }

         this.moveBy(this.dir, moveStep);
      }

   }

   // Odd modes check the terrain, modes 2 and 3 check other actors as well
   private boolean canMove(byte direction, int distance, int mode) {
      // Every caller passes mode 3, so both the terrain and the actor checks run.
      int targetX = this.posX;
      int targetY = this.posY;
      switch(direction) {
      case 0:
         targetY -= distance;
         break;
      case 1:
         targetY += distance;
         break;
      case 2:
         // Horizontal targets add half the actor height, so the edge of the body is tested rather
         // than its center.
         targetX -= distance + this.getHeight() / 2;
         break;
      case 3:
         targetX += distance + this.getHeight() / 2;
      }

      if(mode % 2 == 1 && !GameContext.map.canPass(targetX, targetY, this)) {
         return false;
      } else if(mode / 2 == 1) {
         Vector actors = NpcManager.getSprites();

         for(int index = 0; index < actors.size(); ++index) {
            Actor other = (Actor)actors.elementAt(index);
            // Only camp 0 and camp 2 actors block, and only live ones in another group that cover
            // the target point.
            if(other.camp == 0 || other.camp == 2) {
               if(other.hp > 0 && other.isAlive() && other.group != this.group && other.occupies(targetX, targetY)) {
                  // The first such actor decides the result. Type 5 never blocks, camp 2 blocks
                  // everyone, and camp 0 blocks everyone except the hero, so a passable overlap
                  // returns true before later actors are checked.
                  if(other.type != 5) {
                     if(other.camp == 2) {
                        return false;
                     }

                     if(this != GameContext.hero) {
                        return false;
                     }
                  }

                  return true;
               }
            }
         }

         return true;
      } else {
         return true;
      }
   }

   public void onHit(int source, int damage, int flag) {
      // Knockback needs a hit from a source other than 2 with flag 0 and a roll below 20 out of
      // 0–100. It never applies to type 21, to NPCs with walkStep 0, or to NPCs ten or more
      // levels above the hero.
      if(source != 2 && flag == 0) {
         int roll = GameContext.randomInt(0, 100);
         if(roll < 20) {
            if(this.walkStep > 0 && this.type != 21 && this.level < GameContext.hero.level + 10) {
               this.changeState((byte)0);
               this.knockBack(3, 2);
            }
         }
      }

      // Every hit places effect 89 on this NPC; hp is not changed here, so callers take the damage
      // off themselves.
      NpcManager.placeEffectAt(89, this);
   }

   // Reduces the power by a share that grows with defense, then adds up to a tenth at random
   public static int calcDamage(int power, int defense) {
      // Integer math: power 300 with defense 100 gives 100*100/300 = 33, then 300 - 300*33/100 =
      // 201, plus randomInt(0, 20). Defense 0 leaves the full power.
      int damage = power - power * (defense * 100 / (defense + 200)) / 100;
      damage += GameContext.randomInt(0, damage / 10);
      return damage;
   }

   /**
    * Any direction other than 0 to 3 leaves the position unchanged.
    */
   public final void moveBy(int direction, int distance) {
      switch(direction) {
      case 0:
         this.posY -= distance;
         return;
      case 1:
         this.posY += distance;
         return;
      case 2:
         this.posX -= distance;
         return;
      case 3:
         this.posX += distance;
         return;
      default:
      }
   }

   /**
    * Checks distances 0 to maxDistance and returns the one before the first blocked one: blocked
    * at 5 returns 4, blocked at 0 returns 0. With no block it returns maxDistance, or 0 if that is
    * negative.
    */
   public final int farthestMove(byte direction, int maxDistance, int flags) {
      for(int distance = 0; distance < maxDistance + 1; ++distance) {
         if(!this.canMove(direction, distance, 3)) {
            int reachable = distance - 1;
            if(reachable < 0) {
               reachable = 0;
            }

            return reachable;
         }
      }

      int result = maxDistance;
      if(maxDistance < 0) {
         result = 0;
      }

      return result;
   }

   public final void paint(Graphics graphics) {
      if(this.active) {
         int screenX = this.posX + GameContext.map.offsetX + this.offsetX;
         int screenY = this.posY + GameContext.map.offsetY + this.offsetY;
         graphics.setColor(0);
         // The shadow is 4 pixels wider than the height, stored as a byte.
         byte shadowWidth = (byte)(this.getHeight() + 4);

         for(int index = 0; index < shadowSkipTypes.length; ++index) {
            if(this.type != shadowSkipTypes[index]) {
               graphics.setColor(6184028);
               graphics.fillArc(screenX - shadowWidth / 2, screenY - 4, shadowWidth, 8, 5, 360);
            }
         }

         this.draw(graphics, screenX, screenY);
         if(this.isMobile()) {
            // The bar is hp as a share of 20 pixels: hp 30 of maxHp 120 gives 5. It is capped at
            // 20 when hp is above maxHp.
            int barWidth = this.hp * 20 / this.maxHp;
            if(barWidth > 20) {
               barWidth = 20;
            }

            int barColor = 65280;
            int frameColor = 0;
            switch(this.type) {
            case 11:
               barColor = 14582813;
               frameColor = 5575175;
               break;
            case 21:
               barColor = 8458146;
            }

            graphics.setColor(barColor);
            graphics.fillRect(screenX - 10, screenY + 5, barWidth, 2);
            graphics.setColor(frameColor);
            // The frame is one pixel larger on each side than the 20 by 2 bar.
            graphics.drawRect(screenX - 10 - 1, screenY + 4, 21, 3);
         }

         // The clip is reset to the full screen before the name and dialog are drawn.
         graphics.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
         // Only type-0 NPCs show a name, within 60 pixels of the hero on both axes, and start
         // their dialog, within 20. talked stops the dialog restarting until the hero walks away
         // or presses fire.
         if(this.type == 0) {
            if(Math.abs(GameContext.hero.posX - this.posX) < 60 && Math.abs(GameContext.hero.posY - this.posY) < 60) {
               GameUtil.drawOutlinedString(graphics, this.name, screenX, screenY - this.getHeight() - 20, 16575715, 5310036, 17);
            }

            if(Math.abs(GameContext.hero.posX - this.posX) < 20 && Math.abs(GameContext.hero.posY - this.posY) < 20) {
               if(!this.talked && GameContext.script.hasPending() && this.dialogPath != null && GameUtil.isPlaying) {
                  GameContext.script.start(this.dialogPath);
                  this.talked = true;
               }

               if(this != GameContext.hero) {
                  nearbyNpc = this;
               }
            } else {
               this.talked = false;
               nearbyNpc = null;
            }
         } else {
            // Any NPC that is not type 0, or is far off, clears nearbyNpc, so it is kept only if
            // no such NPC is painted after the near one in the same frame.
            nearbyNpc = null;
         }

         // Java division rounds toward zero, so 8 decays 4, 2, 1, 0 and -1 becomes 0.
         this.offsetX /= 2;
         this.offsetY /= 2;
         if(this.isVisible()) {
            this.update();
         }

         // After hp drops below 1 the NPC is never drawn or updated again; later paint calls only
         // count idleFrames.
         if(this.hp < 1) {
            this.active = false;
         }
      } else {
         ++this.idleFrames;
      }

      // This runs even for inactive NPCs. Kind 89 drops to hp 0 once its walk is done, so the next
      // paint marks it inactive.
      if(this.kind == 89 && this.isWalkDone()) {
         this.hp = 0;
      }

   }

   /**
    * Sets the state without playing an animation, unlike changeState.
    */
   public final void setState(int newState) {
      this.state = (byte)newState;
   }

   /**
    * States 0 to 3 play the animation with the same number, state 4 plays animation 1, and other
    * states change no animation.
    */
   private void changeState(byte newState) {
      this.state = newState;
      switch(newState) {
      case 0:
      case 1:
      case 2:
      case 3:
         this.playAnim(newState);
         return;
      case 4:
         this.playAnim(1);
      default:
      }
   }

   public final void stop() {
      this.changeState((byte)0);
   }

   /**
    * Kind 0 never turns here. Others face a random direction on frames divisible by idleInterval,
    * e.g. frames 0, 30, 60 for 30.
    */
   public final void startWalk() {
      this.changeState((byte)1);
      if(this.kind != 0 && GameUtil.frameCounter % this.idleInterval == 0) {
         this.dir = (byte)GameContext.randomInt(0, 4);
      }

   }

   /**
    * AI decisions run only for mobile types while GameUtil.isPlaying is set and isPanelOpen is
    * clear. The state actions below run on every call.
    */
   public void update() {
      if(this.isMobile() && GameUtil.isPlaying && !GameUtil.isPanelOpen) {
         ++this.actionCounter;
         this.distX = Math.abs(this.posX - GameContext.hero.posX);
         this.distY = Math.abs(this.posY - GameContext.hero.posY);
         // Distance is the larger of the two axis gaps.
         int distance = Math.max(this.distX, this.distY);
         boolean inSight = false;
         byte sideRange = 15;
         if(this.kind == 56) {
            sideRange = this.sightRange;
         }

         // The hero is in sight when within sightRange along the larger axis and within sideRange
         // on the other axis. Example: sightRange 80, hero 50 right and 10 down gives distance 50,
         // distY 10 < 15.
         if(distance < this.sightRange) {
            if(distance == this.distX && this.distY < sideRange) {
               inSight = true;
            } else if(distance == this.distY && this.distX < sideRange) {
               inSight = true;
            }
         }

         int chaseRange = this.sightRange + 50;
         if(inSight) {
            // Types 21 and above do not turn or attack from here.
            if(this.type < 21) {
               if(this.distX > this.distY) {
                  if(GameContext.hero.posX < this.posX) {
                     this.dir = 2;
                  } else {
                     this.dir = 3;
                  }
               } else if(GameContext.hero.posY < this.posY) {
                  this.dir = 0;
               } else {
                  this.dir = 1;
               }

               if(GameUtil.frameCounter % this.decisionTicks == 0 && this.state != 2) {
                  this.stateCount = 0;
                  this.changeState((byte)2);
                  this.playAnim(2);
               }
            }
         } else if(distance < chaseRange && this.canPursue) {
            this.changeState((byte)4);
         } else if(this.actionCounter > this.patrolLimit / 3) {
            this.startWalk();
            this.chooseMove();
         } else if(this.actionCounter < this.patrolLimit / 3 - 1) {
            this.changeState((byte)0);
         }

         if(this.actionCounter > this.patrolLimit) {
            this.actionCounter = 0;
            // A patrolling NPC re-rolls pursuit once a patrol cycle.
            if(!this.canPursue && GameContext.randomInt(0, 100) <= 60) {
               this.canPursue = true;
            }
         }
      }

      switch(this.state) {
      case 2:
         if(this.isInAttackRange()) {
            this.strike();
         }
         break;
      case 4:
         // After 20 ticks in pursuit the NPC faces the hero on the larger axis, with ties going
         // vertical. Eleven ticks after that a roll above 60 turns pursuit off, and both timers
         // restart.
         this.stateTimer++;
         if(this.stateTimer > 20) {
            int ownX = this.posX;
            int ownY = this.posY;
            int heroX = GameContext.hero.posX;
            int heroY = GameContext.hero.posY;
            int dx = Math.abs(ownX - heroX);
            int dy = Math.abs(ownY - heroY);
            if(dy >= dx) {
               if(heroY < ownY) {
                  this.dir = 0;
               } else {
                  this.dir = 1;
               }
            } else if(heroX < ownX) {
               this.dir = 2;
            } else {
               this.dir = 3;
            }

            this.wanderTimer++;
            if(this.wanderTimer > 10) {
               this.stateTimer = 0;
               int roll = GameContext.randomInt(0, 100);
               if(roll > 60) {
                  this.canPursue = false;
               } else {
                  this.canPursue = true;
               }

               this.wanderTimer = 0;
            }
         }

         // Pursuit moves on every tick, also before the timer runs out, in whatever direction the
         // NPC faces.
         this.chooseMove();
      }

      if(this.isWalkDone()) {
         this.changeState((byte)0);
      }

   }

   /**
    * Builds "/" plus table column 8 plus ".at". This lookup and the others below need loadTable
    * first.
    */
   public static String getAnimationPath(int id) {
      StringBuffer path = (new StringBuffer()).append("/");
      String file = npcTable.getString(id, 8);
      return path.append(file).append(".at").toString();
   }

   public static String getName(int id) {
      return npcTable.getString(id, 1);
   }

   public static byte getType(int id) {
      return npcTable.getByte(id, 2);
   }

   public final boolean isMobile() {
      // Types 1, 11 and 21 are mobile; isMobile decides whether an NPC runs AI, shows a health bar
      // and can be struck by the hero.
      return this.type % 10 == 1;
   }

   public final boolean isBoss() {
      return this.type == 21;
   }

   /**
    * The id and level are stored as bytes, so values above 127 wrap to negative. Table columns
    * used: 1 name, 2 type, 3 walkStep, 4 decisionTicks, 5 sightRange, 7 sprites, 8 animation.
    */
   public Npc(int npcId, int npcLevel) {
      this.kind = (byte)npcId;
      this.level = (byte)npcLevel;
      this.name = getName(this.kind);
      this.type = getType(this.kind);
      this.walkStep = npcTable.getByte(this.kind, 3);
      this.decisionTicks = npcTable.getByte(this.kind, 4);
      this.sightRange = npcTable.getByte(this.kind, 5);
      this.idleInterval = (byte)GameContext.randomInt(20, 60);
      this.patrolLimit = (byte)GameContext.randomInt(15, 30);
      if(this.type == 0) {
         // Only type 0 gets a dialog script, /n_ followed by the kind and .s.
         this.dialogPath = (new StringBuffer()).append("/n_").append(this.kind).append(".s").toString();
         (new StringBuffer()).append("/m_").append(this.kind).append(".s").toString();
      }

      // Hero.strike starts this script when it kills the NPC.
      this.deathScript = (new StringBuffer()).append("/die_").append(this.kind).append(".s").toString();
      String spriteList = npcTable.getString(this.kind, 7);
      // A column-7 value of one character or less loads no sprites. Otherwise each comma-separated
      // name becomes "/name.png".
      if(spriteList.length() > 1) {
         String[] spritePaths = GameUtil.splitByComma(spriteList, ',');

         for(int index = 0; index < spritePaths.length; ++index) {
            spritePaths[index] = (new StringBuffer()).append("/").append(spritePaths[index]).append(".png").toString();
         }

         this.loadSprites(spritePaths, null);
      }

      this.loadAnimation(getAnimationPath(this.kind));
      this.posY = 0;
      this.posX = 0;
      // The raw npcId is checked, not the byte-cut kind, and a value above maxCount only prints a
      // message.
      if(npcId > npcTable.maxCount) {
         System.out.println((new StringBuffer()).append(npcId).append("超过npc的上限了").toString());
      }

      if(this.kind == 89) {
         this.hp = 10;
      }

   }
}
