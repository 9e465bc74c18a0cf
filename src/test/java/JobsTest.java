import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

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
  public void menuSlidesRoundPastBackAndTheSoftKeyOpensThePage() throws Exception
  {
    MenuCanvas menu = Phone.menu();
    // Six pages are selectable while the menu was not opened from a game.
    for (int i = 0; i < 6; i++) Phone.slide(menu, Canvas.DOWN);
    menu.keyPressed(-7);
    Phone.await(PuzzleCanvas.class);
  }

  /** Opens a game from the menu and waits for its stones to drop in and the board to be drawn. */
  static PuzzleCanvas newGame(MenuCanvas menu) throws Exception
  {
    menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
    PuzzleCanvas game = Phone.await(PuzzleCanvas.class);
    Phone.until(() -> game.state == 2 && !game.needsDraw);
    return game;
  }

  /** Lays the stones given bottom up, column by column, on an empty grid. */
  static void lay(PuzzleCanvas game, int[][] columns)
  {
    // Filled before it is handed over, so a paint never sees a half-laid grid.
    int[][] grid = new int[game.rows][game.cols];
    for (int col = 0; col < columns.length; col++)
      for (int i = 0; i < columns[col].length; i++)
        grid[game.rows - 1 - i][col] = columns[col][i];
    game.grid = grid;
  }

  /** Moves the cursor to the bottom row's column with the arrows and presses FIRE. */
  static void fireAtBottom(PuzzleCanvas game, int col)
  {
    for (int i = 0; i < game.rows - 1; i++) game.keyPressed(game.getKeyCode(Canvas.DOWN));
    for (int i = 0; i < col; i++) game.keyPressed(game.getKeyCode(Canvas.RIGHT));
    // The phone sends keys between paints; the cursor's paints end before FIRE.
    game.serviceRepaints();
    game.keyPressed(game.getKeyCode(Canvas.FIRE));
  }

  @Test
  public void playRemovesARegionScoresDropsStonesAndClosesColumns() throws Exception
  {
    PuzzleCanvas game = newGame(Phone.menu());
    lay(game, new int[][] {{1, 1, 2}, {1, 1}, {3}});
    fireAtBottom(game, 1);
    // No move is left, so the result box follows.
    Phone.until(() -> game.state == 4);
    assertEquals(6, game.score);
    int bottom = game.rows - 1;
    assertEquals(2, game.grid[bottom][0]);
    assertEquals(0, game.grid[bottom - 1][0]);
    assertEquals(3, game.grid[bottom][1]);
    assertEquals(0, game.grid[bottom][2]);
  }

  /** The stack of the thread that runs a game's drop-in, or null when none runs. */
  static StackTraceElement[] dropIn()
  {
    for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
      if (stack.length > 2 && stack[stack.length - 2].getClassName().equals("PuzzleCanvas"))
        return stack;
    return null;
  }

  @Test
  public void aKeyDuringTheDropInEndsItAndItsThread() throws Exception
  {
    MenuCanvas menu = Phone.menu();
    PuzzleCanvas game = newGame(menu);
    game.keyPressed(-7);
    Phone.until(() -> Phone.current() == menu);
    // DOWN from Back selects the game page, whose FIRE starts a new game.
    Phone.slide(menu, Canvas.DOWN);
    menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
    int[] stateAtKey = {0};
    // On the phone's event thread, as keys come, while the drop-in waits for its next paint.
    Display.getDisplay(Phone.midlet).callSerially(() -> {
      try {
        // Its run calls wait itself, not serviceRepaints or repaint.
        Phone.until(() -> dropIn() != null
            && dropIn()[dropIn().length - 3].getMethodName().equals("wait"));
      } catch (InterruptedException e) { }
      stateAtKey[0] = game.state;
      game.keyPressed(game.getKeyCode(Canvas.DOWN));
    });
    Phone.until(() -> stateAtKey[0] != 0);
    assertEquals(1, stateAtKey[0]);
    Phone.until(() -> dropIn() == null);
  }

  @Test
  public void pauseOffersBackToTheSameGame() throws Exception
  {
    MenuCanvas menu = Phone.menu();
    PuzzleCanvas game = newGame(menu);
    game.score = 5;
    game.keyPressed(-7);
    Phone.until(() -> Phone.current() == menu);
    menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
    Phone.until(() -> Phone.current() == game);
    assertEquals(5, game.score);
  }

  @Test
  public void aPlacingScoreAsksForTheNameAndStoresIt() throws Exception
  {
    MenuCanvas menu = Phone.menu();
    PuzzleCanvas game = newGame(menu);
    lay(game, new int[][] {{1}, {1}});
    fireAtBottom(game, 0);
    Phone.until(() -> game.state == 4);
    game.keyPressed(game.getKeyCode(Canvas.FIRE));
    game.keyPressed(game.getKeyCode(Canvas.FIRE));
    NameForm form = Phone.await(NameForm.class);
    form.nameField.setString("Ann");
    form.commandAction(null, form);
    Phone.until(() -> Phone.current() == menu);
    assertEquals(1, KickStone.scores.scores[0]);
    assertEquals("Ann", KickStone.scores.names[0]);
  }

  @Test
  public void theConfiguredLevelIsUsedByTheBoardAndTheNextGame() throws Exception
  {
    MenuCanvas menu = Phone.menu();
    Phone.open(menu, 1);
    ConfigList list = Phone.await(ConfigList.class);
    assertEquals(0, list.getSelectedIndex());
    list.setSelectedIndex(2, true);
    list.commandAction(null, list);
    Phone.until(() -> Phone.current() == menu);
    Phone.open(menu, 2);
    BoardCanvas board = Phone.await(BoardCanvas.class);
    assertTrue(board.text.startsWith("expert"));
    Phone.until(() -> board.phase == 8);
    board.keyPressed(-7);
    Phone.until(() -> Phone.current() == menu);
    for (int i = 0; i < 3; i++) Phone.slide(menu, Canvas.UP);
    assertEquals(2, newGame(menu).difficulty);
  }

  @Test
  public void theGuidePagesDownAndUpAndZoomsOutToTheMenu() throws Exception
  {
    MenuCanvas menu = Phone.menu();
    Phone.open(menu, 2);
    BoardCanvas guide = Phone.await(BoardCanvas.class);
    Phone.until(() -> guide.phase == 8);
    guide.keyPressed(guide.getKeyCode(Canvas.DOWN));
    assertEquals(1, guide.cursor);
    // The second page starts where the first ended.
    assertTrue(guide.pageStarts[1] > 0);
    guide.keyPressed(guide.getKeyCode(Canvas.UP));
    assertEquals(0, guide.cursor);
    guide.keyPressed(guide.getKeyCode(Canvas.DOWN));
    guide.keyPressed(guide.getKeyCode(Canvas.FIRE));
    Phone.until(() -> Phone.current() == menu);
    // Left on its second page, the guide opens again on its first.
    menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
    assertEquals(0, guide.cursor);
  }

  @Test
  public void bestPlayersShowsTheCurrentLevelsTable() throws Exception
  {
    MenuCanvas menu = Phone.menu();
    KickStone.scores.insertScore(42, 0);
    KickStone.scores.setName("Bo");
    Phone.open(menu, 3);
    BoardCanvas board = Phone.await(BoardCanvas.class);
    assertTrue(board.text, board.text.startsWith("beginner\n\n42: Bo\n"));
  }

  @Test
  public void aboutShowsTheAboutText() throws Exception
  {
    Phone.open(Phone.menu(), 4);
    BoardCanvas about = Phone.await(BoardCanvas.class);
    assertEquals(GameInfo.aboutText, about.text);
    // The board keeps the offset 10,10 it was built with: the text starts below row 16, and no
    // dark pixel stands above it.
    int[] top = new int[about.width * 16];
    about.boardImage.getRGB(top, 0, about.width, 0, 0, about.width, 16);
    for (int i = 0; i < top.length; i++) assertTrue((top[i] & 0x808080) != 0);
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
    Phone.until(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);

    GameSettings.level = 0;
    HighScores stored = new HighScores("Best players", "ClickManiaDB");
    assertEquals("Ann", stored.names[0]);
    assertEquals(42, stored.scores[0]);
    assertEquals(2, GameSettings.level);
  }

  /** Types the cheat sequence: '*', then 7 7 7 3 3 4, whose codes sum with 1 to 320. */
  static void typeCheat(MenuCanvas menu)
  {
    int[] keys = {Canvas.KEY_STAR, Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM7,
        Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM4};
    for (int i = 0; i < keys.length; i++) menu.keyPressed(keys[i]);
  }

  @Test
  public void theCheatScreenReturnsWhenEmptyAndAsksANameForAPlacingScore() throws Exception
  {
    MenuCanvas menu = Phone.menu();
    typeCheat(menu);
    CheatScreen empty = Phone.await(CheatScreen.class);
    empty.commandAction(null, empty);
    Phone.until(() -> Phone.current() == menu);
    typeCheat(menu);
    CheatScreen cheat = Phone.await(CheatScreen.class);
    cheat.scoreField.setString("500");
    cheat.commandAction(null, cheat);
    Phone.await(NameForm.class);
    assertEquals(500, KickStone.scores.scores[0]);
  }
}
