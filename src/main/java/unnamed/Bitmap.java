/*
 * Wraps an LCDUI Image together with a lazily created Painter for drawing on it. Static factories
 * build one from a size, a cached name, encoded bytes or an RGB array. Each factory retries once
 * after System.gc() when it catches OutOfMemoryError, and a second failure propagates. ensureSize
 * tiles a smaller background so it covers a requested area.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bitmap {

	/**
	 * Every factory passes through the checking constructor, so the image is non-null for bitmaps
	 * they return.
	 */
	public Image image;
	/**
	 * Created on the first getGraphics call and reused afterwards, so colour and clip settings
	 * carry over between callers.
	 */
	private Painter graphics;

	public static Bitmap create(int aWidth, int aHeight) {
		try {
			return new Bitmap(Image.createImage(aWidth, aHeight));
		} catch(OutOfMemoryError e) {
			System.gc();
			return new Bitmap(Image.createImage(aWidth, aHeight));
		}
	}

	/**
	 * The image comes from ImageCache, and a null result becomes an IOException instead of a
	 * wrapped null.
	 */
	public static Bitmap load(String aName) throws IOException {
		try {
			Image image = ImageCache.getInstance().get(aName);
			if(image == null) {
				throw new IOException(aName + " image is not exist");
			}
			return new Bitmap(image);
		} catch(OutOfMemoryError e) {
			System.gc();
			Image image = ImageCache.getInstance().get(aName);
			if(image == null) {
				throw new IOException(aName + " image is not exist");
			}
			return new Bitmap(image);
		}
	}

	public static Bitmap fromBytes(byte[] aData, int aOffset, int aLength) {
		// Null or empty data and a length longer than the buffer are rejected here; the offset is
		// left for Image.createImage to check.
		if(aData==null || aData.length<=0) {
			throw new IllegalArgumentException ("There is no data");
		}
		if(aLength > aData.length) {
			throw new IllegalArgumentException ("length can not be greater than buffer size");
		}
		try {
			return new Bitmap(Image.createImage(aData, aOffset, aLength));
		} catch(OutOfMemoryError e) {
			System.gc();
			return new Bitmap(Image.createImage(aData, aOffset, aLength));
		}
	}

	public static Bitmap fromRgb(int[] aRgb, int aWidth, int aHeight,
			boolean aRgba) {
		try {
			Image image = Image.createRGBImage(aRgb, aWidth, aHeight, aRgba);
			return new Bitmap(image);
		} catch(OutOfMemoryError e) {
			System.gc();
			Image image = Image.createRGBImage(aRgb, aWidth, aHeight, aRgba);
			return new Bitmap(image);
		}
	}

	/** Re-size background */
	public static Bitmap ensureSize(Bitmap bg,int aWidth,int aHeight) {
		Bitmap img;
		// A background already at least as large in both dimensions is returned unchanged.
		if(bg.image.getWidth()>=aWidth && bg.image.getHeight()>=aHeight) {
			return bg;
		}
		try {
			img = create(aWidth, aHeight);
			Painter p = img.getGraphics();
			int w = bg.image.getWidth();
			int h = bg.image.getHeight();
			// The loops run one tile past each quotient, so the edges get covered. Example: a
			// 100x100 tile for 240x320 gives xCount 2 and yCount 3, which draws 3x4 tiles over
			// 300x400, clipped to the new image.
			int xCount = aWidth / w;
			int yCount = aHeight / h;
			for(int i = 0; i <= xCount; i++) {
				for(int ii = 0; ii <= yCount; ii++) {
					p.drawImage(bg, i * w, ii * h, Graphics.TOP | Graphics.LEFT);
				}
			}
			return img;
		} catch(OutOfMemoryError e) {
			// The whole tiling pass is repeated on a fresh image after collecting garbage.
			System.gc();
			img = create(aWidth, aHeight);
			Painter p = img.getGraphics();
			int w = bg.image.getWidth();
			int h = bg.image.getHeight();
			int xCount = aWidth / w;
			int yCount = aHeight / h;
			for(int i = 0; i <= xCount; i++) {
				for(int ii = 0; ii <= yCount; ii++) {
					p.drawImage(bg, i * w, ii * h, Graphics.TOP | Graphics.LEFT);
				}
			}
			return img;
		}
	}

	private Bitmap(Image aImage) {
		if(aImage==null) {
			throw new IllegalArgumentException("src can not be null");
		}
		image = aImage;
	}

	private Bitmap() {
	}

	/**
	 * Returns the painter used to draw on this image
	 *
	 * @return painter used to draw on this image
	 */
	public final Painter getGraphics() {
		if(graphics==null) {
			graphics=new Painter();
			graphics.graphics=image.getGraphics();
		}
		return graphics;
	}

	/** Stores a region of pixel data of the image in a method argument. */
	public final void getPixels(int[] rgb, int offset, int scanlength, int x,
			int y, int width, int height) {
		// Delegates to Image.getRGB and follows its argument rules.
		image.getRGB(rgb, offset, scanlength, x, y, width, height);
	}

	public final String toString() {
		// The transform is always reported as 0.
		return getClass().getName() +
			"[widht=" + image.getWidth() +
			",height=" + image.getHeight() +
			",transform=" + 0 + "]";
	}
}
