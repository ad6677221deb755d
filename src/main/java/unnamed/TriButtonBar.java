/*
 * Horizontal bar of three buttons, ids 0, 1 and 2, sharing one listener, drawn on white with a
 * grey line along its top. Each configure method shows either text or, for any icon id but -1, a
 * 16 by 16 icon marked by state 2; the label setters resolve resource strings. doLayout gives the
 * middle button at most a third of the inner width and puts the other two beside it, or, when the
 * middle is disabled, splits the space between the outer two by their preferred widths.
 * Right-to-left language codes change the third button's alignment and the middle button's
 * placement.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TriButtonBar extends Widget
{
    public ButtonView firstButton;
    public ButtonView secondButton;
    public ButtonView thirdButton;
    /**
     * Ids last passed to setLeftLabelId and setRightLabelId, 0 until then.
     */
    public int leftLabelId;
    public int rightLabelId;
    
    public TriButtonBar(final ViewListener viewListener) {
        this.firstButton = null;
        this.secondButton = null;
        this.thirdButton = null;
        this.leftLabelId = 0;
        this.rightLabelId = 0;
        this.setHorizontalMargins(8);
        this.setMarginTop(3);
        this.setBackground(0xFFFFFF, (byte)(-1));
        final ButtonView firstButton;
        (firstButton = new ButtonView()).setListener(viewListener);
        firstButton.id = 0;
        firstButton.setAnchor(0);
        firstButton.setStyle(1);
        firstButton.setSize(0, 49);
        firstButton.setAlignment(1);
        this.firstButton = firstButton;
        this.addChild(this.firstButton);
        final ButtonView secondButton;
        (secondButton = new ButtonView()).setListener(viewListener);
        secondButton.id = 1;
        secondButton.setAnchor(0);
        secondButton.setStyle(1);
        secondButton.setSize(0, 49);
        secondButton.setAlignment(1);
        this.secondButton = secondButton;
        this.addChild(this.secondButton);
        final ButtonView thirdButton;
        (thirdButton = new ButtonView()).setListener(viewListener);
        thirdButton.id = 2;
        thirdButton.setAnchor(0);
        thirdButton.setStyle(1);
        thirdButton.setSize(0, 49);
        final String language;
        // Reads the first two characters of the language, so it needs at least two; ar, fa and he
        // set alignment 2 instead of 1.
        if ((language = ResolverHolder.getResolver().getLanguage()).substring(0, 2).equalsIgnoreCase("ar") || language.substring(0, 2).equalsIgnoreCase("fa") || language.substring(0, 2).equalsIgnoreCase("he")) {
            thirdButton.setAlignment(2);
        }
        else {
            thirdButton.setAlignment(1);
        }
        this.thirdButton = thirdButton;
        this.addChild(this.thirdButton);
    }
    
    /**
     * For an English language and id 1120 the literal text "Delete" is used in place of the
     * resource lookup.
     */
    public final void setLabel(final int stringId) {
        if (ResolverHolder.getResolver().getLanguage().startsWith("en") && stringId == 1120) {
            System.out.println("Reaching here");
            this.configureFirstButton("Delete", -1);
            return;
        }
        this.configureFirstButton(ResourceStrings.getString(stringId), -1);
    }
    
    /**
     * Labels the second button and records the id.
     */
    public final void setLeftLabelId(final int stringId) {
        this.configureSecondButton(ResourceStrings.getString(stringId), -1);
        this.leftLabelId = stringId;
    }
    
    public final void setRightLabelId(final int stringId) {
        this.configureThirdButton(ResourceStrings.getString(stringId), -1);
        this.rightLabelId = stringId;
    }
    
    /**
     * Text mode also sets state 3 and clears background and border, which only this button gets;
     * icon mode blanks both text slots, 0 and 1, and uses state 2, which doLayout reads as a 16 by
     * 16 icon.
     */
    public final void configureFirstButton(final String text, final int iconId) {
        this.firstButton.setDisabled(false);
        if (iconId == -1) {
            this.firstButton.state = 3;
            this.firstButton.setBackground(0, (byte)0);
            this.firstButton.setBorder(0, (byte)0);
            this.firstButton.setText(text, 0);
            this.firstButton.setText(text, 1);
            return;
        }
        this.firstButton.setText("", 0);
        this.firstButton.setText("", 1);
        this.firstButton.state = 2;
        this.firstButton.setIcon(iconId, 0);
        this.firstButton.setIcon(iconId, 1);
        this.firstButton.setSize(16, 16);
    }
    
    public final void configureSecondButton(final String text, final int iconId) {
        this.secondButton.setDisabled(false);
        // Text mode here also passes -1 to setIcon for both slots.
        if (iconId == -1) {
            this.secondButton.setText(text, 0);
            this.secondButton.setText(text, 1);
            this.secondButton.setIcon(iconId, 0);
            this.secondButton.setIcon(iconId, 1);
            return;
        }
        this.secondButton.setText("", 0);
        this.secondButton.setText("", 1);
        this.secondButton.state = 2;
        this.secondButton.setIcon(iconId, 0);
        this.secondButton.setIcon(iconId, 1);
        this.secondButton.setSize(16, 16);
    }
    
    public final void configureThirdButton(final String text, final int iconId) {
        this.thirdButton.setDisabled(false);
        if (iconId == -1) {
            this.thirdButton.setText(text, 0);
            this.thirdButton.setText(text, 1);
            return;
        }
        this.thirdButton.setText("", 0);
        this.thirdButton.setText("", 1);
        this.thirdButton.state = 2;
        this.thirdButton.setIcon(iconId, 0);
        this.thirdButton.setIcon(iconId, 1);
        this.thirdButton.setSize(16, 16);
    }
    
    /**
     * Example: inner width 300 and an enabled text middle button 120 wide give width 100 and
     * sideWidth 100; the first button sits at marginLeft with width 100, in a left-to-right
     * language the middle starts 90 in at its own width, and the third starts 200 in.
     */
    public final void doLayout() {
        super.doLayout();
        final int innerWidth = this.getWidth() - this.marginLeft - this.marginRight;
        final int height = this.getHeight();
        int width = 0;
        // A disabled middle button leaves width at 0, which selects the two-button split below.
        if (!this.secondButton.disabled) {
            // onPreLayout runs only for a text middle button before its width is read.
            if (this.secondButton.state != 2) {
                this.secondButton.onPreLayout();
            }
            width = Math.min(this.secondButton.getWidth(), innerWidth / 3);
        }
        final int sideWidth = (innerWidth - width) / 2;
        // An icon first button stays 16 by 16 at the top-left margins; a text one takes sideWidth
        // only when a middle button is present.
        if (this.firstButton.state == 2) {
            this.firstButton.setBounds(this.marginLeft, this.marginTop, 16, 16);
        }
        else if (width > 0) {
            this.firstButton.setBounds(this.marginLeft, this.marginTop, sideWidth, height);
        }
        if (this.secondButton.state == 2) {
            this.secondButton.setBounds(this.marginLeft + (innerWidth - this.secondButton.getWidth()) / 2, (height - 16) / 2, 16, 16);
        }
        else {
            final String language;
            // Outside ar, fa, he and ur the middle button is centered at its own width; with those
            // it starts a third of the spare width in and takes sideWidth.
            if (!(language = ResolverHolder.getResolver().getLanguage()).substring(0, 2).equalsIgnoreCase("ar") && !language.substring(0, 2).equalsIgnoreCase("fa") && !language.substring(0, 2).equalsIgnoreCase("he") && !language.substring(0, 2).equalsIgnoreCase("ur")) {
                this.secondButton.setBounds(this.marginLeft + (innerWidth - this.secondButton.getWidth()) / 2, this.marginTop, this.secondButton.getWidth(), height);
            }
            else {
                this.secondButton.setBounds(this.marginLeft + (innerWidth - this.secondButton.getWidth()) / 3, this.marginTop, sideWidth, height);
            }
        }
        if (this.thirdButton.state == 2) {
            this.thirdButton.setBounds(innerWidth - sideWidth - this.marginRight, this.marginTop, 16, 16);
        }
        else if (width > 0) {
            this.thirdButton.setBounds(this.marginLeft + innerWidth - sideWidth, this.marginTop, sideWidth, height);
        }
        // With no middle button and text on both sides, a side wider than half takes the room the
        // other leaves, keeping an 8 pixel gap: inner width 300, first measuring 200 and third 80,
        // gives the first 212 and puts the third 8 past it.
        if (width == 0 && this.firstButton.state != 2 && this.thirdButton.state != 2) {
            this.firstButton.onPreLayout();
            this.thirdButton.onPreLayout();
            if (this.firstButton.getWidth() > sideWidth && this.thirdButton.getWidth() < sideWidth) {
                final int firstWidth = innerWidth - 8 - this.thirdButton.getWidth();
                this.firstButton.setBounds(this.marginLeft, this.marginTop, firstWidth, height);
                this.thirdButton.setBounds(this.marginLeft + this.firstButton.getWidth() + 8, this.marginTop, this.thirdButton.getWidth(), height);
                return;
            }
            if (this.thirdButton.getWidth() > sideWidth && this.firstButton.getWidth() < sideWidth) {
                final int thirdWidth = innerWidth - 8 - this.firstButton.getWidth();
                this.thirdButton.setBounds(this.marginLeft + innerWidth - thirdWidth, this.marginTop, thirdWidth, height);
                this.firstButton.setBounds(this.marginLeft, this.marginTop, this.firstButton.getWidth(), height);
                return;
            }
            // Otherwise each side gets half of the width minus the gap: 146 each for 300.
            final int halfWidth = (innerWidth - 8) / 2;
            this.firstButton.setBounds(this.marginLeft, this.marginTop, halfWidth, height);
            this.thirdButton.setBounds(this.marginLeft + innerWidth - halfWidth, this.marginTop, halfWidth, height);
        }
    }
    
    /**
     * The grey line spans the full width at y 0, drawn after the base paint so it stays on top.
     */
    public final void paintSelf(final Graphics graphics, final Rect rect) {
        super.paintSelf(graphics, rect);
        final Rect bounds = this.getBounds();
        graphics.setColor(0xAAAAAA);
        graphics.drawLine(0, 0, bounds.size.width, 0);
    }
}
