/*
 * Adds an x/y position to SpriteBase. The position is set at construction, replaced by setX/setY
 * or shifted by move, and getType always reports 0.
 */
package com.zaldarel;

public final class AnimatedSprite extends SpriteBase
{
    private int x;
    private int y;

    public AnimatedSprite(SpriteData spriteData, int x, int y)
    {
        super(spriteData);
        this.x = x;
        this.y = y;
    }

    public final void setX(int x)
    {
        this.x = x;
    }

    public final void setY(int y)
    {
        this.y = y;
    }

    public final byte getType()
    {
        return 0;
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    public final void move(int dx, int dy)
    {
        x += dx;
        y += dy;
    }
}
