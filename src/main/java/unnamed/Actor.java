/*
 * Loads a sprite animation from a binary stream, then plays and draws it. load reads image
 * regions, frames built from those regions, two boxes per frame and the animation sequences, then
 * resets to sequence 0. setState and resetFrame choose where playback starts. advanceFrame or
 * isFinished is called once per tick to count down the frame timer, and paint draws every part of
 * the current frame at x and y from image. The bounds getters report boxes for the frame shown
 * now, mirrored by flip and flipY.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Actor {
    /**
     * Maps the mirror flags to the transform code passed to Draw.drawRegion: X only gives 2, Y
     * only gives 1, both give 3.
     */
    private static int getFlipBits(boolean flipX, boolean flipY) {
        if(!flipX && !flipY)
            return 0;
		else if(flipX && !flipY)
			return 2;
        else if(!flipX && flipY)
			return 1;
        else
			return 3;
    }

    /**
     * readFully waits until all bytes arrive and throws if the stream ends first, so a short
     * stream makes load fail instead of yielding zeros.
     */
    private static byte[] readBytes(DataInputStream dataInputStream, int bytes) throws Exception {
        byte[] buf = new byte[bytes];
        dataInputStream.readFully(buf, 0, bytes);
        return buf;
    }

    /**
     * dest is the count of shorts read, and they are stored from shorts[offset] on.
     */
    private static void readShorts(DataInputStream dataInputStream, short[] shorts, int offset, int dest) throws Exception {
		for(int i = 0; i < dest; ++i) 
            shorts[i + offset] = dataInputStream.readShort();
    }

    /**
     * The reads must follow the stream's layout exactly: header, regions, frames, two blocks of
     * frame boxes, sequences, one skipped byte per sequence, then four extra shorts per sequence.
     * An early end of stream throws and leaves the fields partly filled.
     */
    public final void load(DataInputStream dataInputStream) throws Exception {
    	//读取并忽略文件头
		dataInputStream.readShort();
		dataInputStream.readShort();
		dataInputStream.readInt();
		dataInputStream.readUTF();

		//加载帧动画部件创建到regions[]=【左上角x,y, 宽w,高h】
        this.regions = new short[dataInputStream.readShort() << 2];
        readShorts(dataInputStream, this.regions , 0, this.regions.length);
        short frameCount = dataInputStream.readShort();
        this.frames = new short[frameCount][];
        for(int i = 0; i < frameCount; ++i) {
        	//各部件组成一帧，每个部件四位【部件区域索引，翻转标志，部件XY偏移量】
            this.frames[i] = new short[dataInputStream.readUnsignedShort() << 2];
            readShorts(dataInputStream, this.frames[i], 0, this.frames[i].length);
        }

        
        this.normalBounds = new byte[frameCount][4];
        this.flippedBounds = new byte[frameCount][4];
        for(int i = 0; i < frameCount; ++i) {
            this.normalBounds[i] = readBytes(dataInputStream, 4);
            // Each box arrives as left, top, right, bottom, and subtracting turns the last two
            // into width and height: -10, -20, 10, 0 becomes x -10, y -20, width 20, height 20.
            // The results stay bytes and wrap above 127.
            this.normalBounds[i][2] -= this.normalBounds[i][0];
            this.normalBounds[i][3] -= this.normalBounds[i][1];
        }
        // The second block has the same layout and feeds the hit getters.
        for(int i = 0; i < frameCount; ++i) {
            this.flippedBounds[i] = readBytes(dataInputStream, 4);
            this.flippedBounds[i][2] -= this.flippedBounds[i][0];
            this.flippedBounds[i][3] -= this.flippedBounds[i][1];
        }
        
		//读取动画序列，每个序列保存各帧的帧索引和持续时间
        int seqNum = dataInputStream.readUnsignedShort();
	    this.sequenceLengths = new short[seqNum];
	    this.sequenceParts = new short[seqNum][];
	    this.sequenceDurations = new short[seqNum][];
	    this.extraRegions = new short[seqNum << 2];
	    for (int i = 0; i < seqNum; i++) {
	        int frameNum = dataInputStream.readUnsignedShort();
	        // Holds the same count as sequenceParts[i].length, cast to short.
	        this.sequenceLengths[i] = (short) frameNum;
	        this.sequenceParts[i] = new short[frameNum];
	        this.sequenceDurations[i] = new short[frameNum];
	        for (int j = 0; j < frameNum ; j++) {
	            // Each entry is an index into frames and into both box arrays, followed by how
	            // many calls to advanceFrame or isFinished that frame lasts.
	            this.sequenceParts[i][j] = dataInputStream.readShort();
	            this.sequenceDurations[i][j] = dataInputStream.readShort();
	        }
	    }
	    
		//跳过每个序列一个字节
	    readBytes(dataInputStream, this.sequenceParts.length);  
		
	    readShorts(dataInputStream, this.extraRegions, 0, this.extraRegions.length);
        // Runs only after the arrays exist, since reset reads sequenceDurations.
        this.reset();
    }

    /**
     * setState(0) changes nothing when the sequence is already 0, so resetFrame then starts frame
     * 0 with its full duration.
     */
    private void reset() {
        this.setState(0);
        this.resetFrame();
        this.flip = false;
    }

    /**
     * Restarts the current sequence at frame 0 even when it is already there; state must index a
     * sequence with at least one frame.
     */
    public final void resetFrame() {
        this.currentFrame = 0;
        this.frameTimer = this.sequenceDurations[this.state][this.currentFrame];
    }

    /**切换到第sequence号动画序列，帧从0开始；已是该序列时不变*/
    public final void setState(final int sequence) {
        // Reselecting the current sequence keeps its frame and timer, so a caller that needs a
        // restart must call resetFrame.
        if(this.state != sequence) {
            this.state = sequence;
            this.currentFrame = 0;
            this.frameTimer = this.sequenceDurations[this.state][this.currentFrame];
        }
    }

    /**
     * The result indexes frames, normalBounds and flippedBounds.
     */
    private int currentPartIndex() {
    	return this.sequenceParts[this.state][this.currentFrame];
    }
    
	/**要求持续调用；当前帧计时减1，到0时切换到下一帧，播完后从首帧循环
	 * 
	 * @return 序列播完一轮回到首帧时t，否则f*/
    public final boolean advanceFrame() {
        // With durations 2 and 3, call two moves to frame 1, calls three to five count it down,
        // and call five wraps to frame 0 and returns true. A duration of 0 or less still shows the
        // frame for one call.
        if(--this.frameTimer <= 0) {
            if(++this.currentFrame < this.sequenceParts[this.state].length) {
                this.frameTimer = this.sequenceDurations[this.state][this.currentFrame];
            } else {
                this.currentFrame = 0;
                this.frameTimer = this.sequenceDurations[this.state][this.currentFrame];
                return true;
            }
        }
        return false;
    }

	/**要求持续调用；当前帧计时减1，到0时切换到下一帧，停在最后一帧
	 * 
	 * @return 最后一帧计时到0时t，否则f*/
    public final boolean isFinished() {
        // On the last frame the timer keeps falling, so once it reaches 0 every later call returns
        // true without moving.
        if(--this.frameTimer <= 0) {
            if(this.currentFrame >= this.sequenceParts[this.state].length - 1)
            	return true;
            ++this.currentFrame;
            this.frameTimer = this.sequenceDurations[this.state][this.currentFrame];
        }
    	return false;
    }

    public final int offsetX() {
    	// Mirroring reflects the box about 0: a box at 2 with width 6 spans 2 to 8, and the
    	// mirrored left edge is -2 - 6 = -8. offsetY and the hit getters mirror the same way.
    	if(this.flip)
    		return -this.normalBounds[currentPartIndex()][0]-this.normalBounds[currentPartIndex()][2];
        return this.normalBounds[currentPartIndex()][0];
    }

    public final int offsetY() {
    	if(this.flipY)
    		return -this.normalBounds[currentPartIndex()][1]-this.normalBounds[currentPartIndex()][3];
        return this.normalBounds[currentPartIndex()][1];
    }

    public final int boxWidth() {
        return this.normalBounds[currentPartIndex()][2];
    }

    public final int boxHeight() {
        return this.normalBounds[currentPartIndex()][3];
    }

    public final int hitX() {
    	if(this.flip)
    		return -this.flippedBounds[currentPartIndex()][0]-this.flippedBounds[currentPartIndex()][2];
        return this.flippedBounds[currentPartIndex()][0];
    }

    public final int hitY() {
    	if(this.flipY)
    		return -this.flippedBounds[currentPartIndex()][1]-this.flippedBounds[currentPartIndex()][3];
        return this.flippedBounds[currentPartIndex()][1];
    }

    public final int hitWidth() {
        return this.flippedBounds[currentPartIndex()][2];
    }

    public final int hitHeight() {
        return this.flippedBounds[currentPartIndex()][3];
    }

    /**
     * Unlike hitX and hitY, these ignore the mirror flags.
     */
    public final int rawHitX() {
        return this.flippedBounds[currentPartIndex()][0];
    }

    public final int rawHitY() {
        return this.flippedBounds[currentPartIndex()][1];
    }

    /**绘制当前帧的各部件*/
    public final void paint(Graphics g) {
    	if(this.currentFrame < 0) return;
    	if(this.currentFrame > this.sequenceParts[this.state].length) return;
        int x = this.x;
        int y = this.y;
        final boolean flipX = this.flip;
        final boolean flipY = this.flipY;
        final short[] array = this.frames[this.sequenceParts[this.state][this.currentFrame]];
        for (int i = 0; i < array.length; i += 4) {
        	// The mask reads the index as unsigned before multiplying by 4, so region 2 starts at
        	// regions[8].
        	int regionOffset = (array[i] & 0xFFFF) << 2;//部件区域在regions[]索引
            final byte partFlags = (byte) (array[i + 1] & 0xFFFF);//翻转标志

            final short srcX = this.regions[regionOffset+0];//部件在图片中的区域
            final short srcY = this.regions[regionOffset+1];
            final short srcWidth = this.regions[regionOffset+2];
            final short srcHeight = this.regions[regionOffset+3];
            // Bit 1 mirrors the part horizontally and bit 2 vertically. XOR with the actor's flags
            // means that a part mirrored in the data is drawn unmirrored on a mirrored actor.
            final boolean partFlipX = flipX ^ (partFlags & 1) !=0;
            final boolean partFlipY = flipY ^ (partFlags & 2) !=0;
            
            int drawX = x;
            int drawY = y;
            // Mirroring the actor mirrors each part's offset around x and y.
            if (flipX) {
            	drawX -= array[i + 2];
            } else {
                drawX += array[i + 2];
            }
            if (flipY) {
            	drawY -= array[i + 3];
            } else {
                drawY += array[i + 3];
            }
            //修正部件位置坐标
            drawX = drawX - (partFlipX ? srcWidth : 0);
            drawY = drawY - (partFlipY ? srcHeight : 0);
            final int transform = Actor.getFlipBits(partFlipX, partFlipY);
            Draw.drawRegion(g, this.image, srcX, srcY, srcWidth ,srcHeight, transform, drawX, drawY, Graphics.LEFT | Graphics.TOP);
        }
    }

	/**动画序列的帧数上限*/
    public short[] sequenceLengths;
    /**动画序列的各帧组成部件*/
    public short[][] sequenceParts;
    /**动画序列的各帧持续时间*/
    public short[][] sequenceDurations;
    /**保存部件在图片组的区域*/
    public short[] regions;
    /**由上面的部件和xy偏移量组成帧*/
    public short[][] frames;
    /** 该动画序列上次到达当前帧剩余时间 */
    public short frameTimer;
    /** 保存了当前的动画序列号 */
    public int state;
    /**保存了当前的动画序列的动画帧号*/
    public int currentFrame;
    /** 是否水平反转 * */
    public boolean flip;
    /** 是否垂直反转 * */
    public boolean flipY;
    /** 使用的图片 * */
    public Image image;
    /** 显示的坐标 * */
    public int x;
    public int y;
	/**每个动画序列4个值的附加数据*/
	public short[] extraRegions;
	public short shiftX = 0;
	public short shiftY = 0;
	/**
	 * After load each holds one [x, y, width, height] entry per frame in signed bytes.
	 * normalBounds backs offsetX through boxHeight, and flippedBounds backs the hit getters.
	 */
	private byte[][] normalBounds;
	private byte[][] flippedBounds;
}
