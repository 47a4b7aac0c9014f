/*
 * Finds files inside one package folder by putting the folder path in front of each name. The
 * exists, read and loadImage methods all build the same path + name resource string: read returns
 * the file as text, and loadImage hands the string to GameUtil.
 */
package com.game.engine;

import com.game.GameUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A data package: the resource folder of that name, e.g. /start.z1/.
 */
public final class Loader {
    private String path;

    public Loader(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }

    public final boolean exists(String name) {
        // Opening the stream only shows whether the resource is there. It is closed straight away,
        // and a failing close still counts as found.
        InputStream in = getClass().getResourceAsStream(path + name);
        if (in == null) {
            return false;
        }
        try {
            in.close();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * The file as UTF-8 text; "" when it cannot be read.
     */
    public final String read(String name) {
        try {
            InputStream in = getClass().getResourceAsStream(path + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            // A missing resource gives a null stream, so the first read throws and lands here, as
            // a decoding error does; the caller then gets "" after a printed line.
            System.out.println(path + name + "==============有问题");
            return "";
        }
    }

    public final Image loadImage(String name) {
        return GameUtil.loadImage(path + name);
    }
}
