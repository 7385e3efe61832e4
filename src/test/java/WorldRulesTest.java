/*
 * Drives the game world one updateWorld call at a time through reflection, with sprites placed by
 * spawnSprite relative to the player. It covers pickups, hazards, hits, jumps, lanes and the boss,
 * and also checks the shipped maps as loadLevel reads them. The tests share one MIDlet, so state
 * carries over from test to test. The @Before method resets the fields these rules read, and tests
 * call it again between cases.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Array;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One world step at a time (updateWorld), on a MIDlet whose game thread has ended, with the
 * player skating in the top lane.
 */
public class WorldRulesTest
{
    /**
     * Shared by every test, so any field a test changes stays changed unless it is reset.
     */
    static Phone phone;

    @BeforeClass
    public static void startAndLeave() throws Exception
    {
        phone = Phone.start();
        // Ends the game thread so that only the tests' own updateWorld calls advance the world.
        Game.exit(phone);
        // The popup slots that playGame sets up for each level.
        phone.set("popupType", new byte[3]);
        phone.set("popupTimer", new short[3]);
        phone.set("popupX", new short[3]);
        phone.set("popupY", new short[3]);
    }

    @Before
    public void skatingInTheTopLane() throws Exception
    {
        // Setting spriteCount and effectCount to 0 empties those lists without clearing the arrays
        // behind them.
        for (String n : new String[] {"spriteCount", "effectCount", "mapLength", "state", "stateTimer", "jump", "coins", "score", "blinkTimer", "jumpCharge"})
            phone.set(n, 0);

        phone.set("scrollX", 8);
        phone.set("playerX", 32);
        // 16 is the top lane; one lane down is 40, which is 24 further, the same lane spacing the
        // maps use.
        phone.set("playerY", 16);
        phone.set("health", 5);
        phone.set("lives", 3);
        phone.set("levelIndex", (short) 0);
        // 5 is level 1's boss hit count: loadLevel gives 5 + 5 * level.
        phone.set("bossHits", (short) 5);
        // Clears any key a previous test left held.
        Arrays.fill((boolean[]) phone.get("keyStates"), false);
    }

    static int get(String name)
    {
        // Accepts any boxed number, so byte, short and int fields all read as int.
        return ((Number) phone.get(name)).intValue();
    }

    /** Adds a sprite at the player's x plus dx, in the top lane unless y says otherwise. */
    static void spawn(int type, int dx, int y, int lift, int sub) throws Exception
    {
        phone.call(phone.midlet, "spawnSprite", (byte) type, (short) (get("playerX") + dx), (byte) y, (byte) lift, (short) sub);
    }

    static void spawn(int type, int dx) throws Exception
    {
        // y 18 is the top lane's sprite row (lane * 24 + 18 with lane 0), on the ground and with
        // sub 0.
        spawn(type, dx, 18, 0, 0);
    }

    static void frames(int n) throws Exception
    {
        for (int i = 0; i < n; ++i)
            phone.call(phone.midlet, "updateWorld");
    }

    static int sprite(String array, int i)
    {
        // Array.getInt widens byte and short elements, so it reads byte[], short[] and int[]
        // sprite arrays alike.
        return Array.getInt(phone.get(array), i);
    }

    @Test
    public void pickupsInReachAreCollected() throws Exception
    {
        // Type 0 is a coin: worth 100 points and one coin, and it is removed when taken.
        spawn(0, 0);
        frames(1);
        assertEquals(100, get("score"));
        assertEquals(1, get("coins"));
        assertEquals(0, get("spriteCount"));

        // y 66 is lane 2 (2 * 24 + 18); a lift of 16 puts the coin above a skater who is on the
        // ground.
        spawn(0, 0, 66, 0, 0);
        spawn(0, 0, 18, 16, 0);
        frames(1);
        assertEquals("another lane, or lifted above the skater", 2, get("spriteCount"));
        phone.set("spriteCount", 0);
        // State 2 is a jump; a jump of 16 reaches a lift of 16.
        phone.set("state", 2);
        phone.set("jump", 16);
        spawn(0, 0, 18, 16, 0);
        frames(1);
        assertEquals("reached with a jump", 200, get("score"));

        skatingInTheTopLane();
        // 49 plus one coin makes 50, which adds a life (3 to 4) and resets the coin count to 0.
        phone.set("coins", 49);
        spawn(0, 0);
        frames(1);
        assertEquals("50 coins give a life", 4, get("lives"));
        assertEquals(0, get("coins"));

        phone.set("health", 2);
        spawn(1, 0);
        frames(1);
        assertEquals("pizza", 5, get("health"));

        // Two hamburgers starting from 4 would reach 6, but health stops at 5.
        phone.set("health", 4);
        spawn(2, 0);
        frames(1);
        spawn(2, 0);
        frames(1);
        assertEquals("hamburger, at most five", 5, get("health"));

        spawn(3, 0);
        frames(1);
        // The value is read after the frame that collected the roller.
        assertEquals("roller", 89, get("blinkTimer"));

        spawn(4, 0);
        frames(1);
        // Lives were not reset after the coin bonus, so the 1up takes them from 4 to 5.
        assertEquals("1up", 5, get("lives"));
    }

    @Test
    public void fencesAndConesHurtUnlessRolledInto() throws Exception
    {
        for (int type : new int[] {5, 7})
        {
            // The fence (type 5) is placed 8 pixels ahead, and the cone sits on the player.
            int dx = type == 5 ? 8 : 0;
            skatingInTheTopLane();
            spawn(type, dx);
            frames(1);
            // State 5 is a hit, and each of these costs 1.
            assertEquals(type + " hurts", 5, get("state"));
            assertEquals(1, get("hitDamage"));

            skatingInTheTopLane();
            // Any positive blinkTimer protects the player from harm.
            phone.set("blinkTimer", 5);
            spawn(type, dx);
            frames(1);
            assertEquals(type + " while blinking", 0, get("state"));

            skatingInTheTopLane();
            // State 3 with a jump of 8 is a roll; the object is smashed (phase 1, frame 1) instead
            // of causing a hit.
            phone.set("state", 3);
            phone.set("jump", 8);
            spawn(type, dx);
            frames(1);
            assertEquals(type + " smashed", 1, sprite("spritePhase", 0));
            assertEquals(1, sprite("spriteFrame", 0));
            assertNotEquals(5, get("state"));
        }
    }

    @Test
    public void jumperOilEnemiesWheelsBombsAndExplosions() throws Exception
    {
        spawn(6, 8);
        frames(1);
        // A jumper starts a jump with a height of 14.
        assertEquals("jumper", 2, get("state"));
        assertEquals(14, get("jump"));

        skatingInTheTopLane();
        spawn(8, 8);
        frames(1);
        assertEquals("oil", 4, get("state"));
        ((boolean[]) phone.get("keyStates"))[13] = true;
        frames(39);
        // 1 + 39 frames have passed and the player is still sliding; the 41st frame ends the
        // slide.
        assertEquals("slides 41 frames with the keys ignored", 4, get("state"));
        assertEquals(16, get("playerY"));
        frames(1);
        assertEquals(0, get("state"));

        for (int type : new int[] {9, 10, 12, 13, 14})
        {
            skatingInTheTopLane();
            spawn(type, 8);
            frames(1);
            assertEquals(type + " hurts", 5, get("state"));
        }

        assertEquals("a bomb that hits explodes", 14, sprite("spriteType", 0));
    }

    @Test
    public void theSecondEnemyTurnsBeyondTheLeftEdgeAndLeavesAfterItsSecondPass() throws Exception
    {
        // y 90 is lane 3 (3 * 24 + 18), 100 pixels ahead of the player; the loop runs until the
        // sprite is removed or 200 frames have passed.
        spawn(10, 100, 90, 0, 0);
        Set<Integer> phases = new HashSet<Integer>();

        for (int i = 0; i < 200 && get("spriteCount") > 0; ++i)
        {
            phases.add(sprite("spritePhase", 0));
            frames(1);
        }

        assertTrue("turned, and came back: " + phases, phases.contains(2) && phases.contains(4));
        assertEquals(0, get("spriteCount"));
    }

    @Test
    public void aHitCostsHealthOnTheSixthFrameAndTheLastHeartCostsALife() throws Exception
    {
        phone.set("state", 5);
        phone.set("hitDamage", 2);
        frames(5);
        // Five frames into the hit, health is still unchanged.
        assertEquals(5, get("health"));
        frames(1);
        // On the sixth frame, health goes from 5 to 3; the player then blinks for 6 frames.
        assertEquals(3, get("health"));
        assertEquals(0, get("state"));
        assertEquals(6, get("blinkTimer"));

        skatingInTheTopLane();
        phone.set("state", 5);
        phone.set("hitDamage", 1);
        phone.set("health", 1);
        // With health 1 and a damage of 1, health reaches 0 and the player falls (state 6) instead
        // of returning to skating.
        frames(6);
        assertEquals("falls", 6, get("state"));
        assertEquals(0, get("health"));
        // A life is only spent on the fifth frame of the fall, which is the eleventh frame of the
        // sequence.
        frames(4);
        assertEquals(3, get("lives"));
        frames(1);
        assertEquals("the life is spent once off screen", 2, get("lives"));
        assertEquals(7, get("state"));
        // State 7 lasts 16 frames and then resets x to 32 and health to 5.
        frames(16);
        assertEquals("skates in again", 0, get("state"));
        assertEquals(32, get("playerX"));
        assertEquals(5, get("health"));
    }

    @Test
    public void jumpsAreBankedAndASecondJumpInTheAirRolls() throws Exception
    {
        // A banked charge of 1 starts a jump on the next frame and is used up.
        phone.set("jumpCharge", 1);
        frames(1);
        assertEquals(2, get("state"));
        assertEquals(0, get("jumpCharge"));
        // The jump lasts 11 frames in the air, and the player lands on the 12th.
        frames(10);
        assertEquals(2, get("state"));
        frames(1);
        assertEquals("lands", 0, get("state"));
        assertEquals(0, get("jump"));

        // The second banked jump waits until the jump height is above 10, so the roll starts on
        // the third frame and lands 2 frames later.
        phone.set("jumpCharge", 2);
        frames(2);
        assertEquals("not above 10 yet", 2, get("state"));
        frames(1);
        assertEquals("rolls", 3, get("state"));
        assertEquals(0, get("jumpCharge"));
        frames(2);
        assertEquals(0, get("state"));
    }

    @Test
    public void lanesAndMoves() throws Exception
    {
        boolean[] keys = (boolean[]) phone.get("keyStates");
        keys[13] = true;
        // One frame with the key held is enough: the lane change then runs on by itself at 6
        // pixels a frame, going 16, 22 and then 40 after four more frames.
        frames(1);
        keys[13] = false;
        assertEquals(22, get("playerY"));
        frames(4);
        assertEquals("one lane down", 40, get("playerY"));

        keys[2] = true;
        frames(1);
        keys[2] = false;
        frames(4);
        assertEquals("up with 2", 16, get("playerY"));
        keys[12] = true;
        frames(1);
        assertEquals("no lane above the top", 16, get("playerY"));
        keys[12] = false;

        int x = get("playerX");
        keys[15] = true;
        // Two frames of key 15 move the player 8 pixels, which is 4 pixels a frame.
        frames(2);
        keys[15] = false;
        assertEquals(x + 8, get("playerX"));
        keys[4] = true;
        // 20 frames at 4 pixels a frame would cover 80 pixels, more than the distance to the edge,
        // so x stops at 8.
        frames(20);
        keys[4] = false;
        assertEquals("left edge", 8, get("playerX"));
    }

    @Test
    public void theBossFallsToRollsAndItsActionsGrowWithTheLevel() throws Exception
    {
        for (int hits = 2; hits > 0; --hits)
        {
            skatingInTheTopLane();
            phone.set("bossHits", (short) hits);
            phone.set("state", 3);
            phone.set("jump", 8);
            // Rolling into the boss while its sub is 1 takes one hit; with hits left its sub
            // becomes 8, and on the last hit it becomes 9.
            spawn(11, 0, 18, 0, 1);
            frames(1);
            assertEquals(hits - 1, get("bossHits"));
            assertEquals(hits > 1 ? "stunned" : "beaten", hits > 1 ? 8 : 9, sprite("spriteSub", 0));
        }

        skatingInTheTopLane();
        spawn(11, 0, 18, 0, 2);
        frames(1);
        // Touching the boss while its sub is 2 costs two health instead of one.
        assertEquals("a dash costs two", 2, get("hitDamage"));

        for (int level = 0; level < 3; ++level)
        {
            Set<Integer> actions = new HashSet<Integer>();

            for (int i = 0; i < 60; ++i)
            {
                skatingInTheTopLane();
                phone.set("levelIndex", (short) level);
                spawn(11, 120, 90, 0, 1);
                ((short[]) phone.get("spriteTimer"))[0] = 23;
                frames(1);
                actions.add(sprite("spriteSub", 0));
            }

            Set<Integer> expected = new HashSet<Integer>();

            // Level 0 allows only action 2, level 1 allows 2 and 3, and level 2 allows 2 to 4.
            for (int a = 2; a <= 2 + level; ++a)
                expected.add(a);

            assertEquals("level " + (level + 1) + ": dash, wheel, bomb", expected, actions);
        }

        for (int action = 3; action <= 4; ++action)
        {
            skatingInTheTopLane();
            spawn(11, 120, 90, 0, action);
            frames(1);
            assertEquals(2, get("spriteCount"));
            // Action 3 adds a second sprite of type 12 and action 4 adds one of type 13.
            assertEquals(action == 3 ? "wheel" : "bomb", action + 9, sprite("spriteType", 1));
        }
    }

    @Test
    public void theShippedMapsHoldEveryObjectSortedAndEndWithTheBoss() throws Exception
    {
        // Indexed by map code minus 1: code 25 maps to type 11, the boss.
        int[] type = {0, 0, 0, 2, 2, 2, 3, 3, 3, 1, 1, 1, 4, 4, 4, 9, 9, 10, 10, 6, 8, 7, 5, 12, 11};

        for (int level = 0; level < 3; ++level)
        {
            byte[] map = Files.readAllBytes(Phone.CLASSES.toPath().resolve((level + 1) + ".map"));
            phone.call(phone.midlet, "loadLevel", level);
            // The first byte is the record count, and each record that follows is 4 bytes: code, x
            // high, x low and lane.
            int n = map[0] & 0xff;
            assertEquals(n, get("mapLength"));
            assertEquals(5 + 5 * level, get("bossHits"));
            Set<Integer> codes = new HashSet<Integer>();

            for (int i = 0; i < n; ++i)
            {
                // x is counted in 16-pixel units: bytes 1 and 2 give (256 + 2) * 16 = 4128.
                int code = map[1 + i * 4], x = ((map[2 + i * 4] & 0xff) * 256 + (map[3 + i * 4] & 0xff)) * 16, lane = map[4 + i * 4];
                codes.add(code);
                assertEquals(type[code - 1], sprite("objectTypes", i));
                // Codes up to 15 come in groups of three with sub 0, 16 and 32; for example, code
                // 5 gives 4 % 3 * 16 = 16.
                assertEquals(code <= 15 ? (code - 1) % 3 * 16 : 0, sprite("objectSub", i));
                assertEquals(x, sprite("objectX", i));
                assertEquals(lane * 24 + 18, sprite("objectY", i));
                assertTrue("sorted", i == 0 || sprite("objectX", i - 1) <= x);
            }

            assertEquals(25, codes.size());
            // The last record starts at byte 1 + (n - 1) * 4, which is n * 4 - 3.
            assertEquals("the boss last", 25, map[n * 4 - 3]);
        }
    }
}
