/*
 * Translates text IDs through per-locale XML string tables. init records locale ids and display
 * names from the config element and picks a starting locale. translate loads the table for the
 * current locale on its first call and caches it under upper-cased keys. setLocale stores the
 * choice and clears the cache, so the next call reloads.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class Strings {

	private static Vector localeIds = new Vector();
	private static Vector localeNames = new Vector();
	/**
	 * localeIndex is the locale chosen by init, and currentIndex is the active one that setLocale
	 * moves.
	 */
	private static int localeIndex = 0;
	private static int currentIndex = 0;
	/**
	 * A null value means the table must be loaded on the next translate.
	 */
	private static Hashtable strings = null;

	private Strings() {}

	public static void init(XmlElement aElem) {
		XmlElement[] items = null;

		// With no locale children the existing lists are left unchanged.
		if((items = aElem.getChildrenByName("locale")) == null) {
			return;
		}
		localeIds.removeAllElements();
		localeNames.removeAllElements();
		for(int i = 0; i < items.length; i++) {
			String id = items[i].getAttribute("id");
			localeIds.addElement(id);

			String name = items[i].getAttribute("name");
			if(StringUtil.isEscaped(name)) {
				name = StringUtil.unescape(name);
			}
			localeNames.addElement(name);
		}
		String defLang = Storage.getInstance().getValue("LANG", systemLanguage());
		// If the first two characters of the preferred language are not among the ids, the first
		// locale is used.
		String lang = (localeNames==null?false:localeIds.contains(defLang.substring(0, 2)))?defLang:localeIdAt(0);
		for(int i = 0; i < localeIds.size(); i++) {
			String id = (String)localeIds.elementAt(i);
			// With duplicate ids, the last match wins.
			if(id.equals(lang)) {
				localeIndex = i;
			}
		}
		currentIndex = localeIndex;
	}

	private static String localeIdAt(int aIndex) {
		return (String)localeIds.elementAt(aIndex);
	}

	public static void setLocale(int aIndex) {
		if(currentIndex == aIndex) {
			return;
		}
		Storage.getInstance().setValue(localeIdAt(aIndex), "LANG");
		currentIndex = aIndex;
		strings = null;
	}

	public static int getLocaleIndex() {
		return currentIndex;
	}

	/** Translates the given string. */
	public static String translate(String aId) {
		if(aId==null) {
			return null;
		}
		if(strings == null) {
			String path = "strings";
			if(path.indexOf('/') == 0) {
				path = path.substring(1);
			}
			// Example: locale id "ar" loads "/strings.ar"; with no locales the system language
			// code is used instead.
			strings = loadStrings(
								localeIds.size() == 0 ?
								"/" + path + "." + systemLanguage() :
								"/" + path + "." + localeIds.elementAt(currentIndex)
							);
		}
		// Keys are upper-cased at load and lookup, so matching ignores case; an unknown id is
		// returned unchanged.
		String value = (String) strings.get(aId.toUpperCase());
		if(value == null) {
			return aId;
		} else {
			return value;
		}
	}

	private static Hashtable loadStrings(String aFileName) {
		Hashtable table = new Hashtable(32);
		XmlParser parser = new XmlParser();
		XmlElement root = parser.parse(PakStream.open(aFileName), true);
		// A missing or empty file yields an empty table, so every translate call returns its id.
		if(root == null || root.isLeaf()) {
			return table;
		}
		for(int i = 0; i < root.getChildCount(); i++) {
			XmlElement s = root.getChild(i);
			String key = s.getName();
			String value = s.getValue();
			// The first entry for a key is kept and later duplicates are skipped, as are elements
			// without a value.
			if(key == null || table.containsKey(key.toUpperCase()) || value == null) {
				continue;
			}
			if(StringUtil.isEscaped(value)) {
				value = StringUtil.unescape(value);
			}
			table.put(key.toUpperCase(),value);
		}
		return table;
	}

	private static String systemLanguage() {
		// Keeps the language part of the platform locale, for example "en" from "en-US".
		return System.getProperty("microedition.locale").substring(0, 2);
	}

	public static boolean isRightToLeft() {
		// Only the "ar" locale, compared case-insensitively, counts as right-to-left.
		return ((localeIds.size() == 0 ? systemLanguage() : localeIdAt(currentIndex)).toLowerCase()).equals("ar");
	}

	public static String[] getLocaleNames() {
		// Names come in the same order as the ids, so a position in this array is a valid argument
		// to setLocale.
		final String[] names = new String[localeIds.size()];
		for(int i = 0; i < names.length; i++) {
			names[i] = (String)localeNames.elementAt(i);
		}
		return names;
	}
}
