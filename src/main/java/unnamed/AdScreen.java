/*
 * Shows a full-screen ad canvas and animates a loading message until the ad data arrives.
 * showSkippable or showExitOnly chooses the mode, starts a thread running CounterTask with this
 * screen, and makes the canvas current. AdsManager reports back through onDataReceived or
 * onDataFailed. A usable result stores the image and URL and adds the commands; a failure or short
 * data hands control straight to the GameListener. The static helpers give other code in the
 * package access to the loader, the loading flag and the tick counter.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public final class AdScreen extends Canvas implements DataListener,CommandListener {
 private MIDlet midlet;
    private String appName;
    private Font font;
    private Display display;
    /**
     * Both data callbacks clear this flag; showExitOnly sets it again before it starts a new
     * fetch.
     */
    private boolean loading = true;
    private int ticks = 0; 
    /**
     * Built in the constructor with this screen as its listener, so its results come back through
     * onDataReceived and onDataFailed.
     */
    private AdsManager loader=null;
    private int width, height;
    private Image adImage = null;
    // Set from the start: MicroEmulator's removeCommand throws on null, which MIDP makes a no-op.
    private Command skipCommand = new Command("Skip", Command.BACK, 2);
    private Command clickCommand = new Command("Click", Command.OK, 1);
    private Command exitCommand = new Command("Exit", Command.EXIT, 2);
    /**
     * Decides where leaving goes: startMainApp when true, exitMainApp when false.
     */
    private boolean skippable = true;
    private String adUrl = "";
    private GameListener homeScreen;
    private int frame = 1;
    
    public AdScreen(MIDlet midlet, int placementID, String country, GameListener homeScreen) {
        this.midlet = midlet;
        this.homeScreen = homeScreen;
        appName = midlet.getAppProperty("MIDlet-Name");
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
 width = getWidth();
 height = getHeight();
 display = Display.getDisplay(midlet);
 loader=new AdsManager(midlet, placementID, getWidth(),getHeight(),country,this);
 setTicker(new Ticker("We develop application and game for Symbian Android Blackberry Iphone and J2ME."));
        setTitle(appName);
    }
   
   
    public final void showSkippable() {
        skippable = true;
        clickCommand = new Command("Click", Command.OK, 1);
        skipCommand = new Command("Skip", Command.BACK, 2);
        startFetch();
        display.setCurrent(this);
    }
    public final void showExitOnly() {
        skippable = false;
        // Drops the commands left from an earlier showing, since the new instances below replace
        // them.
        removeCommand(clickCommand);
        removeCommand(skipCommand);
        clickCommand = new Command("Click", Command.OK, 1);
        exitCommand = new Command("Exit", Command.EXIT, 2);
        ticks = 0;
        loading = true;
  adImage = null;
        startFetch();
        display.setCurrent(this);
    }
    private void startFetch() {
        new Thread(new CounterTask(this)).start();
    }
 
 
    protected final void paint(Graphics g)
    {
        g.setFont(font);
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(0xFFFFFF);
 if (adImage != null) {
  
  g.drawImage(adImage, width/2, height/2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
        
       g.drawString("Getting Add", (width/2), ((height/2)),Graphics.HCENTER|Graphics.TOP);
       // The dots start right of center by half the width of the message plus two spaces, and each
       // dot is placed one dot width further right.
       int dotx=width/2+font.stringWidth("Getting Add  ")/2;
       for(int i=1;i<=frame;i++){
    	   g.drawString(".", (dotx),height/2,Graphics.HCENTER|Graphics.TOP); 
    	   dotx=dotx+font.stringWidth(".");
       }
       // Cycles 1, 2, 3, 4, 1, so after four dots the next paint shows one again.
       frame=frame+1;
       if(frame==5){
    	   frame=1;
       }
    	
        }
    }
   
    public final void onDataReceived(Vector vector) {
 System.out.println("vector size "+vector);
        loading = false;
        // Needs more than two elements, with element 0 an Image and element 1 a String, or the
        // casts throw.
        if (vector != null &&vector.size() > 2) {
          
            adImage = (Image) vector.elementAt(0);
            adUrl = (String) vector.elementAt(1);
            System.out.println("URL"+adUrl);
            repaint();
            // All three are removed so that only the pair for the current mode remains.
            removeCommand(clickCommand);
            removeCommand(skipCommand);
            removeCommand(exitCommand);
            if (skippable) {
                addCommand(skipCommand);
                addCommand(clickCommand);
            } else {
                addCommand(clickCommand);
                addCommand(exitCommand);
            }
            setCommandListener(this);
        } else {
        	if (skippable) {
               homeScreen.startMainApp();
            } else {
            	homeScreen.exitMainApp();
            }
        }
    }
 
    public final void onDataFailed() {
        loading = false;
        if (skippable) {
        	homeScreen.startMainApp();
            
        } else {
        	homeScreen.exitMainApp();
            
        }
    }
 
    /**
     * Matches by identity against the current command fields, so a command object from an earlier
     * showing no longer matches.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
        	homeScreen.exitMainApp();
            return;
        } else if (c == clickCommand) {
        	try {
        		
        		// Asks the platform to open the ad URL; a ConnectionNotFoundException is only
        		// printed, and the ad stays on screen.
        		this.midlet.platformRequest(adUrl);
        		} catch (ConnectionNotFoundException e) {
        		e.printStackTrace();
        		}
          
        } else if (c == skipCommand) {
            homeScreen.startMainApp();
           
        }
    }

    static void refreshLoader(AdScreen adScreen) {
    	adScreen.loader.refresh(true);
	}
	static boolean isLoading(AdScreen adScreen) {
		return adScreen.loading;
	}
	/**
	 * Returns the value before the increment: with ticks at 0 it returns 0 and leaves ticks at 1.
	 */
	static int incrementTicks(AdScreen adscreen) {
		return adscreen.ticks++;
	}
	static int getTicks(AdScreen adscreen) {
		return adscreen.ticks;
	}
}
