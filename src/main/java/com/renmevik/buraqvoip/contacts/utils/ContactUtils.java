package com.renmevik.buraqvoip.contacts.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.renmevik.buraqvoip.main.Application;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Reads the phone's contacts through ContactsContract. The caller must hold READ_CONTACTS.
 */
public class ContactUtils {

    private Context context;

    public ContactUtils(Context context) {
        this.context = context;
    }

    /**
     * Every contact that has a phone number, once each with its first number, sorted by name
     * ignoring case (so names with the same initial stay together for the list's letter headers).
     */
    public ArrayList<StoreContacts> getAllContacts() {
        ArrayList<StoreContacts> contacts = new ArrayList<>();
        String[] projection = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
                Phone.PHOTO_THUMBNAIL_URI, Phone.PHOTO_URI};
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection, null, null, null);
        if (cursor == null)
            return contacts;
        HashSet<Long> seen = new HashSet<>();
        try {
            while (cursor.moveToNext()) {
                // A contact with several numbers comes once per number; the first one is kept.
                if (!seen.add(cursor.getLong(0)))
                    continue;
                StoreContacts contact = new StoreContacts();
                contact.setContactName(cursor.getString(1));
                contact.setContactNumber(cursor.getString(2));
                contact.setPhotoUri(cursor.getString(3));
                contact.setLargePhotoUri(cursor.getString(4));
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }
        Collections.sort(contacts, new Comparator<StoreContacts>() {
            @Override
            public int compare(StoreContacts a, StoreContacts b) {
                return a.getContactName().compareToIgnoreCase(b.getContactName());
            }
        });
        return contacts;
    }

    /**
     * The display name of the contact with this number, or null when nobody has it.
     */
    public String getName(String number) {
        String[] found = lookUp(context.getContentResolver(), number);
        return found == null ? null : found[0];
    }

    /**
     * The full-size photo of the contact with this number, or null when nobody has it or the
     * contact has no photo.
     */
    public Bitmap getLargeContactsPhoto(String number) {
        ContentResolver resolver = context.getContentResolver();
        String[] found = lookUp(resolver, number);
        if (found == null || TextUtils.isEmpty(found[2]))
            return null;
        try {
            InputStream input = resolver.openInputStream(Uri.parse(found[2]));
            if (input == null)
                return null;
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Name and thumbnail photo URI of the contact with this number. Never null: both fields stay
     * null when nobody has the number, or when the contacts cannot be read (no READ_CONTACTS).
     */
    public static StoredContacts getContactNameAndPhotoUri(String number) {
        StoredContacts contact = new StoredContacts();
        try {
            String[] found = lookUp(Application.getInstance().getContentResolver(), number);
            if (found != null) {
                contact.name = found[0];
                contact.photoUri = found[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * Display name, thumbnail URI and photo URI of the first contact PhoneLookup finds for the
     * number, or null when it finds none.
     */
    private static String[] lookUp(ContentResolver resolver, String number) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_THUMBNAIL_URI, PhoneLookup.PHOTO_URI};
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        try {
            if (cursor.moveToFirst())
                return new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)};
            return null;
        } finally {
            cursor.close();
        }
    }
}
