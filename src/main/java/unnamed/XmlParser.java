package unnamed;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an XML document into a tree of XmlElements; kXML does the parsing.
 */
public final class XmlParser {

	/**
	 * Returns the document's root element, or null when there is no stream or no well-formed document.
	 * @param aTrim whether each element's text is trimmed of the white space around it
	 */
	public XmlElement parse(InputStream aIn, boolean aTrim) {
		if(aIn == null) {
			return null;
		}
		XmlElement root = null;
		XmlElement current = null;
		try {
			XmlPullParser parser = new KXmlParser();
			parser.setInput(aIn, null);
			for(int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch(event) {
				case XmlPullParser.START_TAG:
					// The element still open becomes the new one's parent.
					current = new XmlElement(parser.getName(), current);
					// Only the first start tag becomes the root.
					if(root == null) {
						root = current;
					}
					for(int i = 0; i < parser.getAttributeCount(); i++) {
						current.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					break;
				case XmlPullParser.TEXT:
					// Text while no element is open, such as white space around the root, is
					// dropped.
					if(current != null) {
						String value = current.getValue();
						// An element's text events, such as those on either side of a child, are
						// joined into one value.
						current.setValue(value == null ? parser.getText() : value + parser.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Trimming at the end tag trims the joined value, not each piece.
					if(aTrim && current.getValue() != null) {
						current.setValue(current.getValue().trim());
					}
					current = current.getParent();
					break;
				}
			}
			// The stream is closed on success too; callers must not read from it afterwards.
			aIn.close();
		} catch(Exception e) {
			// Any error closes the stream and drops the partly built tree.
			try {
				aIn.close();
			} catch(Exception e2) {
			}
			return null;
		}
		return root;
	}
}
