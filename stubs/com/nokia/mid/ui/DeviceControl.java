/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves.
 * The device's backlight is not rebuilt: setLights does nothing here.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	private DeviceControl() {
	}

	/** Sets the given light to the given level; a plain stand-in that keeps no light. */
	public static void setLights(int aLight, int aLevel) {
	}
}
