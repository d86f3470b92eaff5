/*
 * Supplies frame images to AnimatedSprite through ImageSource, keeping a small static cache for a
 * fixed list of image paths. The path Vector given to the constructor holds a descriptor key at
 * index 0 and image paths after it. getFrames answers only for that key and builds frames through
 * loadImage. loadImage reuses a cached image when the path is in CACHE_PATHS and otherwise loads a
 * fresh one. clearCache empties the slots.
 */
package com.evrarex;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.zaldarel.ImageSource;

// 图片缓存：为常用资源缓存加载结果
public final class ImageCache implements ImageSource {
    private Vector imagePaths;
    /**
     * This is static, so it is shared by all instances. Each call to the paths constructor
     * allocates a new array and drops images cached before.
     */
    private static Image[] imageCache;

    private static final String[] CACHE_PATHS = new String[] {
            "/hero/1.png",
            "/gun_effect/1.png",
            "/gun/1.png",

            "/shop/4.png",
            "/shop/5.png"
    };

    public ImageCache() {
    }

    public ImageCache(Vector paths) {
        this.imagePaths = new Vector();
        this.imagePaths = paths;
        imageCache = new Image[CACHE_PATHS.length];

        int i = 0;
        while (i < imageCache.length) {
            imageCache[i] = null;
            ++i;
        }
    }

    /**
     * idx selects the image at position idx+1 in the path list. Only element 0 of the
     * three-element result is filled: the whole image if w and h match its size, otherwise an
     * alpha-enabled copy of the (sx, sy, w, h) region. A different key returns null.
     */
    public final Image[] getFrames(String key, int idx, int sx, int sy, int w, int h) {
        Image[] frameImage = null;
        Image[] frames = null;
        if (key.equals(this.imagePaths.elementAt(0))) {
            Image image = ImageCache.loadImage(this.imagePaths.elementAt(idx + 1).toString());
            frames = new Image[3];
            int[] rgba = new int[w * h];
            if (w == image.getWidth() && h == image.getHeight()) {
                frames[0] = image;
            } else {
                image.getRGB(rgba, 0, w, sx, sy, w, h);
                frames[0] = Image.createRGBImage(rgba, w, h, true);
            }
            return frames;
        }
        return frameImage;
    }

    private static Image loadImage(String path) {
        int i = 0;
        while (i < CACHE_PATHS.length) {
            // This compares with ==, so only the same String instance hits a cache slot, such as
            // an identical literal, which Java interns. Anything else is loaded uncached.
            if (path == CACHE_PATHS[i]) {
                if (imageCache[i] == null) {
                    System.out.println("createImage " + path);
                    try {
                        imageCache[i] = Image.createImage(path);
                    } catch (Exception ex) {
                        System.out.println("load img error" + path);
                        return Image.createImage(1, 1);
                    }
                }
                return imageCache[i];
            }
            ++i;
        }
        try {
            return Image.createImage(path);
        } catch (Exception ex) {
            System.out.println("load img error" + path);
            return Image.createImage(1, 1);
        }
    }

    public final void clearCache() {
        int i = 0;
        while (i < imageCache.length) {
            if (imageCache[i] != null) {
                imageCache[i] = null;
            }
            ++i;
        }
        return;
    }
}
