package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Default.MainMIDlet;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

import scores.ScoreServer;

/**
 * Job 15: the JAD names the online list and the stand-in score server on this machine, and the
 * main menu's online row opens the list it holds.
 */
public class OnlineScoresTest {
    private static String[] rows() throws Exception {
        Field rows = GameCanvas.class.getDeclaredField("topRows");
        rows.setAccessible(true);
        return (String[]) rows.get(null);
    }

    private static void openAndReturn(String[] expected) throws Exception {
        if (!MainMIDlet.instance.isTop_run) {
            Game.press(Game.FIRE);
        }
        assertTrue(MainMIDlet.instance.isTop_run);
        Game.waitFor(() -> GameCanvas.topRes != null, 3000);
        assertArrayEquals(expected, rows());
        Game.press(Game.SOFT_RIGHT);
        Game.waitFor(() -> !MainMIDlet.instance.isTop_run && GameCanvas.screen == GameCanvas.SCREEN_MAIN_MENU, 10000);
    }

    @Test
    public void job15OnlineRowOpensTheServersList() throws Exception {
        ScoreServer server = new ScoreServer(0, "BBB:200", "AAA:300");
        File jad = File.createTempFile("online", ".jad");
        jad.deleteOnExit();
        String attributes = new String(Files.readAllBytes(new File("src/main/jad/game.jad").toPath()), "UTF-8");
        Files.write(jad.toPath(), (attributes + "URL_HS_ONLINE: 1\nURL_ECAP_GMG: http://127.0.0.1:" + server.port() + "/\n").getBytes("UTF-8"));
        Game.start(jad.getPath());
        Game.waitFor(() -> GameCanvas.screen == GameCanvas.SCREEN_SOUND_QUESTION, 10000);
        Game.press(Game.SOFT_RIGHT, Game.FIRE);
        Game.waitFor(() -> GameCanvas.screen == GameCanvas.SCREEN_MAIN_MENU, 10000);
        Game.frames(60);
        // online before sound, the server row after help: no row is left empty
        assertEquals(9, TextTable.mainMenuRows.length);
        for (int[] row : TextTable.mainMenuRows) {
            assertTrue(row.length > 0);
        }
        Game.press(Game.RIGHT, Game.RIGHT, Game.RIGHT);
        openAndReturn(new String[]{"AAA 300", "BBB 200"});
        // the upload call, which no screen makes yet, sends the last name and score first
        MainMIDlet.instance.changeCanvas_TOP(true, MainMIDlet.act_UpLoad);
        Game.frames(2);
        openAndReturn(new String[]{"AAA 300", "BBB 200", "--- 0"});
        server.stop();
        Game.press(Game.RIGHT, Game.RIGHT, Game.RIGHT);
        openAndReturn(new String[]{"NO SERVER"});
    }
}
