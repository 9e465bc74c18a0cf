import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardCanvas extends FullCanvas implements Attachable, Runnable
{
  MenuCanvas screen;
  // Image to be quickly redisplayed at back
  Image boardImage;
  int width, height;
  Thread animThread;
  int zoomStep;
  int phase;

  /**
   * Zoom-in runs phases 1 to 7 and stops at 8, where the board waits for keys. After FIRE sets 9,
   * zoom-out runs until phase passes 16.
   */
  public void run()
  {
    int timeout = 100;
    while (true)
    {
      phase++;
      if (phase==8 || phase > 16) break;
      synchronized(this)
      {
        try
        {
          repaint();
          serviceRepaints();
          // Each frame waits 100 ms. Nothing shown here notifies, so the wait ends by timeout.
          wait(timeout);
        } catch (Exception ex) { }
      }
    }
    // Reset so the next animation starts from the smallest window.
    zoomStep = 1;
    if (phase == 9) phase--;
    if (phase > 16)
    {
      // free some memory
      boardImage = null;
      // Runs on the animation thread, after the zoom-out has finished.
      screen.resume();
    }
  }

  FontSet game;
  /** The font set's style and offset when the board was built, used for each of its pages. */
  int style, offsetX, offsetY;
  int cursor;
  int difficulty;
  int mc;
  /**
   * Move history: moves[0] is 0, mc counts built boards, and moves[mc] is the next move or -1 once
   * the game is finished. cursor is the board shown.
   */
  int[] moves;
  String name;
  boolean showScores;

  public BoardCanvas(FontSet s, String n, int difficulty) { init(s,n,false,difficulty); }
  public BoardCanvas(FontSet s, String n, boolean showScores, int difficulty) { init(s,n,showScores,difficulty); }
  public void init(FontSet i_s, String i_name, boolean i_showScores, int difficulty)
  {
    game = i_s;
    style = i_s.style;
    offsetX = i_s.offsetX;
    offsetY = i_s.offsetY;
    name = i_name;
    showScores = i_showScores;
    this.difficulty = difficulty;
    width = getWidth();
    height = getHeight();
    cursor = 0;
    mc = 0;
    moves = new int[20];
  }

  public void paint(Graphics g)
  {
    // The clip half-size grows with zoomStep, which counts paints. For width 128, zoomStep 3 gives
    // dw 48 and a centered window 96 wide.
    int dw = width/8*zoomStep;
    int dh = height/8*zoomStep;
    if (phase < 8)
    {
      // Zoom-in: the board shows through a growing window over the menu buffer.
      g.drawImage(screen.buffer, 0, 0, Graphics.LEFT|Graphics.TOP);
      g.setClip(width/2-dw,height/2-dh,2*dw,2*dh);
      zoomStep++;
      g.drawImage(boardImage, 0, 0, Graphics.LEFT|Graphics.TOP);
    }
    else if (phase > 8)
    {
      // Zoom-out: the menu buffer grows over the board.
      g.drawImage(boardImage, 0, 0, Graphics.LEFT|Graphics.TOP);
      g.setClip(width/2-dw,height/2-dh,2*dw,2*dh);
      zoomStep++;
      g.drawImage(screen.buffer, 0, 0, Graphics.LEFT|Graphics.TOP);
    }
    else if (phase==8)
    {
      g.drawImage(boardImage, 0, 0, Graphics.LEFT|Graphics.TOP);
    }
  }

  public void attach(MenuCanvas s)
  {
    screen = s;
    // The text rendered on the board becomes the current level's score table.
    if (showScores) name = KickStone.scores.describeGroup();
    mc = 0;
    cursor = 0;
    moves[mc] = 0;
    buildBoard(moves[mc]);
    mc++;
    if (!game.finished)
      moves[mc] = game.nextMove;
    else
      moves[mc] = -1;
    drawArrows();
    zoomStep = 1;
    phase = 0;
    animThread = new Thread(this);
    animThread.start();
  }
  private void buildBoard(int move)
  {
    game.setMove(move);
    game.setStyle(style);
    game.setOffset(offsetX, offsetY);
    game.setSpacing(6, 6);
    game.setDifficulty(difficulty);
    boardImage = game.render(name, width, height);
    Graphics bigG = boardImage.getGraphics();
    bigG.setColor(0,0,255);
    bigG.drawRect(2, 2, width - 4, height - 4);
    bigG.drawRect(3, 3, width - 6, height - 6);
  }
  private Image downArrow, upArrow, endArrow;
  private void drawArrows()
  {
    // Arrows are drawn into boardImage itself, so every buildBoard must be followed by drawArrows.
    Graphics g = boardImage.getGraphics();

    if (downArrow == null || upArrow == null || endArrow == null)
    try {
      downArrow = Image.createImage("/midp/sipkadown.png");
      upArrow = Image.createImage("/midp/sipkaup.png");
      endArrow = Image.createImage("/midp/sipkaend.png");
    } catch (IOException ex) {downArrow = null; upArrow = null; endArrow = null;}
    if (upArrow != null && moves[cursor] != 0 && !(moves[cursor+1]==-1 && cursor==0)) g.drawImage(upArrow, width-10, height/2-7, Graphics.TOP|Graphics.LEFT);
    if (downArrow != null && !(moves[cursor+1]==-1)) g.drawImage(downArrow, width-10, height/2+1, Graphics.TOP|Graphics.LEFT);
    if (endArrow != null) g.drawImage(endArrow, width-11, height-6, Graphics.TOP|Graphics.LEFT);
  }

  protected void keyPressed(int keyCode)
  {
    int gameAction = getGameAction(keyCode);
    // right soft key acts as fire
    if (keyCode == -7) gameAction = FIRE;
    switch(gameAction)
    {
      case FIRE:
        // Keys act only while the animation rests at phase 8.
        if (phase==8)
        {
          phase=9;
          animThread = new Thread(this);
          animThread.start();
        }
        break;
      case DOWN:
        if (phase==8)
        {
          // Boards already built are rebuilt from history. Otherwise a new one is added while
          // moves still has room.
          if (mc > cursor+1)
          {
            buildBoard(moves[cursor+1]);
            cursor++;
            drawArrows();
            repaint();
          }
          else if (mc < moves.length-1)
          {
            // -1 marks the finished game, past which DOWN does nothing.
            if (moves[mc] != -1)
            {
              buildBoard(moves[mc]);
              cursor++;
              mc++;
              if (!game.finished)
                moves[mc] = game.nextMove;
              else
                moves[mc] = -1;
              drawArrows();
              repaint();
            }
          }
        }
        break;
      case UP:
        if (phase==8)
        {
          if (cursor > 0)
          {
            buildBoard(moves[cursor-1]);
            cursor--;
            drawArrows();
            repaint();
          }
        }
        break;
    }
  }
}
