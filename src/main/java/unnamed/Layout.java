package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 
 * Static screen layout values, recomputed by apply() when the screen size changes.
 * 
 */
public final class Layout {
	
	
	//--------------------
	//		   constants
	//--------------------
	
			
	public static final int[] avatarOrder = {0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 4, 5};

	/**
	 * 22 entries, one per avatarOrder index. Each group of four consecutive avatars shares a
	 * colour.
	 */
	public static final int[] avatarColors = {
					0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF,
					0xF5F8A0, 0xF5F8A0, 0xF5F8A0, 0xF5F8A0,
					0x81DAF4, 0x81DAF4, 0x81DAF4, 0x81DAF4,
					0xBD81F4, 0xBD81F4, 0xBD81F4, 0xBD81F4,
					0xF4B281, 0xF4B281, 0xF4B281, 0xF4B281,
					0xD1EBD2, 0xAEFC68
	};
			
	
//	 Pre-defined character collections	
	public static final char[][] glyphSets = {
		{ '0' }, 
		{ '-', '_', '!', '$', '@', '(', ')', '1' }, 
		{ 'A', 'B', 'C', 'a', 'b', 'c', '2' }, 
		{ 'D', 'E', 'F', 'd', 'e', 'f', '3' },
		{ 'G', 'H', 'I', 'g', 'h', 'i', '4' },
		{ 'J', 'K', 'L', 'j', 'k', 'l', '5' },
		{ 'M', 'N', 'O', 'm', 'n', 'o', '6' }, 
		{ 'P', 'Q', 'R', 'S', 'p', 'q', 'r', 's', '7' }, 
		{ 'T', 'U', 'V', 't', 'u', 'v', '8' },
		{ 'W', 'X', 'Y', 'Z', 'w', 'x','y', 'z', '9' } 
	};
	
	
	
	//--------------------
	//			static variables
	//--------------------
	
	/** Screen width */
	public static int screenWidth;
	
	/** Screen height */
	public static int screenHeight;
	
	
	/** screenWidth /2 */
	public static int centerX;
	/** screenHeight /2 */
	public static int centerY;
	
	/** screenWidth /2 /2*/
	public static int quarterWidth = centerX / 2;
	/** screenWidth /2 + screenWidth /2 /2*/
	public static int threeQuarterWidth = centerX + quarterWidth;
	/** screenHeight /2 /2*/
	public static int quarterHeight = centerY / 2;
	/** screenHeight /2 + screenHeight /2 /2*/
	public static int threeQuarterHeight = centerY + quarterHeight;
	/** screenHeight /2 /2 /2 */
	public static int eighthHeight = quarterHeight / 2;
	
	/** y of the table's welcome text, from centerY */
	public static int textOffset;
	
	
	/** Default layout font */
	public static final Font font = Font.forName("f1");
	
	/** row spacing: font height plus 12 */
	public static final int rowSpacing = font.getHeight() + 12;
	
	/** normal width of displayed content (including margins) */
	public static int contentWidth;
	
	/** width of the notification-panel */
	public static int panelWidth;
	/** height of the notification-panel */
	public static final int panelHeight = font.getHeight() + (font.getHeight() * 5);
	/** x of upper left corner of notification-panel */
	public static int panelX;
	/** y of upper left corner of notification-panel */
	public static int panelY;
	
	
	/** width of list */
	public static int listWidth;
	/** height of the list */
	public static final int listHeight = (font.getHeight() << 1) + ((font.getHeight() + 4) << 2);
	/** x of upper left corner of list */
	public static int listX;
	/** y of upper left corner of list */
	public static int listY;
	
	
	/** x of a row's text from the row's left edge */
	public static int textX = 8;
	/** anchor of a row's text: its right edge for right to left languages */
	public static int textAnchor = Graphics.TOP | Graphics.LEFT;
	
	
	
	
	
	//--------------------
	//			constructor
	//--------------------
	
	/** Private to avoid instance construction */
	private Layout() {
	}
	
	
	
	//--------------------
	//			methods
	//--------------------

	/** Computes the layout for the given screen size. */
	public static void apply(int _width, int _height) {
		
		//Screen width and height
		screenWidth = _width;
		screenHeight = _height;
		
		// The derived fields are 0 from class initialisation until this runs, because centerX and
		// centerY start at 0. Each field must be computed after the one it is built from.
		centerX = _width / 2;
		centerY = _height / 2;
		quarterWidth = centerX / 2;
		threeQuarterWidth = centerX + quarterWidth;
		quarterHeight = centerY / 2;
		threeQuarterHeight = centerY + quarterHeight;
		eighthHeight = quarterHeight / 2;
		// With a font height of 14: rowSpacing is 26, (26 + 14) / 2 = 20, so textOffset = -32.
		textOffset = -12 - (rowSpacing + font.getHeight()) / 2;
		//compute MessageDialog layout
		contentWidth = _width - 16;
		//right to left languages write from the right edge
		if(Strings.isRightToLeft()) {
			// Only the right-to-left case is assigned here. Otherwise textAnchor and textX keep
			// their field initial values.
			textAnchor = Graphics.TOP | Graphics.RIGHT;
			textX = contentWidth - 8;
		}

		panelWidth = _width - 24;
		// panelWidth is always _width - 24, so panelX is always 12. For example, width 240 gives
		// panelWidth 216.
		panelX = (_width - panelWidth) >> 1;
		// panelHeight is 6 font heights; a font height of 14 gives 84. On a 320 high screen panelY
		// is then 118, and it goes negative on screens shorter than the panel.
		panelY = (_height - panelHeight) >> 1;
		
		//compute List layout
		listWidth = _width - 24;
		listX = (_width - listWidth) >> 1;
		// listHeight = 2h + 4(h + 4). For h = 14 that is 28 + 72 = 100, so listY is 110 on a 320
		// high screen.
		listY = (_height - listHeight) >> 1;
		
	}
}
