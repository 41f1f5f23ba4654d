/*
 * Opens each Room database through its companion accessor and calls its DAOs on Robolectric's
 * SQLite. The combine-event test runs an insert, read, update and delete round trip. The config
 * and revenue tests check the schema version and expect a DAO query to throw.
 */
package com.norrivex.miner.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.norrivex.miner.room.combine.CombineEventDatabase;
import com.norrivex.miner.room.config.ConfigDatabase;
import com.norrivex.miner.room.revenue.RevenueEventDatabase;

import app.model.CombineEventDao;
import app.model.TrackingParams;
import app2.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each database is built from its companion as the program builds it (its file named through
 * support.BlankDigest); the given DAOs' hidden SQL fails at run time, and the tests show it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDatabasesTest {
    @Before
    public void setUp() {
        support.BlankDigest.install();
        // Set before any companion accessor runs, so the databases are built on the test
        // application's context.
        AppGlobals.sApplicationContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void combineEventDaoKeepsEventsUntilTheyAreReported() {
        CombineEventDao dao = CombineEventDatabase.Companion.getLazyInstance().getValue().combineEventDao();
        TrackingParams event = new TrackingParams("level_5", 0, 1, "", "5", 0, "token");
        dao.insert(event);

        assertEquals("token", dao.findByName("level_5").getAdjustToken());
        // The new row counts as active and is found under level 1.
        assertEquals(1, dao.getActive().size());
        assertEquals(1, dao.getByLevel(1).size());

        // After report state 1 is stored, the row drops out of getActive.
        event.setReportState(1);
        dao.update(event);
        assertTrue(dao.getActive().isEmpty());

        // delete takes the list returned by getByLevel; afterwards, findByName gives null rather
        // than throwing.
        dao.delete(dao.getByLevel(1));
        assertNull(dao.findByName("level_5"));
    }

    @Test
    public void configDatabaseOpensOnItsSchemaAndItsHiddenQueryFails() {
        ConfigDatabase db = ConfigDatabase.Companion.getInstance();
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        assertEquals(1, sql.getVersion());
        // Any RuntimeException passes here; the test does not pin the message.
        assertThrows(RuntimeException.class, () -> db.configDao().getAll());
    }

    @Test
    public void revenueDatabaseOpensAtVersionTwoAndItsHiddenQueryFails() {
        RevenueEventDatabase db = RevenueEventDatabase.Companion.getInstance();
        // Version 2, unlike the config database's version 1.
        assertEquals(2, db.getOpenHelper().getWritableDatabase().getVersion());
        assertThrows(RuntimeException.class, () -> db.revenueSummaryDao().getSummary());
    }
}
