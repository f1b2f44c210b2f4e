/*
 * Checks ActorController's stack of lanes on an animal's head. Before each test, nine lanes go to
 * initLanes: three kinds, three lanes each, every lane around its own chicken actor. A fresh
 * controller is made for animal 0 at difficulty 0. The assertions read GameCanvas.playerLanes with
 * the stack position first and the kind second.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

/** The stack on an animal's head: its weight limit, and how lanes leave it. */
public class ActorControllerTest {
    private ActorController controller;

    /**
     * Each call loads a new Actor, so no two lanes share one.
     */
    private static Actor chicken() throws Exception {
        Actor actor = new Actor();
        actor.load(new DataInputStream(ActorControllerTest.class.getResourceAsStream("/chicken.dat")));
        return actor;
    }

    @Before
    public void stack() throws Exception {
        // Game.start launches the MIDlet only on the first call in this JVM; later calls return
        // the running canvas.
        Game.start();
        Lane[][] kinds = new Lane[3][3];
        for (int kind = 0; kind < 3; kind++) {
            for (int i = 0; i < 3; i++) {
                kinds[kind][i] = new Lane(chicken());
            }
        }
        ActorController.initLanes(kinds[0], kinds[1], kinds[2]);
        GameCanvas.difficulty = 0;
        controller = new ActorController(chicken(), (byte) 0);
    }

    @Test
    public void placesUntilTheAnimalsWeightLimit() {
        // the dog carries 3: kind 0 weighs 2, kinds 1 and 2 weigh 1
        assertEquals(3, GameConfig.animalStats[0][0]);
        // Kind 1 (weight 1) fits, so tryPlace returns false. Kind 0 (weight 2) then brings the
        // load to 3, the limit. Kind 2 would make 4, so that call returns true and the count stays
        // at 2.
        assertFalse(controller.tryPlace(1, (byte) 0));
        assertEquals(20, controller.cooldown);
        assertEquals(0, GameCanvas.playerLanes[0][1].actor.x);
        assertFalse(controller.tryPlace(0, (byte) 0));
        assertEquals(2, ActorController.countActiveLanes());
        assertTrue(controller.tryPlace(2, (byte) 0));
        assertEquals(2, ActorController.countActiveLanes());
        // the panda carries 4
        assertFalse(controller.tryPlace(2, (byte) 5));
        assertTrue("no empty lane is left", controller.tryPlace(2, (byte) 5));
    }

    @Test
    public void lanesLeaveOneByOneFromTheTop() {
        controller.tryPlace(1, (byte) 0);
        controller.tryPlace(2, (byte) 0);
        // removeLane acts on the top of the stack only. 13 moves the slot-1 lane to state 12 while
        // slot 0 stays at 8. 12 then moves it to 15, and 1 parks it at x -999, leaving one lane.
        ActorController.removeLane((byte) 13);
        assertEquals(12, GameCanvas.playerLanes[1][2].actor.state);
        assertEquals(8, GameCanvas.playerLanes[0][1].actor.state);
        assertTrue(ActorController.hasLaneAtState12());
        ActorController.removeLane((byte) 12);
        assertEquals(15, GameCanvas.playerLanes[1][2].actor.state);
        ActorController.removeLane(1);
        assertEquals(-999, GameCanvas.playerLanes[1][2].actor.x);
        assertEquals(1, ActorController.countActiveLanes());
    }

    @Test
    public void movesAcrossTheScreenWithinItsMargins() {
        // A left step (2) moves by the animal's speed, animalStats[0][1], but not past
        // boundMargin. One pixel inside the right margin, a right step (3) is still expected to
        // take the full speed.
        controller.actor.x = 120;
        controller.moveActor((byte) 2);
        assertEquals(120 - GameConfig.animalStats[0][1], controller.actor.x);
        controller.actor.x = GameConfig.boundMargin;
        controller.moveActor((byte) 2);
        assertEquals(GameConfig.boundMargin, controller.actor.x);
        controller.actor.x = 240 - GameConfig.boundMargin - 1;
        controller.moveActor((byte) 3);
        assertEquals(240 - GameConfig.boundMargin - 1 + GameConfig.animalStats[0][1], controller.actor.x);
    }
}
