/*
 * Supplies frames cut from sprite sheets named in a path list, and caches eleven known image files
 * in a static array shared by all instances. getFrames checks the requested path against the
 * list's first entry, loads the sheet at index+1 through loadImage, and returns a three-slot array
 * with only slot 0 filled. Each constructor call with a path list replaces the shared cache with a
 * fresh empty array, and clearCache empties it in place.
 */
package com.evrarex.action;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import com.zaldarel.ImageSource;

public final class ImageLoader implements ImageSource {

    private Vector paths;
    private static Image[] cache;

    /**
     * The caller's list is kept directly and replaces the empty Vector made just before. getFrames
     * needs an instance built here, since the other constructor leaves paths null.
     */
    public ImageLoader(Vector paths) {
        this.paths = new Vector();
        this.paths = paths;
        cache = new Image[15];
    }

    public ImageLoader() {
    }

    public final Image[] getFrames(String path, int index, int x, int y, int width, int height) {
        // When the list's first and last entries are equal, as with a one-element list, no sheet
        // is read. Instead a blank mutable image of the requested size goes in slot 0.
        if (paths.elementAt(paths.size() - 1).equals(paths.elementAt(0))) {
            Image[] frames = new Image[3];
            frames[0] = Image.createImage(width, height);
            System.out.println("create data img");
            return frames;
        }
        // Only the first list entry's path is served. Sheet files start at list index 1, so index
        // 0 selects the second element.
        if (path.equals(paths.elementAt(0))) {
            Image sheet = loadImage(paths.elementAt(index + 1).toString());
            Image[] frames = new Image[3];
            // A region of 200 px or more in either dimension returns the whole sheet uncropped,
            // ignoring x and y.
            if (width < 200 && height < 200) {
                frames[0] = Image.createImage(sheet, x, y, width, height, 0);
            } else {
                frames[0] = sheet;
            }
            return frames;
        }
        // Null means the requested path is not this loader's first list entry.
        return null;
    }

    /**
     * Each cached branch loads on first request and returns the same Image after that. A failed
     * load is logged, leaves the slot null, and is retried on the next call. Paths are compared
     * with ==, so a branch is taken only for the identical String object as its literal; any other
     * argument goes to the uncached load at the end.
     */
    private static Image loadImage(String path) {
        if (path == "/1.png") {
            if (cache[0] == null) {
                try {
                    cache[0] = Image.createImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("load image error of image:" + path);
                }
            }
            return cache[0];
        }
        if (path == "/2.png") {
            if (cache[1] == null) {
                try {
                    cache[1] = Image.createImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("load image error of image:" + path);
                }
            }
            return cache[1];
        }
        if (path == "/3.png") {
            if (cache[2] == null) {
                try {
                    cache[2] = Image.createImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("load image error of image:" + path);
                }
            }
            return cache[2];
        }
        if (path == "/4.png") {
            if (cache[3] == null) {
                try {
                    cache[3] = Image.createImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("load image error of image:" + path);
                }
            }
            return cache[3];
        }
        if (path == "/5.png") {
            if (cache[4] == null) {
                try {
                    cache[4] = Image.createImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("load image error of image:" + path);
                }
            }
            return cache[4];
        }
        if (path == "/6.png") {
            if (cache[5] == null) {
                try {
                    cache[5] = Image.createImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("load image error of image:" + path);
                }
            }
            return cache[5];
        }
        if (path == "/7.png") {
            if (cache[6] == null) {
                try {
                    cache[6] = Image.createImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("load image error of image:" + path);
                }
            }
            return cache[6];
        }
        if (path == "/8.png") {
            if (cache[7] == null) {
                try {
                    cache[7] = Image.createImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("load image error of image:" + path);
                }
            }
            return cache[7];
        }
        if (path == "/9.png") {
            if (cache[8] == null) {
                try {
                    cache[8] = Image.createImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("load image error of image:" + path);
                }
            }
            return cache[8];
        }
        if (path == "/10.png") {
            if (cache[9] == null) {
                try {
                    cache[9] = Image.createImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("load image error of image:" + path);
                }
            }
            return cache[9];
        }
        // Slot 10 is the last used; slots 11 to 14 of the 15-slot array stay null.
        if (path == "/enmey2/1.png") {
            if (cache[10] == null) {
                try {
                    cache[10] = Image.createImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("load image error of image:" + path);
                }
            }
            return cache[10];
        } else {
            // Uncached loads build a new Image on every call and give null on failure instead of
            // throwing.
            try {
                return Image.createImage(path);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Empties the static cache shared by every instance, so later requests re-read from resources.
     */
    public final void clearCache() {
        for (int i = 0; i < cache.length; i++) {
            if (cache[i] != null) {
                cache[i] = null;
            }
        }
    }
}
