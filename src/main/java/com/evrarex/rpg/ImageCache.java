package com.evrarex.rpg;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Images by id: id n is the file /res/n.png, loaded once and kept. */
public final class ImageCache {
    private static final Hashtable images = new Hashtable();

    static Image get(int id) {
        Integer key = new Integer(id);
        Image image = (Image) images.get(key);
        if (image == null) {
            image = GameState.loadImage("/res/" + id + ".png");
            images.put(key, image);
        }
        return image;
    }
}
