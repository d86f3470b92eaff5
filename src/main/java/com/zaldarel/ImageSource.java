package com.zaldarel;

import javax.microedition.lcdui.Image;

/** Where SpriteLoader gets the image clips of a sprite file from. */
public interface ImageSource
{
    /** The clip (x, y, w, h) of image idx of the sprite file at path, in element 0. */
    Image[] getFrames(String path, int idx, int x, int y, int w, int h);

    void clearCache();
}
