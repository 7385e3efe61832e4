/*
 * After a one-coin loss, types a name on the entry grid and checks it in both the live table and a
 * freshly loaded ScoreTable. It then watches the new top row flash. The grid is recognised by the
 * lose screen's dark red being gone and some non-black pixels in rows 120 to 185.
 */
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class HighScoreEntryTest
{
    @Test
    public void nameIsTypedOnTheGridSavedAndItsRowFlashes() throws Exception
    {
        Phone phone = Game.scoreOneCoinAndQuit();
        assertTrue("the grid of 39 cells", Phone.waitFor(() -> Game.count(Phone.screen(), 0x8b0000, 0, 0, 176, 208) == 0
                && Game.count(Phone.screen(), 0, 0, 120, 176, 66) < 176 * 66, 2000));

        // From the end mark: up wraps to Z, six Zs at most, 17 deletes, left to Y, down to the
        // delete arrow, right wraps to the end mark.
        int[] keys = {Phone.UP, Phone.SELECT, Phone.SELECT, Phone.SELECT, Phone.SELECT, Phone.SELECT, Phone.SELECT, Phone.SELECT,
                      Phone.RIGHT_SOFT, Phone.LEFT, Phone.SELECT, Phone.DOWN, Phone.SELECT, Phone.RIGHT, Phone.SELECT};

        // Seven SELECTs leave ZZZZZZ and key 17 trims that to ZZZZZ. Y is then added and removed
        // again by the delete arrow, and the end mark confirms ZZZZZ.
        for (int key : keys)
            phone.press(key);

        Game.waitOn(phone, "showHighScores");
        Object table = phone.get("scoreTable");
        assertEquals("ZZZZZ", ((String[]) Phone.field(table, "names"))[0]);
        assertEquals(100, ((int[]) Phone.field(table, "scores"))[0]);
        assertEquals("匿名", ((String[]) Phone.field(table, "names"))[1]);

        Object saved = phone.create("ScoreTable");
        assertEquals("ZZZZZ", ((String[]) Phone.field(saved, "names"))[0]);
        assertEquals(100, ((int[]) Phone.field(saved, "scores"))[0]);

        Phone.clearFrames();
        Thread.sleep(600);
        List<int[]> frames = Phone.frames();
        boolean red = false, white = false;

        // A frame with any pure red in rows 22 to 37, the first table row, counts as red and any
        // other frame as white, so both kinds must appear within 600 ms.
        for (int[] f : frames)
            if (Game.count(f, 0xff0000, 0, 22, 176, 16) > 0)
                red = true;
            else
                white = true;

        assertTrue("the new row flashes red and white", red && white);
        assertEquals("only that row", 0, Game.count(frames.get(0), 0xff0000, 0, 42, 176, 140));
    }
}
