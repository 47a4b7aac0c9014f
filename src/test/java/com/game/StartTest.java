package com.game;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsAtTitle() throws Exception {
        Phone.startNewGame();
        System.out.println("state " + GameUtil.cursorX + " hero " + GameUtil.hero.posX + "," + GameUtil.hero.posY + " sprites " + com.game.scene.NpcManager.getSprites().size());
    }
}
