/*
 * Each document id becomes a File by stripping the root prefix, and each cursor row is filled from
 * that File's own metadata.
 */
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in, for tests only, for the device's shared-storage documents provider (authority
 * com.android.externalstorage.documents), which Robolectric does not have. Document ids
 * "primary:<path>" name files under Environment.getExternalStorageDirectory(). It answers the
 * queries DocumentFile makes for one document and for a folder's children, and opens files for
 * reading. A plain ContentProvider, as Robolectric cannot query a DocumentsProvider.
 */
public class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT = "primary:";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS,
            Document.COLUMN_SIZE};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String documentId = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        if ("children".equals(uri.getLastPathSegment())) {
            File[] children = toFile(documentId).listFiles();
            if (children != null) {
                for (File child : children) {
                    addRow(cursor, documentId + (documentId.endsWith(":") ? "" : "/") + child.getName());
                }
            }
        } else {
            addRow(cursor, documentId);
        }
        return cursor;
    }

    private void addRow(MatrixCursor cursor, String documentId) {
        File file = toFile(documentId);
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        row.add(Document.COLUMN_MIME_TYPE, mimeType(file));
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        // Flags are always 0 here, whereas the device provider sets flags such as write and delete
        // support for writable files.
        row.add(Document.COLUMN_FLAGS, 0);
        row.add(Document.COLUMN_SIZE, file.length());
    }

    private static String mimeType(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    private static File toFile(String documentId) {
        if (!documentId.startsWith(ROOT)) {
            throw new IllegalArgumentException("Unknown document " + documentId);
        }
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(ROOT.length()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored and files always open read-only, unlike the device
        // provider, which honours write modes.
        return ParcelFileDescriptor.open(toFile(DocumentsContract.getDocumentId(uri)),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(toFile(DocumentsContract.getDocumentId(uri)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
