package com.game.engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A figure on the map: images, animations made of image indexes (an .at file, a line an
 * animation), and a position at its feet. Direction 0 is up, 1 down, 2 left, 3 right.
 */
public class Actor {
    private static final int[] STEP_X = { 0, 0, -1, 1 };
    private static final int[] STEP_Y = { -1, 1, 0, 0 };
    public int kind;
    public byte type;
    public int hp;
    public int range;
    public int posX;
    public int posY;
    public byte dir;
    // Ticks since the current animation started.
    public int stateCount;
    public int timer;
    // Index of the next frame in the current animation.
    public int frame;
    public int camp;
    public int group;
    public byte behavior;
    private Image[] images;
    private int[][] animations;
    private int anim;
    private boolean walkDone;

    /**
     * Loads the .at file and the .png of the same name; a null loader reads the jar's resources.
     */
    public final void load(String path, Loader loader) {
        if (loader == null) {
            loader = new Loader("");
        }
        images = new Image[] { loader.loadImage(path.substring(0, path.lastIndexOf('.')) + ".png") };
        readAnimation(loader.read(path));
    }

    public final void loadSprites(String[] paths, Loader loader) {
        if (loader == null) {
            loader = new Loader("");
        }
        images = new Image[paths.length];
        for (int i = 0; i < paths.length; i++) {
            images[i] = loader.loadImage(paths[i]);
        }
    }

    public final void loadAnimation(String path) {
        readAnimation(new Loader("").read(path));
    }

    private void readAnimation(String data) {
        // Without an animation the actor is not valid and is never layered.
        if (data.trim().length() == 0) {
            return;
        }
        String[] lines = ScriptEngine.splitString(data.trim(), '\n');
        animations = new int[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            String[] cells = ScriptEngine.splitString(lines[i].trim(), ',');
            animations[i] = new int[cells.length];
            for (int j = 0; j < cells.length; j++) {
                animations[i][j] = Integer.parseInt(cells[j].trim());
            }
        }
    }

    /**
     * Starts animation n from its first frame; the one already playing goes on.
     */
    public final void playAnim(int n) {
        if (n != anim && animations != null && n < animations.length) {
            anim = n;
            frame = 0;
            stateCount = 0;
            walkDone = false;
        }
    }

    public final void setAction(int n, int direction) {
        playAnim(n);
        setDirection(direction);
    }

    public final void setDirection(int direction) {
        dir = (byte) direction;
    }

    /**
     * Draws the current frame with its bottom centre at x, y, then moves to the next frame. The
     * animation has played through when it comes back to its first frame.
     */
    public final void draw(Graphics g, int x, int y) {
        if (!isValid()) {
            return;
        }
        if (frame >= animations[anim].length) {
            frame = 0;
            walkDone = true;
        }
        Image image = getImage();
        if (image != null) {
            // Facing left mirrors the image.
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), dir == 2 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        }
        frame++;
        stateCount++;
    }

    public void paint(Graphics g) {
        draw(g, posX + GameContext.map.offsetX, posY + GameContext.map.offsetY);
    }

    private Image getImage() {
        if (!isValid() || images == null) {
            return null;
        }
        int index = animations[anim][frame % animations[anim].length];
        return index < images.length ? images[index] : null;
    }

    /**
     * True once the current animation has played through.
     */
    public final boolean isWalkDone() {
        return walkDone;
    }

    /**
     * True on the tick that shows the last frame of an attack animation (2 and above).
     */
    public final boolean isInAttackRange() {
        return anim >= 2 && frame == animations[anim].length;
    }

    /**
     * The other's feet within one body length.
     */
    public final boolean isInRange(Actor other) {
        int length = getHeight();
        return Math.abs(other.posX - posX) <= length && Math.abs(other.posY - posY) <= length;
    }

    public final boolean occupies(int x, int y) {
        int size = getHeight();
        return Math.abs(x - posX) <= size / 2 && y <= posY && y > posY - size;
    }

    public final int getHeight() {
        Image image = getImage();
        return image == null ? 0 : image.getHeight();
    }

    public final boolean isVisible() {
        int x = posX + GameContext.map.offsetX;
        int y = posY + GameContext.map.offsetY;
        return x >= 0 && x <= GameContext.screenWidth && y >= 0 && y - getHeight() <= GameContext.screenHeight;
    }

    public final boolean isAlive() {
        return hp > 0;
    }

    public final boolean isValid() {
        return animations != null && animations.length > 0;
    }

    /**
     * Pushed back against its facing, a step at a time while the map lets it.
     */
    public final void knockBack(int step, int times) {
        int back = dir ^ 1;
        for (int i = 0; i < times; i++) {
            int x = posX + STEP_X[back] * step;
            int y = posY + STEP_Y[back] * step;
            if (!GameContext.map.canPass(x, y, this)) {
                return;
            }
            posX = x;
            posY = y;
        }
    }

    /**
     * Empties the sprite layer.
     */
    public static void reset() {
        SpriteLayer.getSprites().removeAllElements();
    }
}
