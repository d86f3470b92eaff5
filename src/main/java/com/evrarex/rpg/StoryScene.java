package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * The opening story after a new game: the pages of text table 42, each shown for PAGE_FRAMES
 * frames and turned by transition 300. After the last page, or on the right soft key, the game
 * starts in the world.
 */
public final class StoryScene {
    private static final int PAGE_FRAMES = 80;
    static int sceneState;
    private static int tick;

    static void reset() {
        sceneState = 0;
        tick = 0;
    }

    static void resetFade() {
        tick = 0;
    }

    static void updateScene() {
        Transition.offset += 2;
        if (sceneState >= Strings.getLines(42).length) {
            Transition.start(0);
            MenuScreen.startGame();
        } else if (++tick == PAGE_FRAMES && Transition.transitionType == 0) {
            Transition.offset = 0;
            Transition.transitionType = 300;
        }
    }

    static void draw(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
        String[] pages = Strings.getLines(42);
        if (sceneState < pages.length) {
            GameCanvas.drawWrappedText(g, pages[sceneState], 160, 60, 16, 17);
        }
        GameState.drawText(g, Strings.get(35, 26), 315, 238, 0xFFFFFF, 40);
        Transition.drawEffect(g);
    }
}
