/*
 * Keeps a seven-entry high-score table of names and scores, highest first, plus a sound flag,
 * stored as one record in an MIDP record store named "data". The constructor loads record 1 and
 * falls back to defaults on any failure. insertScore finds the rank for a new score, shifts lower
 * entries down and calls save. save deletes and recreates the store, so in the new store the
 * written record gets ID 1 again.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class ScoreTable
{
    public String[] names = new String[7];
    public int[] scores = new int[7];
    public boolean soundOn;

    public ScoreTable()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore("data", false);

            try
            {
                // Record 1 holds seven (UTF name, int score) pairs followed by the soundOn flag,
                // and must match the order written in save().
                DataInputStream i = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));

                for (int k = 0; k < 7; ++k)
                {
                    names[k] = i.readUTF();
                    scores[k] = i.readInt();
                }

                soundOn = i.readBoolean();
            }
            finally
            {
                rs.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing store or a short record, resets all seven entries to
            // a placeholder name with score 0 and turns sound on; entries already read are
            // overwritten.
            for (int c = 0; c < 7; ++c)
            {
                names[c] = "匿名";
                scores[c] = 0;
            }

            soundOn = true;
        }
    }

    public int insertScore(String name, int score)
    {
        // Stays -1 when the score beats no entry. The strict comparison puts a tie below the
        // existing equal score. Example: with scores {90, 80, ...}, 85 gives 1 and 80 gives 2.
        int i = -1;

        for (int k = 0; k < 7; ++k)
        {
            if (score > scores[k])
            {
                i = k;
                break;
            }
        }

        // A null name only queries the rank and leaves the table unchanged.
        if (name == null)
            return i;

        if (i >= 0)
        {
            // Copies from the bottom up so each entry moves one place without being overwritten
            // first; the old entry 6 drops off.
            for (int k = 6; k > i; --k)
            {
                names[k] = names[k - 1];
                scores[k] = scores[k - 1];
            }

            names[i] = name;
            scores[i] = score;
            save();
        }

        return i;
    }

    public void save()
    {
        try
        {
            // Deleting the whole store before rewriting means no old record remains; the failure
            // when no store exists yet is ignored.
            RecordStore.deleteRecordStore("data");
        }
        catch (Exception e)
        {
        }

        try
        {
            // Write errors are swallowed, so the in-memory table stays updated even if nothing was
            // stored.
            RecordStore rs = RecordStore.openRecordStore("data", true);

            try
            {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bo);

                for (int i = 0; i < 7; ++i)
                {
                    dos.writeUTF(names[i]);
                    dos.writeInt(scores[i]);
                }

                dos.writeBoolean(soundOn);

                byte[] data = bo.toByteArray();
                rs.addRecord(data, 0, data.length);
            }
            finally
            {
                rs.closeRecordStore();
            }
        }
        catch (Exception e)
        {
        }
    }
}
