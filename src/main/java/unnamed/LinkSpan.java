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

	public LinkSpan(String s, int i, int j)
	{
		fontSize = 1;
		color = 255;
		selected = false;
		text = s;
		start = i;
		end = j;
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
	 * underline in color one line height below j.
	 */
	public final void paintRegion(Graphics g, int i, int j, int off, int len)
	{
		String s1 = text;
		if (off > 0 || len != text.length())
			s1 = text.substring(off, off + len);
		int k = color;
		int l = TextRenderer.measureWidth(s1, fontSize);
		int i1 = TextRenderer.getLineHeight(fontSize);
		if (selected)
		{
			g.setColor(color);
			g.fillRect(i, j, l, i1);
			k = 0xffffff;
		}
		TextRenderer.drawText(g, s1, i, j, 0x14, fontSize, false, k);
		if (!selected)
		{
			g.setColor(color);
			g.drawLine(i, j + i1, i + l, j + i1);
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
