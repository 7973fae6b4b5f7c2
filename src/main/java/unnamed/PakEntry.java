package unnamed;

/**
 * One file inside a .pak archive: where PakStream finds it.
 */
final class PakEntry {

	/** the archive's resource name */
	String file;

	/** the file's name */
	String name;

	/** where the file starts in the archive */
	int offset;

	/** the file's length */
	int size;
}
