package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet{																											
	private GameMidlet game;	
	private MainMIDlet app;
	private GameCanvas canvas;
	public MainMIDlet(){
		app=this;
		game=new GameMidlet(app);
		canvas=new GameCanvas(app,game);
		// The first screen is set here because startApp is empty; resuming after a pause keeps
		// whichever screen is current.
		Display.getDisplay(this).setCurrent(canvas);	
	}
	protected void destroyApp(boolean unconditional) {
	}
	protected void pauseApp() {
	}
	protected void startApp() {
	}
	public void quit(){
		try{
			notifyDestroyed();
			destroyApp(true);		
			app=null;							
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println("quit error");
		}		
	}

}
