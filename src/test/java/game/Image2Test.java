/*
 * Checks Image2 drawing with a sheet of six 2x2 single-colour frames. Each check draws onto a
 * black 14x14 image and reads single pixels back.
 */
package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class Image2Test {
    @BeforeClass
    public static void device() {
        org.microemu.app.Headless.main(new String[0]);
    }

    // the sheet is 3 columns by 2 rows of 2x2 frames, one colour a frame
    static final int[] COLOURS = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff};

    /**
     * getRGB returns ARGB, so the alpha byte is dropped and comparisons use 0xRRGGBB.
     */
    static int pixel(Image im, int x, int y) {
        int[] p = new int[1];
        im.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xffffff;
    }

    /**
     * Any pixel a frame does not cover reads 0.
     */
    static Image blank() {
        Image im = Image.createImage(14, 14);
        Graphics g = im.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 14, 14);
        return im;
    }

    @Test
    public void drawTileShowsTheAskedFrameOnlyWhereTheAnchorSays() {
        Image2 sheet = new Image2("/sheet.png", 3, 2);
        for (int f = 0; f < 6; f++) {
            Image im = blank();
            // Anchor 32 | 2 at (5, 5) puts the 2x2 frame on x 4..5, y 3..4: centred sideways and
            // ending just above y 5. The four black checks sit one pixel outside each side.
            sheet.drawTile(im.getGraphics(), 5, 5, f, 32 | 2);
            assertEquals("frame " + f, COLOURS[f], pixel(im, 4, 3));
            assertEquals(COLOURS[f], pixel(im, 5, 4));
            assertEquals(0, pixel(im, 3, 3));
            assertEquals(0, pixel(im, 6, 4));
            assertEquals(0, pixel(im, 4, 5));
            assertEquals(0, pixel(im, 4, 2));
        }
    }

    @Test
    public void drawMovesTheImageByItsAnchorBits() {
        Image2 sheet = new Image2("/sheet.png", 1, 1);
        // anchor, then where the 6x4 image's top left corner must land when drawn at (6, 6)
        int[][] cases = {{0, 6, 6}, {32, 6, 2}, {1, 6, 4}, {8, 0, 6}, {2, 3, 6}, {32 | 2, 3, 2}};
        for (int[] c : cases) {
            Image im = blank();
            // Bit 32 lifts the image by its full height and 1 by half; bit 8 moves it left by its
            // full width and 2 by half. For example, 32 | 2 puts the corner at (6 - 3, 6 - 4) =
            // (3, 2).
            sheet.draw(im.getGraphics(), 6, 6, c[0]);
            assertEquals("anchor " + c[0], COLOURS[0], pixel(im, c[1], c[2]));
            // The far corner shows the last frame's colour, so a 1 by 1 sheet draws the whole
            // image as one tile.
            assertEquals("anchor " + c[0], COLOURS[5], pixel(im, c[1] + 5, c[2] + 3));
        }
    }
}
