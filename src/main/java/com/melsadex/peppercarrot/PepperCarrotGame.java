/*
 * Application entry that measures the display into shared statics, then creates the single
 * GameScreen and shows it. measureScreen() must run before GameScreen is built, because its world
 * size reads aspectRatio and the screen size.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class PepperCarrotGame extends Game {
	/**
	 * -1 means no time; otherwise the result is minutes and zero-padded seconds, so 125 gives
	 * "2:05".
	 */
	public static String formatTime(int seconds) {
		String text;
		if (seconds == -1) {
			text = "-:--";
		} else {
			int minutes = seconds / 60;
			text = minutes + ":" + String.format("%02d", seconds - 60 * minutes);
		}

		return text;
	}

	/**
	 * Alpha of a fresh sprite's default color.
	 */
	public static final float fullAlpha = (new Sprite()).getColor().a;
	public static float uiScale = 1.0F;
	public static float screenWidth;
	public static float screenHeight;
	public static float designScale;
	public static float aspectRatio = 1.561F;
	public static ApplicationType platform;
	private GameScreen screen = null;

	private void applyScreenWidth(float width) {
		screenWidth = width;
		// For example, a width of 1280 gives a designScale of 0.667.
		designScale = width / 1920.0F;
	}

	@Override
	public void create() {
		this.measureScreen();
		PageDataLoader loader = new PageDataLoader();
		this.screen = new GameScreen(loader);
		this.setScreen(this.screen);
	}

	/**
	 * Computes the diagonal in inches from pixel size and density. A 1920 by 1080 screen at 320
	 * ppi is 6 by 3.375 inches, about 6.88 diagonal, just under 6.9, so uiScale stays 1.0.
	 */
	public void measureScreen() {
		platform = Gdx.app.getType();
		screenWidth = (float) Gdx.graphics.getWidth();
		screenHeight = (float) Gdx.graphics.getHeight();
		aspectRatio = screenWidth / screenHeight;
		float widthInches = screenWidth / Gdx.graphics.getPpiX();
		float heightInches = screenHeight / Gdx.graphics.getPpiY();
		double diagonal = Math.sqrt((double) (widthInches * widthInches + heightInches * heightInches));
		// Larger physical screens get a larger UI scale.
		if (diagonal >= 9.9D) {
			uiScale = 1.15F;
		} else if (diagonal >= 6.9D) {
			uiScale = 1.1F;
		} else {
			uiScale = 1.0F;
		}

		this.applyScreenWidth(screenWidth);
	}
}
