/*
 * These tests run the JumpingGirlN30i MIDlet under MicroEmulator's headless runner. startEmulator
 * boots it once for every test, and then each test builds its own GameCanvas, sends keys with
 * keyPressed and keyReleased, and moves the game on with tick rather than a loop thread. The
 * helpers get and set read and write private fields by reflection, so the field names here must
 * match the canvas exactly. titleMenu gets past the splash, choose walks the cursor to an item,
 * play starts a game with a fixed random, and fallIntoAGap captures standard output to look for
 * the vibration line. High scores live in the record store that clearScores empties, so each test
 * that checks them clears it first.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.nokia.mid.sound.Sound;

/** Runs the MIDlet in MicroEmulator's headless mode and drives its GameCanvas. */
public class JumpingGirlTest {

    /**
     * These mirror the canvas's state values. get returns a boxed value, so assertEquals against
     * these ints only matches if the state field is an int, because an Integer never equals a
     * Byte.
     */
    static final int SPLASH = 0, MENU = 1, START = 2, PLAY = 3, OVER = 4;

    static JumpingGirlN30i midlet;

    @BeforeClass
    public static void startEmulator() {
        // The arguments ask for in-memory record stores, the system class loader and a resizable
        // 96 by 65 device. Loading through the system class loader lets the cast on the next line
        // succeed against the class the test was compiled with.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "96", "65", "JumpingGirlN30i"});
        // Every test shares this one MIDlet instance.
        midlet = (JumpingGirlN30i) MIDletBridge.getCurrentMIDlet();
    }

    static Object get(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, so a field declared
            // in a superclass is not found. Any failure becomes an AssertionError, which fails the
            // test without a throws clause.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // The value is unboxed into a primitive field, so its wrapper type must fit that
            // field, for example an Integer for girlY.
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static JumpingGirlN30i.Menu menu(JumpingGirlN30i.GameCanvas c) {
        return (JumpingGirlN30i.Menu) get(c, "menu");
    }

    static int[] heights(JumpingGirlN30i.GameCanvas c) {
        return (int[]) get(c, "blockHeights");
    }

    /**
     * Each tick runs one frame of game logic on the calling thread, so a test can count frames
     * exactly.
     */
    static void ticks(JumpingGirlN30i.GameCanvas c, int n) {
        for (int i = 0; i < n; i++)
            c.tick();
    }

    /** A canvas of its own for the running MIDlet (no loop thread), past the splash, title menu open. */
    static JumpingGirlN30i.GameCanvas titleMenu() {
        // The canvas is built fresh instead of using midlet.canvas, so it runs no loop thread and
        // its state belongs to this test alone.
        JumpingGirlN30i.GameCanvas c = new JumpingGirlN30i.GameCanvas(midlet);
        // The first key leaves the splash and the second opens the title menu, as the start test
        // shows for the running canvas.
        c.keyPressed(Canvas.KEY_NUM0);
        c.keyPressed(Canvas.KEY_NUM0);
        return c;
    }

    /** Moves the cursor down to the item with this label and runs it with the left soft key. */
    static void choose(JumpingGirlN30i.GameCanvas c, String label) {
        String[] labels = (String[]) get(c, "labels");
        // menuIds and cursor are read again on every pass because each press moves the cursor, and
        // the cursor is a Byte field. The limit of 10 presses of -2, which moves down, stops the
        // loop when the label is absent. The left soft key then runs whatever item is under the
        // cursor.
        for (int i = 0; i < 10 && !labels[((byte[]) get(c, "menuIds"))[(Byte) get(c, "cursor")]].equals(label); i++)
            c.keyPressed(-2);
        c.keyPressed(-6);
    }

    /** Starts a game from the title menu and plays until she stands; new columns keep the height. */
    static JumpingGirlN30i.GameCanvas play(JumpingGirlN30i.GameCanvas c) {
        choose(c, "New game");
        // This key leaves the ready state.
        c.keyPressed(Canvas.KEY_NUM0);
        set(c, "random", new Random() {
            public int nextInt() {
                return 6;
            }
        });
        // The first tick switches START to PLAY and the second scrolls one column. A game begun
        // with play therefore starts at score 1, which the pause test relies on.
        ticks(c, 2);
        return c;
    }

    /** The stored high scores as a new ScoreScreen reads them. */
    static String[][] storedScores() {
        // ScoreScreen is an inner class, so it needs the MIDlet as its outer instance. loadScores
        // reads the store again, so the result shows what the canvas saved.
        JumpingGirlN30i.ScoreScreen s = midlet.new ScoreScreen();
        s.loadScores();
        return s.scores;
    }

    /** Opens a gap under her and ticks until she has fallen into it; returns what was printed. */
    static String fallIntoAGap(JumpingGirlN30i.GameCanvas c) {
        // Columns 2 to 6 become height 0, the gap; the upper bound 7 is exclusive.
        Arrays.fill(heights(c), 2, 7, 0);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            ticks(c, 10);
        } finally {
            // Output is restored even when a tick throws, so later tests print normally.
            System.setOut(out);
        }
        return printed.toString();
    }

    static void clearScores() throws Exception {
        // The store is opened with create set to true first, so the delete finds a store even on a
        // clean run.
        RecordStore.openRecordStore("JumpingGirlM50", true).closeRecordStore();
        RecordStore.deleteRecordStore("JumpingGirlM50");
    }

    @Test
    public void startShowsSplashThenTitleWithTuneAndAKeyOpensTheMenu() throws Exception {
        JumpingGirlN30i.GameCanvas canvas = midlet.canvas;
        // This polls every 50 ms for up to 5 seconds while the MIDlet's own thread shows the
        // splash.
        for (int i = 0; i < 100 && get(canvas, "state").equals(SPLASH); i++)
            Thread.sleep(50);
        assertEquals(MENU, get(canvas, "state"));
        assertFalse(menu(canvas).isVisible());
        assertEquals(Sound.SOUND_PLAYING, canvas.titleSound.getState());

        canvas.keyPressed(Canvas.KEY_NUM0);
        assertTrue(menu(canvas).isVisible());
    }

    static Object playDelay(String mode) {
        JumpingGirlN30i.GameCanvas c = titleMenu();
        choose(c, "Game mode");
        choose(c, mode);
        choose(c, "New game");
        c.keyPressed(Canvas.KEY_NUM0);
        c.tick();
        // frameDelay is a long field, which is why the expected values below are longs: 30 for
        // Hard and 110 for Easy.
        return get(c, "frameDelay");
    }

    @Test
    public void gameModeSetsThePlayDelayAndBacksOutToTheTitleMenu() {
        assertEquals(30L, playDelay("Hard"));
        assertEquals(110L, playDelay("Easy"));

        JumpingGirlN30i.GameCanvas c = titleMenu();
        choose(c, "Game mode");
        // Screen 4 is the game mode list and screen 1 is the title. The right soft key, -7, steps
        // back from one to the other.
        assertEquals(4, get(c, "screen"));
        c.keyPressed(-7);
        assertEquals(1, get(c, "screen"));
        assertTrue(menu(c).isVisible());
    }

    @Test
    public void gameOverSavesTheScoreOnceWhateverThePhaseOfTheFall() throws Exception {
        // Starting heights 48 to 50 catch the fall at different phases of its step. Each pass
        // clears the store first, so only that pass's save is counted.
        for (int y = 48; y <= 50; y++) {
            clearScores();
            JumpingGirlN30i.GameCanvas c = play(titleMenu());
            set(c, "girlY", y);
            heights(c)[2] = 3; // she walks into a high step
            // Forty ticks are enough to finish the fall and reach the save.
            ticks(c, 40);
            assertEquals(OVER, get(c, "state"));
            assertEquals("" + get(c, "score"), storedScores()[0][1]);
            // The second row still shows the empty placeholder, which proves the score was written
            // once and not twice.
            assertEquals(" - - - ", storedScores()[1][1]);
        }
    }

    @Test
    public void titleMenuWrapsBothWaysClosesWithRightSoftKeyAndRunsAnItem() {
        JumpingGirlN30i.GameCanvas c = titleMenu();
        // Moving up from item 0 wraps to the last item, 6, so the title menu has seven items.
        // Moving down from there wraps back to 0.
        c.keyPressed(-1);
        assertEquals((byte) 6, get(c, "cursor"));
        c.keyPressed(-2);
        assertEquals((byte) 0, get(c, "cursor"));
        c.keyPressed(-7);
        assertFalse(menu(c).isVisible());
        // After the menu reopens, the cursor is on item 0, New game, so the left soft key starts a
        // game.
        c.keyPressed(Canvas.KEY_NUM0);
        c.keyPressed(-6);
        assertEquals(START, get(c, "state"));
    }

    @Test
    public void newGameWaitsOnReadyThenScrollsAColumnEveryTwoTicksAndScores() {
        JumpingGirlN30i.GameCanvas c = titleMenu();
        choose(c, "New game");
        assertEquals(START, get(c, "state"));
        assertEquals(Sound.SOUND_PLAYING, c.gameSound.getState());
        // A tick in the ready state does not scroll.
        c.tick();
        assertEquals(0, get(c, "blockOffset"));

        c.keyPressed(Canvas.KEY_NUM0);
        c.tick();
        assertEquals(PLAY, get(c, "state"));
        assertEquals(0, get(c, "score"));
        c.tick();
        assertEquals(1, get(c, "score"));
    }

    @Test
    public void jumpRisesUntilTheKeyIsReleasedAndLandsOnAStepOneHigher() {
        JumpingGirlN30i.GameCanvas c = play(titleMenu());
        // Columns 3 to 10 get height 2, one step above the level ground that play leaves.
        Arrays.fill(heights(c), 3, 11, 2);
        c.keyPressed(Canvas.KEY_NUM2);
        ticks(c, 2);
        // Holding the key for two ticks lifts her to 28. After release she falls 4 per tick, from
        // 28 to 32, and then stops at 40 with landed set.
        assertEquals(28, get(c, "girlY"));
        c.keyReleased(Canvas.KEY_NUM2);
        c.tick();
        assertEquals(32, get(c, "girlY"));
        ticks(c, 3);
        assertEquals(40, get(c, "girlY"));
        assertEquals(true, get(c, "landed"));
        assertEquals(PLAY, get(c, "state"));
    }

    @Test
    public void aGapEndsTheGameWithTuneAndVibrationTheScoreIsSavedAndAKeyAfterTheFallRestarts() throws Exception {
        clearScores();
        JumpingGirlN30i.GameCanvas c = play(titleMenu());
        // The vibration stub prints this line, so its presence shows the vibrator was started.
        assertTrue(fallIntoAGap(c).contains("Vibra started"));
        assertEquals(OVER, get(c, "state"));
        assertEquals(Sound.SOUND_PLAYING, c.overSound.getState());
        c.keyPressed(Canvas.KEY_NUM0);
        // A key is ignored while she is still falling.
        assertEquals(OVER, get(c, "state"));

        // These ticks finish the fall and save the score; only after that does a key restart the
        // game.
        ticks(c, 30);
        assertEquals("" + get(c, "score"), storedScores()[0][1]);
        c.keyPressed(Canvas.KEY_NUM0);
        assertEquals(START, get(c, "state"));
        assertEquals(0, get(c, "score"));
    }

    @Test
    public void inGameMenuPausesResumesRestartsAndGoesBackToTheTitle() {
        JumpingGirlN30i.GameCanvas c = play(titleMenu());
        c.keyPressed(-6);
        assertTrue(menu(c).isVisible());
        choose(c, "Pause");
        assertFalse(menu(c).isVisible());
        ticks(c, 3);
        // The score stays at 1 because ticks do not scroll while the game is paused.
        assertEquals(1, get(c, "score"));

        c.keyPressed(-6);
        choose(c, "Resume");
        c.tick();
        assertEquals(2, get(c, "score"));

        c.keyPressed(-6);
        choose(c, "Restart");
        assertEquals(START, get(c, "state"));
        assertEquals(0, get(c, "score"));

        c.keyPressed(-6);
        choose(c, "Back to menu");
        assertEquals(MENU, get(c, "state"));
        assertEquals(1, get(c, "screen"));
        assertFalse(menu(c).isVisible());
    }

    @Test
    public void keysOtherThanTheSoftKeysDoNothingWhilePaused() {
        JumpingGirlN30i.GameCanvas c = play(titleMenu());
        c.keyPressed(-6);
        choose(c, "Pause");
        // The jump key is ignored, so she stays landed.
        c.keyPressed(Canvas.KEY_NUM2);
        assertEquals(true, get(c, "landed"));

        c.keyPressed(-6);
        choose(c, "Restart");
        c.keyPressed(-6);
        choose(c, "Pause");
        // The start key does not leave the paused ready state, but the right soft key still opens
        // the menu.
        c.keyPressed(Canvas.KEY_NUM0);
        assertEquals(START, get(c, "state"));
        c.keyPressed(-7);
        assertTrue(menu(c).isVisible());
    }

    @Test
    public void instructionsAndCreditsAreShownScrolledAndClosed() {
        JumpingGirlN30i.GameCanvas c = titleMenu();
        JumpingGirlN30i.ScoreScreen screen = (JumpingGirlN30i.ScoreScreen) get(c, "scoreScreen");
        choose(c, "Instructions");
        assertTrue(screen.isVisible());
        assertSame(get(c, "instructions"), screen.items);
        // Both -2 and KEY_NUM8 scroll down one row and -1 scrolls up one, which leaves the offset
        // at 1.
        c.keyPressed(-2);
        c.keyPressed(Canvas.KEY_NUM8);
        c.keyPressed(-1);
        assertEquals(1, screen.offset);
        // KEY_NUM5 closes the text screen just as the right soft key does below.
        c.keyPressed(Canvas.KEY_NUM5);
        assertFalse(screen.isVisible());

        choose(c, "Credits");
        assertSame(get(c, "credits"), screen.items);
        c.keyPressed(-7);
        assertFalse(screen.isVisible());
        assertTrue(menu(c).isVisible());
    }

    @Test
    public void textScreenScrollStopsAtTheTopAndAtTheLastRow() {
        JumpingGirlN30i.GameCanvas c = titleMenu();
        JumpingGirlN30i.ScoreScreen screen = (JumpingGirlN30i.ScoreScreen) get(c, "scoreScreen");
        choose(c, "Instructions");
        c.keyPressed(-1);
        assertEquals(0, screen.offset);
        // Twenty presses are more than the rows, so the offset has to stop at the last row.
        for (int i = 0; i < 20; i++)
            c.keyPressed(-2);
        assertEquals(screen.items.length - 1, screen.offset);
    }

    @Test
    public void highScoresListTheStoredScoresHighestFirst() throws Exception {
        clearScores();
        midlet.new ScoreScreen().addScore(30);
        midlet.new ScoreScreen().addScore(50);
        JumpingGirlN30i.GameCanvas c = titleMenu();
        choose(c, "High scores");
        String[] rows = ((JumpingGirlN30i.ScoreScreen) get(c, "scoreScreen")).items;
        // Rows read as rank, score and "Point", and an empty slot shows the placeholder.
        assertEquals("1. 50 Point", rows[0]);
        assertEquals("2. 30 Point", rows[1]);
        assertEquals("3.  - - - ", rows[2]);
    }

    @Test
    public void addScoreKeepsTheFiveHighestInOrderAndIgnoresZero() throws Exception {
        clearScores();
        JumpingGirlN30i.ScoreScreen s = midlet.new ScoreScreen();
        // A score of 0 is not stored.
        s.addScore(0);
        assertEquals(" - - - ", storedScores()[0][1]);
        // Six scores go in; only the top five, 60 down to 20, are kept and 10 drops out.
        for (int score : new int[] {20, 60, 40, 10, 50, 30})
            s.addScore(score);
        String[][] stored = storedScores();
        for (int i = 0; i < 5; i++)
            assertEquals("" + (60 - 10 * i), stored[i][1]);
    }

    @Test
    public void settingsLabelsShowTheStateAndOffSilencesTunesAndVibration() {
        JumpingGirlN30i.GameCanvas c = titleMenu();
        choose(c, "Settings");
        byte[] ids = (byte[]) get(c, "menuIds");
        // Ids 0 and 2 label the two settings as on. Toggling each item changes them to 1 and 3,
        // and they still read that way after the menu is reopened.
        assertEquals(0, ids[0]);
        assertEquals(2, ids[1]);
        c.keyPressed(-6);
        c.keyPressed(-2);
        c.keyPressed(-6);
        assertEquals(1, ids[0]);
        assertEquals(3, ids[1]);
        c.keyPressed(-7);
        choose(c, "Settings");
        assertEquals(1, ids[0]);
        assertEquals(3, ids[1]);
        choose(c, "Back to menu");

        // The same canvas keeps the settings, so no tune plays and no vibration line is printed.
        play(c);
        assertNotEquals(Sound.SOUND_PLAYING, c.gameSound.getState());
        assertFalse(fallIntoAGap(c).contains("Vibra"));
        assertEquals(OVER, get(c, "state"));
        assertNotEquals(Sound.SOUND_PLAYING, c.overSound.getState());
    }

    @Test
    public void newColumnsStayWithinHeightsOneToFiveOrAGap() {
        JumpingGirlN30i.GameCanvas c = play(titleMenu());
        // rand: 0 one higher, 1 one lower, 2 a gap; nextInt is halved before the modulo
        final int[] rands = {2, 0, 2, 1, 0, 0, 0, 0, 0};
        // These are the expected heights of the newest column after each scroll. After a gap both
        // higher and lower give 1, and rising stops at 5.
        int[] expected = {0, 1, 0, 1, 2, 3, 4, 5, 5};
        set(c, "random", new Random() {
            int i;

            public int nextInt() {
                // Doubling undoes the halving, so the game sees each rands value as it is.
                return 2 * rands[i++];
            }
        });
        for (int i = 0; i < expected.length; i++) {
            ticks(c, 2);
            // Index 10 holds the column that was just added.
            assertEquals(expected[i], heights(c)[10]);
        }
    }

    @Test
    public void exitDestroysTheMidlet() {
        choose(titleMenu(), "Exit");
        // Exit destroys the MIDlet, so the bridge no longer returns it.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
