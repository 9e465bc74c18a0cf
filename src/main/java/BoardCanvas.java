/*
 * Shows text on a full-screen board that zooms in over the menu's buffer, lets the player page
 * through it, then zooms back out. attach renders the first page and starts a thread whose loop
 * advances phase and repaints every 100 ms, while paint widens a centred clip on each frame. At
 * phase 8, keyPressed either pages or starts the zoom-out, which ends by dropping the image and
 * resuming the menu.
 */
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
  /**
   * Clip multiplier, advanced by each paint and set back to 1 when an animation stops.
   */
  int zoomStep;
  /**
   * Phases 1 to 7 zoom in, 8 is the still board that takes keys, 9 to 16 zoom out, and 17 ends the
   * board.
   */
  int phase;

  public void run()
  {
    int timeout = 100;
    while (true)
    {
      phase++;
      // Starting from 0, the loop paints phases 1 to 7 and stops at 8; starting from 9, it paints
      // 10 to 16 and stops at 17.
      if (phase==8 || phase > 16) break;
      synchronized(this)
      {
        try
        {
          repaint();
          serviceRepaints();
          wait(timeout);
        } catch (Exception ex) { }
      }
    }
    zoomStep = 1;
    if (phase == 9) phase--;
    // Only the zoom-out ends past 16; it frees the board and returns to the menu.
    if (phase > 16)
    {
      // free some memory
      boardImage = null;
      screen.resume();
    }
  }

  FontSet fontSet;
  /** The font set's style and offset when the board was built, used for each of its pages. */
  int style, offsetX, offsetY;
  int cursor;
  int alignment;
  int pageCount;
  /**
   * Page history: pageStarts[0] is 0, pageCount counts built pages, and pageStarts[pageCount] is
   * the next page's start or -1 once the text is finished. cursor is the page shown.
   */
  int[] pageStarts;
  String text;
  boolean showScores;

  public BoardCanvas(FontSet s, String t, int alignment) { init(s,t,false,alignment); }
  public BoardCanvas(FontSet s, String t, boolean showScores, int alignment) { init(s,t,showScores,alignment); }
  public void init(FontSet i_s, String i_text, boolean i_showScores, int alignment)
  {
    fontSet = i_s;
    style = i_s.style;
    offsetX = i_s.offsetX;
    offsetY = i_s.offsetY;
    text = i_text;
    showScores = i_showScores;
    this.alignment = alignment;
    width = getWidth();
    height = getHeight();
    cursor = 0;
    pageCount = 0;
    pageStarts = new int[20];
  }

  /**
   * Draws the covered layer, clips to 2*dw by 2*dh around the centre, then draws the other layer
   * on top; with width 128, dw is 16*zoomStep, so the clip is 32, 64, 96 and then 128 pixels wide.
   */
  public void paint(Graphics g)
  {
    int dw = width/8*zoomStep;
    int dh = height/8*zoomStep;
    if (phase < 8)
    {
      g.drawImage(screen.buffer, 0, 0, Graphics.LEFT|Graphics.TOP);
      g.setClip(width/2-dw,height/2-dh,2*dw,2*dh);
      // Every paint, including one the system requests, widens the next frame's clip.
      zoomStep++;
      g.drawImage(boardImage, 0, 0, Graphics.LEFT|Graphics.TOP);
    }
    else if (phase > 8)
    {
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

  /**
   * Restarts at the first page, records where the second page begins, and starts the zoom-in from
   * phase 0.
   */
  public void attach(MenuCanvas s)
  {
    screen = s;
    if (showScores) text = KickStone.scores.describeGroup();
    pageCount = 0;
    cursor = 0;
    pageStarts[pageCount] = 0;
    buildBoard(pageStarts[pageCount]);
    pageCount++;
    if (!fontSet.finished)
      pageStarts[pageCount] = fontSet.nextStart;
    else
      pageStarts[pageCount] = -1;
    drawArrows();
    zoomStep = 1;
    phase = 0;
    animThread = new Thread(this);
    animThread.start();
  }
  /**
   * Restores the style and offsets saved in init before each render, so all pages match, then
   * frames the image with two blue rectangles inset 2 and 3 pixels.
   */
  private void buildBoard(int start)
  {
    fontSet.setStart(start);
    fontSet.setStyle(style);
    fontSet.setOffset(offsetX, offsetY);
    fontSet.setSpacing(6, 6);
    fontSet.setAlignment(alignment);
    boardImage = fontSet.render(text, width, height);
    Graphics bigG = boardImage.getGraphics();
    bigG.setColor(0,0,255);
    bigG.drawRect(2, 2, width - 4, height - 4);
    bigG.drawRect(3, 3, width - 6, height - 6);
  }
  private Image downArrow, upArrow, endArrow;
  /**
   * Arrows are drawn into boardImage itself, so each buildBoard needs a new call; if any image
   * fails to load, all three stay null and loading is retried on the next call.
   */
  private void drawArrows()
  {
    Graphics g = boardImage.getGraphics();

    if (downArrow == null || upArrow == null || endArrow == null)
    try {
      downArrow = Image.createImage("/midp/sipkadown.png");
      upArrow = Image.createImage("/midp/sipkaup.png");
      endArrow = Image.createImage("/midp/sipkaend.png");
    } catch (IOException ex) {downArrow = null; upArrow = null; endArrow = null;}
    // Up needs a page that does not start at 0; down needs a known next start.
    if (upArrow != null && pageStarts[cursor] != 0 && !(pageStarts[cursor+1]==-1 && cursor==0)) g.drawImage(upArrow, width-10, height/2-7, Graphics.TOP|Graphics.LEFT);
    if (downArrow != null && !(pageStarts[cursor+1]==-1)) g.drawImage(downArrow, width-10, height/2+1, Graphics.TOP|Graphics.LEFT);
    if (endArrow != null) g.drawImage(endArrow, width-11, height-6, Graphics.TOP|Graphics.LEFT);
  }

  protected void keyPressed(int keyCode)
  {
    int gameAction = getGameAction(keyCode);
    // right soft key acts as fire
    if (keyCode == -7) gameAction = FIRE;
    // Keys act only at phase 8, so presses during an animation are ignored.
    switch(gameAction)
    {
      case FIRE:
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
          // pageStarts still has room.
          if (pageCount > cursor+1)
          {
            buildBoard(pageStarts[cursor+1]);
            cursor++;
            drawArrows();
            repaint();
          }
          else if (pageCount < pageStarts.length-1)
          {
            // -1 marks the finished text, past which DOWN does nothing.
            if (pageStarts[pageCount] != -1)
            {
              buildBoard(pageStarts[pageCount]);
              cursor++;
              pageCount++;
              // These are read right after buildBoard, so they describe the page just rendered;
              // from pageCount 1 and cursor 0, page 1 is built and page 2's start goes to
              // pageStarts[2].
              if (!fontSet.finished)
                pageStarts[pageCount] = fontSet.nextStart;
              else
                pageStarts[pageCount] = -1;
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
            buildBoard(pageStarts[cursor-1]);
            cursor--;
            drawArrows();
            repaint();
          }
        }
        break;
    }
  }
}
