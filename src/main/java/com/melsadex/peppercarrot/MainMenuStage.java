/*
 * Builds and runs the main menu. The constructor only posts buildScreen, which loads the textures,
 * lays out a scaled background, a comment box, the resume, chapters, about and puzzle buttons, the
 * social buttons and the title inside one PageFlipGroup, and then makes the stage the input
 * processor. The four menu buttons share that group, each setting its flipping flag and an
 * OnFinishListener that switches the game screen. buildScreen then clears every page book,
 * preloads the page and chapter saved in preferences and keeps them loaded, and loads all pages.
 * act pumps both asset managers each frame, and dispose frees the textures that buildScreen
 * created.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;

/**
 * Main menu stage: reading, chapters, about and puzzle buttons, social links,
 * and preloading of the saved page and chapter.
 */
public class  MainMenuStage extends Stage {

    private Batch batch;
    private Texture backgroundTexture;
    private Texture facebookTexture;
    private Texture twitterTexture;
    private Texture gplusTexture;
    private Texture resumeTexture;
    private Texture chaptersTexture;
    private Image backgroundImage;
    /**
     * Raw lists taken from the loader; elements are cast to PageBook wherever they are used.
     */
    private ArrayList pages;
    private ArrayList chapters;
    private Camera camera;
    /**
     * pageIndex and chapterIndex are set only in buildScreen, from preferences with a default of
     * 0.
     */
    private int pageIndex;
    private int chapterIndex;
    /**
     * Same preferences name that buildScreen opens again to choose the resume label.
     */
    Preferences prefs = Gdx.app.getPreferences("prefpandc");
    GameScreen game;

    /**
     * No actor exists until the posted MainMenuRunnable runs, so the stage draws only the clear
     * colour before then.
     */
    public MainMenuStage (final GameScreen game, final Viewport viewport, final Camera camera) {
        super (viewport);
        this.game = game;
        // Build the screen later on the render thread.
        Gdx.app.postRunnable(new MainMenuRunnable(this, game, viewport, camera));
    }

    /**
     * Creates GL textures, so it has to run on the render thread; the game parameter is the same
     * object the constructor stored in the field.
     */
    void buildScreen(GameScreen game, Viewport viewport, final Camera camera) {
        this.batch = this.getBatch();
        this.camera = camera;

        // Runs before any page book below is laid out or loaded.
        PageImage.fillPool();

        // Every visible actor goes into this one group, and the resume, chapters, about and puzzle
        // listeners all receive it to start its flip.
        final PageFlipGroup overlay = new PageFlipGroup();

        backgroundTexture = new Texture("main_screen_background.jpg");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Calculate screen filling dimensions.
        float factor = Math.max(viewport.getWorldWidth()/backgroundTexture.getWidth(), viewport.getWorldHeight()/ backgroundTexture.getHeight());
        // Because factor is the larger ratio, both cropped sizes stay within the texture. For
        // example, viewport.getWorldWidth() of 1200 with a factor of 0.75 takes 1600 texels, which
        // setScale(factor) brings back to 1200.
        TextureRegion backgroundTextureRegion = new TextureRegion(backgroundTexture,(int)(viewport.getWorldWidth()/factor),(int)(viewport.getWorldHeight()/factor));
        // Flipped on y, as are the resume, chapters and social regions; the skin's about drawable
        // and the atlas title are used unflipped.
        backgroundTextureRegion.flip(false, true);
        backgroundImage = new Image(backgroundTextureRegion);
        // The region is in texel units, so scaling by factor makes it cover the world from the
        // origin.
        backgroundImage.setScale(factor);
        backgroundImage.setPosition(0, 0);

        NinePatch commentPatch = game.uiSkin.getOverlayPatch(1f);
        Image commentWindow = new Image(commentPatch);
        commentWindow.setScale(factor);
        // Sized in the same texel units as the background region and scaled by the same factor, so
        // the overlay patch covers exactly the background's area.
        commentWindow.setSize(backgroundTextureRegion.getRegionWidth(), backgroundTextureRegion.getRegionHeight());

        LabelStyle commentStyle = game.uiSkin.getLabelStyle(30, new Color(0.1f, 0.1f, 0.1f, 1.0f));
        Table comment = new Table();
        Label commentLabel = new Label("An app by Sam Taylor...", commentStyle);
        commentLabel.invalidate();
        commentLabel.pack();
        comment.add(commentLabel).pad(10);
        comment.pack();
        // Set in world units and not scaled by factor, so the box stays 10 across and 15 up from
        // the bottom-left corner at any screen size.
        comment.setPosition(10f,15f);
        comment.setBackground(new NinePatchDrawable(game.uiSkin.getSkin().getPatch("contour_descriptif")));
        comment.getBackground().setLeftWidth(comment.getPadLeft());
        comment.getBackground().setRightWidth(comment.getPadRight());
        comment.getBackground().setTopHeight(comment.getPadTop());
        comment.getBackground().setBottomHeight(comment.getPadBottom());

        // Its filter is set further down, together with the other social textures.
        facebookTexture = new Texture(Gdx.files.internal("facebook.png"));
        resumeTexture = new Texture(Gdx.files.internal("reprendre.png"));
        resumeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion resumeTextureRegion = new TextureRegion(resumeTexture);
        resumeTextureRegion.flip(false, true);
        TextureRegionDrawable resumeDrawable = new TextureRegionDrawable(resumeTextureRegion);
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.fontColor = new Color(1f, 1f, 1f, 1.0f);
        buttonStyle.font = game.uiSkin.getFont(35);
        buttonStyle.up =  resumeDrawable;
        buttonStyle.down = resumeDrawable;
        // The default of -1 marks that no page is saved and gives "Start reading"; the later read
        // of pageIndex defaults to 0 instead, so page 0 is still preloaded.
        String resumeText = (Gdx.app.getPreferences("prefpandc").getInteger("pageIndex", -1) == -1) ? "Start reading" : "Resume reading";
        final TextButton resumeButton = new TextButton(resumeText, buttonStyle);
        resumeButton.getLabel().setWrap(true);
        resumeButton.getLabel().setAlignment(Align.center);
        // The unequal side padding moves the wrapped label right of the button's centre; the
        // chapters label gets only a left pad.
        resumeButton.getLabelCell().align(Align.center).padLeft(111f).padRight(60f);
        resumeButton.invalidate();
        // The right edge sits flush with viewport.getWorldWidth(). For example, a world height of 1000
        // and a button height of 120 give y = 820 - 120 = 700.
        resumeButton.setPosition(viewport.getWorldWidth() - resumeButton.getWidth(), viewport.getWorldHeight()*0.82f-resumeButton.getHeight());
        // Adds to the button's base gesture handling; tapping it only starts the shared flip.
        resumeButton.addListener(new ResumeTapListener(this, overlay));

        chaptersTexture = new Texture(Gdx.files.internal("chapitres.png"));
        chaptersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion chaptersTextureRegion = new TextureRegion(chaptersTexture);
        chaptersTextureRegion.flip(false, true);
        TextureRegionDrawable chaptersDrawable = new TextureRegionDrawable(chaptersTextureRegion);
        TextButton.TextButtonStyle chaptersButtonStyle = new TextButton.TextButtonStyle();
        chaptersButtonStyle.fontColor = new Color(1f, 1f, 1f, 1.0f);
        chaptersButtonStyle.font = game.uiSkin.getFont(35);
        chaptersButtonStyle.up =  chaptersDrawable;
        chaptersButtonStyle.down = chaptersDrawable;
        final TextButton chaptersButton = new TextButton("Chapters", chaptersButtonStyle);
        chaptersButton.getLabel().setWrap(true);
        chaptersButton.getLabel().setAlignment(Align.center);
        chaptersButton.getLabelCell().align(Align.center).padLeft(71f);
        chaptersButton.invalidate();
        // Its top sits at 92% of the world height, above the resume button's 82% and level with
        // the about button.
        chaptersButton.setPosition(viewport.getWorldWidth() - chaptersButton.getWidth(), viewport.getWorldHeight()*0.92f-chaptersButton.getHeight());
        chaptersButton.addListener(new ChaptersTapListener(this, overlay));

        TextButton.TextButtonStyle aboutButtonStyle = new TextButton.TextButtonStyle();
        aboutButtonStyle.fontColor = new Color(1f, 1f, 1f, 1.0f);
        aboutButtonStyle.font = game.uiSkin.getFont(35);
        aboutButtonStyle.up = game.uiSkin.getSkin().getDrawable("about");
        aboutButtonStyle.down = aboutButtonStyle.up;
        TextButton aboutButton = new TextButton("About", aboutButtonStyle);
        // Shrinks the button to 66% of the size taken from the skin drawable; the puzzle button
        // below uses the same style and scale.
        aboutButton.setSize(aboutButton.getWidth()*0.66f, aboutButton.getHeight()*0.66f);
        aboutButton.getLabel().setWrap(true);
        aboutButton.invalidate();
        aboutButton.setPosition(viewport.getWorldWidth()*0.015f, viewport.getWorldHeight()*0.92f-aboutButton.getHeight());
        aboutButton.addListener(new AboutTapListener(this, overlay));

        // Reuses the about style, so both buttons share drawable and font; its top sits at half
        // the world height, on the same 1.5% left margin.
        TextButton puzzleButton = new TextButton("Fifteen puzzle", aboutButtonStyle);
        puzzleButton.setSize(puzzleButton.getWidth()*0.66f, puzzleButton.getHeight()*0.66f);
        puzzleButton.getLabel().setWrap(true);
        puzzleButton.invalidate();
        puzzleButton.setPosition(viewport.getWorldWidth()*0.015f, viewport.getWorldHeight()*0.5f-puzzleButton.getHeight());
        puzzleButton.addListener(new PuzzleTapListener(this, overlay));

        facebookTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        twitterTexture = new Texture(Gdx.files.internal("twitter.png"));
        twitterTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        gplusTexture = new Texture(Gdx.files.internal("gplus.png"));
        gplusTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        TextureRegion facebookTextureRegion = new TextureRegion(facebookTexture);
        facebookTextureRegion.flip(false, true);
        final Sprite facebookSprite = new Sprite(facebookTextureRegion);
        ImageButton facebookButton = new ImageButton(new SpriteDrawable(facebookSprite));
        facebookButton.addListener(new FacebookTapListener(this));
        TextureRegion twitterTextureRegion = new TextureRegion(twitterTexture);
        twitterTextureRegion.flip(false, true);
        final Sprite twitterSprite = new Sprite(twitterTextureRegion);
        ImageButton twitterButton = new ImageButton(new SpriteDrawable(twitterSprite));
        twitterButton.addListener(new TwitterTapListener(this));
        TextureRegion gplusTextureRegion = new TextureRegion(gplusTexture);
        gplusTextureRegion.flip(false, true);
        final Sprite gplusSprite = new Sprite(gplusTextureRegion);
        ImageButton gplusButton = new ImageButton(new SpriteDrawable(gplusSprite));
        gplusButton.addListener(new GplusTapListener(this));
        Table socialTable = new Table();
        socialTable.setWidth(((facebookButton.getWidth() + twitterButton.getWidth() + gplusButton.getWidth())/factor) + 5*20f);
        // Every cell is sized to the facebook region, so all three icons take that size whatever
        // their own textures measure.
        socialTable.add(facebookButton).padLeft(20f).size(facebookTextureRegion.getRegionWidth(), facebookTextureRegion.getRegionHeight()).align(Align.top);
        socialTable.add(twitterButton).padLeft(20f).size(facebookTextureRegion.getRegionWidth(), facebookTextureRegion.getRegionHeight()).align(Align.top);
        socialTable.add(gplusButton).padLeft(20f).padRight(20f).size(facebookTextureRegion.getRegionWidth(), facebookTextureRegion.getRegionHeight()).align(Align.top);
        socialTable.pack();
        // The right edge sits at 98.5% of viewport.getWorldWidth(), mirroring the 1.5% left margin of the
        // about and puzzle buttons.
        socialTable.setPosition(viewport.getWorldWidth()*(1-0.015f)-socialTable.getWidth(), 0f);

        // Right edge at 95% of the world width and bottom at 30% of the world height, with the
        // region's own size and no scaling.
        TextureAtlas.AtlasRegion titleImageRegion = game.uiSkin.getSkin().getAtlas().findRegion("en_pepper-carrot_title");
        final Image titleImage = new Image(titleImageRegion);
        titleImage.setPosition(viewport.getWorldWidth()*0.95f-titleImage.getWidth(), viewport.getWorldHeight()*0.30f);

        // Order of adding is drawing order: background first, then the comment window over it, and
        // the buttons and title on top.
        overlay.addActor(backgroundImage);
        overlay.addActor(commentWindow);
        overlay.addActor(comment);
        overlay.addActor(socialTable);
        overlay.addActor(resumeButton);
        overlay.addActor(chaptersButton);
        overlay.addActor(titleImage);
        overlay.addActor(aboutButton);
        overlay.addActor(puzzleButton);

        this.addActor(overlay);

        // Until this line runs, input stays with whatever processor was set before the posted
        // build.
        Gdx.input.setInputProcessor(this);

        PageDataLoader loader = game.getGameData();
        pages = loader.getPages();
        // Clears the sheets of every page book before any book is laid out or loaded again.
        for (Object page : pages) ((PageBook) page).clearSheets();
        ComicLayout.offsetY = 0f;

        // A saved index outside the pages or chapters list makes get throw
        // IndexOutOfBoundsException and stops the build.
        pageIndex = prefs.getInteger("pageIndex", 0);
        chapterIndex = prefs.getInteger("chapterIndex", 0);
        // The saved page and the saved chapter go through the same steps: clear, lay out at world
        // size, load if idle, then keep loaded.
        PageBook cover = (PageBook)pages.get(pageIndex);
        cover.clearSheets();
        cover.layoutPages(GameScreen.worldWidth, GameScreen.worldHeight);
        cover.loadIfIdle(game);
        cover.setKeepLoaded(true);
        // Chapters come from getChachaPages, a list separate from pages, indexed by the saved
        // chapterIndex.
        chapters = loader.getChachaPages();
        cover = (PageBook)chapters.get(chapterIndex);
        cover.clearSheets();
        cover.layoutPages(GameScreen.worldWidth, GameScreen.worldHeight);
        cover.loadIfIdle(game);
        cover.setKeepLoaded(true);

        // Every page is then laid out and loaded, the saved one included even though it was
        // already laid out above.
        for (Object page : pages) {((PageBook) page).layoutPages(GameScreen.worldWidth, GameScreen.worldHeight); ((PageBook) page).loadPages();}
    }

    @Override
    public void draw () {
        // Clears to light grey before super.draw() on every call.
        Gdx.gl.glClearColor(0.9f, 0.9f, 0.9f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.draw();
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        // game.assets.update() and game.localAssets.update() run once per act, after super.act.
        game.assets.update();
        game.localAssets.update();
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Overrides Stage.keyDown without calling super, so key events are neither routed to
        // focused actors nor reported as handled.
        return false;
    }

    @Override
    public void dispose() {
        // super.dispose frees the stage's actors and its batch when the stage owns it; the six
        // textures made in buildScreen follow, so calling this before buildScreen has run throws
        // NullPointerException.
        super.dispose();
        backgroundTexture.dispose();
        facebookTexture.dispose();
        twitterTexture.dispose();
        gplusTexture.dispose();
        resumeTexture.dispose();
        chaptersTexture.dispose();
    }
}
