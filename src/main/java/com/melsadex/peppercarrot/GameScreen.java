/*
 * Top-level screen that owns the asset managers and the current scene2d stage, and swaps between
 * stages. The constructor fixes the shared world size from the game's aspect ratio and screen
 * size, so PepperCarrotGame.measureScreen() must run first. Each show method disposes the old
 * stage, builds a fresh camera and ExtendViewport, and installs a new stage, unless a stage of
 * that type is already current. render() forwards act and draw to whichever stage is current, and
 * pause() and resume() park and restore the input processor.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.ArrayList;

public class GameScreen implements Screen {
	/**
	 * World width in units; the constructor resets it, and boxes and stages read it.
	 */
	public static float worldWidth = 1280.0F;
	public static float halfWorldWidth = worldWidth / 2.0F;
	/**
	 * The constructor sets this to worldWidth divided by the aspect ratio.
	 */
	public static float worldHeight = 1280.0F;
	public static Sound tileMoveSound;
	/**
	 * World units per screen pixel across; designHeight is the same measure down.
	 */
	public static float designWidth;
	public static float designHeight;
	public final AssetManager assets;
	/**
	 * Resolves paths in local storage and logs at debug level; assets uses the default resolver.
	 */
	public final AssetManager localAssets;
	protected final UiAssets uiSkin;
	private Stage currentStage;
	private ComicCamera camera;
	private PageDataLoader gameData;
	private final ArrayList comicBoxes;
	private InputProcessor savedInput = null;

	public PageDataLoader getGameData() {
		return this.gameData;
	}

	/**
	 * World width is pinned to 1280 and height follows the screen aspect. For example, a 1920 by
	 * 1080 screen gives a height of 720, and designWidth 1280/1920 ≈ 0.667.
	 */
	public GameScreen(PageDataLoader loader) {
		worldWidth = 1280.0F;
		halfWorldWidth = worldWidth / 2.0F;
		worldHeight = worldWidth / PepperCarrotGame.aspectRatio;
		designWidth = worldWidth / PepperCarrotGame.screenWidth;
		designHeight = worldHeight / PepperCarrotGame.screenHeight;
		this.gameData = loader;
		this.assets = new AssetManager();
		this.localAssets = new AssetManager(new LocalFileHandleResolver());
		Logger logger = new Logger("AssetManager");
		logger.setLevel(Logger.DEBUG);
		this.localAssets.setLogger(logger);
		this.uiSkin = new UiAssets(this.assets, "uiskincomics");
		this.uiSkin.getButtonStyle(85, new Color(0.259F, 0.545F, 0.047F, 1.0F));
		this.comicBoxes = this.gameData.getPages();
	}

	@Override
	public void show() {
		this.showIntro();
	}

	@Override
	public void render(float delta) {
		// A stage must already be set; show() installs the intro stage.
		this.currentStage.act(delta);
		this.currentStage.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	/**
	 * Builds a new ComicCamera with y pointing down, wraps it in an ExtendViewport and starts a
	 * ReaderStage with restoreState passed through. The back key is caught so the stage receives
	 * it.
	 */
	public void showReader(boolean restoreState) {
		// If a reader stage is already current, nothing happens, so repeated calls keep its state.
		if (!(this.currentStage instanceof ReaderStage)) {
			if (this.currentStage != null) {
				this.currentStage.dispose();
			}

			this.camera = new ComicCamera(worldWidth, worldHeight);
			this.camera.setToOrtho(true, worldWidth, worldHeight);
			ExtendViewport viewport = new ExtendViewport(worldWidth, worldHeight, this.camera);
			this.currentStage = new ReaderStage(this, viewport, this.camera, this.assets, restoreState);
			Gdx.input.setCatchBackKey(true);
		}

	}

	@Override
	public void pause() {
		// Input is paused by saving and clearing the processor. resume() restores it only if one was
		// saved.
		this.savedInput = Gdx.input.getInputProcessor();
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void resume() {
		if (this.savedInput != null) {
			Gdx.input.setInputProcessor(this.savedInput);
		}

	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}

	/**
	 * The menu uses a plain orthographic camera with near set to 10000 and far to -10000, and lets
	 * the system handle the back key.
	 */
	public void showMenu() {
		if (!(this.currentStage instanceof MainMenuStage)) {
			if (this.currentStage != null) {
				this.currentStage.dispose();
			}

			Camera menuCamera = new OrthographicCamera(worldWidth, worldHeight);
			((OrthographicCamera) menuCamera).setToOrtho(true, worldWidth, worldHeight);
			menuCamera.near = 10000.0F;
			menuCamera.far = -10000.0F;
			ExtendViewport viewport = new ExtendViewport(worldWidth, worldHeight, menuCamera);
			this.currentStage = new MainMenuStage(this, viewport, menuCamera);
			Gdx.input.setCatchBackKey(false);
		}

	}

	/**
	 * The intro stage gets only the viewport, which carries the camera; the back key is left to
	 * the system.
	 */
	public void showIntro() {
		if (!(this.currentStage instanceof LocaleDownloadStage)) {
			if (this.currentStage != null) {
				this.currentStage.dispose();
			}

			Camera introCamera = new OrthographicCamera(worldWidth, worldHeight);
			((OrthographicCamera) introCamera).setToOrtho(true, worldWidth, worldHeight);
			introCamera.near = 10000.0F;
			introCamera.far = -10000.0F;
			ExtendViewport viewport = new ExtendViewport(worldWidth, worldHeight, introCamera);
			this.currentStage = new LocaleDownloadStage(this, viewport);
			Gdx.input.setCatchBackKey(false);
		}

	}

	/**
	 * The about stage gets its own orthographic camera with the same near and far values as the
	 * menu, and catches the back key.
	 */
	public void showAbout() {
		if (!(this.currentStage instanceof AboutStage)) {
			if (this.currentStage != null) {
				this.currentStage.dispose();
			}

			OrthographicCamera aboutCamera = new OrthographicCamera(worldWidth, worldHeight);
			aboutCamera.setToOrtho(true, worldWidth, worldHeight);
			aboutCamera.near = 10000.0F;
			aboutCamera.far = -10000.0F;
			ExtendViewport viewport = new ExtendViewport(worldWidth, worldHeight, aboutCamera);
			this.currentStage = new AboutStage(this, this.assets, viewport, aboutCamera);
			Gdx.input.setCatchBackKey(true);
		}

	}

	/**
	 * Replaces the shared camera field with a new ComicCamera, which PageStage advances on each
	 * tick.
	 */
	public void showChapters() {
		if (!(this.currentStage instanceof PageStage)) {
			if (this.currentStage != null) {
				this.currentStage.dispose();
			}

			this.camera = new ComicCamera(worldWidth, worldHeight);
			this.camera.setToOrtho(true, worldWidth, worldHeight);
			ExtendViewport viewport = new ExtendViewport(worldWidth, worldHeight, this.camera);
			this.currentStage = new PageStage(this, viewport, this.camera, this.assets);
			Gdx.input.setCatchBackKey(true);
		}

	}

	/**
	 * The puzzle choice stage also gets a fresh ComicCamera, stored in the field.
	 */
	public void showPuzzleChoice() {
		if (!(this.currentStage instanceof GameStage)) {
			if (this.currentStage != null) {
				this.currentStage.dispose();
			}

			this.camera = new ComicCamera(worldWidth, worldHeight);
			this.camera.setToOrtho(true, worldWidth, worldHeight);
			ExtendViewport viewport = new ExtendViewport(worldWidth, worldHeight, this.camera);
			this.currentStage = new GameStage(this, viewport, this.camera, this.assets);
			Gdx.input.setCatchBackKey(true);
		}

	}

	/**
	 * The puzzle stage uses a plain orthographic camera with the default near and far values.
	 */
	public void showPuzzle() {
		if (!(this.currentStage instanceof PuzzleStage)) {
			if (this.currentStage != null) {
				this.currentStage.dispose();
			}

			OrthographicCamera puzzleCamera = new OrthographicCamera(worldWidth, worldHeight);
			puzzleCamera.setToOrtho(true, worldWidth, worldHeight);
			ExtendViewport viewport = new ExtendViewport(worldWidth, worldHeight, puzzleCamera);
			this.currentStage = new PuzzleStage(this, this.assets, viewport, puzzleCamera);
			Gdx.input.setCatchBackKey(true);
		}

	}

	static {
		// Loaded once when the class initialises, so Gdx.audio must be ready before GameScreen is
		// first used.
		tileMoveSound = Gdx.audio.newSound(Gdx.files.internal("sounds/tilemove.mp3"));
	}
}
