package unnamed;

import Default.MainMIDlet;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts Default.MainMIDlet once per test JVM in MicroEmulator's Headless host, as a user's
 * MicroEmulator would, and drives its canvas with key presses.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static GameCanvas canvas;

    static synchronized GameCanvas start(String jad) {
        if (canvas == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320", "--propertiesjad", jad, "Default.MainMIDlet"});
            waitFor(() -> MainMIDlet.instance != null && GameCanvas.textFont != null, 10000);
            canvas = MainMIDlet.instance.gamecanvas;
        }
        return canvas;
    }

    static GameCanvas start() {
        return start("src/main/jad/game.jad");
    }

    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (GameCanvas.screen == 99) {
                throw new AssertionError("a frame threw: " + GameConfig.debugError);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen " + GameCanvas.screen);
            }
            sleep(10);
        }
    }

    /** Waits until the game loop has run n more frames. */
    static void frames(int n) {
        int target = GameCanvas.frameCount + n;
        waitFor(() -> GameCanvas.frameCount >= target || GameCanvas.frameCount < target - n, 2000 + 300L * n);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A press and release, each seen by a tick. The press waits 30 ms into the frame: one that
     * lands between a tick's key handling and its key step is read as held, not pressed.
     */
    static void press(int code) {
        sleep(30);
        canvas.keyPressed(code);
        frames(2);
        canvas.keyReleased(code);
        frames(2);
    }

    /** Held for one frame: a single step of a move key in a round. */
    static void step(int code) {
        canvas.keyPressed(code);
        frames(1);
        canvas.keyReleased(code);
    }

    static void press(int... codes) {
        for (int code : codes) {
            press(code);
        }
    }

    /** Presses code until the screen is s, at most n times. */
    static void pressUntil(int code, int s, int n) {
        for (int i = 0; i < n && GameCanvas.screen != s; i++) {
            press(code);
        }
        waitFor(() -> GameCanvas.screen == s, 3000);
    }
}
