/*
 * Checks over 600 ms that the current item's box at x 40, y 185 alternates between drawn and all
 * black. It then steers the menu: 2, 4, UP and LEFT step back, and 6, 8, DOWN and RIGHT step
 * forward, wrapping at both ends. SELECT and 5 both pick an item, and any key closes the page that
 * opens.
 */
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class MainMenuTest
{
    @Test
    public void itemsBlinkWrapBothWaysAndRightSoftKeyExits() throws Exception
    {
        Phone phone = Phone.start();
        Game.menu(phone);
        Phone.clearFrames();
        Thread.sleep(600);
        List<int[]> frames = Phone.frames();
        boolean shown = false, hidden = false;

        for (int[] f : frames)
            if (Game.count(f, 0, 40, 185, 94, 21) < 94 * 21)
                shown = true;
            else
                hidden = true;

        assertTrue("current item blinks", shown && hidden);

        // 0 -> 4 -> 0 -> 1 -> 2 -> 1 -> 0 -> 4 (关于)
        for (int key : new int[] {50, 54, Phone.RIGHT, 56, Phone.LEFT, 52, Phone.UP})
            phone.press(key);

        phone.press(Phone.SELECT);
        Game.waitOn(phone, "showTextScroll");
        phone.press(Phone.SELECT);
        Game.menu(phone);

        // Seven steps down from 0 wrap to 2 (高分榜); 5 picks it.
        for (int i = 0; i < 7; ++i)
            phone.press(i % 2 == 0 ? Phone.DOWN : 56);

        phone.press(53);
        Game.waitOn(phone, "showHighScores");
        phone.press(Phone.SELECT);
        Game.exit(phone);
    }
}
