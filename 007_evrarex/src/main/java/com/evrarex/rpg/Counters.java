package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/** The quest and cutscene script: story progress, quest step and script flags. */
public final class Counters {
    static int progress, questStep, elapsed, total;
    static int[] flags = new int[25];
    static SpriteAnim[] effects = new SpriteAnim[4];

    static void load(short[] data) {
    }

    static void setStep(int step) {
        questStep = step;
    }

    static void update() {
    }

    static void updateCutscene() {
    }

    static void draw(Graphics g) {
    }

    static void drawTop(Graphics g) {
    }
}
