/*
 * Keeps one static list of actors shared by the whole game. add appends to it and draw paints each
 * actor in list order, so later ones cover earlier ones; remove and find match actors by their
 * kind field.
 */
package com.game.engine;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The actors on the map, drawn in the order they were added.
 */
public final class SpriteLayer {
    private static Vector sprites = new Vector();

    public static void add(Actor actor) {
        sprites.addElement(actor);
    }

    public static void draw(Graphics g) {
        for (int i = 0; i < sprites.size(); i++) {
            ((Actor) sprites.elementAt(i)).paint(g);
        }
    }

    public static Vector getSprites() {
        return sprites;
    }

    /**
     * Removes every actor of this kind.
     */
    public static void remove(int kind) {
        // Walks backwards so that removing an element does not shift the ones still to be checked.
        for (int i = sprites.size() - 1; i >= 0; i--) {
            if (((Actor) sprites.elementAt(i)).kind == kind) {
                sprites.removeElementAt(i);
            }
        }
    }

    public static Actor find(int kind) {
        for (int i = 0; i < sprites.size(); i++) {
            Actor actor = (Actor) sprites.elementAt(i);
            if (actor.kind == kind) {
                return actor;
            }
        }
        return null;
    }
}
