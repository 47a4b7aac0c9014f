package com.game.engine;

import com.game.actor.Hero;

import javax.microedition.lcdui.Graphics;

/**
 * The area's tile map. The file's first line is tileWidth,tileHeight,minLevel,maxLevel, then a
 * text row a tile row, '#' a wall. offsetX and offsetY place the map on screen.
 */
public final class GameMap {
    public int tileWidth = 16;
    public int tileHeight = 16;
    public int offsetX;
    public int offsetY;
    private String[] rows = new String[0];
    private int[] levelRange = { 1, 1 };
    private boolean enabled = true;
    private int shakeStrength;
    private int shakeFrames;

    /**
     * Reads the map from the current package.
     */
    public final void load(String name) {
        String[] lines = ScriptEngine.splitString(GameContext.script.getCurrentFile().read(name).trim(), '\n');
        String[] head = ScriptEngine.splitString(lines[0].trim(), ',');
        tileWidth = Integer.parseInt(head[0]);
        tileHeight = Integer.parseInt(head[1]);
        levelRange = new int[] { Integer.parseInt(head[2]), Integer.parseInt(head[3]) };
        rows = new String[lines.length - 1];
        for (int i = 1; i < lines.length; i++) {
            rows[i - 1] = lines[i].trim();
        }
    }

    public final int[] getLevelRange() {
        return levelRange;
    }

    /**
     * True inside the map and off the walls.
     */
    public final boolean canPass(int x, int y, Actor who) {
        if (x < 0 || y < 0 || y / tileHeight >= rows.length) {
            return false;
        }
        String row = rows[y / tileHeight];
        return x / tileWidth < row.length() && row.charAt(x / tileWidth) != '#';
    }

    /**
     * Turns the hero to dir and walks it one step as far as it can go.
     */
    public final void changeState(byte dir) {
        Hero hero = GameContext.hero;
        hero.dir = dir;
        hero.startWalk();
        hero.moveBy(dir, hero.farthestMove(dir, hero.walkStep, 3));
    }

    /**
     * Shakes the view by up to strength pixels for the given frames.
     */
    public final void applyEffect(int strength, int frames) {
        if (enabled) {
            shakeStrength = strength;
            shakeFrames = frames;
        }
    }

    public final void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * Centres the view on the hero, kept inside the map, then draws the tiles.
     */
    public final void draw(Graphics g) {
        int width = rows.length > 0 ? rows[0].length() * tileWidth : 0;
        int height = rows.length * tileHeight;
        offsetX = Math.max(Math.min(GameContext.screenWidth / 2 - GameContext.hero.posX, 0), GameContext.screenWidth - width);
        offsetY = Math.max(Math.min(GameContext.screenHeight / 2 - GameContext.hero.posY, 0), GameContext.screenHeight - height);
        if (shakeFrames > 0) {
            shakeFrames--;
            offsetX += GameContext.randomInt(-shakeStrength, shakeStrength + 1);
            offsetY += GameContext.randomInt(-shakeStrength, shakeStrength + 1);
        }
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length(); j++) {
                g.setColor(rows[i].charAt(j) == '#' ? 0x5A4632 : 0x3C7830);
                g.fillRect(j * tileWidth + offsetX, i * tileHeight + offsetY, tileWidth, tileHeight);
            }
        }
    }
}
