import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The goodbye splash that End shows before the MIDlet ends
public class SplashCanvas2 extends FullCanvas implements Runnable
{
  // Member data
  KickStone midlet;
  Image logo;

  // Thread body
  public void run()
  {
    synchronized(this)
    {
      try
      {
        repaint();
        serviceRepaints();
        // Nothing notifies this monitor, so the splash shows for 500 ms unless interrupted.
        wait(500L);      // Waiting 500 msecs
      } catch (Exception ex) {}
    }
    // Ends the MIDlet outside the lock after the wait, even if painting failed.
    midlet.quit();
  }
  // Constructor
  public SplashCanvas2(KickStone i_midlet)
  {
    // Initialize member data
    midlet = i_midlet;

    try { logo = Image.createImage("/midp/smile.png");} catch (IOException ex) {logo = null;}
    // Create and start thread
    (new Thread(this)).start();
  }
  // Paint method
  public void paint(Graphics g)
  {
    // Without the logo the splash stays blank. Otherwise it is centered.
    if (logo != null)
      g.drawImage(logo, (getWidth()-logo.getWidth())/2, (getHeight()-logo.getHeight())/2, Graphics.LEFT|Graphics.TOP);
  }
}
