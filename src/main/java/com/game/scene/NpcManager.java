/*
 * Keeps the scene's actors in one shared sprite layer and builds them from map tile positions.
 * spawnNpc turns tile coordinates into pixel positions and creates either an Npc or an
 * EffectSprite depending on the id's type. Every addition goes through addSprite, which drops
 * actors that report themselves invalid. Lookup methods find an actor by kind to change its
 * behavior or action, and clearNpcs resets all actors and then re-adds the hero.
 */
package com.game.scene;

import com.game.GameUtil;
import com.game.engine.Actor;
import com.game.engine.GameContext;
import com.game.engine.SpriteLayer;
import com.game.actor.EffectSprite;
import com.game.actor.Npc;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class NpcManager extends GameUtil {
	/**
	 * Used for removal and lookup by kind, while drawing, adding and listing go through static
	 * SpriteLayer calls.
	 */
	private static SpriteLayer spriteLayer = new SpriteLayer();

    public final void draw(Graphics g) {
        SpriteLayer.draw(g);
    }

    /**
     * The new sprite copies the given npc's pixel position, so it appears exactly where that npc
     * stands.
     */
    public static void placeEffectAt(int effectId, Npc npc) {
        Npc effect = new Npc(89, 2);
        effect.posX = npc.posX;
        effect.posY = npc.posY;
        addSprite(effect);
    }

    /**
     * Tile coordinates tileX and tileY become pixels. For example, tile (3,4) with 16-pixel
     * tiles gives x = 3*16+8 = 56, the horizontal centre of the tile.
     */
    public static void spawnNpc(int npcId, int tileX, int tileY, int direction) {
        int levelRange[] = GameContext.map.getLevelRange();
        // Picks a level between the map's two level bounds.
        int level = GameContext.randomInt(levelRange[0], levelRange[1]);
        // Every type except 3 falls into the default branch and becomes an Npc.
        switch (Npc.getType(npcId)) {
            default:
                int offsetX = 0;
                int offsetY = 0;
                Npc npc = new Npc(npcId, level);
                if (npc.isBoss()) {
                    // Bosses ignore the random level and take the map's upper bound.
                    npc.level = (short) levelRange[1];
                }
                // behavior 1: place at a random tile offset from the given position
                if (npc.behavior == 1) {
                    // Offsets shift whole tiles before the pixel conversion, so an offset of 2 on
                    // tile 3 places the npc on tile 5.
                    offsetX = GameContext.randomInt(0, 3);
                    offsetY = GameContext.randomInt(0, 3);
                }
                npc.posX = (short) ((tileX + offsetX) * GameContext.map.tileWidth + GameContext.map.tileWidth / 2);
                // The row is converted with tileHeight plus tileWidth minus 2, so tileY 4 with
                // 16-pixel tiles gives 4*16+16-2 = 78.
                npc.posY = (short) ((tileY + offsetY) * GameContext.map.tileHeight + GameContext.map.tileWidth - 2);
                // Runs only after the level is final, including the boss override.
                npc.updateStats();
                npc.setDirection(direction);
                addSprite(npc);
                break;

            case 3: // type 3 is an effect sprite, not an npc
                EffectSprite effectsprite = new EffectSprite(npcId);
                // Effect sprites get no random offset and sit exactly on the given tile.
                effectsprite.posX = (short) (tileX * GameContext.map.tileWidth + GameContext.map.tileWidth / 2);
                effectsprite.posY = (short) (tileY * GameContext.map.tileHeight + GameContext.map.tileWidth - 2);
                effectsprite.setDirection(direction);
                addSprite(effectsprite);
                break;
        }
    }

    private static void addSprite(Actor actor) {
        // Actors whose isValid returns false are silently never added.
        if (actor.isValid()) {
            SpriteLayer.add(actor);
        }
    }

    public static void clearNpcs() {
        // The hero is re-added after the reset, so it survives clearing.
        Actor.reset();
        addSprite(GameContext.hero);
    }

    public static void removeSprite(int kind) {
        spriteLayer.remove(kind);
    }

    public static Vector getSprites() {
        return SpriteLayer.getSprites();
    }

    public static void setNpcState(int kind, byte behavior) {
        Actor actor = spriteLayer.find(kind);
        // If no actor has this kind, only a message is printed and nothing changes.
        if (actor != null) {
            actor.behavior = behavior;
        } else {
            System.out.println((new StringBuffer()).append("***\u8bbe\u7f6enpc\u7684\u5c5e\u6027\u7684ID\u4e0d\u5bf9 \uff1a\uff1a").append(kind).toString());
        }
    }

    public static void setNpcAction(int kind, int action, int direction) {
        // The cast requires the actor with this kind to be an Npc, or a ClassCastException is
        // thrown.
        Npc npc = (Npc) spriteLayer.find(kind);
        if (npc != null) {
            // The frame is reset so the new action starts from its first frame.
            npc.frame = 0;
            npc.setState(action);
            npc.setAction(action, direction);
        } else {
            System.out.println("\u8bbe\u7f6enpc\u7684\u52a8\u4f5c\u6709\u95ee\u9898");
        }
    }


}
