package com.renmevik.buraqvoip.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.Arrays;

/** The phone's contacts for a test: rows {id, name, number, thumbnail, photo}; answers phones and PhoneLookup. */
public class FakeContacts extends ContentProvider {
    private static String[][] rows;

    static void install(String[]... contacts) {
        rows = contacts;
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String lookup = uri.getPath().startsWith("/phone_lookup") ? uri.getLastPathSegment().replaceAll("\\D", "") : null;
        for (String[] row : rows) {
            if (lookup != null && !row[2].replaceAll("\\D", "").equals(lookup))
                continue;
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                values[i] = row[Arrays.asList("contact_id", "display_name", "data1", "photo_thumb_uri", "photo_uri").indexOf(projection[i])];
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
