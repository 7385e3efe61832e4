import static org.junit.Assert.*;

import org.junit.Test;

public class LanesHealthAndLoseTest
{
    @Test
    public void lanesChangeTheBottomLaneCostsHealthAndAHitOnTheLastLifeLoses() throws Exception
    {
        Phone phone = Phone.start(Game.maps(new int[] {23, 30, 3, 23, 38, 3, 23, 46, 3, 23, 54, 3}));
        Game.newGame(phone);
        phone.set("lives", 1);

        assertTrue(phone.holdUntil(Phone.DOWN, () -> (Integer) phone.get("playerY") == 88, 3000));
        assertTrue(Phone.waitFor(() -> (Integer) phone.get("health") == 4, 3000));
        assertTrue("four hearts left", Phone.waitFor(() -> Game.count(Phone.screen(), 0xff0000, 55, 1, 60, 9) == 4 * 90, 1000));

        // The fences in the bottom lane hit the player.
        phone.set("health", 1);
        Game.waitOn(phone, "showLose");
        assertEquals(0, phone.get("lives"));
        assertTrue("lose.png", Phone.waitFor(() -> Phone.pixel(Phone.screen(), 88, 98) == 0x8b0000, 2000));
    }
}
