/*
 * Starts level one and hides the canvas, which must give pause state 1 with no player. On show the
 * music restarts, while the darkened pause screen stays up until key 1. RIGHT_SOFT opens the quit
 * prompt (state 2): key 3 resumes, and LEFT_SOFT ends the run in showLose with all three lives
 * kept.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseQuitTest
{
    static int pauseState(Phone phone)
    {
        return (Integer) phone.get("pauseState");
    }

    @Test
    public void hidingPausesAndStopsMusicAndTheQuitPromptEndsTheRunAsALoss() throws Exception
    {
        Phone phone = Phone.start();
        Game.newGame(phone);

        phone.setHidden(true);
        // The player field is null while hidden, and playing is true again after show, so a
        // started player exists once more.
        assertTrue(Phone.waitFor(() -> pauseState(phone) == 1 && phone.get("player") == null, 2000));

        Phone.clearFrames();
        phone.setHidden(false);
        assertTrue(Phone.waitFor(() -> Game.playing(phone), 2000));
        // The pause screen darkens the whole scene.
        assertTrue(Phone.waitFor(() -> Phone.screen() != null && Phone.pixel(Phone.screen(), 88, 60) == 0, 2000));
        // The extra 300 ms shows that the pause outlasts the restarted music.
        Thread.sleep(300);
        assertEquals("stays paused", 1, pauseState(phone));

        phone.press(49);
        assertTrue(Phone.waitFor(() -> pauseState(phone) == 0 && Phone.pixel(Phone.screen(), 88, 60) != 0, 2000));

        // 真的退出游戏？ Any key but 16 resumes; 16 ends the run.
        phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor(() -> pauseState(phone) == 2, 2000));
        phone.press(51);
        assertTrue(Phone.waitFor(() -> pauseState(phone) == 0, 2000));
        phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor(() -> pauseState(phone) == 2, 2000));
        phone.press(Phone.LEFT_SOFT);
        Game.waitOn(phone, "showLose");
        assertTrue(Phone.waitFor(() -> Phone.pixel(Phone.screen(), 88, 98) == 0x8b0000, 2000));
        assertEquals(3, phone.get("lives"));
    }
}
