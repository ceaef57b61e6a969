/*
 * Runs the screen that shows a ComicLayout built over the game's pages, with its page slider, its
 * back button and a LevelSelectPanel added as actors. A tutorial overlay is added only while the
 * "fifteenboxIndex" preference is missing or -1. Input goes first to this stage, then to a
 * GestureController wrapping a PageGestureHandler, and all of them share the ComicCamera. Each
 * frame, act updates both asset managers, advances the camera, moves the slider and buttons along
 * with it and fades the tutorial; draw then paints the layout, the panel and the tutorial with the
 * stage's batch.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;

public class GameStage extends Stage
{
    private final GameScreen game;
    private final Batch batch;
    private final ComicLayout comicLayout;
    private final LevelSelectPanel settingsPanel;
    private ComicCamera camera;
    private Table tutorialTable = null;
    private float tutorialElapsed = 0;
    private boolean showTutorial;
    private float tutorialAlpha = 1;

    public GameStage(GameScreen gcg, Viewport value, ComicCamera camera, AssetManager assets)
    {
        super(value);
        this.game = gcg;
        this.batch = getBatch();

        this.camera = camera;

        ArrayList<PageBook> pages = gcg.getGameData().getPages();
        // clearSheets runs on each page before the layout receives the list.
        for (PageBook page : pages) page.clearSheets();

        // The layout gets the full world width and the world height less 90 units.
        comicLayout = new ComicLayout(gcg, assets, "fifteen", false, this.camera,
                pages,
                false, false, false, GameScreen.worldWidth, GameScreen.worldHeight - 90f);

        settingsPanel = new LevelSelectPanel(gcg, camera);

        // Linked before either is added as an actor.
        comicLayout.setLevelSelectPanel(settingsPanel);


        // Later actors draw over earlier ones during super.draw.
        addActor(comicLayout);

        addActor(comicLayout.pageSlider);
        addActor(comicLayout.backButton);
        addActor(settingsPanel);

        // The default of -1 means the tutorial also shows when the key was never stored.
        showTutorial = Gdx.app.getPreferences("prefpandc").getInteger("fifteenboxIndex", -1) == -1;

        if (showTutorial)
        {
            LabelStyle ls = this.game.uiSkin.getLabelStyle(45, new Color(0.11f, 0.396f, 0.561f, 1));

            tutorialTable = new Table();
            // Padding is 3% of the viewport width; the nine-patch borders below are set to match
            // it.
            tutorialTable.pad(0.03f * this.camera.viewportWidth);

            Label pinch = new Label("Pinch to switch to the page view mode.", ls);
            pinch.setAlignment(Align.center);
            Label tap1 = new Label("Tap on the left to go to the previous panel.", ls);
            tap1.setAlignment(Align.center);
            Label tap2 = new Label("Tap on the right to go to the next panel.", ls);
            tap2.setAlignment(Align.center);
            tutorialTable.add(pinch).row();
            tutorialTable.add(tap1).row();
            tutorialTable.add(tap2).row();
            tutorialTable.pack();

            tutorialTable.setBackground(new NinePatchDrawable(this.game.uiSkin.getSkin().getPatch("ccbackground_alpha")));
            tutorialTable.getBackground().setLeftWidth(tutorialTable.getPadLeft());
            tutorialTable.getBackground().setRightWidth(tutorialTable.getPadRight());
            tutorialTable.getBackground().setTopHeight(tutorialTable.getPadTop());
            tutorialTable.getBackground().setBottomHeight(tutorialTable.getPadBottom());

            // Centred horizontally on camera.position.x and vertically on zero.
            tutorialTable.setPosition(this.camera.position.x - tutorialTable.getWidth()/2, -tutorialTable.getHeight()/2  );

            addActor(tutorialTable);
        }

        PageGestureHandler pageGestureHandler = new PageGestureHandler(comicLayout, gcg, this.camera);
        GestureController gestureController = new GestureController(pageGestureHandler, comicLayout, gcg, this.camera);
        InputMultiplexer multiplexer = new InputMultiplexer();
        // This stage is asked first, and the multiplexer stops at the first processor that returns
        // true. Because keyUp always returns true, key ups never reach the gesture controller.
        multiplexer.addProcessor(this);
        multiplexer.addProcessor(gestureController);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void draw()
    {
        super.draw();
        Gdx.gl.glClearColor(0.9f, 0.9f, 0.9f, 1f);

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        comicLayout.draw(batch);

        batch.begin();
        settingsPanel.draw(batch, 1);
        batch.end();

        if(showTutorial)
        {
            batch.begin();
            tutorialTable.draw(batch, tutorialAlpha);
            batch.end();
        }
    }

    @Override
    public void act(float delta)
    {
        // Both asset managers load a step each frame while this screen runs.
        game.assets.update();
        game.localAssets.update();

        super.act(delta);

        // Advanced after super.act and before the controls are moved, so they use this frame's
        // camera position.
        camera.advance(delta);

        settingsPanel.act(delta);
        // Repositioned every frame after camera.advance(delta), at camera.position.x plus fixed offsets.
        comicLayout.pageSlider.setX(camera.position.x + comicLayout.sliderX);
        comicLayout.chaptersButton.setX(camera.position.x + comicLayout.chaptersButtonX);
        comicLayout.backButton.setX(camera.position.x + comicLayout.backButtonX);


        if(showTutorial)
        {
            // the tutorial stays for 8 seconds, then fades out over half a second
            tutorialElapsed += delta;
            if(tutorialElapsed>8)
            {
                // e.g. at 8.25 s alpha = 1 - 0.25/0.5 = 0.5; once alpha drops below 0, past 8.5 s,
                // the tutorial stops drawing and alpha is held at 0.
                tutorialAlpha = 1f - (tutorialElapsed-8)/0.5f;
                if(tutorialAlpha < 0)
                {
                    showTutorial = false;
                    tutorialAlpha = 0;
                }
            }
        }
    }

    @Override
    public boolean keyDown(int keyCode)
    {
        return false;
    }

    @Override
    public boolean keyUp(int keyCode)
    {
        // Only the Android back key acts, returning to the menu, yet every key up counts as
        // handled.
        if (keyCode == Input.Keys.BACK)
        {
            this.game.showMenu();
        }
        return true;
    }

    @Override
    public void dispose()
    {
        // After the stage's own resources are freed, the layout is released and the settings panel
        // is reset.
        super.dispose();
        comicLayout.release();
        settingsPanel.reset();
    }
}
