/*
 * Shows the three level names as a single-choice list. Any command, of which Back is the only one
 * added, stores the selected index in GameSettings.level and resumes the menu set by attach.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * This ConfigList class shows the list where the player
 * can choose the preferred level of difficulty.
 */
public class ConfigList extends List implements
    CommandListener,
    Attachable
{
    
    MenuCanvas owner = null;
    
    public ConfigList()
    {
        super("Configuration", List.EXCLUSIVE);
        
        this.append(GameInfo.levelNames[0], null);
        this.append(GameInfo.levelNames[1], null);
        this.append(GameInfo.levelNames[2], null);
        
        this.addCommand(new Command("Back", Command.BACK, 1));
        
        super.setCommandListener(this);
    }
    
    public void commandAction(Command cmd, Displayable list)
    {
        GameSettings.level = this.getSelectedIndex();
        
        // owner is null until attach runs; MenuCanvas.activate attaches before showing this list.
        this.owner.resume();
    }
    
    public void attach(MenuCanvas owner)
    {
        this.owner = owner;
    }
    
    public void selectIndex(int index)
    {
        // KickStone passes GameSettings.level so the list opens on the current level.
        this.setSelectedIndex(index, true);
    }
}
