/*
 * Chooses one contact-access implementation for the device and keeps it for the life of the
 * process. getInstance creates ContactAccessorNewApi when the SDK level is above 4 and
 * ContactAccessorOldApi otherwise. Callers then use the abstract methods to pick a contact and
 * read its phones, emails, city and state.
 */
package com.solrotra.android.ui.helper;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import java.util.List;

/**
 * All Android Platform API Callers must extend this object to prevent high API features
 * from being stuck into the DVM at load
 */
public abstract class ContactAccessor {
    private static ContactAccessor _instance;
    private static Object[] _lockObject = new Object[0];

    /**
     * Creates the instance lazily with a double check: the second null test inside the lock stops
     * two threads from both creating one.
     */
    public static ContactAccessor getInstance() {

        if (_instance == null) {
            synchronized (_lockObject) {
                if (_instance == null) {
                    if (Build.VERSION.SDK_INT > 4) {
                        _instance = new ContactAccessorNewApi();
                    } else {
                        _instance = new ContactAccessorOldApi();
                    }
                }
            }
        }
        return _instance;
    }

    public abstract Intent getContactPickerIntent();

    public abstract List<String> getPhoneNumbers(String ContactId, Cursor cursor, ContentResolver contentResolver);

    public abstract List<String> getEmailAddress(String contactId, ContentResolver contentResolver);

    public abstract String getCity(String contactId, ContentResolver contentResolver);

    public abstract String getState(String contactId, ContentResolver contentResolver);

    public abstract List<String> getAllEmailAddresses(ContentResolver contentResolver);
}
