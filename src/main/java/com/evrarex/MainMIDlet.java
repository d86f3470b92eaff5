/*
 * Entry point for the platform: builds the game screen at construction, shows it whenever startApp
 * runs, and lets the game end itself through quit, which tells the platform the MIDlet is
 * destroyed.
 */
package com.evrarex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {

    private GameScreen screen;
    private MainMIDlet midlet=this;

    public MainMIDlet() {
        screen = new GameScreen(midlet);
    }

    protected void destroyApp(boolean arg0){}

    protected void pauseApp() {}

    protected void startApp() {
        Display.getDisplay(this).setCurrent(screen);
    }

    public final void quit(){
        try{
            notifyDestroyed();
            destroyApp(true);
            midlet=null;
        }catch(Exception ex){
            ex.printStackTrace();
            System.out.println("quit error");
        }
    }

}
