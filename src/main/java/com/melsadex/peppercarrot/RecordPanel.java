/*
 * Builds a bar as wide as the camera viewport, holding a back button, a clock icon with the
 * elapsed time and a move icon with the move count. Everything is laid out at twice size and then
 * scaled down by setScale. Callers update the labels through setTime and setMoveCount and flag new
 * records with markTimeRecord and markMoveRecord, which append a record line and make act blink
 * that label. The back button's BackTapListener reads the game field and calls showPuzzleChoice.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class RecordPanel extends Group
{
    /**
     * Build scale: children are sized at this multiple, and setScale divides it back out.
     */
    private float sizeMultiplier = 2;
    final GameScreen game;
    private final OrthographicCamera camera;
    private final float unitScale;
    private final float viewWidth;
    private final Label timeLabel;
    private final Label moveLabel;
    private boolean timeRecordReached;
    private boolean moveRecordReached;

    private float elapsed = 0;

    public RecordPanel(GameScreen game, OrthographicCamera camera)
    {
        this.game = game;
        this.timeRecordReached = false;
        this.moveRecordReached = false;

        this.camera = camera;
        this.unitScale = 90f * (1f / PepperCarrotGame.aspectRatio);
        this.viewWidth = camera.viewportWidth;

        // setScale(camera.zoom / sizeMultiplier) below divides the multiplier back out. With camera.zoom
        // = 1, the bar is built 180 units tall and shown 90 tall.
        setSize(this.camera.viewportWidth * sizeMultiplier, 90f*sizeMultiplier);

        // Puts the bar's origin at the corner of the camera's visible area, zoom included; e.g. x
        // 640, viewport width 1280 and zoom 1 give 640 - 640 = 0.
        setPosition(this.camera.position.x - this.camera.viewportWidth * this.camera.zoom / 2f, this.camera.position.y - this.camera.viewportHeight * this.camera.zoom / 2f);

        Image background = new Image(this.game.uiSkin.getTexture("whitepx.png"));
        background.setColor(0.75f, 0.75f, 0.75f, 0.85f);
        background.setSize(getWidth(), getHeight());

        // 3.5% of the doubled width, which stays 3.5% of the bar after scaling.
        float padX = getWidth() * 0.035f;

        TextureAtlas atlas = this.game.uiSkin.getSkin().getAtlas();
        TextureRegion drawableRegion = new TextureRegion(atlas.findRegion("chapitres_vue_page"));
        drawableRegion.flip(true, false);

        // Because of the group scale, this size 85 text is drawn at half size when camera.zoom is
        // 1.
        TextButtonStyle baseButtonStyle = this.game.uiSkin.getButtonStyle(85,new Color(1, 1, 1, 1f));
        TextButtonStyle textButtonStyle = new TextButtonStyle(baseButtonStyle);
        textButtonStyle.up = (textButtonStyle.down = new TextureRegionDrawable(drawableRegion));

        TextButton back = new TextButton("Back", textButtonStyle);
        back.setSize(getWidth() * 0.175f, getHeight() * 0.75f);
        back.invalidate();
        // Left margin padX, vertically centred in the bar.
        back.setPosition(padX, getHeight() * 0.5f - back.getHeight() * 0.5f);
        back.addListener(new BackTapListener(this));

        LabelStyle ls = this.game.uiSkin.getLabelStyle(54,new Color(0.11f, 0.396f, 0.561f, 1));

        TextureRegion croppedTime = new TextureRegion(this.game.uiSkin.getTexture("clock.png"));

        croppedTime.flip(false, true);
        Image time = new Image(croppedTime);
        time.setPosition(getWidth() * 0.3f, getHeight() * 0.5f - time.getHeight()/2);
        timeLabel = new Label("0:00", ls);
        // The label starts 50 units past the icon's far edge and is centred on the bar's middle
        // line.
        timeLabel.setPosition(time.getX() + time.getWidth() + 50f, getHeight()/2 - timeLabel.getHeight()/2);


        TextureRegion croppedMoves = new TextureRegion(this.game.uiSkin.getTexture("moove.png"));

        croppedMoves.flip(false, true);
        Image moves = new Image(croppedMoves);
        moves.setPosition(getWidth() * 0.48f, getHeight() * 0.5f - moves.getHeight()/2);
        moveLabel = new Label("0", ls);
        moveLabel.setPosition(moves.getX() + moves.getWidth() + 50f, getHeight()/2 - moveLabel.getHeight()/2);

        setScale(camera.zoom / sizeMultiplier);

        addActor(background);
        addActor(time);
        addActor(moves);
        addActor(moveLabel);
        addActor(back);
        addActor(timeLabel);
    }

    public void markTimeRecord()
    {
        timeRecordReached = true;
        // Appends a second line to the current text; a later setTime replaces the whole text,
        // second line included.
        timeLabel.setText(timeLabel.getText() + "\nRecord!");
    }

    public void setTime(int timeInSeconds)
    {
        timeLabel.setText(PepperCarrotGame.formatTime(timeInSeconds));
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        if (moveRecordReached || timeRecordReached)
        {
            // blinking alpha for the labels showing a new record
            elapsed = (float) ((elapsed + 3f * delta) % Math.PI);
            float alpha = (float) Math.sin(elapsed);
            if (moveRecordReached)
            {
                this.moveLabel.setColor(1,1,1,alpha);
            }

            if (timeRecordReached)
            {
                this.timeLabel.setColor(1,1,1,alpha);
            }
        }
    }

    public void markMoveRecord()
    {
        moveRecordReached = true;
        // Same as markTimeRecord: a later setMoveCount replaces the appended line.
        moveLabel.setText(moveLabel.getText() + "\nRecord!");
    }

    public void setMoveCount(int moves)
    {
        this.moveLabel.setText("" + moves);
    }

    @Override
    public void draw(Batch batch, float a)
    {
        super.draw(batch, a);
    }
}
