package game;

import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements Runnable {
    int bJ; // mode: 0 quick race, else championship
    int aM; // level 0..6
    int bw; // opponents' behaviour: 0 plain, 1..3 speed zones
    Random bt = new Random();
    int dq; // player's speed
    int dk; // player's sideways place
    int[] y = new int[250 - 124]; // road bend per row
    int c7;
    int ae;
    int dy; // tick counter
    boolean dp; // punch
    boolean bh; // kick
    int x; // steering
    int w = 90; // player's row
    int long_ = 90;
    int l = 30;
    boolean a; // an opponent is left behind
    Opponent[] op = new Opponent[3];
    Image2 bike = new Image2("/player.png", 1, 1);
    Image2 rival = new Image2("/opponent.png", 7, 3);

    public GameScreen() {
        setFullScreenMode(true);
        for (byte i = 0; i < 3; i++) {
            op[i] = new Opponent(this, i);
        }
        newRace();
    }

    void newRace() {
        a = false;
        c7 = ae = dq = dk = 0;
        for (int i = 0; i < 3; i++) {
            op[i].reset();
        }
    }

    void tick() {
        if (a) {
            return;
        }
        dy++;
        dk = Math.max(-3, Math.min(3, dk + x));
        for (int i = 0; i < 3; i++) {
            op[i].update();
            if (bh && op[i].pushDir != 0) {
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
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    int if_(int v) {
        return v < 0 ? -v : v;
    }

    protected void keyPressed(int k) {
        int g = getGameAction(k);
        if (k == KEY_NUM0) {
            bh = true;
        } else if (k >= KEY_NUM1 && k <= KEY_NUM7) {
            aM = k - KEY_NUM1;
            newRace();
        } else if (k == KEY_STAR) {
            bJ = 1 - bJ;
            newRace();
        } else if (k == KEY_POUND) {
            bw = (bw + 1) % 4;
            newRace();
        } else if (g == LEFT || g == RIGHT) {
            x = g == LEFT ? -1 : 1;
        } else if (g == FIRE) {
            dp = true;
        } else {
            keyRepeated(k);
        }
    }

    protected void keyRepeated(int k) {
        int g = getGameAction(k);
        if (g == UP) {
            dq = Math.min(700, dq + 20);
        } else if (g == DOWN) {
            dq = Math.max(0, dq - 20);
        }
    }

    protected void keyReleased(int k) {
        int g = getGameAction(k);
        if (k == KEY_NUM0) {
            bh = false;
        } else if (g == LEFT || g == RIGHT) {
            x = 0;
        } else if (g == FIRE) {
            dp = false;
        }
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0x606060);
        g.fillRect(0, 0, getWidth(), getHeight());
        bike.draw(g, 88, 208, 32 | 2);
        for (int i = 0; i < 3; i++) {
            if (op[i].active) {
                rival.drawTile(g, op[i].drawPos, 112 + op[i].pos, op[i].direction * 7 + op[i].imageIndex, 32 | 2);
            }
        }
        g.setClip(0, 0, 176, 208);
        g.setColor(0xffffff);
        g.drawString("LV" + (aM + 1) + (bJ == 0 ? " QUICK" : " CHAMP") + " AI" + bw + " SPD " + dq, 2, 2, 20);
        if (a) {
            g.drawString("FINISH", 88, 96, 17);
        }
    }
}
