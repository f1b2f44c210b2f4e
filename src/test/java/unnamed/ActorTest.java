/*
 * Writes an actor stream by hand in the layout Actor.load reads, then checks the parsed boxes, the
 * mirrored offsets and the frame timing. The last test loads the shipped .dat resources and counts
 * their sequences.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** Actor.load's layout and the frame timing the round's one-shot animations rest on. */
public class ActorTest {
    /**
     * One region, two frames (body box corners 2,3,10,15 and -5,0,15,4; hit box 1,1,3,3 each);
     * sequence 0 shows frame 0 for 2 ticks then frame 1 for 3, sequence 1 frame 1 for 1.
     */
    private static Actor twoFrameActor() throws Exception {
        // Header of two shorts, an int and a UTF name; then one region of four shorts, and two
        // frames, each of one part with four shorts.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        out.writeShort(0);
        out.writeInt(0);
        out.writeUTF("test");
        out.writeShort(1);
        for (int v : new int[]{0, 0, 8, 8}) {
            out.writeShort(v);
        }
        out.writeShort(2);
        for (int i = 0; i < 2; i++) {
            out.writeShort(1);
            for (int v : new int[]{0, 0, 0, 0}) {
                out.writeShort(v);
            }
        }
        // Both frames' body boxes come first, then both hit boxes, four signed bytes each.
        out.write(new byte[]{2, 3, 10, 15, -5, 0, 15, 4, 1, 1, 3, 3, 1, 1, 3, 3});
        // Each sequence is its frame count, then frame and tick pairs: {2, 0,2, 1,3} and {1, 1,1}.
        out.writeShort(2);
        for (int v : new int[]{2, 0, 2, 1, 3, 1, 1, 1}) {
            out.writeShort(v);
        }
        // Two zero bytes, then the eight shorts that extraRegions holds as 0 to 7.
        out.write(new byte[2]);
        for (int i = 0; i < 8; i++) {
            out.writeShort(i);
        }
        Actor actor = new Actor();
        actor.load(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
        return actor;
    }

    @Test
    public void loadsEverySectionInOrder() throws Exception {
        Actor actor = twoFrameActor();
        assertEquals(2, actor.sequenceLengths[0]);
        assertEquals(7, actor.extraRegions[7]);
        assertEquals(0, actor.state);
        // corners become x, y, width, height
        assertEquals(2, actor.offsetX());
        assertEquals(3, actor.offsetY());
        assertEquals(8, actor.boxWidth());
        assertEquals(12, actor.boxHeight());
        assertEquals(2, actor.hitWidth());
    }

    @Test
    public void mirroredOffsetIsTheBoxsOtherEdge() throws Exception {
        Actor actor = twoFrameActor();
        actor.flip = true;
        // Mirrored, the offset is minus the box's right edge, -10, and the hit x becomes -3.
        // rawHitX keeps the unmirrored 1.
        assertEquals(-10, actor.offsetX());
        assertEquals(-3, actor.hitX());
        assertEquals(1, actor.rawHitX());
    }

    @Test
    public void loopingSequenceWrapsAfterItsDurations() throws Exception {
        Actor actor = twoFrameActor();
        actor.resetFrame();
        boolean[] wrapped = new boolean[5];
        // The ticks add up to 2 + 3 = 5, so only the fifth advance reports the wrap, back on frame
        // 0.
        for (int i = 0; i < 5; i++) {
            wrapped[i] = actor.advanceFrame();
        }
        assertEquals(0, actor.currentFrame);
        assertTrue(wrapped[4]);
        assertFalse(wrapped[0] || wrapped[1] || wrapped[2] || wrapped[3]);
    }

    @Test
    public void oneShotSequenceEndsAndStaysEnded() throws Exception {
        Actor actor = twoFrameActor();
        actor.resetFrame();
        // isFinished advances a tick as well. It is false for four ticks, then true from the fifth
        // on, holding the last frame, 1.
        for (int i = 0; i < 4; i++) {
            assertFalse(actor.isFinished());
        }
        assertTrue(actor.isFinished());
        assertTrue(actor.isFinished());
        assertEquals(1, actor.currentFrame);
        // the same sequence again keeps the frame; resetFrame rewinds it
        actor.setState(0);
        assertEquals(1, actor.currentFrame);
        actor.resetFrame();
        assertEquals(0, actor.currentFrame);
        // Sequence 1 is a single one-tick frame, so its first check already reports it finished.
        actor.setState(1);
        assertTrue(actor.isFinished());
    }

    @Test
    public void shippedActorsHoldTheSequencesTheGameSets() throws Exception {
        // Each pair is a resource name and the number of sequences it must hold.
        String[][] actors = {{"chicken", "21"}, {"Interface2", "19"}, {"coin", "3"}, {"map1", "1"}, {"dog", "12"}, {"dog2", "6"}};
        for (String[] entry : actors) {
            Actor actor = new Actor();
            actor.load(new DataInputStream(ActorTest.class.getResourceAsStream("/" + entry[0] + ".dat")));
            assertEquals(entry[0], Integer.parseInt(entry[1]), actor.sequenceLengths.length);
        }
    }
}
