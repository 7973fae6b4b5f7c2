package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Named values kept in the record store, one store per key, so that they last across restarts.
 */
public final class Storage {

	/**
	 * Each key is its own record store holding a single record with id 1.
	 */
	private static Storage instance = null;

	public static Storage getInstance() {
		if(instance == null) {
			instance = new Storage();
		}
		return instance;
	}

	private Storage() {
	}

	/** Returns the value kept under the key, or the default when there is none. */
	public final String getValue(String aKey, String aDefault) {
		try {
			RecordStore rs = RecordStore.openRecordStore(aKey, false);
			// Record 1 is the first record added to a store, which setValue() always writes.
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			return new String(data, "UTF-8");
		} catch(Exception e) {
			return aDefault;
		}
	}

	/** Keeps the value under the key. */
	public final void setValue(String aValue, String aKey) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(aKey, true);
			byte[] data = aValue.getBytes("UTF-8");
			// The first write adds record 1; later writes overwrite it.
			if(rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch(Exception e) {
			try {
				rs.closeRecordStore();
			} catch(Exception e2) {
			}
		}
	}

	public final boolean readBoolean(String aKey, boolean aDefault) {
		// Anything but "true", including an unreadable value, reads as false.
		return getValue(aKey, String.valueOf(aDefault)).equals("true");
	}

	public final void writeBoolean(boolean aValue, String aKey) {
		setValue(String.valueOf(aValue), aKey);
	}
}
