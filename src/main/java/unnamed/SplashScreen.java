/*
 * A singleton start screen whose tick advances through phases: phase 0 asks whether to enable
 * sound, phases 1 and 2 slide the logo to the centre of a 240x320 area and then off the bottom,
 * phase 5 covers the intro image with a rising overlay, and phase 6 calls
 * Main.current().showResult(). When the size differs from Main's stored size, onResize sets
 * Main.paused; tick then does nothing, render shows a rotate message, and keys are not consumed.
 */
package unnamed;

import cards.tarneeb.Main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends KeyScreen {
	
	private static SplashScreen instance = null;
	
	private Bitmap logo = null;
	private Bitmap intro = null;
	
	/**
	 * Only the values 0, 1, 2, 5 and 6 are handled by tick and render.
	 */
	private byte phase = 0;
	private int offsetX = 120;
	private int offsetY = -320;
	
	private String sound = null;
	private boolean fadingOut;
	private int fadeAlpha;
	
	private Font titleFont;
	private Font buttonFont;

	public static SplashScreen getInstance() {
		if(instance == null) {
			instance = new SplashScreen();
		}
		return instance;
	}


	public final void onResize(int _width, int _height) {
		super.onResize(_width, _height);
		if(_width == Main.screenWidth && _height == Main.screenHeight) {
			Main.paused = false;
			System.err.println("game resume");
		} else if(_width != Main.screenWidth || _height != Main.screenHeight) {
			Main.paused = true;
			System.err.println("size changed the game must be paused w=" + _width+ " h=" + _height);
		}
	}

	private SplashScreen() {
	}

	
	public final void load() {
		try {
			logo = Bitmap.load("/logo.png");
			intro = Bitmap.load("/intro.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		titleFont = Font.forName("f1");
		buttonFont = Font.forName("f2");
		sound = Strings.translate("SYSTEM_SOUND");
	}

	
	public final long getDelay() {
		return 50;
	}

	
	public final void tick() {
		
		if(Main.paused) {
			return;	
		}
		
		switch(phase) {
		case 0:
			break;
		case 1:
			if(offsetY < 160) {
				int dest = 160;
				int diff = dest - offsetY;
				// Moves a third of the remaining distance, rounded up by the +3, so it never
				// stalls. From -320 the first step is 483/3 = 161, and a diff of 1 still gives 1.
				offsetY += (diff + 3) / 3;
			} else {
				// Sleep blocks the thread that calls tick, holding the centred logo for a second.
				try {Thread.sleep(1000);} catch (InterruptedException e) {}
				offsetY = 160;
				phase++;	
			}		
			break;
		case 2:
			// Runs until the logo's top edge passes y = 320, so load() must already have set logo.
			if(offsetY < (320 + (logo.image.getHeight() >> 1)))  {
				int dest = 160;
				// The step grows with the distance below 160: it is 1 at 160 and 2 from 163, so
				// the logo speeds up as it leaves.
				int diff = offsetY - dest;
				offsetY += Math.abs(diff + 3) / 3;
			} else {
				phase = 5;
				offsetX = 120;
				// Phase is already 5 here, so this always yields -320.
				offsetY = (phase == 2) ? 160 : -320;
			}		
			break;
			
		case 5:
			
			if(fadingOut) {
				if((fadeAlpha -= 0x11) <= 0x000000) {
					fadeAlpha = 0x000000;
					fadingOut = false;
					try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
				}
				break;
			} 
			
			else {
				try {Thread.sleep(100);} catch (InterruptedException e) {}
			}
			
			// Adding 0x11 per tick reaches 0xFF after 15 ticks. The 16th exceeds it, clamps, and
			// moves to phase 6.
			if((fadeAlpha += 0x11) > 0xFF) {
				fadeAlpha = 0xFF;
				fadingOut = true;
			
				phase = 6;
				break;	
			}
		break;
		case 6:
			Main.current().showResult();
		break;
		}
	}

	
	public final void render(Painter _painter) {
		if(Main.paused) {
			_painter.setColor(Palette.background);
			_painter.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
			_painter.setColor(Palette.foreground);
			
			Main.pauseLines = StringUtil.wrap(null, Strings.translate("LANDE_SCAPE_MSG").toUpperCase(), Display2.getWidth() - Display2.getWidth()/3, Layout.font);
			
			for(int i = 0; i < Main.pauseLines.size(); i++) {
				// Lines come from wrapping to two thirds of the width. Each is centred
				// horizontally, and the block starts half a font height above the middle.
				_painter.drawString(Main.pauseLines.elementAt(i).toString().toUpperCase(), Display2.getWidth() / 2 - Layout.font.stringWidth(Main.pauseLines.elementAt(i).toString().toUpperCase()) / 2, Display2.getHeight() / 2 + (i * Layout.font.getHeight()) - Layout.font.getHeight() / 2, Graphics.TOP| Graphics.LEFT);
			}
			
			return;	
		}
		
		switch(phase) {
		case 0:
			_painter.setColor(0x222222);
			_painter.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
			_painter.setColor(0xFFFFFF);
			_painter.drawRect(0, 0, Display2.getWidth() - 1, Display2.getHeight() - 1);
			//draw string+outline
			_painter.setFont(titleFont);
			_painter.drawOutlinedString(sound, Display2.getWidth() >> 1, Display2.getHeight() >> 1, Graphics.HCENTER | Graphics.BASELINE, 0xFFFFFF, 0x000000, 0);
			
			// The right soft key is labelled no and the left yes, matching onSoftRight disabling
			// sound and onSoftLeft enabling it.
			paintCommands(_painter, "COMMAND_NO", "COMMAND_YES");
			break;
		case 1:
		case 2:
			_painter.setColor(0xFFFFFF);
			_painter.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
			_painter.drawImage(logo, offsetX, offsetY, Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 5:
			_painter.setColor(Palette.background);
			_painter.drawImage(intro, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
			
			// This background-coloured overlay has fadeAlpha as its opacity, so the intro vanishes
			// as fadeAlpha rises.
			_painter.fillPolygonAlpha(0, 0, 240, 320, fadeAlpha, Palette.background);
			break;
		case 6:
			break;
		}
	}

	/** Draws the translated soft key labels in the bottom corners. */
	private void paintCommands(Painter _painter, String _rightCommand, String _leftCommand) {
		Display2.getInstance().paintCommandBar(_painter);
		_painter.setFont(buttonFont);
		_painter.setColor(Palette.background);
		if(_leftCommand != null && !_leftCommand.equals("")) {
			_painter.drawString(Strings.translate(_leftCommand), 1, Display2.getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
		}
		if(_rightCommand != null && !_rightCommand.equals("")) {
			_painter.drawString(Strings.translate(_rightCommand), Display2.getWidth() - 1, Display2.getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	
	/**
	 * The select key acts as the left soft key. Returning false while paused leaves the key
	 * unconsumed.
	 */
	public final boolean onSelect(boolean _repeat)
	{
		if(!Main.paused) {
			return onSoftLeft();
		}
		
		return false;
		
		
	}
	
	
	public final boolean onSoftLeft()
	{
		if(!Main.paused) {
		
			switch(phase) {
			case 0:	
				SoundEffects.setEnabled(true);
				phase++;
				break;
				
			}
			return true;
		}

		return false;
		
		
	}

	
	public final boolean onSoftRight()
	{
		if(!Main.paused) {
		
			switch(phase) {
			case 0:	
				phase++;
				SoundEffects.setEnabled(false);
				break;
			default:
				// Outside phase 0, the right soft key skips straight to showResult.
				phase = 6;
			}
			return true;
		}

		return false;
	}





	/**
	 * Clears bitmaps and fonts, so load must run again before the animated phases.
	 */
	public final void reset()
	{
		logo = null;
		intro = null;
		titleFont = null;
		buttonFont = null;
	}


	public final String toString() {
		return this.getClass().getName();
	}

}
