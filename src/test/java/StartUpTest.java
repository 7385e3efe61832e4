import static org.junit.Assert.*;

import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartUpTest
{
    @Test
    public void splashThenLoadingBarThenMenuWithMusic() throws Exception
    {
        Phone phone = Phone.start();
        Game.menu(phone);
        Thread.sleep(300);
        List<int[]> frames = Phone.frames();

        // The splash on white, then the bar: its inside is 66 pixels wide and fills part of the way
        // while images load, then all of it.
        int step = 0;

        for (int[] f : frames)
        {
            int filled = Game.count(f, 0x00cfff, 31, 86, 66, 1);

            if (step == 0 && Phone.pixel(f, 2, 2) == 0xffffff && Phone.pixel(f, 88, 104) == 0x2a6fd6 && filled == 0)
                step = 1;
            else if (step == 1 && filled > 0 && filled < 66)
                step = 2;
            else if (step == 2 && filled == 66)
                step = 3;
            else if (step == 3 && Phone.pixel(f, 2, 2) == 0xffe4f0)
                step = 4;
        }

        assertEquals("splash, partial bar, full bar, then the menu's tiles", 4, step);
        assertEquals(Player.STARTED, ((Player) phone.get("player")).getState());
    }
}
