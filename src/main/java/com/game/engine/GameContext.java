package com.game.engine;

import com.game.GameController;
import com.game.actor.Hero;
import com.game.core.Hud;
import com.game.scene.NpcManager;

import java.util.Random;

/**
 * The shared state of the game. The HUD, the map, the sprite manager and the script engine are
 * made here, so they exist before the frame loop starts.
 */
public class GameContext {
    public static int screenWidth;
    public static int screenHeight;
    // The current screen (see GameCanvas) and the screen that help returns to.
    public static int currentScreen;
    public static int returnScreen;
    // The screen saved by pause, and the frame counter.
    public static int pausedScreen;
    public static int frameCounter;
    // Left and right margin of wrapped text.
    public static int textMargin = 10;
    public static GameController controller;
    public static Hero hero;
    public static Hud hud;
    public static GameMap map;
    public static NpcManager effects;
    public static ScriptEngine script;
    private static Random random = new Random();

    static {
        hud = new Hud();
        map = new GameMap();
        effects = new NpcManager();
        // Runs /ini.s from /main.z1.
        script = new ScriptEngine();
    }

    /**
     * From min up to but not including max; min when max is not above min.
     */
    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min);
    }

    /**
     * The angle of (x, y) in whole degrees, 0 to 359.
     */
    public static int computeAngle(int x, int y) {
        int angle = (int) Math.toDegrees(Math.atan2(y, x));
        return angle < 0 ? angle + 360 : angle;
    }
}
