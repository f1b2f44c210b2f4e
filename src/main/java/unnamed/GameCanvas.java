/*
 * Runs a full-screen MIDP game on one Canvas. run() loops on its own thread, calling tickScreen
 * and a synchronous repaint every frameDelay milliseconds, and both paint and handleScreen
 * dispatch on the static screen byte. keyPressed and keyReleased record edge states in keyState
 * and keyPending; the active screen's handler reads them, and updateKeys then ages them. setScreen
 * is the one switch that stops sound, clears keys, frees round objects and, for slow targets,
 * shows loading screen 98 while advanceLoadingBar counts to ten. Play rounds (12) and battle
 * rounds (13) share static controllers, lane arrays, score and clock, and round ends assign screen
 * directly so those objects stay alive.
 */
package unnamed;

import Default.MainMIDlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Set by the constructor; used for exiting, reading JAD properties and switching to and from
     * the online score view.
     */
    public static MainMIDlet midlet;
    /**
     * Assigned at the start of every paint call, so the static draw helpers and ScoreFloat.draw
     * can reach the current Graphics without a parameter.
     */
    public static Graphics graphics;
    /**
     * Created lazily by openSave, openLoad or the main menu's extra keys. The title screen's
     * openLoad creates it before the main menu can be reached, and later calls such as saveGame
     * and handleNotice rely on that.
     */
    private SaveManager saveManager = null;
    /**
     * Milliseconds per frame; also the unit elapsedSeconds converts from.
     */
    public static int frameDelay = 90;
    /**
     * Incremented once per loop in run() and wrapped below 1999999. It drives blinking, bobbing
     * arrows, spawn intervals and, through elapsedSeconds, the round clock; round starts and
     * overlay closing reset it to 0.
     */
    public static int frameCount = 0;
    /**
     * Copy of frameCount taken when the pause screen opens and written back on resume, so the
     * one-second boundaries seen by secondPassed continue from where the round stopped.
     */
    public static int savedFrame = 0;
    /**
     * Round clock in seconds, decremented in updatePlayRound and updateBattleRound.
     */
    public static int timeLeft = 0;
    /**
     * Steps of the loading bar, from 0 when screen 98 is entered up to 10; paintLoading shows
     * loadProgress tenths of the bar image, so 4 shows 40 percent.
     */
    public byte loadProgress = 0;
    /**
     * Built on the first switch to the main menu. Earlier screens run without it, which is why
     * most callers test it for null.
     */
    public SoundPlayer sound = null;
    /**
     * Track indexes into trackNames, trackInfo and trackLoop. applyMusic passes them to
     * SoundPlayer.play with -1 for background tracks, while one-shot cues such as SOUND_LOSE pass
     * 1.
     */
    public static byte SOUND_YELLOW = 0;
    public static byte SOUND_BLUE = 1;
    public static byte SOUND_RED = 2;
    public static byte SOUND_SPLASH = 3;
    public static byte SOUND_WIN = 4;
    public static byte SOUND_LOSE = 5;
    public static byte SOUND_WIN_END = 6;
    public static byte SOUND_ON = 7;
    /**
     * Resource paths in the same order as the SOUND_ constants, so each constant indexes its own
     * file.
     */
    public String[] trackNames = {"/Yellow_BG.mid", //0
        "/Blue_BG.mid", //1
        "/Red_BG.mid", //2
        "/Splash.mid", //3
        "/win.mid", //4
        "/lose.mid", //5
        "/winendgame.mid", //6
        "/sound_on.mid" //7
    };
    /**
     * One row per track, its first column holding the track's own index; the table is handed to
     * SoundPlayer as it stands.
     */
    public int trackInfo[][] = {
        {SOUND_YELLOW, 0, 0},
        {SOUND_BLUE, 0, 0},
        {SOUND_RED, 0, 0},
        {SOUND_SPLASH, 0, 0},
        {SOUND_WIN, 0, 0},
        {SOUND_LOSE, 0, 0},
        {SOUND_WIN_END, 0, 0},
        {SOUND_ON, 0, 0},};
    /**
     * One flag per track in trackNames order; only the last entry, the sound-on cue, is false.
     */
    public boolean[] trackLoop = {
        true,
        true,
        true,
        true,
        true,
        true,
        true,
        false
    };
    public static byte MODE_NONE = 0;
    public static byte MODE_FIRST = 1;
    public static byte MODE_SECOND = 2;
    public static byte MODE_THIRD = 3;
    /**
     * Toggled by paintTitleScreen to blink the prompt: blinkTimer counts paints, and the prompt
     * flips on the ninth paint and on every eighth after that.
     */
    private boolean blinkHidden;
    private int blinkTimer;
    /**
     * Values of screen, also passed to setScreen. SCREEN_PLAY and SCREEN_BATTLE double as playMode
     * values, which is why setScreen(playMode) starts the round of that type. Screens 30 (title
     * prompt), 98 (loading) and 99 (error report) are written as literals.
     */
    public static final byte SCREEN_LOGO = 0,
            SCREEN_SOUND_QUESTION = 1,
            SCREEN_MAIN_MENU = 2,
            SCREEN_HELP = 3,
            SCREEN_ABOUT = 4,
            SCREEN_CAMPAIGN_MENU = 5,
            SCREEN_NEW_GAME_QUESTION = 6,
            SCREEN_ROSTER = 7,
            SCREEN_DIFFICULTY = 8,
            SCREEN_MAP_SELECT = 9,
            SCREEN_GAME_MODE = 10,
            SCREEN_POSING = 11,
            SCREEN_PLAY = 12,
            SCREEN_BATTLE = 13,
            SCREEN_RETRY = 14,
            SCREEN_ROUND_WON = 15,
            SCREEN_NOTICE = 16,
            SCREEN_DIALOG = 17,
            SCREEN_PAUSE = 18,
            SCREEN_MAIN_MENU_QUESTION = 19,
            SCREEN_EXIT_QUESTION = 20,
            SCREEN_ONLINE_QUESTION = 21,
            SCREEN_SCORE = 23,
            SCREEN_NAME_ENTRY = 25,
            SCREEN_HIGH_SCORES = 26;
    // indices into keyState / keyPending
    private static final int KEY_UP = 0,
            KEY_DOWN = 1,
            KEY_LEFT = 2,
            KEY_RIGHT = 3,
            KEY_SELECT = 4,
            KEY_FOOTER_RIGHT = 5,
            KEY_FOOTER_LEFT = 6,
            KEY_BONUS = 7,
            KEY_ATTACK_1 = 8,
            KEY_ATTACK_2 = 9,
            KEY_ATTACK_3 = 10,
            KEY_ATTACK_4 = 11,
            KEY_CLEAR = 12,
            KEY_BACK = 13;
    /**
     * Index of the player's character into animalNames, playerData, animalStats and chickenPos; it
     * is also the frame uiActors show for the player's portrait.
     */
    public static byte chicken = 0;
    /**
     * Index of the current opponent into the same tables. skipStage and resetLaneState keep it
     * from equalling chicken, and the round's time is read from GameConfig.stageTimes by this
     * index.
     */
    public static byte stage = 0;
    /**
     * Round score, raised by catches and pickups. savedScore holds its value from the start of the
     * current round, so retry and restart can put it back.
     */
    public static int score = 0;
    public static int savedScore = 0;
    /**
     * Which round type is running, SCREEN_PLAY or SCREEN_BATTLE. It keeps its value while the
     * pause, retry, round-won and score screens are drawn over the round, and those screens branch
     * on it.
     */
    public static byte playMode;
    /**
     * Map shown behind rounds. It picks the fill color through GameConfig.mapOrder, the map
     * resource "map" + (mapIndex + 1), and round music track mapIndex % 3.
     */
    public static byte mapIndex = 0;
    /**
     * Row of difficultyRows and of GameConfig.chanceTable. Score awards are multiplied by
     * difficulty + 1, and drop, bounce and steering chances grow with it.
     */
    public static byte difficulty = 0;
    /**
     * Set by the main menu: 0 by its first row and by loadGame, 2 by its second row. Switches on
     * it have no case for other values.
     */
    public static byte variant = 0;
    public static byte screen = 0;//current screen
    /**
     * Counts how often stage has wrapped back to 0 in resetLaneState. In variant 2 each round's
     * time shifts by cycles * cycleWeight: shorter play rounds, longer battle rounds. With cycles
     * 3 and cycleWeight 2 that is 6 seconds.
     */
    public static byte cycles = 0;
    public static byte cycleWeight = 2;
    /**
     * Overlay flags by variant and mode: variant 0 is the campaign and variant 2 survival.
     */
    public static boolean overlayCampaignPlay = false;
    public static boolean overlayCampaignBattle = false;
    public static boolean overlaySurvivalPlay = false;
    public static boolean overlaySurvivalBattle = false;
    /**
     * Round screen remembered when the pause screen opens, from hideNotify or the in-round left
     * soft key; resuming assigns it straight back to screen.
     */
    public byte returnScreen = 0;
    /**
     * Screen to go back to from the question, help and about screens; setScreen records it for
     * question and high-score screens. The value SCREEN_HIGH_SCORES also marks high scores reached
     * from name entry.
     */
    public static byte backScreen = 0;
    /**
     * Shared row index for every list screen. setScreen clears it only for pause and main menu, so
     * other screens start from whatever value the previous one left.
     */
    public byte cursor;
    /**
     * Main menu row remembered when a row is chosen; restored the next time the main menu loads,
     * then cleared.
     */
    public byte savedCursor = 0;
    /**
     * Loaded by paintLogo on the first paint and kept for the whole run.
     */
    public static BitmapFont textFont;
    /**
     * Loaded on demand by loadSmallFont and dropped by releaseActors and when an overlay closes.
     */
    public static BitmapFont smallFont;
    /**
     * Read as playerLanes[i][playerLaneIndex[i]]: slot i holds one Lane per kind and
     * playerLaneIndex picks the active one, x -999 marking an empty slot. In play rounds
     * updatePlayStack hangs this stack on enemyController; in battle rounds updateBattleStack
     * hangs it on playerController.
     */
    public static Lane[][] playerLanes = null;
    public static byte[] playerLaneIndex = null;
    /**
     * Built fresh by initPlayer and initEnemy at each round start; releaseActors clears them on
     * most screen switches.
     */
    public static ActorController playerController = null;
    public static ActorController enemyController = null;
    /**
     * Lane.laneCount columns of three Lanes, one per kind, with enemyLaneIndex picking the active
     * kind of each column. An active actor with x -1 is idle, and a column is free only when all
     * three kinds have x -1.
     */
    public static Lane[][] enemyLanes = null;
    /**
     * Four coin actors, built only for battle rounds; x -999 marks a hidden coin.
     */
    public Actor[] coinActors = null;
    /**
     * The single pickup actor, hidden while x is -999. itemCount counts battle drops of it: a
     * state 1 drop adds one, a state 0 drop sets it straight to 4, and no battle item drops once
     * it reaches 4.
     */
    public Actor itemActor = null;
    public byte itemCount;
    /**
     * Created once by initScoreFloat and reused across rounds; x -999 means nothing is floating.
     */
    private ScoreFloat scoreFloat;
    public byte[] enemyLaneIndex = null;
    public Actor[] uiActors;
    /**
     * Screen position of each roster entry, filled by initRoster; paintRoster draws the icons and
     * the cursor there.
     */
    public short[][] chickenPos = null;
    /**
     * Map actor drawn over the background fill; loadMap places it at y 320.
     */
    public static Actor mapActor;
    /**
     * True until the main menu has loaded once; only that first load sets up the falling title.
     */
    public boolean firstRun = true;
    /**
     * Two Lanes whose actors jump up from the bottom of the main menu; x -999 hides one.
     */
    public Lane[] fairyLanes;
    /**
     * Title position, velocity and phase for updateIntro; phase 0 falls, 3 rests, 1 rises and 2
     * sinks.
     */
    private int introY;
    private int introVel;
    private int introPhase;
    /**
     * Set when the falling title first bounces. Until then paintMainMenu draws only the title and
     * handleMainMenu ignores keys.
     */
    private boolean introReady = false;
    /**
     * Which optional main menu rows buildMenu added; paintMainMenu, drawPowerBar, handleMainMenu
     * and handlePause use them to find the sound row and to map visible rows to actions.
     */
    private boolean hasOnlineItem = false;
    private boolean hasSoundItem = false;
    private boolean hasServerItem = false;
    /**
     * Set when the enemy's state 2 animation ends on the last stage; the next updatePlayRound then
     * calls startBonus instead of goWin.
     */
    private boolean bonusPending = false;
    /**
     * Roster entry unlocked by the last unlockNextChicken, or -1 when every entry was already
     * unlocked.
     */
    private byte unlockedChicken = -1;
    /**
     * Time of the last accepted key press outside rounds; presses within 50 milliseconds of it are
     * ignored.
     */
    public static long lastKeyTime = 0L;
    /**
     * While false, keyPressed and keyReleased drop every event.
     */
    public static boolean keysEnabled = true;
    /**
     * Ticks since the last accepted press, counted by updateKeys and cleared by resetKeys.
     */
    public static int heldFrames;
    public static int lastKey = -1;
    /**
     * Per logical key: 1 pressed since the last tick, 2 held, -1 released since the last tick, 0
     * up. isKeyPressed accepts only 1, isKeyDown accepts 1 or 2.
     */
    public static byte[] keyState = new byte[14];
    /**
     * An edge that arrived while the key still showed the opposite one, kept here so updateKeys
     * applies it a tick later and neither edge is lost.
     */
    public static byte[] keyPending = new byte[14];
    private Thread thread;
    /**
     * Glyph sheet for drawChars: cells of 14 by 14 pixels, ten to a row.
     */
    private static Image wordImage = null;
    /**
     * The online score screen's background, loaded while that screen is open.
     */
    public static Image topRes = null;
    /**
     * The rows the score server sent, or one line telling why there are none; null until fetched.
     */
    private static String[] topRows = null;
    /**
     * Set while the canvas is hidden; applyMusic plays nothing while it is true.
     */
    public static boolean paused = false;
    /**
     * Set to 2 when the main menu opens the download view; handleOnlineQuestion chooses download
     * for 2 and upload otherwise.
     */
    private byte menuTarget = 0;
    /**
     * Pixels the two posing portraits move per frame.
     */
    private byte slideStep = 16;
    /**
     * Posing slide state: -1 before set-up, 0 sliding in, 1 holding while slideTimer counts down,
     * 2 done, when warImage shows and keys are read.
     */
    private short slideState = -1;
    private byte slideTimer;
    /**
     * Three letter codes from 0 to 26 for the high-score name; 0 is a blank, and at least one
     * nonzero letter is needed to confirm.
     */
    private int[] nameLetters = {0, 0, 0};
    /**
     * Lets one enemy throw animation spawn lanes only once; updateEnemyTiming sets it when a throw
     * starts and clears it after spawning.
     */
    private boolean canSpawn = true;
    /**
     * Text shown on the help and about screens; rebuilt each time one of them is opened.
     */
    private PagedText pagedText;
    /**
     * True until buildMenu has run once from paintLogo.
     */
    public boolean needsInit = true;
    /**
     * Printed when the game loop catches an exception.
     */
    public int debugLevel = 10;
    /**
     * True while the enemy in state 5 is outside x 0 to 240; in variant 2 the next paint then
     * brings in the next opponent.
     */
    private boolean enemyOffScreen = false;

    /**
     * Draws glyph codes from wordImage, one 14-pixel cell each. Code c uses column (c - 1) % 10
     * and row (c - 1) / 10, so 23 takes column 2, row 2, from source offset 28, 28. Code 0 draws
     * nothing but still advances x. The clip is left on the last glyph, which is why callers reset
     * it before larger drawing.
     */
    public static void drawChars(Graphics graphics, int x, int y, int[] texts) {
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != 0) {
                int dy = (texts[i] - 1) / 10;
                int dx = (texts[i] - 1) % 10;
                int sx = dx * 14;
                int sy = dy * 14;
                // Clipping to one cell and drawing the whole sheet shifted by the cell's offset
                // shows only that glyph.
                graphics.setClip(x, y, 14, 14);
                graphics.drawImage(wordImage, x - sx, y - sy, Graphics.LEFT | Graphics.TOP);
            }
            x += 14;
        }
    }

    /**
     * Loads the glyph sheet; if that fails the stack trace is printed and the canvas is still
     * built.
     */
    public GameCanvas(MainMIDlet owner) {
        try {
            midlet = owner;
            setFullScreenMode(true);
            wordImage = Image.createImage("/word/wordbig.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts run() on a new thread; each call starts another loop.
     */
    public final void startThread() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Called when the canvas is hidden. Sound pauses and keys clear so no press stays stuck, and a
     * running round moves to the pause screen, remembering itself in returnScreen. A round whose
     * text overlay is open stays where it is, since the overlay already stops round updates.
     */
    public final void hideNotify() {
        paused = true;
        resetKeys();
        if (sound != null) {
            sound.pauseAll();
        }
        switch (screen) {
            case SCREEN_PLAY:
            case SCREEN_BATTLE:
                if ((overlayCampaignPlay && variant == 0 && playMode == SCREEN_PLAY) || (overlayCampaignBattle && variant == 0 && playMode == SCREEN_BATTLE) || (overlaySurvivalPlay && variant == 2 && playMode == SCREEN_PLAY)) {
                } else if (overlaySurvivalBattle && variant == 2 && playMode == SCREEN_BATTLE) {
                } else {
                    returnScreen = screen;
                    setScreen(SCREEN_PAUSE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when the canvas shows again. Sound paused by hideNotify resumes except on the logo,
     * pause, question and loading screens and on high scores reached from name entry.
     */
    public final void showNotify() {
        paused = false;
        switch (screen) {
            case SCREEN_LOGO:
            case SCREEN_PAUSE:
            case SCREEN_MAIN_MENU_QUESTION:
            case SCREEN_EXIT_QUESTION:
            case SCREEN_ONLINE_QUESTION:
            case 98:
                return;
            case SCREEN_HIGH_SCORES:
                if (backScreen == SCREEN_HIGH_SCORES) {
                    return;
                }
                break;
            default:
                break;
        }
        if (sound != null) {
            sound.resumeAll();
        }
    }

    /**
     * Routes to the online score view while midlet.isTop_run is set, otherwise to the painter for
     * screen. When Draw.mode is 1 the touch hint is drawn over whatever was painted. Exceptions
     * are printed and dropped, so one bad frame does not end painting.
     */
    public final void paint(Graphics graphics) {
        GameCanvas.graphics = graphics;
        try {
            if (midlet.isTop_run) {
                paintTop();
                return;
            }
            switch (screen) {
                case SCREEN_LOGO:
                    paintLogo();
                    break;

                case SCREEN_SOUND_QUESTION:
                    paintSoundQuestion();
                    break;

                case SCREEN_MAIN_MENU:
                    paintMainMenu();
                    break;

                case SCREEN_HELP:
                    // Help and about paint the same way; they differ only in the PagedText built
                    // before switching to them.
                    graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    pagedText.paint(graphics);
                    Draw.drawMenu(graphics, null, null, TextTable.softKeyLabels[1], -1);
                    break;

                case SCREEN_ABOUT:
                    graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    pagedText.paint(graphics);
                    Draw.drawMenu(graphics, null, null, TextTable.softKeyLabels[1], -1);
                    break;

                case SCREEN_CAMPAIGN_MENU:
                    paintCampaignMenu();
                    break;

                case SCREEN_NEW_GAME_QUESTION:
                    paintNewGameQuestion();
                    break;

                case SCREEN_ROSTER:
                    paintRoster();
                    break;

                case SCREEN_DIFFICULTY:
                    paintDifficulty();
                    break;

                case SCREEN_MAP_SELECT:
                    paintMapSelect();
                    break;

                case SCREEN_GAME_MODE:
                    paintModeSelect();
                    break;

                case SCREEN_POSING:
                    paintSlide();
                    break;

                case SCREEN_PLAY:
                    paintPlayRound();
                    break;

                case SCREEN_BATTLE:
                    paintBattleRound();
                    break;

                case SCREEN_RETRY:
                    paintRetry();
                    break;

                case SCREEN_ROUND_WON:
                    paintRoundWon();
                    break;

                case SCREEN_NOTICE:
                    paintNotice();
                    break;

                case SCREEN_DIALOG:
                    paintDialog();
                    break;

                case SCREEN_PAUSE:
                    paintPause();
                    break;

                case SCREEN_MAIN_MENU_QUESTION:
                    paintMainMenuQuestion();
                    break;

                case SCREEN_EXIT_QUESTION:
                    paintExitQuestion();
                    break;

                case SCREEN_SCORE:
                    paintScore();
                    break;

                case SCREEN_NAME_ENTRY:
                    paintNameEntry();
                    break;

                case SCREEN_HIGH_SCORES:
                    paintHighScores();
                    break;

                case 30:
                    paintTitleScreen(graphics);
                    break;

                case 98:
                    paintLoading(graphics);
                    break;

                case 99:
                    paintError();
                    break;

                default:
                    break;
            }
            switch (Draw.mode) {
                case 1:
                    Draw.drawTouchHint(graphics);
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void paintMainMenuQuestion() {
        clearScreen();
        Draw.drawMenu(graphics, TextTable.mainMenuQuestion, TextTable.yesIds, TextTable.noIds, -1);
    }

    /**
     * Yes goes through setScreen, which frees the round. No assigns backScreen straight to screen,
     * so the screen left behind keeps its objects, then restarts its music.
     */
    private void handleMainMenuQuestion() {
        if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            setScreen(SCREEN_MAIN_MENU);
        } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            stopMusic();
            screen = backScreen;
            applyMusic();
        }
    }

    /**
     * Confirm opens the online score view in download mode when the main menu asked for it
     * (menuTarget 2) and in upload mode otherwise; No returns directly to backScreen.
     */
    private void handleOnlineQuestion() {
        if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            switch (menuTarget) {
                case 2:
                    midlet.changeCanvas_TOP(true, MainMIDlet.act_DownLoad);
                    break;

                default:
                    midlet.changeCanvas_TOP(true, MainMIDlet.act_UpLoad);
                    break;
            }
        } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            stopMusic();
            screen = backScreen;
        }
    }

    private static void paintExitQuestion() {
        clearScreen();
        Draw.drawMenu(graphics, TextTable.exitQuestion, TextTable.yesIds, TextTable.noIds, -1);
    }

    private void handleExitQuestion() {
        if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            // Ends the loop; run() then shuts down once.
            MainMIDlet.running = false;
        } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            stopMusic();
            // Music restarts only when going back to the main menu; other screens stay silent.
            screen = backScreen;
            switch (screen) {
                case SCREEN_MAIN_MENU:
                    applyMusic();
                    break;

                default:
                    break;
            }
        }
    }

    private void paintCampaignMenu() {
        graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        Draw.drawList(graphics, frameCount, cursor, TextTable.campaignRows, true, 0);
        Draw.drawMenu(graphics, null, TextTable.softKeyLabels[0], TextTable.softKeyLabels[1], -1);
    }

    /**
     * Row 0 asks before starting a new campaign; row 1 resumes the saved one through loadGame.
     */
    private void handleCampaignMenu() {
        scrollCursor(TextTable.campaignRows.length);
        if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            switch (cursor) {
                case 0:
                    setScreen(SCREEN_NEW_GAME_QUESTION);
                    break;

                case 1:
                    loadGame();
                    break;

                default:
                    break;
            }
        } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            setScreen(SCREEN_MAIN_MENU);
        }
    }

    private static void paintNewGameQuestion() {
        graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        Draw.drawMenu(graphics, TextTable.newGameQuestion, TextTable.yesIds, TextTable.noIds, -1);
    }

    /**
     * openSave writes the current state and then resets the save data, in that order, before the
     * roster opens for a new campaign.
     */
    private void handleNewGameQuestion() {
        if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            openSave();
            setScreen(SCREEN_ROSTER);
        } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            setScreen(SCREEN_MAIN_MENU);
        }
    }

    /**
     * The panel is the portrait image plus 16 pixels on each side, centered in 240 × 320. The text
     * sits 33 pixels above the panel top (two glyph rows of 14 plus 5). unlockedChicken -1 means
     * nothing was unlocked.
     */
    private void paintNotice() {
        graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        int w = ImageStore.backImages[0].getWidth() + 32;
        int h = ImageStore.backImages[0].getHeight() + 32;
        int x = (240 - w) / 2;
        int y = (320 - h) / 2;
        Draw.drawPanel(graphics, x, y, w, h, true);
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageStore.backImages[0], (240 - ImageStore.backImages[0].getWidth()) / 2, (320 - ImageStore.backImages[0].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        // uiActors comes from initRoster, which setScreen runs for the notice screen; its state is
        // the chicken's frame.
        uiActors[0].setState(chicken);
        uiActors[0].x = 120;
        uiActors[0].y = (320 - ImageStore.backImages[0].getHeight()) / 2 + ScreenLayout.passThrough(14);
        uiActors[0].paint(graphics);
        uiActors[0].advanceFrame();
        int sy = 160 - h / 2 - 28 - 5;
        int sx = 120 - TextTable.noticeIds.length * 14 / 2;
        drawChars(graphics, sx, sy, TextTable.noticeIds);
        if (unlockedChicken == -1) {
            Draw.drawMenu(graphics, null, TextTable.levelIds, null, -1);
        } else {
            Draw.drawMenu(graphics, null, TextTable.rankIds, null, -1);
        }
    }

    private void handleNotice() {
        if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            // cycles is cleared before saving; the other saved fields were copied by startBonus
            // through saveGame.
            cycles = 0;
            saveManager.saveGameState();
            if (unlockedChicken == -1) {
                setScreen(SCREEN_MAIN_MENU);
            } else {
                chicken = unlockedChicken;
                // Set directly rather than through setScreen, so the images and actors loaded for
                // the notice screen remain available to paintDialog.
                screen = SCREEN_DIALOG;
            }
        }
    }

    /**
     * Same panel as paintNotice, with two text rows from roundTexts 3 and 4 instead of the notice
     * row.
     */
    private void paintDialog() {
        graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        int w = ImageStore.backImages[0].getWidth() + 32;
        int h = ImageStore.backImages[0].getHeight() + 32;
        int x = (240 - w) / 2;
        int y = (320 - h) / 2;
        Draw.drawPanel(graphics, x, y, w, h, true);
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageStore.backImages[0], (240 - ImageStore.backImages[0].getWidth()) / 2, (320 - ImageStore.backImages[0].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        uiActors[0].setState(chicken);
        uiActors[0].x = 120;
        uiActors[0].y = (320 - ImageStore.backImages[0].getHeight()) / 2 + ScreenLayout.passThrough(14);
        uiActors[0].paint(graphics);
        uiActors[0].advanceFrame();
        int cy = 160 - h / 2 - 28 - 5;
        // Both rows start at the x that centers the first row, so a longer second row extends
        // further right.
        int sx = 120 - TextTable.roundTexts[3].length * 14 / 2;
        int sy = cy;
        drawChars(graphics, sx, sy, TextTable.roundTexts[3]);
        sy = cy + 14;
        drawChars(graphics, sx, sy, TextTable.roundTexts[4]);
        Draw.drawMenu(graphics, null, TextTable.levelIds, null, -1);
    }

    private void handleDialog() {
        if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            setScreen(SCREEN_MAIN_MENU);
        }
    }

    /**
     * Runs from paintSlide, so the slide advances once per paint. In state 0 the portraits close
     * in by slideStep: from x -80 at 16 pixels a frame the left one passes 32 on the eighth frame,
     * at 48, with the right one then at 192. State 1 counts slideTimer from 8 down past 0, nine
     * frames, before state 2.
     */
    private void updateSlide() {
        // y is recomputed on every call, so both portraits share one line whatever set-up left
        // there.
        uiActors[0].y = 160 - ImageStore.backImages[0].getHeight() / 2 + 12;
        uiActors[1].y = uiActors[0].y;
        switch (slideState) {
            case 0:
                uiActors[0].x += slideStep;
                uiActors[1].x -= slideStep;
                if (uiActors[0].x > 32) {
                    slideTimer = 8;
                    slideState = 1;
                }
                break;
            case 1:
                slideTimer--;
                if (slideTimer < 0) {
                    slideState = 2;
                }
                break;
            default:
                break;
        }
    }

    private void paintSlide() {
        updateSlide();
        graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        Draw.drawBand(graphics, -8, (320 - ImageStore.backImages[0].getHeight()) / 2 - 16, 256, ImageStore.backImages[0].getHeight() + 32);
        // Flashes red on even slideTimer values during the hold; slideTimer starts at -1, so
        // nothing flashes while the portraits slide in.
        if ((slideTimer > 0) && (slideTimer % 2 == 0)) {
            Draw.fillRect(graphics, 0, 0, 500, 500, 0xFF0000);
        }
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageStore.backImages[0], uiActors[0].x, 160, Graphics.HCENTER | Graphics.VCENTER);
        uiActors[0].paint(graphics);
        uiActors[0].advanceFrame();
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageStore.backImages[0], uiActors[1].x, 160, Graphics.HCENTER | Graphics.VCENTER);
        uiActors[1].paint(graphics);
        uiActors[1].advanceFrame();
        graphics.setClip(0, 0, 500, 500);
        // warImage appears only in state 2, when handleAfterSlide starts reading keys.
        if ((slideState == 0) || (slideState == 1)) {
        } else {
            graphics.drawImage(ImageStore.warImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        }
        Draw.drawMenu(graphics, null, TextTable.softKeyLabels[0], TextTable.softKeyLabels[1], -1);
    }

    /**
     * Keys are ignored until the slide reaches state 2. Confirm starts the battle round and then
     * saves, so the saved stage is the one skipStage settled on inside setScreen.
     */
    private void handleAfterSlide() {
        if (slideState == 2) {
            if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
                setScreen(SCREEN_BATTLE);
                saveGame();
            } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
                setScreen(SCREEN_MAIN_MENU_QUESTION);
            }
        }
    }

    /**
     * updateAll keeps the round animating under the message without running the clock, spawns or
     * input.
     */
    private void paintRoundWon() {
        switch (playMode) {
            case SCREEN_PLAY:
                updateAll();
                paintPlayRound();
                break;

            case SCREEN_BATTLE:
                updateAll();
                paintBattleRound();
                break;

            default:
                break;
        }
        int sx = (240 - TextTable.roundTexts[0].length * 14) / 2;
        drawChars(graphics, sx, 146, TextTable.roundTexts[0]);
        Draw.drawMenu(graphics, null, TextTable.cursorIds, TextTable.softKeyLabels[1], -1);
    }

    /**
     * A won battle leads to a play round on the same stage; a won play round advances stage
     * through resetLaneState and shows the posing slide before the next battle. The campaign thus
     * cycles posing, battle, play.
     */
    private void handleRoundWon() {
        if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            switch (playMode) {
                case SCREEN_PLAY:
                    resetLaneState();
                    setScreen(SCREEN_POSING);
                    break;

                case SCREEN_BATTLE:
                    setScreen(SCREEN_PLAY);
                    saveGame();
                    break;

                default:
                    break;
            }
        } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            setScreen(SCREEN_MAIN_MENU_QUESTION);
        }
    }

    /**
     * Same round animation as paintRoundWon, with the score under its label at y 163. With a score
     * of 0 only the right soft key label is drawn, matching handleScore, which ignores confirm
     * then.
     */
    private void paintScore() {
        switch (playMode) {
            case SCREEN_PLAY:
                updateAll();
                paintPlayRound();
                break;

            case SCREEN_BATTLE:
                updateAll();
                paintBattleRound();
                break;

            default:
                break;
        }
        String str = "" + score;
        if (score == 0) {
            drawChars(graphics, 120 - TextTable.scoreIds.length * 14 / 2, 146, TextTable.scoreIds);
            textFont.drawText(graphics, str, 120, 163, Graphics.TOP | Graphics.HCENTER);
            Draw.drawMenu(graphics, null, null, TextTable.levelIds, -1);
        } else {
            drawChars(graphics, 120 - TextTable.scoreIds.length * 14 / 2, 146, TextTable.scoreIds);
            textFont.drawText(graphics, str, 120, 163, Graphics.TOP | Graphics.HCENTER);
            Draw.drawMenu(graphics, null, TextTable.rankIds, TextTable.levelIds, -1);
        }
    }

    /**
     * A nonzero score opens name entry with blank letters. The screen is set directly so the
     * round's objects stay, and cursor is still 0 from goLose, so entry starts at the first
     * letter.
     */
    private void handleScore() {
        if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            if (score == 0) {
            } else {
                nameLetters[0] = 0;
                nameLetters[1] = 0;
                nameLetters[2] = 0;
                screen = SCREEN_NAME_ENTRY;
            }
        } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            setScreen(SCREEN_MAIN_MENU_QUESTION);
        }
    }

    /**
     * Letters sit at x 60, 120 and 180 and the underline at (cursor + 1) * 60, so cursor 2 puts it
     * under the third letter. The underline shows on two frames of every three.
     */
    private void paintNameEntry() {
        clearScreen();
        drawChars(graphics, 120 - TextTable.rewardIds.length * 14 / 2, 144, TextTable.rewardIds);
        textFont.drawText(graphics, "" + GameConfig.letterFor(nameLetters[0]), 60, 176, Graphics.TOP | Graphics.HCENTER);
        textFont.drawText(graphics, "" + GameConfig.letterFor(nameLetters[1]), 120, 176, Graphics.TOP | Graphics.HCENTER);
        textFont.drawText(graphics, "" + GameConfig.letterFor(nameLetters[2]), 180, 176, Graphics.TOP | Graphics.HCENTER);
        if (frameCount % 3 < 2) {
            textFont.drawText(graphics, "_", (cursor + 1) * 240 / 4, 192, Graphics.TOP | Graphics.HCENTER);
        }
        // The confirm label appears only once a letter is nonzero, the same test handleNameEntry
        // applies.
        if (nameLetters[0] == 0 && nameLetters[1] == 0 && nameLetters[2] == 0) {
        } else {
            Draw.drawMenu(graphics, null, TextTable.rankIds, null, -1);
        }
        Draw.drawMenu(graphics, null, null, TextTable.softKeyLabels[1], -1);
    }

    /**
     * Left and right move the cursor round the three letters with wrap-around. Up and down cycle
     * the letter through 0 to 26: up from 0 gives 26, down from 26 gives 0.
     */
    private void handleNameEntry() {
        if (isKeyPressed(KEY_LEFT)) {
            cursor = (byte) ((cursor + (nameLetters.length - 1)) % nameLetters.length);
        } else if (isKeyPressed(KEY_RIGHT)) {
            cursor = (byte) ((cursor + 1) % nameLetters.length);
        } else if (isKeyPressed(KEY_UP)) {
            nameLetters[cursor]--;
            if (nameLetters[cursor] < 0) {
                nameLetters[cursor] = 26;
            }
        } else if (isKeyPressed(KEY_DOWN)) {
            nameLetters[cursor] = (nameLetters[cursor] + 1) % 27;
        } else if ((isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT))
                && (nameLetters[0] != 0 || nameLetters[1] != 0 || nameLetters[2] != 0)) {
            // backScreen = SCREEN_HIGH_SCORES marks the high-score screen as reached from name
            // entry. That changes its soft key and stops showNotify from resuming music.
            saveManager.insertHighScore(nameLetters, score);
            cursor = 0;
            backScreen = SCREEN_HIGH_SCORES;
            screen = SCREEN_HIGH_SCORES;
        } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            setScreen(SCREEN_MAIN_MENU_QUESTION);
        }
    }

    /**
     * Title at y 48, then one row per high-score entry every 32 pixels, so entry 0 at 80 and entry
     * 2 at 144. An entry with three zero letters is drawn as dashes; a single zero letter shows as
     * a space.
     */
    private void paintHighScores() {
        clearScreen();
        int cy = 48;
        drawChars(graphics, 120 - TextTable.mainMenuRows[2].length * 14 / 2, cy, TextTable.mainMenuRows[2]);
        String left, right;
        for (int i = 0; i < SaveManager.highScores.length; i++) {
            if (SaveManager.highScores[i][0] == 0 && SaveManager.highScores[i][1] == 0 && SaveManager.highScores[i][2] == 0) {
                left = "---";
                right = "-";
            } else {
                left = (SaveManager.highScores[i][0] == 0 ? " " : "" + GameConfig.letterFor(
                        SaveManager.highScores[i][0])) + (SaveManager.highScores[i][1] == 0
                                ? " "
                                : "" + GameConfig.letterFor(
                                SaveManager.highScores[i][1])) + (SaveManager.highScores[i][2] == 0 ? " " : "" + GameConfig.letterFor(
                                SaveManager.highScores[i][2]));
                right = "" + SaveManager.highScores[i][3];
            }
            textFont.drawText(graphics, left, 60, cy + 32 * (i + 1), Graphics.TOP | Graphics.LEFT);
            textFont.drawText(graphics, right, 160, cy + 32 * (i + 1), Graphics.TOP | Graphics.LEFT);
        }
        // The right soft key label depends on how the screen was reached: from the main menu, or
        // from name entry, which backScreen SCREEN_HIGH_SCORES marks.
        switch (backScreen) {
            case SCREEN_MAIN_MENU:
                Draw.drawMenu(graphics, null, null, TextTable.softKeyLabels[1], -1);
                break;

            case SCREEN_HIGH_SCORES:
                if ((TextTable.onlineRows.length != 1) && (MainMIDlet.isCanUpLoad)) {
                    Draw.drawMenu(graphics, null, null, TextTable.levelIds, -1);
                } else {
                    Draw.drawMenu(graphics, null, null, TextTable.levelIds, -1);
                }
                break;

            default:
                Draw.drawMenu(graphics, null, null, TextTable.softKeyLabels[1], -1);
                break;
        }
    }

    /**
     * The right soft key returns to the main menu through setScreen. Keys are cleared on every
     * tick here, so no key ever reaches the held state on this screen.
     */
    private void handleHighScores() {
        if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            switch (backScreen) {
                case SCREEN_MAIN_MENU:
                    setScreen(SCREEN_MAIN_MENU);
                    break;

                default:
                    setScreen(SCREEN_MAIN_MENU);
                    break;
            }
        }
        resetKeys();
    }

    /**
     * Retry screen. Variant 0 keeps the round animating under a panel with its own glyph codes.
     * Variant 2 clears the screen and shows onlineRows only when it has more than one entry and
     * uploading is allowed.
     */
    private void paintRetry() {
        // Only variant 0 draws the round underneath; variant 2 clears the screen first.
        if (variant == 0) {
            switch (playMode) {
                case SCREEN_PLAY:
                    updateAll();
                    paintPlayRound();
                    break;

                case SCREEN_BATTLE:
                    updateAll();
                    paintBattleRound();
                    break;

                default:
                    break;
            }
        }
        int[][] menu_tpmode_continue = {{69, 70, 68, 29, 30, 13, 31, 91, 78}};
        switch (variant) {
            case 0:
                Draw.drawMenu(graphics, menu_tpmode_continue, TextTable.yesIds, TextTable.noIds, -1);
                break;

            case 2:
                clearScreen();
                if ((TextTable.onlineRows.length != 1) && (MainMIDlet.isCanUpLoad)) {
                    Draw.drawList(graphics, frameCount, cursor, TextTable.onlineRows, false, 0);
                    Draw.drawMenu(graphics, null, null, TextTable.noIds, -1);
                } else {
                    Draw.drawMenu(graphics, menu_tpmode_continue, TextTable.yesIds, TextTable.noIds, -1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * goLose sends variant 2 to the score screen rather than here, so only variant 0 reacts. Retry
     * puts back savedScore and restarts the same round type through setScreen, which reloads
     * everything for it.
     */
    private void handleRetry() {
        switch (variant) {
            case 0:
                if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
                    score = savedScore;
                    switch (playMode) {
                        case SCREEN_PLAY:
                            setScreen(SCREEN_PLAY);
                            break;

                        case SCREEN_BATTLE:
                            setScreen(SCREEN_BATTLE);
                            break;

                        default:
                            break;
                    }
                } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
                    setScreen(SCREEN_MAIN_MENU_QUESTION);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Draw order sets the layering: background, enemy, airborne lanes (x not -1), items, player,
     * the player's stack, then the HUD on top.
     */
    private void paintBattleRound() {
        // In variant 2 the enemy walking off sets enemyOffScreen; the next paint brings in the
        // next opponent before drawing, and the player returns to state 0.
        if (enemyOffScreen && variant == 2) {
            resetForRound();
            playerController.actor.setState(0);
        }
        drawBackground();
        enemyController.actor.paint(graphics);
        for (int i = 0; i < enemyLanes.length; i++) {
            if (enemyLanes[i][enemyLaneIndex[i]].actor.x != -1) {
                enemyLanes[i][enemyLaneIndex[i]].actor.paint(graphics);
            }
        }
        drawItems();
        drawPlayer();
        updateBattleStack();
        drawBattleHud();
        drawHud();
    }

    /**
     * Lanes in state 10 are left out by drawEnemies and drawn by drawEnemiesTop after the player,
     * so a lane the player carries shows in front of it.
     */
    private void paintPlayRound() {
        if (enemyOffScreen && variant == 2) {
            resetForRound();
            playerController.actor.setState(0);
        }
        drawBackground();
        drawItems();
        enemyController.actor.paint(graphics);
        updatePlayStack();
        drawEnemies();
        playerController.actor.paint(graphics);
        drawEnemiesTop();
        drawPlayHud();
        drawHud();
    }

    /**
     * While the text overlay for the current variant and mode is open, only the overlay text is
     * drawn, in the small font. Otherwise a bobbing arrow is drawn at the bottom left, except on
     * the retry, round-won, pause and score screens.
     */
    private static void drawHud() {
        if ((overlayCampaignPlay && variant == 0 && playMode == SCREEN_PLAY) || (overlayCampaignBattle && variant == 0 && playMode == SCREEN_BATTLE) || (overlaySurvivalPlay && variant == 2 && playMode == SCREEN_PLAY) || (overlaySurvivalBattle && variant == 2 && playMode == SCREEN_BATTLE)) {
            loadSmallFont();
            TextPager.paint(graphics, smallFont, screen);
            return;
        }
        if (screen != SCREEN_RETRY && screen != SCREEN_ROUND_WON && screen != SCREEN_PAUSE && screen != SCREEN_SCORE) {
            Draw.drawArrow(graphics, Draw.iconLeft(2, 2, 19), 304 + frameCount % 2, (byte) 1, 1, 20);
        }
    }

    /**
     * Time shows while above 0, and at 10 or less only on two frames of every four. Labels are
     * glyphs at y 8 and 26, numbers in textFont at y 4 and 22. The score float ticks here, so it
     * moves only while this HUD is drawn.
     */
    private void drawPlayHud() {
        String ac = " : " + score;
        if (timeLeft > 0 && ((timeLeft > 10) || (timeLeft <= 10 && frameCount % 4 < 2))) {
            drawChars(graphics, 4, 8, TextTable.timeIds);
            textFont.drawText(graphics, " : " + timeLeft, 4 + TextTable.timeIds.length * 14, 4, Graphics.TOP | Graphics.LEFT);
        }
        drawChars(graphics, 4, 26, TextTable.scoreIds);
        textFont.drawText(graphics, ac, 4 + TextTable.scoreIds.length * 14, 22, Graphics.TOP | Graphics.LEFT);
        if (scoreFloat.x != -999) {
            scoreFloat.tick();
            scoreFloat.draw();
        }
    }

    /**
     * Draws every active lane except those in state 10, which drawEnemiesTop draws later.
     */
    private void drawEnemies() {
        for (int i = 0; i < enemyLanes.length; i++) {
            if (enemyLanes[i][enemyLaneIndex[i]].actor.x != -1) {
                switch (enemyLanes[i][enemyLaneIndex[i]].actor.state) {
                    case 10:
                        break;

                    default:
                        enemyLanes[i][enemyLaneIndex[i]].actor.paint(graphics);
                        break;
                }
            }
        }
    }

    private void drawEnemiesTop() {
        for (int i = 0; i < enemyLanes.length; i++) {
            if (enemyLanes[i][enemyLaneIndex[i]].actor.x != -1) {
                switch (enemyLanes[i][enemyLaneIndex[i]].actor.state) {
                    case 10:
                        enemyLanes[i][enemyLaneIndex[i]].actor.paint(graphics);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * In play rounds the player sprite is flipped in states 0 and 7 and unflipped in all others.
     * States 5, 6 and 11 clear the cooldown, so the sprite stops blinking in them.
     */
    private static void drawPlayer() {
        switch (playMode) {
            case SCREEN_PLAY:
                switch (playerController.actor.state) {
                    case 0:
                    case 7:
                        playerController.actor.flip = true;
                        break;

                    default:
                        playerController.actor.flip = false;
                        break;
                }
                break;

            default:
                break;
        }
        switch (playerController.actor.state) {
            case 5:
            case 6:
            case 11:
                playerController.cooldown = 0;
                break;

            default:
                break;
        }

        // blink while the cooldown is running
        if (playerController.cooldown <= 0 || frameCount % 3 != 0) {
            playerController.actor.paint(graphics);
        }
    }

    /**
     * Fills with the map's color from GameConfig.colors, indexed through mapOrder, then draws the
     * map actor over it.
     */
    private static void drawBackground() {
        Draw.fillRect(graphics, 0, 0, 500, 500, GameConfig.colors[GameConfig.mapOrder[mapIndex]]);
        mapActor.paint(graphics);
    }

    /**
     * Uses the logo image when one is loaded; otherwise it draws the round background, which needs
     * mapActor.
     */
    private static void clearScreen() {
        graphics.setClip(0, 0, 500, 500);
        if (ImageStore.logoImage != null) {
            graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            return;
        }
        drawBackground();
    }

    /**
     * Updates and draws the play round's stack in one pass from paint. States 13 and 14 loop an
     * animation, and a slot whose state 15 animation ends is removed; removal can empty the slot,
     * hence the second x -999 check. Slot 0 sits at enemyController's offset point and each later
     * slot at the previous slot's offset point.
     */
    private static void updatePlayStack() {
        ActorController ctrl = enemyController;

        for (int i = 0; i < playerLanes.length; i++) {
            Lane lane = playerLanes[i][playerLaneIndex[i]];
            if (lane.actor.x == -999) {
                continue;
            }
            lane.actor.flip = ctrl.actor.flip;
            switch (lane.actor.state) {
                case 13:
                    lane.actor.advanceFrame();
                    break;

                case 14:
                    if (lane.actor.isFinished()) {
                        lane.actor.setState(13);
                    }
                    break;

                case 15:
                    if (lane.actor.isFinished()) {
                        ActorController.removeLane(i);
                    }
                    break;

                default:
                    break;
            }
            if (lane.actor.x == -999) {
                continue;
            }
            // the first lane follows the controller, the others stack on the previous one
            if (i == 0) {
                lane.actor.x = ctrl.actor.x + ctrl.actor.offsetX();
                lane.actor.y = ctrl.actor.y + ctrl.actor.offsetY();
            } else if (i > 0) {
                lane.actor.x = playerLanes[i - 1][playerLaneIndex[i - 1]].actor.x + playerLanes[i - 1][playerLaneIndex[i - 1]].actor.offsetX();
                lane.actor.y = playerLanes[i - 1][playerLaneIndex[i - 1]].actor.y + playerLanes[i - 1][playerLaneIndex[i - 1]].actor.offsetY();
            }
            lane.actor.paint(graphics);
        }
    }

    /**
     * Battle counterpart of updatePlayStack, hanging the stack on playerController. State 8 turns
     * into 4 when done, and a finished state 12 removes the slot. Every other state follows the
     * player's: player state 3 gives 5, 4 gives 6, anything else 4.
     */
    private static void updateBattleStack() {
        for (int i = 0; i < playerLanes.length; i++) {
            Lane lane = playerLanes[i][playerLaneIndex[i]];
            if (lane.actor.x == -999) {
                continue;
            }
            lane.actor.flip = playerController.actor.flip;
            switch (lane.actor.state) {
                case 8:
                    if (lane.actor.isFinished()) {
                        lane.actor.setState(4);
                    }
                    break;

                case 12:
                    if (lane.actor.isFinished()) {
                        ActorController.removeLane(i);
                    }
                    break;

                default:
                    lane.actor.advanceFrame();
                    switch (playerController.actor.state) {
                        case 3:
                            lane.actor.setState(5);
                            break;

                        case 4:
                            lane.actor.setState(6);
                            break;

                        default:
                            lane.actor.setState(4);
                            break;
                    }
                    break;
            }
            if (lane.actor.x == -999) {
                continue;
            }
            // Slot 0 uses the player's hit point; for later slots this is overwritten by the chain
            // on the previous slot.
            lane.actor.x = playerController.actor.x + playerController.actor.hitX();
            lane.actor.y = playerController.actor.y + playerController.actor.hitY();
            if (i > 0) {
                lane.actor.x = playerLanes[i - 1][playerLaneIndex[i - 1]].actor.x + playerLanes[i - 1][playerLaneIndex[i - 1]].actor.offsetX();
                lane.actor.y = playerLanes[i - 1][playerLaneIndex[i - 1]].actor.y + playerLanes[i - 1][playerLaneIndex[i - 1]].actor.offsetY();
            }
            lane.actor.paint(graphics);
        }
    }

    /**
     * Same as drawPlayHud, except the time never blinks.
     */
    private void drawBattleHud() {
        String ac = " : " + score;
        if (timeLeft > 0) {
            drawChars(graphics, 4, 8, TextTable.timeIds);
            textFont.drawText(graphics, " : " + timeLeft, 4 + TextTable.timeIds.length * 14, 4, Graphics.TOP | Graphics.LEFT);
        }
        drawChars(graphics, 4, 26, TextTable.scoreIds);
        textFont.drawText(graphics, ac, 4 + TextTable.scoreIds.length * 14, 22, Graphics.TOP | Graphics.LEFT);
        if (scoreFloat.x != -999) {
            scoreFloat.tick();
            scoreFloat.draw();
        }
    }

    /**
     * Coins are drawn only outside play rounds, where coinActors can be null.
     */
    private void drawItems() {
        graphics.setClip(0, 0, 500, 500);
        if (itemActor.x != -999) {
            itemActor.paint(graphics);
        }
        if (playMode == SCREEN_PLAY) {
            return;
        }
        for (int i = 0; i < coinActors.length; i++) {
            if (coinActors[i].x != -999) {
                coinActors[i].paint(graphics);
            }
        }
    }

    /**
     * Whole seconds since frameCount was last reset: at 90 ms per frame, frame 45 gives 4050 /
     * 1000 = 4.
     */
    private static int elapsedSeconds() {
        return frameCount * frameDelay / 1000;
    }

    /**
     * True on the frame where the whole-second count changes. At 90 ms frame 12 gives 1 against 0
     * for frame 11, and frame 23 gives 2 against 1, so it fires every 11 or 12 frames. Frame 0
     * compares 0 with -90 / 1000, also 0, so it does not fire.
     */
    private boolean secondPassed() {
        int cur = elapsedSeconds();
        int prev = (frameCount - 1) * frameDelay / 1000;
        if (cur != prev) {
            return true;
        }
        return false;
    }

    /**
     * Nothing updates while the text overlay is open.
     */
    private void updatePlayRound() {
        if ((overlayCampaignPlay && variant == 0) || (overlaySurvivalPlay && variant == 2)) {
            return;
        }
        // The decrement is last in the && chain, so it runs only on a second boundary while the
        // enemy is in neither state 5 nor 2. Hitting exactly 0 costs the round through loseLife
        // and skips the rest of the tick.
        if (secondPassed() && enemyController.actor.state != 5 && enemyController.actor.state != 2 && --timeLeft == 0) {
            loseLife();
            return;
        }
        if (itemActor.x != -999) {
            updateActor(itemActor, 1);
        }
        updateEnemyState();
        updatePlayerState();
        updatePlayLanes();

        // Checked after all updates, so startBonus, which switches screens, runs after the enemy's
        // finished animation set the flag.
        if (bonusPending) {
            startBonus();
        }
    }

    /**
     * Battle round tick, frozen while the overlay is open; player states 5 and 11 stop the clock.
     * At 0 the stack is dropped and the round ends by variant: variant 0 puts the enemy in state 2
     * and leaves the tick early, variant 2 sends the enemy off in state 5 and keeps updating.
     */
    private void updateBattleRound() {
        if ((overlayCampaignBattle && variant == 0) || (overlaySurvivalBattle && variant == 2)) {
            return;
        }
        if (secondPassed() && playerController.actor.state != 5 && playerController.actor.state != 11 && --timeLeft == 0) {
            playerController.cooldown = 0;
            for (int i = 0; i < playerLanes.length; i++) {
                ActorController.removeLane(playMode);
            }
            switch (variant) {
                case 0:
                    playerController.actor.setState(6);
                    enemyController.actor.setState(2);
                    return;

                case 2:
                    releaseEnemies();
                    playerController.actor.setState(6);
                    enemyController.actor.setState(5);
                    break;

                default:
                    break;
            }
        }
        updateEnemies();
        updateEnemyTiming();
        updateItems();
        updatePlayer();
    }

    /**
     * Keeps a finished round moving under the round-won, retry and score screens: items, lanes and
     * the two actors' end animations advance, with no clock, input or spawning. In battle rounds
     * player states 5, 6 and 11 keep throwing the stack.
     */
    private void updateAll() {
        updateItems();
        switch (playMode) {
            case SCREEN_PLAY:
                updatePlayLanes();
                break;

            case SCREEN_BATTLE:
                updateEnemies();
                break;

            default:
                break;
        }

        // Enemy state 2 is polled with isFinished and state 3 advances its frame; other enemy
        // states hold still here.
        switch (enemyController.actor.state) {
            case 2:
                enemyController.actor.isFinished();
                break;

            case 3:
                enemyController.actor.advanceFrame();
                break;

            default:
                break;
        }
        switch (playerController.actor.state) {
            case 5:
                enemyController.actor.setState(3);
                playerController.actor.isFinished();
                break;

            case 6:
                playerController.actor.advanceFrame();
                break;

            default:
                break;
        }
        switch (playMode) {
            case SCREEN_BATTLE:
                switch (playerController.actor.state) {
                    case 5:
                    case 6:
                    case 11:
                        throwStack();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Battle round player tick. The cooldown counts down by one per tick to 0. States 5 and 11
     * throw the stack and end the round through goLose when their animation finishes.
     */
    private void updatePlayer() {
        if (playerController.cooldown > 0) {
            playerController.cooldown--;
        }
        switch (playerController.actor.state) {
            default:
                playerController.actor.advanceFrame();
                break;

            // No break: state 0 falls into case 1 and advances its frame too, after switching to
            // state 1 when any lane is active.
            case 0:
                if (ActorController.countActiveLanes() > 0) {
                    playerController.actor.setState(1);
                }

            case 1:
                playerController.actor.advanceFrame();
                break;

            case 11:
            case 5:
                throwStack();
                if (playerController.actor.isFinished()) {
                    goLose();
                }
                break;

            case 6:
                throwStack();
                playerController.actor.advanceFrame();
                break;
        }
    }

    /**
     * coinActors is null in play rounds, hence the check.
     */
    private void updateItems() {
        if (itemActor.x != -999) {
            updateActor(itemActor, 1);
        }
        if (coinActors == null) {
            return;
        }
        for (int i = 0; i < coinActors.length; i++) {
            if (coinActors[i].x != -999) {
                updateActor(coinActors[i], 0);
            }
        }
    }

    private void clearItems() {
        if (itemActor != null) {
            itemActor.x = -999;
        }
        if (coinActors != null) {
            for (int i = 0; i < coinActors.length; i++) {
                coinActors[i].x = -999;
            }
        }
    }

    /**
     * Advances an item (level 1) or coin (level 0). The collector is enemyController in play
     * rounds and playerController in battle rounds. State 2 is the pickup animation, hidden when
     * done. In other states a finished animation hides the target; otherwise a hit is tested on x
     * only, the collector's box against a 12-pixel strip at target.x - 6, both spanning y 0 to
     * 400.
     */
    private void updateActor(Actor target, int level) {
        ActorController enemy = playMode == SCREEN_PLAY ? enemyController : playerController;
        switch (target.state) {
            case 2:
                if (target.isFinished()) {
                    target.x = -999;
                    return;
                }
                break;

            default:
                if (target.isFinished()) {
                    target.x = -999;
                    return;
                }
                if (Rng.overlaps(enemy.actor.x + enemy.actor.offsetX(), 0, enemy.actor.boxWidth(), 400, target.x - 6, 0, 12, 400)) {
                    // Only battle rounds score pickups: state 0 is worth (level + 1) * 5 *
                    // (difficulty + 1), state 1 (level + 1) * (difficulty + 1). An item in state 0
                    // at difficulty 2 gives 2 * 5 * 3 = 30; a state 1 coin at difficulty 0 gives
                    // 1.
                    if (playMode == SCREEN_BATTLE) {
                        switch (target.state) {
                            case 0:
                                score += (level + 1) * 5 * (difficulty + 1);
                                scoreFloat.show(target.x, target.y - 16, (level + 1) * 5 * (difficulty + 1));
                                break;

                            case 1:
                                score += (level + 1) * 1 * (difficulty + 1);
                                scoreFloat.show(target.x, target.y - 16, (level + 1) * 1 * (difficulty + 1));
                                break;

                            default:
                                break;
                        }
                    }
                    // The item also takes lanes off the stack: state 0 calls removeLane once per
                    // slot, state 1 once.
                    switch (level) {
                        case 1:
                            switch (target.state) {
                                default:
                                    break;
                                case 0:
                                    for (int i = 0; i < playerLanes.length; i++) {
                                        ActorController.removeLane(playMode);
                                    }
                                    break;

                                case 1:
                                    ActorController.removeLane(playMode);
                                    break;
                            }
                            break;

                        default:
                            break;
                    }
                    // State 2 starts the pickup animation, so the target cannot be collected
                    // twice.
                    target.setState(2);
                }
                break;
        }
    }

    /**
     * Battle round lanes. Airborne states 0 to 3 fall with gravity 1 per frame. Below groundY,
     * kind 2 bounces toward the player into state 17 with velX 2 or -2 and velY -6 - 2 *
     * difficulty, -8 at difficulty 1; other kinds go to state 7.
     */
    private void updateEnemies() {
        Lane lane = null;
        for (int i = 0; i < enemyLanes.length; i++) {
            lane = enemyLanes[i][enemyLaneIndex[i]];
            if (lane.actor.x == -1) {
                continue;
            }
            switch (lane.actor.state) {
                case 0:
                case 1:
                case 2:
                case 3:
                    lane.actor.advanceFrame();
                    lane.velY++;
                    lane.actor.x += lane.velX;
                    lane.actor.y += lane.velY;
                    lane.tickLane(320);
                    if (lane.actor.y > ScreenLayout.groundY) {
                        switch (enemyLaneIndex[i]) {
                            case 2:
                                if (playerController.actor.x > lane.actor.x) {
                                    lane.actor.flip = false;
                                    lane.velX = 2;
                                } else {
                                    lane.actor.flip = true;
                                    lane.velX = -2;
                                }
                                lane.velY = (byte) (-6 - difficulty * 2);
                                lane.actor.y = ScreenLayout.groundY;
                                lane.actor.setState(17);
                                break;

                            default:
                                lane.actor.y = ScreenLayout.groundY;
                                lane.actor.setState(7);
                                break;
                        }
                        continue;
                    }
                    boolean hit = false;
                    // While the player is in state 5, 6 or 11 nothing is caught. Otherwise a catch
                    // needs the enemy parked at x 120 outside states 4 and 5, no cooldown, no
                    // stack lane in state 12 and overlapping boxes. tryPlace decides; a true
                    // result costs the round through loseLife, and the lane is released either
                    // way.
                    switch (playerController.actor.state) {
                        case 5:
                        case 6:
                        case 11:
                            continue;

                        default:
                            if (enemyController.actor.state != 5
                                    && enemyController.actor.state != 4
                                    && enemyController.actor.x == 120
                                    && playerController.cooldown == 0
                                    && !ActorController.hasLaneAtState12()
                                    && Rng.overlaps(playerController.actor.x + playerController.actor.offsetX(), playerController.actor.y + playerController.actor.offsetY(), playerController.actor.boxWidth(), playerController.actor.boxHeight(), lane.actor.x + lane.actor.hitX(), lane.actor.y + lane.actor.hitY(), lane.actor.hitWidth(), lane.actor.hitHeight())) {
                                hit = true;
                            }
                            if (hit) {
                                if (playerController.tryPlace(enemyLaneIndex[i], chicken)) {
                                    loseLife();
                                }
                                lane.release();
                            }
                            // continue goes on to the next column, so this case never falls into
                            // case 7.
                            continue;
                    }

                // When state 7 ends, an item or coin drops unless the round has already ended, and
                // the column is freed.
                case 7:
                    if (lane.actor.isFinished()) {
                        if (screen != SCREEN_RETRY && screen != SCREEN_ROUND_WON) {
                            spawnDrop(lane.actor.x, lane.actor.y);
                        }
                        clearEnemyLane(i);
                    }
                    break;

                case 16:
                    if (lane.actor.isFinished()) {
                        clearEnemyLane(i);
                    }
                    break;

                case 17:
                    if (lane.actor.isFinished()) {
                        lane.actor.setState(18);
                    }
                    break;

                // Second flight of a bounced kind 2 lane: it lands into state 7 and can still be
                // caught by the same test as above.
                case 18:
                    lane.actor.advanceFrame();
                    lane.velY++;
                    lane.actor.x += lane.velX;
                    lane.actor.y += lane.velY;
                    if (lane.actor.y > ScreenLayout.groundY) {
                        lane.actor.y = ScreenLayout.groundY;
                        lane.actor.setState(7);
                    }
                    if (enemyController.actor.state != 5
                            && enemyController.actor.state != 4
                            && enemyController.actor.x == 120
                            && playerController.cooldown == 0
                            && !ActorController.hasLaneAtState12()
                            && Rng.overlaps(playerController.actor.x + playerController.actor.offsetX(), playerController.actor.y + playerController.actor.offsetY(), playerController.actor.boxWidth(), playerController.actor.boxHeight(), lane.actor.x + lane.actor.hitX(), lane.actor.y + lane.actor.hitY(), lane.actor.hitWidth(), lane.actor.hitHeight())) {
                        if (playerController.tryPlace(enemyLaneIndex[i], chicken)) {
                            loseLife();
                        }
                        lane.release();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Called on a catch by the enemy. When tryPlace returns true the player's stack is emptied,
     * any carried lane (state 10) is hidden and the round ends by variant.
     */
    private void enemyPlace(int colIndex) {
        if (enemyController.tryPlace(colIndex, stage)) {
            playerController.cooldown = 0;
            for (int i = playerLanes.length - 1; i >= 0; i--) {
                ActorController.removeLane(playMode);
            }
            Lane lane = null;
            for (int i = 0; i < enemyLanes.length; i++) {
                lane = enemyLanes[i][enemyLaneIndex[i]];
                if (lane.actor.state == 10) {
                    lane.actor.x = -1;
                }
            }
            switch (variant) {
                // Variant 0 ends through enemy state 2, whose finish is handled in
                // updateEnemyState. Variant 2 sends the enemy walking off in state 5; leaving the
                // screen sets enemyOffScreen, and the next paint resets the round.
                case 0:
                    playerController.actor.setState(6);
                    enemyController.actor.setState(2);
                    break;

                case 2:
                    releaseEnemies();
                    playerController.actor.setState(6);
                    enemyController.actor.setState(5);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Releases all three kinds of a column, whichever was active.
     */
    private static void clearEnemyLane(int colIndex) {
        enemyLanes[colIndex][0].release();
        enemyLanes[colIndex][1].release();
        enemyLanes[colIndex][2].release();
    }

    /**
     * Play round lanes, thrown up at the enemy by updatePlayerState. Each frame adds velocity,
     * then gravity 1; while higher than the enemy's y minus passThrough(20), kind 0 gets 1 more,
     * kind 1 3 more, kind 2 2 more, so they slow at 2, 4 and 3 a frame.
     */
    private void updatePlayLanes() {
        Lane lane = null;
        for (int i = 0; i < enemyLanes.length; i++) {
            lane = enemyLanes[i][enemyLaneIndex[i]];
            if (lane.actor.x == -1) {
                continue;
            }
            switch (lane.actor.state) {
                case 0:
                case 1:
                case 2:
                case 3:
                    lane.advance();
                    lane.actor.x += lane.velX;
                    lane.actor.y += lane.velY;
                    lane.velY++;
                    if (lane.actor.y < enemyController.actor.y - ScreenLayout.passThrough(20)) {
                        switch (enemyLaneIndex[i]) {
                            case 0:
                                lane.velY++;
                                break;

                            case 1:
                                lane.velY += 3;
                                break;

                            case 2:
                                lane.velY += 2;
                                break;

                            default:
                                break;
                        }
                    }
                    // Falling to enemyLineY puts kind 2 into state 19 and others into 11. Falling
                    // onto the enemy's box is a catch worth (difficulty + 1) * (1 + scoreBonus);
                    // kind 0 at difficulty 1 gives 2 * 3 = 6.
                    if (lane.velY > 0 && lane.actor.y >= ScreenLayout.enemyLineY) {
                        lane.actor.y = ScreenLayout.enemyLineY;
                        if (enemyLaneIndex[i] == 2) {
                            lane.actor.setState(19);
                        } else {
                            lane.actor.setState(11);
                        }
                    } else if (lane.velY > 0 && Rng.overlaps(enemyController.actor.x + enemyController.actor.hitX(), enemyController.actor.y + enemyController.actor.hitY(), enemyController.actor.hitWidth(), enemyController.actor.hitHeight(), lane.actor.x + lane.actor.hitX(), lane.actor.y + lane.actor.hitY(), lane.actor.hitWidth(), lane.actor.hitHeight())) {
                        enemyPlace((int) enemyLaneIndex[i]);
                        scoreFloat.show(enemyController.actor.x, enemyController.actor.y - ScreenLayout.passThrough(48), (difficulty + 1) * (1 + scoreBonus(enemyLaneIndex[i])));
                        score += (difficulty + 1) * (1 + scoreBonus(enemyLaneIndex[i]));
                        clearEnemyLane(i);
                    }
                    break;

                case 7:
                case 16:
                    if (lane.actor.isFinished()) {
                        clearEnemyLane(i);
                    }
                    break;

                case 9:
                    lane.actor.advanceFrame();
                    // Walkers enter at x 240 (see spawnWalker) and move left 3 px per frame.
                    // Past the left edge their column is cleared.
                    lane.actor.x -= 3;
                    if (lane.actor.x < 0) {
                        clearEnemyLane(i);
                        break;
                    }
                    // A walker touching the player during state 7 goes to state 10, carried, and
                    // the player to state 9, from which select throws it.
                    if (playerController.actor.state == 7 && Rng.overlaps(playerController.actor.x + playerController.actor.hitX(), playerController.actor.y + playerController.actor.hitY(), playerController.actor.hitWidth(), playerController.actor.hitHeight(), lane.actor.x + lane.actor.hitX(), lane.actor.y + lane.actor.hitY(), lane.actor.hitWidth(), lane.actor.hitHeight())) {
                        lane.actor.setState(10);
                        playerController.actor.setState(9);
                    }
                    break;

                // A carried lane follows the player's offset point until updatePlayerState throws
                // it.
                case 10:
                    enemyLanes[i][enemyLaneIndex[i]].actor.advanceFrame();
                    enemyLanes[i][enemyLaneIndex[i]].actor.x = playerController.actor.x + playerController.actor.offsetX();
                    enemyLanes[i][enemyLaneIndex[i]].actor.y = playerController.actor.y + playerController.actor.offsetY();
                    break;

                // When state 11 ends, an item may drop and the column is freed.
                case 11:
                    if (lane.actor.isFinished()) {
                        spawnDrop(lane.actor.x, lane.actor.y);
                        clearEnemyLane(i);
                    }
                    break;

                // Cleared when advanceFrame returns true.
                case 15:
                    if (lane.actor.advanceFrame()) {
                        clearEnemyLane(i);
                    }
                    break;

                // When this animation ends, a kind 2 lane hops toward the enemy: velX -2 when it
                // is right of the enemy, else 2, with velY -6.
                case 19:
                    if (lane.actor.isFinished()) {
                        if (lane.actor.x > enemyController.actor.x) {
                            lane.velX = -2;
                        } else {
                            lane.velX = 2;
                        }
                        lane.velY = -6;
                        lane.actor.setState(20);
                    }
                    break;

                // The hop lands into state 11 past enemyLineY, or scores as a catch on touching
                // the enemy.
                case 20:
                    lane.actor.advanceFrame();
                    lane.velY++;
                    lane.actor.x += lane.velX;
                    lane.actor.y += lane.velY;
                    if (lane.actor.y > ScreenLayout.enemyLineY) {
                        lane.actor.y = ScreenLayout.enemyLineY;
                        lane.actor.setState(11);
                        break;
                    }
                    if (Rng.overlaps(enemyController.actor.x + enemyController.actor.hitX(), enemyController.actor.y + enemyController.actor.hitY(), enemyController.actor.hitWidth(), enemyController.actor.hitHeight(), lane.actor.x + lane.actor.hitX(), lane.actor.y + lane.actor.hitY(), lane.actor.hitWidth(), lane.actor.hitHeight())) {
                        enemyPlace((int) enemyLaneIndex[i]);
                        scoreFloat.show(enemyController.actor.x, enemyController.actor.y - ScreenLayout.passThrough(48), (difficulty + 1) * (1 + scoreBonus(enemyLaneIndex[i])));
                        score += (difficulty + 1) * (1 + scoreBonus(enemyLaneIndex[i]));
                        clearEnemyLane(i);
                    }
                    break;

                default:
                    break;
            }
        }
        updateEnemyIdleCheck();
    }

    /**
     * Every 30 frames, 2.7 seconds at 90 ms, a walker enters unless the player is in state 5, 6 or
     * 11 or the enemy in 2 or 3. The screen test keeps updateAll from spawning walkers under the
     * end-of-round screens.
     */
    private void updateEnemyIdleCheck() {
        switch (playerController.actor.state) {
            case 5:
            case 6:
            case 11:
                break;

            default:
                switch (enemyController.actor.state) {
                    case 2:
                    case 3:
                        break;

                    default:
                        switch (screen) {
                            case SCREEN_PLAY:
                                if (frameCount % 30 == 0) {
                                    spawnWalker();
                                }
                                break;

                            default:
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Starts one walker in the first fully idle column, with its kind from Rng.next(0, 2), at x
     * 240 on the ground in state 9. Nothing happens when no column is idle.
     */
    private void spawnWalker() {
        for (int i = 0; i < enemyLanes.length; i++) {
            if (enemyLanes[i][0].actor.x == -1 && enemyLanes[i][1].actor.x == -1 && enemyLanes[i][2].actor.x == -1) {
                enemyLaneIndex[i] = (byte) Rng.next(0, 2);
                enemyLanes[i][enemyLaneIndex[i]].actor.x = 240;
                enemyLanes[i][enemyLaneIndex[i]].actor.y = ScreenLayout.groundY;
                enemyLanes[i][enemyLaneIndex[i]].actor.setState(9);
                break;
            }
        }
    }

    /**
     * Makes a catch worth 3, 1 or 2 times (difficulty + 1) for kinds 0, 1 and 2; other values give
     * 1.
     */
    private static int scoreBonus(byte laneIdx) {
        int bonus = 0;
        switch (laneIdx) {
            case 0:
                bonus = 2;
                break;

            case 1:
                bonus = 0;
                break;

            case 2:
                bonus = 1;
                break;

            default:
                break;
        }
        return bonus;
    }

    /**
     * Play round player tick. States 5 and 11 end in goLose, state 7 returns to 0 when done, and
     * state 10 throws the carried lane.
     */
    private void updatePlayerState() {
        switch (playerController.actor.state) {
            case 0:
            case 2:
                playerController.actor.advanceFrame();
                break;

            case 5:
            case 11:
                if (playerController.actor.isFinished()) {
                    goLose();
                }
                break;

            case 6:
                playerController.actor.advanceFrame();
                break;

            case 7:
                if (playerController.actor.isFinished()) {
                    playerController.actor.setState(0);
                }
                break;

            case 9:
                playerController.actor.advanceFrame();
                break;

            case 10:
                boolean placed = false;
                if (playerController.actor.isFinished()) {
                    placed = true;
                    playerController.actor.setState(0);
                }
                // The throw releases when its animation ends or on a frame whose offset point has
                // negative x and positive y. The carried lane leaves from the player's x,
                // passThrough(80) higher, at velY -16; once it is in state 3 later frames find no
                // carried lane, so it is thrown once.
                if (placed || (playerController.actor.offsetX() < 0 && playerController.actor.offsetY() > 0)) {
                    Lane lane = null;
                    for (int i = 0; i < enemyLanes.length; i++) {
                        lane = enemyLanes[i][enemyLaneIndex[i]];
                        if (lane.actor.state == 10) {
                            lane.actor.x = playerController.actor.x;
                            lane.actor.y -= ScreenLayout.passThrough(80);
                            lane.actor.setState(3);
                            lane.velY = -16;
                            lane.velX = 0;
                            // May turn the enemy toward the thrown lane; see steerEnemy.
                            steerEnemy(playerController.actor.x);
                            return;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void updateEnemyState() {
        switch (enemyController.actor.state) {
            case 2:
                if (enemyController.actor.isFinished()) {
                    // When the catch animation finishes, the bonus starts instead of goWin if
                    // this stage is the last one in roster order. That is the last index, or the
                    // one before it when the player's chicken is last, since stages skip the
                    // player's own chicken. With 10 entries: stage 9, or stage 8 with chicken 9.
                    if (stage != SaveManager.playerData.length - 1 && (stage != SaveManager.playerData.length - 2 || chicken != SaveManager.playerData.length - 1)) {
                        bonusPending = false;
                        goWin();
                    } else {
                        bonusPending = true;
                    }
                }
                break;

            // State 3 only animates.
            case 3:
                enemyController.actor.advanceFrame();
                break;

            // Patrol: 4 pixels a frame, turning within scaleToWidth(24) of either edge. initEnemy
            // leaves the enemy in state 0, which the default case turns into this state on the
            // first tick.
            case 4:
                enemyController.actor.advanceFrame();
                if (enemyController.actor.flip) {
                    enemyController.actor.x -= 4;
                    if (enemyController.actor.x <= 0 + ScreenLayout.scaleToWidth(24)) {
                        enemyController.actor.flip = false;
                    }
                } else {
                    enemyController.actor.x += 4;
                    if (enemyController.actor.x >= 240 - ScreenLayout.scaleToWidth(24)) {
                        enemyController.actor.flip = true;
                    }
                }
                break;

            case 5:
                enemyController.actor.advanceFrame();
                if (enemyController.actor.flip) {
                    enemyController.actor.x -= 4;
                } else {
                    enemyController.actor.x += 4;
                }
                // enemyOffScreen marks the enemy as off screen (x outside 0 to 240). In variant 2,
                // paintPlayRound and paintBattleRound then reset the round.
                if (enemyController.actor.x >= 0 && enemyController.actor.x <= 240) {
                    enemyOffScreen = false;
                } else {
                    enemyOffScreen = true;
                }
                break;

            default:
                enemyController.actor.setState(4);
                break;

        }
    }

    /**
     * With a percent chance of 10 + 12 * difficulty + stage, 39 at difficulty 2 and stage 5, sets
     * flip true when targetX is right of the enemy and false otherwise. In patrol state 4, flip
     * true moves the enemy left.
     */
    private static void steerEnemy(int targetX) {
        int roll = Rng.next(0, 100);
        int threshold = 10 + 12 * difficulty + stage;
        if (roll < threshold) {
            if (targetX > enemyController.actor.x) {
                enemyController.actor.flip = true;
            } else {
                enemyController.actor.flip = false;
            }
        }
    }

    /**
     * Play rounds: one roll below 6 + 5 * difficulty drops the item in state 0, below 30 + 10 *
     * difficulty in state 1; at difficulty 1 those limits are 11 and 40. Battle rounds drop the
     * item only once timeLeft is at most four fifths of the stage time (48 of 60), with fewer than
     * 4 drops, the item hidden and a roll below 65; otherwise a coin fills the first hidden coin
     * slot.
     */
    private void spawnDrop(int x, int y) {
        int roll = Rng.next(0, 100);
        if (playMode == SCREEN_PLAY) {
            if (roll < 6 + 5 * difficulty) {
                itemActor.x = x;
                itemActor.y = y;
                itemActor.setState(0);
                itemActor.resetFrame();
            } else if (roll < 30 + 10 * difficulty) {
                itemActor.x = x;
                itemActor.y = y;
                itemActor.setState(1);
                itemActor.resetFrame();
            }
        } else {
            if (timeLeft <= GameConfig.stageTimes[stage][0] * 4 / 5 && itemCount < 4 && itemActor.x == -999 && Rng.next(0, 100) < 65) {
                // Within a battle item drop, below 20 gives state 0 and ends item drops for the
                // round, below 80 gives state 1, and the rest drops nothing.
                if (roll < 20) {
                    itemCount = 4;
                    itemActor.setState(0);
                    itemActor.resetFrame();
                } else if (roll < 80) {
                    itemCount++;
                    itemActor.setState(1);
                    itemActor.resetFrame();
                } else {
                    return;
                }
                itemActor.x = x;
                itemActor.y = y;
            } else {
                for (int i = 0; i < coinActors.length; i++) {
                    if (coinActors[i].x == -999) {
                        int r = Rng.next(0, 100);
                        if (r < 20) {
                            coinActors[i].setState(0);
                            coinActors[i].resetFrame();
                        } else if (r < 80) {
                            coinActors[i].setState(1);
                            coinActors[i].resetFrame();
                        } else {
                            return;
                        }
                        coinActors[i].x = x;
                        coinActors[i].y = y;
                        return;
                    }
                }

            }
        }
    }

    /**
     * Battle round enemy tick. Outside states 4 and 5 flip is false while the player is at x 120
     * or more and true otherwise. State 4 walks in from the right to x 120 and then waits in state
     * 0.
     */
    private void updateEnemyTiming() {
        if (enemyController.actor.state != 4 && enemyController.actor.state != 5) {
            if (playerController.actor.x >= 120) {
                enemyController.actor.flip = false;
            } else {
                enemyController.actor.flip = true;
            }
        }

        switch (enemyController.actor.state) {
            default:
                break;

            case 4:
                enemyController.actor.advanceFrame();
                enemyController.actor.x -= 4;
                if (enemyController.actor.x <= 120) {
                    enemyController.actor.x = 120;
                    enemyController.actor.setState(0);
                }
                break;

            case 0:
                enemyController.actor.advanceFrame();
                // Seconds since the round began; once they exceed the current tier's first column,
                // spawnTier rises by one, at most one step per frame. With 60 seconds total and
                // timeLeft 45 this is 15.
                int nextTier = GameConfig.stageTimes[stage][0] - timeLeft;
                if (nextTier > GameConfig.spawnTable[GameConfig.spawnTier][0]) {
                    GameConfig.spawnTier++;
                }
                // streak counts frames to the next throw; at 0 the throw animation, state 1,
                // starts.
                enemyController.streak--;
                if (enemyController.streak <= 0) {
                    enemyController.actor.setState(1);
                    canSpawn = true;
                }
                break;

            case 1:
                boolean allowFlip = false;
                if (enemyController.actor.isFinished()) {
                    allowFlip = true;
                }
                // canSpawn limits spawning to once per throw animation. It fires at the release
                // frame (rawHitX below 0 while rawHitY is above 0) or, failing that, when
                // the animation ends.
                if (canSpawn) {
                    if ((enemyController.actor.rawHitX() < 0 && enemyController.actor.rawHitY() > 0) || allowFlip) {
                        spawnEnemies();
                        canSpawn = false;
                    }
                }
                // When the throw ends the enemy waits again for the tier's second column of
                // frames.
                if (allowFlip) {
                    enemyController.actor.setState(0);
                    enemyController.streak = GameConfig.spawnTable[GameConfig.spawnTier][1];
                }
                break;

            case 5:
                enemyController.actor.advanceFrame();
                if (enemyController.actor.flip) {
                    enemyController.actor.x -= 4;
                } else {
                    enemyController.actor.x += 4;
                }
                if (enemyController.actor.x >= 0 && enemyController.actor.x <= 240) {
                    enemyOffScreen = false;
                } else {
                    enemyOffScreen = true;
                }
                break;
            case 2:
                if (enemyController.actor.isFinished()) {
                    goWin();
                }
                break;

            case 3:
                enemyController.actor.advanceFrame();
                break;

        }
    }

    /**
     * The amount comes from the tier row from column 2 on: the first column k whose value is above
     * the roll gives k - 1 lanes, and 1 when none is. A row with 50 and 80 at columns 2 and 3
     * turns roll 65 into 2 lanes. Difficulty 0 halves the chance of 3; difficulty 2 turns half of
     * the 1s into 3.
     */
    private void spawnEnemies() {
        int amount = 1;
        int roll = Rng.next(0, 100);
        for (int k = 2; k < GameConfig.spawnTable[GameConfig.spawnTier].length; k++) {
            if (roll < GameConfig.spawnTable[GameConfig.spawnTier][k]) {
                amount = k - 1;
                break;
            }
        }
        if (difficulty == 0) {
            if (amount == 3 && Rng.next(0, 100) < 50) {
                amount = 1;
            }
        } else if (difficulty == 2 && amount == 1 && Rng.next(0, 100) < 50) {
            amount = 3;
        }

        for (int i = 0; i < amount; i++) {
            // Each lane takes the highest-numbered free column, and a lane is skipped when none is
            // free. Its kind comes from chanceTable's cumulative thresholds for the difficulty.
            for (int j = enemyLanes.length - 1; j >= 0; j--) {
                if (!isEnemyLaneFree(j)) {
                    continue;
                }
                int dice = Rng.next(0, 100);
                if (dice < GameConfig.chanceTable[difficulty][0]) {
                    enemyLaneIndex[j] = 0;
                } else if (dice < GameConfig.chanceTable[difficulty][1]) {
                    enemyLaneIndex[j] = 1;
                } else {
                    enemyLaneIndex[j] = 2;
                }
                enemyLanes[j][enemyLaneIndex[j]].actor.setState(1);
                enemyLanes[j][enemyLaneIndex[j]].actor.x = (short) enemyController.actor.x;
                enemyLanes[j][enemyLaneIndex[j]].actor.y = (short) enemyController.actor.y - ScreenLayout.passThrough(10);
                // usually aim towards the player's side
                if (Rng.next(0, 100) < 65) {
                    if (playerController.actor.x > 120 + ScreenLayout.scaleToWidth(24)) {
                        enemyLanes[j][enemyLaneIndex[j]].velX = (byte) Rng.next(0, 3);
                        if (enemyLaneIndex[j] == 2) {
                            enemyLanes[j][enemyLaneIndex[j]].velX = (byte) Rng.next(3, 2);
                        }
                    } else if (playerController.actor.x < 120 - ScreenLayout.scaleToWidth(24)) {
                        enemyLanes[j][enemyLaneIndex[j]].velX = (byte) Rng.next(-3, 0);
                        if (enemyLaneIndex[j] == 2) {
                            enemyLanes[j][enemyLaneIndex[j]].velX = (byte) Rng.next(-3, -2);
                        }
                    } else {
                        enemyLanes[j][enemyLaneIndex[j]].velX = (byte) Rng.next(-3, 3);
                        if (enemyLaneIndex[j] == 2) {
                            if (enemyLanes[j][enemyLaneIndex[j]].velX >= 0) {
                                enemyLanes[j][enemyLaneIndex[j]].velX = (byte) Rng.next(3, 2);
                            } else {
                                enemyLanes[j][enemyLaneIndex[j]].velX = (byte) Rng.next(-3, -2);
                            }
                        }
                    }
                } else {
                    enemyLanes[j][enemyLaneIndex[j]].velX = (byte) Rng.next(-3, 3);
                }
                // Every thrown lane starts upward with velY from Rng.next(-12, -8) and falls back
                // under updateEnemies' gravity.
                enemyLanes[j][enemyLaneIndex[j]].velY = (byte) Rng.next(-12, -8);
                break;
            }
        }
    }

    /**
     * True only when all three kinds in the column have x -1.
     */
    private static boolean isEnemyLaneFree(int colIndex) {
        if (!(enemyLanes[colIndex][0].actor.x == -1 && enemyLanes[colIndex][1].actor.x == -1 && enemyLanes[colIndex][2].actor.x == -1)) {
            return false;
        }
        return true;
    }

    /**
     * Throws the stack slot by slot and stops at the first empty one.
     */
    private void throwStack() {
        for (int i = 0; i < playerLanes.length; i++) {
            if (playerLanes[i][playerLaneIndex[i]].actor.x == -999) {
                return;
            }
            throwFromLane(i);
        }
    }

    /**
     * Turns stack slot idx into a flying lane of the same kind in the highest free column,
     * starting at the slot's position with velY 1 and velX 3 + 3 * idx along the player's facing,
     * negative when flipped: 3 for slot 0, 9 for slot 2. When no column is free the slot stays.
     */
    private void throwFromLane(int idx) {
        Lane lane = playerLanes[idx][playerLaneIndex[idx]];
        for (int i = enemyLanes.length - 1; i >= 0; i--) {
            if (isEnemyLaneFree(i)) {
                enemyLaneIndex[i] = playerLaneIndex[idx];
                enemyLanes[i][enemyLaneIndex[i]].actor.setState(3);
                enemyLanes[i][enemyLaneIndex[i]].actor.x = (short) lane.actor.x;
                enemyLanes[i][enemyLaneIndex[i]].actor.y = (short) lane.actor.y;
                enemyLanes[i][enemyLaneIndex[i]].velX = (byte) ((3 + idx * 3) * (playerController.actor.flip ? -1 : 1));
                enemyLanes[i][enemyLaneIndex[i]].velY = 1;
                ActorController.removeLane(idx);
                return;
            }
        }
    }

    /**
     * The field pairing here must match loadGame, which reads them back the same way.
     */
    private void saveGame() {
        SaveManager.chicken = chicken;
        SaveManager.stage = stage;
        SaveManager.score = score;
        SaveManager.playMode = playMode;
        SaveManager.mapIndex = mapIndex;
        SaveManager.difficulty = difficulty;
        SaveManager.cycles = cycles;
        saveManager.saveGameState();
    }

    /**
     * Puts every active lane into an ending state: 0, 1, 19 and 20 go to 15; 7, 11 and 15 are left
     * to finish; all others go to 16. Nothing happens while screen is SCREEN_BATTLE.
     */
    private void releaseEnemies() {
        if (screen == SCREEN_BATTLE) {
            return;
        }
        Lane lane = null;
        for (int i = 0; i < enemyLanes.length; i++) {
            lane = enemyLanes[i][enemyLaneIndex[i]];
            if (lane.actor.x == -1) {
                continue;
            }
            switch (lane.actor.state) {
                case 0:
                case 1:
                case 19:
                case 20:
                    lane.actor.setState(15);
                    break;

                case 7:
                case 11:
                case 15:
                    break;

                default:
                    lane.actor.setState(16);
                    break;
            }
        }
    }

    /**
     * Play rounds release the lanes and empty the stack; battle rounds throw the stack. Then the
     * player enters state 11, whose end calls goLose, and the enemy state 3.
     */
    private void loseLife() {
        switch (playMode) {
            case SCREEN_PLAY:
                releaseEnemies();
                for (int i = playerLanes.length - 1; i >= 0; i--) {
                    ActorController.removeLane(playMode);
                }
                break;

            case SCREEN_BATTLE:
                throwStack();
                break;

            default:
                break;
        }

        playerController.cooldown = 0;
        playerController.actor.setState(11);
        enemyController.actor.setState(3);
    }

    /**
     * The round-end screens are set directly, not through setScreen, so the round's actors and
     * images stay loaded. The score and retry screens keep animating the round underneath via
     * updateAll.
     */
    private void goLose() {
        clearItems();
        cursor = 0;
        switch (variant) {
            case 0:
                screen = SCREEN_RETRY;
                break;

            case 2:
                screen = SCREEN_SCORE;
                break;

            default:
                break;
        }
        // Plays the lose cue once.
        sound.play(SOUND_LOSE, 1);
    }

    /**
     * As in goLose, the screen is set directly so paintRoundWon can keep drawing the round.
     */
    private void goWin() {
        clearItems();
        releaseEnemies();
        cursor = 0;
        playerController.cooldown = 0;
        screen = SCREEN_ROUND_WON;
        sound.play(SOUND_WIN, 1);
    }

    /**
     * Unlocks the first locked entry in playerData, records it in unlockedChicken and saves; with
     * every entry unlocked, unlockedChicken stays -1.
     */
    private void unlockNextChicken() {
        unlockedChicken = -1;
        for (int i = 0; i < SaveManager.playerData.length; i++) {
            if (SaveManager.playerData[i] == 0) {
                SaveManager.playerData[i] = 1;
                unlockedChicken = (byte) i;
                break;
            }
        }
        saveManager.savePlayerData();
    }

    /**
     * Runs after the last stage's win: unlocks an entry, resets stage to 0 in battle mode, saves,
     * then shows the notice. Continuing that save later starts a battle at stage 0.
     */
    private void startBonus() {
        bonusPending = false;
        unlockNextChicken();
        stage = 0;
        playMode = SCREEN_BATTLE;
        saveGame();
        setScreen(SCREEN_NOTICE);
    }

    /**
     * Exceptions inside a frame are printed, recorded in GameConfig and switch to error screen 99;
     * the loop keeps running. When MainMIDlet.running becomes false the loop ends and shutdown
     * runs once.
     */
    public final void run() {
        GameConfig.debugStep = 1;
        long start = 0L;
        long duration = 0L;
        while (MainMIDlet.running) {
            try {
                start = System.currentTimeMillis();
                // Wraps so elapsedSeconds cannot overflow. frameCount is also reset to 0 at each
                // round start and when an overlay is closed.
                frameCount = (frameCount + 1) % 1999999;
                // While the canvas is hidden, frames still count but no input, update or paint
                // happens.
                if (isShown()) {
                    tickScreen();
                    repaint();
                    serviceRepaints();
                }
                // Sleeps the rest of frameDelay; a frame slower than that starts the next one at
                // once.
                duration = System.currentTimeMillis() - start;
                if (duration < frameDelay) {
                    Thread.sleep(frameDelay - duration);
                }
            } catch (Exception ex) {
                System.out.println("e1:" + ex.toString());
                System.out.println("e2:" + GameConfig.debugStep);
                System.out.println("state:" + screen);
                GameConfig.debugState = "" + screen;
                GameConfig.debugError = "" + ex;
                System.out.println("a" + debugLevel);
                screen = 99;
                ex.printStackTrace();
            }
        }
        shutdown();
    }

    /**
     * Outside rounds, presses within 50 ms of the last accepted one are dropped. Directional,
     * select and soft keys map from negative codes, and the keypad digits map to the same keys, so
     * -1 and KEY_NUM2 both give KEY_UP.
     */
    public final void keyPressed(int code) {
        if (!keysEnabled) {
            return;
        }
        switch (screen) {
            case SCREEN_PLAY:
            case SCREEN_BATTLE:
                break;

            default:
                if (System.currentTimeMillis() - lastKeyTime <= 50L) {
                    return;
                }
                lastKeyTime = System.currentTimeMillis();
                break;
        }
        int mapped = -1;
        switch (code) {
            case -1:
            case KEY_NUM2:
                mapped = KEY_UP;
                break;

            case -2:
            case KEY_NUM8:
                mapped = KEY_DOWN;
                break;

            case -3:
            case KEY_NUM4:
                mapped = KEY_LEFT;
                break;

            case -4:
            case KEY_NUM6:
                mapped = KEY_RIGHT;
                break;

            case -5:
            case KEY_NUM5:
                mapped = KEY_SELECT;
                break;

            case -6:
                mapped = KEY_FOOTER_LEFT;
                break;

            case -7:
                mapped = KEY_FOOTER_RIGHT;
                break;

            case KEY_POUND:
                mapped = KEY_BACK;
                break;

            case KEY_STAR:
                mapped = KEY_CLEAR;
                break;

            case KEY_NUM0:
                mapped = KEY_BONUS;
                break;
            case KEY_NUM1:
                mapped = KEY_ATTACK_1;
                break;
            case KEY_NUM3:
                mapped = KEY_ATTACK_2;
                break;
            case KEY_NUM7:
                mapped = KEY_ATTACK_3;
                break;
            case KEY_NUM9:
                mapped = KEY_ATTACK_4;
                break;
            default:
                break;
        }
        // Every accepted press is recorded for GameConfig, unmapped ones as -1.
        GameConfig.lastKeyCode = (byte) mapped;
        GameConfig.cheatPending = true;
        if (mapped > -1) {
            if (lastKey == mapped && (lastKey == -6 || lastKey == -7) && heldFrames <= 4) {
                keyState[mapped] = 3;
                return;
            }
            heldFrames = 0;
            lastKey = mapped;

            // A key still showing a release that updateKeys has not aged gets the press queued, so
            // the handler sees the release tick before the new press.
            if (keyState[mapped] == -1) {
                keyPending[mapped] = 1;
                return;
            }
            keyState[mapped] = 1;
            keyPending[mapped] = 0;
        }
    }

    /**
     * Releases are taken even inside the debounce window. A key still showing an unaged press gets
     * the release queued, so a press and release within one tick still register as one press.
     */
    public final void keyReleased(int code) {
        if (!keysEnabled) {
            return;
        }
        int mapped = -1;
        switch (code) {
            case -1:
            case KEY_NUM2:
                mapped = KEY_UP;
                break;

            case -2:
            case KEY_NUM8:
                mapped = KEY_DOWN;
                break;

            case -3:
            case KEY_NUM4:
                mapped = KEY_LEFT;
                break;

            case -4:
            case KEY_NUM6:
                mapped = KEY_RIGHT;
                break;

            case -5:
            case KEY_NUM5:
                mapped = KEY_SELECT;
                break;

            case -6:
                mapped = KEY_FOOTER_LEFT;
                break;

            case -7:
                mapped = KEY_FOOTER_RIGHT;
                break;

            case KEY_POUND:
                mapped = KEY_BACK;
                break;

            case KEY_STAR:
                mapped = KEY_CLEAR;
                break;

            case KEY_NUM0:
                mapped = KEY_BONUS;
                break;
            case KEY_NUM1:
                mapped = KEY_ATTACK_1;
                break;
            case KEY_NUM3:
                mapped = KEY_ATTACK_2;
                break;
            case KEY_NUM7:
                mapped = KEY_ATTACK_3;
                break;
            case KEY_NUM9:
                mapped = KEY_ATTACK_4;
                break;
            default:
                break;
        }
        if (mapped > -1) {
            if (keyState[mapped] == 1) {
                keyPending[mapped] = -1;
                return;
            } else {
                keyState[mapped] = -1;
            }
            keyPending[mapped] = 0;
        }
    }

    /**
     * Runs after handleScreen each tick. A pending edge replaces the state; otherwise 1 becomes 2
     * and -1 becomes 0. Soft keys, key 0, star and pound are cleared to 0 every tick, so they
     * report a press for one tick only and never read as held.
     */
    private static void updateKeys() {
        heldFrames++;
        for (int i = 0; i <= KEY_BACK; i++) {
            switch (i) {
                case KEY_FOOTER_RIGHT:
                case KEY_FOOTER_LEFT:
                case KEY_BONUS:
                case KEY_CLEAR:
                case KEY_BACK:
                    break;
                default:
                    if (keyPending[i] != 0) {
                        keyState[i] = keyPending[i];
                        keyPending[i] = 0;
                    } else if (keyState[i] == 1) {
                        keyState[i] = 2;
                    } else if (keyState[i] == -1) {
                        keyState[i] = 0;
                    }
                    break;
            }
        }
        for (int i = KEY_FOOTER_RIGHT; i <= KEY_BONUS; i++) {
            keyState[i] = 0;
        }
        for (int i = KEY_CLEAR; i <= KEY_BACK; i++) {
            keyState[i] = 0;
        }
    }

    /**
     * Clears every key state and pending edge, as setScreen and hideNotify need.
     */
    private static void resetKeys() {
        heldFrames = 0;
        lastKey = -1;
        for (int i = 0; i < keyState.length; i++) {
            keyState[i] = 0;
            keyPending[i] = 0;
        }
    }

    /**
     * Online score view input comes first while isTop_run is set. Screens without a case here,
     * such as the logo and loading screens, ignore keys.
     */
    private void handleScreen() {
        if (midlet.isTop_run) {
            handleTop();
            return;
        }
        switch (screen) {
            case SCREEN_SOUND_QUESTION:
                handleSoundQuestion();
                return;

            case SCREEN_MAIN_MENU:
                handleMainMenu();
                return;

            case SCREEN_HELP:
                break;

            case SCREEN_ABOUT:
                handleAbout();
                return;

            case SCREEN_CAMPAIGN_MENU:
                handleCampaignMenu();
                return;

            case SCREEN_NEW_GAME_QUESTION:
                handleNewGameQuestion();
                return;

            case SCREEN_ROSTER:
                handleRoster();
                return;

            case SCREEN_DIFFICULTY:
                handleDifficulty();
                return;

            case SCREEN_MAP_SELECT:
                handleMapSelect();
                return;

            case SCREEN_GAME_MODE:
                handleModeSelect();
                return;

            case SCREEN_POSING:
                handleAfterSlide();
                return;

            case SCREEN_PLAY:
                handlePlayRound();
                return;

            case SCREEN_BATTLE:
                handleBattleRound();
                return;

            case SCREEN_RETRY:
                handleRetry();
                return;

            case SCREEN_ROUND_WON:
                handleRoundWon();
                return;

            case SCREEN_NOTICE:
                handleNotice();
                return;

            case SCREEN_DIALOG:
                handleDialog();
                return;

            case SCREEN_PAUSE:
                handlePause();
                return;

            case SCREEN_MAIN_MENU_QUESTION:
                handleMainMenuQuestion();
                return;

            case SCREEN_EXIT_QUESTION:
                handleExitQuestion();
                return;

            case SCREEN_ONLINE_QUESTION:
                handleOnlineQuestion();
                return;

            case SCREEN_SCORE:
                handleScore();
                return;

            case SCREEN_NAME_ENTRY:
                handleNameEntry();
                return;

            case SCREEN_HIGH_SCORES:
                handleHighScores();
                return;

            case 30:
                handleTitleScreen();
                break;

            // On the error screen key 3 exits; the fallthrough into default then returns.
            case 99:
                if (isKeyPressed(KEY_ATTACK_2)) {
                    midlet.exit();
                }
            default:
                return;
        }
        // the text screen and the screen 30 both end up here
        handleHelp();
    }

    /**
     * Loads the small font only when it is not already held.
     */
    public static void loadSmallFont() {
        if (smallFont != null) {
            return;
        }
        smallFont = new BitmapFont(new DataInputStream(GameCanvas.class.getResourceAsStream("/text_small.ssf")));
    }

    /**
     * The first paint builds the menu, loads the font and the images for screen 0, and draws
     * nothing else. After that frameCount, counted since start, picks the image: the splash for
     * seconds 0 and 1, the word image for 2 and 3, the logo for 4 and 5, then the sound question.
     * At 90 ms the splash covers frames 0 to 22.
     */
    private void paintLogo() {
        if (textFont == null) {
            if (needsInit) {
                buildMenu();
            }
            needsInit = false;
            textFont = new BitmapFont(new DataInputStream(getClass().getResourceAsStream("/text.ssf")));
            ImageStore.loadScreenImages(screen);
        } else if (elapsedSeconds() < 2) {
            Draw.fillRect(graphics, 0, 0, 500, 500, 0xFFFFFF);
            graphics.drawImage(ImageStore.splashImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        } else if (elapsedSeconds() < 4) {
            Draw.fillRect(graphics, 0, 0, 500, 500, 0xFFFFFF);
            graphics.drawImage(ImageStore.wordImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        } else if (elapsedSeconds() < 6) {
            Draw.fillRect(graphics, 0, 0, 500, 500, 0x700A31);
            graphics.drawImage(ImageStore.logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            setScreen(SCREEN_SOUND_QUESTION);
        }
    }

    private static void paintSoundQuestion() {
        Draw.fillRect(graphics, 0, 0, 500, 500, 0);
        Draw.drawMenu(graphics, TextTable.soundQuestion, TextTable.yesIds, TextTable.noIds, -1);
    }

    /**
     * Either answer sets soundOn and goes on to the title prompt, screen 30.
     */
    private void handleSoundQuestion() {
        if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            SoundPlayer.soundOn = true;
            setScreen((byte) 30);
        } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            SoundPlayer.soundOn = false;
            setScreen((byte) 30);
        }
    }

    /**
     * Saves the current state and then resets the save data, creating the SaveManager first when
     * needed.
     */
    private void openSave() {
        if (saveManager == null) {
            saveManager = new SaveManager(this);
        }
        saveManager.saveGameState();
        SaveManager.resetSaveData();
    }

    /**
     * Loads the saved state, then opens the main menu.
     */
    private void openLoad() {
        if (saveManager == null) {
            saveManager = new SaveManager(this);
        }
        saveManager.loadGameState();
        setScreen(SCREEN_MAIN_MENU);
    }

    /**
     * Shows the recorded debug step, exception text and screen number on a flat fill.
     */
    private static void paintError() {
        Draw.fillRect(graphics, 0, 0, 240, 500, 0xFF00FF);
        graphics.setColor(0);
        graphics.drawString("err1:" + GameConfig.debugStep, 0, 20, 20);
        graphics.drawString("err2:" + GameConfig.debugError, 0, 40, 20);
        graphics.drawString("game_state:" + GameConfig.debugState, 0, 80, 20);
    }

    /**
     * Acts only when Draw.mode is 2. The handler reads key edges before updateKeys ages them; the
     * per-screen update runs last and, when the handler switched screens, already runs for the new
     * one.
     */
    private void tickScreen() {
        switch (Draw.mode) {
            default:
                break;

            case 2:
                handleScreen();
                updateKeys();
                switch (screen) {
                    case SCREEN_MAIN_MENU:
                        updateIntro();
                        break;

                    case SCREEN_PLAY:
                        updatePlayRound();
                        break;

                    case SCREEN_BATTLE:
                        updateBattleRound();
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Phase 0 drops the title with gravity 2. On reaching 160 - passThrough(32) it bounces back at
     * two thirds of its speed, 18 becoming 12, until the speed is 3 or less; phase 3 then rests 10
     * ticks, and phases 1 and 2 bob it between 160 - passThrough(52) and 160 - passThrough(16).
     */
    private void updateIntro() {
        switch (introPhase) {
            case 0:
                // title drops in and bounces
                introVel += 2;
                introY += introVel;
                if (introY >= 160 - ScreenLayout.passThrough(32) && introVel <= 3) {
                    introPhase = 3;
                    introVel = 10;
                } else if (introY >= 160 - ScreenLayout.passThrough(32)) {
                    introReady = true;
                    introVel = (introVel * 2) / 3;
                    if (introVel <= 3) {
                        introPhase = 3;
                        introVel = 10;
                    } else {
                        introY = 160 - ScreenLayout.passThrough(32) - 1;
                        introVel = -1 * introVel;
                    }
                }
                break;

            case 1:
                introY--;
                if (introY <= 160 - ScreenLayout.passThrough(52)) {
                    introPhase = 2;
                }
                break;

            case 2:
                introY++;
                if (introY >= 160 - ScreenLayout.passThrough(16)) {
                    introPhase = 1;
                }
                break;

            case 3:
                introVel--;
                if (introVel == 0) {
                    introPhase = 1;
                }
                break;

            default:
                break;
        }

        // Fairies start only once the title rests. One spawns every 40 frames when both are
        // hidden, from the bottom edge at a random x, drifting toward the center while flying up;
        // gravity 2 pulls it back, and it hides once below 320.
        switch (introPhase) {
            case 0:
            case 3:
                return;

            default:
                for (int i = 0; i < fairyLanes.length; i++) {
                    if (fairyLanes[0].actor.x == -999 && fairyLanes[1].actor.x == -999) {
                        if (frameCount % 40 == 0) {
                            int fairyIdx = Rng.next(0, 1);
                            if (Rng.next(0, 100) < 50) {
                                fairyLanes[fairyIdx].actor.setState(3);
                            } else {
                                fairyLanes[fairyIdx].actor.setState(2);
                            }
                            fairyLanes[fairyIdx].actor.x = Rng.next(40, 200);
                            fairyLanes[fairyIdx].actor.y = 320;
                            if (fairyLanes[fairyIdx].actor.x < 120) {
                                fairyLanes[fairyIdx].velX = (byte) Rng.next(0, 6);
                            } else {
                                fairyLanes[fairyIdx].velX = (byte) Rng.next(-6, 0);
                            }
                            fairyLanes[fairyIdx].velY = (byte) Rng.next(-24, -12);
                            return;
                        }
                    } else {
                        fairyLanes[i].actor.advanceFrame();
                        fairyLanes[i].velY += 2;
                        fairyLanes[i].actor.y += fairyLanes[i].velY;
                        fairyLanes[i].actor.x += fairyLanes[i].velX;
                        if (fairyLanes[i].actor.y > 320) {
                            fairyLanes[i].actor.x = -999;
                        }
                    }
                }
                return;
        }
    }

    /**
     * Reads "/<path>.dat" into a new Actor and attaches img. A failure is printed and whatever
     * Actor was created is still returned.
     */
    private Actor loadActor(String path, Image img) {
        path = "/" + path + ".dat";
        Actor actor = null;
        try {
            actor = new Actor();
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            actor.load(in);
            in.close();
            actor.image = img;
            actor.image.getWidth();
            actor.image.getHeight();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return actor;
    }

    /**
     * smallStageImage is a vertical strip with one frame per map. Frame height is the image height /
     * mapOrder.length, and the clip shows frame mapIndex. A 400-pixel strip with 5 maps gives
     * 80-pixel frames, with map 2 drawn 160 up.
     */
    private static void paintMapSelect() {
        graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        Draw.drawList(graphics, frameCount, mapIndex, TextTable.mapNames, true, 60);
        // The panel sits 36 pixels plus one frame height above the bottom, and 32 higher with
        // fewer than 5 maps.
        int sy = 320 - ImageStore.smallStageImage.getHeight() / GameConfig.mapOrder.length - 32 - 4;
        if (GameConfig.mapOrder.length < 5) {
            sy -= 32;
        }
        Draw.drawPanel(graphics, (240 - ImageStore.smallStageImage.getWidth()) / 2 - 4, sy, ImageStore.smallStageImage.getWidth() + 8, ImageStore.smallStageImage.getHeight() / GameConfig.mapOrder.length + 8, false);
        graphics.setClip(0, sy + 4, 500, ImageStore.smallStageImage.getHeight() / GameConfig.mapOrder.length);
        graphics.drawImage(ImageStore.smallStageImage, (240 - ImageStore.smallStageImage.getWidth()) / 2, sy + 4 - mapIndex * ImageStore.smallStageImage.getHeight() / GameConfig.mapOrder.length, Graphics.LEFT | Graphics.TOP);
        Draw.drawMenu(graphics, null, TextTable.softKeyLabels[0], TextTable.softKeyLabels[1], -1);
    }

    /**
     * Up and down wrap over mapNames. The soft keys read with isKeyDown act on their press tick
     * only, since updateKeys clears them every tick.
     */
    private void handleMapSelect() {
        if (isKeyPressed(KEY_UP)) {
            mapIndex = (byte) ((mapIndex + (TextTable.mapNames.length - 1)) % TextTable.mapNames.length);
        } else if (isKeyPressed(KEY_DOWN)) {
            mapIndex = (byte) ((mapIndex + 1) % TextTable.mapNames.length);
        }
        if (isKeyDown(KEY_FOOTER_RIGHT)) {
            setScreen(SCREEN_ROSTER);
            return;
        }
        if (isKeyDown(KEY_FOOTER_LEFT) || isKeyDown(KEY_SELECT)) {
            setScreen(SCREEN_GAME_MODE);
        }
    }

    /**
     * Player portrait, two star bars from animalStats columns 0 and 1, every roster icon, then a
     * bobbing cursor over the chosen entry.
     */
    private void paintRoster() {
        graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        short w = ScreenLayout.boxWidth;
        short h = ScreenLayout.boxHeight;
        int sx = (240 - w) / 2;
        int sy = (320 - h) / 2 - 4;
        Draw.drawPanel(graphics, sx, sy, w, h, false);
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageStore.backImages[0], sx + ScreenLayout.scaleToWidth(26), sy + textFont.lineHeight + ScreenLayout.passThrough(20) + 0, Graphics.LEFT | Graphics.TOP);
        uiActors[0].x = sx + ScreenLayout.scaleToWidth(26) + ImageStore.backImages[0].getWidth() / 2;
        uiActors[0].y = sy + textFont.lineHeight + ScreenLayout.passThrough(36) + 0;
        uiActors[0].setState(chicken);
        uiActors[0].flip = true;
        uiActors[0].paint(graphics);
        uiActors[0].flip = false;
        int statX = sx + ScreenLayout.scaleToWidth(32) + ImageStore.backImages[0].getWidth() + 16;
        int statY = sy + ScreenLayout.passThrough(24);
        int starW = ImageStore.starImage.getWidth();
        drawChars(graphics, statX, statY, TextTable.statLabels[0]);
        graphics.setClip(0, 0, 500, 500);
        statY += 14 + 4;
        graphics.drawImage(ImageStore.backImages[1], statX - 4, statY, Graphics.LEFT | Graphics.TOP);
        statY += (ImageStore.backImages[1].getHeight() - ImageStore.starImage.getHeight()) / 2;
        for (int i = 0; i < GameConfig.animalStats[chicken][0]; i++) {
            graphics.drawImage(ImageStore.starImage, statX + starW * i, statY, Graphics.LEFT | Graphics.TOP);
        }
        statY += ImageStore.backImages[1].getHeight();
        drawChars(graphics, statX, statY, TextTable.statLabels[1]);
        statY += 14 + 4;
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageStore.backImages[1], statX - 4, statY, Graphics.LEFT | Graphics.TOP);
        statY += (ImageStore.backImages[1].getHeight() - ImageStore.starImage.getHeight()) / 2;
        graphics.setClip(0, 0, 500, 500);
        int subStars = ScreenLayout.scaleToWidth(4);
        graphics.setClip(0, 0, 500, 500);
        // The second bar draws scaleToWidth(4) fewer stars than its stat value.
        for (int i = 0; i < GameConfig.animalStats[chicken][1] - subStars; i++) {
            graphics.drawImage(ImageStore.starImage, statX + starW * i, statY, Graphics.LEFT | Graphics.TOP);
        }
        // locked chickens use the frames after the unlocked ones
        for (int roster = 0; roster < chickenPos.length; roster++) {
            uiActors[0].x = (chickenPos[roster])[0];
            uiActors[0].y = (chickenPos[roster])[1];
            // Entry 0 always uses frame 0, unlocked entries use their own index, and locked ones
            // use animalNames.length + roster - 1. With 10 names, locked entry 3 uses frame 12.
            uiActors[0].setState(((roster == 0 || SaveManager.playerData[roster] != 1) ? (roster == 0 ? 0 : GameConfig.animalNames.length + roster - 1) : roster));
            uiActors[0].paint(graphics);
        }
        graphics.setClip(0, 0, 500, 500);
        int cy = (chickenPos[chicken])[1] - 4 + frameCount % 2;
        graphics.drawImage(ImageStore.cursorImage, (chickenPos[chicken])[0], cy, Graphics.HCENTER | Graphics.BOTTOM);
        Draw.drawMenu(graphics, null, TextTable.softKeyLabels[0], TextTable.softKeyLabels[1], -1);
    }

    /**
     * The roster is a grid with three per row. Assumes playerData and animalNames have the same
     * length.
     */
    private void handleRoster() {
        // Left and right step over locked entries (playerData 0) with wrap-around; at least one
        // entry must be unlocked for the loops to end.
        if (isKeyPressed(KEY_LEFT)) {
            do {
                chicken = (byte) ((chicken + (SaveManager.playerData.length - 1)) % SaveManager.playerData.length);
            } while (SaveManager.playerData[chicken] == 0);
            return;
        }
        if (isKeyPressed(KEY_RIGHT)) {
            do {
                chicken = (byte) ((chicken + 1) % SaveManager.playerData.length);
            } while (SaveManager.playerData[chicken] == 0);
            return;
        }
        // Up moves a row back, jumping to the last entry from the first row; down moves a row on,
        // clamped to the last entry, and wraps from the last to 0. A locked target keeps the old
        // choice. With 10 entries, 1 up goes to 9, 8 down to 9, 9 down to 0.
        if (isKeyPressed(KEY_UP)) {
            byte old = chicken;
            chicken -= 3;
            if (chicken < 0) {
                chicken = (byte) (GameConfig.animalNames.length - 1);
            }
            if (SaveManager.playerData[chicken] == 0) {
                chicken = old;
            }
            return;
        }
        if (isKeyPressed(KEY_DOWN)) {
            if (chicken == GameConfig.animalNames.length - 1) {
                chicken = 0;
                return;
            }
            byte old = chicken;
            chicken += 3;
            if (chicken >= GameConfig.animalNames.length) {
                chicken = (byte) (GameConfig.animalNames.length - 1);
            }
            if (SaveManager.playerData[chicken] == 0) {
                chicken = old;
            }
            return;
        }
        if (isKeyDown(KEY_FOOTER_RIGHT)) {
            setScreen(SCREEN_MAIN_MENU);
            return;
        }
        // The campaign picks a difficulty next; survival picks a map.
        if (isKeyDown(KEY_SELECT) || isKeyDown(KEY_FOOTER_LEFT)) {
            switch (variant) {
                case 0:
                    setScreen(SCREEN_DIFFICULTY);
                    break;

                case 2:
                    setScreen(SCREEN_MAP_SELECT);
                    break;

                default:
                    break;
            }
        }
    }

    private static void paintDifficulty() {
        graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        Draw.drawList(graphics, frameCount, difficulty, TextTable.difficultyRows, true, 0);
        Draw.drawMenu(graphics, null, TextTable.softKeyLabels[0], TextTable.softKeyLabels[1], -1);
    }

    /**
     * Up or left and down or right wrap over difficultyRows; confirm opens the posing slide for
     * the first battle.
     */
    private void handleDifficulty() {
        if (isKeyPressed(KEY_UP) || isKeyPressed(KEY_LEFT)) {
            difficulty = (byte) ((difficulty + (TextTable.difficultyRows.length - 1)) % TextTable.difficultyRows.length);
        } else if (isKeyPressed(KEY_DOWN) || isKeyPressed(KEY_RIGHT)) {
            difficulty = (byte) ((difficulty + 1) % TextTable.difficultyRows.length);
        } else if (isKeyDown(KEY_FOOTER_RIGHT)) {
            setScreen(SCREEN_ROSTER);
        } else if (isKeyDown(KEY_SELECT) || isKeyDown(KEY_FOOTER_LEFT)) {
            setScreen(SCREEN_POSING);
        }
    }

    private static void paintModeSelect() {
        graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        // The list row is playMode - 12: 0 for play rounds, 1 for battle rounds.
        Draw.drawList(graphics, frameCount, playMode - SCREEN_PLAY, TextTable.modeRows, true, 0);
        Draw.drawMenu(graphics, null, TextTable.softKeyLabels[0], TextTable.softKeyLabels[1], -1);
    }

    /**
     * Up or down toggles the round type; confirm starts it through setScreen(playMode), since the
     * mode values are screen numbers.
     */
    private void handleModeSelect() {
        if (isKeyPressed(KEY_UP) || isKeyPressed(KEY_DOWN)) {
            switch (playMode) {
                default:
                    break;
                case SCREEN_PLAY:
                    playMode = SCREEN_BATTLE;
                    break;
                case SCREEN_BATTLE:
                    playMode = SCREEN_PLAY;
                    break;
            }
        } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            setScreen(SCREEN_MAP_SELECT);
        } else if (isKeyPressed(KEY_SELECT) || isKeyPressed(KEY_FOOTER_LEFT)) {
            setScreen(playMode);
        }
    }

    private void paintTitleScreen(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // Anchor 0 is TOP | LEFT in MIDP.
        g.drawImage(ImageStore.logoImage, 0, 0, 0);
        int cx = (240 - TextTable.titlePromptIds.length * 14) / 2;
        if (blinkHidden) {
        } else {
            drawChars(g, cx, 292, TextTable.titlePromptIds);
        }
        if (blinkTimer >= 8) {
            blinkTimer = 0;
            blinkHidden = !blinkHidden;
        }
        blinkTimer++;
    }

    /**
     * The sound row, 3, or 4 when the online row is present, is replaced on each paint with the
     * glyphs for the current sound setting. Only one row shows at a time, centered at y 264
     * between arrows that bob by frameCount mod 4, or mod 8 when cheatActive.
     */
    private void paintMainMenu() {
        if (hasSoundItem) {
            int row = 3;
            if (hasOnlineItem) {
                row = 4;
            }
            TextTable.mainMenuRows[row] = TextTable.soundLabels[0];
            if (!SoundPlayer.soundOn) {
                TextTable.mainMenuRows[row] = new int[]{60, 61, 0, 50};
            } else {
                TextTable.mainMenuRows[row] = new int[]{60, 61, 0, 54};
            }
        }
        graphics.drawImage(ImageStore.logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(ImageStore.logo1Image, 120, introY, Graphics.HCENTER | Graphics.VCENTER);
        if (!introReady) {
            return;
        }
        fairyLanes[0].actor.paint(graphics);
        fairyLanes[1].actor.paint(graphics);
        int cx = (240 - TextTable.mainMenuRows[cursor].length * 14) / 2;
        drawPowerBar(cx, 264, TextTable.mainMenuRows[cursor].length * 14, 14);
        drawChars(graphics, cx, 264, TextTable.mainMenuRows[cursor]);
        int textW = TextTable.mainMenuRows[cursor].length * 14;
        Draw.drawArrow(graphics, -frameCount % (GameConfig.cheatActive ? 8 : 4) + 120 - 2 - textW / 2, 271, (byte) 2, 1, 10);
        Draw.drawArrow(graphics, frameCount % (GameConfig.cheatActive ? 8 : 4) + 120 + 2 + textW / 2, 271, (byte) 3, 1, 6);
        Draw.drawMenu(graphics, null, TextTable.softKeyLabels[0], null, -1);
        graphics.setClip(0, 0, 500, 500);
    }

    /**
     * On the sound row with sound on, fills the row box and then a second fill over (volume - 20)
     * / 80 of its width, so volume 60 fills half, 20 none and 100 all.
     */
    private void drawPowerBar(int x, int y, int w, int h) {
        if (SoundPlayer.soundOn) {
            int row = 3;
            if (hasOnlineItem) {
                row = 4;
            }
            if (cursor == row && sound != null) {
                graphics.setClip(0, 0, 500, 500);
                Draw.fillRect(graphics, x, y, w, h, 0xFF3E59);
                Draw.fillRect(graphics, x, y, w * (SoundPlayer.volume - 20) / 80, h, 0x3ECAFF);
                graphics.setColor(0x1348F);
                graphics.drawRect(-1 + x, -1 + y, w + 1, h + 1);
                Draw.drawArrow(graphics, 120, -frameCount % 3 + y - 7, (byte) 0, 0, 0);
                Draw.drawArrow(graphics, 120, frameCount % 3 + y + h + 2, (byte) 1, 0, 0);
            }
        }
    }

    /**
     * The round is drawn underneath without updateAll, so it stays frozen while paused. Pause row
     * 2 is the sound row that extendOptions inserted.
     */
    private void paintPause() {
        if (hasSoundItem) {
            TextTable.pauseRows[2] = TextTable.soundLabels[0];
            if (!SoundPlayer.soundOn) {
                TextTable.pauseRows[2] = new int[]{60, 61, 0, 50};
            } else {
                TextTable.pauseRows[2] = new int[]{60, 61, 0, 54};
            }
        }
        switch (playMode) {
            case SCREEN_PLAY:
                paintPlayRound();
                break;

            case SCREEN_BATTLE:
                paintBattleRound();
                break;

            default:
                break;
        }
        Draw.drawList(graphics, frameCount, cursor, TextTable.pauseRows, true, 0);
        Draw.drawMenu(graphics, null, TextTable.softKeyLabels[0], TextTable.softKeyLabels[1], -1);
    }

    /**
     * True on the press tick and while held.
     */
    private static boolean isKeyDown(int idx) {
        if (keyState[idx] != 1 && keyState[idx] != 2) {
            return false;
        }
        return true;
    }

    /**
     * True only on the tick after a press.
     */
    private static boolean isKeyPressed(int idx) {
        if (keyState[idx] == 1) {
            return true;
        }
        return false;
    }

    /**
     * With cheatActive, key 1 forces player state 5, key 3 ends the round by variant and key 7
     * runs startBonus outside variant 2. While the overlay is open input goes to handleOverlay.
     * Otherwise the left soft key pauses, and left or right move the player: with an empty stack
     * it walks in state 2, with lanes on it handleInput takes the direction.
     */
    private void handleBattleRound() {
        if (GameConfig.cheatActive) {
            if (isKeyPressed(KEY_ATTACK_1)) {
                playerController.actor.setState(5);
            } else if (isKeyPressed(KEY_ATTACK_2)) {
                switch (variant) {
                    default:
                        break;
                    case 0:
                        playerController.actor.setState(6);
                        enemyController.actor.setState(2);
                        break;
                    case 2:
                        enemyController.actor.setState(5);
                        break;
                }
            } else if (isKeyPressed(KEY_ATTACK_3)) {
                if (variant != 2) {
                    startBonus();
                }
                return;
            }
        }
        if ((overlayCampaignBattle && variant == 0) || (overlaySurvivalBattle && variant == 2)) {
            handleOverlay();
            return;
        }
        if (isKeyDown(KEY_FOOTER_LEFT)) {
            playerController.cooldown = 0;
            returnScreen = screen;
            setScreen(SCREEN_PAUSE);
            return;
        }
        switch (playerController.actor.state) {
            default:
                if (isKeyDown(KEY_LEFT)) {
                    if (ActorController.countActiveLanes() == 0) {
                        playerController.actor.flip = true;
                        playerController.actor.setState(2);
                        playerController.moveActor((byte) 2);
                    } else {
                        playerController.handleInput((byte) 2);
                    }
                    // input records the direction unless the move left the player in state 5 or
                    // 11.
                    if (playerController.actor.state != 5 && playerController.actor.state != 11) {
                        playerController.input = 2;
                    }
                } else if (isKeyDown(KEY_RIGHT)) {
                    if (ActorController.countActiveLanes() == 0) {
                        playerController.actor.flip = false;
                        playerController.actor.setState(2);
                        playerController.moveActor((byte) 3);
                    } else {
                        playerController.handleInput((byte) 3);
                    }
                    if (playerController.actor.state != 5 && playerController.actor.state != 11) {
                        playerController.input = 3;
                    }
                } else {
                    playerController.update();
                }
                break;

            case 5:
            case 6:
            case 11:
                break;
        }
    }

    /**
     * Left and right scroll the overlay text. Confirm closes the overlay for this variant and
     * mode, restarts frameCount so the clock begins fresh, and drops the small font. Once no
     * overlay applies, the map strip image is freed too.
     */
    private void handleOverlay() {
        if (isKeyPressed(KEY_LEFT)) {
            TextPager.scrollUp();
        } else if (isKeyPressed(KEY_RIGHT)) {
            TextPager.scrollDown();
        } else if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            frameCount = 0;
            switch (variant) {
                case 0:
                    switch (playMode) {
                        case SCREEN_PLAY:
                            overlayCampaignPlay = false;
                            break;

                        case SCREEN_BATTLE:
                            overlayCampaignBattle = false;
                            break;

                        default:
                            break;
                    }
                    break;

                case 2:
                    switch (playMode) {
                        case SCREEN_PLAY:
                            overlaySurvivalPlay = false;
                            break;

                        case SCREEN_BATTLE:
                            overlaySurvivalBattle = false;
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
            smallFont = null;
        }
        if ((overlayCampaignPlay && variant == 0 && playMode == SCREEN_PLAY) || (overlayCampaignBattle && variant == 0 && playMode == SCREEN_BATTLE) || (overlaySurvivalPlay && variant == 2 && playMode == SCREEN_PLAY)) {
            return;
        } else if (overlaySurvivalBattle && variant == 2 && playMode == SCREEN_BATTLE) {
            return;
        }
        ImageStore.smallStageImage = null;
        System.gc();
    }

    /**
     * Play-mode input. The extended-input keys act as in handleBattleRound, except that '3' in variant 2
     * calls enemyPlace three times.
     */
    private void handlePlayRound() {
        if (GameConfig.cheatActive) {
            if (isKeyPressed(KEY_ATTACK_1)) {
                playerController.actor.setState(5);
            } else if (isKeyPressed(KEY_ATTACK_2)) {
                switch (variant) {
                    default:
                        break;
                    case 0:
                        playerController.actor.setState(6);
                        enemyController.actor.setState(2);
                        break;
                    case 2:
                        enemyPlace(0);
                        enemyPlace(0);
                        enemyPlace(0);
                        break;
                }
            } else if (isKeyPressed(KEY_ATTACK_3)) {
                if (variant != 2) {
                    startBonus();
                }
                return;
            }
        }
        if ((overlayCampaignPlay && variant == 0) || (overlaySurvivalPlay && variant == 2)) {
            handleOverlay();
            return;
        }
        switch (playerController.actor.state) {
            default:
                if (isKeyDown(KEY_LEFT)) {
                    // State 9 moves without changing state, always facing right; states 7 and 10
                    // ignore movement.
                    switch (playerController.actor.state) {
                        default:
                            playerController.actor.setState(2);
                            playerController.actor.flip = true;
                            playerController.moveActor((byte) 2);
                            break;

                        case 9:
                            playerController.actor.flip = false;
                            playerController.moveActor((byte) 2);
                            break;

                        case 7:
                        case 10:
                            break;
                    }
                } else if (isKeyDown(KEY_RIGHT)) {
                    switch (playerController.actor.state) {
                        default:
                            playerController.actor.setState(2);
                            playerController.actor.flip = false;
                            playerController.moveActor((byte) 3);
                            break;

                        case 9:
                            playerController.actor.flip = false;
                            playerController.moveActor((byte) 3);
                            break;

                        case 7:
                        case 10:
                            break;
                    }
                } else if (isKeyPressed(KEY_SELECT)) {
                    playerController.actor.flip = false;
                    Lane lane = null;
                    switch (playerController.actor.state) {
                        default:
                            break;
                        // The player turns toward whichever column's active actor is closest in x,
                        // then starts state 7.
                        case 0:
                            // face the nearest lane
                            int dist = 999;
                            for (int i = 0; i < enemyLanes.length; i++) {
                                lane = enemyLanes[i][enemyLaneIndex[i]];
                                int d = Math.abs(lane.actor.x - playerController.actor.x);
                                if (d < dist) {
                                    dist = d;
                                    if (playerController.actor.x > lane.actor.x) {
                                        playerController.actor.flip = true;
                                    } else {
                                        playerController.actor.flip = false;
                                    }
                                }
                            }
                            // State 7 is the grab; updatePlayLanes lets it take a walker it
                            // overlaps.
                            playerController.actor.setState(7);
                            break;

                        // From state 9, select starts state 10, the throw that updatePlayerState
                        // carries out.
                        case 9:
                            playerController.actor.setState(10);
                            break;
                    }
                } else if (isKeyDown(KEY_FOOTER_LEFT)) {
                    playerController.cooldown = 0;
                    returnScreen = screen;
                    setScreen(SCREEN_PAUSE);
                } else if (playerController.actor.state != 0) {
                    switch (playerController.actor.state) {
                        default:
                            playerController.actor.flip = !playerController.actor.flip;
                            playerController.actor.setState(0);
                            break;

                        case 5:
                        case 6:
                        case 7:
                        case 9:
                        case 10:
                            break;
                    }
                }
                break;

            case 5:
            case 6:
            case 11:
                break;
        }
    }

    /**
     * Up and down wrap over count rows; adding count - 1 avoids a negative remainder, so with 3
     * rows, up from 0 gives 2.
     */
    private void scrollCursor(int count) {
        if (isKeyPressed(KEY_UP)) {
            cursor = (byte) ((cursor + (count - 1)) % count);
            return;
        }
        if (isKeyPressed(KEY_DOWN)) {
            cursor = (byte) ((cursor + 1) % count);
        }
    }

    /**
     * Lines per page are (310 - 2 * fontHeight) / (fontHeight + 3); a 12-pixel font gives 286 / 15
     * = 19.
     */
    private void initAboutText() {
        pagedText = new PagedText(TextTable.aboutText, 0, 10, 240, PagedText.fontHeight + 3, (310 - PagedText.fontHeight * 2) / (PagedText.fontHeight + 3), PagedText.defaultFont);
        pagedText.setStyle((byte) 3, 0, 0xFFFFFF, 0);
    }

    /**
     * Inserts the sound row after row 1, making it row 2 of the pause list, which paintPause and
     * handlePause expect.
     */
    private void extendOptions() {
        if (!hasSoundItem) {
            return;
        }
        int newSlotsLen = TextTable.pauseRows.length + 1;
        int[][] newSlots = new int[newSlotsLen][];
        int j = 0;
        for (int i = 0; i < TextTable.pauseRows.length; i++) {
            newSlots[j++] = TextTable.pauseRows[i];
            if (i == 1) {
                newSlots[j++] = TextTable.soundLabels[0];
            }
        }
        TextTable.pauseRows = null;
        TextTable.pauseRows = new int[newSlots.length][];
        for (int i = 0; i < TextTable.pauseRows.length; i++) {
            TextTable.pauseRows[i] = newSlots[i];
        }
    }

    /**
     * Adds the online row when the JAD property URL_HS_ONLINE is not "0", the sound row always,
     * and the server row when MainMIDlet.serverUrl is not "0" after getURL. The online and sound
     * rows go after row 2, the server row after row 3.
     */
    private void buildMenu() {
        needsInit = false;
        hasOnlineItem = false;
        hasSoundItem = false;
        hasServerItem = false;
        int reqLen = TextTable.mainMenuRows.length;
        if (!midlet.get_JAD_Property("URL_HS_ONLINE").equals("0")) {
            hasOnlineItem = true;
            reqLen++;
        }
        hasSoundItem = true;
        reqLen++;
        midlet.getURL();
        if (!MainMIDlet.serverUrl.equals("0")) {
            hasServerItem = true;
            reqLen++;
        }
        int[][] newSlots = new int[reqLen][];
        int j = 0;
        for (int i = 0; i < TextTable.mainMenuRows.length; i++) {
            newSlots[j++] = TextTable.mainMenuRows[i];
            // equals on int arrays compares identity, so only the original row object matches.
            if (TextTable.mainMenuRows[i].equals(TextTable.mainMenuRows[2])) {
                if (hasOnlineItem) {
                    newSlots[j++] = TextTable.onlineRows[0];
                }
                if (hasSoundItem) {
                    newSlots[j++] = TextTable.soundLabels[0];
                }
            } else if (hasServerItem && TextTable.mainMenuRows[i].equals(TextTable.mainMenuRows[3])) {
                newSlots[j++] = TextTable.serverRowIds;
            }
        }

        // With the online row present the sound row ends up at index 4, otherwise 3, which
        // paintMainMenu, drawPowerBar and handleMainMenu assume.
        TextTable.mainMenuRows = null;
        TextTable.mainMenuRows = new int[newSlots.length][];
        for (int i = 0; i < newSlots.length; i++) {
            TextTable.mainMenuRows[i] = newSlots[i];
        }
        initAboutText();
        extendOptions();
    }

    /**
     * Drops the logo loaded for the title, loads the save and opens the main menu.
     */
    private void handleTitleScreen() {
        if (isKeyPressed(KEY_SELECT)) {
            ImageStore.logoImage = null;
            openLoad();
        }
    }

    /**
     * Keys are ignored until the title has bounced. On the sound row, down and up call
     * setVolumeLevel with 0 and 1.
     */
    private void handleMainMenu() {
        if (!introReady) {
            return;
        }
        int row = 3;
        if (hasOnlineItem) {
            row = 4;
        }
        if (cursor == row) {
            if (isKeyPressed(KEY_DOWN)) {
                if (SoundPlayer.soundOn && sound != null) {
                    sound.setVolumeLevel((byte) 0);
                }
            } else if (isKeyPressed(KEY_UP) && SoundPlayer.soundOn) {
                if (sound != null) {
                    sound.setVolumeLevel((byte) 1);
                }
                debugLevel = 100;
            }
        }
        if (isKeyPressed(KEY_LEFT)) {
            cursor = (byte) ((cursor + (TextTable.mainMenuRows.length - 1)) % TextTable.mainMenuRows.length);
        } else if (isKeyPressed(KEY_RIGHT)) {
            cursor = (byte) ((cursor + 1) % TextTable.mainMenuRows.length);
        } else if (isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            // Visible rows are mapped onto fixed actions by adding one for each missing optional
            // row before them. Without the online and server rows, visible 3 becomes action 4, the
            // sound toggle, and visible 6 becomes 8, the exit question.
            savedCursor = cursor;
            // map the visible row to the action, skipping items that are not shown
            int y = cursor;
            if (!hasOnlineItem && y >= 3) {
                y++;
            }
            if (!hasSoundItem && y >= 4) {
                y++;
            }
            if (!hasServerItem && y >= 6) {
                y++;
            }
            switch (y) {
                case 0:
                    variant = 0;
                    playMode = SCREEN_BATTLE;
                    // A campaign starts at the roster when no save was loaded, else at the
                    // campaign menu.
                    if (SaveManager.saveLoaded == 0) {
                        setScreen(SCREEN_ROSTER);
                    } else {
                        setScreen(SCREEN_CAMPAIGN_MENU);
                    }
                    break;
                case 1:
                    variant = 2;
                    setScreen(SCREEN_ROSTER);
                    break;
                // High scores open directly, with backScreen marking the main menu as the way
                // back.
                case 2:
                    saveManager.loadHighScores();
                    backScreen = SCREEN_MAIN_MENU;
                    screen = SCREEN_HIGH_SCORES;
                    break;
                case 3:
                    midlet.changeCanvas_TOP(true, MainMIDlet.act_DownLoad);
                    menuTarget = 2;
                    break;
                case 4: // sound on/off
                    SoundPlayer.soundOn = !SoundPlayer.soundOn;
                    applyMusic();
                    break;
                case 5:
                    backScreen = SCREEN_MAIN_MENU;
                    pagedText = new PagedText(TextTable.helpText, 0, 10, 240, PagedText.fontHeight + 3, (310 - PagedText.fontHeight * 2) / (PagedText.fontHeight + 3), PagedText.defaultFont);
                    pagedText.setStyle((byte) 0, 0, 0xFFFFFF, 0);
                    setScreen(SCREEN_HELP);
                    break;
                case 6:
                    if (sound != null) {
                        sound.stopAll();
                    }
                    break;
                case 7:
                    backScreen = SCREEN_MAIN_MENU;
                    pagedText = new PagedText(TextTable.aboutText, 0, 10, 240, PagedText.fontHeight + 3, (310 - PagedText.fontHeight * 2) / (PagedText.fontHeight + 3), PagedText.defaultFont);
                    pagedText.setStyle((byte) 3, 0, 0xFFFFFF, 0);
                    setScreen(SCREEN_ABOUT);
                    break;
                case 8:
                    setScreen(SCREEN_EXIT_QUESTION);
                    break;
                default:
                    break;
            }
        }
        // The extra keys work only after GameConfig.checkCheatCode passes. Key 7 deletes the save
        // store and reloads, key 9 unlocks every entry; both end by saving player data.
        if (!GameConfig.checkCheatCode()) {
            return;
        }
        if (GameConfig.cheatActive) {
            if (isKeyPressed(KEY_ATTACK_3)) {
                if (saveManager == null) {
                    saveManager = new SaveManager(this);
                }
                saveManager.deleteSaveStore();
                saveManager.loadGameState();
            } else if (isKeyPressed(KEY_ATTACK_4)) {
                for (int i = 0; i < SaveManager.playerData.length; i++) {
                    SaveManager.playerData[i] = 1;
                }
            } else {
                return;
            }
            saveManager.savePlayerData();
        }
    }

    /**
     * Copies the saved fields back in the pairing saveGame wrote; a playMode of 0 becomes battle.
     * Setting the screen to playMode starts that round.
     */
    private void loadGame() {
        chicken = SaveManager.chicken;
        stage = SaveManager.stage;
        score = SaveManager.score;
        playMode = SaveManager.playMode;
        if (playMode == 0) {
            playMode = SCREEN_BATTLE;
        }
        mapIndex = SaveManager.mapIndex;
        difficulty = SaveManager.difficulty;
        cycles = SaveManager.cycles;
        variant = 0;
        setScreen(playMode);
    }

    /**
     * Releases sound and asks the midlet to exit; screen -1 matches no painter.
     */
    private void shutdown() {
        sound.release();
        screen = -1;
        MainMIDlet.running = false;
        midlet.exit();
    }

    /**
     * A 35-pixel square in each bottom corner acts as a soft key, left giving code -6 and right
     * -7, through the same path as real keys, debounce included.
     */
    public final void pointerPressed(int x, int y) {
        if (x < 35 && y > getHeight() - 35) {
            keyPressed(-6);
        }
        if (x > getWidth() - 35 && y > getHeight() - 35) {
            keyPressed(-7);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (x < 35 && y > getHeight() - 35) {
            keyReleased(-6);
        }
        if (x > getWidth() - 35 && y > getHeight() - 35) {
            keyReleased(-7);
        }
    }

    /**
     * Runs on every main menu load, so a new game starts at difficulty 1, chicken 0, stage 0, map
     * 0, score 0 in battle mode until later screens overwrite these.
     */
    private static void resetGameVars() {
        difficulty = 1;
        chicken = 0;
        stage = 0;
        mapIndex = 0;
        score = 0;
        playMode = SCREEN_BATTLE;
    }

    /**
     * Up and down call scrollPage(-1) and scrollPage(-2); the right soft key goes back through
     * setScreen(backScreen).
     */
    private void handleHelp() {
        if (isKeyPressed(KEY_UP)) {
            pagedText.scrollPage(-1);
        }
        if (isKeyPressed(KEY_DOWN)) {
            pagedText.scrollPage(-2);
        }
        if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            setScreen(backScreen);
        }
    }

    private void handleAbout() {
        if (isKeyPressed(KEY_UP)) {
            pagedText.scrollPage(-1);
        }
        if (isKeyPressed(KEY_DOWN)) {
            pagedText.scrollPage(-2);
        }
        // Same test as isKeyPressed.
        if (keyState[KEY_FOOTER_RIGHT] == 1) {
            setScreen(backScreen);
        }
    }

    /**
     * Up or left and down or right wrap over pauseRows.
     */
    private void handlePause() {
        byte count = (byte) TextTable.pauseRows.length;
        if (isKeyPressed(KEY_UP) || isKeyPressed(KEY_LEFT)) {
            cursor = (byte) ((cursor + (count - 1)) % count);
        } else if (isKeyPressed(KEY_DOWN) || isKeyPressed(KEY_RIGHT)) {
            cursor = (byte) ((cursor + 1) % count);
        } else if (isKeyPressed(KEY_FOOTER_RIGHT)) {
            // The map strip image is freed before going back to the round.
            ImageStore.smallStageImage = null;
            System.gc();
            frameCount = savedFrame;
            // Resuming sets the screen directly so the round objects survive. savedFrame puts
            // frameCount back so secondPassed() counts on from the pause.
            screen = returnScreen;
            applyMusic();
        } else if (isKeyPressed(KEY_SELECT) || isKeyPressed(KEY_FOOTER_LEFT)) {
            // Rows map to actions as in handleMainMenu: without the sound row, rows from 2 on
            // shift by one, so visible 2 opens help.
            int y = this.cursor;
            if (!hasSoundItem && y >= 2) {
                y++;
            }
            switch (y) {
                case 0: {
                    ImageStore.smallStageImage = null;
                    System.gc();
                    frameCount = savedFrame;
                    screen = returnScreen;
                    applyMusic();
                    break;
                }
                // Restart puts back the round's starting score and rebuilds the round through
                // setScreen.
                case 1: {
                    score = savedScore;
                    setScreen(playMode);
                    break;
                }
                // Toggles sound; turning it on plays the short sound-on cue, and round music
                // restarts on resume through applyMusic.
                case 2: {
                    SoundPlayer.soundOn = !SoundPlayer.soundOn;
                    if (SoundPlayer.soundOn) {
                        sound.play(SOUND_ON, 1);
                    }
                    break;
                }
                // Help returns here: backScreen is the pause screen, which setScreen enters
                // without freeing the round.
                case 3: {
                    backScreen = SCREEN_PAUSE;
                    pagedText = new PagedText(TextTable.helpText, 0, 10, 240, PagedText.fontHeight + 3, (310 - PagedText.fontHeight * 2) / (PagedText.fontHeight + 3), PagedText.defaultFont);
                    pagedText.setStyle((byte) 0, 0, 0xFFFFFF, 0);
                    setScreen(SCREEN_HELP);
                    break;
                }
                case 4: {
                    setScreen(SCREEN_MAIN_MENU_QUESTION);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Loads both loading images on first use; advanceLoadingBar frees them at 10. The bar image is
     * clipped to loadProgress tenths of its width, so a 200-pixel bar at 3 shows 60 pixels.
     */
    private void paintLoading(Graphics g) {
        if (ImageStore.loadingImages == null) {
            ImageStore.loadingImages = new Image[2];
            ImageStore.loadingImages[0] = ImageStore.loadImage("loading1");
            ImageStore.loadingImages[1] = ImageStore.loadImage("loading2");
        }
        Draw.fillRect(g, 0, 0, 500, 500, 0);
        g.drawImage(ImageStore.loadingImages[0], (240 - ImageStore.loadingImages[0].getWidth()) / 2, (320 - ImageStore.loadingImages[0].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        g.setClip((240 - ImageStore.loadingImages[1].getWidth()) / 2, (320 - ImageStore.loadingImages[1].getHeight()) / 2 + 14, (ImageStore.loadingImages[1].getWidth() * loadProgress) / 10, 500);
        g.drawImage(ImageStore.loadingImages[1], (240 - ImageStore.loadingImages[1].getWidth()) / 2, (320 - ImageStore.loadingImages[1].getHeight()) / 2 + 14, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Each step raises loadProgress by one, out of 10, and repaints synchronously, so the bar
     * moves while loading runs on the game thread. The steps of each loading path in setScreen,
     * startPlayRound and startBattleRound add up to 10; the main menu path is 1+2+1+2+2+1+1. Reaching 10
     * frees the loading images, and after that further calls do nothing.
     */
    private void advanceLoadingBar(int count) {
        for (int i = 0; i < count; i++) {
            if (loadProgress >= 10) {
                ImageStore.loadingImages = null;
                return;
            }
            loadProgress++;
            repaint();
            serviceRepaints();
        }
        if (loadProgress >= 10) {
            ImageStore.loadingImages = null;
        }
    }

    /**
     * Switches screens. It stops all sound, clears keys so the confirming press does not carry
     * over, and for most targets first releases round objects and images. Slow targets first
     * switch to loading screen 98, which paints the progress from advanceLoadingBar until the target
     * is set at the end.
     */
    private void setScreen(byte s) {
        if (sound != null) {
            sound.stopAll();
        }
        resetKeys();
        TextPager.releaseText();
        // The listed screens keep the round's objects and images; screen 30 loads the logo; all
        // others free actors and images first.
        switch (s) {
            case SCREEN_HELP:
            case SCREEN_ABOUT:
            case SCREEN_PAUSE:
            case SCREEN_MAIN_MENU_QUESTION:
            case SCREEN_EXIT_QUESTION:
            case SCREEN_ONLINE_QUESTION:
            case SCREEN_HIGH_SCORES:
            case 98:
                break;
            // Screen 30 needs the logo, which paintTitleScreen(Graphics) draws.
            case 30:
                ImageStore.logoImage = ImageStore.loadImage("logo");
                break;
            default:
                releaseActors();
                ImageStore.unloadImages();
                break;
        }
        switch (s) {
            case SCREEN_MAIN_MENU:
                // Switching to 98 first makes the paints inside advanceLoadingBar show the bar;
                // this call's own screen = s at the end then replaces it.
                setScreen((byte) 98);
                advanceLoadingBar(1);
                if (sound == null) {
                    sound = new SoundPlayer(trackNames, trackInfo, trackLoop, true);
                }
                advanceLoadingBar(2);
                advanceLoadingBar(1);
                cursor = savedCursor;
                savedCursor = 0;
                resetGameVars();
                advanceLoadingBar(2);
                ImageStore.loadScreenImages(s);
                advanceLoadingBar(2);
                initFairies();
                advanceLoadingBar(1);
                // The title starts above the top edge, half its height plus 48 pixels up, and
                // falls in from there.
                if (firstRun) {
                    firstRun = false;
                    introPhase = 0;
                    introVel = 8;
                    introY = -ImageStore.logo1Image.getHeight() / 2 - 48;
                    Draw.resetDraw();
                }
                advanceLoadingBar(1);
                break;
            case SCREEN_HELP:
                setScreen((byte) 98);
                advanceLoadingBar(5);
                loadSmallFont();
                ImageStore.loadScreenImages(s);
                advanceLoadingBar(5);
                break;
            case SCREEN_ABOUT:
                setScreen((byte) 98);
                advanceLoadingBar(2);
                ImageStore.loadScreenImages(s);
                advanceLoadingBar(4);
                loadSmallFont();
                advanceLoadingBar(4);
                break;
            case SCREEN_CAMPAIGN_MENU:
            case SCREEN_NEW_GAME_QUESTION:
                setScreen((byte) 98);
                advanceLoadingBar(5);
                ImageStore.loadScreenImages(s);
                advanceLoadingBar(5);
                break;
            case SCREEN_ROSTER:
                setScreen((byte) 98);
                advanceLoadingBar(5);
                // The roster starts on entry 0 after its actors are built.
                initRoster();
                chicken = 0;
                advanceLoadingBar(5);
                break;
            case SCREEN_DIFFICULTY:
                // No loading screen; difficulty starts at 0.
                difficulty = 0;
                ImageStore.loadScreenImages(s);
                break;
            case SCREEN_MAP_SELECT:
                setScreen((byte) 98);
                advanceLoadingBar(5);
                ImageStore.loadScreenImages(s);
                advanceLoadingBar(5);
                break;
            case SCREEN_GAME_MODE:
                setScreen((byte) 98);
                playMode = SCREEN_PLAY;
                advanceLoadingBar(5);
                ImageStore.loadScreenImages(s);
                advanceLoadingBar(5);
                break;
            case SCREEN_POSING:
                setScreen((byte) 98);
                advanceLoadingBar(2);
                // stage must differ from chicken before the images and the opponent's portrait are
                // chosen.
                skipStage();
                advanceLoadingBar(2);
                ImageStore.loadScreenImages(s);
                advanceLoadingBar(2);
                uiActors = new Actor[2];
                uiActors[0] = loadActor("Interface2", ImageStore.interfaceImage);
                uiActors[1] = loadActor("Interface2", ImageStore.interfaceImage);
                uiActors[0].setState(chicken);
                // The portraits start off screen, left at -80 and right at 320, and updateSlide
                // brings them in.
                uiActors[0].x = -80;
                uiActors[0].y = 160 - ImageStore.backImages[0].getHeight() - 4;
                uiActors[0].flip = true;
                uiActors[1].setState(stage);
                uiActors[1].x = 320;
                uiActors[1].y = 160 + ScreenLayout.passThrough(textFont.lineHeight + 22);
                slideState = 0;
                slideTimer = -1;
                advanceLoadingBar(4);
                break;
            case SCREEN_PLAY:
                // Order matters: stage is settled, then the map derived from it, then
                // startPlayRound loads actors named from both.
                MainMIDlet.isCanUpLoad = true;
                skipStage();
                setStageVars();
                startPlayRound();
                playMode = SCREEN_PLAY;
                savedScore = score;
                Draw.resetDraw();
                break;
            case SCREEN_BATTLE:
                MainMIDlet.isCanUpLoad = true;
                skipStage();
                setStageVars();
                startBattleRound();
                playMode = SCREEN_BATTLE;
                savedScore = score;
                Draw.resetDraw();
                break;
            case SCREEN_NOTICE:
                setScreen((byte) 98);
                advanceLoadingBar(2);
                ImageStore.loadScreenImages(s);
                advanceLoadingBar(4);
                initRoster();
                advanceLoadingBar(4);
                break;
            case SCREEN_DIALOG:
                setScreen((byte) 98);
                advanceLoadingBar(2);
                ImageStore.loadScreenImages(s);
                advanceLoadingBar(4);
                initRoster();
                advanceLoadingBar(4);
                break;
            case SCREEN_PAUSE:
                // Keeps frameCount so resuming can restore the clock position.
                savedFrame = frameCount;
                cursor = 0;
                break;
            case SCREEN_MAIN_MENU_QUESTION:
            case SCREEN_EXIT_QUESTION:
            case SCREEN_ONLINE_QUESTION:
                // screen still holds the screen being left, so it becomes the way back.
                backScreen = screen;
                break;
            case SCREEN_HIGH_SCORES:
                backScreen = screen;
                saveManager.loadHighScores();
                break;
            case 98:
                if (sound != null) {
                    sound.stopAll();
                }
                loadProgress = 0;
                break;
            default:
                break;
        }
        System.gc();
        // The target becomes current only now, so the loading screen stays up while loading runs.
        screen = s;
        applyMusic();
    }

    /**
     * Menu screens loop the splash track, rounds loop track mapIndex % 3 (map 4 gives track 1),
     * the notice loops the end track, and every other screen, or any call while paused or with
     * sound off, stops music.
     */
    public final void applyMusic() {
        if ((!paused) && (SoundPlayer.soundOn)) {
            switch (screen) {
                case SCREEN_MAIN_MENU:
                case SCREEN_HELP:
                case SCREEN_ABOUT:
                case SCREEN_CAMPAIGN_MENU:
                case SCREEN_NEW_GAME_QUESTION:
                case SCREEN_ROSTER:
                case SCREEN_DIFFICULTY:
                case SCREEN_MAP_SELECT:
                case SCREEN_GAME_MODE:
                case SCREEN_POSING:
                case SCREEN_DIALOG:
                    sound.play(SOUND_SPLASH, -1);
                    return;
                case SCREEN_PLAY:
                case SCREEN_BATTLE:
                    sound.play(mapIndex % 3, -1);
                    return;
                case SCREEN_NOTICE:
                    sound.play(SOUND_WIN_END, -1);
                    return;
                default:
                    stopMusic();
                    return;
            }
        }
        stopMusic();
    }

    public final void stopMusic() {
        if (sound != null) {
            sound.stopAll();
        }
    }

    /**
     * Two hidden fairies using lane kinds 0 and 1, both in state 3.
     */
    private void initFairies() {
        fairyLanes = new Lane[2];
        fairyLanes[0] = new Lane(loadActor(chickenName(0), ImageStore.chickenImages[0]));
        fairyLanes[0].actor.setState(3);
        fairyLanes[0].actor.x = -999;
        fairyLanes[1] = new Lane(loadActor(chickenName(1), ImageStore.chickenImages[1]));
        fairyLanes[1].actor.setState(3);
        fairyLanes[1].actor.x = -999;
    }

    private void initRoster() {
        ImageStore.loadScreenImages(SCREEN_ROSTER);
        int w = ScreenLayout.boxWidth;
        int h = ScreenLayout.boxHeight;
        int sx = (240 - w) / 2;
        int sy = (320 - h) / 2;
        uiActors = new Actor[1];
        uiActors[0] = loadActor("Interface2", ImageStore.interfaceImage);
        // Icons sit in columns at a quarter, half and three quarters of the box width, rows
        // passThrough(42) apart. With a 200-pixel box, entry 4 is at sx + 100 in row 1, and entry
        // 9 at sx + 100 in row 3.
        chickenPos = new short[GameConfig.animalNames.length][2];
        // three per row, the tenth one centered on its own row
        for (int i = 0; i < chickenPos.length; i++) {
            (chickenPos[i])[0] = (short) (sx + ((w / 4) * (i == 9 ? 2 : i % 3 + 1)));
            (chickenPos[i])[1] = (short) (sy + ScreenLayout.passThrough(116) + (i / 3) * ScreenLayout.passThrough(42));
        }
    }

    /**
     * Loading steps add 2 + 2 + 2 + 2 + 2. frameCount restarts so the clock counts from the
     * round's start; the time is column 2 of the stage's stageTimes row, less cycles * cycleWeight
     * in variant 2.
     */
    private void startPlayRound() {
        setScreen((byte) 98);
        GameConfig.spawnTier = 0;
        advanceLoadingBar(2);
        ImageStore.loadScreenImages(SCREEN_PLAY);
        loadMap();
        advanceLoadingBar(2);
        initActors(SCREEN_PLAY);
        createEnemyLanes();
        advanceLoadingBar(2);
        initItems(SCREEN_PLAY);
        advanceLoadingBar(2);
        initScoreFloat();
        frameCount = 0;
        timeLeft = GameConfig.stageTimes[stage][2];
        if (variant == 2) {
            timeLeft -= cycles * cycleWeight;
        }
        advanceLoadingBar(2);
    }

    private void initScoreFloat() {
        if (scoreFloat == null) {
            scoreFloat = new ScoreFloat();
        }
    }

    /**
     * Map 0 loads "/map1.dat"; the map actor sits at y 320.
     */
    private void loadMap() {
        String path = "map" + (mapIndex + 1);
        mapActor = loadActor(path, ImageStore.mapImage);
        mapActor.setState(0);
        mapActor.y = 320;
    }

    /**
     * Only variant 0 derives the map; variant 2 keeps the map picked on the map select screen.
     * With 5 maps each map serves two stages (stages 0-1 use map 0, up to 8-9 using map 4).
     * Otherwise the maps repeat by stage.
     */
    private static void setStageVars() {
        if (variant == 0) {
            switch (GameConfig.mapOrder.length) {
                case 5:
                    mapIndex = (byte) (stage / 2);
                    break;

                default:
                    mapIndex = (byte) (stage % GameConfig.mapOrder.length);
                    break;
            }
        }
    }

    /**
     * Index 1 names the opponent, animalNames[stage] with "2" appended; any other index names the
     * player's character from chicken.
     */
    public static String actorName(int index) {
        String name = GameConfig.animalNames[index == 1 ? stage : chicken];
        if (index == 1) {
            name = name + "2";
        }
        return name;
    }

    /**
     * The current stage's own stack is always 4 long. Other entries take their count from
     * animalStats column 0, and all three kind arrays share that length.
     */
    private void loadLanes(byte stageIdx) {
        byte count = GameConfig.animalStats[stageIdx][0];
        if (stageIdx == stage) {
            count = 4;
        }
        Lane[] kind0Lanes = new Lane[count];
        Lane[] kind1Lanes = new Lane[count];
        Lane[] kind2Lanes = new Lane[count];
        // Kinds are built in the order 0, 2, 1, all sized by kind0Lanes.length.
        for (int i = 0; i < kind0Lanes.length; i++) {
            Actor actor = loadActor(chickenName(0), ImageStore.chickenImages[0]);
            kind0Lanes[i] = new Lane(actor);
        }
        for (int i = 0; i < kind0Lanes.length; i++) {
            Actor actor = loadActor(chickenName(2), ImageStore.chickenImages[2]);
            kind2Lanes[i] = new Lane(actor);
        }
        for (int i = 0; i < kind0Lanes.length; i++) {
            Actor actor = loadActor(chickenName(1), ImageStore.chickenImages[1]);
            kind1Lanes[i] = new Lane(actor);
        }
        ActorController.initLanes(kind0Lanes, kind1Lanes, kind2Lanes);
    }

    /**
     * Resource names for lane kinds 0 to 2, matching the ImageStore.chickenImages indexes they are
     * paired with.
     */
    private static String chickenName(int index) {
        String[] names = {"chicken", "chicken2", "chicken3"};
        return names[index];
    }

    /**
     * The enemy starts at the center on the enemyLineY line. Lanes are built only when withLanes is set
     * and the mode is 12.
     */
    private void initEnemy(byte mode, boolean withLanes) {
        Actor actor = loadActor(actorName(1), ImageStore.enemyImage);
        enemyController = new ActorController(actor, (byte) 1);
        enemyController.actor.x = 120;
        enemyController.actor.y = ScreenLayout.enemyLineY;
        enemyController.actor.setState(0);
        if (withLanes) {
            switch (mode) {
                case SCREEN_PLAY:
                    loadLanes(stage);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Enemy first, then player; depending on the mode either one hands lanes to
     * ActorController.initLanes.
     */
    private void initActors(byte mode) {
        initEnemy(mode, true);
        initPlayer(mode);
    }

    /**
     * The player starts at the center on the groundY line. Battle mode (13) also builds the player's
     * stack.
     */
    private void initPlayer(byte mode) {
        Actor actor = loadActor(actorName(0), ImageStore.playerImage);
        playerController = new ActorController(actor, (byte) 0);
        playerController.actor.x = 120;
        playerController.actor.y = ScreenLayout.groundY;
        switch (mode) {
            case SCREEN_BATTLE:
                loadLanes(chicken);
                playerController.updateIdleState();
                break;

            default:
                break;
        }
    }

    /**
     * Built anew each round: one Lane per kind in each column, all idle at x -1.
     */
    private void createEnemyLanes() {
        enemyLanes = new Lane[Lane.laneCount][3];
        enemyLaneIndex = new byte[Lane.laneCount];
        for (int i = 0; i < enemyLanes.length; i++) {
            Actor actor = loadActor(chickenName(0), ImageStore.chickenImages[0]);
            enemyLanes[i][0] = new Lane(actor);
            enemyLanes[i][0].actor.x = -1;
            actor = loadActor(chickenName(2), ImageStore.chickenImages[2]);
            enemyLanes[i][2] = new Lane(actor);
            enemyLanes[i][2].actor.x = -1;
            actor = loadActor(chickenName(1), ImageStore.chickenImages[1]);
            enemyLanes[i][1] = new Lane(actor);
            enemyLanes[i][1].actor.x = -1;
        }
    }

    /**
     * Play mode (12) has only the single item, and coinActors stays as releaseActors left it;
     * drawItems and updateItems cope with that. Battle mode (13) gets four hidden coins.
     */
    private void initItems(byte mode) {
        switch (mode) {
            case SCREEN_PLAY:
                itemActor = loadActor("item2", ImageStore.itemImages[0]);
                break;

            case SCREEN_BATTLE:
                itemActor = loadActor("item", ImageStore.itemImages[0]);
                coinActors = new Actor[4];
                for (int i = 0; i < coinActors.length; i++) {
                    coinActors[i] = loadActor("coin", ImageStore.itemImages[1]);
                    coinActors[i].x = -999;
                    coinActors[i].setState(1);
                }
                break;

            default:
                break;
        }
        itemActor.setState(1);
        itemActor.x = -999;
        itemCount = 0;
    }

    /**
     * Called from paint once the enemy has walked off in variant 2. stage is advanced before
     * actorName(1), which derives the enemy from it, and enemyImage is reloaded before
     * initEnemy uses it.
     */
    private void resetForRound() {
        itemCount = 0;
        if (playMode == SCREEN_BATTLE) {
            for (int i = 0; i < playerLanes.length; i++) {
                ActorController.removeLane(playMode);
            }
        }
        // Moves stage past chicken, wrapping to 0 and counting a cycle after the last entry.
        resetLaneState();
        GameConfig.spawnTier = 0;
        enemyController = null;
        ImageStore.enemyImage = null;
        ImageStore.enemyImage = ImageStore.loadImage(actorName(1));
        System.gc();
        initEnemy(playMode, false);
        enemyController.actor.flip = true;
        enemyController.actor.x = 240;
        // The new opponent enters from the right edge in state 4: in battle updateEnemyTiming
        // walks it to x 120, in play rounds updateEnemyState patrols with it.
        enemyController.actor.setState(4);
        switch (playMode) {
            case SCREEN_PLAY:
                timeLeft = GameConfig.stageTimes[stage][2];
                timeLeft -= cycles * cycleWeight;
                break;

            case SCREEN_BATTLE:
                timeLeft = GameConfig.stageTimes[stage][0];
                timeLeft += cycles * cycleWeight;
                break;

            default:
                break;
        }
        enemyOffScreen = false;
    }

    /**
     * Advances stage, wrapping to 0 and adding a cycle after the last entry, and repeats while it
     * equals chicken. With 10 entries and chicken 9, stage 8 moves to 9, skips it, and lands on 0
     * with cycles one higher.
     */
    private static void resetLaneState() {
        do {
            if (++stage > SaveManager.playerData.length - 1) {
                stage = 0;
                cycles++;
            }
        } while (stage == chicken);
    }

    /**
     * Moves stage one on when it equals chicken, so the player does not face their own entry.
     */
    private static void skipStage() {
        if (stage == chicken) {
            stage++;
        }
    }

    /**
     * Loading steps add 1 + 2 + 2 + 2 + 2 + 1. The time is column 0 of the stage's stageTimes row,
     * plus cycles * cycleWeight in variant 2.
     */
    private void startBattleRound() {
        setScreen((byte) 98);
        GameConfig.spawnTier = 0;
        advanceLoadingBar(1);
        ImageStore.loadScreenImages(SCREEN_BATTLE);
        advanceLoadingBar(2);
        loadMap();
        advanceLoadingBar(2);
        initActors(SCREEN_BATTLE);
        advanceLoadingBar(2);
        createEnemyLanes();
        advanceLoadingBar(2);
        initItems(SCREEN_BATTLE);
        initScoreFloat();
        frameCount = 0;
        timeLeft = GameConfig.stageTimes[stage][0];
        if (variant == 2) {
            timeLeft += cycles * cycleWeight;
        }
        advanceLoadingBar(1);
    }

    /**
     * Drops every round, menu and roster actor and the small font; images go separately through
     * ImageStore.unloadImages in setScreen.
     */
    private void releaseActors() {
        playerLanes = null;
        playerLaneIndex = null;
        playerController = null;
        enemyController = null;
        if (playerLanes != null) {
            for (int i = 0; i < playerLanes.length; i++) {
                for (int j = 0; j < playerLanes[i].length; j++) {
                    playerLanes[i][j] = null;
                }
            }
        }
        playerLanes = null;
        if (enemyLanes != null) {
            for (int i = 0; i < enemyLanes.length; i++) {
                for (int j = 0; j < enemyLanes[i].length; j++) {
                    enemyLanes[i][j] = null;
                }
            }
        }
        enemyLanes = null;
        if (coinActors != null) {
            for (int i = 0; i < coinActors.length; i++) {
                coinActors[i] = null;
            }
        }
        coinActors = null;
        itemActor = null;
        enemyLaneIndex = null;
        uiActors = null;
        mapActor = null;
        if (fairyLanes != null) {
            for (int i = 0; i < fairyLanes.length; i++) {
                fairyLanes[i] = null;
            }
        }
        fairyLanes = null;
        smallFont = null;
        System.gc();
    }

    /**
     * Drops both controllers, the lane arrays and the character images.
     */
    public static void unloadGameData() {
        playerController = null;
        enemyController = null;
        if (playerLanes != null) {
            for (int i = 0; i < playerLanes.length; i++) {
                for (int j = 0; j < playerLanes[i].length; j++) {
                    playerLanes[i][j] = null;
                }
            }
        }
        playerLanes = null;
        if (enemyLanes != null) {
            for (int i = 0; i < enemyLanes.length; i++) {
                for (int j = 0; j < enemyLanes[i].length; j++) {
                    enemyLanes[i][j] = null;
                }
            }
        }
        enemyLanes = null;
        if (ImageStore.chickenImages != null) {
            for (int i = 0; i < ImageStore.chickenImages.length; i++) {
                ImageStore.chickenImages[i] = null;
            }
        }
        ImageStore.chickenImages = null;
        ImageStore.playerImage = null;
        ImageStore.enemyImage = null;
        System.gc();
    }

    /**
     * On the way into the online score screen: music stops and keys clear. The screen left keeps
     * its objects, since its updates still run underneath.
     */
    public final void resetScreen() {
        stopMusic();
        resetKeys();
    }

    /**
     * Back from the online score screen to the saved screen, reloading what it needs.
     */
    public final void resumeGame() {
        setScreen(screen);
    }

    /**
     * The online score view draws over the logo image.
     */
    public static void loadTopRes() {
        topRes = ImageStore.loadImage("logo");
    }

    /**
     * Clearing topRows makes the next visit fetch again.
     */
    public static void releaseTopRes() {
        topRes = null;
        topRows = null;
    }

    /**
     * The first tick fetches the rows, so the UD that changeCanvas_TOP sets after loadTopRes is
     * seen. Then a soft key or select returns to the saved screen.
     */
    private void handleTop() {
        if (topRows == null) {
            topRows = fetchTop();
        } else if (isKeyPressed(KEY_FOOTER_RIGHT) || isKeyPressed(KEY_FOOTER_LEFT) || isKeyPressed(KEY_SELECT)) {
            midlet.changeCanvas_TOP(false, MainMIDlet.UD);
        }
    }

    /**
     * GETs the score list, one row a line, from the server URL. In upload mode (UD 0) the name
     * and score last entered go along as the name and score parameters.
     */
    private String[] fetchTop() {
        String url = MainMIDlet.serverUrl;
        if (MainMIDlet.UD == 0) {
            url += "?name=" + GameConfig.letterFor(nameLetters[0]) + GameConfig.letterFor(nameLetters[1]) + GameConfig.letterFor(nameLetters[2]) + "&score=" + score;
        }
        Vector rows = new Vector();
        try {
            InputStream in = Connector.openInputStream(url);
            StringBuffer line = new StringBuffer();
            // Bytes are taken as single characters, carriage returns are skipped and each newline
            // ends a row, up to 8 rows; a last line without a newline is not kept. The read runs
            // on the game thread, so frames stop until it returns.
            for (int c = in.read(); c != -1 && rows.size() < 8; c = in.read()) {
                if (c == '\n') {
                    rows.addElement(line.toString().toUpperCase());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            in.close();
        } catch (Exception ex) {
            System.out.println("top err:" + ex);
            // Any failure leaves one row saying why.
            return new String[]{"NO SERVER"};
        }
        String[] result = new String[rows.size()];
        rows.copyInto(result);
        return result;
    }

    /**
     * Title glyphs at y 48, then rows centered every 24 pixels from 80, so row 3 lands at 152.
     */
    private void paintTop() {
        Draw.fillRect(graphics, 0, 0, 240, 320, 0);
        graphics.drawImage(topRes, 0, 0, Graphics.LEFT | Graphics.TOP);
        drawChars(graphics, 120 - TextTable.mainMenuRows[2].length * 14 / 2, 48, TextTable.mainMenuRows[2]);
        for (int i = 0; topRows != null && i < topRows.length; i++) {
            textFont.drawText(graphics, topRows[i], 120, 80 + 24 * i, Graphics.TOP | Graphics.HCENTER);
        }
        Draw.drawMenu(graphics, null, null, TextTable.softKeyLabels[1], -1);
    }

    public static void collectGarbage() {
        System.gc();
    }
}

// floating "+N" score text
class ScoreFloat {

    /**
     * x -999 means hidden; drawPlayHud and drawBattleHud skip the float then.
     */
    public int x;
    public int y;
    /**
     * Vertical offset, falling by 2 on each tick through -2, -4 and on to -12, where reset hides
     * it, so the text rises 2 pixels a tick for six ticks.
     */
    public byte age;
    public byte amount;

    {
        // Starts hidden.
        reset();
    }

    public final void tick() {
        age = (byte) (age - 2);
        if (age < -10) {
            reset();
        }
    }

    private void reset() {
        x = -999;
        y = -999;
        age = 0;
    }

    /**
     * Restarts at age 0, so a new award replaces one still floating.
     */
    public final void show(int x, int y, int amount) {
        this.x = x;
        this.y = y;
        age = 0;
        this.amount = (byte) amount;
    }

    /**
     * Draws "+amount" bottom-centered, age pixels above y.
     */
    public final void draw() {
        String s = "+" + amount;
        GameCanvas.textFont.drawText(GameCanvas.graphics, s, x, y + age, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
