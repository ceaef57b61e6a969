/*
 * Stage that shows the chapter list as a ComicLayout of the loader's chacha pages, viewed through
 * a ComicCamera. The constructor switches every page to box display and links each chacha page to
 * the page with the same resource path. It then stores the chapter for the saved page in
 * preferences before building the layout. Input goes first to the stage's actors and then to a
 * GestureController. Each act() advances the camera, keeps the slider and back button following
 * it, and pumps both asset managers.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;

public class PageStage extends Stage {
	private final ComicLayout layout;
	private final Batch batch;
	private ComicCamera camera;
	private GameScreen game;

	public PageStage(GameScreen game, Viewport viewport, ComicCamera camera, AssetManager manager) {
		super(viewport);
		this.game = game;
		this.batch = this.getBatch();
		this.camera = camera;
		PageDataLoader data = game.getGameData();
		ArrayList chachaPages = data.getChachaPages();
		ArrayList pages = data.getPages();
		int chachaCount = chachaPages.size();
		int pageCount = pages.size();

		for (int i = 0; i < pageCount; ++i) {
			((PageBook) pages.get(i)).setDisplayMode(DisplayMode.BOX, false);
		}

		// Link each entry to the page that shares its resource path.
		for (int i = 0; i < chachaCount; ++i) {
			PageBook page = (PageBook) chachaPages.get(i);
			boolean found = false;

			for (int j = 0; !found && j < pageCount; ++j) {
				PageBook candidate = (PageBook) pages.get(j);
				if (page.resourcePath.equals(candidate.resourcePath)) {
					// Links both ways: the entry learns the page index and page, and the page
					// learns the entry index; only the first match counts.
					page.setParent(j, candidate);
					candidate.setPendingIndex(i);
					found = true;
				}
			}
		}

		// pageIndex defaults to 0 when the preferences hold no value.
		Preferences preferences = Gdx.app.getPreferences("prefpandc");
		int pageIndex = preferences.getInteger("pageIndex", 0);
		int chapterIndex = -1;

		// Walk back from the saved page to the nearest linked one.
		for (; chapterIndex == -1 && pageIndex >= 0; --pageIndex) {
			// The loop treats -1 as unlinked. For example, if saved page 5 is unlinked and page 4
			// is linked to entry 2, chapterIndex 2 is stored; if no page down to 0 is linked,
			// nothing is stored.
			chapterIndex = ((PageBook) pages.get(pageIndex)).getPendingIndex();
			if (chapterIndex != -1) {
				preferences.putInteger("chapterIndex", chapterIndex);
				preferences.flush();
			}
		}

		this.layout = new ComicLayout(game, manager, "", false, camera, chachaPages, true, false, true, GameScreen.worldWidth,
				GameScreen.worldHeight);
		// The slider and back button are added as separate actors so act() can move them with the
		// camera.
		this.addActor(this.layout);
		this.addActor(this.layout.pageSlider);
		this.addActor(this.layout.backButton);
		PageGestureHandler gestureHandler = new PageGestureHandler(this.layout, game, this.camera);
		GestureController controller = new GestureController(gestureHandler, this.layout, game, this.camera);
		InputMultiplexer multiplexer = new InputMultiplexer();
		// The stage is added first, so its actors see input before the gesture controller.
		multiplexer.addProcessor(this);
		multiplexer.addProcessor(controller);
		Gdx.input.setInputProcessor(multiplexer);
	}

	@Override
	public void draw() {
		super.draw();
		Gdx.gl.glClearColor(0.9F, 0.9F, 0.9F, 1.0F);
		// The buffer is cleared to light grey before the layout content is drawn.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		this.layout.draw(this.batch);
	}

	@Override
	public void act(float delta) {
		// The camera advances before the slider and back button are placed, so they track this
		// tick's position; the slider is centered on the camera's x.
		super.act(delta);
		this.camera.advance(delta);
		this.layout.pageSlider.setX(this.camera.position.x - this.layout.pageSlider.getWidth() * 0.5F);
		this.layout.backButton.setX(this.camera.position.x + this.layout.backButtonX);
		this.game.assets.update();
		this.game.localAssets.update();
	}

	@Override
	public boolean keyDown(int keyCode) {
		// Returning false lets key presses reach the gesture controller.
		return false;
	}

	@Override
	public boolean keyUp(int keyCode) {
		// Back returns to the menu; every key release is reported as handled.
		if (keyCode == Input.Keys.BACK) {
			this.game.showMenu();
		}

		return true;
	}

	@Override
	public void dispose() {
		super.dispose();
		// The layout is released after the stage's own resources.
		this.layout.release();
	}
}
