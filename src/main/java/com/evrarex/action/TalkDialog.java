/*
 * Shows a tutorial dialog: a frame sprite opens, the wrapped message text pages three lines at a
 * time on key presses, then a closing animation plays and GameScreen.enterMap is called. update
 * drives a three-state machine (0 opening, 1 text, 2 closing) and moves the paging window
 * lineStart..lineEnd. paint draws the frame and, in state 1, the lines in that window. The message
 * list and the finished flag are static, so isFinished and reset act on the most recently built
 * dialog.
 */
package com.evrarex.action;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;

public final class TalkDialog {
   private int state;
   private int prevState;
   private AnimatedSprite view;
   private Vector textLines = new Vector();
   private static Vector messages;
   private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
   private boolean lineDone;
   /**
    * lineStart..lineEnd is a half-open range of indexes into messages, shown as one page.
    */
   private int lineEnd;
   private int lineStart;
   private int linesPerPage = 3;
   private static boolean finished;

   static {
      new String();
      new String();
      new String();
   }

   public TalkDialog(int level) {
      this.textLines = new Vector();
      messages = new Vector();
      this.textLines.addElement("/talk_frame.anu");
      this.textLines.addElement("/talk_frame.png");
      this.view = new AnimatedSprite(ResourceLoader.loadSprite(this.textLines), 0, 320);
      this.view.setAnimation(0);
      this.view.setLoopCount(-1);
      messages = this.wrapText("沈凝冰，你一定要消灭这个玉玲珑这个逆徒！为师再给你一次战斗指导，今后，就得看你自己了！导航键和2,8,4,6键分别对应上下左右,连续按上可以二段跳,按下位防御,中间键攻击,7键9键释放技能,左软键暂停,右软键菜单");
      // With three or more lines, the first page shows indexes 0 to 2.
      if(messages.size() >= linesPerPage) {
         lineStart = 0;
         lineEnd = 3;
      } else {
         lineStart = 0;
         lineEnd = messages.size() - 1;
      }

   }

   public final void update() {
      switch(this.state) {
      case 0:
         // Opening and closing end once the current animation reaches its last frame.
         if(view.getFrame() == view.getFrameCount() - 1) {
            state = 1;
         }
         break;
      case 1:
         // This check runs before the paging code below, so the press that sets finished leads to
         // state 2 only on a later update with bit 16384 set.
         if(finished && (GameCanvas.pressedKeys & 16384) != 0) {
            state = 2;
         }
         break;
      case 2:
         if(view.getFrame() == view.getFrameCount() - 1) {
            GameScreen.enterMap();
         }
      }

      // prevState starts equal to state 0, so nothing fires on the first update; the constructor
      // has already chosen animation 0.
      if(this.prevState != state) {
         switch(state) {
         case 0:
            view.setAnimation(0);
            view.setLoopCount(-1);
            break;
         case 1:
            view.setAnimation(1);
            break;
         case 2:
            view.setAnimation(2);
            view.setLoopCount(-1);
         }

         prevState = state;
      }

      this.view.update();
      if(this.state == 1) {
         if((GameCanvas.pressedKeys & 16384) != 0 || (GameCanvas.pressedKeys & 32) != 0) {
            if(lineDone) {
               finished = true;
            }

            // When fewer than three lines remain past lineEnd, the window snaps to end at the last
            // line and lineDone is set; the next press sets finished. For 7 lines the window goes
            // 0..3, then 3..6 by the step below, then 6..7 with lineDone, then finished.
            if(messages.size() - lineEnd >= 0 && messages.size() - lineEnd < linesPerPage) {
               if(messages.size() - lineEnd == 0 && !lineDone) {
                  lineDone = true;
                  lineStart = messages.size() - linesPerPage;
                  lineEnd = messages.size();
               }

               if(messages.size() - lineEnd == 1 && !lineDone) {
                  lineDone = true;
                  lineStart = messages.size() - 1;
                  lineEnd = messages.size();
               }

               if(messages.size() - lineEnd == 2 && !lineDone) {
                  lineDone = true;
                  lineStart = messages.size() - 2;
                  lineEnd = messages.size();
               }
            }

            // The window advances a whole page of three while at least three lines remain after
            // it.
            if(messages.size() - lineEnd >= linesPerPage) {
               lineStart += linesPerPage;
               lineEnd += linesPerPage;
            }
         }
      }

   }

   // Splits the text into lines no wider than 198 pixels.
   private Vector wrapText(String text) {
      Vector lines = new Vector();
      int start = 0;
      int width = 0;
      int length = 0;

      for(int i = 0; i < text.length(); ++i) {
         ++length;
         width += this.font.charWidth(text.charAt(i));
         // The character that crosses the limit starts the next line, so its width seeds the new
         // running width.
         if(width >= 198) {
            lines.addElement(text.substring(start, i));
            start = i;
            width = this.font.charWidth(text.charAt(i));
         }
      }

      // length equals text.length() here, so this adds the tail; empty text yields one empty line.
      lines.addElement(text.substring(start, length));
      return lines;
   }

   public final void paint(Graphics g) {
      this.view.draw(g);
      if(this.state == 1) {
         g.setFont(this.font);
         messages.size();
         this.font.getHeight();
         // The clip keeps the lines inside the text box while they are drawn.
         g.setClip(15, 250, 210, 75);

         // each line is drawn in black around the white text to outline it
         for(int line = this.lineStart; line < this.lineEnd; ++line) {
            g.setColor(0);
            // line % linesPerPage gives the row within the page, so y is 250 plus that row times
            // the font height.
            g.drawString(messages.elementAt(line).toString(), 16, this.font.getHeight() * (line % this.linesPerPage) + 250, Graphics.TOP | Graphics.LEFT);
            g.drawString(messages.elementAt(line).toString(), 14, this.font.getHeight() * (line % this.linesPerPage) + 250, Graphics.TOP | Graphics.LEFT);
            g.drawString(messages.elementAt(line).toString(), 15, this.font.getHeight() * (line % this.linesPerPage) + 250 + 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(messages.elementAt(line).toString(), 15, this.font.getHeight() * (line % this.linesPerPage) + 250 - 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(messages.elementAt(line).toString(), 15, this.font.getHeight() * (line % this.linesPerPage) + 250, Graphics.TOP | Graphics.LEFT);
         }

         g.setClip(0, 0, 240, 320);
      }

      g.setClip(0, 0, 240, 320);
   }

   public static boolean isFinished() {
      return finished;
   }

   /**
    * Clears the shared state between dialogs. It expects messages to be set, which the constructor
    * does.
    */
   public static void reset() {
      finished = false;
      messages.removeAllElements();
      messages = null;
      messages = null;
      System.gc();
   }
}
