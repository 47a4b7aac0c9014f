package com.game;

import com.game.engine.GameContext;
import com.game.menu.SelectMenu;
import com.game.scene.NpcManager;

import org.junit.Test;

import static com.game.Phone.*;
import static org.junit.Assert.*;

public class MenuTest {
    @Test
    public void theInGameMenuMovesReturnsAndQuitsToTheTitle() throws Exception {
        startNewGameWithoutMonsters();
        GameContext.script.setVarValue(0, 1);
        SelectMenu menu = GameContext.controller.mainMenu;
        assertEquals(11, keys(LEFT_SOFT));
        assertEquals(0, menu.selectedIndex);
        // Up and down (and 2, 8) move the hand cursor and wrap.
        keys(UP);
        assertEquals(3, menu.selectedIndex);
        keys(DOWN, '8');
        assertEquals(1, menu.selectedIndex);
        keys('2');
        assertEquals(0, menu.selectedIndex);
        // "继续游戏" and the right soft key return to play.
        assertEquals(2, keys(FIRE));
        assertEquals(2, keys(LEFT_SOFT, RIGHT_SOFT));
        // "游戏帮助" shows help; the right soft key returns to the menu.
        assertEquals(-4, keys(LEFT_SOFT, DOWN, DOWN, FIRE));
        assertEquals(11, keys(RIGHT_SOFT));
        // "回主菜单" asks first; the right soft key stays in the menu, the left one quits.
        assertEquals(12, keys(DOWN, FIRE));
        assertEquals(11, keys(RIGHT_SOFT));
        assertEquals(12, keys(LEFT_SOFT));
        assertEquals(-3, keys(LEFT_SOFT));
        assertNull(GameContext.hero);
        assertTrue(NpcManager.getSprites().isEmpty());
        // A new game from there starts afresh.
        press(FIRE);
        waitForPlay();
        assertEquals(0, GameContext.script.getVarValue(0));
        assertEquals(1, GameContext.hero.level);
        assertNotNull(com.game.engine.SpriteLayer.find(2));
    }
}
