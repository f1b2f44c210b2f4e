/*
 * Keeps three kinds of data in three RMS record stores, each holding one record: the high score
 * table in "HIGHT", the current game in "gamesave" and the player bytes in "player". Every save
 * deletes its store, reopens it with create set to true and adds a single record, so that record
 * gets ID 1, the ID every load reads back. The recordStore, recordBuffer and bufferPos fields
 * carry the open store, the byte image and a cursor between each save or load method and the
 * writeInt, readInt, writeGameState and readGameState helpers. These helpers expect bufferPos to
 * be reset to 0 first.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveManager{

    //高分榜
    public static int[][] highScores = null;
    
    //RMS
    public RecordStore recordStore;                 //RMS 的保存
    public byte[] recordBuffer = null;              //临时缓冲区
    /**
     * Cursor into recordBuffer on writes or into the loaded record on reads; writeInt and readInt
     * move it by 4 and every other single-byte step by 1.
     */
    public int bufferPos = 0;                       //临时缓冲区的位置

    //角色属性信息
    public static byte[] playerData;
    
    //游戏存档信息
    public static byte saveLoaded = 0;
    
    public static byte chicken;
    public static byte stage;
    public static int score;
    public static byte playMode;
    public static byte mapIndex;
    public static byte difficulty;
    public static byte cycles;

    private static void resetHighScores(){
        highScores = null;
        
        // Five rows of four ints: columns 0 to 2 hold the name values given to insertHighScore and
        // column 3 the score, and insertHighScore keeps the rows in descending score order.
        highScores = new int[5][4];
        
        for(int i = 0; i < highScores.length; i++) {
            highScores[i][0] = 0;
            highScores[i][1] = 0;
            highScores[i][2] = 0;
            highScores[i][3] = 0;
        }//end for
    }
    
    private void deleteHighScoreStore(){
        try{
            if(recordStore != null){
                recordStore.closeRecordStore();
                recordStore = null;
            }
            RecordStore.deleteRecordStore("HIGHT");
            System.out.println("Del_RMS_HIGHT");
        }catch(RecordStoreException rmsE){
            System.out.println("Del_RMS_HIGHT err:" + rmsE);
        }
    }
    
    private void saveHighScores(){
       try{
            deleteHighScoreStore();
            recordStore = RecordStore.openRecordStore("HIGHT", true);
            recordBuffer = null;
            bufferPos = 0;
            
            System.gc();
            if(highScores == null){
                resetHighScores();
            }
            // Each row takes 16 bytes as four big-endian ints, so five rows need 80 bytes; the
            // buffer has 81 and its last byte stays 0, which loadHighScores never reads.
            recordBuffer = new byte[highScores.length * 16 + 1];
            
            
            for(int i = 0; i < highScores.length; i++) {
                writeInt(highScores[i][0]);
                writeInt(highScores[i][1]);
                writeInt(highScores[i][2]);
                writeInt(highScores[i][3]);
            }//end for
              
            recordStore.addRecord(recordBuffer, 0,recordBuffer.length);
            recordStore.closeRecordStore();
            recordStore = null;
            
        }catch (Exception R) {
            System.out.println("Save_HIGHT err" + R);
        }//end try_catch
        System.gc();
    }
    
    public final void insertHighScore(int[] name,int newScore){
        // Reloading first makes the insert work on the stored table; an empty or failed load
        // leaves every row zero, so the new entry then competes only with zeros.
        loadHighScores();
        
        int recordAt = -1;
        
        // search for the appropriate ranking
        for(int i = highScores.length - 1; i >= 0; i--) {
            if(newScore > highScores[i][3])
                recordAt = i;
            if(newScore < highScores[i][3])
                break;
        }
        
        //did not make it to the ranking?  return
        if(recordAt == -1)
            return;
        
        // move all records
        for(int i = highScores.length - 1; i >= 0; i--) {
            if(i == recordAt) {
                highScores[i][0] = name[0];
                highScores[i][1] = name[1];
                highScores[i][2] = name[2];
                highScores[i][3] = newScore;
                break;
            } else {
                highScores[i][0] = highScores[i - 1][0];
                highScores[i][1] = highScores[i - 1][1];
                highScores[i][2] = highScores[i - 1][2];
                highScores[i][3] = highScores[i - 1][3];
            }//end else                   
        }//end for
        
        //save to disk
        saveHighScores();
    }

    public final boolean loadHighScores(){
        byte inputBuffer[];
        
        //初始化内存
        resetHighScores();
                
        try {
            recordStore = RecordStore.openRecordStore("HIGHT", true);
            
            // On first run the store is created empty; the table then keeps the zeros from
            // resetHighScores and false is returned.
            if(recordStore.getNumRecords() == 0){
                System.out.println("cr a RMS-ID_HIGHT");
                recordStore.closeRecordStore();
                recordStore = null;
                return false;
            } else {
                inputBuffer = recordStore.getRecord(1);
            }
            bufferPos = 0;
            
            // Reads twenty big-endian ints in the order saveHighScores wrote them; a shorter
            // record throws, and the catch returns false with the rows read so far kept.
            for(int i = 0; i < highScores.length; i++){
                 highScores[i][0] = readInt(inputBuffer);
                 highScores[i][1] = readInt(inputBuffer);
                 highScores[i][2] = readInt(inputBuffer);
                 highScores[i][3] = readInt(inputBuffer);
            }//end for
            
            recordStore.closeRecordStore();
            recordStore = null;
            System.gc();
        }
        catch(Exception e){
            System.out.println("Read_HIGHT err" + e);
            return false;
        }
        return true;
    }
     
    /**
     * Defaults for a new game, also applied when loadGameState finds no record: stage starts at 1,
     * playMode at GameCanvas.SCREEN_BATTLE and every other field at 0, and saveLoaded is cleared.
     */
    public static void resetSaveData(){
        //重设
        saveLoaded = 0;
        chicken = 0;
        stage = 1;
        score = 0;
        playMode = GameCanvas.SCREEN_BATTLE;
        mapIndex = 0;
        difficulty = 0;
        cycles = 0;
    }
    
    //*************************************************
    public SaveManager(GameCanvas master) {

        //需要保存的角色信息
        playerData = new byte[GameConfig.animalIds.length];
        
        //load player status
        loadPlayerData();
    }
    
    //*************************************************
    public final void deleteSaveStore(){
        try{
            if(recordStore != null){
                recordStore.closeRecordStore();
                recordStore = null;
            }
            RecordStore.deleteRecordStore("gamesave");
            saveLoaded = 0;
            System.out.println("RMS is be del");
            
        }catch(RecordStoreException rmsE){
            System.out.println("DelRMS err:" + rmsE);
        }
    }
    
    public final void saveGameState() {
        try{
            deleteSaveStore();
            recordStore = RecordStore.openRecordStore("gamesave", true);
            recordBuffer = null;
            bufferPos = 0;
            
            System.gc();
            // write game state
            writeGameState();
            
            saveLoaded = 1;
            
            recordStore.addRecord(recordBuffer, 0,recordBuffer.length);
            recordStore.closeRecordStore();
            recordStore = null;
            System.gc();
        } catch (Exception r) {
            System.out.println("save RMS err" + r);
        }//end try_catch
    }

    public final boolean loadGameState() {
        byte[] inputBuffer;
        
        try {
            recordStore = RecordStore.openRecordStore("gamesave", true);
            
            // An empty store means no game was saved, so default fields are set and false tells
            // the caller nothing was loaded.
            if(recordStore.getNumRecords() == 0){
                System.out.println("cr a RMS");
                resetSaveData();
                recordStore.closeRecordStore();
                recordStore = null;
                return false;
            } else {
                inputBuffer = recordStore.getRecord(1);
            }
            bufferPos = 0;
            
            readGameState(inputBuffer);
 
            saveLoaded = 1;
            recordStore.closeRecordStore();
            recordStore = null;
            System.gc();
            loadPlayerData();
        }
        catch(Exception e){
            System.out.println("Read err" + e);
            return false;
        }
        return true;
    }
    //*************************************************//保存玩家的一些属性 
    
    //删除 记录集
    public final void deletePlayerStore() {
        try{
            if(recordStore != null){
                recordStore.closeRecordStore();
                recordStore = null;
            }
            RecordStore.deleteRecordStore("player");
            System.out.println("Del_RMS_Player");
        }catch(RecordStoreException rmsE){
            System.out.println("Del_RMS_Player err:" + rmsE);
        }
    }
    
    //保存记录集
    public final void savePlayerData() {
        try{
            deletePlayerStore();
            recordStore = RecordStore.openRecordStore("player", true);
            recordBuffer = null;
            bufferPos = 0;
            
            System.gc();
            // One byte per playerData entry plus a trailing 0 byte that loadPlayerData never
            // reads.
            recordBuffer = new byte[playerData.length + 1];
            for(int i=0;i<playerData.length;i++){
                recordBuffer[bufferPos++] = playerData[i];
            }
            recordStore.addRecord(recordBuffer, 0,recordBuffer.length);
            recordStore.closeRecordStore();
            recordStore = null;
            
        } catch (Exception R) {
            System.out.println("Save_Player err" + R);
        }//end try_catch
        System.gc();
    }
    
    //加载记录集
    public final boolean loadPlayerData() {
        byte inputBuffer[];
        try {
            recordStore = RecordStore.openRecordStore("player", true);
            
            if(recordStore.getNumRecords() == 0){
                System.out.println("cr a RMS-player");
                // With no stored record every entry becomes 0 except index 0, which is set to 1,
                // and false is returned.
                for(int i=1;i<playerData.length;i++){
                   playerData[i] = 0;
                }
                playerData[0] = 1;
                recordStore.closeRecordStore();
                recordStore = null;
                return false;
            } else {
                inputBuffer = recordStore.getRecord(1);
            }
            bufferPos = 0;
            
            for(int i=0;i<playerData.length;i++){
                playerData[i] = inputBuffer[bufferPos++];
            }
            recordStore.closeRecordStore();
            recordStore = null;
            System.gc();
        }
        catch(Exception e){
            System.out.println("Read_Player err" + e);
            return false;
        }
        return true;
    }
    
    
    //*************************************************
    //保存数据的从高字节到低字节
    private void writeInt(int val){
        int dataLen = 4;
        byte[] valbuf = new byte[dataLen];            /* size byte*/
        
        // Big-endian order: 500 is written as 0x00, 0x00, 0x01, 0xF4.
        valbuf[0] = (byte)(0xFF&(val>>24));
        valbuf[1] = (byte)(0xFF&(val>>16));
        valbuf[2] = (byte)(0xFF&(val>>8));
        valbuf[3] = (byte)(0xFF&(val>>0));

        for(int i=0;i<dataLen;i++){
            recordBuffer[bufferPos++] = valbuf[i];
        }
        valbuf = null;
        
    }
    
    private int readInt(byte[] inBuff){
        int value = 0;
        // Casting a byte to int sign-extends it, so each mask keeps only that byte's own 8 bits:
        // 0xF4 becomes 0xFFFFFFF4 and the 0xFF mask gives 0xF4, so 0x00 0x00 0x01 0xF4 reads back
        // as 500. The masked parts never overlap, so the additions act like OR.
        value += 0xFF000000&(((int)inBuff[bufferPos++])<<24);
        value += 0xFF0000&(((int)inBuff[bufferPos++])<<16);
        value += 0xFF00&(((int)inBuff[bufferPos++])<<8);
        value += 0xFF&(((int)inBuff[bufferPos++])<<0);
        
        return value;
    }
    //*************************************************//存档
    private void writeGameState(){
  
         // Layout is chicken, stage, a 4-byte score, playMode, mapIndex, difficulty and cycles,
         // which uses 10 bytes; the other 10 stay 0. readGameState must read in exactly this order.
         recordBuffer = new byte[20];
         
         recordBuffer[bufferPos++] = chicken;
         recordBuffer[bufferPos++] = stage;
         
         writeInt(score);
         
         recordBuffer[bufferPos++] = playMode;
 
         recordBuffer[bufferPos++] = mapIndex;
         
         recordBuffer[bufferPos++] = difficulty;
         
         recordBuffer[bufferPos++] = cycles;
    }
    
    private void readGameState(byte[] inBuf) {
        
        // Reads the fields in writeGameState's order starting from bufferPos 0, as loadGameState
        // sets it; the 10 trailing zero bytes are not read.
        chicken = inBuf[bufferPos++];
        stage = inBuf[bufferPos++];
        
        score = readInt(inBuf);
        
        playMode = inBuf[bufferPos++];
        mapIndex = inBuf[bufferPos++];
        difficulty = inBuf[bufferPos++];
        cycles = inBuf[bufferPos++];
    }
}
