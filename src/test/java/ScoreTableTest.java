/*
 * Creates ScoreTable objects through the MIDlet's class loader and calls insertScore and save on
 * them. Store data is deleted before each test, so every new table starts from a missing store.
 * insertScore returns the row a score takes, or -1 when it falls below all seven rows. A new score
 * goes below equal ones and pushes the last row off.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreTableTest
{
    static Phone phone;

    @BeforeClass
    public static void startAndLeave() throws Exception
    {
        phone = Phone.start();
        Game.exit(phone);
    }

    @Before
    public void noStore()
    {
        try
        {
            // deleteRecordStore throws when there is no store, as before the first test. The
            // exception is ignored because only the store's absence matters.
            RecordStore.deleteRecordStore("data");
        }
        catch (RecordStoreException e)
        {
        }
    }

    static Object table() throws Exception
    {
        return phone.create("ScoreTable");
    }

    static String[] names(Object table)
    {
        return (String[]) Phone.field(table, "names");
    }

    static int[] scores(Object table)
    {
        return (int[]) Phone.field(table, "scores");
    }

    static int insert(Object table, String name, int score) throws Exception
    {
        return (Integer) phone.call(table, "insertScore", name, score);
    }

    static void assertDefaults(Object table)
    {
        String[] anonymous = new String[7];
        Arrays.fill(anonymous, "匿名");
        assertArrayEquals(anonymous, names(table));
        assertArrayEquals(new int[7], scores(table));
        assertTrue("sound on", (Boolean) Phone.field(table, "soundOn"));
    }

    @Test
    public void aMissingStoreOrAShortRecordGivesSevenAnonymousZerosWithSoundOn() throws Exception
    {
        assertDefaults(table());

        // Seven rows without the sound flag.
        Object full = table();
        insert(full, "A", 100);
        RecordStore rs = RecordStore.openRecordStore("data", false);
        byte[] record = rs.getRecord(1);
        rs.closeRecordStore();
        noStore();
        rs = RecordStore.openRecordStore("data", true);
        // Dropping the last byte, the trailing sound flag, leaves seven full rows, and a table
        // read from that record must still fall back to the defaults.
        rs.addRecord(record, 0, record.length - 1);
        rs.closeRecordStore();
        assertDefaults(table());
    }

    @Test
    public void scoresRankBelowEqualOnesAndTheLastRowDropsOff() throws Exception
    {
        Object t = table();
        // Worked ranks: 0 on an all-zero table gives -1. A (100) takes row 0, B (90) row 1, and C
        // (90) row 2 under B. D (95) then takes row 1 and pushes B and C down.
        assertEquals(-1, insert(t, "Z", 0));
        assertEquals(0, insert(t, "A", 100));
        assertEquals(1, insert(t, "B", 90));
        assertEquals(2, insert(t, "C", 90));
        assertEquals(1, insert(t, "D", 95));

        for (String n : new String[] {"E", "F", "G"})
            insert(t, n, 80 - 10 * "EFG".indexOf(n));

        assertArrayEquals(new String[] {"A", "D", "B", "C", "E", "F", "G"}, names(t));
        // With the table at 100, 95, 90, 90, 80, 70, 60, H (65) takes row 6 and G's 60 drops off.
        // I (65) ties with H, ranks below it and falls off the table.
        assertEquals(6, insert(t, "H", 65));
        assertArrayEquals(new String[] {"A", "D", "B", "C", "E", "F", "H"}, names(t));
        assertArrayEquals(new int[] {100, 95, 90, 90, 80, 70, 65}, scores(t));
        assertEquals(-1, insert(t, "I", 65));
    }

    @Test
    public void aNullNameOnlyReportsTheRank() throws Exception
    {
        Object t = table();
        insert(t, "A", 100);
        // A null name gives the rank without inserting: 150 would take row 0 and 50 would take row
        // 1 under A. The table keeps A and the default rows, and a reload shows the same scores.
        assertEquals(0, insert(t, null, 150));
        assertEquals(1, insert(t, null, 50));
        assertEquals("A", names(t)[0]);
        assertEquals("匿名", names(t)[1]);
        assertArrayEquals("nothing saved", scores(t), scores(table()));
    }

    @Test
    public void saveAndReloadKeepTheRowsAndTheSoundFlag() throws Exception
    {
        Object t = table();
        insert(t, "A", 100);
        t.getClass().getField("soundOn").set(t, false);
        // Saving twice still leaves one record, so a second save rewrites record 1 instead of
        // adding another.
        phone.call(t, "save");
        phone.call(t, "save");
        RecordStore rs = RecordStore.openRecordStore("data", false);
        assertEquals("one record", 1, rs.getNumRecords());
        rs.closeRecordStore();

        Object again = table();
        assertArrayEquals(names(t), names(again));
        assertArrayEquals(scores(t), scores(again));
        assertFalse((Boolean) Phone.field(again, "soundOn"));
    }
}
