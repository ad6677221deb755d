package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class LinkSpan
	implements ListItemView
{

	public String text;
	public int start;
	public int end;
	public int fontSize;
	public int color;
	public boolean selected;

	public LinkSpan(String text, int start, int end)
	{
		fontSize = 1;
		color = 255;
		selected = false;
		this.text = text;
		this.start = start;
		this.end = end;
	}

	public final int getRowCount()
	{
		return fontSize;
	}

	public final int getColumnCount()
	{
		return 1;
	}

	/**
	 * off and len select the substring to draw, and the whole text is used when they cover it. A
	 * selected span is drawn as white text on a box filled with color. Otherwise the text gets an
	 * underline in color one line height below y.
	 */
	public final void paintRegion(Graphics g, int x, int y, int off, int len)
	{
		String part = text;
		if (off > 0 || len != text.length())
			part = text.substring(off, off + len);
		int textColor = color;
		int width = TextRenderer.measureWidth(part, fontSize);
		int height = TextRenderer.getLineHeight(fontSize);
		if (selected)
		{
			g.setColor(color);
			g.fillRect(x, y, width, height);
			textColor = 0xffffff;
		}
		TextRenderer.drawText(g, part, x, y, 0x14, fontSize, false, textColor);
		if (!selected)
		{
			g.setColor(color);
			g.drawLine(x, y + height, x + width, y + height);
		}
	}

	public final void paint(Graphics g, int i, int j)
	{
	}

	public final int getEnd()
	{
		return end;
	}

	public final int getStart()
	{
		return start;
	}

	/**
	 * Inclusive span length. For example, start 3 and end 7 give 5.
	 */
	public final int getLength()
	{
		return end - start + 1;
	}

	public final String getLabel()
	{
		return text;
	}

	public final boolean isFocusable()
	{
		return false;
	}

	public final boolean isSelected()
	{
		return true;
	}

	public final int getDisplayHeight()
	{
		return 0;
	}

	public final int getDisplayWidth()
	{
		return 0;
	}

	public final void setFocused(boolean flag)
	{
		selected = flag;
	}
}
