package com.dortavex.cityFighter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Named strings kept in the phone's record store, so they outlive a restart. Each key is a record
 * store of its own whose first record holds the value.
 */
public final class PreferenceStore {

    /**
     * The stored value, or "" when the key was never set or cannot be read.
     */
    public static final String getValue(String key) {
        try {
            RecordStore store = RecordStore.openRecordStore(key, false);
            try {
                return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static final void setValue(String key, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(key, true);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                new DataOutputStream(bytes).writeUTF(value);
                byte[] record = bytes.toByteArray();
                if (store.getNumRecords() == 0) {
                    store.addRecord(record, 0, record.length);
                } else {
                    store.setRecord(1, record, 0, record.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // the value is not kept
        }
    }
}
