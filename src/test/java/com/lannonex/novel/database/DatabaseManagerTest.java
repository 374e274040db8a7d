package com.lannonex.novel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void opensAreCountedSoADaoMayOpenInsideAnOpenAndTheLastCloseCloses() {
        BigFloatDao dao = new BigFloatDao();
        dao.setDbManager(new DatabaseManager(new DatabaseHelper(RuntimeEnvironment.getApplication(),
                Collections.<BaseDao>singletonList(dao))));
        SQLiteDatabase outer = dao.getDatabase();
        dao.insertRecord("shujia", "a1", "u1", 1000L);
        assertTrue(outer.isOpen());
        dao.releaseDatabase();
        assertFalse(outer.isOpen());
        dao.releaseDatabase();

        // updateRecord opens the database and, inside, exists() opens and releases it again
        dao.updateRecord("shujia", "a1", "u1", 2000L);
        assertEquals(2000L, dao.getLastTime("shujia", "u1"));
        assertEquals("u1", dao.getLastUpdateId("shujia"));
    }
}
