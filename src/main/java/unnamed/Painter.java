package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

/*
 *
 * Implements a painter class on top of javax.microedition.lcdui.Graphics. Uses Nokia's DirectGraphics for translucent fills.
 *
 *
 */

public final class Painter {
	
	/**
	 * A single shared instance. Later getInstance calls ignore their Graphics argument and keep
	 * the first caller's one.
	 */
	private static Painter instance;
	protected Graphics graphics;
	private Font font;
	
	public static Painter getInstance(Graphics _graphics) {
		if(instance == null) {
			instance = new Painter(_graphics);
		}
		return instance;
	}
	
	private Painter(Graphics _graphics) {
		
		graphics = _graphics;
		
		//uses default font
		font = Font.getDefault();
		
		//ensure right initialized font
		setFont(font);
		
	}
	
	/**
	 * This constructor leaves graphics unassigned, so it must be set before any drawing call.
	 */
	protected Painter() {
		//uses default font
		font = Font.getDefault();
		
		//ensure right initialized font
		setFont(font);
		
	}
	
	public final void drawImage(Bitmap _image, int _x, int _y, int _anchor) {
		//check and correct image argument
		if(_image == null) {
			throw new IllegalArgumentException("img might not be null");
		}	
		graphics.drawImage(_image.image, _x, _y, _anchor);	
	}
	
	/**
	 * performs clipping before calling drawImage
	 * @param _image image to draw (or part of)
	 * @param _sx source x (which part off image to draw)
	 * @param _sy source y
	 * @param _w source width
	 * @param _h source height
	 * @param _dx destination x (where to draw)
	 * @param _dy destination y
	 */
	public final void drawImageClipped(Bitmap _image, int _sx, int _sy, int _w, int _h, int _dx, int _dy) {
		
		// check visibility of source rectangle
		if (_dx + _w < 0 || _dx > this.getClipX() + this.getClipWidth()
				|| _dy + _h < 0 || _dy > this.getClipY() + this.getClipHeight()) {
			// not visible
			return;
		}

		// The caller's clip is saved here and restored after drawing, even when nothing is drawn.
		int rclipX = this.getClipX();
		int rclipY = this.getClipY();
		int rclipWidth = this.getClipWidth();
		int rclipHeight = this.getClipHeight();

		boolean clipRect = false;

		// x, y, w and h are the intersection of the destination rectangle with the clip. For clip
		// 0,0,240,320 with _dx = -10 and _w = 50: x = 0 and w = 50 - 10 = 40.
		int x = _dx > getClipX() ? _dx : getClipX();
		int y = _dy > getClipY() ? _dy : getClipY();
		int w = _dx + _w > getClipX() + getClipWidth() ? (getClipX()
				+ getClipWidth() - _dx) : _w;
		int h = _dy + _h > getClipY() + getClipHeight() ? (getClipY()
				+ getClipHeight() - _dy) : _h;

		if (_dx < getClipX()) {
			w -= getClipX() - _dx;
		}

		if (_dy < getClipY()) {
			h -= getClipY() - _dy;
		}

		// The clip is narrowed only when the intersection is non-empty; otherwise nothing is
		// drawn. The image is then drawn at _dx - _sx so that source point (_sx, _sy) lands on
		// (_dx, _dy).
		if (w > 0 && h > 0) {
			setClip(x, y, w, h);
			clipRect = true;
		}

		// draw it
		if (clipRect) {
			// target image is partially off so we must clip image,
			// this means, we have to move the start of the image by the needed
			// amount to hide a part of the image

			drawImage(_image, _dx - _sx, _dy - _sy, Graphics.LEFT
					| Graphics.TOP);
		}

		// reset clipping rectangle
		setClip(rclipX, rclipY, rclipWidth, rclipHeight);
	}
	
	public final void drawLine(int _x1, int _y1, int _x2, int _y2) {
		graphics.drawLine(_x1, _y1, _x2, _y2);
	}
	
	public final void drawString(String _string, int _x, int _y, int _anchor) {
		//this Methode should ensure a stable return even if the string is null
		if(_string == null) {
			return;
		}
		
		String toDraw = _string;
		
		//font drawn by its own renderer?
		if(font.isCustom()) {
			// Custom fonts are drawn by their own renderer and never use the Graphics font.
			font.renderer.drawString(this, toDraw, _x, _y, _anchor);
		//normal font
		} else {
			// On Sony Ericsson and Samsung, text goes through StringUtil.toDisplayString before
			// drawing.
			if(PlatformDetector.isPlatform(PlatformDetector.PLATFORM_SONY_ERICSSON) || PlatformDetector.isPlatform(PlatformDetector.PLATFORM_SAMSUNG)) {
				toDraw = StringUtil.toDisplayString(toDraw);
			}
			graphics.drawString(toDraw, _x, _y, _anchor);
		}
	}
	
	public final void drawOutlinedString(String _string, int _x, int _y, int _anchor, int _textColor, int _outlineColor, int _outlineType) {
		// The outline is drawn first and the text last, so the text sits on top and _textColor
		// remains the current colour. Type 0 draws four offsets and -1 draws none. Any other value
		// uses its anchor bits for one shadow pixel; BOTTOM overrides TOP and RIGHT overrides
		// LEFT, because the later checks overwrite the offset.
		setColor(_outlineColor);
		if(_outlineType == 0) {
			//type: complete outline
			drawString(_string, _x, _y - 1, _anchor);
			drawString(_string, _x, _y + 1, _anchor);
			drawString(_string, _x - 1, _y, _anchor);
			drawString(_string, _x + 1, _y, _anchor);
		} else if(_outlineType == -1){
			//type: none
		} else {
			//type: alignment-dependent
			int xOffset = 0;
			int yOffset = 0;
			if((_outlineType & Graphics.TOP) > 0) yOffset = -1;
			if((_outlineType & Graphics.BOTTOM) > 0) yOffset = 1;
			if((_outlineType & Graphics.LEFT) > 0) xOffset = -1;
			if((_outlineType & Graphics.RIGHT) > 0) xOffset = 1;
			drawString(_string, _x + xOffset, _y + yOffset, _anchor);		
		}
		setColor(_textColor);
		drawString(_string, _x, _y, _anchor);
	}
	
	public final void fillRoundedBox(int _x, int _y, int _width, int _height, int _arcWidth, int _arcHeight){
		graphics.fillRoundRect(_x, _y, _width, _height, _arcWidth, _arcHeight);
	}
	
	public final void drawRect(int _x, int _y, int _width, int _height) {
		graphics.drawRect(_x, _y, _width, _height);
	}

	public final void fillRect(int _x, int _y, int _width, int _height) {
		graphics.fillRect(_x, _y, _width, _height);
	}

	
	public final void fillPolygonAlpha(int _x, int _y, int _width, int _height, int _a, int _fillColor) {
		// Fully opaque and fully transparent fills skip DirectGraphics. The opaque path leaves the
		// current colour set to _fillColor.
		if(_a == 255) {
			setColor(_fillColor);
			graphics.fillRect(_x, _y, _width, _height);
			return;
		}
		
		if(_a == 0) {
			return;
		}
		
		DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
			
		int[] xPoints = {_x, _x + _width, _x + _width, _x };
		int[] yPoints = {_y, _y                , _y + _height, _y + _height};
		// DirectGraphics takes ARGB, with alpha in the top byte. For example, alpha 128 on black
		// is 0x80000000. _fillColor must have an empty top byte, or it is ORed into the alpha.
		directGraphics.fillPolygon(xPoints, 0, yPoints, 0, 4, (_a  << 24) | _fillColor);			

	}
	
	/** Darkens the rectangle: the table under a panel sliding in. */
	public final void shadeRect(int _x, int _y, int _width, int _height) {
		fillPolygonAlpha(_x, _y, _width, _height, 128, 0x000000);
	}
	
	public final void setFont(Font _font) {
		font = (_font != null) ? _font : Font.getDefault();
		// Custom fonts and fonts without a native font leave the Graphics font unchanged.
		if(font == null || font.isCustom() || font.nativeFont == null) return;
		
		// apply the native font unless the font is drawn by its own renderer
		if(!font.isCustom() && font.nativeFont != null) {
			try {
				// Any exception while applying the native font is ignored.
				graphics.setFont(font.nativeFont);
			} catch (Exception e) {
			}
		}
	}
	
	public final void setColor(int _color) {
		graphics.setColor(_color);
	}
	
	public final int getColor(){
		return graphics.getColor();
	}
	
	public final int getClipX() {
		return graphics.getClipX();		
	}
	
	public final int getClipY() {
		return graphics.getClipY();		
	}
	
	public final int getClipWidth() {
		return graphics.getClipWidth();		
	}
	
	public final int getClipHeight() {
		return graphics.getClipHeight();		
	}
	
	public final void setClip(int _x, int _y, int _width, int _height) {
		graphics.setClip(_x, _y, _width, _height);		
	}
	
	public final void clipRect(int _x, int _y, int _width, int _height) {
		graphics.clipRect(_x, _y, _width, _height);		
	}

}
