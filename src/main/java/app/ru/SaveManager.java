/*
 * Keeps the player's level in an RMS record store named "level" and draws the "saved" screen. The
 * level is one int written with DataOutputStream as record 1. saveLevel writes the current stage,
 * capped at 7, and adds the record when the store is empty. loadLevel reads that record back into
 * the public level field, and resetSave writes 0 over it. There is one shared instance, made on
 * the first getInstance call.
 */
package app.ru;

import com.evrarex.PlayScreen;
import com.evrarex.GraphicsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class SaveManager
{
    private static SaveManager instance;
    public int  level=0;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static SaveManager getInstance() 
    {
        if (instance == null) 
        {
            instance = new SaveManager();
        }
        return instance;
    }
    public final void checkUnlocks() 
    {
        // Key bit 65536 in the pressed mask resets the main menu state.
        if (( GameCanvas.pressed &(65536)) != 0)
        {
        	MainMenuScreen.resetState();
        }
    }
    
    public final void drawSaved(Graphics g) 
    {
        g.setColor(0x000000);
        // Blacks out the whole screen first so nothing from the last frame shows behind the text.
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setClip(0,
                              0,
                              GameCanvas.screenWidth,
                              GameCanvas.screenHeight);   
               GraphicsUtil.drawOutlinedText(g, "Сохранено успешно", GameCanvas.screenWidth/2, GameCanvas.screenHeight/2, Graphics.HCENTER | Graphics.BOTTOM, 0xffff00, 0xff0000);
               // The "Back" label is anchored to the bottom-right corner of the screen.
               GraphicsUtil.drawOutlinedText(g, "Назад", GameCanvas.screenWidth, GameCanvas.screenHeight, Graphics.RIGHT | Graphics.BOTTOM, 0xffff00, 0xff0000);

    }
    public final void resetSave() 
    {
        // The in-memory level drops to 0 even if the store write below fails.
        level = 0;
        try { 
            RecordStore rs = RecordStore.openRecordStore("level",true);
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(level);

            System.out.println("lock is" + level);

            byte b[] = baos.toByteArray();
            
            // only overwrites an existing record
            if (rs.getNumRecords() > 0)
            {
            rs.setRecord(1, b, 0, b.length);
            }

            baos.close();
            rs.closeRecordStore();
        }
        catch (Exception e1) 
        {
            System.out.println("Can't save Role RMS");
        }
       }
    public final void saveLevel() 
    {
        level = PlayScreen.getStage();
        
        // Any stage of 7 or more is stored as 7; for example stage 9 saves 7.
        if(level>=7){
        	level=7;
        } 
        RecordStore rs = null;
        try { 
            rs = RecordStore.openRecordStore("level",true);
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(level);

            System.out.println("lock is" + level);

            byte b[] = baos.toByteArray();
            
            if (rs.getNumRecords() > 0)
            {
            rs.setRecord(1, b, 0, b.length);
            }
            else
            {
              // The first record added to a new store gets ID 1, which is the ID that setRecord
              // and getRecord use.
              rs.addRecord(b, 0, b.length);
            }

            baos.close();
            rs.closeRecordStore();
        }
        catch (Exception e1) 
        {
            System.out.println("Can't save Role RMS");
            // Closes the store on failure; if the open itself failed, rs is null and the inner
            // catch ignores the error.
            try { rs.closeRecordStore(); } catch (Exception closeError) { }
        }
       }
    public final void loadLevel()
    {
        try 
        {
            RecordStore rs = RecordStore.openRecordStore("level",true);
            if (rs.getNumRecords() > 0)
            {
                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
                DataInputStream dis = new DataInputStream(bais);
                
                // Reads back the 4-byte int that writeInt stored.
                level = dis.readInt();
                System.out.println("lock is" + level);
                
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        }
        catch (Exception e1) 
        {
            // On any error, level keeps whatever value it had before.
            System.out.println("Can't load Role RMS");
        }
    }
}
