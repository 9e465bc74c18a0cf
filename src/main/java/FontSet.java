import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders one page of a text onto a new image, for the boards. The text is drawn with the MIDP
 * system font; the bitmap font images named by the constructor are not part of the project.
 */
public class FontSet
{
  /** True when the last render reached the text's end. */
  boolean finished;
  /** The index of the first character the last render did not draw. */
  int nextStart;
  int start;
  int spacingX, spacingY;
  int offsetX, offsetY;
  int style;
  /** 0 starts each line at the left margin, 1 centres it. */
  int alignment;

  public FontSet(String prefix, int count)
  {
  }

  public void setStyle(int style)
  {
    this.style = style;
  }

  public void setOffset(int x, int y)
  {
    offsetX = x;
    offsetY = y;
  }

  public void setStart(int start)
  {
    this.start = start;
  }

  public void setSpacing(int x, int y)
  {
    spacingX = x;
    spacingY = y;
  }

  public void setAlignment(int alignment)
  {
    this.alignment = alignment;
  }

  /**
   * Draws the text from the index given by setStart, line by line, breaking at '\n' and wrapping
   * at spaces, and stops before the first line that does not fit the height.
   */
  public Image render(String text, int width, int height)
  {
    Image image = Image.createImage(width, height);
    Graphics g = image.getGraphics();
    Font font = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_MEDIUM);
    // Lines run from the spacing plus the offset to the spacing at the right edge.
    int lineWidth = width - 2 * spacingX - offsetX;
    int y = spacingY + offsetY;
    int pos = start;
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, width, height);
    g.setColor(0, 0, 0);
    g.setFont(font);
    while (pos < text.length() && y + font.getHeight() <= height - spacingY)
    {
      int lineEnd = text.indexOf('\n', pos);
      if (lineEnd < 0) lineEnd = text.length();
      // Takes words while they fit; a word wider than the line stands alone.
      int end = text.indexOf(' ', pos + 1);
      if (end < 0 || end > lineEnd) end = lineEnd;
      while (end < lineEnd)
      {
        int next = text.indexOf(' ', end + 1);
        if (next < 0 || next > lineEnd) next = lineEnd;
        if (font.substringWidth(text, pos, next - pos) > lineWidth) break;
        end = next;
      }
      String line = text.substring(pos, end);
      int x = spacingX + offsetX;
      if (alignment == 1) x += (lineWidth - font.stringWidth(line)) / 2;
      g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
      y += font.getHeight();
      // The space or line break that ends the line is not drawn.
      pos = (end < text.length()) ? end + 1 : end;
    }
    nextStart = pos;
    finished = pos >= text.length();
    return image;
  }
}
