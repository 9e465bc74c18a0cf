import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays a splash screen at the beginning of the application.
 */
public class SplashCanvas extends FullCanvas implements Runnable {
    Image logo, buffer;
    int width, height, lineGap, direction, frame;
    KickStone app;

    /**
     * Runs the splash screen.
     * The splash doesn't time out with a timer, but
     * runs a fixed number of frames and then closes itself.
     * The middle frame is held longer.
     */
    public void run() {
        int wait = 10;

        // frame is 0 to 16 when tested, so the body runs for frames 1 to 17.
        while (frame++ <= 16) {
            // Frame 8 is held for 1000 ms and switches direction, so the line gap shrinks again in
            // the later frames. Every other frame lasts 70 ms.
            if (frame == 8) {
                wait = 1000;
                direction = 2;
            } else {
                wait = 70;
            }
            synchronized (this) {
                try {
                    this.repaint();
                    this.serviceRepaints();
                    this.wait(wait);
                } catch (Exception e) {
                }
            }
        }
        // Hands over to the menu once the last frame has been shown.
        app.dismissSplash();
    }

    /**
     * Creates a new splash screen.
     * Instantiates instance variables, and
     * creates the back buffer.
     */
    public SplashCanvas(KickStone app) {
        this.app = app;
        width = getWidth();
        height = getHeight();
        lineGap = 1;
        direction = 1;
        frame = 0;
        buffer = Image.createImage(width, height);
        try {
            logo = Image.createImage("/midp/small.png");
        } catch (IOException e) {
            logo = null;
        }
        // Started last, after every field is set, because run and paint read them.
        new Thread(this).start();
    }

    /**
     * Manages the graphics on the splash screen.
     */
    public void paint(Graphics g) {
        Graphics aGraphics;
        aGraphics = buffer.getGraphics();
        aGraphics.setColor(0xff, 0xff, 0xff);
        aGraphics.fillRect(0, 0, width, height);
        if (logo != null) {
            aGraphics.drawImage(logo, (width - logo.getWidth()) / 2, (height - logo.getHeight()) / 2, 0);
        }
        if (frame != 8) {
            // A gap below 1 would keep the loop below from ever finishing.
            if (lineGap < 1) {
                lineGap = 1;
            }
            for (int i = 0; i < height; i += lineGap) {
                aGraphics.drawLine(0, i, width, i);
            }
        }
        // The gap changes on every paint, so each paint is one animation step.
        if (direction == 1) {
            lineGap++;
        } else {
            lineGap--;
        }
        g.drawImage(buffer, 0, 0, 0);
    }

    /**
     * Not used.
     */
    protected void keyPressed(int i) {
    }
}
