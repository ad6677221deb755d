/*
 * Measures and draws text with MIDP proportional fonts that fontFor picks from an int font code.
 * Measuring, break search and drawing all resolve the code the same way. drawText splits on
 * newlines and draws each line below the last.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextMeasurer extends TextRenderer
{
  private Font fontFor(int bits)
  {
    int style = 0;
    int size = 0;
    // The top bit adds italic and is stripped. Then 0 is small, 3 large, 4 large bold, 2 medium
    // bold, and anything else medium. Example: 0x80000004 gives large bold italic.
    if ((bits & 0x80000000) == 0x80000000) {
      style = 2;
      bits &= 0x7FFFFFFF;
    }
    switch (bits) {
    case 0:
      size = 8;
      break;
    case 3:
    case 4:
      size = 16;
      if (bits == 4)
        style |= 1;
      break;
    default:
      size = 0;
      if (bits == 2) {
          style |= 1;
      }
      break;
    }
    return Font.getFont(64, style, size);
  }

  public final int measureStringWidth(String text, int font)
  {
    return fontFor(font).stringWidth(text);
  }

  public final int measureSubstringWidth(String text, int font, int start, int length)
  {
    return fontFor(font).substringWidth(text, start, length);
  }

  public final int findBreak(String text, int start, int font, int maxWidth, boolean someFlag)
  {
    Font f = fontFor(font);
    int width = 0;
    int i = start;
    // Walks backwards from start, adding char widths until a line break or more than maxWidth, and
    // returns the first index that still fits. Example: widths of 5 with maxWidth 12 from start 10
    // give 8.
    while (i > 0) {
      char ch = text.charAt(i - 1);

      if ((ch == '\n') || (ch == '\r')) {
          break;
      }
      width += f.charWidth(ch);

      if (width > maxWidth) {
          break;
      }
      i--;
    }
    return i;
  }

  public final int measureCharWidth(char ch, int font)
  {
    return fontFor(font).charWidth(ch);
  }

  public final int fontHeight(int font)
  {
    return fontFor(font).getHeight();
  }

  public final int drawText(Graphics graphics, String text, int x, int y, int anchorFlags, int font, int color, boolean noColor, boolean skipBreaks, int lineLimit)
  {
    int totalHeight = 0;
    if (text == null) {
        return totalHeight;
    }
    Font f = applyFont(graphics, font, color);
    int lineHeight = f.getHeight();
    int textLength = text.length();
    for (int i=0; i<textLength; ) {
      int endIndex = text.indexOf(10, i);
      if (endIndex == -1) {
          endIndex = text.length();
      }
      int h = lineHeight;

      // Each line is anchored by its top, and a trailing newline adds no empty line.
      graphics.drawSubstring(text, i, endIndex - i, x, y, anchorFlags | 0x10);
      y += h;
      totalHeight += h;
      i = endIndex + 1;
    }
    return totalHeight;
  }

  private Font applyFont(Graphics graphics, int fontStyle, int color)
  {
    graphics.setColor(color);
    Font font = fontFor(fontStyle);
    graphics.setFont(font);
    return font;
  }

  public final int measureTextHeight(String text, int fontStyle, int maxLines)
  {
    int totalHeight = 0;
    int i = 0;
    int lineCount = 0;
    // A negative maxLines means no practical cap. Empty text gives 0, and a trailing newline adds
    // no line.
    if (maxLines < 0) {
        maxLines = 65535;
    }
    while ((i < text.length()) && (lineCount < maxLines)) {
      i = text.indexOf('\n', i);
      totalHeight += TextRenderer.getLineHeight(fontStyle);
      lineCount++;
      if (i == -1) {
          break;
      }
      i++;
    }
    return totalHeight;
  }
}
