/*
 * Runs a race between the player and three opponents on a full-screen canvas. A thread in run
 * calls tick about every 50 ms. Each tick clamps the player's sideways place, updates each
 * Opponent and sends back a kicked one, then asks for a repaint. Once finished is true, tick
 * returns at once. Key handlers set shared fields (speed, steer, punch and kick flags), which the
 * next tick and paint read. They also set the level, mode and behaviour, and a change to any of
 * these restarts the race through newRace.
 */
package game;

import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements Runnable {
    int mode; // 0 quick race, else championship
    int level; // 0..6
    int behaviour; // opponents' behaviour: 0 plain, 1..3 speed zones
    Random random = new Random();
    /**
     * Kept in 0..700 by keyRepeated, in steps of 20.
     */
    int playerSpeed;
    int playerSide; // player's sideways place
    int[] roadCurve = new int[250 - 124]; // road bend per row
    int burstStage;
    int burstTimer;
    int tickCount;
    boolean punching;
    boolean kicking;
    int steer;
    /**
     * The tests read these rows: a punch or kick hits an opponent near playerRow, and an opponent
     * one row past finishRow + finishGap ends the race.
     */
    int playerRow = 90;
    int finishRow = 90;
    int finishGap = 30;
    boolean finished; // an opponent is left behind
    Opponent[] op = new Opponent[3];
    Image2 bike = new Image2("/player.png", 1, 1);
    Image2 rival = new Image2("/opponent.png", 7, 3);

    public GameScreen() {
        setFullScreenMode(true);
        for (byte i = 0; i < 3; i++) {
            op[i] = new Opponent(this, i);
        }
        // Places the opponents for the default level, mode and behaviour, so a new screen is ready
        // to tick.
        newRace();
    }

    /**
     * The tests show reset placing each opponent by level and mode, so callers set those before
     * calling this.
     */
    void newRace() {
        finished = false;
        burstStage = burstTimer = playerSpeed = playerSide = 0;
        for (int i = 0; i < 3; i++) {
            op[i].reset();
        }
    }

    void tick() {
        if (finished) {
            return;
        }
        tickCount++;
        // steer is -1, 0 or 1, so the place moves one step a tick and stays in -3..3. Holding
        // right from 0 reaches 3 after three ticks and stays there.
        playerSide = Math.max(-3, Math.min(3, playerSide + steer));
        for (int i = 0; i < 3; i++) {
            op[i].update();
            // kicking stays true until key 0 is released, so every tick sends back any pushed
            // opponent and restarts its retreat count.
            if (kicking && op[i].pushDir != 0) {
                op[i].retreating = true;
                op[i].retreatCount = 0;
            }
        }
        repaint();
    }

    public void run() {
        while (true) {
            tick();
            try {
                // Gives about 20 ticks a second. An interrupt is ignored and the loop goes on.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    int abs(int v) {
        return v < 0 ? -v : v;
    }

    protected void keyPressed(int k) {
        // Raw key codes are tested before game actions, so a digit key that a device also maps to
        // an action acts as the digit.
        int g = getGameAction(k);
        if (k == KEY_NUM0) {
            kicking = true;
        } else if (k >= KEY_NUM1 && k <= KEY_NUM7) {
            // The codes KEY_NUM1..KEY_NUM7 are consecutive, so for example KEY_NUM5 gives level 4.
            level = k - KEY_NUM1;
            newRace();
        } else if (k == KEY_STAR) {
            mode = 1 - mode;
            newRace();
        } else if (k == KEY_POUND) {
            behaviour = (behaviour + 1) % 4;
            newRace();
        } else if (g == LEFT || g == RIGHT) {
            steer = g == LEFT ? -1 : 1;
        } else if (g == FIRE) {
            punching = true;
        } else {
            // Any other key, including UP and DOWN, is handled as a repeat, so the first press
            // already changes speed by 20.
            keyRepeated(k);
        }
    }

    protected void keyRepeated(int k) {
        int g = getGameAction(k);
        if (g == UP) {
            playerSpeed = Math.min(700, playerSpeed + 20);
        } else if (g == DOWN) {
            playerSpeed = Math.max(0, playerSpeed - 20);
        }
    }

    /**
     * Releasing either steering key stops steering, even if the other one is still held.
     */
    protected void keyReleased(int k) {
        int g = getGameAction(k);
        if (k == KEY_NUM0) {
            kicking = false;
        } else if (g == LEFT || g == RIGHT) {
            steer = 0;
        } else if (g == FIRE) {
            punching = false;
        }
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0x606060);
        g.fillRect(0, 0, getWidth(), getHeight());
        // 32 | 2 anchors the bike at its bottom centre (as Image2Test checks), on the bottom edge
        // at x 88.
        bike.draw(g, 88, Image2.SCREEN_HEIGHT, 32 | 2);
        for (int i = 0; i < 3; i++) {
            if (op[i].active) {
                // The frame is direction times the sheet's column count plus imageIndex, so each
                // direction uses its own row. A larger pos draws lower on screen.
                rival.drawTile(g, op[i].drawPos, 112 + op[i].pos, op[i].direction * rival.columns + op[i].imageIndex, 32 | 2);
            }
        }
        // The text is clipped to Image2's screen size rather than to the canvas.
        g.setClip(0, 0, Image2.SCREEN_WIDTH, Image2.SCREEN_HEIGHT);
        g.setColor(0xffffff);
        g.drawString("LV" + (level + 1) + (mode == 0 ? " QUICK" : " CHAMP") + " AI" + behaviour + " SPD " + playerSpeed, 2, 2, Graphics.TOP | Graphics.LEFT);
        if (finished) {
            g.drawString("FINISH", 88, 96, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
