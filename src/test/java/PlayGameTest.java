/*
 * From the menu, starts a new game and looks among the recorded frames for the level intro: 90
 * black rows on top and text in rows 90 to 109. It then checks the starting values of 3 lives,
 * score 0, health 5 and level 0, plus five full hearts and the sky colour of the background.
 * Finally a gold coin must come on screen, state must become 2 after SELECT, and then 3 after key
 * 5.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayGameTest
{
    @Test
    public void levelOneStartsWithThreeLivesAndItsObjectsComeOnScreen() throws Exception
    {
        Phone phone = Phone.start();
        Game.menu(phone);
        Phone.clearFrames();
        Game.newGame(phone);
        assertTrue("关卡 1 开始 on black", Phone.frames().stream().anyMatch(f -> Phone.pixel(f, 2, 2) == 0
                && Game.count(f, 0, 0, 0, 176, 90) == 176 * 90 && Game.count(f, 0, 0, 90, 176, 20) < 176 * 20));

        assertEquals(3, phone.get("lives"));
        assertEquals(0, phone.get("score"));
        assertEquals(5, phone.get("health"));
        assertEquals(0, phone.get("level"));
        assertEquals("five full hearts", 5 * 90, Game.count(Phone.screen(), 0xff0000, 55, 1, 60, 9));
        assertEquals("bg1.png", 0x87ceeb, Phone.pixel(Phone.screen(), 88, 30));

        // The first object of 1.map is a coin.
        assertTrue(Phone.waitFor(() -> Game.count(Phone.screen(), 0xffd700, 0, 20, 176, 170) > 0, 5000));

        // Select jumps; a second press in the air rolls.
        phone.press(Phone.SELECT);
        assertTrue(Phone.waitFor(() -> (Integer) phone.get("state") == 2, 2000));
        phone.press(53);
        assertTrue(Phone.waitFor(() -> (Integer) phone.get("state") == 3, 2000));
    }
}
