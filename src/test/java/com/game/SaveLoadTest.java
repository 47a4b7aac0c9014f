package com.game;

import com.game.engine.GameContext;
import com.game.engine.ScriptEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static com.game.Phone.*;
import static org.junit.Assert.*;

public class SaveLoadTest {
    @Test
    public void aSavedGameLoadsFromTheTitleMenu() throws Exception {
        startToTitle();
        // With an empty store "读取记录" says there is no save.
        assertEquals(-3, keys(RIGHT, FIRE));
        assertTrue(GameUtil.isPanelOpen);
        frames(12);
        press(FIRE);

        assertEquals(1, keys(LEFT, FIRE));
        waitForPlay();
        GameContext.hero.level = 5;
        GameContext.hero.exp = 42;
        GameContext.hero.hp = 17;
        GameContext.hud.gold = 7;
        GameContext.script.setVarValue(0, 2);
        // "游戏保存" writes record 1 and says so.
        assertEquals(11, keys(LEFT_SOFT, DOWN, FIRE));
        assertTrue(GameUtil.isPanelOpen);
        RecordStore store = RecordStore.openRecordStore(GameUtil.appTag, false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        frames(12);
        press(FIRE);

        // Back to the title, then "读取记录" loads the saved chapter's area into play.
        assertEquals(-3, keys(DOWN, DOWN, FIRE, LEFT_SOFT));
        GameContext.hud.gold = 0;
        assertEquals(1, keys(RIGHT, FIRE));
        waitForPlay();
        assertEquals(5, GameContext.hero.level);
        assertEquals(42, GameContext.hero.exp);
        assertEquals(17, GameContext.hero.hp);
        assertEquals(7, GameContext.hud.gold);
        assertEquals(2, GameContext.script.getVarValue(0));
        assertEquals("宁静村", GameContext.hud.getLabel());

        // A script that has entered no package yet saves too.
        new ScriptEngine().save(new DataOutputStream(new ByteArrayOutputStream()));
    }
}
