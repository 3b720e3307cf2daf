package com.mivaro.snmessenger.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A file picked from the phone for sending: its name, length and kind, folders listed first, and
 * what crosses to the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileInfoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file(String name, int bytes) throws IOException {
        File f = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    @Test
    public void aFileIsDescribedByNameLengthAndKind() throws IOException {
        File pdf = file("Report.PDF", 1500);
        LocalFileInfo info = new LocalFileInfo(pdf.getAbsolutePath());
        assertEquals("Report.PDF", info.name());
        assertEquals(1500, info.length);
        assertEquals(pdf.getAbsolutePath(), info.path());
        assertFalse(info.directory());
        // The extension is read without regard to case.
        assertEquals(IconGetter.TYPE_DOCUMENT, info.type());
        assertTrue(IconGetter.isPhoto(new LocalFileInfo(file("a.JPG", 10).getAbsolutePath()).type()));
    }

    @Test
    public void foldersComeFirstThenNamesInCaseSensitiveOrder() throws IOException {
        LocalFileInfo dir = new LocalFileInfo(folder.newFolder("zfolder").getAbsolutePath());
        LocalFileInfo upper = new LocalFileInfo(file("B.txt", 1).getAbsolutePath());
        LocalFileInfo lower = new LocalFileInfo(file("a.txt", 1).getAbsolutePath());
        assertTrue(dir.directory());
        assertTrue(dir.compareTo(upper) < 0);
        assertTrue(upper.compareTo(dir) > 0);
        assertTrue(upper.compareTo(lower) < 0);
    }

    @Test
    public void onlyNamePathSizeDateAndLengthCrossAParcel() throws IOException {
        LocalFileInfo info = new LocalFileInfo(file("notes.txt", 42).getAbsolutePath());
        info.setSelected(true);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LocalFileInfo copy = (LocalFileInfo) LocalFileInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(info.name(), copy.name());
        assertEquals(info.path(), copy.path());
        assertEquals(info.size, copy.size);
        assertEquals(info.date, copy.date);
        assertEquals(42, copy.length);
        assertFalse(copy.selected());
        assertEquals(0, copy.type());
    }
}
