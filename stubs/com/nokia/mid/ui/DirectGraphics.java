/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves.
 * Only the translucent polygon fill that the game calls: the polygon is
 * scanned row by row and each span is blended in with MIDP 2.0's drawRGB.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {

	private final Graphics graphics;

	DirectGraphics(Graphics aGraphics) {
		graphics = aGraphics;
	}

	/** Fills the polygon with the ARGB colour, its alpha blending it over what is drawn. */
	public void fillPolygon(int[] aXPoints, int aXOffset, int[] aYPoints, int aYOffset, int aCount, int aArgb) {
		int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < aCount; i++) {
			top = Math.min(top, aYPoints[aYOffset + i]);
			bottom = Math.max(bottom, aYPoints[aYOffset + i]);
		}
		top = Math.max(top, graphics.getClipY());
		bottom = Math.min(bottom, graphics.getClipY() + graphics.getClipHeight());
		int clipLeft = graphics.getClipX();
		int clipRight = clipLeft + graphics.getClipWidth();
		int[] row = new int[0];
		for (int y = top; y < bottom; y++) {
			// crossings of the row's centre line with the polygon's edges
			int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;
			for (int i = 0; i < aCount; i++) {
				int j = (i + 1) % aCount;
				int x1 = aXPoints[aXOffset + i], y1 = aYPoints[aYOffset + i];
				int x2 = aXPoints[aXOffset + j], y2 = aYPoints[aYOffset + j];
				if ((y1 <= y && y < y2) || (y2 <= y && y < y1)) {
					int x = x1 + (y - y1) * (x2 - x1) / (y2 - y1);
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
			left = Math.max(left, clipLeft);
			right = Math.min(right, clipRight);
			if (left >= right) {
				continue;
			}
			if (row.length < right - left) {
				row = new int[right - left];
				for (int i = 0; i < row.length; i++) {
					row[i] = aArgb;
				}
			}
			graphics.drawRGB(row, 0, row.length, left, y, right - left, 1, true);
		}
	}
}
