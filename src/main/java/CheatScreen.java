import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// Opened by the secret key sequence on the menu. OK enters the typed score
// as a finished game would; with the field empty the menu resumes unchanged.
public class CheatScreen
 extends Form
 implements CommandListener
{

  TextField scoreField = null;
  MenuCanvas menu = null;

  public CheatScreen(MenuCanvas menu)
  {
    super("Cheat");
    this.menu = menu;
    scoreField = new TextField("Score", "", 6, TextField.NUMERIC);
    addCommand(new Command("OK", Command.OK, 1));
    append(scoreField);
    super.setCommandListener(this);
  }
  public void commandAction(Command c, Displayable d)
  {
    String text = scoreField.getString();
    if (text.length() > 0
        && menu.lookupScore(Integer.parseInt(text), GameSettings.level) >= 0)
    {
      NameForm nf = new NameForm("Rung");
      nf.attach(menu);
      menu.display.setCurrent(nf);
    }
    else
    {
      menu.resume();
    }
  }
}
