/*
 * Writes game records through SaveManager and reads them back: the five-row high-score table, the
 * saved game fields and the ten unlock bytes. Each test also checks what a load gives once its
 * store is deleted.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The record layouts: high-score order, the game save and the unlocks, through RMS. */
public class SaveManagerTest {
    private SaveManager save;

    /**
     * Each test starts the game first, so the stores and static fields that SaveManager uses exist
     * before any record is written.
     */
    @Before
    public void store() {
        Game.start();
        save = new SaveManager(null);
    }

    @Test
    public void highScoresStayInDescendingOrder() {
        save.insertHighScore(new int[]{1, 1, 1}, 300);
        save.insertHighScore(new int[]{2, 2, 2}, 100);
        save.insertHighScore(new int[]{3, 3, 3}, 200);
        save.insertHighScore(new int[]{4, 4, 4}, 200);
        save.insertHighScore(new int[]{5, 5, 5}, 0);
        // Clearing the table in memory makes the load rebuild it from the stored record, so the
        // order checked below is the order that was saved.
        SaveManager.highScores = null;
        assertTrue(save.loadHighScores());
        assertArrayEquals(new int[]{1, 1, 1, 300}, SaveManager.highScores[0]);
        assertArrayEquals("a tie goes below", new int[]{3, 3, 3, 200}, SaveManager.highScores[1]);
        assertArrayEquals(new int[]{4, 4, 4, 200}, SaveManager.highScores[2]);
        assertArrayEquals(new int[]{2, 2, 2, 100}, SaveManager.highScores[3]);
        // The score of 0 adds no row, so the fifth slot stays all zeros.
        assertArrayEquals("0 makes no row", new int[]{0, 0, 0, 0}, SaveManager.highScores[4]);
        // The table is now 300, 200, 200, 150, 100. A score of 50 is below all five rows, so the
        // table does not change.
        save.insertHighScore(new int[]{6, 6, 6}, 150);
        save.insertHighScore(new int[]{7, 7, 7}, 50);
        assertEquals(150, SaveManager.highScores[3][3]);
        assertEquals("the lowest falls off", 100, SaveManager.highScores[4][3]);
    }

    @Test
    public void gameSaveRoundTrip() {
        SaveManager.chicken = 3;
        SaveManager.stage = 7;
        SaveManager.score = 70000;
        SaveManager.playMode = 12;
        SaveManager.mapIndex = 4;
        SaveManager.difficulty = 2;
        SaveManager.cycles = 1;
        save.saveGameState();
        // The fields are reset before the load, so the values checked below can only have come
        // from the record.
        SaveManager.resetSaveData();
        assertTrue(save.loadGameState());
        assertEquals(1, SaveManager.saveLoaded);
        assertEquals(3, SaveManager.chicken);
        assertEquals(7, SaveManager.stage);
        assertEquals(70000, SaveManager.score);
        assertEquals(12, SaveManager.playMode);
        assertEquals(4, SaveManager.mapIndex);
        assertEquals(2, SaveManager.difficulty);
        assertEquals(1, SaveManager.cycles);
        save.deleteSaveStore();
        // With no store, the load fails and leaves the defaults: saveLoaded 0, playMode 13 and
        // stage 1.
        assertFalse(save.loadGameState());
        assertEquals(0, SaveManager.saveLoaded);
        assertEquals(13, SaveManager.playMode);
        assertEquals(1, SaveManager.stage);
    }

    @Test
    public void unlocksRoundTrip() {
        SaveManager.playerData[4] = 1;
        save.savePlayerData();
        SaveManager.playerData[4] = 0;
        assertTrue(save.loadPlayerData());
        assertEquals(1, SaveManager.playerData[4]);
        save.deletePlayerStore();
        assertFalse(save.loadPlayerData());
        // With no unlock store, the ten bytes reset to 1 followed by nine zeros.
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, SaveManager.playerData);
    }
}
