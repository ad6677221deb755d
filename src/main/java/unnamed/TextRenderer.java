package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text measuring and drawing by font number. The static methods work through the measurer given
 * to setMeasurer, which also sets the line heights.
 */
public abstract class TextRenderer {

    private static TextRenderer measurer;

    /** Height of the first text line of a row (font 1). */
    public static int primaryHeight;

    /** Height of the second text line of a row (font 1). */
    public static int secondaryHeight;

    /** Height of font 0. */
    public static int smallHeight;

    /** Gap between an image and the text below it. */
    public static int lineSpacing;

    public abstract int measureStringWidth(String text, int font);

    public abstract int measureSubstringWidth(String text, int font, int start, int length);

    public abstract int fontHeight(int font);

    public abstract int drawText(Graphics graphics, String text, int x, int y, int anchorFlags, int font, int color, boolean noColor, boolean skipBreaks, int lineLimit);

    public abstract int measureTextHeight(String text, int fontStyle, int maxLines);

    public static final void setMeasurer(TextRenderer textMeasurer) {
        measurer = textMeasurer;
        primaryHeight = measurer.fontHeight(1);
        secondaryHeight = measurer.fontHeight(1);
        smallHeight = measurer.fontHeight(0);
        lineSpacing = 2;
    }

    public static final int stringWidth(String text, int font) {
        return measurer.measureStringWidth(text, font);
    }

    public static final int textWidth(String text, int font) {
        return stringWidth(text, font);
    }

    public static final int measureWidth(String text, int font) {
        return stringWidth(text, font);
    }

    public static final int getTextWidth(String text, int font) {
        return stringWidth(text, font);
    }

    public static final int getLineHeight(int font) {
        return measurer.fontHeight(font);
    }

    /**
     * Text wider than width is cut and ends in "..."; null stays null. The lines argument is
     * not used: the result is one line.
     */
    public static final String fitText(String text, int width, int lines, int font) {
        if (text == null || stringWidth(text, font) <= width) {
            return text;
        }
        int end = text.length();
        while (end > 0 && stringWidth(text.substring(0, end) + "...", font) > width) {
            end--;
        }
        return text.substring(0, end) + "...";
    }

    public static final String truncate(String text, int width, int lines, int font) {
        return fitText(text, width, lines, font);
    }

    /**
     * Breaks text into lines no wider than width with '\n'; past maxLines the last line is cut
     * with fitText.
     */
    public static final String wrapText(String text, int width, int maxLines, int font) {
        StringBuffer out = new StringBuffer();
        int lines = 1;
        int start = 0;
        for (int end = 1; end <= text.length(); end++) {
            if (text.charAt(end - 1) == '\n') {
                out.append(text.substring(start, end));
                start = end;
                lines++;
            } else if (end - start > 1 && measurer.measureSubstringWidth(text, font, start, end - start) > width) {
                if (lines >= maxLines) {
                    return out.append(fitText(text.substring(start), width, 1, font)).toString();
                }
                // At the line's last space when it has one (the space becomes the break), else
                // inside the word.
                int space = text.lastIndexOf(' ', end - 1);
                if (space > start) {
                    out.append(text.substring(start, space)).append('\n');
                    start = space + 1;
                } else {
                    out.append(text.substring(start, end - 1)).append('\n');
                    start = end - 1;
                }
                lines++;
            }
        }
        return out.append(text.substring(start)).toString();
    }

    public static final int drawText(Graphics graphics, String text, int x, int y, int anchor, int font, boolean noColor, int color) {
        return measurer.drawText(graphics, text, x, y, anchor, font, color, noColor, false, -1);
    }

    public static final int drawText(String text, int font, Graphics graphics, int x, int y, boolean noColor, boolean skipBreaks, int lineLimit, int anchor, int color) {
        return measurer.drawText(graphics, text, x, y, anchor, font, color, noColor, skipBreaks, lineLimit);
    }

    /**
     * Draws at the top left in the graphics' current color.
     */
    public static final int drawString(String text, int font, Graphics graphics, int x, int y) {
        return drawString(text, font, graphics, x, y, graphics.getColor());
    }

    public static final int drawString(String text, int font, Graphics graphics, int x, int y, int color) {
        return drawText(graphics, text, x, y, Graphics.LEFT | Graphics.TOP, font, false, color);
    }

    public static final int measureLines(String text, int font, int maxLines) {
        return measurer.measureTextHeight(text, font, maxLines);
    }
}
