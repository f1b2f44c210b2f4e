/*
 * Switches an Actor between sequences 0 to 3. tickLane moves it forward as y passes fixed
 * fractions of a range, advance plays the current sequence and steps back according to velY, and
 * release puts x at -1 with sequence 1.
 */
package unnamed;

public final class Lane {
    public static byte laneCount = 6;
    public byte velX;
    public byte velY;
    /** 显示内图片实例 * */
    public Actor actor;

    public Lane(final Actor actor) {
        this.actor = actor;
    }

    /** 根据y越过的分界线切换动画序列 * */
    public final void tickLane(final int range) {
        // The limits sit at 18, 40 and 68 percent of range, so range 200 gives 36, 80 and 136. One
        // call moves at most one step, and sequence 3 is left alone.
        final int firstLimit = 18*range/100;
        final int secondLimit = firstLimit+22*range/100;
        final int thirdLimit = secondLimit+28*range/100;
        switch (this.actor.state) {
        case 0:
            if (this.actor.y > firstLimit) {
                this.actor.setState(1);
            }
        break;
        case 1:
            if (this.actor.y > secondLimit) {
                this.actor.setState(2);
            }
            break;
        case 2:
            if (this.actor.y > thirdLimit) {
                this.actor.setState(3);
            }
            break;
        }
    }

    /** 推进当前动画序列 * */
    public final void advance() {
        // Sequence 1 plays once, then falls back to 0. Sequences 2 and 3 drop one step when velY
        // rises above 0 or -12 respectively.
        switch (this.actor.state) {
        case 0:
            this.actor.advanceFrame();
            break;
        case 1:
            if (this.actor.isFinished()) {
                this.actor.setState(0);
            }
            break;
        case 2:
            this.actor.advanceFrame();
            if (this.velY > 0) {
                this.actor.setState(1);
            }
            break;
        case 3:
            this.actor.advanceFrame();
            if (this.velY > -12) {
                this.actor.setState(2);
            }
            break;
        }
    }

    /** 重置当前显示角色的位置和动画序列 * */
    public final void release() {
        this.actor.x = -1;
        // If the sequence is already 1, setState keeps the current frame rather than restarting
        // it.
        this.actor.setState(1);
    }
}
