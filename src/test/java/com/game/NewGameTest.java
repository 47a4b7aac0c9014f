/*
 * Starts a new game from the title and follows it through the loading screen into play. It checks
 * the area label, the hero's start x, which actors sit at which places in the sprite list, and
 * that the area title goes away.
 */
package com.game;

import com.game.actor.EffectSprite;
import com.game.actor.Hero;
import com.game.actor.Npc;
import com.game.engine.GameContext;
import com.game.scene.NpcManager;

import java.util.Vector;

import org.junit.Test;

import static com.game.Phone.*;
import static org.junit.Assert.*;

public class NewGameTest {
    @Test
    public void newGameLoadsTheFirstAreaIntoPlay() throws Exception {
        startToTitle();
        press(FIRE);
        // The loading screen shows its bar while the area script runs.
        waitFor(() -> GameUtil.currentScreen == 1 && GameContext.script.lineTotal >= 3, 5000);
        waitFor(() -> GameUtil.currentScreen == 2, 10000);
        assertTrue(GameContext.controller.showingTitle);
        assertEquals("宁静村", GameContext.hud.getLabel());
        Vector sprites = NpcManager.getSprites();
        assertTrue(sprites.elementAt(0) instanceof Hero);
        // Hud command 2 sets x to tileX * tileWidth + tileWidth / 2; for instance, tile 4 with
        // 16-pixel tiles gives 64 + 8 = 72.
        assertEquals(72, GameContext.hero.posX);
        assertEquals(3, ((Npc) sprites.elementAt(3)).kind);
        assertTrue(sprites.elementAt(4) instanceof EffectSprite);
        assertEquals(1, ((Npc) sprites.elementAt(5)).kind);
        // The area title goes after about 50 frames.
        waitFor(() -> !GameContext.controller.showingTitle, 6000);
    }
}
