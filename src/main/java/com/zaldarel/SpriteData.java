/*
 * Holds the arrays SpriteLoader parses from a sprite file as public fields, plus a Vector of
 * per-group image tables. loaded is set only through the constructor.
 */
package com.zaldarel;

import java.util.Vector;

public final class SpriteData
{
    public Vector frameImages;
    public int layerCoords[];
    public int groupLinks[];
    public int animLinks[];
    public int layerLinks[];
    public short frameParts[];
    public short partIndices[];
    public short partRects[];
    public short partStarts[];
    public short seqStarts[];
    public short seqLengths[];
    public short frameStarts[];
    boolean loaded;

    protected SpriteData(boolean loaded)
    {
        frameImages = new Vector();
        this.loaded = loaded;
    }
}
