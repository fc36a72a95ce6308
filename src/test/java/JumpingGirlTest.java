import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.nokia.mid.sound.Sound;

/** Runs the MIDlet in MicroEmulator's headless mode and drives its GameCanvas. */
public class JumpingGirlTest {

    static final int SPLASH = 0, MENU = 1;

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

    static JumpingGirlN30i.Menu menu(JumpingGirlN30i.GameCanvas canvas) {
        return (JumpingGirlN30i.Menu) get(canvas, "menu");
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
}
