/*
 * Opens the high-score table (menu index 2) and checks seven rows spaced 20 pixels apart from y
 * 22. Each row must have some non-black pixels in its rank, name and score columns, and everything
 * from y 162 down must be black. Key 7 returns to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HighScoreTableTest
{
    @Test
    public void sevenRowsOfRankNameAndScoreUntilAnyKey() throws Exception
    {
        Phone phone = Phone.start();
        Game.pick(phone, 2);
        Game.waitOn(phone, "showHighScores");
        Phone.clearFrames();
        assertTrue(Phone.waitFor(() -> Phone.screen() != null, 2000));
        int[] screen = Phone.screen();

        for (int row = 0, y = 22; row < 7; ++row, y += 20)
        {
            assertTrue("rank " + (row + 1), Game.count(screen, 0, 2, y, 16, 16) < 16 * 16);
            assertTrue("匿名", Game.count(screen, 0, 20, y, 40, 16) < 40 * 16);
            assertTrue("0", Game.count(screen, 0, 150, y, 21, 16) < 21 * 16);
        }

        assertEquals("nothing below the seventh row", 176 * 40, Game.count(screen, 0, 0, 162, 176, 40));
        phone.press(55);
        Game.menu(phone);
    }
}
