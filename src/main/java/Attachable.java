/**
 * A menu page's screen. MenuCanvas.activate calls attach before it shows the screen, so the
 * screen can return to the menu.
 */
public interface Attachable
{
  void attach(MenuCanvas owner);
}
