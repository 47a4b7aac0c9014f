package com.game;

import com.game.actor.Hero;
import com.game.engine.GameContext;

import org.junit.Test;

import static com.game.Phone.*;
import static org.junit.Assert.*;

public class WalkTest {
    @Test
    public void aHeldKeyWalksTheHeroUntilAWall() throws Exception {
        startNewGame();
        Hero hero = GameContext.hero;
        int x = hero.posX;
        sMlt.gameCanvas.keyPressed(RIGHT);
        waitFor(() -> hero.posX >= x + 16, 2000);
        assertEquals(1, hero.state);
        assertEquals(3, hero.dir);
        sMlt.gameCanvas.keyReleased(RIGHT);
        frames(1);
        assertEquals(0, hero.state);
        int stopped = hero.posX;
        frames(3);
        assertEquals(stopped, hero.posX);
        // The view keeps the hero in the middle of the screen.
        assertEquals(GameContext.screenWidth / 2 - hero.posX, GameContext.map.offsetX);

        // Key 2 walks up; the top wall (tile row 0) stops the hero.
        sMlt.gameCanvas.keyPressed('2');
        waitFor(() -> hero.posY == 16, 3000);
        assertEquals(0, hero.dir);
        frames(3);
        assertEquals(16, hero.posY);
        sMlt.gameCanvas.keyReleased('2');
    }
}
