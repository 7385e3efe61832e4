/*
 * Opens help (menu index 3) and checks over 4.5 seconds of frames that at most one pixel row
 * changes per frame. It also checks that the lowest non-black row starts above y 10 and reaches y
 * 25. A second test puts a one-page instructions_c.txt ahead of the suite and requires that the
 * page is still shown after 17 seconds and that the main menu then follows with no key pressed.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class HelpTest
{
    /** The lowest row of the text area that is not black, or -1. */
    static int revealed(int[] frame)
    {
        // Scans upward from row 180 and returns the first row that holds any non-black pixel.
        for (int y = 180; y >= 0; --y)
            if (Game.count(frame, 0, 0, y, 176, 1) < 176)
                return y;

        return -1;
    }

    @Test
    public void pageIsRevealedOnePixelRowAFrameAndAnyKeyCloses() throws Exception
    {
        Phone phone = Phone.start();
        Game.pick(phone, 3);
        Game.waitOn(phone, "showTextPage");
        Phone.clearFrames();
        Thread.sleep(4500);
        List<int[]> frames = Phone.frames();

        for (int i = 1; i < frames.size(); ++i)
        {
            int changed = 0;

            // changed counts rows with at least one differing pixel, and break leaves the row at
            // its first difference.
            for (int y = 0; y < Phone.H; ++y)
                for (int x = 0; x < Phone.W; ++x)
                    if (Phone.pixel(frames.get(i), x, y) != Phone.pixel(frames.get(i - 1), x, y))
                    {
                        ++changed;
                        break;
                    }

            assertTrue("one pixel row a frame", changed <= 1);
        }

        int first = revealed(frames.get(0)), last = revealed(frames.get(frames.size() - 1));
        assertTrue("the first line, then the second at y 25: " + first + " to " + last, first < 10 && last >= 25);
        phone.press(57);
        Game.menu(phone);
    }

    @Test
    public void closesAfterTheLastPage() throws Exception
    {
        File dir = Files.createTempDirectory("help").toFile();

        try (FileOutputStream out = new FileOutputStream(new File(dir, "instructions_c.txt")))
        {
            out.write("一页".getBytes("UTF-8"));
        }

        Phone phone = Phone.start(dir);
        Game.pick(phone, 3);
        Game.waitOn(phone, "showTextPage");
        // A page takes 180 frames of 100 ms.
        Thread.sleep(17000);
        assertTrue(Game.on(phone, "showTextPage"));
        Game.menu(phone);
        Game.exit(phone);
    }
}
