/*
 * Parses a binary sprite description from a resource into a SpriteData. The stream is read
 * strictly in order: header, segments, body parts, shapes, rect groups with their images, layer
 * anchors, shape anchors, group bounds, keyframes, then sprite bounds. Any change to the file
 * layout must keep that sequence. Images come from the ImageSource, whose cache is cleared after a
 * successful parse.
 */
package com.zaldarel;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class SpriteLoader
{
    /**
     * The boolean parameter is never read. imageCache is asked for images once per rect.
     */
    public static SpriteData load(String path, boolean unused, ImageSource imageCache)
    {
        try
        {
            // Checked before anything is opened, since the rect loop needs it to fetch images.
            if (imageCache == null)
                throw new IllegalArgumentException("Image Loader cannot be null");
            SpriteData spriteData = new SpriteData(true);
            // The resource is resolved through String's class, so path must be absolute, starting
            // with '/'.
            DataInputStream input = new DataInputStream((new String()).getClass().getResourceAsStream(path));
            short[] segmentBounds = null;
            short[] bodyParts = null;
            short[] shapeIndices = null;
            short[] shapeCoords = null;
            short[] rects = null;
            short[] cumulativeOffsets = null;
            int[] layerAnchors = null;
            int[] shapeAnchors = null;
            int[] groupBounds = null;
            int[] keyframes = null;
            short[] sprites = null;

            try
            {
                // header values, not used
                input.readShort();
                input.readUTF();

                //read segments
                segmentBounds = new short[input.readByte() << 1];
                // Two shorts per segment, and the count is a single signed byte. A count byte of 3
                // gives a 6-slot array.
                for (int seg = 0; seg < segmentBounds.length >> 1; seg++)
                {
                    segmentBounds[seg << 1] = input.readShort();
                    segmentBounds[(seg << 1) + 1] = input.readShort();
                }

                //read bodyparts
                bodyParts = new short[input.readShort() << 2];
                // Four slots per body part: a short, a byte widened to short, then two shorts, so
                // each record is 7 bytes in the stream.
                for (int b = 0; b < bodyParts.length >> 2; b++)
                {
                    bodyParts[b << 2] = input.readShort();
                    bodyParts[(b << 2) + 1] = (short) input.readByte();
                    bodyParts[(b << 2) + 2] = input.readShort();
                    bodyParts[(b << 2) + 3] = input.readShort();
                }

                //read shapes
                shapeIndices = new short[input.readShort()];
                // The first short sizes the flat index array and the second is the shape count.
                // The index array must hold 4 entries for every part of every shape, or the writes
                // run past its end.
                short allShapesLength = input.readShort();
                shapeCoords = new short[allShapesLength << 1];
                short shapeCount = 0;
                for (int s = 0; s < shapeCoords.length >> 1; s++)
                {
                    // Each shape stores the first and last index of its entries in shapeIndices.
                    // Shapes with 2 and 1 parts give (0,7) and (8,11), and a shape with no parts
                    // gets a last index one below its first.
                    shapeCoords[s << 1] = shapeCount;
                    short partCount = input.readShort();
                    for (int j = 0; j < partCount; j++)
                    {
                        shapeIndices[shapeCount++] = input.readShort();
                        shapeIndices[shapeCount++] = input.readShort();
                        shapeIndices[shapeCount++] = input.readShort();
                        shapeIndices[shapeCount++] = (short) input.readByte();
                    }
                    // index of the last entry of this shape
                    shapeCoords[1 + (s << 1)] = (short) (shapeCount - 1);
                }

                //read rects
                allShapesLength = input.readShort();
                // The short is reused to size rects at four shorts per rect across all groups. The
                // byte is the number of groups.
                byte totalRects = input.readByte();
                rects = new short[allShapesLength << 2];
                short rectOffset = 0;
                cumulativeOffsets = new short[totalRects];
                short cumulativeOffset = 0;
                Image[][] imageTable = null;

                for (int rect = 0; rect < totalRects; rect++)
                {
                    // Records each group's first rect index: groups of 3 and 2 rects get 0 and 3.
                    cumulativeOffsets[rect] = cumulativeOffset;

                    int rectsInIter = input.readShort();
                    // A new table per group, holding one Image[] per rect, appended to frameImages
                    // in group order.
                    imageTable = new Image[rectsInIter][];

                    for (int iter = 0; iter < rectsInIter; iter++)
                    {
                        // rectOffset is never reset between groups, so rects is one flat array of
                        // four-short records.
                        short first = rectOffset;
                        rects[first] = input.readShort();

                        short second = (short) (first + 1);
                        rects[second] = input.readShort();

                        short x = (short) (second + 1);
                        rects[x] = input.readShort();

                        short y = (short) (x + 1);
                        rects[y] = input.readShort();

                        rectOffset = (short) (y + 1);

                        // The cache gets the path, the group index and the four values just read,
                        // and returns that rect's images.
                        Image[] offsetTable = imageCache.getFrames(path, rect, rects[first], rects[second], rects[x], rects[y]);

                        imageTable[iter] = offsetTable;
                    }

                    cumulativeOffset += rectsInIter;

                    spriteData.frameImages.addElement(imageTable);
                }

                //Read Layer Coordinates
                short numberAtLocs = input.readShort();
                layerAnchors = new int[numberAtLocs * 5];
                for (int i = 0; i < numberAtLocs; i++)
                {
                    // Five slots per layer anchor: four shorts then an int, 12 bytes per record.
                    layerAnchors[i * 5] = input.readShort();
                    layerAnchors[(i * 5) + 1] = input.readShort();
                    layerAnchors[(i * 5) + 2] = input.readShort();
                    layerAnchors[(i * 5) + 3] = input.readShort();
                    layerAnchors[(i * 5) + 4] = input.readInt();
                }
                //read shape anchors
                shapeAnchors = new int[input.readShort() * 3];

                for (int i = 0; i < shapeAnchors.length / 3; i++)
                {
                    // Three slots each: two shorts and an int, 8 bytes per record. The group
                    // bounds and keyframe loops below follow the same pattern with 3 and 5 slots.
                    shapeAnchors[i * 3] = input.readShort();
                    shapeAnchors[(i * 3) + 1] = input.readShort();
                    shapeAnchors[(i * 3) + 2] = input.readInt();
                }

                //read group bounds groups
                groupBounds = new int[input.readShort() * 3];
                for (int i = 0; i < groupBounds.length / 3; i++)
                {
                    groupBounds[i * 3] = input.readShort();
                    groupBounds[(i * 3) + 1] = input.readShort();
                    groupBounds[(i * 3) + 2] = input.readInt();
                }

                //read keyframes
                keyframes = new int[input.readShort() * 5];
                for (int i = 0; i < keyframes.length / 5; i++)
                {
                    keyframes[i * 5] = input.readShort();
                    keyframes[(i * 5) + 1] = input.readShort();
                    keyframes[(i * 5) + 2] = input.readShort();
                    keyframes[(i * 5) + 3] = input.readShort();
                    keyframes[(i * 5) + 4] = input.readInt();
                }

                //read sprite bounds
                sprites = new short[input.readShort() << 1];
                for (int i = 0; i < sprites.length >> 1; i++)
                {
                    sprites[i << 1] = input.readShort();
                    sprites[(i << 1) + 1] = input.readShort();
                }
            } catch (Exception e)
            {
                throw e;
            } finally
            {
                // Runs whether parsing succeeds or fails, so the stream is closed before the
                // arrays are stored or the error escapes.
                input.close();
            }

            // Fields are assigned only after the whole stream has parsed, and their names differ
            // from the locals. Segment bounds go to frameStarts and group start offsets to
            // seqLengths.
            spriteData.frameStarts = segmentBounds;
            spriteData.frameParts = bodyParts;
            spriteData.partIndices = shapeIndices;
            spriteData.partStarts = shapeCoords;
            spriteData.partRects = rects;
            spriteData.layerCoords = layerAnchors;
            spriteData.layerLinks = shapeAnchors;
            spriteData.groupLinks = groupBounds;
            spriteData.animLinks = keyframes;
            spriteData.seqStarts = sprites;
            spriteData.seqLengths = cumulativeOffsets;
            // Reached only on success, so clearCache is not called when parsing fails.
            imageCache.clearCache();
            return spriteData;
        } catch (Throwable t)
        {
            // Every Throwable, Errors included, leaves through rethrow unchanged. The throw
            // keyword is there only because Java cannot tell that rethrow never returns.
            throw rethrow(t);
        }
    }

    // Passes checked exceptions on without a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the original Throwable is thrown unwrapped and no
        // RuntimeException is ever returned.
        throw (T) thrown;
    }

}
