/*
 * Writes seven UTF names, each followed by an int score, and then a false boolean into record 1 of
 * store data. It then starts the MIDlet again in the same JVM, so the in-memory store is kept. The
 * table read at the menu must hold exactly those rows with the sound flag off, and no music player
 * may be created.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SavedScoresTest
{
    @Test
    public void theGameReadsRecordOneOfStoreDataAtStart() throws Exception
    {
        Game.exit(Phone.start());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        for (int i = 0; i < 7; ++i)
        {
            out.writeUTF("P" + i);
            out.writeInt(700 - i * 100);
        }

        out.writeBoolean(false);
        RecordStore rs = RecordStore.openRecordStore("data", true);
        rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        rs.closeRecordStore();

        Phone phone = Phone.start();
        Game.menu(phone);
        Object table = phone.get("scoreTable");
        assertArrayEquals(new String[] {"P0", "P1", "P2", "P3", "P4", "P5", "P6"}, (String[]) Phone.field(table, "names"));
        assertArrayEquals(new int[] {700, 600, 500, 400, 300, 200, 100}, (int[]) Phone.field(table, "scores"));
        assertFalse("sound off", (Boolean) Phone.field(table, "soundOn"));
        assertNull("no music", phone.get("player"));
    }
}
