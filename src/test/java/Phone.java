import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts KickStone headless in MicroEmulator, as the phone does, and waits for the
 * screens it shows.
 */
public class Phone
{
  static KickStone midlet;

  /** Starts the MIDlet anew, with a fresh memory record store and the settings a new phone has. */
  static KickStone start()
  {
    GameSettings.level = 0;
    GameSettings.playerName = "--------";
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "KickStone"});
    midlet = (KickStone) MIDletBridge.getCurrentMIDlet();
    return midlet;
  }

  static Displayable current()
  {
    return Display.getDisplay(midlet).getCurrent();
  }

  /** Waits up to 10 s for the condition to hold. */
  static void until(BooleanSupplier condition) throws InterruptedException
  {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(condition.getAsBoolean());
  }

  /** Waits for a screen of the given class and returns it. */
  static <T> T await(Class<T> type) throws InterruptedException
  {
    until(() -> type.isInstance(current()));
    return type.cast(current());
  }

  /** Starts the MIDlet and waits for the menu after the splash. */
  static MenuCanvas menu() throws InterruptedException
  {
    start();
    return await(MenuCanvas.class);
  }

  /** Presses the key of a game action on the menu and waits for the slide to end. */
  static void slide(MenuCanvas menu, int gameAction) throws InterruptedException
  {
    menu.keyPressed(menu.getKeyCode(gameAction));
    until(() -> !menu.sliding);
  }

  /** Slides down to the menu page and presses FIRE on it. */
  static void open(MenuCanvas menu, int page) throws InterruptedException
  {
    for (int i = 0; i < page; i++) slide(menu, Canvas.DOWN);
    menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
  }
}
