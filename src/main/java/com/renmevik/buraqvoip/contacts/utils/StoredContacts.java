package com.renmevik.buraqvoip.contacts.utils;

/**
 * The name and thumbnail photo URI found for a phone number. Both are null when no contact has
 * that number.
 */
public class StoredContacts {
    public String name;
    public String photoUri;
}
