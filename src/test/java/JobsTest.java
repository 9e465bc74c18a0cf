import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job of shared/JOBS.md, each through KickStone started headless. */
public class JobsTest
{
  @Test
  public void startShowsTheSplashThenTheMenu() throws Exception
  {
    Phone.start();
    Phone.await(SplashCanvas.class);
    Phone.await(MenuCanvas.class);
  }

  @Test
  public void endSavesScoresAndLevelAndEndsTheMidlet() throws Exception
  {
    MenuCanvas menu = Phone.menu();
    KickStone.scores.insertScore(42, 0);
    KickStone.scores.setName("Ann");
    GameSettings.level = 2;
    // UP from the first page wraps to End, past the Back page.
    Phone.slide(menu, Canvas.UP);
    menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
    Phone.await(SplashCanvas2.class);
    for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == Phone.midlet; i++) Thread.sleep(50);
    assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());

    GameSettings.level = 0;
    HighScores stored = new HighScores("Best players", "ClickManiaDB");
    assertEquals("Ann", stored.names[0]);
    assertEquals(42, stored.scores[0]);
    assertEquals(2, GameSettings.level);
  }
}
