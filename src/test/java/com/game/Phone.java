package com.game;

import com.game.engine.GameContext;
import com.game.scene.NpcManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.microemu.app.Headless;

import static org.junit.Assert.*;

/**
 * Starts the real MIDlet in MicroEmulator, in this JVM, and plays it with key codes.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /** What the game printed since start. */
    public static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public static void start() throws Exception {
        System.setOut(new PrintStream(new TeeStream(System.out, printed), true, "UTF-8"));
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "com.game.sMlt" });
        waitFor(() -> sMlt.gameCanvas != null && GameContext.controller != null, 10000);
    }

    public static void startToTitle() throws Exception {
        start();
        waitFor(() -> GameUtil.currentScreen == -3, 15000);
    }

    /** A new game from the title menu, up to free play with the script done. */
    public static void startNewGame() throws Exception {
        startToTitle();
        press(FIRE);
        waitForPlay();
    }

    /** A new game with the area's monsters taken away. */
    public static void startNewGameWithoutMonsters() throws Exception {
        startNewGame();
        NpcManager.removeSprite(2);
        NpcManager.removeSprite(3);
    }

    public static void waitForPlay() throws Exception {
        waitFor(() -> GameUtil.currentScreen == 2 && GameContext.script.isQueueEmpty(), 15000);
    }

    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits until the game loop has run n whole frames, counted by its frame counter. */
    public static void frames(int n) throws Exception {
        for (int i = 0; i <= n; i++) {
            int frame = GameUtil.frameCounter;
            waitFor(() -> GameUtil.frameCounter != frame, 2000);
        }
    }

    /** Presses and releases a key once the game loop has taken it. */
    public static void press(int code) throws Exception {
        sMlt.gameCanvas.keyPressed(code);
        taken();
        // Held for a frame's time: the key may have ended the loop.
        Thread.sleep(80L);
        sMlt.gameCanvas.keyReleased(code);
    }

    /** Taps the screen and returns the screen it leads to once the game loop has taken it. */
    public static int tap(int x, int y) throws Exception {
        sMlt.gameCanvas.pointerPressed(x, y);
        taken();
        sMlt.gameCanvas.pointerReleased(x, y);
        return GameUtil.currentScreen;
    }

    /** Waits until the loop has taken the key and ended that frame, or the key ended the MIDlet. */
    private static void taken() throws Exception {
        waitFor(() -> !GameContext.controller.keyPending, 2000);
        int frame = GameUtil.frameCounter;
        waitFor(() -> GameUtil.frameCounter != frame || sMlt.instance == null, 2000);
    }

    /** Presses keys and returns the screen the last one leads to. */
    public static int keys(int... codes) throws Exception {
        for (int code : codes) {
            press(code);
        }
        return GameUtil.currentScreen;
    }

    public static void assertEnded() throws Exception {
        // exitApp has run destroyApp and notifyDestroyed (whose hideNotify shows the pause screen).
        assertNull(sMlt.instance);
    }

    public static String printed() throws Exception {
        return printed.toString("UTF-8");
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        public void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }
    }
}
