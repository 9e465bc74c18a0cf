import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Represents the game board. */
public class PuzzleCanvas extends FullCanvas implements Runnable, Attachable {

     int screenWidth;
     int screenHeight;
     int cols;
     int rows;
    /** The grid stores the colour of every stone
     * (0 is empty, -1 marks a stone being removed).
     */
     int[][] grid;
     int cellSize;
     int gridX;
     int gridY;
     int cursorX;
     int cursorY;
     int [][] palette;
     Image arrowImage;
     Image backgroundImage;
    private Thread runThread;
     Image buffer;
    MenuCanvas menu;
    int scanRow;
    int scanOffset;
    boolean needsClear;
    /** 1 rows dropping in, 2 playing, 3 exploding, 4 result shown, 5 board shown after the result. */
    int state;
    boolean anyRemoved;
    int counter;
    int lastColor;
    int score;
    int baseColors;
    boolean needsDraw;
    boolean gameOver;
    /** Chosen level of difficulty, enlarges the random color set. */
    int difficulty;
    Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

/** Thread initiator. Attempt to repaint in the end. */
    public void run() {
         
        // Waits until a paint calls notify. Only drawShift and drawExplosion do, so the loop
        // serves states 1 and 3 and ends when either switches to 2; a key that ends the drop-in
        // notifies too. The last repaint then draws the board. The repaint is asked for under the
        // lock, so its notify cannot come before the wait, and no wait starts once state is 2.
        while (this.state != 2) {
            synchronized (this) {
                try {
                    repaint();
                    if (this.state != 2) this.wait();
                } catch (InterruptedException ie) {
                }
            }
            serviceRepaints();
        }
        repaint();
    }

    public PuzzleCanvas() {
                 
/**
* Some default/starting values.
*/
        this.score = 0;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        // Screens under 100 pixels high get smaller cells and one colour less.
        if (this.screenHeight < 100) {
            this.cellSize = 6;
            this.baseColors = 3;
        } else {
            this.cellSize = 8;
            this.baseColors = 4;
        }
 /**
 * Beeing able to calculate how many cells we can fit on the screen.
 */
        
        this.cols = this.screenWidth / this.cellSize - 1;
        this.rows = this.screenHeight / this.cellSize - 1;
        // The grid is indexed [row][col], and one cell is left spare in each direction. For
        // example, a 128x160 screen gives cell 8, 15 columns, 19 rows, gridX 4 and gridY 4.
        this.grid = new int[this.rows][this.cols];
        this.palette = new int[6][3];
        this.gridX = (this.screenWidth - this.cols * this.cellSize) / 2;
        this.gridY = (this.screenHeight - this.rows * this.cellSize) / 2;
 /**
 * The color palette. How many of its colors are used depends
 * on the screen size and the level of difficulty.
 */
        this.palette[0] = new int[]{
            255, 0, 0        };
        this.palette[1] = new int[]{
            0, 255, 0        };
        this.palette[2] = new int[]{
            0, 0, 255        };
        this.palette[3] = new int[]{
            255, 255, 0        };
        this.palette[4] = new int[]{
            255, 0, 255        };
        this.palette[5] = new int[]{
            0, 255, 255        };
        
        this.buffer = Image.createImage(this.screenWidth, this.screenHeight);
        
        try {
            this.arrowImage = Image.createImage("/midp/sipkaend.png");
        } catch (IOException ioe) {
            this.arrowImage = null;
        }
    }

    
    /**
     * The menu calls this each time the game page is activated, so every activation starts a new
     * game.
     */
    public void attach(MenuCanvas opener) {
        this.menu = opener;

/**
 * Calling of the stones generator in the memory, and set start values for
 * every new game.
 */
        this.score = 0;
        Random r = new Random();
        this.cursorX = 0;
        this.cursorY = 0;
        this.needsClear = true;
        this.state = 1;
        this.difficulty = GameSettings.level;
        this.gameOver = false;
        
        try
        {
            // nextInt can be negative, so the remainder is -10 to 10 and is made positive, picking
            // one of 11 images. A missing image leaves backgroundImage null.
            int x=r.nextInt()%11;
            if (x<0) x*=-1;
            this.backgroundImage = Image.createImage("/midp/9665"+x+".png");
        }
        catch (IOException ioe)
        {
            this.backgroundImage = null;
        }

        
        // Stones get colours 1 to colors. With baseColors 4 and difficulty 2 this is 6, the whole
        // palette; a larger difficulty would index past it.
        int colors = this.baseColors + this.difficulty;
        for (int row = 0; row < this.rows; ++row) {
            for (int col = 0; col < this.cols; ++col) {
                
                this.grid[row][col] = Math.abs((r.nextInt() % colors))
                        + 1;
            }
        }

        // Initialize the animation values
        this.scanRow = this.rows - 1;
        this.scanOffset = 0;
        this.needsDraw = true;
        // The thread drives the drop-in, which needs state 1 set above.
        this.runThread = new Thread(this);
        this.runThread.start();
    }

/** Evaluates the current state of the game. */
    public void paint(Graphics g)
    {
        switch(this.state)
        {
            case 1:
                drawShift(g);
                break;

            case 2:
                drawBoard(g);
                break;

            case 3:
                drawExplosion(g);
                break;

            // State 5 forces a full redraw that wipes the result box. gameOver is set, so neither
            // points nor cursor are drawn. State 4 draws nothing here, because drawBoard drew the
            // box when it switched to 4.
            case 5:
                this.needsDraw = true;
                drawBoard(g);
                break;
        }
    }

/** Draws the message box shown when the game is over. */
    public void drawResult(Graphics g) {
        int boxX = 10;
        // The box keeps 10 pixels at each side and a quarter of the height above and below. For
        // example, a screen 160 high gives a box at y 40 that is 80 high.
        int boxY = this.screenHeight / 4;
        int boxWidth = this.screenWidth - 2 * boxX;
        int boxHeight = this.screenHeight - 2 * boxY;
        Graphics c = this.buffer.getGraphics();
        c.setColor(255, 255, 255);
        c.fillRect(boxX, boxY, boxWidth, boxHeight);
        c.setColor(0, 0, 200);
        c.drawRect(boxX, boxY, boxWidth, boxHeight);
        c.fillRect(boxX, boxY, boxWidth, 2);
        c.fillRect(boxX, boxY + boxHeight - 2, boxWidth, 2);
        c.setColor(0, 0, 0);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        c.setFont(font);
        String msg;
        // Stones fall down and empty columns close to the left, so an empty bottom-left cell means
        // the board is empty.
        if (this.grid[this.rows - 1][0] == 0) {
            msg = "Congratulation";
        } else {
            msg = "Game over";
        }
        int length = font.stringWidth(msg);
        c.drawString(msg, (this.screenWidth - length) / 2, boxY + boxHeight / 4, Graphics.TOP | Graphics.LEFT);
        String points = "points: " + this.score;
        length = font.stringWidth(points);
        c.drawString(points, (this.screenWidth - length) / 2,
                boxY + boxHeight / 4 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.buffer, 0, 0, 0);
    }

/** Animates the removed stones shrinking away. */
    public void drawExplosion(Graphics g) {
       
        Graphics c = this.buffer.getGraphics();
        int x = this.gridX;
        int y = this.gridY;
        
        for(int col = 0; col < this.cols; ++col)
        {
            y = this.gridY;
            for(int row = 0; row < this.rows; ++row)
            {
                // Check for "removed stones"
                if(this.grid[row][col] == -1)
                {
                    c.setColor(255, 255, 255);
                    c.fillRect(x, y, cellSize, cellSize);
                    // Only one region of one colour is removed per move, so lastColor fits every
                    // marked cell.
                    c.setColor(( this.palette[this.lastColor][0]),
                              (this.palette[this.lastColor][1]),
                              (this.palette[this.lastColor][2]));
                    // Each frame insets the square by counter pixels on every side.
                    c.fillRect(x + this.counter, y + this.counter,
                              cellSize - (2 * this.counter),
                              cellSize - (2 * this.counter));
                }
                y += this.cellSize;
            }
            x += this.cellSize;
        }
        ++this.counter;
        // counter starts at 1, so with cellSize 8 frames 1 to 3 are drawn and at 4 the stones are
        // cleared. state is 2 before the notify below, so the thread's loop ends.
        if(this.counter >= this.cellSize / 2)
        {
            this.state = 2;
            this.collapse();
        }

        g.drawImage(this.buffer, 0, 0, 0);
        if (this.arrowImage != null) {
            g.drawImage(this.arrowImage,
                        this.screenWidth - 10,
                        this.screenHeight - 7, 
                        0);
        }

        // Synchronize the painting and service repaints
        synchronized (this) {
            notify();
        }
    }

/**
* Lets the rows drop in from the top of the screen at the start of a game,
* starting with the bottom row.
*/
    public void drawShift(Graphics g) {
       
        int x = 0, finalOffset = 0, y = 0;
        int color = 0;
        Graphics c = this.buffer.getGraphics();

        if(this.needsClear)
        {
            c.setColor(255, 255, 255);
            c.fillRect(0, 0, this.screenWidth, this.screenHeight);
            this.needsClear = false;
        }

        // Check to see if the row is ready to be moved yet
        finalOffset = this.scanRow * this.cellSize;
        // finalOffset is the row's final offset below gridY. The row moves down a third of it per
        // frame and is clamped; for example, row 18 with cellSize 8 goes 0, 48, 96, 144, then the
        // next row starts.
        if(this.scanOffset <= finalOffset)
        {
            c.setColor(255, 255, 255);
            // Clears everything above the moving row so it leaves no trail.
            c.fillRect(0, 0, this.screenWidth, this.gridY + this.scanOffset);
            x = this.gridX;
            y = this.gridY + this.scanOffset;
            for(int col = 0; col < this.cols; ++col)
            {
                color = this.grid[this.scanRow][col] - 1;
                c.setColor((this.palette[color][0]),
                           (this.palette[color][1]),
                           (this.palette[color][2]));
                c.fillRect(x, y, this.cellSize, this.cellSize);
                c.setColor(0, 255, 255);
                c.drawRect(x, y, this.cellSize, this.cellSize);
                x += this.cellSize;
            }
            if(this.scanOffset >= finalOffset)
            {
                this.scanOffset = 0;
                this.scanRow--;
            }
            else
            {
                // For scanRow 1 or more, finalOffset is at least 6, so the step is never 0.
                this.scanOffset += finalOffset / 3; // Scroll increase
                if(this.scanOffset > finalOffset)
                {
                     this.scanOffset = finalOffset;
                }
            }
        }

        // The drop-in ends when scanRow reaches 0. Row 0 is drawn later by drawBoard in state 2.
        if(this.scanOffset < 0 || this.scanRow == 0)
        {
            this.state = 2;
            synchronized (this) {
                     this.notify();
                     this.runThread = null;
            }
            
        }
        else
        {
            synchronized (this) {
                this.notify();
             }
       }

        g.drawImage(this.buffer, 0, 0, 0);
    }

/**
* The picture of the game board during the game or before the game is over.
* Every stone gets a border for easier overview.
* Shows the result box once no move is left.
*/
    public void drawBoard(Graphics g) {
        Graphics c = this.buffer.getGraphics();
        
        // The buffer is rebuilt only when needsDraw is set. Otherwise it is reused and only the
        // cursor is drawn on top, so cursor moves don't redraw every stone.
        if(this.needsDraw)
        {
            c.setColor(0xFF, 0xFF, 0xFF);
            c.fillRect(0, 0, this.screenWidth, this.screenHeight);
            
            if (this.backgroundImage != null)
                {
                int backgroundX = (this.screenWidth - this.backgroundImage.getWidth()) / 2;
                int backgroundY = (this.screenHeight - this.backgroundImage.getHeight()) / 2;
                
                c.drawImage(this.backgroundImage, backgroundX, backgroundY, 0);
                }
            
            if(!this.gameOver)
            {
                String str = "points:  " + score;
                int length = this.smallFont.stringWidth(str);
                c.setFont(this.smallFont);
                c.setColor(0, 0, 0);
                c.drawString(str, this.screenWidth - length - this.gridX, this.gridY + 2, Graphics.TOP | Graphics.LEFT);
            }

            int y, color;
            int row, col;
            int x = this.gridX;
            int bottomY = this.gridY + (this.rows - 1) * this.cellSize;
            for(col = 0; col < this.cols; ++col)
            {
                y = bottomY;
                // Each column is drawn from the bottom and stops at the first empty cell. collapse
                // keeps stones packed from the bottom, so none are missed.
                for(row = this.rows - 1; row >= 0 && this.grid[row][col] > 0; --row)
                {
                    color = this.grid[row][col] - 1;
                    c.setColor((this.palette[color][0]), (this.palette[color][1]),
                                (this.palette[color][2]));
                   c.fillRect(x, y, this.cellSize, this.cellSize);
                    c.setColor(0, 255, 255);
                    c.drawRect(x, y, this.cellSize, this.cellSize);
                   y -= this.cellSize;
                }
                x += this.cellSize;
            }
            this.needsDraw = false;

            // gameOver makes the result box appear only once. drawResult copies the buffer to the
            // screen itself, hence the return.
            if((this.grid[this.rows - 1][0] == 0) || (!hasMove()))
            {
                if(!this.gameOver)
                {
                    this.gameOver = true;
                    this.state = 4;
                    drawResult(g);
                    return;
                }
            }
        }
        g.drawImage(this.buffer, 0, 0, 0);
        if ( this.arrowImage != null ) {
            g.drawImage(this.arrowImage,
                        this.screenWidth - 10,
                        this.screenHeight - 7,
                        0);
        }
          // The cursor goes straight to the screen, not the buffer, so the buffer keeps the bare
          // board.
          if(!this.gameOver)
        {
            g.setColor(0, 0, 0);
            g.drawRect(this.gridX + (this.cursorX * this.cellSize),
                this.gridY + (this.cursorY * this.cellSize),
                this.cellSize, this.cellSize);
        }
    }

/** Checks whether is some possibility to go, during the game is in progress. */
    public boolean hasMove() {
        // Comparing each stone with its left and upper neighbours covers every adjacent pair once.
        // Empty cells are skipped, so two empty cells never count as a move.
        for(int h = 0; h < this.cols; ++h) {
            for(int v = 0; v < this.rows; ++v) {
                if(this.grid[v][h] != 0) {
                    if(h > 0) {
                        if(this.grid[v][h] == this.grid[v][h - 1]) {
                            return true;
                        }
                    }
                    if(v > 0) {
                        if(this.grid[v][h] == this.grid[v - 1][h]) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;

    }

/** Ends the game and starts the input form for saving the attained results. */
    public void finishGame() {
        
        NameForm nf;
        // lookupScore returns -1 when the score is not placed or when there is no score page.
        if (menu.lookupScore(this.score, difficulty) >= 0) {

            // if this is a high score, allow them
            // to enter a name
            nf = new NameForm(
                    "Rung");
            nf.attach(menu);
            menu.display.setCurrent(nf);
        } else {
            // otherwise, just go back to the menu
            menu.resume();
        }
    }

/**
* Checks for any typed key.
* The right soft button finishes a game that is over, otherwise it opens the
* menu with the option to come back.
*/
    protected void keyPressed(int keyCode) {
        
        int gameAction;


        // Check for right soft button
        if(keyCode == -7) {
            if(this.gameOver) {
                finishGame();
            } else {
                // Opens the menu with Back selectable, so play can continue where it was left.
                this.menu.open(true);
            }
            return;
        }

        // Ignore all other keypresses when exploding
        if(this.state == 3) {
            return;
        }

        // Force state change whenever a keypress is detected
        if(this.state == 1) {
            // A key ends the drop-in; the next paint draws the whole board. That paint does not
            // notify, so the drop-in thread is woken here.
            synchronized (this) {
                this.state = 2;
                this.notify();
            }
            return;
        }

        // If the game state is game over, allow any key to move on
        if(this.state == 4) {
            this.state = 5;
            repaint();
            return;

        } else if(this.state == 5) {
            finishGame();
            return;
        }


        gameAction = this.getGameAction(keyCode);

        switch(gameAction) {
            case Canvas.UP:
                if(this.cursorY > 0) {
                    --this.cursorY;
                }
                // The repaint area covers the old and new cursor cells plus one pixel around them,
                // since drawRect spans cellSize+1 pixels.
                repaint(this.gridX + (this.cursorX * this.cellSize) - 1,
                        this.gridY + (this.cursorY * this.cellSize) - 1,
                        this.cellSize + 2, 2 * this.cellSize + 2);
                break;
            case Canvas.LEFT:
                if(this.cursorX > 0) {
                    --this.cursorX;
                }
                repaint(this.gridX + (this.cursorX * this.cellSize) - 1,
                        this.gridY + (this.cursorY * this.cellSize) - 1,
                        2 * this.cellSize + 2, this.cellSize + 2);
                break;
            case Canvas.RIGHT:
                if(this.cursorX < this.cols - 1) {
                    ++this.cursorX;
                }
                repaint(this.gridX + ((this.cursorX - 1) * this.cellSize) - 1,
                        this.gridY + (this.cursorY * this.cellSize) - 1,
                        2 * this.cellSize + 2, this.cellSize + 2);
                break;
            case Canvas.DOWN:
                if(this.cursorY < this.rows - 1) {
                    ++this.cursorY;
                }
                repaint(this.gridX + (this.cursorX * this.cellSize) - 1,
                        this.gridY + ((this.cursorY - 1) * this.cellSize) - 1,
                        this.cellSize + 2, 2 * this.cellSize + 2);
                break;
            case Canvas.FIRE:
                // can't remove a square with no color
                if(this.grid[this.cursorY][this.cursorX] <= 0) {
                    return;
                }
                
                // can't remove an individual square
                if(!hasSameNeighbour(this.cursorX, this.cursorY)) {
                    return;
                }

                // remove the stones
                this.anyRemoved = false;
                // lastColor is zero-based, for the palette lookup.
                this.lastColor = this.grid[this.cursorY][this.cursorX] - 1;
                removeRegion(this.cursorX, this.cursorY,
                                  this.grid[this.cursorY][this.cursorX]);
                if(this.anyRemoved) {
                    this.needsDraw = true;
                    this.state = 3;
                    // counter 1 is the first shrink step, and a new thread drives the explosion.
                    this.counter = 1;
                    runThread = new Thread(this);
                    this.runThread.start();
                }
        }
    }

/**
* There is no sense to turn on the mechanism of exploding, when the stone
* didn't possess at least one neighbour with the same color.
*/
    public boolean hasSameNeighbour(int x, int y) {
        int color = this.grid[y][x];
        
        // Empty cells never form a removable region.
        if(color == 0)
          return false;

       // check neighbours;
        if(x > 0) {
            if(this.grid[y][x - 1] == color) {
                return true;
            }
        }
        if(x < this.cols - 1) {
            if(this.grid[y][x + 1] == color) {
                return true;
            }
        }
        if(y > 0) {
            if(this.grid[y - 1][x] == color) {
                return true;
            }
        }
        if(y < this.rows - 1) {
            if(this.grid[y + 1][x] == color) {
                return true;
            }
        }
        

        return false;
    }

/** Marks the actual stone and all connected stones of the same color as removed. */
    public void removeRegion(int x, int y, int color) {
        
        // A cell is marked before recursing, so it is never visited twice. color must be positive,
        // or marked cells would match. Recursion depth can reach rows times cols, e.g. 285 on a
        // 15x19 grid.
        if(this.grid[y][x] != color) {
            return;
        }
        this.grid[y][x] = -1;
        this.anyRemoved = true;// at least one removable stone has been found
        // check neighbours
        if(x > 0)
          removeRegion(x - 1, y, color); 
        if(x < this.cols - 1)
          removeRegion(x + 1, y, color);
        if(y > 0)
          removeRegion(x, y - 1, color);
        if(y < this.rows - 1)
          removeRegion(x, y + 1, color);
    }

/** Scores the removed stones, lets the stones fall down and closes empty columns. */
    public void collapse() {
         
        // Find the removed parts
        int removed = 0, points = 0;
        
        for(int col = 0; col < this.cols; ++col) {
            for(int row = 0; row < this.rows; ++row) {
                if(this.grid[row][col] == -1) {
                    this.grid[row][col] = 0;
                    ++removed;
                    // The nth removed stone adds n-1 points, so n stones score n(n-1)/2; for
                    // example, 4 stones score 0+1+2+3 = 6.
                    points += removed - 1;
                }
            }
        }
        
        this.score += points;

        // Shift remaining parts down
        for(int col = 0; col < this.cols; ++col) {
            // Row 0 is skipped; it only ever receives an empty cell from the shift.
            for(int row = this.rows - 1; row > 0; --row) {
                if(this.grid[row][col] == 0) {
                    if(row > 0) {
                        for(int row2 = row; row2 > 0; --row2) {
                            this.grid[row2][col] = this.grid[row2 - 1][col];
                        }
                        this.grid[0][col] = 0;
                        // The cell above has dropped into this row. While stones remain above, the
                        // same row is checked again; ++row cancels the loop's --row.
                        if(columnHasStone(col, row) == true) {
                            ++row;
                        }
                    }
                }
            }
        }

        // Find and remove empty columns
        for(int col = 0; col < this.cols; ++col) {
            // After the drop, an empty bottom cell means an empty column. It is closed only while
            // some column to its right still has a stone, which also stops the loop at trailing
            // empty columns.
            if((this.grid[this.rows - 1][col] == 0) && (bottomHasStone(col) == true)) {
                int col2 = col;
                for(;col2 < this.cols - 1; ++col2) {
                    for(int row = 0; row < this.rows; ++row) {
                        this.grid[row][col2] = this.grid[row][col2 + 1];
                        // Each step clears the source column, so the last column ends up empty.
                        this.grid[row][col2 + 1] = 0;
                    }
                }
                // check the same column again
                col = col - 1;
            }
        }
    }

    /**
     * True if column x holds a stone at row y or any row above it.
     */
    public boolean columnHasStone(int x, int y) {
        while(y >= 0) {
            if(this.grid[y][x] > 0) {
                return true;
            }
            --y;
        }
        return false;
    }

    /**
     * True if the bottom row holds a stone in column x or any column to its right.
     */
    public boolean bottomHasStone(int x) {
        
        while(x < this.cols) {
            if(this.grid[this.rows - 1][x] > 0)
                return true;
            ++x;
        }
        return false;
    }
       
}
