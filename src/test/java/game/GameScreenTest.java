/*
 * Checks GameScreen, and through it Opponent, on a headless MicroEmulator device. The tests cover
 * start-up, race setup by mode and level, how speed and steering move and place opponents, the
 * speed zones of each behaviour, finishing, keys, punches and kicks. Apart from the first test, no
 * game thread runs. Tests call tick on a fresh screen themselves, so each result follows from the
 * ticks they make.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameScreenTest {
    GameScreen s;

    @BeforeClass
    public static void device() {
        // Sets up the emulated device once, before any Canvas is built.
        org.microemu.app.Headless.main(new String[0]);
    }

    @Before
    public void race() {
        s = new GameScreen();
    }

    @Test
    public void theMidletStartsOneScreenAndItsRaceRuns() throws InterruptedException {
        GameMIDlet m = new GameMIDlet();
        m.startApp();
        GameScreen first = m.screen;
        Thread.sleep(300);
        assertTrue(first.tickCount > 0);
        m.startApp();
        assertSame(first, m.screen);
    }

    @Test
    public void raceStartPlacesOpponentsByModeAndLevel() {
        s.level = 2;
        s.newRace();
        for (int i = 0; i < 3; i++) {
            Opponent o = s.op[i];
            assertEquals(-10 - i * 450, o.pos);
            assertEquals(460, o.targetSpeed);
            assertEquals(20, o.accelStep);
            assertTrue(o.power >= 1 && o.power <= 3);
        }
        s.mode = 1;
        s.level = 1;
        s.finished = true;
        // Non-zero values here make the zero sum afterwards show that newRace cleared them.
        s.playerSpeed = s.playerSide = s.burstStage = s.burstTimer = 5;
        s.newRace();
        assertFalse(s.finished);
        assertEquals(0, s.playerSpeed + s.playerSide + s.burstStage + s.burstTimer);
        for (int i = 0; i < 3; i++) {
            assertEquals(-100 - i * 600, s.op[i].pos);
            assertEquals(Opponent.TARGET_SPEEDS[1], s.op[i].targetSpeed);
            assertEquals(Opponent.ACCEL_STEPS[1], s.op[i].accelStep);
        }
    }

    @Test
    public void aFasterPlayerBringsTheOpponentIntoItsLaneShiftedBySteering() {
        Opponent o = s.op[0];
        s.playerSpeed = 700;
        s.steer = 1;
        // At speed 700 the opponent climbs from -10 toward the player. The loop stops at pos 30 or
        // after 20 ticks, and one more tick must bring it into view.
        for (int t = 0; t < 20 && o.pos < 30; t++) {
            s.tick();
        }
        s.tick();
        assertTrue(o.active);
        assertTrue(o.pos >= 6 && o.pos <= 96);
        assertEquals(3, s.playerSide);
        // The expected lane x for pos 36 and power 2 is 68 - 36 - 18 + 112 * 2 / 4 = 70. The 3 in
        // the middle term equals playerSide, which holding right has driven to its limit.
        assertEquals(68 - o.pos - 3 * o.pos / 6 + (40 + 2 * o.pos) * o.power / 4, o.drawPos);
    }

    @Test
    public void aSlowerPlayerLetsTheOpponentsFallAway() {
        // At speed 200 every opponent must end up out of view and further back than -10 - 500i.
        s.playerSpeed = 200;
        for (int t = 0; t < 50; t++) {
            s.tick();
        }
        for (int i = 0; i < 3; i++) {
            assertFalse(s.op[i].active);
            assertTrue(s.op[i].pos < -10 - i * 500);
        }
    }

    @Test
    public void theBehavioursSetTheOpponentsTargetSpeedByZone() {
        Opponent o = s.op[0];
        // Each case is a behaviour, an opponent pos and the expected target speed. Behaviour 1
        // gives 500 at pos 80 but 460 at 100, so the speed depends on where the opponent is.
        int[][] cases = {{1, 80, 500}, {1, 100, 460}, {2, 90, 540}, {2, 70, 460}, {3, 40, 560}};
        for (int[] c : cases) {
            s.behaviour = c[0];
            o.pos = c[1];
            s.tick();
            assertEquals("behaviour " + c[0] + " at " + c[1], c[2], o.targetSpeed);
        }
        // Behaviour 3 is left set, and pos 70 starts a burst: stage 1, a running timer and target
        // 680. When the timer runs out the stage steps up, and the loop repeats this for stages 1
        // and 3.
        for (int burst = 1; burst <= 3; burst += 2) {
            o.pos = 70;
            s.tick();
            assertEquals(burst, s.burstStage);
            assertTrue(s.burstTimer > 0);
            assertEquals(680, o.targetSpeed);
            // pos is put back to 70 before each tick so the opponent stays in the zone, and 100
            // ticks bound the wait.
            for (int t = 0; t < 100 && s.burstStage == burst; t++) {
                o.pos = 70;
                s.tick();
            }
            assertEquals(burst + 1, s.burstStage);
            assertEquals(0, s.burstTimer);
        }
        o.pos = 70;
        s.tick();
        // After stage 4, the same zone gives 520 instead of the burst speed.
        assertEquals(520, o.targetSpeed);
    }

    @Test
    public void anOpponentLeftBehindEndsTheRaceAndTicksThenStop() {
        Opponent o = s.op[0];
        // pos equal to finishRow + finishGap (120) does not finish the race, but one more row
        // does. After that, tick neither counts nor moves anything, even at top speed.
        o.pos = s.finishRow + s.finishGap;
        s.tick();
        assertFalse(s.finished);
        o.pos++;
        s.tick();
        assertTrue(s.finished);
        int ticks = s.tickCount;
        s.playerSpeed = 700;
        s.tick();
        assertEquals(ticks, s.tickCount);
        assertEquals(s.finishRow + s.finishGap + 1, o.pos);
    }

    @Test
    public void keysSetSpeedSteeringPunchKickAndTheRace() {
        // getKeyCode turns game actions into this device's codes, while digits, star and pound are
        // passed as raw codes.
        int up = s.getKeyCode(Canvas.UP);
        int down = s.getKeyCode(Canvas.DOWN);
        s.keyPressed(up);
        assertEquals(20, s.playerSpeed);
        for (int i = 0; i < 40; i++) {
            s.keyRepeated(up);
        }
        // Forty more steps of 20 would reach 820, but speed stops at 700.
        assertEquals(700, s.playerSpeed);
        s.keyPressed(down);
        assertEquals(680, s.playerSpeed);
        for (int i = 0; i < 40; i++) {
            s.keyRepeated(down);
        }
        assertEquals(0, s.playerSpeed);
        int[][] held = {{Canvas.LEFT, -1}, {Canvas.RIGHT, 1}};
        for (int[] h : held) {
            s.keyPressed(s.getKeyCode(h[0]));
            assertEquals(h[1], s.steer);
            s.keyReleased(s.getKeyCode(h[0]));
            assertEquals(0, s.steer);
        }
        s.keyPressed(s.getKeyCode(Canvas.FIRE));
        s.keyPressed(Canvas.KEY_NUM0);
        assertTrue(s.punching && s.kicking);
        s.keyReleased(s.getKeyCode(Canvas.FIRE));
        s.keyReleased(Canvas.KEY_NUM0);
        assertFalse(s.punching || s.kicking);

        s.keyPressed(Canvas.KEY_NUM1);
        assertEquals(0, s.level);
        s.keyPressed(Canvas.KEY_NUM7);
        assertEquals(6, s.level);
        s.keyPressed(Canvas.KEY_NUM5);
        assertEquals(4, s.level);
        s.keyPressed(Canvas.KEY_STAR);
        assertEquals(1, s.mode);
        // Star switches to championship and restarts, so at level 4 opponent 1 starts at -920. A
        // second star returns to quick mode and -610.
        assertEquals(-120 - 800, s.op[1].pos);
        s.keyPressed(Canvas.KEY_STAR);
        assertEquals(0, s.mode);
        assertEquals(-10 - 600, s.op[1].pos);
        for (int b = 1; b <= 4; b++) {
            // pos is zeroed before each press, so the final -610 shows that the fourth press,
            // which wraps behaviour to 0, restarted the race.
            s.op[1].pos = 0;
            s.keyPressed(Canvas.KEY_POUND);
            assertEquals(b % 4, s.behaviour);
        }
        assertEquals(-610, s.op[1].pos);
    }

    @Test
    public void aPunchTurnsOnlyANearOpponent() {
        Opponent near = s.op[0];
        Opponent far = s.op[1];
        // Two ticks steering left must turn the opponent 5 rows ahead leftward without sending it
        // back, and leave the one 30 rows ahead unturned.
        near.pos = s.playerRow - 5;
        far.pos = s.playerRow - 30;
        s.punching = true;
        s.steer = -1;
        s.tick();
        s.tick();
        assertEquals(Opponent.DIRECTION_LEFT, near.direction);
        assertFalse(near.retreating);
        assertEquals(Opponent.DIRECTION_NONE, far.direction);
    }

    @Test
    public void aKickKnocksTheOpponentBackThenItRecoversAndRacesOn() {
        Opponent o = s.op[0];
        o.pos = s.playerRow - 5;
        s.kicking = true;
        s.steer = 1;
        s.tick();
        assertTrue(o.retreating);
        s.kicking = false;
        s.playerSpeed = 400;
        // At speed 400 the kicked opponent lands one row past playerRow (91).
        s.tick();
        assertEquals(s.playerRow + 1, o.pos);
        s.playerSpeed = 0;
        for (int t = 0; t < 20 && o.retreating; t++) {
            s.tick();
        }
        assertTrue(o.recovering);
        // With the player stopped, the retreat ends in recovering, during which the opponent is
        // out of view.
        assertFalse(o.active);
        for (int t = 0; t < 60 && o.recovering; t++) {
            s.tick();
        }
        assertFalse(o.recovering);
        int pos = o.pos;
        s.tick();
        // Once recovered, pos falls by the opponent's speed / 40 each tick, for example 10 at
        // speed 400.
        assertEquals(pos - o.speed / 40, o.pos);
        // A second kick, now 5 rows past playerRow, must start a retreat again.
        o.pos = s.playerRow + 5;
        s.kicking = true;
        s.tick();
        s.kicking = false;
        s.tick();
        assertTrue("a second kick knocks it back for as long", o.retreating);
    }
}
