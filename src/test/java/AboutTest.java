/*
 * Picks menu item 4, records two seconds of frames while the text scrolls, and requires that in
 * more than half of the consecutive pairs the text area moved up exactly one pixel and was not all
 * black. The left soft key then returns to the main menu.
 */
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class AboutTest
{
    /** True when b shows a's text area one pixel higher. */
    static boolean scrolledUpOne(int[] a, int[] b)
    {
        // Row y of b is matched against row y + 1 of a for rows 20 to 179 across the full width,
        // so a single differing pixel fails the pair.
        for (int y = 20; y < 180; ++y)
            for (int x = 0; x < 176; ++x)
                if (Phone.pixel(b, x, y) != Phone.pixel(a, x, y + 1))
                    return false;

        return true;
    }

    @Test
    public void linesScrollUpUntilAnyKey() throws Exception
    {
        Phone phone = Phone.start();
        Game.pick(phone, 4);
        Game.waitOn(phone, "showTextScroll");
        Phone.clearFrames();
        Thread.sleep(2000);
        List<int[]> frames = Phone.frames();
        int steps = 0;

        for (int i = 1; i < frames.size(); ++i)
            if (scrolledUpOne(frames.get(i - 1), frames.get(i)) && Game.count(frames.get(i), 0, 0, 20, 176, 160) < 176 * 160)
                ++steps;

        assertTrue("text moves up a pixel a frame: " + steps + " of " + frames.size(), steps > frames.size() / 2);
        phone.press(Phone.LEFT_SOFT);
        Game.menu(phone);
    }
}
