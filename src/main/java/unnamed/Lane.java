package unnamed;

public final class Lane {
    public static byte initialState = 6;
    public byte verticalVelocity;
    public byte spare;
    /** 显示内图片实例 * */
    public Actor animation;

    public Lane(final Actor animation) {
        this.animation = null;
        this.animation = animation;
    }

    /** 根据posY越过的分界线切换动画序列 * */
    public final void checkProgress(final int range) {
        // Limits are cumulative shares of range, 18%, 40% and 68%: range 200 gives 36, 80 and 136.
        // Only one step is taken per call, and sequence 3 never advances.
        final int firstLimit = 18*range/100;
        final int secondLimit = firstLimit+22*range/100;
        final int thirdLimit = secondLimit+28*range/100;
        switch (this.animation.currentSequence) {
        case 0:
            if (this.animation.posY > firstLimit) {
                this.animation.setSequence(1);
            }
        break;
        case 1:
            if (this.animation.posY > secondLimit) {
                this.animation.setSequence(2);
            }
            break;
        case 2:
            if (this.animation.posY > thirdLimit) {
                this.animation.setSequence(3);
            }
            break;
        }
    }

    /** 推进当前动画序列 * */
    public final void tick() {
        // Sequence 1 plays once, then falls back to 0. Sequences 2 and 3 drop one step when spare
        // rises above 0 or -12 respectively.
        switch (this.animation.currentSequence) {
        case 0:
            this.animation.advanceFrame();
            break;
        case 1:
            if (this.animation.advanceOnce()) {
                this.animation.setSequence(0);
            }
            break;
        case 2:
            this.animation.advanceFrame();
            if (this.spare > 0) {
                this.animation.setSequence(1);
            }
            break;
        case 3:
            this.animation.advanceFrame();
            if (this.spare > -12) {
                this.animation.setSequence(2);
            }
            break;
        }
    }

    /** 重置当前显示角色的位置和动画序列 * */
    public final void restart() {
        // Does not rewind sequence 1 if it is already running.
        this.animation.posX = -1;
        this.animation.setSequence(1);
    }
}
