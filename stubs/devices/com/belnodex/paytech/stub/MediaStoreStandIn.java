package com.belnodex.paytech.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The device's media store (authority "media") for {@link Camera}'s gallery: each picture added has an address. */
public class MediaStoreStandIn extends ContentProvider {
    private static final List<File> pictures = new ArrayList<>();

    static synchronized Uri add(File picture) {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        pictures.add(picture);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size() - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File picture;
        synchronized (MediaStoreStandIn.class) {
            picture = pictures.get((int) ContentUris.parseId(uri));
        }
        String[] columns = projection == null ? new String[]{MediaStore.MediaColumns.DATA} : projection;
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = MediaStore.MediaColumns.DATA.equals(columns[i]) ? picture.getAbsolutePath() : null;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts nothing and returns null, unlike the device's media store, whose insert adds the
        // row and returns its new address.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and reports 0 rows, where the device's media store deletes the matching
        // rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
