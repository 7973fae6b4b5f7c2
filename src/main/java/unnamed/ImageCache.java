package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images and sound streams read from the resources (or .pak archives); each image is read once.
 */
public final class ImageCache {

	private static ImageCache instance = null;

	private final Hashtable images = new Hashtable();

	public static ImageCache getInstance() {
		if(instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	private ImageCache() {
	}

	/** Returns the named image, or null when there is no such image. */
	public final Image get(String aName) {
		Image image = (Image)images.get(aName);
		if(image == null) {
			try {
				InputStream in = openStream(aName);
				image = Image.createImage(in);
				in.close();
			} catch(IOException e) {
				return null;
			}
			images.put(aName, image);
		}
		return image;
	}

	/** Opens the named resource. */
	public final InputStream openStream(String aName) throws IOException {
		InputStream in = PakStream.open(aName);
		if(in == null) {
			throw new IOException(aName + " is not found");
		}
		return in;
	}
}
