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
	private static SpriteLayer spriteLayer = new SpriteLayer();

    public final void draw(Graphics g) {
        SpriteLayer.draw(g);
    }

    public static void placeEffectAt(int i, Npc npc) {
        Npc npc1 = new Npc(89, 2);
        npc1.posX = npc.posX;
        npc1.posY = npc.posY;
        addSprite(npc1);
    }

    /**
     * Tile coordinates j and k are converted to pixels. For example, tile (3,4) with 16-pixel
     * tiles gives x = 3*16+8 = 56, the horizontal centre of the tile.
     */
    public static void spawnNpc(int i, int j, int k, int l) {
        int ai[] = GameContext.map.getLevelRange();
        // A level is drawn between the map's range ends, but bosses are then raised to the upper
        // end.
        int i1 = GameContext.randomInt(ai[0], ai[1]);
        switch (Npc.getType(i)) {
            default:
                int k1 = 0;
                int l1 = 0;
                Npc npc = new Npc(i, i1);
                if (npc.isBoss()) {
                    npc.level = (short) ai[1];
                }
                // behavior 1: place at a random tile offset from the given position
                if (npc.behavior == 1) {
                    k1 = GameContext.randomInt(0, 3);
                    l1 = GameContext.randomInt(0, 3);
                }
                npc.posX = (short) ((j + k1) * GameContext.map.tileWidth + GameContext.map.tileWidth / 2);
                npc.posY = (short) ((k + l1) * GameContext.map.tileHeight + GameContext.map.tileWidth - 2);
                npc.updateStats();
                npc.setDirection(l);
                addSprite(npc);
                break;

            case 3: // type 3 is an effect sprite, not an npc
                EffectSprite effectsprite = new EffectSprite(i);
                effectsprite.posX = (short) (j * GameContext.map.tileWidth + GameContext.map.tileWidth / 2);
                effectsprite.posY = (short) (k * GameContext.map.tileHeight + GameContext.map.tileWidth - 2);
                effectsprite.setDirection(l);
                addSprite(effectsprite);
                break;
        }
    }

    private static void addSprite(Actor actor) {
        // Only actors reporting isValid are layered, so invalid spawns vanish silently.
        if (actor.isValid()) {
            SpriteLayer.add(actor);
        }
    }

    public static void clearNpcs() {
        // Every actor is reset, and then the player is re-added so that the player survives the
        // clear.
        Actor.reset();
        addSprite(GameContext.hero);
    }

    public static void removeSprite(int i) {
        spriteLayer.remove(i);
    }

    public static Vector getSprites() {
        return SpriteLayer.getSprites();
    }

    public static void setNpcState(int i, byte byte0) {
        Actor actor = spriteLayer.find(i);
        if (actor != null) {
            actor.behavior = byte0;
        } else {
            System.out.println((new StringBuffer()).append("***\u8bbe\u7f6enpc\u7684\u5c5e\u6027\u7684ID\u4e0d\u5bf9 \uff1a\uff1a").append(i).toString());
        }
    }

    public static void setNpcAction(int i, int j, int k) {
        // This assumes the id names an Npc. An EffectSprite found here throws ClassCastException.
        Npc npc = (Npc) spriteLayer.find(i);
        if (npc != null) {
            // The frame is rewound so the new action starts from its first frame.
            npc.frame = 0;
            npc.setState(j);
            npc.setAction(j, k);
        } else {
            System.out.println("\u8bbe\u7f6enpc\u7684\u52a8\u4f5c\u6709\u95ee\u9898");
        }
    }


}
