import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class for displaying menus and submenus.
 */
public class MenuCanvas extends FullCanvas implements Runnable {

    private int itemCount;
    private int capacity;

    private Image[] pageImages = null;

    Image buffer;

    private Displayable[] pageScreens = null;

    private KickStone app = null;
    private Displayable returnScreen = null;
    private Displayable scoreScreen = null;

    // state: 1 running, 2 over
    private int pagesAdded, current, screenWidth, screenHeight, state, slideOffset, auxValue;

    Thread thread;
    Display display;
    Image backImage;
    int backIndex = -1;
    int exitIndex = -1;
    boolean backSelectable = false;
    int counter = 0;
    int slideWidth;
    int slideDirection;
    boolean sliding;
    int moveDirection;
    boolean starPressed = false;
    int codeProgress = 0;

    /**
     * Repaints every 50 ms until state becomes 2. activate, the exit key and the cheat sequence
     * set 2, so the loop stops when another screen takes over.
     */
    public void run() {
        state = 1;
        while (state != 2) {
            try {
                synchronized (this) {
                    this.repaint();
                    this.serviceRepaints();
                    this.wait(50);
                }
            } catch (InterruptedException ie) {
                break;
            }
        }
    }

    /**
     * Instantiates instance variables, creates
     * variables, and creates the interface
     * @param items The number of items drawn at once.
     * @param drawitems The maximum number of pages of the menu.
     * @param disp The display of the application.
     * @param app The application.
     */
    public MenuCanvas(int items,
            int drawitems, Display disp, KickStone app) {

        itemCount = items;
        capacity = drawitems;
        display = disp;
        this.app = app;

        this.random = new Random();

        pagesAdded = 0;
        current = 0;
        slideOffset = 0;
        auxValue = 0;
        shift = 0;
        tempCounter = 0;


        // creates all of the components
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Both arrays hold capacity entries; addPage ignores pages past that.
        pageImages = new Image[drawitems];
        pageScreens = new Displayable[drawitems];
        this.sliding = false;
        slideDirection = 1;

        try {
            this.backImage = Image.createImage("/midp/back.png");
        } catch (IOException ex) {
            this.backImage = null;
        }

        // creates the back buffer
        this.buffer = Image.createImage(screenWidth, screenHeight);
    }

    /**
     * This method is called whenever the menu
     * must be redrawn. This method manages the
     * display of the items.
     * @param g The graphics object, that contains the graphics of the original
     * displayable.
     */
    public void paint(Graphics g) {
        int backSkipped, index, buttonx, buttony, pageIndex;
        Graphics c;

        buttonx = 0;
        buttony = 0;

        c = buffer.getGraphics();
        backSkipped = 0;
        // The back image is centred and the clip is set to it, so everything drawn on the buffer
        // in this paint stays inside that area.
        if (this.backImage != null) {
            buttonx = (screenWidth - this.backImage.getWidth()) / 2;
            buttony = (screenHeight - this.backImage.getHeight()) / 2;
            c.setClip(buttonx, buttony, this.backImage.getWidth(), this.backImage.getHeight());
        }
        if (this.backImage != null) {
            c.drawImage(this.backImage, buttonx, buttony, 0);
        }

        // loops through drawing all of the items
        c.setColor(0x00, 0x00, 0x00);
        int count = itemCount;
        for (int lcv = 0; lcv < count; lcv++) {
            index = current + lcv;
            // handles the case when index goes below 0
            pageIndex = ((index % pagesAdded) < 0) ? pagesAdded - 1 : (index % pagesAdded);
            if (!backSelectable && pageIndex == backIndex
                    && lcv == -1) {// if the item
                // is the back
                // one, skip
                // it, but
                // decrement
                // the
                // counting
                // var
                if (pageIndex - 1 < 0) {
                    pageIndex = pagesAdded - 1;
                } else {
                    pageIndex = pageIndex - 1;
                }
            }
            if (!backSelectable && pageIndex == backIndex
                    && lcv == count - 2) {// same
                // thing
                // only
                // if
                // we're
                // at
                // the
                // end
                pageIndex = (pageIndex + 1 >= pagesAdded) ? 0 : pageIndex + 1;
            }

            // A back page that cannot be chosen is not drawn. count grows by one so the loop still
            // draws itemCount pages.
            if (pageIndex == backIndex && !backSelectable
                    && backSkipped == 0) {
                backSkipped = 1;
                count++;
            } else if (pageImages[pageIndex] != null) {
                c.drawImage(pageImages[pageIndex], (buttonx + 10), buttony, 0);
            }
        }
        // A slide spans four paints with widths 0, 3, 6, 3. At width 6 the selection moves, so the
        // switch happens under the white bars.
        if (sliding) {
            c.setColor(0xff, 0xff, 0xff);
            // slideWidth steps by 3 from 0, so it hits 6 and 0 exactly; any other step would miss
            // these tests.
            if (slideWidth == 6) {
                slideDirection = 2;
                if (moveDirection == -1) {
                    movePrev();
                } else {
                    moveNext();
                }

            }
            buttony = 0;
            // Two white bars grow from both ends of a 10-pixel strip and overlap at width 6.
            c.fillRect(buttonx + 10, buttony, slideWidth, screenHeight);
            c.fillRect((buttonx + 10) + 10 - slideWidth, buttony, slideWidth, screenHeight);
            if (slideDirection == 1) {
                slideWidth += 3;
            } else {
                slideWidth -= 3;
                if (slideWidth == 0) {
                    sliding = false;
                    slideDirection = 1;
                }
            }
        }
        g.drawImage(buffer, 0, 0, 0);
    }

    /**
     * Adds a new page to the list of items in the menu.
     * @param imageName The image name of the item.
     * @param label The label/name of the item.
     * @param screen The displayable to go to on activation.
     * @param item The page type: 1 exit, 2 back, 3 score screen, else normal.
     */
    public void addPage(String imageName,
            String label,
            Displayable screen,
            int item) {
        // Pages past capacity are dropped without notice.
        if (pagesAdded < capacity) {
            // Types 1 and 2 record the page index used by keyPressed, moveNext and activate. Type
            // 3 keeps the score screen, which lets lookupScore insert scores.
            switch (item) {
                case 1:
                    exitIndex = pagesAdded;
                    break;
                case 2:
                    backIndex = pagesAdded;
                    break;
                case 3:
                    scoreScreen = screen;
                    break;

            }
            pageScreens[pagesAdded] = screen;
            try {
                pageImages[pagesAdded] = Image.createImage((new StringBuffer("/midp/")).append(imageName).
                                           append(".png").toString());
               
            } catch (IOException ioe) {
                // A missing image leaves the slot null, and paint skips that page.
                pageImages[pagesAdded] = null;
            }
           
            pagesAdded++;
        }
    }

    /**
     * Increments the index of the selected page, and
     * ensures that the current item is not the "back"
     * item.
     */
    private void moveNext() {
        // At least one page must have been added, or the remainder divides by zero. The back page
        // is stepped over while it is not selectable.
        current = (current + 1) % pagesAdded;
        if (!backSelectable && current == backIndex) {
            current = (current + 1) % pagesAdded;
        }
        sliding = true;
    }

    /**
     * Decrements the index of the selected page, and
     * ensures that the current item is not the "back"
     * item.
     */
    private void movePrev() {
        // Wraps from the first page to the last.
        current = ((current - 1 < 0) ? pagesAdded - 1 : current - 1);
        if (!backSelectable && current == backIndex) {
            current = ((current - 1 < 0) ? pagesAdded - 1 : current - 1);
        }
        sliding = true;
    }

    /**
     * Activates the current item of the menu.
     * If it is the "back" item, it sets the
     * menu's screen to the previous screen.
     */
    private void activate() {
        // Stops the repaint loop before another screen takes the display.
        state = 2;
        if (backSelectable && current == backIndex) {
            backSelectable = false;
            display.setCurrent(returnScreen);
        } else {
            // Every non-null page screen must implement Attachable. attach runs before the screen
            // is shown, so the screen can call back into this menu.
            if (pageScreens[current] != null) {
                Runtime.getRuntime().gc();

                ((Attachable) pageScreens[current]).attach(this);
                display.setCurrent(pageScreens[current]);

            }
        }
    }

    /**
     * Moves the focus based on game actions
     * and checks for the key sequence that opens the cheat screen.
     */
    protected void keyPressed(int keyCode) {
        // After a star press, codeProgress starts at 1 and adds each raw key code. An exact total
        // of 320 opens the cheat screen.
        if (starPressed || (codeProgress > 0)) {
            codeProgress += keyCode;
            if (codeProgress == 320) {
                // Stops the repaint loop, as activate does; the cheat screen returns through resume.
                state = 2;
                display.setCurrent(new CheatScreen(this));
                codeProgress = 0;
                return;
            } else {
                // Going past 320, or any key other than 3, 4, 6 or 7, drops the sequence. Keys
                // inside the sequence still act as normal menu keys below.
                if (codeProgress > 320
                        || (keyCode != Canvas.KEY_NUM7
                        && keyCode != Canvas.KEY_NUM6
                        && keyCode != Canvas.KEY_NUM4
                        && keyCode != Canvas.KEY_NUM3)) {
                    codeProgress = 0;
                    starPressed = false;
                }
            }
        }
        if (keyCode == Canvas.KEY_STAR) {
            starPressed = true;
            codeProgress = 1;
        } else {
            starPressed = false;
        }


        int gameAction = this.getGameAction(keyCode);
        // the right soft key acts as fire
        if (keyCode == -7) {
            gameAction = Canvas.FIRE;
        }

        switch (gameAction) {
            // Scrolls back
            case Canvas.UP:
            case Canvas.LEFT: {

                // Only starts the slide. paint moves the selection at its midpoint in the
                // direction kept in moveDirection.
                sliding = true;
                moveDirection = -1;
                repaint();
                break;
            }
            // Scrolls forward
            case Canvas.RIGHT:
            case Canvas.DOWN: {

                sliding = true;
                moveDirection = +1;
                repaint();

                break;
            }
            case Canvas.FIRE:

                // The exit page has no screen. The repaint loop is stopped and the back image
                // released before SplashCanvas2 is shown.
                if (current == exitIndex) {// if exit


                    state = 2;
                    backImage = null;
                    display.setCurrent(new SplashCanvas2(app));
                    return;
                } else {
                    activate();
                }

        }
    }


    /**
     * Shows the menu again from another screen.
     * If playBack is set, the "back" item is selectable
     * and returns to the screen that was shown before.
     */
    public void open(boolean playBack) {
        backSelectable = playBack;
        // The back page has no screen of its own, so it is never recorded as the return target.
        if (current != backIndex) {
            returnScreen = pageScreens[current];
        }
        repaint();
        // With playBack the back page is selected first, so the first FIRE returns to
        // returnScreen.
        current = (playBack) ? backIndex : 0;
        display.setCurrent(this);
        thread = null;
        // A fresh repaint thread is started; run sets state back to 1.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Called after a screen has been closed, and we return to this
     * canvas as the main menu.
     */
    public void resume() {

        // Keeps the current selection, unlike open.
        repaint();
        display.setCurrent(this);
        thread = null;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Adds a score to the score list by calling
     * the HighScores position finding method.
     * @param score The score to add.
     * @param level The level at which the score was set.
     * @return The index where the score was placed,
     * or -1 if it was not placed (not a high score).
     */
    public int lookupScore(int score, int level) {
        // Without a score page nothing is inserted and -1 is returned.
        if (scoreScreen != null) {
            return KickStone.scores.insertScore(score, level);
        }
        return -1;
    }

    int tempCounter;
    int shift;
    Random random;

}
