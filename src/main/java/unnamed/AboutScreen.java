/*
 * Shows the About page: load() wraps the translated about text to the content width once, render()
 * paints the title, logo, heading and those lines, and both the right soft key and back call
 * Main.current().showResult().
 */
package unnamed;

import cards.tarneeb.Main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The About page: the title, a page of wrapped text and the back key, which returns to the menu.
 */
public final class AboutScreen extends KeyScreen {

	/**
	 * Null until load() fills it; render() reads it without a check.
	 */
	private Vector lines = null;

	public final void load() {
		GameAssets.loadCommonImages();
		// Passing null makes wrap start a new Vector, so each load replaces the lines instead of
		// adding to them.
		lines = StringUtil.wrap(null, Strings.translate("ID_ABOUT1"), Layout.contentWidth, Layout.font);
	}

	public final long getDelay() {
		return 50;
	}

	public final void render(Painter aPainter) {
		CardGame.drawTitle(aPainter);
		CardGame.drawLogo(aPainter, 0);
		aPainter.setFont(Layout.font);
		CardGame.drawText(aPainter, 0x333333, 0xFFFFFF, Strings.translate("ID_ABOUT"), Layout.centerX, 40, Graphics.HCENTER | Graphics.TOP);
		int x = (Layout.textAnchor == (Graphics.TOP | Graphics.RIGHT)) ? Layout.screenWidth - 8 : 8;
		for(int i = 0; i < lines.size(); i++) {
			// Each row sits one font height plus a pixel lower: with a 12 pixel font the first
			// line is at y 53, below the heading at 40.
			CardGame.drawLabel(aPainter, (String)lines.elementAt(i), x, 40 + (i + 1) * (Layout.font.getHeight() + 1), false);
		}
		CardGame.drawFooter(aPainter, Layout.screenHeight - 12);
		GameAssets.controlsSheet.paint(aPainter, Layout.screenWidth - 1 - GameAssets.controlsSheet.getBoundsX(), Layout.screenHeight - 1 - GameAssets.controlsSheet.getBoundsY(), 0);
	}

	public final boolean onSoftRight() {
		Main.current().showResult();
		return true;
	}

	public final boolean onBack() {
		return onSoftRight();
	}
}
