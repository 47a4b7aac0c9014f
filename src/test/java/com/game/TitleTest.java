package com.game;

import java.util.Vector;

import org.junit.Test;

import static com.game.Phone.*;
import static org.junit.Assert.*;

/** The start-up screens and the title menu, in one MIDlet run. */
public class TitleTest {
    @Test
    public void startsWithSplashLogoAndTitleMenuThenItsScreensReturn() throws Exception {
        Vector screens = new Vector();
        start();
        long end = System.currentTimeMillis() + 15000;
        while (GameUtil.currentScreen != -3 && System.currentTimeMillis() < end) {
            Integer screen = new Integer(GameUtil.currentScreen);
            if (!screens.contains(screen)) {
                screens.addElement(screen);
            }
            Thread.sleep(10);
        }
        assertEquals("[-1, -110]", screens.toString());
        assertEquals(-3, GameUtil.currentScreen);
        assertFalse(printed(), printed().contains("有问题"));

        // Left from the first item wraps to the last (exit), and the right soft key returns.
        assertEquals(-111, keys(LEFT, FIRE));
        assertEquals(-3, keys(RIGHT_SOFT));
        // Six steps right wrap back to exit; 4 and 6 step as the arrows do.
        assertEquals(-111, keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE));
        assertEquals(-3, keys(RIGHT_SOFT));
        assertEquals(-114, keys('4', '4', '6', FIRE));
        assertEquals(-3, keys(RIGHT_SOFT));
        // Help (item 2) and about (item 3).
        assertEquals(-4, keys(LEFT, LEFT, FIRE));
        assertEquals(-3, keys(RIGHT_SOFT));
        assertEquals(-6, keys(RIGHT, FIRE));
        assertEquals(-3, keys(RIGHT_SOFT));
        // More games: the left soft key opens the page and ends the MIDlet.
        assertEquals(-114, keys(RIGHT, FIRE));
        keys(LEFT_SOFT);
        assertTrue(printed().contains("url=====>>"));
        assertEnded();
    }

    @Test
    public void exitAsksTwiceThenEnds() throws Exception {
        startToTitle();
        assertEquals(-113, keys(LEFT, FIRE, LEFT_SOFT));
        keys(LEFT_SOFT);
        assertEnded();
    }
}
