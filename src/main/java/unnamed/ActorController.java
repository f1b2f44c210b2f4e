package unnamed;

/**
 * Drives one Actor from directional input and manages the shared lane table in GameCanvas, where
 * each lane holds three slots and an x of -999 marks a slot as empty.
 */
public final class ActorController {
	public byte cooldown = 0;
	public short streak = 0;
	public Actor actor = null;
	public byte input;
	private byte lastAction;
	private byte timer;

	public ActorController(Actor actor, byte variant) {
		this.actor = actor;
	}

	// An x of -999 marks an empty lane slot.
	public static void initLanes(Lane[] kind0Lanes, Lane[] kind1Lanes, Lane[] kind2Lanes) {
		// All three kind arrays must be at least as long as kind0Lanes. Every lane starts on slot
		// 1, with all of its slots empty.
		GameCanvas.playerLaneIndex = new byte[kind0Lanes.length];
		GameCanvas.playerLanes = new Lane[kind0Lanes.length][3];
		for (int i = 0; i < GameCanvas.playerLanes.length; i++) {
			GameCanvas.playerLaneIndex[i] = 1;
			GameCanvas.playerLanes[i][0] = kind0Lanes[i];
			GameCanvas.playerLanes[i][0].actor.x = -999;
			GameCanvas.playerLanes[i][1] = kind1Lanes[i];
			GameCanvas.playerLanes[i][1].actor.x = -999;
			GameCanvas.playerLanes[i][2] = kind2Lanes[i];
			GameCanvas.playerLanes[i][2].actor.x = -999;
		}
	}

	/**
	 * Returns true when nothing was placed, either because the load would exceed the level limit
	 * or because no lane is fully empty. Returns false on success. kind is also used as the slot
	 * index, so it must be 0 to 2.
	 */
	public final boolean tryPlace(int kind, byte animal) {
		if (isOverloaded(kind, animal)) {
			return true;
		}
		for (int i = 0; i < GameCanvas.playerLanes.length; i++) {
			if (GameCanvas.playerLanes[i][0].actor.x == -999
					&& GameCanvas.playerLanes[i][1].actor.x == -999
					&& GameCanvas.playerLanes[i][2].actor.x == -999) {
				// Only a lane with all three slots empty is taken, so one lane never holds two
				// occupants.
				GameCanvas.playerLaneIndex[i] = (byte) kind;
				GameCanvas.playerLanes[i][GameCanvas.playerLaneIndex[i]].actor.x = 0;
				if (animal == GameCanvas.difficulty) {
					GameCanvas.playerLanes[i][GameCanvas.playerLaneIndex[i]].actor
							.setState(8);
				} else {
					GameCanvas.playerLanes[i][GameCanvas.playerLaneIndex[i]].actor
							.setState(14);
				}
				// A successful placement always sets the cooldown to 20, whatever it was before.
				this.cooldown = 20;
				return false;
			}
		}
		return true;
	}

	/**
	 * In play mode actors move to state 15, and in any other mode to 12. Only one lane changes per
	 * call.
	 */
	public static void removeLane(byte playMode) {
		int nextState = 12;
		if (playMode == GameCanvas.SCREEN_PLAY) {
			nextState = 15;
		}
		// The scan runs from the last lane down, so the highest-indexed occupied lane not already
		// in the new state is the one that changes.
		for (int i = GameCanvas.playerLanes.length - 1; i >= 0; i--) {
			if (GameCanvas.playerLanes[i][GameCanvas.playerLaneIndex[i]].actor.x != -999
					&& GameCanvas.playerLanes[i][GameCanvas.playerLaneIndex[i]].actor.state != nextState) {
				GameCanvas.playerLanes[i][GameCanvas.playerLaneIndex[i]].actor
						.setState(nextState);
				return;
			}
		}
	}

	public static void removeLane(int i) {
		GameCanvas.playerLanes[i][0].actor.state = 4;
		GameCanvas.playerLanes[i][1].actor.state = 4;
		GameCanvas.playerLanes[i][2].actor.state = 4;
		GameCanvas.playerLanes[i][0].actor.x = -999;
		GameCanvas.playerLanes[i][1].actor.x = -999;
		GameCanvas.playerLanes[i][2].actor.x = -999;
	}

	/**
	 * Slot 0 weighs 2 and slots 1 and 2 weigh 1. For example, kind 0 with two occupied lanes on
	 * slot 1 gives 2 + 1 + 1 = 4. That is overloaded when animalStats[animal][0] is below 4.
	 */
	private static boolean isOverloaded(int kind, byte animal) {
		int projected = 0;
		int current = 0;
		switch (kind) {
		case 0:
			projected = 2;
			break;
		case 1:
		case 2:
			projected = 1;
			break;
		default:
			break;
		}
		for (int i = 0; i < GameCanvas.playerLanes.length; i++) {
			if (GameCanvas.playerLanes[i][GameCanvas.playerLaneIndex[i]].actor.x != -999) {
				switch (GameCanvas.playerLaneIndex[i]) {
				case 0:
					current = 2;
					break;
				case 1:
				case 2:
					current = 1;
					break;
				default:
					break;
				}
				projected += current;
			}
		}
		return (projected > GameConfig.animalStats[animal][0]);
	}

	/**
	 * A lane counts once if any of its slots is occupied.
	 */
	public static int countActiveLanes() {
		int count = 0;
		for (int i = 0; i < GameCanvas.playerLanes.length; i++) {
			if (GameCanvas.playerLanes[i][0].actor.x != -999
					|| GameCanvas.playerLanes[i][1].actor.x != -999
					|| GameCanvas.playerLanes[i][2].actor.x != -999) {
				count++;
			}
		}
		return count;
	}

	public static boolean hasLaneAtState12() {
		for (int i = 0; i < GameCanvas.playerLanes.length; i++) {
			if (GameCanvas.playerLanes[i][GameCanvas.playerLaneIndex[i]].actor.x != -999
					&& GameCanvas.playerLanes[i][GameCanvas.playerLaneIndex[i]].actor.state == 12) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Direction 2 moves x left and direction 3 moves it right. The bound is checked before the
	 * step, so one step can go past the margin.
	 */
	public final void moveActor(byte direction) {
		switch (direction) {
		case 2:
			if (this.actor.x > GameConfig.boundMargin) {
				this.actor.x -= GameConfig.animalStats[GameCanvas.difficulty][1];
			}
			break;
		case 3:
			if (this.actor.x < 240 - GameConfig.boundMargin) {
				this.actor.x += GameConfig.animalStats[GameCanvas.difficulty][1];
			}
			break;
		default:
			break;
		}
	}

	public final void updateIdleState() {
		if (countActiveLanes() == 0) {
			this.actor.setState(0);
		} else {
			this.actor.setState(1);
		}
	}

	/**
	 * The flip flag picks which handler runs, so the same key means different actions in each
	 * posture.
	 */
	public final void handleInput(byte key) {
		switch (key) {
		case 2:
			moveActor((byte) 2);
			if (this.actor.flip) {
				updateRising();
			} else {
				updateCrouch();
			}
			break;
		case 3:
			moveActor((byte) 3);
			if (this.actor.flip) {
				updateStanding();
			} else {
				updateDescending();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A change of action only records it and may reload the timer. State changes start on the next
	 * repeat of the same action.
	 */
	private void updateRising() {
		if (this.lastAction != 0) {
			this.lastAction = 0;
			// The timer is reloaded only if it has run down to the animalStats[..][6] value or
			// below, so a longer countdown already running is kept.
			if (this.timer <= GameConfig.animalStats[GameCanvas.difficulty][6]) {
				this.timer = GameConfig.animalStats[GameCanvas.difficulty][2];
			}
		} else {
			switch (this.actor.state) {
			case 0:
			case 1:
				this.actor.flip = true;
				break;
			case 2:
				this.timer--;
				if (this.timer > 0) {
					return;
				}
				this.actor.flip = true;
				break;
			case 3:
				this.timer--;
				if (this.timer <= 0) {
					this.timer = GameConfig.animalStats[GameCanvas.difficulty][4];
					this.actor.setState(4);
				}
				return;
			case 4:
				this.timer--;
				if (this.timer <= 0) {
					this.actor.setState(5);
				}
				return;
			default:
				break;
			}
			// Reached from states 0, 1, 2 (once its timer expires) and any unlisted state. All of
			// these restart state 3 with the [3] duration.
			this.timer = GameConfig.animalStats[GameCanvas.difficulty][3];
			this.actor.setState(3);
		}
	}

	/**
	 * The first press after a different action only arms the timer with the [6] duration. Unlisted
	 * states are left unchanged.
	 */
	private void updateCrouch() {
		if (this.lastAction != 1) {
			this.lastAction = 1;
			this.timer = GameConfig.animalStats[GameCanvas.difficulty][6];
		} else {
			switch (this.actor.state) {
			case 0:
			case 1:
				this.actor.flip = true;
				break;
			case 2:
				this.timer--;
				if (this.timer > 0) {
					return;
				}
				this.actor.flip = true;
				break;
			case 3:
				this.timer--;
				if (this.timer <= 0) {
					this.timer = GameConfig.animalStats[GameCanvas.difficulty][2];
					this.actor.flip = true;
					this.actor.setState(2);
				}
				return;
			case 4:
				this.timer--;
				if (this.timer <= 0) {
					this.timer = GameConfig.animalStats[GameCanvas.difficulty][5];
					this.actor.setState(3);
				}
				return;
			default:
				return;
			}
		}
	}

	private void updateStanding() {
		if (this.lastAction != 2) {
			this.lastAction = 2;
			this.timer = GameConfig.animalStats[GameCanvas.difficulty][6];
		} else {
			switch (this.actor.state) {
			case 0:
			case 1:
				this.actor.flip = false;
				break;
			case 2:
				this.timer--;
				if (this.timer > 0) {
					return;
				}
				this.actor.flip = false;
				break;
			case 3:
				this.timer--;
				if (this.timer <= 0) {
					this.timer = GameConfig.animalStats[GameCanvas.difficulty][2];
					this.actor.flip = false;
					this.actor.setState(2);
				}
				return;
			case 4:
				this.timer--;
				if (this.timer <= 0) {
					this.timer = GameConfig.animalStats[GameCanvas.difficulty][5];
					this.actor.setState(3);
				}
				return;
			default:
				return;
			}
		}
	}

	/**
	 * This mirrors updateRising but clears flip instead of setting it.
	 */
	private void updateDescending() {
		if (this.lastAction != 3) {
			this.lastAction = 3;
			if (this.timer <= GameConfig.animalStats[GameCanvas.difficulty][6]) {
				this.timer = GameConfig.animalStats[GameCanvas.difficulty][2];
			}
		} else {
			switch (this.actor.state) {
			case 0:
			case 1:
				this.actor.flip = false;
				break;
			case 2:
				this.actor.flip = false;
				this.timer--;
				if (this.timer > 0) {
					return;
				}
				this.actor.flip = false;
				break;
			case 3:
				this.timer--;
				if (this.timer <= 0) {
					this.timer = GameConfig.animalStats[GameCanvas.difficulty][4];
					this.actor.setState(4);
				}
				return;
			case 4:
				this.timer--;
				if (this.timer <= 0) {
					this.actor.setState(5);
				}
				return;
			default:
				break;
			}
			this.timer = GameConfig.animalStats[GameCanvas.difficulty][3];
			this.actor.setState(3);
		}
	}

	/**
	 * States 3 and 4 keep counting down and still apply the stored input each frame, so movement
	 * continues during them.
	 */
	public final void update() {
		switch (this.actor.state) {
		case 0:
		case 1:
			return;
		case 3:
			this.timer--;
			if (this.timer <= 0) {
				// State 4 is entered only when exactly three lanes are active. Otherwise the actor
				// goes back to idle.
				if (countActiveLanes() == 3) {
					this.timer = GameConfig.animalStats[GameCanvas.difficulty][4];
					this.actor.setState(4);
				} else {
					this.timer = GameConfig.animalStats[GameCanvas.difficulty][6];
					updateIdleState();
				}
			}
			switch (this.input) {
			case 2:
				moveActor((byte) 2);
				break;
			case 3:
				moveActor((byte) 3);
				break;
			default:
				break;
			}
			return;
		case 4:
			this.timer--;
			if (this.timer <= 0) {
				this.actor.setState(5);
			}
			switch (this.input) {
			case 2:
				moveActor((byte) 2);
				break;
			case 3:
				moveActor((byte) 3);
				break;
			default:
				break;
			}
			return;
		default:
			break;
		}
		// With no active lanes, posture may flip only 36 units or more inside the margins.
		if (countActiveLanes() == 0) {
			if (this.actor.x >= GameConfig.boundMargin + 36
					&& this.actor.x <= 240 - GameConfig.boundMargin
							- 36) {
				this.actor.flip = (!this.actor.flip);
			}
		} else {
			this.actor.flip = (!this.actor.flip);
		}
		updateIdleState();
	}
}
