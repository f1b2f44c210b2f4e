/*
 * Answers the sound question, then wraps the main menu's cursor left to the last row to open the
 * exit question. It backs out once with the right soft key, reopens the question and answers yes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Default.MainMIDlet;

import org.junit.Test;

/** Job 10 in a JVM of its own, since yes ends the MIDlet. */
public class ExitTest {
    @Test
    public void job10ExitQuestion() {
        GameCanvas game = Game.start();
        Game.waitFor(() -> GameCanvas.screen == GameCanvas.SCREEN_SOUND_QUESTION, 10000);
        Game.press(Game.SOFT_RIGHT, Game.FIRE);
        Game.waitFor(() -> GameCanvas.screen == GameCanvas.SCREEN_MAIN_MENU, 10000);
        Game.frames(60);
        Game.press(Game.LEFT, Game.FIRE);
        assertEquals(GameCanvas.SCREEN_EXIT_QUESTION, GameCanvas.screen);
        Game.press(Game.SOFT_RIGHT);
        assertEquals(GameCanvas.SCREEN_MAIN_MENU, GameCanvas.screen);
        Game.press(Game.FIRE);
        assertEquals(GameCanvas.SCREEN_EXIT_QUESTION, GameCanvas.screen);
        // A bare keyPressed is used because Game.press would go on to wait for game frames after
        // the MIDlet stops.
        game.keyPressed(Game.FIRE);
        Game.waitFor(() -> !MainMIDlet.running, 3000);
        assertFalse(MainMIDlet.running);
    }
}
