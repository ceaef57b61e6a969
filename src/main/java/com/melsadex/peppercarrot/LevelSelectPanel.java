/*
 * Builds a bottom-of-screen panel for choosing a difficulty level, showing the stored best time
 * and move count for that level, and a Play button. The constructor reads the saved level from
 * preferences, clamps it, and wires the slider to a listener that receives the three labels to
 * refresh. Each frame, act rescales the panel to the camera zoom and re-anchors it to the
 * bottom-left of the visible area. It also moves the panel down or up by slideOffset, toward the
 * state last set by show or hide.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class LevelSelectPanel extends Group
{
	final GameScreen context;
	private final ComicCamera camera;
	/**
	 * Indexed by difficulty level in step with difficultyNames, so both arrays must keep the same
	 * length; the pair {a, b} is displayed as "axb".
	 */
	public final static int[][] gridSizes = { { 4, 3 }, { 5, 3 }, { 5, 4 }, { 6, 4 }, { 6, 5 }, { 7,5 } };
	final static String[] difficultyNames = new String[]{ "Easy", "Normal", "Hard", "Expert", "Master", "Torment" };
	final Preferences prefs;
	/**
	 * Children are laid out at this multiple of the real size, and act scales the group by
	 * camera.zoom / scale, so at zoom 1 everything is drawn at half its laid-out size.
	 */
	private float scale = 2;
	/**
	 * 0 means fully visible and hiddenHeight means pushed fully below the visible area; act keeps
	 * it clamped between these.
	 */
	private float slideOffset ;
	private final float hiddenHeight;
	private final float slideSpeed;
	private PanelState visibility;
	private final Image background;
	final Slider difficultySlider;

	public LevelSelectPanel(GameScreen context, ComicCamera camera)
	{
		super();
		this.context = context;
		this.camera = camera;
		prefs = Gdx.app.getPreferences("prefpandc");
		// Built at twice the size; act scales it back down by camera.zoom / scale.
		this.setSize(this.camera.viewportWidth * scale, 90 * scale);
		slideOffset = 0;
		// With a height of 90 * 2 = 180, the hidden distance is 180 * PageBook.scale.
		hiddenHeight = this.getHeight()*PageBook.scale;
		// Chosen so that a full slide from one end to the other takes ComicLayout.slideTime at a
		// constant rate.
		slideSpeed = hiddenHeight / ComicLayout.slideTime;
		visibility = PanelState.SHOW;
		// Only the starting position; act recomputes the position every frame from the camera.
		setPosition(this.camera.position.x - (this.camera.viewportWidth * this.camera.zoom) / 2, this.camera.viewportHeight * this.camera.zoom / 2);
		float border = getWidth() * 0.035f;
		background = new Image(this.context.uiSkin.getTexture("whitepx.png"));
		background.setColor(0.75f, 0.75f, 0.75f, 0.85f);
		background.setSize(getWidth(), getHeight());
		// The listener returns false for every event, so the background never marks input as
		// handled.
		background.addCaptureListener(new PassThroughListener(this));

		Table difficultyPanel = new Table();
		difficultyPanel.setSize(getWidth() * 0.25f, getHeight() * 0.75f);

		Label.LabelStyle labelStyle = context.uiSkin.getLabelStyle(54, new Color(0.11f, 0.396f, 0.561f, 1f));
		int difficultyLvl = prefs.getInteger("difficultyLvl", 0);
		// A stored value outside the table would index past gridSizes and difficultyNames, so it
		// falls back to level 0.
		if (difficultyLvl < 0 || difficultyLvl >= gridSizes.length)
			difficultyLvl = 0;
		final Label difficultyLabel = new Label("Difficulty : " + gridSizes[difficultyLvl][0] + "x" + gridSizes[difficultyLvl][1] + " (" + difficultyNames[difficultyLvl] + ")", labelStyle);
		// Step 1 from 0 to length - 1 keeps the slider value a valid array index.
		difficultySlider = new Slider(0, difficultyNames.length - 1, 1, false, context.uiSkin.getSkin());
		difficultySlider.setValue(difficultyLvl);
		difficultyPanel.add(difficultySlider).width(difficultyPanel.getWidth()).align(Align.center).row();
		difficultyPanel.add(difficultyLabel).align(Align.center).row();
		difficultyPanel.setPosition(border, getHeight() * 0.5f - difficultyPanel.getHeight() * 0.5f);

		TextureAtlas.AtlasRegion atlasRegion = context.uiSkin.getSkin().getAtlas().findRegion("chapitres_vue_page");
		TextButton.TextButtonStyle buttonStyle = context.uiSkin.getButtonStyle(85, new Color(1f, 1f, 1f, 1f));
		TextButton.TextButtonStyle p = new TextButton.TextButtonStyle(buttonStyle);
		p.up = p.down = new TextureRegionDrawable(atlasRegion);
		TextButton modeSelectButton = new TextButton("Play", p);
		modeSelectButton.setSize(getWidth() * 0.175f, getHeight() * 0.75f);
		modeSelectButton.invalidate();
		modeSelectButton.setPosition(getWidth() - border - modeSelectButton.getWidth(), getHeight() * 0.5f - modeSelectButton.getHeight() * 0.5f);
		modeSelectButton.addListener(new ScreenTapListener(this));

		TextureRegion clockTextureRegion = new TextureRegion(context.uiSkin.getTexture("clock.png"));
		clockTextureRegion.flip(false, true);
		Image clockImage = new Image(clockTextureRegion);
		clockImage.setPosition(getWidth() * 0.3f, getHeight() * 0.5f - clockImage.getHeight() / 2);
		// Records are stored per level under a suffixed key, e.g. "timeRecord2"; -1 means no
		// record yet.
		int timeRecord = prefs.getInteger("timeRecord" + difficultyLvl, -1);
		Label timeRecordLbl = new Label(PepperCarrotGame.formatTime(timeRecord), labelStyle);
		timeRecordLbl.setPosition(clockImage.getX() + clockImage.getWidth() + 50, getHeight() / 2 - timeRecordLbl.getHeight() / 2);

		TextureRegion mooveTextureRegion = new TextureRegion(context.uiSkin.getTexture("moove.png"));
		mooveTextureRegion.flip(false, true);
		Image moove = new Image(mooveTextureRegion);
		moove.setPosition(getWidth() * 0.48f, getHeight() * 0.5f - moove.getHeight() / 2);
		int moveRecord = prefs.getInteger("moveRecord" + difficultyLvl, -1);
		// The -1 "no record" value is shown as "---" instead of a number.
		Label movesBestLbl = new Label(moveRecord == -1 ? "---" : "" + moveRecord, labelStyle);
		movesBestLbl.setPosition(moove.getX() + moove.getWidth() + 50, getHeight() / 2 - movesBestLbl.getHeight() / 2);

		difficultySlider.addListener(new DifficultyChangeListener(this, difficultyLabel, timeRecordLbl, movesBestLbl));
		// Actors draw in the order added, so the background must go first to stay beneath the
		// controls.
		this.addActor(background);
		this.addActor(difficultyPanel);
		this.addActor(modeSelectButton);
		this.addActor(moove);
		this.addActor(movesBestLbl);
		this.addActor(clockImage);
		this.addActor(timeRecordLbl);
	}

	public void hide()
	{
		visibility = PanelState.HIDE;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		// Recomputed every frame so the panel keeps a constant on-screen size while the camera
		// zooms.
		setScale(camera.zoom / scale);
		// The offset moves by slideSpeed * delta toward the target, e.g. with a 0.1 s overshoot it
		// is clamped to 0 or hiddenHeight instead of passing them.
		if (visibility == PanelState.SHOW && slideOffset > 0)
			{
		slideOffset -= slideSpeed*delta;
		if (slideOffset < 0)
			slideOffset = 0;
			}
		else if (visibility == PanelState.HIDE && slideOffset < hiddenHeight)
			{
			slideOffset += slideSpeed*delta;
			if (slideOffset > hiddenHeight)
				slideOffset = hiddenHeight;
			}
		// Subtracting slideOffset lowers the panel from the bottom edge of the camera view, so at
		// hiddenHeight it sits entirely off screen.
		setPosition(this.camera.position.x - (this.camera.viewportWidth * this.camera.zoom) / 2, camera.position.y - (camera.viewportHeight * camera.zoom) / 2-slideOffset);
	}

	public void show()
	{
		visibility = PanelState.SHOW;
	}

	public void reset()
	{
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
	}
}
