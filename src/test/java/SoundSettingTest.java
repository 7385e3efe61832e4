/*
 * Checks that the score table's sound flag is turned off and on from the menu, is written to
 * storage, survives a restart, and is switched back on by key 0 during a level. Each step polls
 * for up to 2000 ms because the game's own thread makes the change.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SoundSettingTest
{
    static boolean soundOn(Phone phone)
    {
        // Reads the flag on the object the MIDlet holds now, which may differ from a freshly
        // created ScoreTable.
        return (Boolean) Phone.field(phone.get("scoreTable"), "soundOn");
    }

    @Test
    public void menuFlipsSavedFlagAndPlayerKeyZeroFlipsItInALevel() throws Exception
    {
        Phone phone = Phone.start();
        Game.pick(phone, 1);
        assertTrue(Phone.waitFor(() -> !soundOn(phone) && phone.get("player") == null, 2000));
        // A new ScoreTable reads the stored value, so this checks that the change was written and
        // not only made in memory.
        assertFalse("saved in \"data\"", (Boolean) Phone.field(phone.create("ScoreTable"), "soundOn"));

        phone.press(Phone.SELECT);
        assertTrue(Phone.waitFor(() -> soundOn(phone) && Game.playing(phone), 2000));
        assertTrue((Boolean) Phone.field(phone.create("ScoreTable"), "soundOn"));

        phone.press(Phone.SELECT);
        assertTrue(Phone.waitFor(() -> !soundOn(phone) && phone.get("player") == null, 2000));
        Game.exit(phone);

        // The setting survives a restart: no music.
        Phone again = Phone.start();
        Game.newGame(again);
        assertFalse(soundOn(again));
        assertNull(again.get("player"));

        // Key 0 in a level turns it back on, held until the next frame has read it.
        assertTrue(again.holdUntil(48, () -> soundOn(again), 2000));
        assertTrue(Phone.waitFor(() -> Game.playing(again), 2000));
        // The wait lets more frames see the key state; a second toggle would leave the flag false.
        Thread.sleep(500);
        assertTrue("flipped once", soundOn(again));
    }
}
