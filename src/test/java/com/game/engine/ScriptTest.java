package com.game.engine;

import com.game.GameUtil;
import com.game.actor.EffectSprite;
import com.game.actor.Npc;
import com.game.scene.NpcManager;

import org.junit.BeforeClass;
import org.junit.Test;

import com.game.Phone;

import static com.game.Phone.*;
import static org.junit.Assert.*;

/** The script commands, run by the game's own loop in free play. */
public class ScriptTest {
    @BeforeClass
    public static void play() throws Exception {
        startNewGame();
        // No monsters: they would fight the hero while the scripts run.
        runToEnd("11:2\n11:3\n-1:mA,rad");
    }

    static void run(String lines) {
        ScriptEngine script = GameContext.script;
        script.reset();
        script.parseScript("test\r" + lines.replace('\n', '\r') + "\r", 0);
    }

    static void runToEnd(String lines) throws Exception {
        run(lines);
        waitFor(() -> GameContext.script.isQueueEmpty(), 5000);
    }

    /** Whether an if block with this condition runs its lines. */
    static boolean holds(String condition) throws Exception {
        runToEnd("-102:m0,0\n-100:" + condition + "\n-102:m0,1\n-101:");
        return GameContext.script.getVarValue(0) == 1;
    }

    @Test
    public void setAngleAndConditions() throws Exception {
        runToEnd("-102:mA,5\n-8:0,10");
        assertTrue(holds("mA==5"));
        assertFalse(holds("mA==4"));
        assertTrue(holds("mA<6"));
        assertFalse(holds("mA>6"));
        assertTrue(holds("rad==90"));
        assertTrue(holds("mPhone==\"N73\""));
        assertFalse(holds("mPhone==\"E6\""));
        assertTrue(holds("mA==4|mA==5"));
        assertFalse(holds("mA==5&mA<3"));
    }

    @Test
    public void endWaitAndHeroWait() throws Exception {
        runToEnd("-102:m0,1\n-7\n-102:m0,2");
        assertEquals(1, GameContext.script.getVarValue(0));
        // -5:1 waits ten frames before the next line.
        run("-5:1\n-102:m0,3");
        Phone.frames(5);
        assertEquals(1, GameContext.script.getVarValue(0));
        waitFor(() -> GameContext.script.getVarValue(0) == 3, 2000);
        // 10 restarts the frame counter and waits three times as long.
        GameContext.hero.timer = 5;
        run("10:0\n-102:m0,4");
        Phone.frames(20);
        assertEquals(0, GameContext.hero.timer);
        assertTrue(GameUtil.frameCounter < 25);
        assertEquals(3, GameContext.script.getVarValue(0));
        waitFor(() -> GameContext.script.getVarValue(0) == 4, 2000);
    }

    @Test
    public void spawnAndRemoveByKind() throws Exception {
        int count = NpcManager.getSprites().size();
        runToEnd("0:2,5,5,3\n0:5,7,7,0");
        // A level in the map's range; an effect sprite for a type-3 row, at the tile's foot.
        Npc wolf = (Npc) NpcManager.getSprites().elementAt(count);
        assertTrue(wolf.level >= 1 && wolf.level <= 2);
        EffectSprite fire = (EffectSprite) NpcManager.getSprites().elementAt(count + 1);
        assertEquals(7 * 16 + 8, fire.posX);
        assertEquals(7 * 16 + 14, fire.posY);
        runToEnd("11:2\n11:5");
        assertNull(SpriteLayer.find(2));
        assertNull(SpriteLayer.find(5));
    }

    @Test
    public void messageMissionNoticeAndSlotPanel() throws Exception {
        run("1:1,你好\n6:0\n12:2");
        waitFor(() -> GameUtil.currentScreen == 4, 2000);
        press(FIRE);
        press(FIRE);
        waitFor(() -> GameUtil.currentScreen == 2 && GameUtil.isPanelOpen, 2000);
        // The mission's name is held on screen until a key.
        assertEquals(1, GameContext.script.getVarValue(0));
        Phone.frames(80);
        assertTrue(GameUtil.isPanelOpen);
        press(FIRE);
        // Then the slot's panel, which has no text, shows and closes by itself.
        waitFor(() -> GameContext.script.isQueueEmpty() && !GameUtil.isPanelOpen, 10000);
    }

    @Test
    public void areaSwitchReloadsTheArea() throws Exception {
        run("-6:/1.m1,/a1.z1");
        waitFor(() -> GameUtil.currentScreen == 1, 2000);
        assertFalse(GameContext.hud.isLoaded());
        waitFor(() -> GameUtil.currentScreen == 2, 10000);
        assertEquals("/a1.z1", GameContext.script.getCurrentFile().getPath());
        assertNotNull(SpriteLayer.find(2));
        runToEnd("11:2\n11:3");
    }
}
