package Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The save slot: record 1 of an RMS record store, read and written field by field in order.
 */
public final class Storage {

	private final String name;
	private RecordStore store;
	private DataInputStream in;
	private ByteArrayOutputStream buffer;
	private DataOutputStream out;

	public Storage(String recordStoreName) {
		name = recordStoreName;
	}

	/** Starts reading at the beginning of the stored data and starts an empty write buffer. */
	public void begin(boolean create) {
		open(create);
	}

	/**
	 * Same as begin; returns whether stored data exists. The flag is false at every call and
	 * changes nothing: the store is always created when missing.
	 */
	public boolean open(boolean create) {
		in = null;
		// Anything written and not yet committed is discarded here.
		buffer = new ByteArrayOutputStream();
		out = new DataOutputStream(buffer);
		try {
			if (store == null) {
				// Opened once and reused until release.
				store = RecordStore.openRecordStore(name, true);
			}
			if (store.getNumRecords() > 0) {
				// Only record 1 is read; in a store where it was the first record added, that is
				// the first id RMS hands out.
				byte[] data = store.getRecord(1);
				if (data != null) {
					in = new DataInputStream(new ByteArrayInputStream(data));
				}
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		// A missing record and a failure to open both give false; reads then return -1 and "".
		return in != null;
	}

	/** Nothing to set up: the data is read field by field from the start. */
	public void init(int record, byte count) {
	}

	/** Next int, or -1 when nothing is stored or the data has ended. */
	public int readInt() {
		if (in == null) return -1;
		try {
			return in.readInt();
		} catch (IOException e) {
			in = null;
			return -1;
		}
	}

	/** Next string, or "" when nothing is stored or the data has ended. */
	public String readString() {
		if (in == null) return "";
		try {
			return in.readUTF();
		} catch (IOException e) {
			in = null;
			return "";
		}
	}

	/**
	 * Fields must be read back in the exact order and types they were written.
	 */
	public void writeInt(int value) {
		try {
			out.writeInt(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeString(String value) {
		try {
			out.writeUTF(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Stores what was written since begin as record 1. */
	public void commit() {
		// Without a begin nothing is stored; the buffer is kept, so a second commit stores the
		// same bytes plus any newer writes.
		if (buffer == null) return;
		byte[] data = buffer.toByteArray();
		try {
			if (store == null) {
				store = RecordStore.openRecordStore(name, true);
			}
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				// In an empty store the first addRecord makes record 1, which open reads.
				store.addRecord(data, 0, data.length);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/** Closes the record store. */
	public void release() {
		in = null;
		// After release, begin must run again before any read or write.
		out = null;
		buffer = null;
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			store = null;
		}
	}
}
