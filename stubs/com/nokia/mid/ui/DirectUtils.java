/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves:
 * hands out a DirectGraphics that draws on a MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

	private DirectUtils() {
	}

	public static DirectGraphics getDirectGraphics(Graphics aGraphics) {
		return new DirectGraphics(aGraphics);
	}
}
