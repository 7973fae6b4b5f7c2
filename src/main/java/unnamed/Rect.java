/*
 * Mutable rectangle whose equality, hash and text form all use its four fields; only the size is
 * public.
 */
package unnamed;

public final class Rect {

	private int x,y;

	public int width,height;

	public Rect() {
		this(0,0,0,0);
	}

	public Rect(int aX,int aY,int aWidth,int aHeight) {
		x = aX;
		y = aY;
		width = aWidth;
		height = aHeight;
	}

	public final boolean equals(Object aObj) {
		if(aObj instanceof Rect) {
			Rect r = (Rect)aObj;
			return (x == r.x && y == r.y && width == r.width && height == r.height);
		}
		// Any non-Rect falls back to identity equality, so it never matches.
		return super.equals(aObj);
	}

	public final int hashCode() {
		// Starts at 7 and folds in each field after multiplying by 23, so Rect(1,2,3,4) gives
		// 1972185.
		int r = 7;
		r = r * 23 + x;
		r = r * 23 + y;
		r = r * 23 + width;
		r = r * 23 + height;
		return r;
	}

	public final String toString() {
		return getClass().getName() +
			"[x=" + x +
			",y=" + y +
			",width=" + width +
			",height=" + height + "]";
	}

}
