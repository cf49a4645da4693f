package com.renmevik.buraqvoip.contacts.utils;

import java.io.Serializable;

/**
 * One contact of the phone's address book as the contact screens show it: its display name, a
 * phone number and the URIs of its thumbnail and full-size photos (null when it has no photo).
 * Serializable, so it can travel in a Bundle or an Intent extra.
 */
public class StoreContacts implements Serializable {

    private String contactName;
    private String contactNumber;
    private String photoUri;
    private String largePhotoUri;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * The thumbnail photo, used in the list rows.
     */
    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * The full-size photo, used by ContactsDetailsActivity.
     */
    public String getLargePhotoUri() {
        return largePhotoUri;
    }

    public void setLargePhotoUri(String largePhotoUri) {
        this.largePhotoUri = largePhotoUri;
    }
}
