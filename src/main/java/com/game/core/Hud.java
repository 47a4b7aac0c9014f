package com.game.core;

import com.game.GameUtil;
import com.game.actor.Hero;
import com.game.engine.GameContext;
import com.game.menu.BorderPainter;
import com.game.scene.NpcManager;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The play screen: the map, a status line, and the script commands that load an area.
 */
public final class Hud {
    public int gold;
    public int exp;
    public short mapX;
    public short mapY;
    // Set when the area is ready; a package switch clears it.
    public boolean busy;
    private String label;
    private Graphics graphics;

    public final void draw(Graphics g) {
        graphics = g;
        GameContext.map.draw(g);
        Hero hero = GameContext.hero;
        GameUtil.drawOutlinedString(g, "Lv" + hero.level + " HP " + hero.hp + "/" + hero.maxHp, 2, 2, 0, 16777215, 0);
    }

    /**
     * A panel of the hero's figures, on the Graphics of the last draw.
     */
    public final void drawStatus() {
        Hero hero = GameContext.hero;
        String[] lines = { "等级 " + hero.level, "生命 " + hero.hp + "/" + hero.maxHp, "经验 " + hero.exp, "攻击 " + hero.getAttack(), "防御 " + hero.defense, "金钱 " + gold };
        int height = lines.length * GameUtil.lineHeight + 12;
        BorderPainter.drawNineSlice(graphics, 10, (GameContext.screenHeight - height) / 2, GameContext.screenWidth - 20, height, 1);
        for (int i = 0; i < lines.length; i++) {
            GameUtil.drawOutlinedString(graphics, lines[i], 20, (GameContext.screenHeight - height) / 2 + 6 + i * GameUtil.lineHeight, 0, 16777215, 0);
        }
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isLoaded() {
        return busy;
    }

    /**
     * Reads what GameController.saveGame writes after the hero.
     */
    public final void load(DataInputStream in) throws IOException {
        gold = in.readInt();
        exp = in.readInt();
        mapX = in.readShort();
        mapY = in.readShort();
    }

    public final void handle(int command) {
        switch (command) {
        case -1000:
            // The chapter marker "/N.m1" starts the chapter's script "/N.s".
            String chapter = GameContext.script.getString(0);
            GameContext.script.start(chapter.substring(0, chapter.indexOf('.')) + ".s");
            break;
        case 2:
            // map,tileX,tileY,title
            GameContext.map.load(GameContext.script.getString(0));
            NpcManager.clearNpcs();
            mapX = (short) GameContext.script.getInt(1);
            mapY = (short) GameContext.script.getInt(2);
            GameContext.hero.posX = mapX * GameContext.map.tileWidth + GameContext.map.tileWidth / 2;
            GameContext.hero.posY = mapY * GameContext.map.tileHeight + GameContext.map.tileHeight / 2;
            label = GameContext.script.getString(3);
            break;
        case 3:
            busy = true;
            GameContext.script.pause();
            break;
        }
    }
}
