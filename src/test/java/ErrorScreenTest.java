/*
 * Copies the built classes without header.png, starts the MIDlet from that copy, and waits for a
 * screen with a blue corner pixel (0x0000ff) and some non-blue pixels in the band from y 96 to
 * 109. The MIDlet must keep running until SELECT ends it.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;

public class ErrorScreenTest
{
    @Test
    public void aMissingResourceShowsTheBlueScreenAndAKeyEndsTheMIDlet() throws Exception
    {
        // The suite without the menu's header image.
        Path classes = Phone.CLASSES.toPath(), suite = Files.createTempDirectory("suite");

        try (Stream<Path> files = Files.walk(classes))
        {
            for (Path f : (Iterable<Path>) files::iterator)
            {
                // relativize keeps each file at the same path under the copy, so packages and
                // resources stay where the loader looks for them.
                Path to = suite.resolve(classes.relativize(f).toString());

                if (Files.isDirectory(f))
                    Files.createDirectories(to);
                else if (!f.endsWith("header.png"))
                    Files.copy(f, to);
            }
        }

        Phone phone = Phone.startFrom(suite.toString());
        assertTrue("未知错误", Phone.waitFor(() -> Phone.screen() != null && Phone.pixel(Phone.screen(), 2, 2) == 0x0000ff
                && Game.count(Phone.screen(), 0x0000ff, 0, 96, 176, 14) < 176 * 14, 5000));
        assertFalse(phone.ended());
        phone.press(Phone.SELECT);
        assertTrue(Phone.waitFor(phone::ended, 3000));
    }
}
