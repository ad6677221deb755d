/*
 * A table cell that places an optional header image and then a text entry field in contentView,
 * both centered vertically. The constructor adds the children, and addComponents gives the field
 * focus. layoutChildren and relayout size the field from the cell width minus the image and
 * padding. Text, checked state and keys go straight to the field.
 */
package unnamed;

/**
 * The class holds Image(optionally) and Text entry field.
 */
public final class EditFieldPanel extends TableCell {

	/**
	 * a field 
	 */
	public Checkable inputField = null;
	
	/**
	 * an optional imageWidget	 
	 */
	private ImageWidget headerImage = null;
	
	public EditFieldPanel(String caption, CheckListener l) {
		this(caption, l, -1, false );
	}
	
	/**
	 * @param caption label text for TextField 
	 */
	public EditFieldPanel(String caption, CheckListener l, int imageResID, boolean constraint ) {
		super(caption);
		
		Widget uiMgr = contentView;
		
		// Only a positive resource id adds the image; the two-argument constructor passes -1, so
		// it always builds a panel without one.
		if( imageResID > 0 ) {
			headerImage = new ImageWidget();
			headerImage.setImageId( imageResID );
			
			headerImage.onPreLayout();

			uiMgr.addChild(headerImage);
		}
		
		inputField = new Checkable(l, constraint);
		
		inputField.setMarginTop(7);
		inputField.setMarginBottom(5);
        inputField.setMode( 1 );
		uiMgr.addChild(inputField);
		setRowFlags( 3 );
	}
	
	public final void addComponents() {
		focus(inputField);
		
		super.addComponents();
	}
	
	/**
	 * do relayout 
	 */
	public final void layoutChildren() {
		super.layoutChildren();
		
		Widget uiMgr = contentView;
		
		Rect bounds = uiMgr.getBounds();
		
		int addWidth = 10;
		
		if( headerImage != null ) {
		
			headerImage.setLocation( 10, 
					( bounds.size.height - headerImage.getHeight() )/2 );
			
			//icon+icon padding
			addWidth += headerImage.getWidth() + 4;
		}
		
		
		
		// Example: a 240-wide cell with a 16-wide image gives addWidth 10+16+4 = 30 and a field
		// 240-30-10 = 200 wide, or 210 when fullWidthFields is set.
		int editWidth = bounds.size.width - addWidth - 10;
		
		if (Settings.fullWidthFields) {
			editWidth += 10;
		}
		// The preset height is one text line plus the 7 and 5 margins set in the constructor, plus
		// 2.
		inputField.setSize( 
				editWidth, 
				TextRenderer.primaryHeight + 2 + 7 + 5);
		
		inputField.setWidth(editWidth);

		//field taller than one line: reset its mode and width
		if( inputField.getHeight() > 
			(TextRenderer.primaryHeight + 7 + 7) ) {
			inputField.setMode( 1 );
			inputField.setWidth(editWidth);
		}
		
		int fieldY = ( bounds.size.height - inputField.getHeight() )/2;
		
		inputField.setLocation(addWidth, fieldY);
	}
	
	public final void relayout() {
		Rect bounds = getBounds();
		int addWidth = 10;
		
		if( headerImage != null ) {
			//icon+icon padding
			addWidth += headerImage.getWidth() + 4;
		}
		
		int editWidth = bounds.size.width - addWidth - 10;
		
		inputField.setWidth(editWidth);

		// Cell height is the field height plus 7 above and 7 below; unlike layoutChildren, this
		// width ignores fullWidthFields.
		setSize(getWidth(), inputField.getHeight() + 7 + 7 );
	}
	
	/**
     * @param value value to be set to edit field
     */
    public final void setText(String value) {
    	inputField.setText( value );
    }
	
    /**
     * @param b
     */
    public final void setInputEnabled( boolean b ) {
    	inputField.setChecked(b);
    }

    public final void setChecked( boolean b ) { setInputEnabled(b); }

    public final void setLabel(String label) { setText(label); }
    
    
	public final boolean canHandle(InputEvent event) {
		return false;
	}

	public final boolean handleKey(int keyCode, int simpleType) {
    	return inputField.handleKey(keyCode, simpleType );
	}

    
}
