package game;

import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas {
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
    int w; // player's row
    int long_;
    int l;
    boolean a; // an opponent is left behind

    int if_(int v) {
        return v < 0 ? -v : v;
    }

    protected void paint(Graphics g) {
    }
}
