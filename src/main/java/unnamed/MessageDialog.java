/*
 * A single, lazily created modal panel whose byte state picks both its control icons and how it
 * reacts to keys. show sets the state, the title and the wrapped body lines. paint draws them over
 * a translucent box whose top border leaves a gap for the title. executeAction and clearAction
 * handle confirm and cancel for each state. The first show must pass a non-null message and text,
 * because paint reads both.
 */
package unnamed;

import cards.tarneeb.Main;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog {
	
	private static MessageDialog instance;
	private String message;
	private String[] lines;
	
	/** 0 = hidden, otherwise the kind of dialog shown */
	private byte state = 0;
	
	
	public static MessageDialog getInstance() {
		if(instance == null) {
			instance = new MessageDialog();
		}
		return instance;
	}
	

	private MessageDialog() {
	}


	public final byte getState() {
		return state;
	}
	
	/**
	 * A null argument keeps the earlier title or lines, so a call can change only the state. The
	 * body is wrapped to the panel width minus 8.
	 */
	public final void show(byte _state, String _message, String _text) {
		state = _state;
		if(_message != null) {
			message = _message;
		}
		if(_text != null) {
			lines = StringUtil.wrap(_text, Layout.panelWidth - 8, Layout.font);
		}
	}
	
	public final boolean isVisible() {
		return (state != 0);
	}
	
	
	public final void paint(Painter _painter) {
		
		if(state == 0) {
			return;
		}
		
		_painter.fillPolygonAlpha(Layout.panelX, Layout.panelY, Layout.panelWidth, Layout.panelHeight, 204, 0x000000);
		_painter.setColor(0xFFFFFF);
		_painter.drawLine(Layout.panelX, Layout.panelY, Layout.panelX, Layout.panelY + Layout.panelHeight - 1);
		_painter.drawLine(Layout.panelX + Layout.panelWidth - 1, Layout.panelY, Layout.panelX + Layout.panelWidth - 1, Layout.panelY + Layout.panelHeight - 1);
		_painter.drawLine(Layout.panelX, Layout.panelY + Layout.panelHeight - 1, Layout.panelX + Layout.panelWidth - 1, Layout.panelY + Layout.panelHeight - 1);

		// Half of the width the title leaves free. For example, a panel width of 200 and a title
		// width of 80 give 60, so each half of the top border spans 60 pixels and the title sits
		// in the open middle.
		int gap = (Layout.panelWidth - Layout.font.stringWidth(message)) >> 1;   
		_painter.drawLine(Layout.panelX, Layout.panelY, Layout.panelX + gap - 1, Layout.panelY);
		_painter.drawLine(Layout.panelX + Layout.panelWidth - 1, Layout.panelY, Layout.panelX + Layout.panelWidth - gap -1, Layout.panelY);

		_painter.setFont(Layout.font);
		_painter.setColor(0x000000);
		// y is half a font height above the panel top, so the centred title straddles the top
		// border.
		CardGame.drawText(_painter, 0, 0xDCE483, message, Layout.panelX + Layout.panelWidth / 2, Layout.panelY - Layout.font.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
		
		_painter.setFont(Layout.font);
		for( int i = 0; i < lines.length; i++ ) {
			// Lines start one font height below the panel top and are spaced by the font height
			// plus 4.
			CardGame.drawText(_painter, 0, 0xFFE400, lines[i], Layout.panelX + Layout.panelWidth / 2, Layout.panelY + Layout.font.getHeight() + (i * (Layout.font.getHeight() + 4)), Graphics.HCENTER | Graphics.TOP);
		}
		
		// States 1 and 4 draw only frame 1 at the bottom left. States 2, 3 and 5 also draw frame
		// 8, right-aligned by the sheet's bounds width.
		switch(state) {
		case 1:
			GameAssets.controlsSheet.paint(_painter, Layout.panelX + 2, Layout.panelY + Layout.panelHeight - 2 - GameAssets.controlsSheet.getBoundsY(), 1);
			break;
		case 2:
			GameAssets.controlsSheet.paint(_painter, Layout.panelX + 2, Layout.panelY + Layout.panelHeight - 2 - GameAssets.controlsSheet.getBoundsY(), 1);
			GameAssets.controlsSheet.paint(_painter, Layout.panelX + Layout.panelWidth - 1 - GameAssets.controlsSheet.getBoundsX(), Layout.panelY + Layout.panelHeight - 2 - GameAssets.controlsSheet.getBoundsY(), 8);
			break;
		case 3:
			GameAssets.controlsSheet.paint(_painter, Layout.panelX + 2, Layout.panelY + Layout.panelHeight - 2 - GameAssets.controlsSheet.getBoundsY(), 1);
			GameAssets.controlsSheet.paint(_painter, Layout.panelX + Layout.panelWidth - 1 - GameAssets.controlsSheet.getBoundsX(), Layout.panelY + Layout.panelHeight - 2 - GameAssets.controlsSheet.getBoundsY(), 8);
			break;
		case 4:
			GameAssets.controlsSheet.paint(_painter, Layout.panelX + 2, Layout.panelY + Layout.panelHeight - 2 - GameAssets.controlsSheet.getBoundsY(), 1);
			break;
		case 5:
			GameAssets.controlsSheet.paint(_painter, Layout.panelX + 2, Layout.panelY + Layout.panelHeight - 2 - GameAssets.controlsSheet.getBoundsY(), 1);
			GameAssets.controlsSheet.paint(_painter, Layout.panelX + Layout.panelWidth - 1 - GameAssets.controlsSheet.getBoundsX(), Layout.panelY + Layout.panelHeight - 2 - GameAssets.controlsSheet.getBoundsY(), 8);
			break;
		}
		
	}
	
	/**
	 * States 1 to 4 hide the dialog before acting. State 5 deletes the stats first and then hides
	 * it.
	 */
	public final void executeAction() {
		
		switch(state) {
		case 0:
			break;
		case 1:
			state = 0;
			break;
		case 2:
			state = 0;
			Display2.getInstance().close();
			break;
		case 3:
			state = 0;
			Main.current().showResult();
			break;
		case 4:
			state = 0;
			Main.current().showResult();
			break;
		case 5:
			Prefs.getInstance().deleteStats();
			state = 0;
			break;
		}
	}
	
	/**
	 * Only states 2, 3 and 5 are hidden here, without any action. States 1 and 4 ignore cancel, so
	 * they close only through executeAction.
	 */
	public final void clearAction() {
		
		switch(state) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			state = 0;
			break;
		case 3:
			state = 0;
			break;
		case 4:
			break;
		case 5:
			state = 0;
			break;
		}
	}
	
}
