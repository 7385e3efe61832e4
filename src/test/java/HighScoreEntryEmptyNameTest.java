/*
 * SELECT with the cursor on the grid's end mark saves an empty name. A freshly created ScoreTable
 * reads it back from the store as 匿名 with 100, above a zero row.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HighScoreEntryEmptyNameTest
{
    @Test
    public void emptyNameIsSavedAsAnonymous() throws Exception
    {
        Phone phone = Game.scoreOneCoinAndQuit();
        phone.press(Phone.SELECT);
        Game.waitOn(phone, "showHighScores");

        Object saved = phone.create("ScoreTable");
        assertEquals("匿名", ((String[]) Phone.field(saved, "names"))[0]);
        assertEquals(100, ((int[]) Phone.field(saved, "scores"))[0]);
        assertEquals(0, ((int[]) Phone.field(saved, "scores"))[1]);
    }
}
