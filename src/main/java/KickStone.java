import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point; startApp builds every screen once and hands them to the menu.
 */
public class KickStone extends MIDlet {

    /**
     * Static so that MenuCanvas.lookupScore can reach the score list as KickStone.scores;
     * destroyApp saves it.
     */
    public static HighScores scores;
    private MenuCanvas menu;
    private SplashCanvas splash;

    /**
     * Called when this MIDlet is started.
     * Creates all of the screens and the menu,
     * and shows the splash screen.
     */
    public void startApp() {

        Display display;
        PuzzleCanvas game;
        FontSet set;
        BoardCanvas highBoard;
        BoardCanvas guide;
        BoardCanvas info;
        ConfigList settings;

        display = Display.getDisplay(this);
        set = new FontSet("/midp/font1_", 6);

        game = new PuzzleCanvas();
        scores = new HighScores("Best players", "ClickManiaDB");
        settings = new ConfigList();
        // Preselects the stored difficulty so the list opens on the current level.
        settings.selectIndex(GameSettings.level);

        // creates all of the boards
        highBoard = new BoardCanvas(set, "", true, 0);
        guide = new BoardCanvas(set,
                "In the game ClickPiXXX the player\u00b4s aim is to remove all stones from the gaming field. By clicking on the stone, the whole area of neighbour stones with the same colour as the selected stone will disappear. To disappear, the stone must have at least one neighbour with the same colour as itself. The game is controled with direction darts, the selected stone is marked with active button.",
                0);

        // The info board keeps style 1 and offset 10,10, which it takes from the font set when it
        // is built. They are set back to 0 and 0,0 afterwards, so the other boards use the shared
        // font set's defaults.
        set.setStyle(1);
        set.setOffset(10, 10);
        info = new BoardCanvas(set, GameInfo.aboutText, 1);
        set.setStyle(0);
        set.setOffset(0, 0);

        Runtime.getRuntime().gc();

        // Uses all of the necessary resources from above to create the menu.
        // Page types: 0 normal, 1 exit, 2 back, 3 score screen.
        menu = new MenuCanvas(1, 7, display, this);
        menu.addPage("hra", "Game", game, 0);
        menu.addPage("konfig", "Configuration", settings, 0);
        menu.addPage("navod", "Guide", guide, 0);
        menu.addPage("skore", "Best players", highBoard, 3);
        menu.addPage("ohre", "About", info, 0);
        menu.addPage("koniec", "End", null, 1);
        menu.addPage("navrat", "Back", null, 2);

        splash = new SplashCanvas(this);
        // The menu is first shown when the splash calls dismissSplash.
        display.setCurrent(this.splash);


    }

    /**
     * Not used.
     */
    public void pauseApp() {
    }

    /**
     * Called before the MIDlet is terminated.
     */
    public void destroyApp(boolean unconditional) {
        // Scores are saved before notifyDestroyed, which tells the platform the MIDlet has
        // finished.
        scores.saveAndClose();
        notifyDestroyed();
    }

    /**
     * Exits game.
     */
    public void quit() {
        destroyApp(true);
    }

    public void dismissSplash() {
        this.splash = null;
        menu.resume();
    }
}
