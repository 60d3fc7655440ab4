import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Thin wrapper over one MIDP record store whose ids start at 1; failures in open and close are
 * swallowed.
 */
public final class RecordStorage {
    private RecordStore store;

    public final void open(String name) {
        try {
            if (this.store != null) {
                this.store.closeRecordStore();
            }

            this.store = RecordStore.openRecordStore(name, true);
        } catch (Exception exception) {
        }
    }

    public final void close() {
        try {
            if (this.store != null) {
                this.store.closeRecordStore();
            }

            this.store = null;
        } catch (Exception exception) {
        }
    }

    public final boolean hasRecord(int index) throws RecordStoreException {
        if (this.store == null) {
            return false;
        }

        // Assumes ids run contiguously from 1 up to the current record count.
        return index > 0 && index <= this.store.getNumRecords();
    }

    /**
     * Replaces the record with the given id if it exists.
     * Otherwise adds a new record if the store is open.
     * Data is always written starting at position 0.
     *
     * @param recordId   the record id to replace
     * @param data   the byte array containing record data
     * @param offset   not used
     * @param length   the number of bytes to write
     */
    public final void writeRecord(int recordId, byte[] data, int offset, int length) throws RecordStoreException {
        if (this.hasRecord(recordId)) {
            this.store.setRecord(recordId, data, 0, length);
            return;
        }

        // With no open store the write is silently dropped.
        if (this.store != null) {
            // A new record takes the store's next id, which need not equal recordId.
            this.store.addRecord(data, 0, length);
            this.store.getNumRecords();
        }
    }

    // Always reads record 1; the index argument is not used.
    public final DataInputStream openStream(int index) throws RecordStoreException {
        // Returns null when the store is not open or record 1 is absent.
        if (!this.hasRecord(1)) {
            System.out.println("is not exits " + 1);
            return null;
        }

        byte[] data = this.store.getRecord(1);
        if (data == null) {
            return null;
        }

        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Null when the store is closed or the id is outside 1 to the record count.
     */
    public final byte[] readRecord(int id) throws RecordStoreException {
        if (!this.hasRecord(id)) {
            return null;
        }

        return this.store.getRecord(id);
    }
}
