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

public class GameStage2 extends Stage {
	
	private final PuzzleBoard pageView;
	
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
    private float initialSpeed, finalSpeed;

    public GameStage2(GameScreen game, AssetManager assets, Viewport viewport, OrthographicCamera cam) {
        super(viewport);
        this.game = game;
        elapsedSeconds = 0;
        moveCount = 0;
        secondAccumulator = 0;
        batch = h();
        camera = cam;

        hud = new RecordPanel(game, cam);
        
        prefs = Gdx.app.getPreferences("prefpandc");
        difficulty = prefs.a("difficultyLvl");
        if (difficulty < 0 || difficulty >= LevelSelectPanel.gridSizes.length) difficulty = 0;
        initialSpeed = LevelSelectPanel.gridSizes[difficulty][0];
        finalSpeed = LevelSelectPanel.gridSizes[difficulty][1];
        float f = (1 - (LevelSelectPanel.gridSizes.length-(float)difficulty)/(float)LevelSelectPanel.gridSizes.length);
        PuzzlePiece.moveDuration = .12f/(1.f+2.5f*f);
        
        pageIndex = prefs.b("fifteenpageIndex", 0);
        boxIndex = prefs.b("fifteenboxIndex", 0);
        final Image bg = new Image(game.uiSkin.getTexture("whitepx.png"));
        bg.setColor(0.9f, 0.9f, 0.9f, 1);
        bg.setSize(i(), j());

        float minW = cam.j;
        float minH = cam.k-hud.getHeight()*hud.getScaleX();
        
        PageBook fifteenPage = (PageBook)game.getGameData().getPages().get(pageIndex);
        fifteenPage.load(game);
        pageView = new PuzzleBoard(game, this, fifteenPage, fifteenPage.getSheet(boxIndex), (int)((1+2.5f*f)*25), initialSpeed, finalSpeed);
        float s = Math.min(minW/pageView.getWidth(), minH/pageView.getHeight());
        pageView.setScale(s);
        float x = (cam.j-pageView.getWidth()*s)/2.0f;
        float y = hud.getHeight()*hud.getScaleY();
        pageView.setPosition(x, y+(minH-s*pageView.getHeight())/2.0f);
        b(bg);
        b(hud);
        b(pageView);
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void a() {
    	super.a();

        Gdx.g.glClearColor(0.9f, 0.9f, 0.9f, 1);
        Gdx.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        batch.a();
        hud.draw(batch, 1);
        pageView.draw(batch, 1);
        batch.b();
    }
    @Override
    public void act(float delta) {
    	game.assets.a();
    	game.localAssets.a();
    	if (started && !finished) {
    		secondAccumulator+=delta;
    		if (secondAccumulator>=1) {
    			secondAccumulator--;
    			elapsedSeconds++;
    			hud.setTime(elapsedSeconds);
    		}
    	}
        super.act(delta);
    }

    @Override
    public boolean a(int keyCode) {
        return false;
    }

    @Override
    public boolean b(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            game.showCredits();
        }
        return true;
    }

    @Override
    public void dispose() {
    	super.dispose();
    	pageView.release();
    }
    
	public void addMove() {
		moveCount++;
		hud.setMoveCount(moveCount);
	}

	public void finishLevel() {
		finished = true;
		if (elapsedSeconds < prefs.b("timeRecord"+difficulty, Integer.MAX_VALUE)) {
			prefs.a("timeRecord"+difficulty, elapsedSeconds);
			hud.markTimeRecord();
		}
		if (moveCount < prefs.b("moveRecord"+difficulty, Integer.MAX_VALUE)) {
			prefs.a("moveRecord"+difficulty, moveCount);
			hud.markMoveRecord();
		}
		prefs.a();
	}
	
	public void startTimer() {
		started = true;
	}
}
