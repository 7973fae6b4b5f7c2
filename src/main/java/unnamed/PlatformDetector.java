package unnamed;

/**
 * manufacturer-dependent key mappings, chosen by probing vendor classes
 *
 */
public final class PlatformDetector {
	
	public static final int PLATFORM_NOKIA          = 1;
	public static final int PLATFORM_MOTOROLA       = 2;
	public static final int PLATFORM_SAMSUNG        = 16;
	public static final int PLATFORM_SONY_ERICSSON  = 32;
	public static final int PLATFORM_KWIS           = 64;
	public static final int PLATFORM_SIEMENS        = 128;
	public static final int PLATFORM_EMULATOR       = 512;
	public static final int PLATFORM_BLACKBERRY     = 16384;
	public static final int PLATFORM_UNKNOWN        = 32768;

	/**
	 * -1 means not yet probed. After the first call the result is cached and the key codes stay as
	 * set then.
	 */
	private static int detectedType = -1;

	static int softKeyLeft = -6;
	static int softKeyRight = -7;
	static int keyCenter = -7;
	/**
	 * No probe here assigns keyClear.
	 */
	static int keyClear = Integer.MIN_VALUE;
	static int keyMenu = -8;
	static int keyBack = -5;
		
	/**
	 * Probes run in a fixed order and the first vendor class found wins, so reordering them can
	 * change both the type and the key codes. The key fields keep their defaults until this runs.
	 */
	public static int detectPlatform() {	
		if(detectedType == -1) {
			String platform;
			
			//Gets System Property such as 'nokia/s60'
			String property = System.getProperty("microedition.platform");
			//Converts to lowercase, to look up better
			platform = (property != null) ? property.toLowerCase() : null;
			
			// each probe that fails falls through to the next vendor
			try {
				Class.forName("com.motorola.funlight.FunLight");
				softKeyLeft = -21;
				softKeyRight = -22;
				keyBack = -20;
				detectedType = PLATFORM_MOTOROLA;
				return detectedType;
			} catch (ClassNotFoundException e) {
			}
				
			try {
				Class.forName("com.siemens.mp.game.Light");
				softKeyLeft = -1;
				softKeyRight = -4;
				detectedType = PLATFORM_SIEMENS;
				return detectedType;
			} catch (ClassNotFoundException e) {
			}
				
			try {
				Class.forName("org.kwis.msp.lcdui.Jlet");
				softKeyLeft = -202; 
				softKeyRight = -203; 
				keyMenu = -204;
				detectedType = PLATFORM_KWIS;
				return detectedType;
			} catch (ClassNotFoundException e) {
			}
				
			try {
				Class.forName("com.samsung.util.LCDLight");
				softKeyLeft = -6;
				softKeyRight = -7;
				detectedType = PLATFORM_SAMSUNG;
				return detectedType;
			} catch (ClassNotFoundException e) {
			}
				
			try {
				Class.forName("com.nokia.mid.ui.FullCanvas");
				softKeyLeft = -6;
				softKeyRight = -7;
				// A device exposing FullCanvas counts as Sony Ericsson only when
				// microedition.platform starts with "sonyericsson"; otherwise it counts as Nokia.
				if(platform != null && platform.startsWith("sonyericsson")) {
					detectedType = PLATFORM_SONY_ERICSSON;
				} else {
					detectedType = PLATFORM_NOKIA;
				}
				return detectedType;
			} catch (ClassNotFoundException e) {
			}
				
			try {
				Class.forName("net.rim.device.api.system.Application");
				softKeyLeft = 113;
				softKeyRight = 112;
				keyCenter = 111;
				detectedType = PLATFORM_BLACKBERRY;
				return detectedType;
			} catch (ClassNotFoundException e) {
			}
				
			//desktop emulator?
			try {
				// The presence of Swing is taken as a desktop emulator. Otherwise the platform is
				// unknown and the default key codes remain.
				Class.forName("javax.swing.JFrame");
				detectedType = PLATFORM_EMULATOR;
				return detectedType;
			} catch (ClassNotFoundException e) {
				detectedType = PLATFORM_UNKNOWN;
			}
		}
		
		return detectedType;
		
	}
	
	/**
	 * @param _platform platform to compare with the detected one
	 * @return true if the detected platform equals the given one
	 */
	public static boolean isPlatform(int _platform) {
		if(detectPlatform() == _platform) {
			return true;
			
		}
		return false;
	}
	
	/**
	 * @param type ignored
	 * @return true unless the detected platform is KWIS
	 */
	public static boolean isNotKwis(int type) {
		if(detectPlatform() != PLATFORM_KWIS) {
			return true;
		}
		
		return false;
	}
	

}
