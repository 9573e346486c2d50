/*
 * Answers every query, whatever its URI, projection or selection, with a one-column cursor named
 * mac_address. The cursor holds the macAddress field as its only row, or no row while the field is
 * null; the write methods change nothing.
 */
package example;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** Plays the other process's provider of the MAC address: one row with macAddress, or none. */
public final class MacAddressContentProvider extends ContentProvider {
    /**
     * Public and read on each query, so a caller can change it after registration and the next
     * query sees the new value.
     */
    public String macAddress;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"mac_address"});
        if (macAddress != null) {
            cursor.addRow(new Object[] {macAddress});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
