/**
 * Holds the level names, indexed by level, and the about text.
 */
public class GameInfo
{
  final static String[] levelNames = {"beginner", "advanced", "expert"};
  static String aboutText = "ClickPiXXX\nv1.2\n(c) 2003 Sample Studio";
}
