package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageStore {

	public static Image wordImage = null;
	public static Image splashImage = null;
	public static Image logoImage = null;
	public static Image logo1Image = null;
	public static Image mapImage = null;
	public static Image playerImage = null;
	public static Image enemyImage = null;
	public static Image[] chickenImages = null;
	public static Image[] itemImages = null;
	public static Image[] extraImages = null;
	public static Image[] backImages = null;
	public static Image warImage = null;
	public static Image interfaceImage = null;
	public static Image starImage = null;
	public static Image cursorImage = null;
	public static Image[] loadingImages = null;
	public static Image[] auxImages2 = null;
	public static Image smallStageImage = null;

	/**
	 * Returns null when the resource is missing or can't be decoded. The error is only printed, so
	 * callers must allow for null. "word/cm" reads "/word/cm.png".
	 */
	public static Image loadImage(String name) {
		Image image = null;

		try {
			image = Image.createImage("/" + name + ".png");
		} catch (Exception exception) {
			System.out.println("loadImg err0:" + name + ":" + exception);
		}

		return image;
	}

	public static void loadStageImages(byte stageId) {
		switch (stageId) {
		case 0:
			logoImage = loadImage("LQ");
			wordImage = loadImage("word/cm");
			splashImage = loadImage("sp");
			break;
		case 2:
			logoImage = loadImage("logo");
			logo1Image = loadImage("logo1");
			chickenImages = new Image[3];
			chickenImages[0] = loadImage("chicken");
			chickenImages[1] = loadImage("chicken2");
			break;
		case 7:
			backImages = new Image[2];
			backImages[0] = loadImage("back0");
			backImages[1] = loadImage("back1");
			interfaceImage = loadImage("Interface2");
			starImage = loadImage("star");
			cursorImage = loadImage("cursor");
			break;
		case 9:
			smallStageImage = loadImage("small stage");
			break;
		case 12:
		case 13:
			// The level is zero-based: level 0 loads "/map1.png".
			mapImage = loadImage("map" + (GameCanvas.mapIndex + 1));
			chickenImages = new Image[3];
			chickenImages[0] = loadImage("chicken");
			chickenImages[1] = loadImage("chicken2");
			chickenImages[2] = loadImage("chicken3");
			playerImage = loadImage(GameCanvas.actorName(0));
			enemyImage = loadImage(GameCanvas.actorName(1));
			itemImages = new Image[2];
			// Stage 12 puts "item2" in slot 0 and stage 13 puts "item"; slot 1 is always the coin.
			if (stageId == 12) {
				itemImages[0] = loadImage("item2");
			} else {
				itemImages[0] = loadImage("item");
			}
			itemImages[1] = loadImage("coin");
			break;
		}
		// Runs after the first switch, so stages 7 and 9 get both their own images and the logo.
		// Stages with no case in either switch load nothing.
		switch (stageId) {
		case 11:
			warImage = loadImage("war");
			interfaceImage = loadImage("Interface2");
			backImages = new Image[2];
			backImages[0] = loadImage("back0");
			backImages[1] = loadImage("back1");
			// falls through so the logo is loaded as well
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 16:
		case 17:
			// Loads only when no logo is held, so a logo set earlier, such as "LQ" from stage 0,
			// stays until unloadImages clears it.
			if (logoImage == null) {
				logoImage = loadImage("logo");
			}
			break;
		}
	}

	public static void unloadImages() {
		logoImage = null;
		wordImage = null;
		splashImage = null;
		logo1Image = null;
		mapImage = null;
		playerImage = null;
		enemyImage = null;
		// Slots are cleared before the array is dropped, so another reference to the same array
		// can't keep the images reachable.
		if (chickenImages != null) {
			for (int i = 0; i < chickenImages.length; i++) {
				chickenImages[i] = null;
			}
		}
		chickenImages = null;
		if (itemImages != null) {
			for (int i = 0; i < itemImages.length; i++) {
				itemImages[i] = null;
			}
		}
		itemImages = null;
		if (extraImages != null) {
			for (int i = 0; i < extraImages.length; i++) {
				extraImages[i] = null;
			}
		}
		extraImages = null;
		if (backImages != null) {
			for (int i = 0; i < backImages.length; i++) {
				backImages[i] = null;
			}
		}
		backImages = null;
		warImage = null;
		interfaceImage = null;
		starImage = null;
		cursorImage = null;
		if (loadingImages != null) {
			for (int i = 0; i < loadingImages.length; i++) {
				loadingImages[i] = null;
			}
		}
		loadingImages = null;
		if (auxImages2 != null) {
			for (int i = 0; i < auxImages2.length; i++) {
				auxImages2[i] = null;
			}
		}
		auxImages2 = null;
		smallStageImage = null;
		// Asks the VM to reclaim the released images now.
		System.gc();
	}
}
