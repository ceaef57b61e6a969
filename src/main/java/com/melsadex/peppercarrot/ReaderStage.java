/*
 * Stage for the panel-by-panel comic reader: it owns a ComicLayout built from the game's pages,
 * overlays its slider and buttons, and routes input to itself first and then to a
 * GestureController. On first use, judged by no saved boxIndex, it shows a three-line gesture hint
 * that fades out. Each act updates both asset managers, advances the camera and keeps the overlays
 * at fixed offsets from the camera position.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;

public class ReaderStage extends Stage
{
    private final GameScreen game;
    /**
     * batch comes from the stage; spriteBatch is created here and disposed in dispose.
     */
    private final Batch batch, spriteBatch;
    private final ComicLayout comicPage;
    private ComicCamera camera;

    private Table hintTable = null;
    private float hintElapsed = 0;
	private boolean hintShown;
    private float hintAlpha = 1.0f;

    public ReaderStage(GameScreen game, Viewport viewport, ComicCamera camera,
            AssetManager assets, boolean flatHierarchy) {
        super(viewport);
        this.game = game;
        batch = getBatch();
        spriteBatch = new SpriteBatch();
        this.camera = camera;

        comicPage = new ComicLayout(game, assets, "", true, camera,
                game.getGameData().getPages(), false, flatHierarchy, true, GameScreen.worldWidth, GameScreen.worldHeight);

        addActor(comicPage);
        // The slider and buttons are separate stage actors so act can move them with the camera
        // each frame.
        addActor(comicPage.pageSlider);
        addActor(comicPage.chaptersButton);
        addActor(comicPage.backButton);
        
        // the hint is only shown while no box index has been saved yet
        hintShown = Gdx.app.getPreferences("prefpandc").getInteger("boxIndex", -1) == -1;
        
        if (hintShown)
        {
        	LabelStyle hintStyle = game.uiSkin.getLabelStyle(45, new Color(0.11f, 0.396f, 0.561f, 1));
            hintTable = new Table();
            // Padding is 3% of the camera viewport width, e.g. 32.4 for a width of 1080.
            hintTable.pad(0.03f*this.camera.viewportWidth);
            Label hint1 = new Label("Pinch to switch to the page view mode.", hintStyle);
            hint1.setAlignment(Align.center);
            Label hint2 = new Label("Tap on the left to go to the previous panel.", hintStyle);
            hint2.setAlignment(Align.center);
            Label hint3 = new Label("Tap on the right to go to the next panel.", hintStyle);
            hint3.setAlignment(Align.center);
            hintTable.add(hint1).row();
            hintTable.add(hint2).row();
            hintTable.add(hint3).row();
            hintTable.pack();
            hintTable.setBackground(new NinePatchDrawable(game.uiSkin.getSkin().getPatch("ccbackground_alpha")));
            // The nine-patch borders are set to the padding, so the background edges line up with
            // the text inset.
            hintTable.getBackground().setLeftWidth(hintTable.getPadLeft());
            hintTable.getBackground().setRightWidth(hintTable.getPadRight());
            hintTable.getBackground().setTopHeight(hintTable.getPadTop());
            hintTable.getBackground().setBottomHeight(hintTable.getPadBottom());
            // Centred horizontally on the camera and vertically on y = 0.
            hintTable.setPosition(this.camera.position.x-hintTable.getWidth()/2.0f, -hintTable.getHeight()/2.0f);
            addActor(hintTable);
        }
        
        PageGestureHandler pageGest = new PageGestureHandler(comicPage, game, this.camera);
        GestureController controller = new GestureController(pageGest, comicPage, game, this.camera);
        // The stage gets events before the controller; keyUp always returns true, so the
        // controller never sees key releases, while keyDown returns false and passes presses on.
        InputMultiplexer plex = new InputMultiplexer();
        plex.addProcessor(this);
        plex.addProcessor(controller);
        Gdx.input.setInputProcessor(plex);
    }

    @Override
    public void draw() {
        super.draw();

        Gdx.gl.glClearColor(0.9f, 0.9f, 0.9f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The page and the hint are drawn explicitly with the stage batch, the hint taking
        // hintAlpha as parent alpha so the fade applies.
        comicPage.draw(batch);

        if (hintShown) {
        	batch.begin();
	        hintTable.draw(batch, hintAlpha);
	        batch.end();
        }
    }

    @Override
    public void act(float delta) {
    	// Both asset managers are updated once per frame so queued loads make progress while
    	// reading.
    	game.assets.update();
    	game.localAssets.update();
        super.act(delta);

        // The camera moves before the overlays are repositioned, so they follow its position for
        // this frame.
        camera.advance(delta);

        comicPage.pageSlider.setX(camera.position.x+comicPage.sliderX);
        comicPage.chaptersButton.setX(camera.position.x+comicPage.chaptersButtonX);
        comicPage.backButton.setX(camera.position.x+comicPage.backButtonX);

        // the hint stays for 8 seconds, then fades out within half a second
        if (hintShown) {
            hintElapsed += delta;
            if (hintElapsed > 8) {
                // At 8.25 s alpha is 1 - 0.25/0.5 = 0.5; past 8.5 s it goes negative, is clamped
                // to 0 and the hint stops drawing.
                hintAlpha = 1.0f-(hintElapsed-8.0f)/0.5f;
                if (hintAlpha < 0.0f) {
                    hintAlpha = 0.0f;
                    hintShown = false;
                }
            }
        }
    }

    @Override
    public boolean keyDown(int keyCode) {
        return false;
    }

    @Override
    public boolean keyUp(int keyCode) {
        // Back returns to the menu; every key release is reported as handled.
        if (keyCode == Input.Keys.BACK) {
            game.showMenu();
        }
        return true;
    }

    @Override
    public void dispose() {
    	// spriteBatch belongs to this stage alone, and comicPage is released with it.
    	super.dispose();
    	spriteBatch.dispose();
    	comicPage.release();
    }
}
