/*
 * A MIDlet for a side-scrolling jump game on Nokia phones. The constructor builds a full-screen
 * canvas and starts its thread, and the run loop calls tick at a delay set per state. tick draws
 * the frame for the current state (splash, menu, ready, play, game over) into an off-screen
 * buffer, and paint copies that buffer to the screen. Key events move between states, drive a Menu
 * whose rows setScreen picks from menuItems, and dispatch to runMenuAction. ScoreScreen shows text
 * pages and a five-entry high score table kept in a RecordStore, and the sound and vibrate flags
 * gate tone playback and vibration.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Holds the display and the canvas, plus the screen size, which the canvas constructor writes into
 * width and height and ScoreScreen reads when it paints.
 */
public class JumpingGirlN30i extends MIDlet {
    
  /**
   * Points back at this MIDlet; the canvas's exit() reaches destroyApp and notifyDestroyed through
   * it.
   */
  JumpingGirlN30i midlet;
  Display display;
  GameCanvas canvas;
  /**
   * Set from the canvas's getWidth and getHeight before the buffer is created, so every drawing
   * path can size itself from them.
   */
  private  int width;
  private  int height;
 

  
  /**
   * The game loop thread starts here, before startApp makes the canvas current, so ticks begin
   * drawing into the buffer at once.
   */
  public JumpingGirlN30i(){
    midlet = this;
    display = Display.getDisplay(this);
    canvas  = new GameCanvas(this);
    new Thread(canvas).start();
  }
 
 /********************  MIDLET  **************************/


  public void pauseApp() {
  }

  /**
   * Nothing to release; exit() calls this with false and then notifyDestroyed.
   */
  public void destroyApp(boolean unconditional) {
  }

  /**
   * Runs on the first start and again on each resume, putting the same canvas back on screen.
   */
  public void startApp() {
    display.setCurrent(canvas);
  }
  
  
  
  
  
   /********************  SCORE SCREEN  **************************/
  
class ScoreScreen{
  
   String title;
  String[] items;
  /**
   * Index of the first of the four rows that paint draws; show resets it and moveUp and moveDown
   * clamp it.
   */
  int offset=0;
  /**
   * One row per rank: [i][0] holds the rank number as text and [i][1] holds the score as text, or
   * emptyScore for a free slot.
   */
  String [][] scores;
  String emptyScore = " - - - ";
  /**
   * Stands for a free slot in addScore's integer list; every accepted score is positive, so it
   * always sorts above this value.
   */
  int noScore = -1;
  /**
   * Name of the RecordStore; records 1 to scoreCount hold the score strings in rank order.
   */
  String storeName = "JumpingGirlM50";
  RecordStore store= null;
  /**
   * Sizes the scores table, the rows built in show and the number of records that loadScores and
   * saveScores touch.
   */
  byte scoreCount = 5;

  boolean visible;
  
  /**
   * Fills ranks 1 to 5 with blank scores, so show and paint have rows even before anything is read
   * from the store.
   */
  public ScoreScreen() {
        scores = new String[scoreCount][2];
        for(int i = 0; i < scores.length; i++) {
            scores[i][0] = Integer.toString(i + 1);
            scores[i][1] = emptyScore;
        }
    }
   
  
  
  
  
  /*** This function for SETTING "visble" ***/

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible(){
    return visible;
  }

  /*** Sets title and items; for "High scores" the items are built from the stored scores ***/

  private void show(String title, String[] items) {
    this.title = title;
    // Each page opens scrolled to the top.
    offset = 0;
    // The "High scores" page ignores the items argument (the caller passes null) and builds its
    // rows from the store. For example, 42 at rank 1 gives "1. 42 Point", while a free slot gives
    // "1. " followed by emptyScore.
    if (title.equals("High scores")) {
      loadScores();
      String[] rows = new String[scoreCount];
      for (int i = 0; i < scores.length; i++)
        if (scores[i][1].equals(emptyScore))
          rows[i] = scores[i][0] + ". " + scores[i][1];
        else
          rows[i] = scores[i][0] + ". " + scores[i][1] + " Point";
      // Returns here so the null argument never replaces the rows just built.
      this.items = rows;
      return;
    }
    this.items = items;
  }

/*** This function for PAINT command ***/

    public void paint(Graphics g) {

     // backgrounds
        g.setColor(0xffffff);
        // Clears the whole screen, because this page is drawn straight over the previous frame in
        // the buffer.
        g.fillRect(0, 0, width, height);

     // title
        g.setColor(136, 160, 224);
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // use Font only once.
        g.setFont(f);

        // A 2-pixel band across the screen; the white strip at 132 cuts a gap in it under the
        // title text.
        g.fillRect(0, 3, width, 2);
        // Trimming first strips the padding added on the previous paint, so the title does not
        // grow by two spaces each frame.
        title = " " + title.trim() + " ";

        // The title's pixel width is the sum of each character's width, and this sum centres both
        // the text and the gap in the band.
        int titleWidth = 0;
        for (int i = 0; i < title.length(); i++)
            titleWidth += f.stringWidth(title.substring(i, i + 1));

        int titleX = width / 2 - titleWidth / 2;

        g.setColor(0xffffff);
        g.fillRect(titleX, 3, titleWidth, 2);

        g.setColor(0);
        g.drawString(title, titleX, 0, Graphics.TOP | Graphics.LEFT);

     // draw content
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // Rows are 12 pixels apart from y = 14, and only rows offset to offset+3 are drawn.
        int fontLineGap = 12;

        for (int i = offset; i < offset + 4; i++)
            if (i < items.length)
                g.drawString(items[i], 0, 14 + (i - offset) * fontLineGap, Graphics.TOP | Graphics.LEFT);

    // scroll bar
        int scrollBarY = 12;
        int scrollBarX = width - 2;
        int scrollBarWidth = 2;

        int menuHeight = height - scrollBarY - 10;

        // The thumb moves in proportion to offset over the item count. With a 64-pixel screen,
        // menuHeight is 64-12-10 = 42; with 16 instruction lines at offset 4, thumbY = 13 + 168/16
        // = 23 and thumbHeight = 64/16 = 4.
        int thumbY = 13 + offset * menuHeight / items.length;
        int thumbHeight = height / items.length;

        g.setColor(136, 160, 224);
        // The track has a fixed 44-pixel length starting at y = 12.
        g.fillRect(scrollBarX, scrollBarY, scrollBarWidth, 44);

        g.setColor(0, 0, 255);
        g.fillRect(scrollBarX, thumbY, scrollBarWidth, thumbHeight);

        // One-pixel white lines above and below the thumb set it apart from the track.
        g.setColor(0xffffff);
        g.fillRect(scrollBarX, thumbY - 1, scrollBarWidth, 1);
        g.fillRect(scrollBarX, thumbY + (thumbHeight), scrollBarWidth, 1);

        //Drawing Rec for Back
        int backWidth = 40;
        // A white box at the bottom right, behind the "Back" label drawn next.
        g.fillRect(width - backWidth * 3 / 4, height - 12, backWidth, 12);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Back", 35 * 2, 55, Graphics.TOP | Graphics.LEFT);

         }
    
    
  /****** This function for MOVING UP ******/
    
    public void moveUp() {
        
        // Clamped at 0, so pressing up on the first row has no effect.
        offset--;
        if(offset < 0)
            offset = 0;
     
    }
    
    
    /****** This function for MOVING Down ******/

    public void moveDown() {
        
        // Clamped at the last index, so scrolling can go down until only the final item is left on
        // screen; with 16 lines the largest offset is 15.
        offset++;
        if(offset >= items.length - 1)
            offset = items.length - 1;
 
    }
   
    /****** This function for LOADING SCORES FROM DATABASE   ******/
    public void loadScores(){
        
        // Opens the store, creating it if it is absent, and reads records 1 to 5 into
        // scores[i][1].
        try { 
       
             store= RecordStore.openRecordStore(storeName, true);

             for( int i = 0; i < scores.length; i++){
                scores[i][0] = Integer.toString(i + 1);
                // On a new store getRecord throws for the first missing id, and the empty catch
                // ends the loop. Entries read before that keep the new text, and the rest keep
                // what they held before.
                scores[i][1] = new String(store.getRecord(i + 1));
          }
          
        } catch (Exception ex) {
        } finally {
            // The store is closed even when a read failed, and any error from closing is absorbed.
            try { store.closeRecordStore(); } catch (Exception ex) { }
        }
    
    }

    /*** This function for ADDING A SCORE AND SAVING THE LIST TO DATABASE***/
    
   public void addScore(int score) {
   // Merges one finished game's score into the stored top five and writes the table back.
   int[] points = new int[scoreCount];
    // A zero or negative score is dropped, so the table never holds such values.
    if(score <= 0)
       return;
   
   int current = score;
   // Reloads first, so the merge works on what is in the store and not on whatever the screen last
   // showed.
   loadScores();
   for(int i = 0; i < scores.length; i++){
      // Turns the text table into numbers, with blank slots as noScore, so the insertion loop
      // below can compare them.
      if (scores[i][1].equals(emptyScore))
          points[i] = noScore;
       else
          points[i] = Integer.parseInt(scores[i][1]);
          
   } 
      
       // Inserts current into the descending list by carrying the smaller value down, so the
       // lowest entry drops off. Example: points = {50, 30, -1, -1, -1} and score 40 give {50, 40,
       // 30, -1, -1}.
       for(int i = 0; i < points.length; i++){
          int cur = points[i];
          
          points[i] = Math.max(current, cur);
          current = Math.min(current, cur);
          
       }
    
     // Converts back to text, turning noScore into the blank marker that show and the next load
     // expect.
     for(int i = 0; i < points.length; i++)
        scores[i][1] = (points[i] == noScore ? emptyScore : "" + points[i]);
      saveScores(); 
  }
    
   public void saveScores(){

           try { 
        store= RecordStore.openRecordStore(storeName, true);

        // Ids below nextId already exist and are overwritten, and the rest are added. On a new
        // store nextId is 1, so five addRecord calls create ids 1 to 5 in rank order, which
        // matches the getRecord(i + 1) reads in loadScores.
        int nextId = store.getNextRecordID();
        for(int i = 1; i <= scoreCount; i++){
           
            if (i >= nextId) {
             

                store.addRecord(scores[i - 1][1].getBytes(), 0, scores[i - 1][1].getBytes().length);
            } else {
                
                store.setRecord(i, scores[i - 1][1].getBytes(), 0,scores[i - 1][1].getBytes().length);
            }
        }

       } catch (Exception ex) {
       } finally {
           try { store.closeRecordStore(); } catch (Exception ex) { }
       }
       
    }
}

/********************  MENU  **************************/

static class Menu {

  String title;
  /**
   * The same label array as the canvas, indexed by the values in menuIds.
   */
  String[] labels;

  boolean visible;

  public Menu(String[] labels) {
    this.labels = labels;
  }

  /*** Sets the title; the callers show and hide the menu with setVisible ***/

  public void show(String title) {
    // Only stores the title; the callers show and hide the menu with setVisible.
    this.title = title;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible(){
    return visible;
  }

/*** Draws labels[menuIds[i]] for i below itemCount in ScoreScreen's look, with the cursor's row marked ***/

    public void paint(Graphics g, byte cursor, byte itemCount, byte[] menuIds) {
        // The menu covers the whole buffer that it is given.
        int width = g.getClipWidth();
        int height = g.getClipHeight();
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);

        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(f);
        // Padding with spaces leaves a margin on each side of the gap cut in the band under the
        // title.
        String text = " " + title + " ";
        g.setColor(136, 160, 224);
        g.fillRect(0, 3, width, 2);
        g.setColor(0xffffff);
        g.fillRect((width - f.stringWidth(text)) / 2, 3, f.stringWidth(text), 2);
        g.setColor(0);
        g.drawString(text, (width - f.stringWidth(text)) / 2, 0, Graphics.TOP | Graphics.LEFT);

        // Four rows fit, 12 px apart from y = 14; the list scrolls so that the cursor's row shows.
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // For cursor 0 to 3 the list stays at the top; for cursor 5, offset is 2, so rows 2 to 5
        // show with the cursor on the last row.
        int offset = cursor < 4 ? 0 : cursor - 3;
        for (int i = offset; i < offset + 4 && i < itemCount; i++) {
            if (i == cursor) {
                g.setColor(136, 160, 224);
                g.fillRect(0, 14 + (i - offset) * 12, width - 3, 12);
            }
            g.setColor(0);
            // menuIds maps a row to a label index, so the same row can read "Sound on" or "Sound
            // off" depending on what setScreen or runMenuAction stored there.
            g.drawString(labels[menuIds[i]], 1, 14 + (i - offset) * 12, Graphics.TOP | Graphics.LEFT);
        }

        // scroll bar: the thumb covers the four rows shown out of itemCount
        g.setColor(136, 160, 224);
        g.fillRect(width - 2, 12, 2, 44);
        g.setColor(0, 0, 255);
        // The thumb is placed at offset*44/itemCount and sized 4*44/itemCount, capped at the track
        // length. For 7 items at offset 2 it starts at 12 + 88/7 = 24 and is 176/7 = 25 pixels
        // tall.
        g.fillRect(width - 2, 12 + offset * 44 / itemCount, 2, Math.min(44, 4 * 44 / itemCount));
    }
}

/********************  GAME CANVAS  **************************/

 static class GameCanvas extends FullCanvas implements Runnable {
     


   /**
    * Tick delays in milliseconds: slowDelay is used for the menu, overDelay for the game over
    * animation, and frameDelay is the current one that run reads after each tick.
    */
   private long slowDelay;
    private long gameDelay;
    
    private long overDelay;
    private long frameDelay;
    
    /**
     * The play tick delays for each game mode; a smaller delay gives more ticks per second and so
     * a faster scroll.
     */
    private int easyMode,normalMode , hardMode;
    
    private Menu menu;
    /**
     * Index of the highlighted row in menuIds; the arrow keys wrap it within itemCount.
     */
    private byte cursor;
    private byte itemCount;
    /**
     * One row per screen id, each ended by -1: 0 is empty, 1 is the main menu, 2 settings, 3 the
     * in-game menu and 4 the game modes. Each value is both a label index and a runMenuAction
     * number; row 1, for example, reads New game, Game mode, Instructions, High scores, Settings,
     * Credits, Exit.
     */
    private byte[][] menuItems;
    /**
     * The active screen's row as copied by setScreen, with the sound and vibrate slots changed to
     * match the flags; entries past itemCount stay -1.
     */
    private byte[] menuIds;
    private String[] labels;
    private ScoreScreen scoreScreen;
    private String[] credits;
    private String[] instructions;
    
    /**
     * Counted up by run to 15; drawSplash leaves the splash when it reaches 15.
     */
    private int splashTicks;
/// states
    private int selection;
    /**
     * Which menuItems row is active, read by the back and toggle logic to know which slots to
     * change.
     */
    private int screen;
  
    
    private static final int SPLASH = 0;
    private static final int MENU   = 1;
    private static final int START  = 2;
    private static final int PLAY   = 3;
    private static final int OVER   = 4;
    

    /**
     * One of SPLASH to OVER; tick dispatches on it and keyPressed uses it to decide what a key
     * means.
     */
    private int state;

/// sounds
    private boolean soundOn, vibrateOn, paused;

    Sound titleSound, gameSound, overSound;
    byte[] titleSoundData, gameSoundData, overSoundData;

/// images
    Image ldcImage;
    Image logoImage;
    Image pressImage;
    Image[] backgrounds;
    Image[] digits;
    Image[] girls;
    Image blockImage;
    Image boxImage;
    Image scoreBoxImage;
    /**
     * Every tick draws into this image, and paint only copies it, so a frame never appears half
     * drawn.
     */
    Image buffer;
    Graphics bufferGraphics;

/// random

    private Random random;

/// game
    private int score;

    /**
     * The girl stays at x = 20, above block column 2; girlY is the bottom of her sprite, and y
     * grows downward.
     */
    private int girlX;
    private int girlY;
    /**
     * Horizontal shift of the block row; it goes 0, then -4, and on reaching -8 resets to 0 while
     * the heights move one column left.
     */
    private int blockOffset;
    private int playDelay;
    /**
     * Index into girls: 0 and 1 are the running frames, 2 rising, 3 falling, 4 to 7 the tumble
     * after a fall, and 8 the final picture.
     */
    private int girlFrame;

    /**
     * When it is 0 or more the girl rises 2*v pixels per tick and v drops by one; keyPressed sets
     * 6 and keyReleased sets -5 to end the rise early.
     */
    private int jumpVelocity;

    private int frameTick;

    /**
     * True while she stands on column 2's step; a jump can start only in that state.
     */
    private boolean landed;
    /**
     * Eleven columns: 0 is a gap and 1 to 5 is a step height. Column i is drawn at x = blockOffset
     * + i*10 with its top at 60 - h*10, so height 2 has its top at 40.
     */
    private int blockHeights[];

 

    JumpingGirlN30i outer;
    public GameCanvas(JumpingGirlN30i outer) {
        this.outer = outer;
        
        slowDelay = 150 ;
        gameDelay = 120 ;
        overDelay =  50;
        
        // Starts slow for the splash; tick changes it per state afterwards.
        frameDelay = slowDelay;

        easyMode   = 110;
        normalMode =  80;
        hardMode   = 30;


        menuItems  = new byte[][] { {-1}, {4, 17, 5, 6, 7, 8, 9,-1}, {0, 2, 13, -1}, {10, 11, 12, 0, 2, 13, 9, -1}, {14, 15, 16, 13,-1} };
        menuIds    = new byte[] {-1, -1, -1, -1,-1,-1,-1, -1, -1, -1};
        labels     = new String[] { "Sound on", "Sound off", "Vibrate on", "Vibrate off", "New game", "Instructions", "High scores", "Settings","Credits","Exit", "Pause", "Resume", "Restart", "Back to menu", "Easy", "Normal", "Hard", "Game mode" };
        credits = new String[]{" Acme Games:", "  games.acme.example", " Studio Nine:", "  www.studio-nine.", "  example" };
        instructions = new String[]{"You are on the top ", "of the Great wall of", "China and you must ", "jump over the ", "gaps and jump onto ", "the steps on the", "wall." , "The press key 2 to ", "control your jump.", "The longer you ", "press the key ", "higher the jump. ", "Can you complete ", "walking wall by ", "controlling your " , "steps ?"};

        selection = 0;
        screen = 0;
       
        soundOn   = true;
        vibrateOn = true;

        random = new Random();
        girlX = 20;
        girlY = 49;
        playDelay = easyMode;
        blockHeights = new int[11];
        
        // The size must be known before the buffer below is created and before ScoreScreen paints.
        outer.width = getWidth();
        outer.height = getHeight();
        
        // If any image fails to load, the message is printed and that image and any later ones in
        // this block stay null.
        try {

            ldcImage = Image.createImage( "/ldc.png");
            logoImage = Image.createImage("/logo.png");
            pressImage = Image.createImage("/press.png");

            boxImage = Image.createImage("/box.png");
            scoreBoxImage = Image.createImage("/box2.png");

            digits =new Image[ 10];
            // num.png is a strip of 3-pixel-wide digits. Each 3x6 image draws the strip shifted
            // left by 3*i, so only digit i lands inside it; digit 4 is drawn at x = -12.
            Image image = Image.createImage( "/num.png");
            for (int i = 0; i < digits.length; i++){
                digits[i] = Image.createImage(3, 6);
                digits[i].getGraphics().drawImage(image,  -3 * i, 0, Graphics.TOP | Graphics.LEFT);
            }

            girls = new Image[ 9];
            for (int i = 0; i < girls.length; i++)
                girls[i] = Image.createImage("/girl_" + i + ".png");

            backgrounds = new Image[ 4];
            for (int i = 0; i < backgrounds.length; i++)
                 backgrounds[i] = Image.createImage("/back_" + i + ".png");

            blockImage = Image.createImage("/block.png");


        } catch (IOException e) {
            System.out.println("Image load error");
       
        }
        

        // The off-screen frame is the size of the full screen.
        buffer = Image.createImage(outer.width, outer.height );
        bufferGraphics = buffer.getGraphics();

        
        
        menu = new Menu(labels);
        // Selects the main menu row before the menu is first shown.
        setScreen(1);
        menu.show("JumpingGirl");
         // Created with outer.new because ScoreScreen is an inner class of the MIDlet and reads
         // its width and height.
         scoreScreen = outer.new ScoreScreen();
        
        // ringtones
        titleSoundData = new byte[] {(byte) 0x02,(byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x04, (byte) 0x00, (byte) 0xA9, (byte) 0x1C, (byte) 0xC5, (byte) 0x18, (byte) 0x61, (byte) 0x86, (byte) 0x1A, (byte) 0x61, (byte) 0xAA, (byte) 0x1A, (byte) 0x89, (byte) 0xC6, (byte) 0x1C, (byte) 0x62, (byte) 0xC9, (byte) 0xC0, (byte) 0x8C, (byte) 0x14, (byte) 0x72, (byte) 0x06, (byte) 0x20, (byte) 0x61, (byte) 0x86, (byte) 0x18, (byte) 0x69, (byte) 0x86, (byte) 0xA0, (byte) 0x71, (byte) 0x87, (byte) 0x18, (byte) 0xB2, (byte) 0x70, (byte) 0x2B, (byte) 0x02, (byte) 0xD0, (byte) 0x31, (byte) 0x05, (byte) 0x1A, (byte) 0x61, (byte) 0xA6, (byte) 0x1C, (byte) 0x61, (byte) 0xC8, (byte) 0x1C, (byte) 0x82, (byte) 0xC8, (byte) 0xB0, (byte) 0x8B, (byte) 0x0A, (byte) 0xC0, (byte) 0x9C, (byte) 0x08, (byte) 0xC1, (byte) 0x46, (byte) 0xA0, (byte) 0x69, (byte) 0x86, (byte) 0x98, (byte) 0x72, (byte) 0x07, (byte) 0x28, (byte) 0x72, (byte) 0x2B, (byte) 0x22, (byte) 0xC2, (byte) 0x2C, (byte) 0x2B, (byte) 0x03, (byte) 0x10, (byte) 0x31, (byte) 0x03, (byte) 0x50, (byte) 0x30, (byte) 0xC3, (byte) 0x0C, (byte) 0x26, (byte) 0xC2, (byte) 0xAC, (byte) 0x26, (byte) 0x82, (byte) 0x6C, (byte) 0x51, (byte) 0xA6, (byte) 0x10, (byte) 0x61, (byte) 0xA6, (byte) 0x2C, (byte) 0x9B, (byte) 0x0C, (byte) 0x30, (byte) 0xAA, (byte) 0x09, (byte) 0xA0, (byte) 0xAB, (byte) 0x14, (byte) 0x71, (byte) 0x8B, (byte) 0x2A, (byte) 0xC3, (byte) 0x0C, (byte) 0x2A, (byte) 0x83, (byte) 0x4C, (byte) 0x30, (byte) 0xC3, (byte) 0x0C, (byte) 0x2A, (byte) 0xC2, (byte) 0x6C, (byte) 0x22, (byte) 0xC2, (byte) 0x0C, (byte) 0x2A, (byte) 0xC2, (byte) 0x6C};
        gameSoundData = new byte[] {(byte) 0x02,(byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x04, (byte) 0x00, (byte) 0x39, (byte) 0x1C, (byte) 0xC5, (byte) 0x18, (byte) 0x49, (byte) 0x86, (byte) 0x18, (byte) 0x61, (byte) 0x86, (byte) 0x1A, (byte) 0x61, (byte) 0xC6, (byte) 0x2C, (byte) 0x8A, (byte) 0x14, (byte) 0x71, (byte) 0x0B, (byte) 0x22, (byte) 0x82, (byte) 0x68, (byte) 0x51, (byte) 0xA2, (byte) 0x10, (byte) 0x61, (byte) 0xA6, (byte) 0x1C, (byte) 0x62, (byte) 0xC8, (byte) 0xB0, (byte) 0x8A, (byte) 0x14, (byte) 0x71, (byte) 0x06, (byte) 0x90, (byte) 0x61};
        overSoundData = new byte[] {(byte) 0x02,(byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x04, (byte) 0x00, (byte) 0x27, (byte) 0x1E, (byte) 0xC5, (byte) 0x15, (byte) 0x61, (byte) 0x38, (byte) 0x11, (byte) 0x82, (byte) 0x4E, (byte) 0x31, (byte) 0x44, (byte) 0xD8, (byte) 0x45, (byte) 0x89, (byte) 0x39, (byte) 0x03, (byte) 0x50, (byte) 0x38, (byte) 0xC3, (byte) 0x4C, (byte) 0x34, (byte) 0x82, (byte) 0x08, (byte) 0x20, (byte) 0x40};
        // Each Sound wraps one of the byte tables in FORMAT_TONE; playSound picks one by number: 0
        // for the title, 1 for the game, 2 for game over.
        titleSound = new Sound(titleSoundData, Sound.FORMAT_TONE);
        gameSound = new Sound(gameSoundData, Sound.FORMAT_TONE);
        overSound = new Sound(overSoundData, Sound.FORMAT_TONE);
        
        
        // Starting in SPLASH keeps playSound silent until the menu is reached.
        state = SPLASH;
        
    }

  
    /**
     * Called by the run thread and also by runMenuAction from key events; synchronized keeps two
     * frames from drawing into the shared buffer at once.
     */
    public synchronized void tick(){
        switch(state) {
            
            case SPLASH: drawSplash();    break;
            // Each state picks its tick delay. PLAY keeps the game mode's delay (playDelay) set in
            // START, and OVER uses the shorter delay set when she falls.
            case MENU:   frameDelay=slowDelay; drawIntro(); break;
            case START:  frameDelay=playDelay; drawReady(); break;
            case PLAY:   runGame();       break;
	    case OVER: gameOver();           break;
	  
        }

        // Asks for paint, which shows the buffer just drawn.
        repaint();
    }

    private void drawSplash() {
     String poweredBy = "Powered by";
     String maker = "Acme Games";

        if (ldcImage != null)
            bufferGraphics.drawImage(ldcImage, (outer.width - ldcImage.getWidth()) / 2, 0, Graphics.LEFT | Graphics.TOP);

        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        bufferGraphics.setFont(f);

        bufferGraphics.setColor(136, 160, 224);
        bufferGraphics.drawString(poweredBy,  (outer.width - f.stringWidth(poweredBy)) >> 1 , 35, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawString(maker,  (outer.width - f.stringWidth(maker)) >> 1, 49, Graphics.LEFT | Graphics.TOP);

        // On tick 15 the menu and title tune start. Before that, the logo is drawn only on the
        // first tick; the buffer is never cleared here, so it stays on screen, and dropping the
        // reference lets the collection at 550 reclaim it.
        if( splashTicks  == 15) {
            state = MENU;
            playSound(0);
        } else
            ldcImage = null;

        Runtime.getRuntime().gc();
        
    }

    private void drawIntro() {
        // An open text page replaces the menu view entirely.
        if (scoreScreen.isVisible()) {
            scoreScreen.paint(bufferGraphics);
        } else {

            bufferGraphics.drawImage(logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                //Intro Screen with Menu items
            if (menu.isVisible())
                menu.paint(bufferGraphics, cursor, itemCount, menuIds);


            else {
                frameTick++;
                // Makes the press image blink. For frameTick 0 to 11 both tests pass only at 0 and
                // 1, so it shows for 2 ticks out of every 12.
                if (frameTick % 6 < 2 && (frameTick % 4) <= 1)
                    bufferGraphics.drawImage(pressImage,    (outer.width >> 1), outer.height - 10, Graphics.HCENTER | Graphics.VCENTER);
            }

        }
    }


    /**
     * Draws the START frame: the scene stands still under a "Ready" box until any game key starts
     * play.
     */
    public void drawReady() {
        drawBackground();

        bufferGraphics.drawImage( girls[ girlFrame], girlX, girlY, Graphics.HCENTER | Graphics.BOTTOM);

        for (int i = 0; i < 11; i++)
        	if (blockHeights[i] > 0)
        		bufferGraphics.drawImage( blockImage, blockOffset + i * 10, 60 - blockHeights[i] * 10, Graphics.LEFT | Graphics.TOP);

        bufferGraphics.drawImage( scoreBoxImage, 3, 3, Graphics.TOP | Graphics.LEFT);

        drawScore(5, 5, Integer.toString( score));

        bufferGraphics.setColor(0);
        bufferGraphics.drawImage( boxImage,  (outer.width - boxImage.getWidth()) / 2,  (outer.height - boxImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        String info = "Ready";

        Font f = bufferGraphics.getFont();
        bufferGraphics.drawString( info,  (outer.width - f.stringWidth(info)) >> 1, 28, Graphics.TOP | Graphics.LEFT);

        drawPause();
        
         if (menu.isVisible())
                menu.paint(bufferGraphics, cursor, itemCount, menuIds);
    }

    /**
     * Draws a number with the digit images, 4 pixels per character (a 3-pixel digit plus a 1-pixel
     * gap); score 57 puts 5 at x and 7 at x+4. The string must hold digits only.
     */
    private void drawScore(int x, int y, String score) {
        int length = score.length();

        for(int i = 0; i < length; i++) {
            int n = Integer.parseInt(score.substring(i, i + 1));

            bufferGraphics.drawImage(digits[n], x + i * 4, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void runGame() {
        drawBackground();

        if (!paused) {
            // Alternates the running frames; the airborne branches below replace this with 2 or 3.
            girlFrame = (girlFrame == 0 ? 1 : 0);

        // She is lost once her bottom is more than 8 pixels below column 2's top. Standing at 50
        // on height 1, a new height-2 column has its threshold at 48, so she fails at once; over a
        // gap the threshold is 68, reached after a few 4-pixel drops.
        if( girlY > 68 - blockHeights[2]*10) {// she fell down
           
            state=OVER;
            girlFrame=0;
            frameTick=0;
            frameDelay=overDelay;
            
        } 
        else {
            // A jump of 6 held to the end rises 12+10+8+6+4+2+0 = 42 pixels over seven ticks.
            if(jumpVelocity >= 0) {
                girlFrame = 2;
                girlY -= jumpVelocity * 2;
                jumpVelocity--;
            } else {
                girlY += 4; //gravity
                // She keeps falling over a gap or while still above the step top; otherwise she
                // snaps onto the top and can jump again.
                if( blockHeights[2]==0 || girlY <= 60 - blockHeights[2]*10) {
                    girlFrame = 3;
                    landed = false;
                } else {
                    girlY = 60 - blockHeights[2] * 10;
                    landed = true;
                  
                }
            }
        }
    }

     bufferGraphics.drawImage(girls[ girlFrame], girlX, girlY,  Graphics.HCENTER | Graphics.BOTTOM);


        for (int i = 0; i < 11; i++)
            if (blockHeights[i] > 0)
            bufferGraphics.drawImage(blockImage, blockOffset + i * 10, 60 - blockHeights[i] * 10, Graphics.LEFT | Graphics.TOP);

            bufferGraphics.drawImage(scoreBoxImage, 3, 3, Graphics.TOP | Graphics.LEFT);
            drawScore( 5, 5, Integer.toString(score));

        if (!paused) {
            // The scroll runs only while not paused, so the scene stays still behind the Pause
            // box.
            blockOffset -= 4;

            if (blockOffset ==  -8) {
                blockOffset = 0;
                // One point is scored for each column that scrolls past.
                score++;

                // shift left
                System.arraycopy(blockHeights, 1, blockHeights, 0, 10);
                // new block
                int rand = (random.nextInt() >>> 1) % 6;
                if (rand == 0)
                    blockHeights[10] = blockHeights[9] + 1;

                if (rand == 1)
                    blockHeights[10] = blockHeights[9] - 1;


                if (rand == 2)
                    blockHeights[10] = 0;
                else {
                    // Clamps every non-gap outcome to 1 to 5; after a gap, rand 1 gives -1 and
                    // rand 3 to 5 give 0, and both become 1.
                    if (blockHeights[10] < 1)
                        blockHeights[10] = 1;

                    if (blockHeights[10] > 5)
                        blockHeights[10] = 5;
                }
            }
        }

        drawPause();
        
        if (menu.isVisible())
                menu.paint(bufferGraphics, cursor, itemCount, menuIds);
    
    }


 public void gameOver() {
        // The cap at 1000 resets to 100, which keeps the count past 1 and 10, so the sound and the
        // rising phase do not replay.
        frameTick++;
        if (frameTick > 1000)
            frameTick = 100;
        // The game over tune and the vibration start only on the first tick of this state.
        if (frameTick == 1) {
            playSound(2);
            vibrate();
        }

        drawBackground();

        bufferGraphics.setColor(0);
        bufferGraphics.drawImage(scoreBoxImage, 3, 3, Graphics.TOP | Graphics.LEFT);

        drawScore( 5, 5, Integer.toString( score));

        for (int i = 0; i < 11; i++)
            if (blockHeights[i] > 0)
                bufferGraphics.drawImage(blockImage, blockOffset + i * 10, 60 - blockHeights[i] * 10, Graphics.LEFT | Graphics.TOP);


        // For the first nine ticks she rises 3 pixels per tick, then falls 3 per tick, cycling
        // tumble frames 4 to 7; girlY changes inside the draw call.
        if (girlY < outer.height+13 ) {
            if (frameTick < 10)
                bufferGraphics.drawImage( girls[ 4 + frameTick % 4], girlX, girlY -= 3,  Graphics.HCENTER | Graphics.BOTTOM);
            else
                bufferGraphics.drawImage(girls[ 4 + frameTick % 4], girlX, girlY += 3,  Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            girlY += 3;

            // This narrow window saves the score while she passes below the screen, rather than on
            // every later tick. It holds three values and girlY steps by 3, so it is hit once.
            if (girlY >= outer.height+13+3 && girlY < outer.height+13+6)
                scoreScreen.addScore(score);

           
            // Once she is below the screen, image 8 covers the frame from the top left corner.
            bufferGraphics.drawImage(girls[ 8], 0, 0,  Graphics.TOP | Graphics.LEFT);
        }

        drawPause(); // Pause draw

        if (menu.isVisible())
            menu.paint(bufferGraphics, cursor, itemCount, menuIds);
    
    }

    /**
     * Only copies the finished buffer; all drawing happens in tick.
     */
    public void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT );

    }

    /**
     * The checks run in a fixed order, and each one returns, so a key meant for the splash, the
     * score page or the menu never reaches the game controls further down.
     */
    public void keyPressed(int keyCode) {
        // Number -1 plays nothing, so any key press stops the current tune and the vibration.
        playSound(-1);
        
        if (state == SPLASH) {
            state = MENU;
            playSound(0);
            return;
        }
        
        // In the menu state the first key only reveals the menu.
        if (state == MENU && !menu.isVisible()) {
            menu.setVisible(true);
            return;
        }

        // While a text page is open, keys either close it or scroll it, and nothing else.
        if(state == MENU && scoreScreen.isVisible()) {
            switch(keyCode)
            {
                case -7 :  // soft keys
                case -6 :
                case -5 :
                case 32 :
                case Canvas.KEY_NUM5 :
                scoreScreen.setVisible(false); 
                break; 
              
                case -2 :  // down arrow
                case Canvas.KEY_NUM8 :
                    scoreScreen.moveDown();
               
            break;
                case -1 :  // up arrow
                case Canvas.KEY_NUM2 : 
                    scoreScreen.moveUp();
                break;

            }
            return;
        }
            
       if ((state == MENU || state == START || state == PLAY || state == OVER) && menu.isVisible() && (keyCode == -6 || keyCode == -7)) {
            // -6 runs the highlighted row's action. On screens 2 and 4, -7 goes back to the main
            // menu; on screens 1 and 3 it hides the menu and resumes.
            if (keyCode == -6) {
                paused = false;
                runMenuAction(menuIds[cursor]);
            } else if (screen != 1 && screen != 3 )
                runMenuAction(13);
            else {
                paused = false;
                menu.setVisible(false);
            }
            return;
        }
                
        // Opening the menu with a soft key also pauses the game underneath it.
        if ((state == MENU || state == START || state == PLAY || state == OVER) && !menu.isVisible() && (keyCode == -6 || keyCode == -7)) {
            paused = true;
            menu.setVisible(true);
            return;
        }
        
        // The arrow codes move the cursor with wrap-around; every other key is swallowed while the
        // menu is open.
        if ((state == MENU || state == START || state == PLAY || state == OVER) && menu.isVisible()) {
            switch(keyCode) {
                case -2:   cursor++; if(cursor >= itemCount) cursor = 0; break;
                case -1:   cursor--; if(cursor < 0) cursor = (byte) (itemCount - 1); break;
            }
            return;
        }

             if (paused)
            return;
             switch(state)
            {
            // Any key leaves the Ready frame and starts play.
            case START:
                state = PLAY;
            break;

                case PLAY:
            switch(keyCode)
            {
                case -1:
                case Canvas.KEY_NUM2 :
                case Canvas.KEY_NUM5 :
                        // A jump starts only from a step, so holding or repeating the key in the
                        // air does not add height.
                        if (state == PLAY && landed) {
                        landed = false;
                        jumpVelocity=  6;
                        
                }
            break;                
            }
        break;

            case OVER:

                // A restart is accepted only after she has dropped past height+23, that is after
                // the score has been saved.
                if (girlY > outer.height+13+10)
                    startGame();

            break;

            default: break;


        }
    
    }


    public void keyReleased(int keyCode) {

        if (state != PLAY)
            return;

        // Any key release ends the rise, and the negative value sends runGame into its falling
        // branch on the next tick.
        jumpVelocity = -5;
    }

   /**
    * Opens a text page over the menu; keyPressed gives it all keys until it is closed.
    */
   private void showScreen(String title, String[] items) {
        scoreScreen.show(title, items);
        scoreScreen.setVisible(true);
    }

    public void setScreen(int screen){
        
        this.screen = screen;
        // Clears the old screen's entries, so a shorter row leaves no stale ids behind.
        for(int i = 0; i < menuIds.length; i++)
            menuIds[i] = -1;

         // The count excludes the -1 terminator, which the copy brings along; screen 0 has a count
         // of 0 and returns before the patches.
         itemCount = (byte) (menuItems[screen].length-1);
        System.arraycopy(menuItems[screen], 0, menuIds, 0, menuItems[screen].length);

        if (itemCount <= 0)
        return;

        // The toggle rows show the current state: screen 2 keeps sound in slot 0, and screen 3
        // keeps it in slot 3. With sound on the slot holds 0 ("Sound on"), and choosing it runs
        // action 0, which turns sound off and switches the label.
        if (soundOn) {
            
            if (this.screen == 2)
                menuIds[0] = 0;
            else
            if (this.screen == 3) 
                menuIds[3] = 0;
        } else {
            if (this.screen == 2)
                menuIds[0] = 1;
            else
            if (this.screen== 3)
                menuIds[3] = 1;
        }

        if (vibrateOn) {
            if (this.screen == 2)
                menuIds[1] = 2;
            else
            if (this.screen == 3)
                menuIds[4] = 2;
        } else {
            if (this.screen == 2)
                menuIds[1] = 3;
            else
            if (this.screen == 3)
                menuIds[4] = 3;
        }
        
        // Each new screen opens with its first row highlighted.
        cursor = 0;
        
    }

    /**
     * The action number is the chosen label's index; the cases change flags, screens or state, and
     * then a tick redraws.
     */
    void runMenuAction(int menuAction) 
    {
        switch(menuAction)
        {
        case 0:
            soundOn = false;
            if(screen == 2)
                menuIds[0] = 1;
            else
            if( screen == 3)
                menuIds[3] = 1;
                
        break;


        case 1:
            soundOn = true;
            if(screen == 2)
                menuIds[0] = 0;
            else
                if(screen == 3)
                menuIds[3] = 0;
                
        break;

        case 2:
            vibrateOn = false;
            if(screen == 2)
                menuIds[1] = 3;
            else
                if(screen == 3)
                menuIds[4] = 3;
                
        break;

        case 3:
            vibrateOn = true;
            if(screen == 2)
                menuIds[1] = 2;
            else
                if(screen == 3)
                menuIds[4] = 2;
                
        break;

        case 4:
            startGame();
        break;

        case 5:
            showScreen("Instructions", instructions);
        break;

        case 6:
            showScreen("High scores", null);
        break;

        case 7:
            menu.show("Settings");
            setScreen(2);
        break;

        case 8:
            showScreen("Credits", credits);
        break;

        case 9:
            menu.setVisible(false);
            exit();
        break;

        case 10:
            menu.setVisible(false);   
            paused = true;
        break;

        case 11:
            menu.setVisible(false);
            paused = false;
        break;

        case 12:
            startGame();
        break;

        // Back to the main menu. From the in-game screen this also ends the current game, hides
        // the menu and clears the pause.
        case 13:
            switch(screen) {
                case 2:
                case 4:   menu.show("JumpingGirl"); setScreen(1); break;
                case 3:   menu.show("JumpingGirl"); setScreen(1); menu.setVisible(false); paused = false; break;
            }
            cursor = 0;
            state = MENU;
        break;

        case 14:
            setPlayDelay(easyMode);
        break;

        case 15:
            setPlayDelay(normalMode);
        break;

        case 16:
            setPlayDelay(hardMode);
        break;

        case 17:
            menu.show("Game mode");
            setScreen(4);
        break;
        }
    // Draws a frame at once, so the change shows without waiting for the next loop pass.
    tick();
    }

    /**
     * Stores the chosen delay, which START copies into frameDelay on each tick, and then returns
     * to the main menu.
     */
    private void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;

        menu.show("JumpingGirl");
        setScreen(1);
    }

 public  void startGame() {
        menu.show("JumpingGirl");
        // The in-game menu row becomes active for the coming game.
        setScreen(3);
        state = START;
        // Every column starts at height 1, so her start at y = 50 is exactly the top of column 2
        // (60 - 10).
        for(int i = 0; i < 11; i++)
            blockHeights[i] = 1;

        score = 0;
        girlY = 50;
        landed = false;
        jumpVelocity = 0;

        blockOffset = 0;
        for(int i = 0; i < 11; i++)
            blockHeights[i] = 1;


        girlFrame = 0;

        menu.setVisible(false);

        // Also stops any tune that was playing before the game tune starts.
        playSound(1);
    }
    

    /**
     * Draws the Pause box over the frame while paused; drawReady and the two game states call it
     * before the menu, so an open menu covers it.
     */
    public void drawPause() {
        
       if (paused){
            bufferGraphics.setColor(0);
            bufferGraphics.drawImage(boxImage,(outer.width - boxImage.getWidth()) / 2,(outer.height - boxImage.getHeight()) / 2,Graphics.TOP | Graphics.LEFT);

            String info = "Pause";

            Font f = bufferGraphics.getFont();
            bufferGraphics.drawString(info,(outer.width - f.stringWidth(info)) >> 1,28,Graphics.TOP | Graphics.LEFT);
        }
    }

     public void drawBackground() {
        // The background changes every 50 points: 0 to 49 uses image 0 and 150 to 199 uses image
        // 3. From 200 on, image 0 is used again.
        int b = score / 50 >= backgrounds.length ? 0 : score / 50;

        bufferGraphics.drawImage(backgrounds[b],  0, 0,
                Graphics.TOP | Graphics.LEFT);
        
    }

  
    public void vibrate() {
        if (!vibrateOn)
            return;

        try {
            // Vibrates at level 50 for 300 ms; IllegalStateException from the device is absorbed.
            DeviceControl.startVibra(50, 300L);
        } catch(IllegalStateException e) { }
}
  
    /**
     * Runs forever: each pass ticks and then sleeps for what remains of frameDelay, at least 25
     * ms. With 150 ms and a 20 ms tick it sleeps 130; in hard mode, 30 ms with a 10 ms tick gives
     * 20, so it sleeps 25.
     */
    public void run() {
        
   long start, end, sleepTime;
    sleepTime = 0;
    while (true) {
      start = System.currentTimeMillis();
      // do the program code
      tick();

      end = System.currentTimeMillis();
      long remaining = frameDelay - (end - start);

      if (remaining > 25)
      // try to set a minimum
      {
        sleepTime = remaining;
      }
      else
      {
        sleepTime = 25;
      }

      sleep(sleepTime);
      
      // Stops counting at 15, the value drawSplash waits for.
      if (splashTicks < 15)
        splashTicks++;

    }
        
  }

    private void sleep(long millis) {
         try  {
            Thread.sleep(millis);

        }  catch(InterruptedException e)  {
        }
    }
    
    public void exit() {
       outer.midlet.destroyApp(false);
       outer.midlet.notifyDestroyed();
    }

     /**
      * Reads len bytes of a resource at the jar root into a new array; errors are printed and the
      * array is returned as it stands.
      */
     private byte[] readBytes(String name, int len) {
        byte[] data = null;
        try  {
           InputStream is = getClass().getResourceAsStream("/" + name);
           data = new byte[len];
           is.read(data, 0, len);
           is.close();

        }  catch (Exception e)  {
           System.out.println("sound file read error " + e);
        }

        return data;
}
  
    private void playSound(int no) {
        // Nothing plays while sound is off or during the splash.
        if (!soundOn || state == SPLASH)
            return;

	      // All three tunes are stopped first, so at most one plays at a time.
	      if (titleSound.getState()== Sound.SOUND_PLAYING)
                titleSound.stop();
              if (gameSound.getState()==  Sound.SOUND_PLAYING)
                gameSound.stop();
              if (overSound.getState()== Sound.SOUND_PLAYING)
	        overSound.stop();

	    switch(no) {

	    case 0: titleSound.play(1);break;
	    case 1: gameSound.play(1);break;
	    case 2: overSound.play(1);break;
	    default:break;

	  }

        // Every call also stops the vibration, so a key press cuts one short.
        DeviceControl.stopVibra();
	}
    

   }
    
}
