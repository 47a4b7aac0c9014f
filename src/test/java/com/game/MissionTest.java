/*
 * Checks the wolf mission in a new game, with variable 0 set to 1 first. Each wolf killed must
 * raise that variable's kind by one and show a progress toast that later clears. After the third
 * kill the value must be 2 and the panel open.
 */
package com.game;

import com.game.engine.GameContext;
import com.game.engine.SpriteLayer;
import com.game.scene.NpcManager;

import java.lang.reflect.Field;

import org.junit.Test;

import static com.game.Phone.*;
import static org.junit.Assert.*;

public class MissionTest {
    @Test
    public void eachKillCountsAndTheLastCompletesTheMission() throws Exception {
        startNewGameWithoutMonsters();
        GameContext.script.setVarValue(0, 1);
        // toastText is a private static field of DialogBox, read by reflection; get(null) works
        // because the field is static.
        Field toast = DialogBox.class.getDeclaredField("toastText");
        toast.setAccessible(true);
        for (int kill = 1; kill <= 3; kill++) {
            NpcManager.spawnNpc(2, 4, 3, 0);
            SpriteLayer.find(2).hp = 1;
            press(FIRE);
            int progress = kill;
            // progress copies the loop counter because the lambda can only capture an effectively
            // final variable.
            waitFor(() -> GameContext.script.getVarKind(0) == progress, 3000);
            NpcManager.removeSprite(2);
            if (kill < 3) {
                assertEquals("野狼任务: " + kill + "/3", toast.get(null));
                assertEquals(1, GameContext.script.getVarValue(0));
                waitFor(() -> toast.get(null) == null, 5000);
            }
        }
        assertEquals(2, GameContext.script.getVarValue(0));
        assertTrue(GameUtil.isPanelOpen);
    }
}
