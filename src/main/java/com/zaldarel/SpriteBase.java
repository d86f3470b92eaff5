package com.zaldarel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays the animations of a loaded .anu sprite. A pool entry's flag 0x0F marks a collision rect
 * (its clip indexes SpriteData.seqStarts); any other flag is an image clip whose bits 3-7 give
 * the image and whose clip is the global clip index.
 */
public abstract class SpriteBase
{
    private static final int RECT_FLAG = 0x0F;

    protected final SpriteData data;
    private int animStart;
    private int frameCount;
    private int frame;
    private int ticks;
    private int loopFrame;
    private final int[] rect = new int[4];

    protected SpriteBase(SpriteData spriteData)
    {
        data = spriteData;
        setAnimation(0);
    }

    public abstract int getX();

    public abstract int getY();

    public abstract void move(int dx, int dy);

    public abstract byte getType();

    public final void setAnimation(int animation)
    {
        animStart = data.frameStarts[animation << 1];
        frameCount = data.frameStarts[(animation << 1) + 1] - animStart + 1;
        setFrame(0);
    }

    /** -1 holds the last frame; n >= 0 loops back to frame n. */
    public final void setLoopCount(int loopFrame)
    {
        this.loopFrame = loopFrame;
    }

    public final int getFrame()
    {
        return frame;
    }

    public final int getFrameCount()
    {
        return frameCount;
    }

    /** Frame -1 stands before the first frame, so the next update shows frame 0. */
    public final void setFrame(int frame)
    {
        this.frame = frame;
        ticks = 0;
    }

    public final void update()
    {
        if (ticks++ < data.frameParts[(row() << 2) + 1])
            return;
        ticks = 0;
        if (++frame >= frameCount)
            frame = loopFrame < 0 ? frameCount - 1 : loopFrame;
        int r = row() << 2;
        move(data.frameParts[r + 2], data.frameParts[r + 3]);
    }

    public final void draw(Graphics g)
    {
        int pool = data.frameParts[row() << 2] << 1;
        for (int i = data.partStarts[pool]; i < data.partStarts[pool + 1]; i += 4)
        {
            int flag = data.partIndices[i + 3];
            if (flag == RECT_FLAG)
                continue;
            int image = (flag & 0xFF) >> 3;
            Image[][] clips = (Image[][]) data.frameImages.elementAt(image);
            Image clip = clips[data.partIndices[i] - data.seqLengths[image]][0];
            g.drawImage(clip, getX() + data.partIndices[i + 1], getY() + data.partIndices[i + 2], Graphics.TOP | Graphics.LEFT);
        }
    }

    public final int getRectCount()
    {
        int count = 0;
        int pool = data.frameParts[row() << 2] << 1;
        for (int i = data.partStarts[pool]; i < data.partStarts[pool + 1]; i += 4)
            if (data.partIndices[i + 3] == RECT_FLAG)
                count++;
        return count;
    }

    /** The n-th collision rect of the frame, {x, y, w, h} relative to the sprite, in a shared array. */
    public final int[] getRect(int n)
    {
        int pool = data.frameParts[row() << 2] << 1;
        for (int i = data.partStarts[pool]; i < data.partStarts[pool + 1]; i += 4)
        {
            if (data.partIndices[i + 3] != RECT_FLAG || n-- > 0)
                continue;
            rect[0] = data.partIndices[i + 1];
            rect[1] = data.partIndices[i + 2];
            rect[2] = data.seqStarts[data.partIndices[i] << 1];
            rect[3] = data.seqStarts[(data.partIndices[i] << 1) + 1];
            break;
        }
        return rect;
    }

    public final void release()
    {
    }

    private int row()
    {
        return animStart + Math.max(frame, 0);
    }
}
