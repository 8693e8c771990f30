/*
 * Loads a sprite sheet split into a grid of equal frames and draws either the whole sheet or one
 * frame at an anchor-adjusted point. The constructor loads at once, so frame sizes are fixed for
 * the object's life.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Image2 {
    static final int SCREEN_WIDTH = 176;
    static final int SCREEN_HEIGHT = 208;
    Image image;
    Image buffer = null;
    int frameWidth;
    int frameHeight;
    int halfWidth;
    int halfHeight;
    String imagePath;
    int columns = 1;
    int rows = 1;

    public Image2(String path, int columns, int rows) {
        this.imagePath = path;
        this.columns = columns;
        this.rows = rows;
        loadImage();
    }

    void loadImage() {
        try {
            this.image = Image.createImage(this.imagePath);
            // Integer division drops any leftover pixels when the sheet size is not a multiple of
            // the grid. On a load failure the exception is swallowed and the sizes stay 0.
            this.frameWidth = this.image.getWidth() / this.columns;
            this.frameHeight = this.image.getHeight() / this.rows;
            this.halfWidth = this.frameWidth / 2;
            this.halfHeight = this.frameHeight / 2;
        } catch (Exception e) {
        }
    }

    public void draw(Graphics graphics, int x, int y, int anchor) {
        // Bit 32 shifts y up by a full frame height, else bit 1 by half; bit 8 shifts x left by a
        // full frame width, else bit 2 by half.
        if ((anchor & 32) != 0) {
            y -= this.frameHeight;
        } else if ((anchor & 1) != 0) {
            y -= this.halfHeight;
        }
        if ((anchor & 8) != 0) {
            x -= this.frameWidth;
        } else if ((anchor & 2) != 0) {
            x -= this.halfWidth;
        }
        // Resets the clip to the whole 176x208 screen, because drawTile leaves it narrowed to one
        // frame.
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        graphics.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    void drawTile(Graphics graphics, int x, int y, int frame, int anchor) {
        if ((anchor & 32) != 0) {
            y -= this.frameHeight;
        } else if ((anchor & 1) != 0) {
            y -= this.halfHeight;
        }
        if ((anchor & 8) != 0) {
            x -= this.frameWidth;
        } else if ((anchor & 2) != 0) {
            x -= this.halfWidth;
        }
        // Clipping to the frame rectangle hides every other cell of the sheet drawn below.
        graphics.setClip(x, y, this.frameWidth, this.frameHeight);
        int col = frame % this.columns;
        if (col < 0) {
            col = -col;
        }
        // The sheet is shifted so the chosen cell lands at x,y. For example, with 4 columns and
        // frame 6, col is 2 and row is 1, so the sheet is drawn at x-2*frameWidth, y-frameHeight.
        graphics.drawImage(this.image, x - (col * this.frameWidth), y - ((frame / this.columns) * this.frameHeight), 0);
    }
}
