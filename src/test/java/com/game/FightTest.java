/*
 * Plays a new game in the emulator with monsters spawned beside the hero. It checks that holding
 * fire steps the hero through its attack states, that a hit lowers a wolf's hp and puts an actor
 * of kind 89 on the layer, and that a kill with enough experience raises the level and leads to
 * screen 4.
 */
package com.game;

import com.game.actor.Hero;
import com.game.actor.Npc;
import com.game.engine.GameContext;
import com.game.engine.SpriteLayer;
import com.game.scene.NpcManager;

import java.util.Vector;

import org.junit.Test;

import static com.game.Phone.*;
import static org.junit.Assert.*;

public class FightTest {
    @Test
    public void heldFireRunsTheComboAndKillsGiveExperience() throws Exception {
        startNewGameWithoutMonsters();
        Hero hero = GameContext.hero;
        // A wolf at the hero's feet.
        NpcManager.spawnNpc(2, 4, 3, 0);
        Npc wolf = (Npc) SpriteLayer.find(2);
        int wolfHp = wolf.hp;
        Vector states = new Vector();
        sMlt.gameCanvas.keyPressed(FIRE);
        long end = System.currentTimeMillis() + 4000;
        // Records each change of hero.state, polling every 5 ms, until four states are stored or 4
        // seconds pass; a state seen again in a row is not stored.
        while (System.currentTimeMillis() < end && states.size() < 4) {
            Integer state = new Integer(hero.state);
            if (states.isEmpty() || !states.lastElement().equals(state)) {
                states.addElement(state);
            }
            Thread.sleep(5);
        }
        sMlt.gameCanvas.keyReleased(FIRE);
        assertEquals("[2, 10, 11, 12]", states.toString());
        waitFor(() -> wolf.hp < wolfHp, 2000);
        assertNotNull(SpriteLayer.find(89));

        // A kill with enough experience raises the level, then the bandit's /die_3.s talks.
        NpcManager.removeSprite(2);
        NpcManager.spawnNpc(3, 4, 3, 0);
        Npc bandit = (Npc) SpriteLayer.find(3);
        bandit.hp = 1;
        // 99 experience plus this kill reaches level 2, which the asserts below expect to leave 0
        // experience and 60 max hp.
        hero.exp = 99;
        press(FIRE);
        waitFor(() -> hero.level == 2, 3000);
        assertEquals(0, hero.exp);
        assertEquals(60, hero.maxHp);
        assertEquals(60, hero.hp);
        waitFor(() -> GameUtil.currentScreen == 4, 3000);
    }
}
