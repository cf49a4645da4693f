/*
 * Stands in for the phone's contacts provider in Robolectric tests. install keeps the given rows
 * in a static list and registers the class under the contacts authority, so later resolver queries
 * on that authority reach query. query builds a MatrixCursor holding the requested columns, each
 * looked up by name in a fixed column order. Rows are filtered either by the digits of a
 * phone-lookup path or by the first selection argument taken as a contact id; the selection text
 * itself is not read.
 */
package com.renmevik.buraqvoip;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's contacts for a test: rows {id, name, number, thumbnail, photo} (the last two may be
 * left out). Answers the phone list, a selection by contact id, and PhoneLookup.
 */
public class FakeContacts extends ContentProvider {
    /**
     * Fixed position of each column inside a row array, so a projection name maps to a row index.
     */
    private static final List<String> COLUMNS = Arrays.asList("contact_id", "display_name", "data1", "photo_thumb_uri", "photo_uri");
    public static List<String[]> rows;

    public static void install(String[]... contacts) {
        // Each install replaces the rows of any earlier install.
        rows = new ArrayList<>(Arrays.asList(contacts));
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only phone-lookup URIs filter by number: the last path segment with every non-digit
        // removed, so "+880 17" and "88017" compare equal.
        String lookup = uri.getPath().startsWith("/phone_lookup") ? uri.getLastPathSegment().replaceAll("\\D", "") : null;
        for (String[] row : rows) {
            // && binds tighter than ||, so a row is skipped when a lookup is set and its digits
            // differ, or when selection args are given and its id differs from args[0].
            if (lookup != null && !row[2].replaceAll("\\D", "").equals(lookup) || args != null && !row[0].equals(args[0]))
                continue;
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                int column = COLUMNS.indexOf(projection[i]);
                // Short rows yield null for the photo columns; a three-entry row has no index 3 or
                // 4.
                values[i] = column < row.length ? row[column] : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
