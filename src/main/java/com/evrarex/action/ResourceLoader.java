/*
 * Static helpers that load sprites and images and draw text in one shared small system font. When
 * loading fails, the loaders print the error and return null.
 */
package com.evrarex.action;

import com.zaldarel.SpriteLoader;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zaldarel.SpriteData;

public final class ResourceLoader {
   private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   /**
    * Holds the image source only for the span of one loadSprite call, and is cleared afterwards.
    */
   private static ImageLoader spriteSource;

   // The first element is the animation file, the rest are its images.
   public static SpriteData loadSprite(Vector paths) {
      // Stays null if loading throws, so callers get null rather than an exception.
      SpriteData frames = null;

      try {
         spriteSource = new ImageLoader(paths);
         frames = SpriteLoader.load(paths.elementAt(0).toString(), true, spriteSource);
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("load sprite " + paths.elementAt(0).toString() + "error");
      }

      spriteSource = null;
      return frames;
   }

   public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
      g.setFont(font);
      g.setColor(color);
      g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
   }

   public static int[] getFontMetrics() {
      // Returns {width of a wide CJK glyph, line height} in pixels.
      int[] metrics = new int[]{font.charWidth('哎'), font.getHeight()};
      return metrics;
   }

   public static Image loadImage(String path) {
      Image image = null;

      try {
         image = Image.createImage(path);
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("load image error of image:" + path);
      }

      return image;
   }

   public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
      g.setFont(font);
      g.setColor(outlineColor);
      // Four copies in the outline colour, each shifted one pixel left, right, up or down, form a
      // border. The final copy in the main colour then covers the middle.
      g.drawString(text, x - 1, y, anchor);
      g.drawString(text, x + 1, y, anchor);
      g.drawString(text, x, y - 1, anchor);
      g.drawString(text, x, y + 1, anchor);
      g.setColor(color);
      g.drawString(text, x, y, anchor);
   }
}
