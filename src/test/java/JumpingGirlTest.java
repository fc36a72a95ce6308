import static org.junit.Assert.*;

import java.lang.reflect.Field;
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

    static final int SPLASH = 0, MENU = 1, START = 2, PLAY = 3, OVER = 4;

    static JumpingGirlN30i midlet;

    @BeforeClass
    public static void startEmulator() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "96", "65", "JumpingGirlN30i"});
        midlet = (JumpingGirlN30i) MIDletBridge.getCurrentMIDlet();
    }

    static Object get(Object o, String name) {
        try {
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

    static void ticks(JumpingGirlN30i.GameCanvas c, int n) {
        for (int i = 0; i < n; i++)
            c.tick();
    }

    /** A canvas of its own for the running MIDlet (no loop thread), past the splash, title menu open. */
    static JumpingGirlN30i.GameCanvas titleMenu() {
        JumpingGirlN30i.GameCanvas c = new JumpingGirlN30i.GameCanvas(midlet);
        c.keyPressed(Canvas.KEY_NUM0);
        c.keyPressed(Canvas.KEY_NUM0);
        return c;
    }

    /** Moves the cursor down to the item with this label and runs it with the left soft key. */
    static void choose(JumpingGirlN30i.GameCanvas c, String label) {
        String[] labels = (String[]) get(c, "labels");
        for (int i = 0; i < 10 && !labels[((byte[]) get(c, "menuIds"))[(Byte) get(c, "cursor")]].equals(label); i++)
            c.keyPressed(-2);
        c.keyPressed(-6);
    }

    /** Starts a game from the title menu and plays until she stands; new columns keep the height. */
    static JumpingGirlN30i.GameCanvas play(JumpingGirlN30i.GameCanvas c) {
        choose(c, "New game");
        c.keyPressed(Canvas.KEY_NUM0);
        set(c, "random", new Random() {
            public int nextInt() {
                return 6;
            }
        });
        ticks(c, 2);
        return c;
    }

    /** The stored high scores as a new ScoreScreen reads them. */
    static String[][] storedScores() {
        JumpingGirlN30i.ScoreScreen s = midlet.new ScoreScreen();
        s.loadScores();
        return s.scores;
    }

    static void clearScores() throws Exception {
        RecordStore.openRecordStore("JumpingGirlM50", true).closeRecordStore();
        RecordStore.deleteRecordStore("JumpingGirlM50");
    }

    @Test
    public void startShowsSplashThenTitleWithTuneAndAKeyOpensTheMenu() throws Exception {
        JumpingGirlN30i.GameCanvas canvas = midlet.canvas;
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
        return get(c, "frameDelay");
    }

    @Test
    public void gameModeSetsThePlayDelayAndBacksOutToTheTitleMenu() {
        assertEquals(30L, playDelay("Hard"));
        assertEquals(110L, playDelay("Easy"));

        JumpingGirlN30i.GameCanvas c = titleMenu();
        choose(c, "Game mode");
        assertEquals(4, get(c, "screen"));
        c.keyPressed(-7);
        assertEquals(1, get(c, "screen"));
        assertTrue(menu(c).isVisible());
    }

    @Test
    public void gameOverSavesTheScoreOnceWhateverThePhaseOfTheFall() throws Exception {
        for (int y = 48; y <= 50; y++) {
            clearScores();
            JumpingGirlN30i.GameCanvas c = play(titleMenu());
            set(c, "girlY", y);
            heights(c)[2] = 3; // she walks into a high step
            ticks(c, 40);
            assertEquals(OVER, get(c, "state"));
            assertEquals("" + get(c, "score"), storedScores()[0][1]);
            assertEquals(" - - - ", storedScores()[1][1]);
        }
    }
}
