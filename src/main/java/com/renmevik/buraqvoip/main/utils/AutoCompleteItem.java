package com.renmevik.buraqvoip.main.utils;

/**
 * One country in the sign-up suggestions: its dialing code (such as "+44") and its name.
 */
public class AutoCompleteItem {
    public String code;
    public String name;
}
