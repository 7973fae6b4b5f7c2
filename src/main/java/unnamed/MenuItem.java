/*
 * Describes one menu row; its state byte chooses how paint draws it. State 0 is a button, 1 plain
 * text, 2 a label, 3 an option cycler, 4 and 5 text panels, and 6 an avatar picker. Each
 * constructor fixes the state. next and previous cycle index with wrap-around only in states 3 and
 * 6, and paint draws through the CardGame helpers at x 8.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuItem {
	// current state of the item
	public byte state;
	public byte type;
	/**
	 * Stays -1 unless the option or avatar constructor sets it, and for those states it indexes
	 * options or values.
	 */
	public int index = -1;

	// focus while selection
	public boolean selected;

	// item text
	public String text;
	public String subText = null;

	// has background
	public boolean hasImage;

	// text alignment
	public byte align;

	// row height, width and the longest text a field takes
	public int rowHeight,width,maxLength;

	// can act on focus
	public boolean visible;
	/**
	 * Changes which text the panel states 4 and 5 draw.
	 */
	public boolean masked = false;

	// options shown when the state is 3
	private String[] options = null;

	// values shown when the state is 6
	private int[] values = null;

	private TileGrid anim = null;

	/**
	 * Highest valid index, used for wrap-around in next and previous.
	 */
	private int lastIndex;

	public MenuItem(byte type,String text,boolean visible) {
		// With null text the constructor returns at once, leaving fields at their initialisers or
		// Java defaults: state 0, visible false, rowHeight 0.
		if(text==null) {
			return;
		}
		this.type = type;
		this.text = text;
		hasImage = false;
		selected = false;
		rowHeight = Layout.rowSpacing;
		width = Layout.contentWidth;
		align = 2;
		if(visible) {
			state = 0;
			this.visible = true; 
		} else {
			state = 1;
			this.visible = false;
		}
	}

	public MenuItem(byte type,String text,int index) {
		this.type = type;
		this.text = text;
		hasImage = false;
		selected = false;
		rowHeight = Layout.rowSpacing;
		width = Layout.contentWidth;
		align = 2;
		state = 0;
		visible = true;
		this.index = -1;
	}

	public MenuItem(byte type,String text) {
		// The type is stored as -1 whatever is passed, and the row is one pixel taller than the
		// font.
		this.type = -1;
		this.text = text;
		hasImage = false;
		selected = false;
		rowHeight = Layout.font.getHeight() + 1;
		width = Layout.contentWidth;
		align = 2;
		state = 2;
		visible = true;
	}

	public MenuItem(byte type,String text,String subText,int index,int maxLength,byte align,boolean visible) {
		if(text==null) {
			return;
		}
		this.type = type;
		this.text = text;
		hasImage = true;
		this.visible = true;
		selected = false;
		rowHeight = Layout.rowSpacing;
		width = Layout.contentWidth;
		this.align = align;
		this.maxLength = maxLength;
		// A null subText is stored as "", so paint can test its length directly.
		if(subText!=null) {
			this.subText = subText;
		} else {
			this.subText = "";
		}
		state = 4;
	}

	public MenuItem(byte type,String text,String[] options,int index) {
		// Both text and options are required. The caller's index must lie in 0..options.length-1,
		// because paint reads options[index] directly.
		if(text==null || options==null) {
			return;
		}
		this.type = type;
		this.text = text;
		state = 3;
		selected = false;
		visible = true;
		rowHeight = Layout.rowSpacing;
		width=Layout.contentWidth;
		align = 2;
		this.options = options;
		this.index = index;
		lastIndex = options.length-1;
	}

	public MenuItem(byte type,String text,TileGrid anim,int[] values,int index) {
		if(anim==null && values==null) {
			return;
		}
		this.type = type;
		this.text=null;
		state = 6;
		selected = false;
		visible = true;
		align = 2;
		if(anim!=null) {
			this.anim = anim;
			this.anim.setIndex(index);
			// Row height is the animation's vertical bound plus 18; for example, a bound of 40
			// gives a 58-pixel row.
			rowHeight = anim.getBoundsY() + 12 + 6;
			width = anim.getBoundsX();
		} else {
			this.anim = null;
			width=Layout.rowSpacing;
			rowHeight = Layout.rowSpacing;
		}
		this.values = values;
		this.index = index;
		// With no values array lastIndex is 0, so cycling keeps index at 0.
		lastIndex = (values!=null) ? values.length-1 : 0;
	}

	public final void next() {
		switch(state) {
		case 6:
		case 3:
			// Example: with three options, index 2 wraps to 0. The animation steps in the same
			// direction, which keeps it in line with the index that the constructor set with
			// setIndex.
			if(index<lastIndex) {
				index++;
			} else {
				index = 0;
			}
			if(anim!=null) {
				anim.next();
			}
			break;
		}
	}

	public final void previous() {
		switch(state) {
		case 6:
		case 3:
			// At index 0 this wraps to lastIndex, for example 2 with three options.
			if(index>0) {
				index--;
			} else {
				index = lastIndex;
			}
			if(anim!=null) {
				anim.previous();
			}
			break;
		}
	}

	public final void paint(Painter g,int y)
	{
		 switch(state) {
		case 0:
			// The button text is passed untranslated, while states 1 and 3 translate through
			// Strings.
			CardGame.drawButton(g,text,8,y,selected);
			break;
		case 1:
			CardGame.drawText(g,0x6c6d14,0xdce483,Strings.translate(text),8+Layout.textX,y+6,Layout.textAnchor);
			break;
		case 2:
			// Under a top-right text anchor the label is placed against the right edge at
			// screenWidth-8, and otherwise at x 8.
			if(Layout.textAnchor==(Graphics.TOP|Graphics.RIGHT)) {
				CardGame.drawLabel(g,text,Layout.screenWidth-8,y,selected);
			} else {
				CardGame.drawLabel(g,text,8,y,selected);
			}
			break;
		case 3:
			CardGame.drawButton(g,Strings.translate(text)+": "+Strings.translate(options[index]),8,y,selected);
			break;
		case 4:
			// A non-empty subText, or a masked item, shows subText; otherwise the text is drawn as
			// a placeholder.
			if((subText!=null && subText.length()!=0) || masked) {
				CardGame.drawPanel(g,subText,8,y,selected);
			} else {
				CardGame.drawPanel(g,text,8,y,selected);
			}
			break;
		case 5:
			if((subText!=null && subText.length()!=0) || masked) {
				// When masked, subText is drawn as it is, and otherwise a non-empty subText
				// appears as five asterisks.
				if(masked) {
					CardGame.drawPanel(g,subText,8,y,selected);
				} else {
					CardGame.drawPanel(g,"*****",8,y,selected);
				}
			} else {
				CardGame.drawPanel(g,text,8,y,selected);
			}
			break;
		case 6:
			if(values!=null) {
				// Draws a width-by-width square centred on Layout.centerX, showing values[index];
				// without values nothing is drawn.
				CardGame.drawAvatar(g,anim,values[index],Layout.centerX-width/2,y,width,width,selected);
			}
			break;
		}
	}
}
