/*
 * Contract for every screen: update handles input, paint draws a frame.
 */
package app.screen;

import javax.microedition.lcdui.Graphics;

public interface Screen {
    void update();

    void paint(Graphics graphics);
}
