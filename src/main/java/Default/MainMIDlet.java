/*
 * Runs the MIDlet life cycle around one GameCanvas and switches the game into and out of the high
 * score view. The constructor publishes the static instance, builds the canvas and reads the
 * server URL from the application properties, and startApp shows the canvas and starts its thread.
 * changeCanvas_TOP(true, type) stores the current GameCanvas.screen and the up or down mode in UD.
 * A later changeCanvas_TOP(false, type) frees the view's resources and returns to that stored
 * screen, so the two calls must come in that order.
 */
package Default;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class MainMIDlet extends MIDlet implements CommandListener {
    
    //instance object
    private boolean needsStart = true;
    public GameCanvas gamecanvas;
    public static MainMIDlet instance;
    
    public static boolean running = true;
    public static boolean isCanUpLoad = true;           // 判断是否能 HS Up 
    
    /**
     * Screen number captured on entry to the high score view; it starts at 0 and changeCanvas_TOP
     * overwrites it only for type 0 or 1.
     */
    private byte savedState = 0;
    public boolean isTop_run = false;
    
    // 上传下载操作
    public static final int act_DownLoad = 0;
    public static final int act_UpLoad = 1;
    
    //高分榜模式   1--download  0--upload
    public static byte UD = 1;
    
    //地址链接
    public static String serverUrl = null;
    
    public MainMIDlet() {
        // The instance must be set before the canvas is built. TextTable's aboutText initializer
        // reads MainMIDlet.instance, so loading that class any earlier would hit a null reference.
        instance = MainMIDlet.this;
        gamecanvas = new GameCanvas(instance);

        // A missing property leaves serverUrl null, and the next check turns it into the string
        // "0", the same fallback that getURL and get_JAD_Property use.
        if(getAppProperty("URL_ECAP_GMG")!=null){
            serverUrl = getAppProperty("URL_ECAP_GMG");
        }
        if(serverUrl == null)
            serverUrl = "0";
    }
    
    public void changeCanvas_TOP(boolean ph_run,int type)
    {
        isTop_run = ph_run;
	if(isTop_run)
        {
            // Game data is unloaded, and the high score resources are loaded only while topRes is
            // null, so entering again without leaving does not load them twice.
            gamecanvas.resetScreen();
            GameCanvas.unloadGameData();
            
            if(GameCanvas.topRes == null){
                GameCanvas.loadTopRes();
            }
            
            // A type other than act_DownLoad or act_UpLoad leaves UD and savedState as they were.
            switch(type)
            {
                case act_DownLoad:
                   System.out.println("HS Down");
                   UD = 1;
                   savedState = GameCanvas.screen;
                   break;
                case act_UpLoad:
                   System.out.println("HS Up");
                   UD = 0;
                   savedState = GameCanvas.screen;
                   break;
            }//end switch
        }//end if
	else{
            GameCanvas.releaseTopRes();
            System.gc();
            
            //让游戏返回到之前的状态中去
            isCanUpLoad = false;
            GameCanvas.screen = savedState;
            // Only the main menu is set up again through resumeGame. Every other saved state just
            // resets the screen, including the initial 0 when no entry was recorded.
            switch(savedState)
            {
                case GameCanvas.SCREEN_MAIN_MENU:
                      gamecanvas.resumeGame();
                      break;
                default:
                      gamecanvas.resetScreen();
                      break;
            }//end switch
        }//end else
    }
  
    public void pauseApp(){
    }
    
    public void startApp(){
        // needsStart lets this body run once, so a later startApp, as after pauseApp, does not
        // call setCurrent or startThread again.
        if (needsStart){
            //set the canvas
            Display.getDisplay(MainMIDlet.this).setCurrent(gamecanvas);
            gamecanvas.startThread();
            
            needsStart = false;
        }

    }
    
    public void exit(){
        System.gc();
        Display.getDisplay(MainMIDlet.this).setCurrent(null);
        destroyApp(true);
    }
    
    public void destroyApp(boolean unconditional){
        notifyDestroyed();
    }
    
    public void commandAction(Command c, Displayable d){
    }
    
    public String get_JAD_Property(String str){
        String getStr = null;
        try{
            getStr = getAppProperty(str);
            // Returns "0" instead of null when the attribute is missing or reading it throws, so
            // callers can use the result without a null check.
            if(getStr == null){
                getStr = "0";
            }
        }
        catch(Exception e){
            getStr = "0";
            e.printStackTrace();
        }
        return getStr;
    }
    
    public void getURL(){
        try{
            serverUrl = getAppProperty("URL_ECAP_GMG");
            if(serverUrl == null)
               serverUrl = "0";
        }
        catch(Exception e){
            serverUrl = "0";
            e.printStackTrace();
        }
        System.out.println("URL = " + serverUrl);
    }
    
}
