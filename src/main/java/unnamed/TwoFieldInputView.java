package unnamed;

/**
 * Table cell with an icon, an image label and two text lines. The first line is in the larger
 * font and black, the second in the smaller font and grey.
 */
public final class TwoFieldInputView extends TableCell
{
  private TextItem userInput = null;
  private TextItem detailInput = null;
  public ImageWidget iconView = null;
  public ImageWidget labelView = null;

  public TwoFieldInputView(String name, ViewListener listener)
  {
    super(name);
    
    Widget widget = contentView;
    
    iconView = new ImageWidget();
    labelView = new ImageWidget();
    
    userInput = new TextItem();
    userInput.setColor(0);
    userInput.setLook(1);
    detailInput = new TextItem();
    detailInput.setLook(0);
    detailInput.setColor(0xAAAAAA);
    widget.addChild(iconView);
    widget.addChild(labelView);
    widget.addChild(userInput);
    widget.addChild(detailInput);
    setRowFlags(3);
  }

  /**
   * Example: width 240 and label width 20 give rowWidth 240-10-54=176, text x 20+4+54=78 and
   * textWidth 176-20=156.
   */
  public final void doLayout()
  {
    super.doLayout();
    
    Rect bounds = contentView.getBounds();
    
    int textY = 0;
    int rowIconSize = 42;
    int horizOffsetX = 10;
    int vertOffsetY = 4;
    int inputOffsetX = 54;

    iconView.setBounds(horizOffsetX, vertOffsetY, rowIconSize, rowIconSize);
    
    int rowWidth = bounds.size.width - 10 - inputOffsetX;
    int rowHeight = TextRenderer.primaryHeight + TextRenderer.secondaryHeight + 1;
    // The vertical start that centres both text lines in the cell height.
    textY = (bounds.size.height - rowHeight) / 2;
    
    labelView.onPreLayout();
    int labelOffsetY = (TextRenderer.primaryHeight - labelView.getHeight()) / 2;
    labelView.setLocation(inputOffsetX, textY + labelOffsetY);
    
    int textOffsetX = labelView.getWidth();
    textOffsetX += 4;
    textOffsetX += inputOffsetX;
    int textWidth = rowWidth - labelView.getWidth();
    userInput.setBounds(textOffsetX, textY, textWidth, TextRenderer.primaryHeight + 2);
    // The second line starts primaryHeight+1 below the first.
    textY += TextRenderer.primaryHeight + 1;
    detailInput.setBounds(textOffsetX, textY, textWidth, TextRenderer.secondaryHeight + 2);
  }

  public final void setUserName(String userName)
  {
    userInput.setText(userName);
  }

  public final void setDetail(String detail)
  {
    detailInput.setText(detail);
  }

  public final void setIcon(Drawable icon)
  {
    iconView.image = icon;
  }

  public final void setStatusIconId(int imageId)
  {
    labelView.setImageId(imageId);
  }
}
