/*
 * Runs one fifteen-puzzle game. The constructor reads the saved difficulty and picture from
 * preferences, builds a PuzzleBoard scaled to fit the space above the RecordPanel, and takes the
 * input itself. act counts whole seconds only between startTimer and finishLevel and shows each
 * new second on the panel, while addMove counts moves the same way. finishLevel compares both
 * counts with the records stored for that difficulty and saves any lower one; dispose also
 * releases the board.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;

public class PuzzleStage extends Stage {
	
	private final PuzzleBoard board;
	
    private final GameScreen game;
    private final Batch batch;

    private final RecordPanel hud;

    private int moveCount;
    private int elapsedSeconds;
    private float secondAccumulator;
    private boolean started = false;
    private boolean finished = false;
    
    private final OrthographicCamera camera;
    
    private final Preferences prefs;
    private int pageIndex;
    private int boxIndex;
    private int difficulty;
    private float columns, rows;

    public PuzzleStage(GameScreen game, AssetManager assets, Viewport viewport, OrthographicCamera cam) {
        super(viewport);
        this.game = game;
        elapsedSeconds = 0;
        moveCount = 0;
        secondAccumulator = 0;
        batch = getBatch();
        camera = cam;

        hud = new RecordPanel(game, cam);
        
        prefs = Gdx.app.getPreferences("prefpandc");
        difficulty = prefs.getInteger("difficultyLvl");
        // A stored level outside gridSizes, such as 9, falls back to level 0 instead of indexing
        // past the array; PuzzleTest checks this.
        if (difficulty < 0 || difficulty >= LevelSelectPanel.gridSizes.length) difficulty = 0;
        columns = LevelSelectPanel.gridSizes[difficulty][0];
        rows = LevelSelectPanel.gridSizes[difficulty][1];
        // f works out to difficulty / gridSizes.length: 0 at the first level and rising toward 1.
        // For example, with four sizes and difficulty 2, f is 0.5, moveDuration is 0.12 / 2.25 ≈
        // 0.053 s, and the board gets (int)(2.25 * 25) = 56.
        float f = (1 - (LevelSelectPanel.gridSizes.length-(float)difficulty)/(float)LevelSelectPanel.gridSizes.length);
        PuzzlePiece.moveDuration = .12f/(1.f+2.5f*f);
        
        pageIndex = prefs.getInteger("fifteenpageIndex", 0);
        boxIndex = prefs.getInteger("fifteenboxIndex", 0);
        final Image bg = new Image(game.uiSkin.getTexture("whitepx.png"));
        bg.setColor(0.9f, 0.9f, 0.9f, 1);
        bg.setSize(getWidth(), getHeight());

        // The board may use the full viewport width and whatever height is left once the HUD's
        // scaled height is taken off.
        float minW = cam.viewportWidth;
        float minH = cam.viewportHeight-hud.getHeight()*hud.getScaleX();
        
        PageBook fifteenPage = (PageBook)game.getGameData().getPages().get(pageIndex);
        fifteenPage.load(game);
        board = new PuzzleBoard(game, this, fifteenPage, fifteenPage.getSheet(boxIndex), (int)((1+2.5f*f)*25), columns, rows);
        // Taking the smaller ratio makes the board fit both ways. It is then centred across the
        // width, and centred vertically within the space that starts at the HUD's top.
        float s = Math.min(minW/board.getWidth(), minH/board.getHeight());
        board.setScale(s);
        float x = (cam.viewportWidth-board.getWidth()*s)/2.0f;
        float y = hud.getHeight()*hud.getScaleY();
        board.setPosition(x, y+(minH-s*board.getHeight())/2.0f);
        addActor(bg);
        addActor(hud);
        addActor(board);
        // The stage is the input processor itself, so keyUp below receives the BACK key.
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void draw() {
    	// The stage's own drawing comes first. The colour buffer is then cleared to the same grey,
    	// and only the HUD and the board are drawn again with the stage's batch.
    	super.draw();

        Gdx.gl.glClearColor(0.9f, 0.9f, 0.9f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        batch.begin();
        hud.draw(batch, 1);
        board.draw(batch, 1);
        batch.end();
    }
    @Override
    public void act(float delta) {
    	// Both asset managers are updated every frame, so their queued loads keep progressing
    	// while the puzzle runs.
    	game.assets.update();
    	game.localAssets.update();
    	if (started && !finished) {
    		secondAccumulator+=delta;
    		if (secondAccumulator>=1) {
    			// Subtracting 1 instead of resetting keeps the leftover fraction: 0.98 + 0.04 =
    			// 1.02 adds a second and leaves 0.02. At most one second is added per frame, even
    			// for a long delta.
    			secondAccumulator--;
    			elapsedSeconds++;
    			hud.setTime(elapsedSeconds);
    		}
    	}
        super.act(delta);
    }

    @Override
    public boolean keyDown(int keyCode) {
        // No key press is handled here; all handling happens on key release.
        return false;
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            game.showPuzzleChoice();
        }
        // Every released key is reported as handled, not only BACK.
        return true;
    }

    @Override
    public void dispose() {
    	super.dispose();
    	board.release();
    }
    
	public void addMove() {
		moveCount++;
		hud.setMoveCount(moveCount);
	}

	public void finishLevel() {
		// Setting finished stops act from counting further seconds.
		finished = true;
		// A missing record reads as Integer.MAX_VALUE, so the first finish at a level always sets
		// it. An equal count does not replace the record. Keys carry the level, e.g.
		// "timeRecord0".
		if (elapsedSeconds < prefs.getInteger("timeRecord"+difficulty, Integer.MAX_VALUE)) {
			prefs.putInteger("timeRecord"+difficulty, elapsedSeconds);
			hud.markTimeRecord();
		}
		if (moveCount < prefs.getInteger("moveRecord"+difficulty, Integer.MAX_VALUE)) {
			prefs.putInteger("moveRecord"+difficulty, moveCount);
			hud.markMoveRecord();
		}
		// flush writes both records at once; without it the put values are not persisted.
		prefs.flush();
	}
	
	public void startTimer() {
		// Only starts the clock; the time and move counts are not reset here.
		started = true;
	}
}
