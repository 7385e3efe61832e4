/*
 * Plays a level whose single coin lies 3200 pixels in, with one life. Holding DOWN until playerY
 * is 88 must drop health from 5 to 4 and leave four hearts of 90 red pixels each. Health holds at
 * 4 for 2.5 seconds under the quit prompt. After key 3 resumes play, health 1 on the bottom lane
 * leads to showLose with zero lives and the dark red lose image.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LanesHealthAndLoseTest
{
    @Test
    public void lanesChangeTheBottomLaneCostsHealthAndTheLastHeartOnTheLastLifeLoses() throws Exception
    {
        Phone phone = Phone.start(Game.maps(new int[] {1, 200, 0}));
        Game.newGame(phone);
        phone.set("lives", 1);

        assertTrue(phone.holdUntil(Phone.DOWN, () -> (Integer) phone.get("playerY") == 88, 3000));
        assertTrue(Phone.waitFor(() -> (Integer) phone.get("health") == 4, 3000));
        assertTrue("four hearts left", Phone.waitFor(() -> Game.count(Phone.screen(), 0xff0000, 55, 1, 60, 9) == 4 * 90, 1000));

        // No health is lost while the quit prompt holds the game.
        phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor(() -> (Integer) phone.get("pauseState") == 2, 2000));
        Thread.sleep(2500);
        assertEquals(4, phone.get("health"));
        phone.press(51);

        // The bottom lane takes the last heart: the player falls.
        phone.set("health", 1);
        Game.waitOn(phone, "showLose");
        assertEquals(0, phone.get("lives"));
        assertTrue("lose.png", Phone.waitFor(() -> Phone.pixel(Phone.screen(), 88, 98) == 0x8b0000, 2000));
    }
}
