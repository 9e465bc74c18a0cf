import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// Asks for the player's name; on confirm the name is stored with the
// last inserted score and the screen is resumed.
public class NameForm
 extends Form
 implements CommandListener, Attachable
{

  TextField nameField = null;
  MenuCanvas screen = null;

  public NameForm(String title)
  {
    super(title);
    // Holds at most 8 characters, the same length as the default name "--------".
    nameField = new TextField("Name: ",GameSettings.playerName, 8, TextField.ANY);
    addCommand(new Command("Confirm", Command.OK, 1));
    append(nameField);
    super.setCommandListener(this);
  }
  public void commandAction(Command c, Displayable d)
  {
    // Any command confirms. attach must be called first, or screen is null here.
    KickStone.scores.setName(nameField.getString());
    screen.resume();
  }
  public void attach(MenuCanvas screen)
  {
    this.screen = screen;
  }
}
