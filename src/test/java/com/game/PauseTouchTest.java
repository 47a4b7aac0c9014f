package com.game;

import com.game.engine.GameContext;

import org.junit.Test;

import static com.game.Phone.*;
import static org.junit.Assert.*;

/** Pausing when the canvas is hidden, and the touch corners as soft keys. */
public class PauseTouchTest {
    @Test
    public void pauseAndTouchCorners() throws Exception {
        startToTitle();
        sMlt.gameCanvas.hideNotify();
        assertEquals(-9, GameUtil.currentScreen);
        assertEquals(-3, keys(FIRE));

        // A tap in the bottom-right corner is the right soft key, bottom-left the left one.
        int width = GameContext.screenWidth, height = GameContext.screenHeight;
        assertEquals(-4, keys(RIGHT, RIGHT, FIRE));
        assertEquals(-3, tap(width - 10, height - 10));
        assertEquals(-111, keys(RIGHT, RIGHT, RIGHT, FIRE));
        assertEquals(-113, tap(10, height - 10));
        // The second exit prompt: the right soft key ends the MIDlet too.
        keys(RIGHT_SOFT);
        assertEnded();
    }
}
