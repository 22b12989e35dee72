/*
 * Tests the page's file chooser through MWebChromeClient.openFileChooser, whose callback here
 * appends each value it gets to chosen. choose opens the chooser and checks request code 2, and
 * results are fed back with receiveResult. A file Uri is passed through unchanged. An image
 * content Uri is looked up in MediaProvider, registered under the "media" authority, and passed on
 * as a file Uri of its DATA path. A cancel passes null.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixrilor.jinluooa.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The page's file input opens a chooser and gets the chosen file back. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private MainActivity_ activity;
    /**
     * Callback values in call order; the second test expects the image at index 0 and the cancel's
     * null at index 1.
     */
    private final List<Uri> chosen = new ArrayList<Uri>();

    /** The device's media store, holding one picture. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has only the DATA column, holding a file system path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {"/storage/emulated/0/DCIM/photo.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void launch() throws Exception {
        activity = AppTestSupport.launch();
    }

    private Intent choose() {
        ((MWebChromeClient) shadowOf(activity.webView).getWebChromeClient()).openFileChooser(chosen::add, "", "");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        return request.intent;
    }

    @Test
    public void theChosenFileIsHandedToThePage() {
        Intent chooser = choose();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a GET_CONTENT intent in its EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/report.pdf")));
        assertEquals(Uri.parse("file:///sdcard/report.pdf"), chosen.get(0));
    }

    @Test
    public void anImageIsHandedOnAsItsFileAndACancelAsNothing() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(activity).receiveResult(choose(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/12")));
        assertEquals(Uri.parse("file:///storage/emulated/0/DCIM/photo.jpg"), chosen.get(0));

        shadowOf(activity).receiveResult(choose(), Activity.RESULT_CANCELED, null);
        // chosen.get(1) exists, so a cancel still calls the callback, with null.
        assertNull(chosen.get(1));
    }
}
