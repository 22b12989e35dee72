/*
 * Checks the helper rules the update rests on: FileUtils.deleteFiles with a wildcard across
 * subfolders, ValueUtils converting loose server values to long and boolean, and LongPref reading
 * a version code stored as a string.
 */
package com.ixrilor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.LongPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The rules the update rests on: old-file wildcards, the server's values, stored version codes. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void deleteFilesMatchesTheWildcardWithALiteralDotInEveryFolder() throws Exception {
        File dir = Files.createTempDirectory("app").toFile();
        new File(dir, "sub").mkdir();
        // Cases: a match in the top folder, a match in a subfolder, text after ".apk", an X where
        // the dot should be, and another prefix.
        String[] names = {"jinluooa1.apk", "sub/jinluooa2.apk", "jinluooa.apk.bak", "jinluooaXapk", "other.apk"};
        for (String name : names) {
            new File(dir, name).createNewFile();
        }
        // Here "*" matches any run of characters, "." matches only a dot, the whole name must
        // match, and subfolders are searched too.
        FileUtils.deleteFiles(dir.getPath(), "jinluooa*.apk");
        assertFalse(new File(dir, "jinluooa1.apk").exists());
        assertFalse(new File(dir, "sub/jinluooa2.apk").exists());
        assertTrue(new File(dir, "jinluooa.apk.bak").exists());
        assertTrue(new File(dir, "jinluooaXapk").exists());
        assertTrue(new File(dir, "other.apk").exists());
    }

    @Test
    public void serverValuesConvert() {
        // Null and "" both give 0, a number passes through, and "12.9" is cut to 12.
        assertEquals(0, ValueUtils.toLong(null));
        assertEquals(0, ValueUtils.toLong(""));
        assertEquals(7, ValueUtils.toLong(7));
        assertEquals(12, ValueUtils.toLong("12.9"));
        // "1" and "TRUE" count as true; "0", null and the number 2 count as false.
        assertTrue(ValueUtils.toBoolean("1"));
        assertTrue(ValueUtils.toBoolean("TRUE"));
        assertFalse(ValueUtils.toBoolean("0"));
        assertFalse(ValueUtils.toBoolean(null));
        assertFalse(ValueUtils.toBoolean(2));
    }

    @Test
    public void aStoredVersionCodeThatIsNoNumberIsAnError() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
        // Both values are stored as strings, not longs.
        preferences.edit().putString("updateVersionCode", "12").putString("other", "x").commit();
        // "12" parses to 12, but "x" throws ClassCastException instead of returning the default of
        // 0.
        assertEquals(12, new LongPref(preferences, "updateVersionCode").getLong(0));
        assertThrows(ClassCastException.class, () -> new LongPref(preferences, "other").getLong(0));
    }
}
