/*
 * Plays through the game's jobs on the one canvas Game.start launches, pressing keys and waiting
 * on GameCanvas.screen for each change of screen. JUnit runs the tests by name, t01 to t13, not in
 * source order. Each test builds on what earlier ones left: the sound setting, the cheat's
 * unlocks, the saved campaign and the high-score table. Helpers move the menu cursor, quit a
 * round, continue or start a campaign, and play until the enemy catches a thrown chicken.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Default.MainMIDlet;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test a job of shared/jobs.md, on one running game, in the order a player meets them: each
 * leaves the game on the main menu for the next.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    private static GameCanvas game;

    @BeforeClass
    public static void start() {
        // Returns the running canvas if another test class in this JVM already started it.
        game = Game.start();
    }

    /** Moves the main menu's cursor to row and selects it. */
    private static void menuRow(int row) {
        Game.waitFor(() -> GameCanvas.screen == GameCanvas.SCREEN_MAIN_MENU, 10000);
        // Steps one row at a time toward row; the rows wrap, but this takes the direct way.
        while (game.cursor != row) {
            Game.press(game.cursor < row ? Game.RIGHT : Game.LEFT);
        }
        Game.press(Game.FIRE);
    }

    private static void await(int screen) {
        // Fails after 15 seconds naming the current screen, or at once if a frame threw and the
        // screen became 99.
        Game.waitFor(() -> GameCanvas.screen == screen, 15000);
    }

    /** Through the pause list's last row and its question back to the main menu. */
    private static void quitRound() {
        Game.press(Game.SOFT_LEFT);
        await(GameCanvas.SCREEN_PAUSE);
        // UP from the first row wraps to the last, the quit row.
        Game.press(Game.UP, Game.FIRE);
        await(GameCanvas.SCREEN_MAIN_MENU_QUESTION);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_MAIN_MENU);
    }

    /** Saved game, continued from the main menu: its round opens. */
    private static void continueGame() {
        menuRow(0);
        await(GameCanvas.SCREEN_CAMPAIGN_MENU);
        Game.press(Game.DOWN, Game.FIRE);
        // The save decides which kind of round opens, so either one is accepted.
        Game.waitFor(() -> GameCanvas.screen == GameCanvas.SCREEN_BATTLE || GameCanvas.screen == GameCanvas.SCREEN_PLAY, 15000);
    }

    /** A new campaign from the main menu, past the overwrite question, up to its first battle. */
    private static void newBattleRound() {
        // Read before the menu is left. With a save, the campaign menu and the overwrite question
        // come first; without one, the roster opens at once.
        boolean saved = SaveManager.saveLoaded == 1;
        menuRow(0);
        if (saved) {
            await(GameCanvas.SCREEN_CAMPAIGN_MENU);
            Game.press(Game.FIRE);
            await(GameCanvas.SCREEN_NEW_GAME_QUESTION);
            Game.press(Game.FIRE);
        }
        await(GameCanvas.SCREEN_ROSTER);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_DIFFICULTY);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_POSING);
        Game.frames(25);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_BATTLE);
    }

    /** In a play round: grabs walkers and throws them ahead of the enemy until it catches one. */
    private static void scoreInPlayRound() {
        int start = GameCanvas.score;
        // At most 1500 passes, each waiting at least one frame.
        for (int i = 0; i < 1500 && GameCanvas.score == start; i++) {
            // On the retry screen, Fire retries and the pass ends.
            if (GameCanvas.screen == GameCanvas.SCREEN_RETRY) {
                Game.press(Game.FIRE);
                continue;
            }
            Actor player = GameCanvas.playerController.actor;
            Actor enemy = GameCanvas.enemyController.actor;
            // In state 0 the player grabs: Fire is pressed when a current enemy lane actor is in
            // state 9 within 16 pixels.
            if (player.state == 0) {
                for (int j = 0; j < GameCanvas.enemyLanes.length; j++) {
                    Actor lane = GameCanvas.enemyLanes[j][game.enemyLaneIndex[j]].actor;
                    if (lane.state == 9 && Math.abs(lane.x - player.x) < 16) {
                        Game.press(Game.FIRE);
                    }
                }
            } else if (player.state == 9) {
                // Thrown straight up, a chicken of kind 0, 1 or 2 falls through the enemy's reach
                // about 20, 13 or 15 frames after the press; the enemy walks 4 pixels a frame.
                int kind = 0;
                // The lane in state 10 names the kind held; kind stays 0 if none is.
                for (int j = 0; j < GameCanvas.enemyLanes.length; j++) {
                    if (GameCanvas.enemyLanes[j][game.enemyLaneIndex[j]].actor.state == 10) {
                        kind = game.enemyLaneIndex[j];
                    }
                }
                // Each lead is the enemy's 4 pixels a frame times the fall time, a little rounded
                // up: 20 × 4 = 80 gives 82, 13 × 4 = 52, and 15 × 4 = 60 gives 62.
                int lead = new int[]{82, 52, 62}[kind];
                // The aim lies lead pixels to the enemy's left when flip is set, and to its right
                // otherwise.
                int aim = enemy.x + (enemy.flip ? -lead : lead);
                // First walk, a step at a time, to within 12 pixels of the centre, 120. Then wait
                // until the aim is within 6 pixels of the player, and throw.
                if (Math.abs(player.x - 120) > 12) {
                    int key = player.x > 120 ? Game.LEFT : Game.RIGHT;
                    Game.step(key);
                } else if (Math.abs(aim - player.x) > 6) {
                    Game.frames(1);
                } else {
                    Game.press(Game.FIRE);
                }
            }
            // One frame each pass, so the loop keeps pace with the game.
            Game.frames(1);
        }
        assertTrue("the enemy caught a thrown chicken", GameCanvas.score > start);
    }

    @Test
    public void t01_job01StartSplashSoundQuestionTitle() {
        // The splash image must already be loaded while the logo screen shows.
        Game.waitFor(() -> GameCanvas.screen == GameCanvas.SCREEN_LOGO && ImageStore.splashImage != null, 5000);
        await(GameCanvas.SCREEN_SOUND_QUESTION);
        // The left soft key turns sound on; screen 30 follows, and Fire leaves it for the main
        // menu.
        Game.press(Game.SOFT_LEFT);
        assertTrue(SoundPlayer.soundOn);
        assertEquals(30, GameCanvas.screen);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_MAIN_MENU);
        // Expects a fresh record store: only the first animal is unlocked and no game is saved.
        assertEquals(1, SaveManager.playerData[0]);
        assertEquals(0, SaveManager.playerData[1]);
        assertEquals(0, SaveManager.saveLoaded);
    }

    @Test
    public void t02_job02MainMenuRows() {
        Game.frames(60);
        assertEquals(7, TextTable.mainMenuRows.length);
        // The seven rows wrap: from 1, two LEFT presses go to 0 and then 6, and RIGHT from 6 comes
        // back to 0.
        Game.press(Game.RIGHT);
        assertEquals(1, game.cursor);
        Game.press(Game.LEFT, Game.LEFT);
        assertEquals(6, game.cursor);
        Game.press(Game.RIGHT);
        assertEquals(0, game.cursor);
    }

    @Test
    public void t03_job13CheatKeysOnTheMainMenu() {
        // LEFT then RIGHT leaves the cursor on row 0. The characters '1', '3', '7' and '9' are
        // then pressed as plain key codes.
        Game.press(Game.LEFT, Game.RIGHT);
        Game.press('1', '3', '7');
        assertFalse(GameConfig.cheatActive);
        Game.press('9');
        assertTrue(GameConfig.cheatActive);
        // With the cheat on, '7' loads no saved game and '9' sets every playerData byte to 1.
        Game.press('7');
        assertEquals(0, SaveManager.saveLoaded);
        Game.press('9');
        for (int i = 0; i < SaveManager.playerData.length; i++) {
            assertEquals(1, SaveManager.playerData[i]);
        }
        // in a round '3' jumps to its won end, '1' to the player falling
        newBattleRound();
        Game.press('3');
        await(GameCanvas.SCREEN_ROUND_WON);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_PLAY);
        Game.press('1');
        await(GameCanvas.SCREEN_RETRY);
        // From the retry screen, the right soft key asks whether to go to the main menu.
        Game.press(Game.SOFT_RIGHT);
        await(GameCanvas.SCREEN_MAIN_MENU_QUESTION);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_MAIN_MENU);
    }

    @Test
    public void t13_job14TouchCornersAreSoftKeys() {
        // Named t13, this test runs last. (230, 310) lies in the right 35-pixel corner that
        // drawTouchHint outlines and returns to the menu. (10, 310) in the left corner reopens
        // high scores, the row the cursor is still on.
        menuRow(2);
        await(GameCanvas.SCREEN_HIGH_SCORES);
        // Each touch is held across two frames so a tick sees it.
        game.pointerPressed(230, 310);
        Game.frames(2);
        game.pointerReleased(230, 310);
        await(GameCanvas.SCREEN_MAIN_MENU);
        game.pointerPressed(10, 310);
        Game.frames(2);
        game.pointerReleased(10, 310);
        await(GameCanvas.SCREEN_HIGH_SCORES);
        Game.press(Game.SOFT_RIGHT);
        await(GameCanvas.SCREEN_MAIN_MENU);
    }

    @Test
    public void t04_job03Campaign() throws Exception {
        // a fresh roster: the cheat above unlocked every animal
        for (int i = 1; i < SaveManager.playerData.length; i++) {
            // Every animal but the first is locked again, undoing t03's cheat.
            SaveManager.playerData[i] = 0;
        }
        menuRow(0);
        await(GameCanvas.SCREEN_CAMPAIGN_MENU);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_NEW_GAME_QUESTION);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_ROSTER);
        // RIGHT passes over locked animals, so the choice stays on 0.
        Game.press(Game.RIGHT);
        assertEquals("locked animals are skipped", 0, GameCanvas.chicken);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_DIFFICULTY);
        Game.press(Game.DOWN);
        assertEquals(1, GameCanvas.difficulty);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_POSING);
        Game.frames(25);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_BATTLE);
        // The first battle is stage 1, as the player's own animal is passed over as an opponent.
        assertEquals("the player's own animal is no opponent", 1, GameCanvas.stage);
        Game.press('3');
        await(GameCanvas.SCREEN_ROUND_WON);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_PLAY);
        assertEquals(1, GameCanvas.stage);
        // A won battle leads to a play round of the same stage; winning that one moves on to stage
        // 2's posing screen.
        Game.press('3');
        await(GameCanvas.SCREEN_ROUND_WON);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_POSING);
        assertEquals(2, GameCanvas.stage);
        Game.frames(25);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_BATTLE);
        // '7' leads to a notice and then a dialog, where chicken reads 1.
        Game.press('7');
        await(GameCanvas.SCREEN_NOTICE);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_DIALOG);
        assertEquals(1, GameCanvas.chicken);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_MAIN_MENU);
        // The player record keeps a byte per animal: byte 1 is now set, and byte 2 is still clear.
        RecordStore store = RecordStore.openRecordStore("player", false);
        assertEquals("the unlock is stored", 1, store.getRecord(1)[1]);
        assertEquals(0, store.getRecord(1)[2]);
        store.closeRecordStore();
    }

    @Test
    public void t05_job12SaveAndContinue() throws Exception {
        continueGame();
        assertEquals(GameCanvas.SCREEN_BATTLE, GameCanvas.screen);
        Game.press('3');
        await(GameCanvas.SCREEN_ROUND_WON);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_PLAY);
        // Once the play round is open, the save holds the animal in byte 0, the stage in byte 1
        // and the screen in byte 6.
        RecordStore store = RecordStore.openRecordStore("gamesave", false);
        byte[] save = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(GameCanvas.chicken, save[0]);
        assertEquals(GameCanvas.stage, save[1]);
        assertEquals(GameCanvas.SCREEN_PLAY, save[6]);
        int stage = GameCanvas.stage;
        quitRound();
        continueGame();
        // Continuing again opens the saved play round at the same stage.
        assertEquals(GameCanvas.SCREEN_PLAY, GameCanvas.screen);
        assertEquals(stage, GameCanvas.stage);
        quitRound();
    }

    @Test
    public void t06_job04BattleRound() {
        // A new campaign, through the overwrite question; t07 continues this one.
        newBattleRound();
        int x = GameCanvas.playerController.actor.x;
        game.keyPressed(Game.LEFT);
        Game.frames(3);
        game.keyReleased(Game.LEFT);
        assertTrue("left moves the player", GameCanvas.playerController.actor.x < x);
        int time = GameCanvas.timeLeft;
        int score = GameCanvas.score;
        boolean caught = false;
        // Chases coins for up to 1500 passes, until a chicken has landed on the player's head and
        // the score has risen.
        for (int i = 0; i < 1500 && !(caught && GameCanvas.score > score); i++) {
            if (GameCanvas.screen == GameCanvas.SCREEN_RETRY || GameCanvas.screen == GameCanvas.SCREEN_ROUND_WON) {
                // fallen over (retry) or the time is up (next round): a fresh battle round
                Game.press(Game.FIRE);
                // After the time runs out, Fire leads on to a play round, so the test quits it and
                // starts a new battle.
                if (GameCanvas.screen != GameCanvas.SCREEN_BATTLE) {
                    quitRound();
                    newBattleRound();
                }
                continue;
            }
            caught |= ActorController.countActiveLanes() > 0;
            Actor player = GameCanvas.playerController.actor;
            int target = -999;
            for (int j = 0; j < game.coinActors.length; j++) {
                // Coins at x -999 or in state 2 are skipped; the last one left becomes the target.
                if (game.coinActors[j].x != -999 && game.coinActors[j].state != 2) {
                    target = game.coinActors[j].x;
                }
            }
            // Within 8 pixels, the player waits a frame for the coin.
            if (target != -999 && Math.abs(target - player.x) > 8) {
                int key = target < player.x ? Game.LEFT : Game.RIGHT;
                Game.step(key);
            } else {
                Game.frames(1);
            }
            if (GameCanvas.timeLeft < time) {
                // -1 marks that the clock went down at least once.
                time = -1;
            }
        }
        assertTrue("a chicken landed on the player's head", caught);
        assertTrue("a coin scored", GameCanvas.score > score);
        assertEquals("the clock ran", -1, time);
        Game.press('1');
        await(GameCanvas.SCREEN_RETRY);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_BATTLE);
        // After a fall, the retried round's score is expected to equal savedScore.
        assertEquals("a retry starts from the round's score", GameCanvas.savedScore, GameCanvas.score);
        quitRound();
    }

    @Test
    public void t07_job05PlayRound() {
        continueGame();
        // t06's new campaign may open in its battle; winning that reaches the play round.
        if (GameCanvas.screen == GameCanvas.SCREEN_BATTLE) {
            Game.press('3');
            await(GameCanvas.SCREEN_ROUND_WON);
            Game.press(Game.FIRE);
            await(GameCanvas.SCREEN_PLAY);
        }
        int time = GameCanvas.timeLeft;
        scoreInPlayRound();
        // The clock ran down while the round was played.
        assertTrue(GameCanvas.timeLeft < time);
        quitRound();
    }

    @Test
    public void t08_job11Pause() {
        continueGame();
        // Remembers which kind of round opened, since every resume must come back to it.
        int playMode = GameCanvas.screen;
        Game.press(Game.SOFT_LEFT);
        await(GameCanvas.SCREEN_PAUSE);
        Game.press(Game.SOFT_RIGHT);
        await(playMode);
        // Hiding the canvas pauses the round at once, with no key pressed.
        game.hideNotify();
        assertEquals("a hidden canvas pauses the round", GameCanvas.SCREEN_PAUSE, GameCanvas.screen);
        game.showNotify();
        Game.press(Game.FIRE);
        await(playMode);
        Game.frames(30);
        Game.press(Game.SOFT_LEFT);
        boolean sound = SoundPlayer.soundOn;
        // Two DOWNs reach the sound row. Fire toggles sound, and a second Fire, with the cursor
        // unmoved, toggles it back.
        Game.press(Game.DOWN, Game.DOWN, Game.FIRE);
        assertNotEquals(sound, SoundPlayer.soundOn);
        Game.press(Game.FIRE);
        assertEquals(sound, SoundPlayer.soundOn);
        // One more DOWN reaches help; the right soft key returns to the pause list.
        Game.press(Game.DOWN, Game.FIRE);
        await(GameCanvas.SCREEN_HELP);
        Game.press(Game.SOFT_RIGHT);
        await(GameCanvas.SCREEN_PAUSE);
        // 20 frames pass while paused. The next row down restarts the round with its full time,
        // which is more than was left.
        Game.frames(20);
        int time = GameCanvas.timeLeft;
        Game.press(Game.DOWN, Game.FIRE);
        await(playMode);
        assertTrue("restart sets the round's full time", GameCanvas.timeLeft > time);
        quitRound();
    }

    @Test
    public void t09_job06Survival() {
        // Survival: the roster leads to map select, where DOWN picks map 1, then to the game-mode
        // screen and a play round on that map.
        menuRow(1);
        await(GameCanvas.SCREEN_ROSTER);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_MAP_SELECT);
        Game.press(Game.DOWN);
        assertEquals(1, GameCanvas.mapIndex);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_GAME_MODE);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_PLAY);
        assertEquals(1, GameCanvas.mapIndex);
        int stage = GameCanvas.stage;
        Actor enemy = GameCanvas.enemyController.actor;
        scoreInPlayRound();
        // the enemy that catches too many walks off, and the next one comes in
        Game.press('3');
        // The wait needs a new stage and a non-null enemyController, whose actor must differ from
        // the first.
        Game.waitFor(() -> GameCanvas.stage != stage && GameCanvas.enemyController != null, 15000);
        assertNotEquals(enemy, GameCanvas.enemyController.actor);
        // The score before '1' ends the run, and it must reach the table.
        int score = GameCanvas.score;
        Game.press('1');
        await(GameCanvas.SCREEN_SCORE);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_NAME_ENTRY);
        // DOWN raises a letter by one and RIGHT moves to the next letter. The first letter goes 0
        // to 1, UP wraps the second from 0 to 26, and two DOWNs make the third 2.
        Game.press(Game.DOWN, Game.RIGHT, Game.UP, Game.RIGHT, Game.DOWN, Game.DOWN);
        Game.press(Game.FIRE);
        await(GameCanvas.SCREEN_HIGH_SCORES);
        // Row 0 holds the three letter codes, then the score.
        assertEquals(1, SaveManager.highScores[0][0]);
        assertEquals(26, SaveManager.highScores[0][1]);
        assertEquals(2, SaveManager.highScores[0][2]);
        assertEquals(score, SaveManager.highScores[0][3]);
        Game.press(Game.SOFT_RIGHT);
        await(GameCanvas.SCREEN_MAIN_MENU);
    }

    @Test
    public void t10_job07HighScores() throws Exception {
        int[] best = SaveManager.highScores[0].clone();
        // Cleared, so the high-score screen must read the rows back from the record store.
        SaveManager.highScores = null;
        menuRow(2);
        await(GameCanvas.SCREEN_HIGH_SCORES);
        assertEquals("the rows come from the record store", best[3], SaveManager.highScores[0][3]);
        assertEquals(5, SaveManager.highScores.length);
        // Five rows; only t09's run scored, so row 1 is empty.
        assertEquals(0, SaveManager.highScores[1][3]);
        Game.press(Game.SOFT_RIGHT);
        await(GameCanvas.SCREEN_MAIN_MENU);
    }

    @Test
    public void t11_job08Sound() {
        menuRow(3);
        // menuRow's own Fire already turned t01's sound off; the next Fire turns it on again.
        assertFalse(SoundPlayer.soundOn);
        Game.press(Game.FIRE);
        assertTrue(SoundPlayer.soundOn);
        int volume = SoundPlayer.volume;
        // DOWN and UP step the volume by 20; from the default 60, neither step reaches a limit.
        Game.press(Game.DOWN);
        assertEquals(volume - 20, SoundPlayer.volume);
        Game.press(Game.UP);
        assertEquals(volume, SoundPlayer.volume);
    }

    @Test
    public void t12_job09HelpAndAbout() throws Exception {
        // pagedText is private, so the test reads it by reflection.
        java.lang.reflect.Field text = GameCanvas.class.getDeclaredField("pagedText");
        text.setAccessible(true);
        menuRow(4);
        await(GameCanvas.SCREEN_HELP);
        PagedText help = (PagedText) text.get(game);
        assertTrue(help.pageCount > 1);
        Game.press(Game.DOWN);
        assertEquals(1, help.currentPage);
        // Paging stops at 0: a second UP stays on page 0.
        Game.press(Game.UP, Game.UP);
        assertEquals(0, help.currentPage);
        Game.press(Game.SOFT_RIGHT);
        await(GameCanvas.SCREEN_MAIN_MENU);
        menuRow(5);
        await(GameCanvas.SCREEN_ABOUT);
        // About gets a PagedText of its own, which also pages with DOWN.
        assertNotEquals(help, text.get(game));
        Game.press(Game.DOWN);
        assertEquals(1, ((PagedText) text.get(game)).currentPage);
        Game.press(Game.SOFT_RIGHT);
        await(GameCanvas.SCREEN_MAIN_MENU);
    }
}
