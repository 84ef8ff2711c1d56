/*
 * Pins three helper rules: a whole number prints without a decimal part, a folder's size adds its
 * directories' own lengths to file sizes rounded up to whole blocks while a scan object tallies
 * entries, and a cursor row becomes a map of typed values.
 */
package com.teltetix.mapps.core;

import android.database.MatrixCursor;
import android.os.StatFs;

import com.teltetix.AppTestBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.*;

public class CoreRulesTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void numbersPrintWholeValuesWithoutDecimals() {
        assertEquals("10", AppUtils.formatNumber(1000 / 100.0));
        assertEquals("4.5", AppUtils.formatNumber(450 / 100.0));
        assertEquals("3.99", AppUtils.formatNumber(399 / 100.0));
        assertEquals("-2", AppUtils.formatNumber(-2.0));
        assertEquals("0", AppUtils.formatNumber(0.0));
    }

    @Test
    public void folderSizeRoundsEachFileUpToBlocksAndCountsEveryEntry() throws Exception {
        File root = tmp.getRoot();
        File sub = tmp.newFolder("sub");
        tmp.newFile("empty");
        Files.write(tmp.newFile("b").toPath(), new byte[5000]);
        Files.write(new File(sub, "c").toPath(), new byte[4096]);
        long block = new StatFs(root.getPath()).getBlockSize();

        AppUtils.DirScan scan = new AppUtils.DirScan();
        // Each folder adds its own length; with 4096-byte blocks, b's 5000 bytes round up to two
        // blocks, c's 4096 fill one and the empty file adds none.
        assertEquals(root.length() + sub.length() + 2 * block + block, AppUtils.getFolderSize(root, scan));
        assertEquals(4, scan.count);
        assertTrue(scan.files.contains(new File(sub, "c")));
        scan.files = null;
        AppUtils.getFolderSize(sub, scan);
        // The count carries over between calls, so scanning sub, which holds only c, turns 4 into
        // 5; a null file list is accepted.
        assertEquals(5, scan.count);
        assertEquals(0, AppUtils.getFolderSize(new File(sub, "c"), null));
    }

    @Test
    public void cursorRowMapsTypedColumnsAndDropsNullsAndBlobs() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id", "name", "price", "note", "img"});
        cursor.addRow(new Object[] {7, "Rye", 2.5, null, new byte[] {1}});
        cursor.moveToFirst();
        HashMap<String, Object> row = CursorUtils.cursorToMap(cursor);
        // The null note and the byte-array img are left out; the int id comes back as a Long and
        // 2.5 as a Float.
        assertEquals(3, row.size());
        assertEquals(7L, row.get("id"));
        assertEquals("Rye", row.get("name"));
        assertEquals(2.5f, row.get("price"));
    }
}
