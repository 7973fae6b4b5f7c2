/*
 * Holds player settings and per-mode statistics in static fields, saved in two record stores named
 * "prefs" and "stats". The static initialiser loads both the first time the class is used. Each
 * save deletes its store and writes a single record; each load reads record 1 back in the same
 * field order. Storage errors are swallowed, so fields keep their defaults or earlier values.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class Prefs {

	private static Prefs instance = null;

	/**
	 * The initial values below apply whenever no readable record exists.
	 */
	public static boolean observe = true;

	public static int avatar = 0;

  public static String playerName = "";
	public static String playerId = "";
  public static int leftSkill = 2;
	public static int topSkill = 2;
  public static int rightSkill = 2;

	/** the tournament's level, kept with the settings */
	public static int currentLevel = 0;

	/** statistics by mode, in GameFlow's order: short game, full game (Two), tournament (Three), multiplayer (Four) */
	public static int games = 0,
		wins = 0,
		losses = 0,
		streak = 0;
	public static int gamesTwo = 0,
		winsTwo = 0,
		lossesTwo = 0;
	public static int gamesThree = 0,
		winsThree = 0,
		lossesThree = 0;
	public static int gamesFour = 0,
		winsFour = 0,
		lossesFour = 0;

	public static long time,
		timeTwo,
		timeThree,
		timeFour;

	public static int campaignsCompleted = 0;

	static {
		// Runs on first access to any member, so the saved values are in place before any field is
		// read.
		loadSettings();
		loadStats();
	}

	/**
	 * The instance holds no state of its own, since every field is static.
	 */
	public static Prefs getInstance() {
		if (instance == null) {
			instance = new Prefs();
		}
		return instance;
	}

	public static void saveSettings() {
		RecordStore rs = null;
		try {
			try {
				// Deleting first means the new store holds one record, with id 1, which is the id
				// readRecord fetches.
				RecordStore.deleteRecordStore("prefs");
			} catch(Exception e) {
			}
						rs =
					RecordStore.openRecordStore("prefs",
											true // create if necessary
											   );
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
						// This write order must match loadSettings exactly, or later fields load
						// the wrong bytes.
						dos.writeBoolean(observe);
						dos.writeInt(avatar);
			dos.writeUTF(playerName);
			dos.writeUTF(playerId);
			dos.writeInt(leftSkill);
			dos.writeInt(topSkill);
			dos.writeInt(rightSkill);
			dos.writeInt(currentLevel);

			byte [] bytes = baos.toByteArray();

						rs.addRecord(bytes, 0, bytes.length);
			dos.close();
			baos.close();
			rs.closeRecordStore();
		} catch(Exception e) {
			try {
				rs.closeRecordStore();
			} catch(Exception e2) {
			}
		}
	}

	public static void saveStats() {
		RecordStore rs = null;
		try {
			try {
				RecordStore.deleteRecordStore("stats");
			} catch(Exception e) {
			}
						rs =
					RecordStore.openRecordStore("stats",
											true // create if necessary
											   );
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// The order per mode is games, wins, losses, then time, with the streak after losses
			// for the first mode only; loadStats reads the same sequence.
			dos.writeInt(games);
			dos.writeInt(wins);
			dos.writeInt(losses);
			dos.writeInt(streak);
			dos.writeLong(time);

			dos.writeInt(gamesTwo);
			dos.writeInt(winsTwo);
			dos.writeInt(lossesTwo);
			dos.writeLong(timeTwo);

			dos.writeInt(gamesThree);
			dos.writeInt(winsThree);
			dos.writeInt(lossesThree);
			dos.writeLong(timeThree);

			dos.writeInt(gamesFour);
			dos.writeInt(winsFour);
			dos.writeInt(lossesFour);
			dos.writeLong(timeFour);
			dos.writeInt(campaignsCompleted);

			byte [] bytes = baos.toByteArray();

                        rs.addRecord(bytes, 0, bytes.length);
			dos.close();
			baos.close();
			rs.closeRecordStore();
		} catch(Exception e) {
			try {
				rs.closeRecordStore();
			} catch(Exception e2) {
			}
		}
	}

	public static void deleteStats() {
		try {
			// Only the store is removed; nothing is written, so the zeros below persist only until
			// the next saveStats.
			RecordStore.deleteRecordStore("stats");
		} catch(Exception e) {
		}
		games = wins = losses = streak = 0;
		gamesTwo = winsTwo = lossesTwo = 0;
		gamesThree = winsThree = lossesThree = 0;
		gamesFour = winsFour = lossesFour = 0;
		time = timeTwo = timeThree = timeFour = 0;
		campaignsCompleted = 0;
	}

	/** Returns the record that saveSettings or saveStats wrote under the name. */
	private static DataInputStream readRecord(String aName) throws Exception {
		// Opens without creating the store, so a missing store throws and the loaders keep their
		// defaults.
		RecordStore rs = RecordStore.openRecordStore(aName, false);
		byte[] bytes;
		try {
			bytes = rs.getRecord(1);
		} finally {
			// The store is closed before parsing, and the returned stream reads from the copied
			// bytes.
			rs.closeRecordStore();
		}
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}

	/**
	 * Fields read before a failure keep their loaded values. Example: if the record ends after
	 * rightSkill, currentLevel stays 0.
	 */
	private static void loadSettings() {
		try {
			DataInputStream dis = readRecord("prefs");
			observe = dis.readBoolean();
			avatar = dis.readInt();
			playerName = dis.readUTF();
			playerId = dis.readUTF();
			leftSkill = dis.readInt();
			topSkill = dis.readInt();
			rightSkill = dis.readInt();
			currentLevel = dis.readInt();
		} catch(Exception e) {
		}
	}

	private static void loadStats() {
		try {
			DataInputStream dis = readRecord("stats");
			games = dis.readInt();
			wins = dis.readInt();
			losses = dis.readInt();
			streak = dis.readInt();
			time = dis.readLong();

			gamesTwo = dis.readInt();
			winsTwo = dis.readInt();
			lossesTwo = dis.readInt();
			timeTwo = dis.readLong();

			gamesThree = dis.readInt();
			winsThree = dis.readInt();
			lossesThree = dis.readInt();
			timeThree = dis.readLong();

			gamesFour = dis.readInt();
			winsFour = dis.readInt();
			lossesFour = dis.readInt();
			timeFour = dis.readLong();
			campaignsCompleted = dis.readInt();
		} catch(Exception e) {
		}
	}
}
