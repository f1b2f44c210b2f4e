/*
 * Holds the game's images in shared static fields, loading a set from PNG resources for each
 * screen and dropping them all at once. loadScreenImages picks files by screen code and gets each
 * one through loadImage, which returns null instead of throwing. Images stay loaded until
 * unloadImages runs. A screen loaded without unloading first overwrites only the fields it sets,
 * and the rest keep their earlier images.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageStore {

	/**
	 * Each field is null until some screen loads it, and stays null if its file fails to load, so
	 * code that draws these images can meet null.
	 */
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
	 * Builds the resource path by wrapping the name, so "word/cm" becomes "/word/cm.png". Any
	 * exception is printed and null is returned, so one missing file leaves a null field and the
	 * other loads go on.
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

	public static void loadScreenImages(byte screen) {
		switch (screen) {
		case GameCanvas.SCREEN_LOGO:
			logoImage = loadImage("LQ");
			wordImage = loadImage("word/cm");
			splashImage = loadImage("sp");
			break;
		case GameCanvas.SCREEN_MAIN_MENU:
			logoImage = loadImage("logo");
			logo1Image = loadImage("logo1");
			// The array has three slots, but this screen fills only two; slot 2 stays null here,
			// unlike play and battle, which fill all three.
			chickenImages = new Image[3];
			chickenImages[0] = loadImage("chicken");
			chickenImages[1] = loadImage("chicken2");
			break;
		case GameCanvas.SCREEN_ROSTER:
			backImages = new Image[2];
			backImages[0] = loadImage("back0");
			backImages[1] = loadImage("back1");
			interfaceImage = loadImage("Interface2");
			starImage = loadImage("star");
			cursorImage = loadImage("cursor");
			break;
		case GameCanvas.SCREEN_MAP_SELECT:
			// The resource name contains a space, so the file must be "/small stage.png".
			smallStageImage = loadImage("small stage");
			break;
		case GameCanvas.SCREEN_PLAY:
		case GameCanvas.SCREEN_BATTLE:
			// The map index is zero-based: map 0 loads "/map1.png".
			mapImage = loadImage("map" + (GameCanvas.mapIndex + 1));
			chickenImages = new Image[3];
			chickenImages[0] = loadImage("chicken");
			chickenImages[1] = loadImage("chicken2");
			chickenImages[2] = loadImage("chicken3");
			// Player and enemy image names come from GameCanvas.actorName with 0 and 1, so
			// changing that method changes which files load.
			playerImage = loadImage(GameCanvas.actorName(0));
			enemyImage = loadImage(GameCanvas.actorName(1));
			itemImages = new Image[2];
			// Play puts "item2" in slot 0 and battle puts "item"; slot 1 is always the coin.
			if (screen == GameCanvas.SCREEN_PLAY) {
				itemImages[0] = loadImage("item2");
			} else {
				itemImages[0] = loadImage("item");
			}
			itemImages[1] = loadImage("coin");
			break;
		}
		// Runs after the first switch, so the roster and the map choice get both their own images
		// and the logo. Screens with no case in either switch load nothing.
		switch (screen) {
		case GameCanvas.SCREEN_POSING:
			warImage = loadImage("war");
			interfaceImage = loadImage("Interface2");
			backImages = new Image[2];
			backImages[0] = loadImage("back0");
			backImages[1] = loadImage("back1");
			// falls through so the logo is loaded as well
		case GameCanvas.SCREEN_HELP:
		case GameCanvas.SCREEN_ABOUT:
		case GameCanvas.SCREEN_CAMPAIGN_MENU:
		case GameCanvas.SCREEN_NEW_GAME_QUESTION:
		case GameCanvas.SCREEN_ROSTER:
		case GameCanvas.SCREEN_DIFFICULTY:
		case GameCanvas.SCREEN_MAP_SELECT:
		case GameCanvas.SCREEN_GAME_MODE:
		case GameCanvas.SCREEN_NOTICE:
		case GameCanvas.SCREEN_DIALOG:
			// Loads only when no logo is held, so a logo set earlier, such as "LQ" from the logo
			// screen, stays until unloadImages clears it.
			if (logoImage == null) {
				logoImage = loadImage("logo");
			}
			break;
		}
	}

	/**
	 * Nulls each array element before dropping the array, then calls System.gc() to ask the VM to
	 * reclaim the images. After this call logoImage is null, so the next screen in the second
	 * switch of loadScreenImages loads "logo" again.
	 */
	public static void unloadImages() {
		logoImage = null;
		wordImage = null;
		splashImage = null;
		logo1Image = null;
		mapImage = null;
		playerImage = null;
		enemyImage = null;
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
		System.gc();
	}
}
