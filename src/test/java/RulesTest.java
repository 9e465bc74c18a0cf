/*
 * Checks the game's rules on its objects directly rather than through screens: high-score
 * insertion and persistence, region removal with falling stones and closing columns, move
 * detection, FontSet paging and the reset of the menu's cheat sequence. The MIDlet is started once
 * for all tests, so Canvas, Font and RecordStore have a running device. Each store test opens its
 * own store name, so their tables do not mix.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, with the MIDlet started headless for the device and its store. */
public class RulesTest
{
  @BeforeClass
  public static void startPhone()
  {
    Phone.start();
  }

  @Test
  public void insertScorePlacesShiftsKeepsTiesBelowAndRefusesTheUnbeaten()
  {
    // Level 1 owns slots 3 to 5 of the nine, and its first score takes the group's top slot.
    HighScores s = new HighScores("Best players", "insert");
    assertEquals(3, s.insertScore(50, 1));
    s.setName("a");
    assertEquals(4, s.insertScore(10, 1));
    s.setName("b");
    // 30 beats 10, so it takes slot 4 and pushes 10 and its name "b" down to slot 5.
    assertEquals(4, s.insertScore(30, 1));
    s.setName("c");
    assertEquals("b", s.names[5]);
    // A tie is placed below the equal score already there.
    assertEquals(5, s.insertScore(30, 1));
    s.setName("d");
    assertEquals("c", s.names[4]);
    // 30 does not beat the group's lowest 30, so it is refused. The 10 fell off at the previous
    // insert.
    assertEquals(-1, s.insertScore(30, 1));
    assertArrayEquals(new int[] {0, 0, 0, 50, 30, 30, 0, 0, 0}, s.scores);
  }

  @Test
  public void recordsRoundTripAndAMalformedRecordEndsLoading() throws Exception
  {
    HighScores s = new HighScores("Best players", "roundtrip");
    s.insertScore(5, 0);
    s.setName("Bo:1");
    s.insertScore(70, 2);
    s.setName("Eve");
    GameSettings.level = 1;
    // The level is saved with the table and read back when the store is opened again.
    s.saveAndClose();
    GameSettings.level = 0;
    HighScores back = new HighScores("Best players", "roundtrip");
    assertEquals("Bo:1", back.names[0]);
    assertEquals(70, back.scores[6]);
    assertEquals("Eve", back.names[6]);
    assertEquals(1, GameSettings.level);

    RecordStore store = RecordStore.openRecordStore("roundtrip", false);
    // Record 3 now holds bytes that do not parse. Entries loaded before it keep their values, and
    // later ones fall back to 0 and the default name.
    store.setRecord(3, "bad".getBytes(), 0, 3);
    back.loadRecords();
    assertEquals(5, back.scores[0]);
    assertEquals(0, back.scores[6]);
    assertEquals("--------", back.names[6]);
  }

  static PuzzleCanvas game(int[][] grid)
  {
    // rows and cols follow the given grid so that the rules use its size.
    PuzzleCanvas game = new PuzzleCanvas();
    game.grid = grid;
    game.rows = grid.length;
    game.cols = grid[0].length;
    return game;
  }

  @Test
  public void collapseScoresDropsStonesAndClosesEmptyColumns()
  {
    // -1 marks the six stones chosen for removal, which together score 15.
    PuzzleCanvas game = game(new int[][] {
        { 2,  0,  0, 0},
        {-1, -1, -1, 3},
        {-1, -1, -1, 1}});
    game.collapse();
    assertEquals(15, game.score);
    assertArrayEquals(new int[] {0, 0, 0, 0}, game.grid[0]);
    // The 2 falls to the bottom, and the emptied columns 1 and 2 close, moving column 3 left to
    // column 1.
    assertArrayEquals(new int[] {0, 3, 0, 0}, game.grid[1]);
    assertArrayEquals(new int[] {2, 1, 0, 0}, game.grid[2]);
  }

  @Test
  public void movesNeedTwoNeighboursOfOneColour()
  {
    // Only horizontal or vertical neighbours count, so diagonal pairs and empty cells give no
    // move.
    assertFalse(game(new int[][] {{1, 2}, {2, 1}}).hasMove());
    assertFalse(game(new int[][] {{0, 0}, {1, 2}}).hasMove());
    assertTrue(game(new int[][] {{0, 0}, {1, 1}}).hasMove());
    assertTrue(game(new int[][] {{2, 0}, {2, 1}}).hasMove());

    PuzzleCanvas game = game(new int[][] {{1, 1, 2}, {3, 2, 2}, {0, 0, 3}});
    // The arguments are column then row, so (1,0) is the top-row 1 beside another 1.
    assertTrue(game.hasSameNeighbour(1, 0));
    assertTrue(game.hasSameNeighbour(2, 0));
    assertTrue(game.hasSameNeighbour(1, 1));
    assertFalse(game.hasSameNeighbour(0, 1));
    // An empty cell has no same neighbour, even beside another empty cell.
    assertFalse(game.hasSameNeighbour(0, 2));
  }

  @Test
  public void fontSetPagesAtTheHeightAndWrapsAtSpaces()
  {
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    FontSet set = new FontSet("/midp/font1_", 6);
    String text = "aaa bbb\ncc";
    // The first line fits "aaa" but not "aaa bbb"; the page holds two lines.
    set.render(text, font.stringWidth("aaa bbb") - 1, 2 * font.getHeight());
    // Index 8 is the character after the '\n' that ends "bbb", so the next page starts at "cc".
    assertEquals(8, set.nextStart);
    assertFalse(set.finished);
    set.setStart(8);
    set.render(text, font.stringWidth("aaa bbb") - 1, 2 * font.getHeight());
    assertEquals(10, set.nextStart);
    assertTrue(set.finished);
  }

  @Test
  public void aWrongKeyDropsTheCheatSequence() throws Exception
  {
    MenuCanvas menu = Phone.await(MenuCanvas.class);
    int[] keys = {Canvas.KEY_STAR, Canvas.KEY_NUM7, Canvas.KEY_NUM1, Canvas.KEY_NUM7};
    for (int i = 0; i < keys.length; i++) menu.keyPressed(keys[i]);
    // Without the drop the sum would go on from 1 + 55 + 49.
    assertEquals(0, menu.codeProgress);
  }
}
