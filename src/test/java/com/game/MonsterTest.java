package com.game;

import com.game.actor.Hero;
import com.game.actor.Npc;
import com.game.engine.GameContext;
import com.game.engine.SpriteLayer;
import com.game.scene.NpcManager;

import org.junit.Test;

import static com.game.Phone.*;
import static org.junit.Assert.*;

public class MonsterTest {
    static Npc spawnWolf(int tileX, int tileY) {
        NpcManager.removeSprite(2);
        NpcManager.spawnNpc(2, tileX, tileY, 0);
        return (Npc) SpriteLayer.find(2);
    }

    @Test
    public void monstersPatrolPursueAndAttackUntilTheHeroDies() throws Exception {
        startNewGame();
        NpcManager.removeSprite(3);
        Hero hero = GameContext.hero;
        // Far from the hero a wolf patrols.
        Npc wolf = spawnWolf(9, 11);
        int x = wolf.posX, y = wolf.posY;
        waitFor(() -> wolf.posX != x || wolf.posY != y, 5000);
        // Beyond its sight it pursues the hero.
        Npc chaser = spawnWolf(7, 3);
        waitFor(() -> chaser.state == 4, 3000);
        // In sight it turns to the hero and its hits lower the hero's hp.
        Npc biter = spawnWolf(5, 3);
        int hp = hero.hp;
        waitFor(() -> hero.hp < hp, 5000);
        assertEquals(2, biter.dir);
        // At 0 hp the death panel shows and /3.s loads the village again.
        hero.hp = 1;
        waitFor(() -> GameUtil.currentScreen == 1, 5000);
        assertEquals(hero.maxHp, hero.hp);
        waitForPlay();
        assertNotNull(SpriteLayer.find(3));
    }
}
