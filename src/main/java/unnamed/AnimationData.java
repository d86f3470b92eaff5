/*
 * Loads frame placement data for an animation from the sprite files in paths and keeps it as
 * parallel per-frame arrays: position, size, image id, flip flag and the image itself. The
 * constructor counts the records, sizes the arrays, fills them, then drops the reader. getFrame
 * and getImage check the index; a bad index yields zeros or a blank 10x10 image.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.evrarex.GraphicsUtil;
import com.zaldarel.SpriteData;

//动画资源读取和获值
public final class AnimationData {
  private Vector paths = new Vector();
  private SpriteData reader;
  private int[] xs;
  private int[] ys;
  private int[] widths;
  private int[] heights;
  private int[] imageIds;
  private int[] flips;
  private Image[] images;
  private int count;

  /**
   * The reader is used only during construction: it counts frames, sizes the arrays, fills them,
   * and is then dropped.
   */
  public AnimationData(String name, Vector paths, boolean flag) {
    this.paths = paths;
    reader = GraphicsUtil.loadSprite(this.paths);

    countFrames();

    if (count > 0) {
      xs = new int[count];
      ys = new int[count];
      widths = new int[count];
      heights = new int[count];
      imageIds = new int[count];
      flips = new int[count];
      images = new Image[count];
    }

    loadFrames();

    reader = null;
  }

  /**
   * Returns a new six-element array {x, y, width, height, imageId, flip}; a bad index returns all
   * zeros, so callers place things at (0,0).
   */
  public final int[] getFrame(int index) {
    int[] frame = new int[6];
    if (index >= 0 && index < count) {
      frame[0] = xs[index];
      frame[1] = ys[index];
      frame[2] = widths[index];
      frame[3] = heights[index];
      frame[4] = imageIds[index];
      frame[5] = flips[index];
      return frame;
    } else {
      System.out.println("get data error,index out of bound");
      return frame;
    }
  }

  /**
   * Each record takes four entries, so the count is the range length divided by four, rounded up.
   * For example, a range of 8 to 20 visits 8, 12 and 16, giving 3 frames.
   */
  private void countFrames() {
    count = 0;
    short start = reader.partIndices[0];
    int pos = reader.partStarts[start << 1];
    short end = reader.partStarts[(start << 1) + 1];
    while (pos < end) {
      pos += 4;
      count++;
    }
  }

  private void loadFrames() {
    // count is rebuilt while filling, so it ends equal to the number of records actually read.
    count = 0;
    short start = reader.partIndices[4];
    int pos = reader.partStarts[start << 1];
    short end = reader.partStarts[(start << 1) + 1];
    while (pos < end) {
      short id = reader.partIndices[pos++];
      short x = reader.partIndices[pos++];
      short y = reader.partIndices[pos++];
      byte flags = (byte) reader.partIndices[pos++];
      imageIds[count] = id;
      xs[count] = x;
      ys[count] = y;
      // Nonzero bits 0-2 of the flag byte mark the frame as flipped.
      if ((flags & 7) == 0) {
        flips[count] = 0;
      } else {
        flips[count] = 1;
      }
      // Bits 3-7 of the flag byte pick an image set. For example, flags 0x0A give set 1 and flip
      // 1, and id minus seqLengths[set] indexes into that set.
      byte type = (byte) ((flags & 0xf8) >> 3);
      Image image = ((Image[][]) reader.frameImages.elementAt(type))[id - reader.seqLengths[type]][0];
      images[count] = image;
      widths[count] = image.getWidth();
      heights[count] = image.getHeight();
      count++;
    }
  }

  public final int count() {
    return count;
  }

  /**
   * An invalid index prints the count and returns a new blank 10x10 image rather than null.
   */
  public final Image getImage(int index) {
    if (index >= 0 && index < count) {
      return images[index];
    } else {
      System.out.println("get img error" + count);
      return Image.createImage(10, 10);
    }
  }
}
