/*
 * Gives each of the three levels one coin at x 12 (192 pixels). Each level must reach
 * showLevelClear with its own index, and the score must grow by 100 per coin: 100, 200, then 300.
 * showWin must then show gold at the centre, and key 1 must lead to name entry.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelsAndWinTest
{
    @Test
    public void eachLevelClearsWhenItsLastObjectHasPassedThenTheWinScreen() throws Exception
    {
        int[] coin = {1, 12, 0};
        Phone phone = Phone.start(Game.maps(coin, coin, coin));
        Game.pick(phone, 0);

        for (int level = 0; level < 3; ++level)
        {
            // n is copied from level because the lambda can capture only an effectively final
            // local.
            int n = level;
            assertTrue("关卡 " + (n + 1) + " 完成", Phone.waitFor(() -> (Integer) phone.get("level") == n && Game.on(phone, "showLevelClear"), 15000));
            assertEquals("its coin", (level + 1) * 100, phone.get("score"));
        }

        Game.waitOn(phone, "showWin");
        assertTrue("end.png", Phone.waitFor(() -> Phone.pixel(Phone.screen(), 88, 60) == 0xffd700, 2000));
        phone.press(49);
        Game.waitOn(phone, "enterName");
    }
}
