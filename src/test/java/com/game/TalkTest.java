package com.game;

import com.game.engine.GameContext;

import org.junit.Test;

import static com.game.Phone.*;
import static org.junit.Assert.*;

public class TalkTest {
    /** Holds a key until the condition holds. */
    static void walk(int key, java.util.concurrent.Callable<Boolean> until) throws Exception {
        sMlt.gameCanvas.keyPressed(key);
        waitFor(until, 3000);
        sMlt.gameCanvas.keyReleased(key);
    }

    @Test
    public void nearTheElderATalkGivesTheMissionAndFireTalksAgain() throws Exception {
        startNewGameWithoutMonsters();
        // The elder stands at (104, 78); within 20 px its /n_1.s opens.
        walk(RIGHT, () -> GameContext.hero.posX >= 100);
        walk(DOWN, () -> GameUtil.currentScreen == 4);
        // Fire completes and advances the lines; after the last, play returns.
        for (int i = 0; i < 8 && GameUtil.currentScreen == 4; i++) {
            press(FIRE);
        }
        waitFor(() -> GameUtil.currentScreen == 2 && GameUtil.isPanelOpen, 2000);
        assertEquals(1, GameContext.script.getVarValue(0));
        // The mission's panel takes a key once it has opened.
        frames(12);
        press(FIRE);
        waitFor(() -> GameContext.script.isQueueEmpty(), 3000);
        assertEquals(2, GameUtil.currentScreen);
        frames(5);
        assertEquals(2, GameUtil.currentScreen);
        // Fire next to the elder talks again.
        press(FIRE);
        waitFor(() -> GameUtil.currentScreen == 4, 3000);
    }
}
