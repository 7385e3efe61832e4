/*
 * Calls the canvas key callbacks and the MIDlet's dequeue and isKeyDown through reflection. The
 * MIDlet has already ended, so no game thread reads the queue. Before each test every key is up,
 * forceSend is off and events are re-enabled, which also empties the queue. A press queues the
 * game key with bit 0x80 set, a release queues the bare key, and dequeue returns -1 when the queue
 * is empty.
 */
import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The canvas's key mapping and the event queue, on a MIDlet whose game thread has ended so that
 * nothing else reads the queue.
 */
public class GameCanvasTest
{
    static Phone phone;
    static Object canvas;

    @BeforeClass
    public static void startAndLeave() throws Exception
    {
        phone = Phone.start();
        Game.exit(phone);
        canvas = phone.get("canvas");
    }

    @Before
    public void keysUpAndEventsOn() throws Exception
    {
        Arrays.fill((boolean[]) phone.get("keyStates"), false);
        phone.set("forceSend", false);
        phone.call(phone.midlet, "setEventsEnabled", true);
    }

    static void key(String event, int code) throws Exception
    {
        phone.call(canvas, event, code);
    }

    static byte next() throws Exception
    {
        return (Byte) phone.call(phone.midlet, "dequeue");
    }

    static boolean down(int n) throws Exception
    {
        return (Boolean) phone.call(phone.midlet, "isKeyDown", n);
    }

    @Test
    public void keyCodesMapToGameKeys() throws Exception
    {
        // Pairs of device code and game key: 48 to 57 give 0 to 9, 35 gives 10, 42 gives 11, -1 to
        // -4 give 12 to 15, -5 and -6 give 16, and -7, -8 and -11 give 17.
        int[][] map = {{48, 0}, {49, 1}, {50, 2}, {51, 3}, {52, 4}, {53, 5}, {54, 6}, {55, 7}, {56, 8}, {57, 9}, {35, 10}, {42, 11},
                       {-1, 12}, {-2, 13}, {-3, 14}, {-4, 15}, {-5, 16}, {-6, 16}, {-7, 17}, {-8, 17}, {-11, 17}, {-10, 18}};

        for (int[] m : map)
        {
            key("keyPressed", m[0]);
            assertTrue(m[0] + " is key " + m[1], down(m[1]));
            assertEquals((byte) (0x80 | m[1]), next());
            key("keyReleased", m[0]);
            assertFalse(down(m[1]));
            assertEquals(m[1], next());
        }

        // Codes without a mapping change no key and queue nothing.
        for (int unknown : new int[] {-9, 0, 65})
            key("keyPressed", unknown);

        assertEquals(-1, next());

        for (int n = 0; n < 19; ++n)
            assertFalse(down(n));

        // Game keys run from 0 to 18, so isKeyDown(19) throws IllegalArgumentException, which
        // reflection wraps.
        try
        {
            down(19);
            fail();
        }
        catch (InvocationTargetException e)
        {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void onlyChangesAreQueuedUnlessForceSend() throws Exception
    {
        // Without forceSend, a repeat or second press of a held key and a second release queue
        // nothing, which leaves only 0x85 and then 5.
        key("keyPressed", 53);
        key("keyRepeated", 53);
        key("keyPressed", 53);
        key("keyReleased", 53);
        key("keyReleased", 53);
        assertEquals((byte) 0x85, next());
        assertEquals(5, next());
        assertEquals(-1, next());

        // With forceSend, every press, repeat and release is queued whether or not the key state
        // changed.
        phone.set("forceSend", true);
        key("keyPressed", 53);
        key("keyRepeated", 53);
        key("keyReleased", 53);
        key("keyReleased", 53);
        assertEquals((byte) 0x85, next());
        assertEquals((byte) 0x85, next());
        assertEquals(5, next());
        assertEquals(5, next());
        assertEquals(-1, next());
    }

    @Test
    public void aFullQueueDropsAndSetEventsEnabledClearsIt() throws Exception
    {
        phone.set("forceSend", true);

        for (int i = 0; i < 300; ++i)
            key("keyPressed", 49);

        int queued = 0;

        while (next() != -1)
            ++queued;

        // Of the 300 presses, the queue keeps 255 and drops the rest.
        assertEquals(255, queued);

        key("keyPressed", 50);
        key("keyPressed", 51);
        phone.call(phone.midlet, "setEventsEnabled", true);
        assertEquals(-1, next());

        // With events off a key is still seen as down, but nothing is queued.
        phone.call(phone.midlet, "setEventsEnabled", false);
        key("keyPressed", 52);
        assertTrue(down(4));
        assertEquals(-1, next());
    }
}
