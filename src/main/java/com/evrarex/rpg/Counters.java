package com.evrarex.rpg;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The quest and cutscene script. A scene's script record is {17, quest step, command, argument,
 * ...}; it runs as a cutscene (scene mode 10) once the quest step equals its step. Commands: 1
 * dialog d (mode 11), 2 narration d (mode 14), 3 set quest step, 4 set progress, 5 end the
 * script in scene mode m, 6 fade state, 7 give task t, 8 finish task t, 9 party of team code c
 * (GameCanvas.setTeamCount). progress 3 opens the game menu and the * and # screens.
 */
public final class Counters {
    static int progress, questStep, elapsed, total;
    /** Script flags; the first entries mark claimed rewards. */
    static int[] flags = new int[25];
    static SpriteAnim[] effects = new SpriteAnim[4];
    private static final Vector scripts = new Vector();
    private static short[] running;
    private static int pc;

    static void clear() {
        scripts.removeAllElements();
        running = null;
    }

    static void load(short[] data) {
        scripts.addElement(data);
    }

    static void setStep(int step) {
        questStep = step;
    }

    /** In the walking modes: starts the script whose step has come, once the scene has opened. */
    static void update() {
        total++;
        GameCanvas.canMenu = GameCanvas.canExit = progress >= 3;
        boolean opening = !Transition.activatePending && Transition.transitionTimer != -1;
        if (running != null || opening || GameCanvas.sceneMode != 0 || GameCanvas.dialogActive) {
            return;
        }
        for (int i = 0; i < scripts.size(); i++) {
            short[] script = (short[]) scripts.elementAt(i);
            if (script[1] == questStep) {
                running = script;
                pc = 2;
                elapsed = 0;
                Sound.stopMoving();
                GameCanvas.setSceneMode(10);
                return;
            }
        }
    }

    /** Runs commands until one hands the screen to a dialog or the script ends; a dialog that handed it back is over. */
    static void updateCutscene() {
        elapsed++;
        GameCanvas.dialogActive = false;
        while (running != null && GameCanvas.sceneMode == 10) {
            if (pc >= running.length) {
                running = null;
                GameCanvas.setSceneMode(0);
                return;
            }
            int command = running[pc], arg = running[pc + 1];
            pc += 2;
            switch (command) {
                case 1:
                    GameCanvas.setMapInfo(arg, 11);
                    return;
                case 2:
                    GameCanvas.setMapInfo(arg, 14);
                    return;
                case 3:
                    questStep = arg;
                    break;
                case 4:
                    progress = arg;
                    break;
                case 5:
                    running = null;
                    GameCanvas.setSceneMode(arg);
                    return;
                case 6:
                    GameCanvas.setFadeState(arg);
                    break;
                case 7:
                    Slots.flags[arg] = 1;
                    Slots.select(arg);
                    break;
                case 8:
                    Slots.flags[arg] = 2;
                    break;
                case 9: {
                    Sound leader = GameCanvas.playerActors[0];
                    GameCanvas.setTeamCount(arg);
                    GameCanvas.playerActors[0].place(leader.x, leader.y, leader.dir);
                    break;
                }
                default:
                    break;
            }
        }
    }

    static void draw(Graphics g) {
        for (int i = 0; i < effects.length; i++) {
            if (effects[i] != null && effects[i].isActive()) {
                effects[i].render(g);
            }
        }
    }

    /** The task being followed, top left. */
    static void drawTop(Graphics g) {
        int task = Slots.current();
        if (progress >= 3 && Slots.flags[task] == 1) {
            GameState.drawBorderedString(g, Strings.get(45, task), 5, 3, 20, 0xFFFF00, 0);
        }
    }
}
