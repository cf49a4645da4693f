/*
 * Request codes for the contacts and audio prompts, equal to UserPermission's.
 */
package com.renmevik.buraqvoip.main.utils;

public class PermissionVars {
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 2;

}
