package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** GameCanvas's key edges: a tap inside one frame still counts, a held key moves a menu once. */
public class KeyEdgesTest {
    @Test
    public void tapAndHold() {
        GameCanvas game = Game.start();
        Game.waitFor(() -> GameCanvas.screen == GameCanvas.SCREEN_SOUND_QUESTION, 10000);
        game.keyPressed(Game.FIRE);
        game.keyReleased(Game.FIRE);
        Game.waitFor(() -> GameCanvas.screen == 30, 1000);
        // past the 50 ms that drops a second press
        Game.frames(1);
        Game.press(Game.FIRE);
        Game.waitFor(() -> GameCanvas.screen == GameCanvas.SCREEN_MAIN_MENU, 10000);
        Game.frames(60);
        game.keyPressed(Game.RIGHT);
        Game.frames(8);
        game.keyReleased(Game.RIGHT);
        Game.frames(2);
        assertEquals(1, game.cursor);
    }
}
