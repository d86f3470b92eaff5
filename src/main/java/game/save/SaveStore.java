package game.save;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Persists coins, lock level and gun unlocks to RMS.
 * Coin and lock values are kept on a lazily created shared instance;
 * gun unlocks are handled by static methods.
 */
public final class SaveStore {

	private int lock;
	private int coin;
	private static SaveStore instance;

	/**
	 * Created on first call and never replaced, so coin and lock values cached in memory are
	 * shared by every caller.
	 */
	public static SaveStore getInstance() {
		if (instance == null) {
			instance = new SaveStore();
		}
		return instance;
	}

	/** Persist the coin balance, overwriting the existing RMS record if present. */
	public final void saveCoin(int coinAmount) {
		coin = coinAmount;
		try {
			RecordStore store = RecordStore.openRecordStore("coin", true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			dataStream.writeInt(coin);
			System.out.println("save coin is" + coin);
			byte[] payload = byteStream.toByteArray();
			// Each store holds a single record; the first record added gets ID 1, so later saves
			// overwrite it rather than adding another.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, payload, 0, payload.length);
			} else {
				store.addRecord(payload, 0, payload.length);
			}
			byteStream.close();
			store.closeRecordStore();
		} catch (Exception exc) {
			System.out.println("Can't save Role RMS");
		}
	}

	/** Load the coin balance from RMS. Returns the current value if no record is found. */
	public final int loadCoin() {
		try {
			RecordStore store = RecordStore.openRecordStore("coin", true);
			if (store.getNumRecords() > 0) {
				ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(1));
				DataInputStream dataStream = new DataInputStream(byteStream);
				coin = dataStream.readInt();
				System.out.println("load coin is" + coin);
				dataStream.close();
				byteStream.close();
			}
			store.closeRecordStore();
		} catch (Exception exc) {
			System.out.println("Can't load COIN RMS");
		}
		return coin;
	}

	/** Raise the lock level if the new value is higher, then persist it. */
	public final void raiseLock(int lockValue) {
		if (lock < lockValue) {
			lock = lockValue;
		}
		try {
			RecordStore store = RecordStore.openRecordStore("lock", true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			dataStream.writeInt(lock);
			System.out.println("lock is" + lock);
			byte[] payload = byteStream.toByteArray();
			if (store.getNumRecords() > 0) {
				store.setRecord(1, payload, 0, payload.length);
			} else {
				store.addRecord(payload, 0, payload.length);
			}
			byteStream.close();
			store.closeRecordStore();
		} catch (Exception exc) {
			System.out.println("Can't save Role RMS");
		}
	}

	/** Load the lock level, clamped between 1 and 7. */
	public final int loadLock() {
		try {
			RecordStore store = RecordStore.openRecordStore("lock", true);
			if (store.getNumRecords() > 0) {
				ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(1));
				DataInputStream dataStream = new DataInputStream(byteStream);
				lock = dataStream.readInt();
				System.out.println("lock is" + lock);
				dataStream.close();
				byteStream.close();
			}
			store.closeRecordStore();
		} catch (Exception exc) {
			System.out.println("Can't load Role RMS");
		}
		// A missing record leaves the cached value at 0, which this clamps to 1; for example, a
		// stored 9 is returned as 7.
		if (lock <= 0) {
			lock = 1;
		}
		if (lock >= 7) {
			lock = 7;
		}
		return lock;
	}

	/** Persist the gun unlock flags (index 0 is always forced to unlocked). */
	public static void saveGuns(boolean[] unlocks) {
		// The array must hold at least 5 entries. A shorter one throws here, outside the try, so
		// the exception reaches the caller.
		int[] flags = new int[5];
		for (int i = 0; i < 5; i++) {
			// Writes into the caller's array, so after saving, the caller also sees index 0 as
			// unlocked.
			unlocks[0] = true;
			if (unlocks[i]) {
				flags[i] = 1;
			} else {
				flags[i] = 0;
			}
		}
		try {
			RecordStore store = RecordStore.openRecordStore("gun", true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			// Record layout is five 4-byte ints in slot order, 20 bytes in all, and loadGuns reads
			// them back in the same order.
			for (int i = 0; i < 5; i++) {
				dataStream.writeInt(flags[i]);
			}
			System.out.println("save gun is" + flags);
			byte[] payload = byteStream.toByteArray();
			if (store.getNumRecords() > 0) {
				store.setRecord(1, payload, 0, payload.length);
			} else {
				store.addRecord(payload, 0, payload.length);
			}
			byteStream.close();
			store.closeRecordStore();
		} catch (Exception exc) {
			System.out.println("Can't save Role RMS");
		}
	}

	/** Load the gun unlock flags. Returns an all-false array if no record exists. */
	public static boolean[] loadGuns() {
		boolean[] unlocks = new boolean[5];
		try {
			RecordStore store = RecordStore.openRecordStore("gun", true);
			if (store.getNumRecords() > 0) {
				ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(1));
				DataInputStream dataStream = new DataInputStream(byteStream);
				for (int i = 0; i < 5; i++) {
					int flag;
					// Only an exact 1 counts as unlocked; any other stored value loads as locked.
					if ((flag = dataStream.readInt()) == 1) {
						unlocks[i] = true;
					} else {
						unlocks[i] = false;
					}
				}
				dataStream.close();
				byteStream.close();
			}
			store.closeRecordStore();
		} catch (Exception exc) {
			System.out.println("Can't load Role RMS");
		}
		return unlocks;
	}
}
