import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.media.Player;

/**
 * Steps through the game's screens as a player does, and writes short level maps of a test's own.
 */
public class Game
{
    /** True while the game thread is inside the given method of rollgirl. */
    public static boolean on(Phone phone, String method)
    {
        for (StackTraceElement e : ((Thread) phone.get("gameThread")).getStackTrace())
            if (e.getClassName().equals("rollgirl") && e.getMethodName().equals(method))
                return true;

        return false;
    }

    /** True while the MIDI player is started. */
    public static boolean playing(Phone phone)
    {
        Player p = (Player) phone.get("player");
        return p != null && p.getState() == Player.STARTED;
    }

    public static void waitOn(Phone phone, String method) throws InterruptedException
    {
        if (!Phone.waitFor(() -> on(phone, method), 15000))
            fail(method + " not reached; the game thread is at " + Arrays.toString(((Thread) phone.get("gameThread")).getStackTrace()));
    }

    public static void menu(Phone phone) throws InterruptedException
    {
        waitOn(phone, "showMainMenu");
    }

    /** Picks menu item n (0 新游戏 … 4 关于) from the top of the menu. */
    public static void pick(Phone phone, int n) throws InterruptedException
    {
        menu(phone);

        for (int i = 0; i < n; ++i)
            phone.press(Phone.DOWN);

        phone.press(Phone.SELECT);
    }

    /** Picks 新游戏 and waits until the player has skated in. */
    public static void newGame(Phone phone) throws InterruptedException
    {
        pick(phone, 0);
        assertTrue("level running", Phone.waitFor(() -> on(phone, "runLevel") && (Integer) phone.get("state") == 0, 10000));
    }

    /** Leaves the main menu with the right soft key and waits until the MIDlet has ended. */
    public static void exit(Phone phone) throws InterruptedException
    {
        menu(phone);
        phone.press(Phone.RIGHT_SOFT);
        assertTrue("MIDlet ended", Phone.waitFor(phone::ended, 5000));
    }

    /**
     * Plays a run that picks up one coin, quits it as a loss and leaves the lose screen, which
     * opens the high-score entry.
     */
    public static Phone scoreOneCoinAndQuit() throws Exception
    {
        Phone phone = Phone.start(maps(new int[] {1, 12, 0, 1, 200, 3}));
        newGame(phone);
        assertTrue(Phone.waitFor(() -> (Integer) phone.get("score") == 100, 5000));
        phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor(() -> (Integer) phone.get("pauseState") == 2, 2000));
        phone.press(Phone.SELECT);
        waitOn(phone, "showLose");
        phone.press(49);
        waitOn(phone, "enterName");
        return phone;
    }

    /**
     * A folder holding 1.map, 2.map and 3.map, one per array of (code, x in 16-pixel units, lane)
     * triples, to go ahead of the suite on the class path.
     */
    public static File maps(int[]... levels) throws IOException
    {
        File dir = Files.createTempDirectory("maps").toFile();

        for (int level = 0; level < levels.length; ++level)
            try (FileOutputStream out = new FileOutputStream(new File(dir, (level + 1) + ".map")))
            {
                int[] o = levels[level];
                out.write(o.length / 3);

                for (int i = 0; i < o.length; i += 3)
                    out.write(new byte[] {(byte) o[i], (byte) (o[i + 1] >> 8), (byte) o[i + 1], (byte) o[i + 2]});
            }

        return dir;
    }

    /** Counts the pixels of a colour in a rectangle of a frame. */
    public static int count(int[] frame, int rgb, int x, int y, int w, int h)
    {
        int n = 0;

        for (int j = y; j < y + h; ++j)
            for (int i = x; i < x + w; ++i)
                if (Phone.pixel(frame, i, j) == rgb)
                    ++n;

        return n;
    }
}
