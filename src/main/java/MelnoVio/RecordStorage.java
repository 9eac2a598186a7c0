/*
 * Keeps string values by key in a single record store, one "#key#value" record per entry. Each
 * call opens the store, scans record ids from 1 up to the record count and closes the store again.
 * getValue returns the text after the key marker of the last matching record, or "" when nothing
 * matches. setValue overwrites every matching record and, if none matched, appends a new one
 * through addValue.
 */
package MelnoVio;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

    private static RecordStore recordStore;
    private static String recordStoreName = "loveSMS_11";

    private RecordStorage() {
    }

    // Each record holds one entry in the form "#key#value".
    public static String getValue(String key) {
        int numRecords;
        String strValue = "";
        byte[] data;
        String text;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            numRecords = recordStore.getNumRecords();
            // Ids are taken to run from 1 to the count; a missing id throws a RecordStoreException
            // subclass, so the method returns null. The marker may appear anywhere in a record.
            // For example, the record "#score#42" with key "score" finds "#score#" at index 0, so
            // the value starts at index 7 and is "42".
            for (int counter = 1; counter <= numRecords; counter++) {
                String searchKey = "#" + key + "#";
                data = recordStore.getRecord(counter);
                text = new String(data);
                if (text.indexOf(searchKey) >= 0) {
                    int valueStart = text.indexOf(searchKey) + searchKey.length();
                    strValue = text.substring(valueStart);
                }
            }
            recordStore.closeRecordStore();
            return strValue;
        } catch (RecordStoreException e) {
            return null;
        }
    }

    /**
     * Returns "" on success, or the exception message when the store fails.
     */
    public static String setValue(String key, String value) {
        int numRecords;
        String record = "";
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            numRecords = recordStore.getNumRecords();
            byte[] data;
            String text;
            for (int counter = 1; counter <= numRecords; counter++) {
                String searchKey = "#" + key + "#";
                data = recordStore.getRecord(counter);
                text = new String(data);
                if (text.indexOf(searchKey) >= 0) {
                    record = "#" + key + "#" + value;
                    byte[] b = record.getBytes();
                    recordStore.setRecord(counter, b, 0, b.length);
                }
            }
            recordStore.closeRecordStore();
            // No existing entry was updated, so a new one is added.
            if (record == "") {
                addValue(key, value);
            }
            return "";
        } catch (RecordStoreException e) {
            return e.getMessage();
        }
    }

    private static String addValue(String key, String value) {
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            String record = "#" + key + "#" + value;

            byte[] b = record.getBytes();
            recordStore.addRecord(b, 0, b.length);
            recordStore.closeRecordStore();
            return "";
        } catch (RecordStoreException e) {
            return e.getMessage();
        }
    }
}
