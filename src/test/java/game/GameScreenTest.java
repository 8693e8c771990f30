package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameScreenTest {
    GameScreen s;

    @BeforeClass
    public static void device() {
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
        assertTrue(first.dy > 0);
        m.startApp();
        assertTrue(first == m.screen);
    }

    @Test
    public void raceStartPlacesOpponentsByModeAndLevel() {
        s.aM = 2;
        s.newRace();
        for (int i = 0; i < 3; i++) {
            Opponent o = s.op[i];
            assertEquals(-10 - i * 450, o.pos);
            assertEquals(460, o.targetSpeed);
            assertEquals(20, o.accelStep);
            assertTrue(o.power >= 1 && o.power <= 3);
        }
        s.bJ = 1;
        s.aM = 1;
        s.a = true;
        s.dq = s.dk = s.c7 = s.ae = 5;
        s.newRace();
        assertFalse(s.a);
        assertEquals(0, s.dq + s.dk + s.c7 + s.ae);
        for (int i = 0; i < 3; i++) {
            assertEquals(-100 - i * 600, s.op[i].pos);
            assertEquals(Opponent.TARGET_SPEEDS[1], s.op[i].targetSpeed);
            assertEquals(Opponent.ACCEL_STEPS[1], s.op[i].accelStep);
        }
    }

    @Test
    public void aFasterPlayerBringsTheOpponentIntoItsLaneShiftedBySteering() {
        Opponent o = s.op[0];
        s.dq = 700;
        s.x = 1;
        for (int t = 0; t < 20 && o.pos < 30; t++) {
            s.tick();
        }
        s.tick();
        assertTrue(o.active);
        assertTrue(o.pos >= 6 && o.pos <= 96);
        assertEquals(3, s.dk);
        assertEquals(68 - o.pos - 3 * o.pos / 6 + (40 + 2 * o.pos) * o.power / 4, o.drawPos);
    }

    @Test
    public void aSlowerPlayerLetsTheOpponentsFallAway() {
        s.dq = 200;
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
        int[][] cases = {{1, 80, 500}, {1, 100, 460}, {2, 90, 540}, {2, 70, 460}, {3, 40, 560}};
        for (int[] c : cases) {
            s.bw = c[0];
            o.pos = c[1];
            s.tick();
            assertEquals("behaviour " + c[0] + " at " + c[1], c[2], o.targetSpeed);
        }
        for (int burst = 1; burst <= 3; burst += 2) {
            o.pos = 70;
            s.tick();
            assertEquals(burst, s.c7);
            assertTrue(s.ae > 0);
            assertEquals(680, o.targetSpeed);
            for (int t = 0; t < 100 && s.c7 == burst; t++) {
                o.pos = 70;
                s.tick();
            }
            assertEquals(burst + 1, s.c7);
            assertEquals(0, s.ae);
        }
        o.pos = 70;
        s.tick();
        assertEquals(520, o.targetSpeed);
    }

    @Test
    public void anOpponentLeftBehindEndsTheRaceAndTicksThenStop() {
        Opponent o = s.op[0];
        o.pos = s.long_ + s.l;
        s.tick();
        assertFalse(s.a);
        o.pos++;
        s.tick();
        assertTrue(s.a);
        int dy = s.dy;
        s.dq = 700;
        s.tick();
        assertEquals(dy, s.dy);
        assertEquals(s.long_ + s.l + 1, o.pos);
    }
}
