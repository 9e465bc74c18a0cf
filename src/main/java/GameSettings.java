/**
 * Settings shared by the screens.
 */
public class GameSettings
{
  /** 0 beginner, 1 advanced, 2 expert: the index of GameInfo.levelNames and of the HighScores groups. */
  static int level = 0;
  /** The name last entered for a high score, offered again by NameForm. */
  static String playerName = "--------";
}
