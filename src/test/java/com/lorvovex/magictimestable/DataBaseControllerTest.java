/*
 * Checks that the first query copies the bundled database to its file and that a later open keeps
 * that file. It writes a game and a progress change, closes, reopens and finds both, so the second
 * open did not copy the asset over them.
 */
package com.lorvovex.magictimestable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bundled database: copied once to the file SQLiteOpenHelper opens, then kept. */
public class DataBaseControllerTest extends AppTestBase {
    @Test
    public void firstUseCopiesTheAssetAndAnExistingFileIsKept() {
        // The file must be absent before any query, so the count below is what triggers the copy.
        assertFalse(context().getDatabasePath("magic_timestable_v3_DB.db").exists());
        assertEquals(72, intQuery("SELECT count(*) FROM tb_timestable_progress"));
        assertTrue(context().getDatabasePath("magic_timestable_v3_DB.db").exists());

        DataBaseController controller = new DataBaseController(context()).getmDBControler();
        controller.insertGameResult("2026-12-17", 1200, 300, 6, 14);
        controller.upgradeTimesTableProgress("9", "9", true);
        // The static connection is released here, so the next controller reopens the file from
        // disk.
        controller.closeDataBase();

        assertTrue(new DataBaseController(context()).getmDBControler().getGameWorldCupItcketCount("2026-12-17"));
        assertEquals(1, intQuery("SELECT true_count FROM tb_timestable_progress WHERE from_number = 9 AND to_number = 9"));
    }
}
