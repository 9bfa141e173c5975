package com.solrotra.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's address book under Robolectric, which has no contacts provider: each person put
 * here (name, e-mail, phone, city, state; "" for none) answers the ContactsContract queries an app
 * makes for a picked contact, its phones, e-mails and postal address, as the system's provider would.
 */
public class DeviceContacts extends ContentProvider {
    private final List<String[]> _people = new ArrayList<String[]>();

    /** Adds a person; returns the lookup Uri that the system's contact picker hands back. */
    Uri add(String... person) {
        _people.add(person);
        return Contacts.getLookupUri(_people.size(), "person" + _people.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        boolean contact = uri.getPathSegments().get(0).equals("contacts");
        String id = contact ? uri.getLastPathSegment() : args[0];
        String[] p = _people.get(Integer.parseInt(id) - 1);
        String kind = uri.getLastPathSegment();
        MatrixCursor cursor;
        if (contact) {
            cursor = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER });
            cursor.addRow(new Object[] { id, p[0], p[2].isEmpty() ? "0" : "1" });
        } else if (kind.equals("postals")) {
            cursor = new MatrixCursor(new String[] { StructuredPostal.CITY, StructuredPostal.REGION });
            cursor.addRow(new Object[] { p[3], p[4] });
        } else {
            String value = kind.equals("phones") ? p[2] : p[1];
            cursor = new MatrixCursor(new String[] { kind.equals("phones") ? Phone.NUMBER : Email.DATA });
            if (!value.isEmpty()) {
                cursor.addRow(new Object[] { value });
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
