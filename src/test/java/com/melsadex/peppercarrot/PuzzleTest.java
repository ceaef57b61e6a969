package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.melsadex.peppercarrot.host.AppDriver;
import com.melsadex.peppercarrot.host.EpisodeServer;
import com.melsadex.peppercarrot.host.ShadowAndroidGraphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android",
        qualifiers = "w1280dp-h800dp-land-mdpi")
public class PuzzleTest {
    private EpisodeServer server;
    private AppDriver app;
    private Preferences prefs;

    @Before
    public void reachTheMenu() throws Exception {
        server = new EpisodeServer(0, new File("stubs/episodes")).start();
        System.setProperty("episode.server", server.address());
        app = new AppDriver();
        assertNotNull(app.waitFor(MainMenuStage.class, 20));
        app.run(0.1f);
        prefs = Gdx.app.getPreferences("prefpandc");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private GameStage openPictureChoice() throws Exception {
        MenuTest.tap(app, MenuTest.button(app.stage(), "Fifteen puzzle"));
        GameStage choice = app.waitFor(GameStage.class, 2);
        assertNotNull(choice);
        app.run(2);
        return choice;
    }

    private GameStage2 play() throws Exception {
        MenuTest.tap(app, MenuTest.button(openPictureChoice(), "Play"));
        GameStage2 puzzle = app.waitFor(GameStage2.class, 2);
        assertNotNull(puzzle);
        return puzzle;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static boolean shows(Actor root, String text) {
        return MenuTest.find(root.getStage().getRoot(), a -> a instanceof Label && ((Label) a).getText().toString().equals(text)) != null;
    }

    @Test
    public void movingTheLevelSliderSavesTheLevelAndShowsItsRecords() throws Exception {
        prefs.putInteger("timeRecord2", 125).putInteger("moveRecord2", 40).flush();
        GameStage choice = openPictureChoice();
        Slider slider = ((LevelSelectPanel) MenuTest.find(choice.getRoot(), a -> a instanceof LevelSelectPanel)).difficultySlider;
        assertTrue(shows(slider, "-:--") && shows(slider, "---"));
        float knob = slider.getStyle().knob.getMinWidth();
        Vector2 level2 = slider.getStage().stageToScreenCoordinates(slider.localToStageCoordinates(
                new Vector2(knob / 2 + (slider.getWidth() - knob) * 2 / 5, slider.getHeight() / 2)));
        app.touch(MotionEvent.ACTION_DOWN, level2.x, level2.y);
        app.touch(MotionEvent.ACTION_UP, level2.x, level2.y);
        assertEquals(2, prefs.getInteger("difficultyLvl", -1));
        assertTrue(shows(slider, "Difficulty : 5x4 (Hard)"));
        assertTrue(shows(slider, "2:05") && shows(slider, "40"));
    }

    private PuzzlePiece pieceAt(PuzzleBoard board, int cell, int columns) {
        return (PuzzlePiece) MenuTest.find(board, a -> a instanceof PuzzlePiece && !((PuzzlePiece) a).isHidden()
                && ((PuzzlePiece) a).gridCol == cell % columns && ((PuzzlePiece) a).gridRow == cell / columns);
    }

    @Test
    public void aPuzzleAtTheFirstLevelIsSolvedByTapsAndSavesItsRecords() throws Exception {
        GameStage2 puzzle = play();
        PuzzleBoard board = (PuzzleBoard) field(puzzle, "pageView");
        // follow the hole's cells during the shuffle
        List<Integer> holes = new ArrayList<>();
        holes.add(4 * 3 - 1);
        for (int i = 0; i < 1000 && field(board, "state") != BoardState.READY; i++) {
            app.frame();
            int hole = (Integer) field(board, "holeIndex");
            if (field(board, "state") != BoardState.STARTING_SHUFFLE && field(board, "state") != BoardState.PREPARING
                    && (holes.size() == 1 || hole != holes.get(holes.size() - 1))) {
                holes.add(hole);
            }
        }
        assertEquals(BoardState.READY, field(board, "state"));
        app.run(0.5f);

        // a piece outside the hole's row and column does not move
        int hole = holes.get(holes.size() - 1);
        int away = (hole % 4 + 2) % 4 + ((hole / 4 + 1) % 3) * 4;
        MenuTest.tap(app, pieceAt(board, away, 4));
        app.run(0.3f);
        assertEquals(0, field(puzzle, "moveCount"));

        for (int k = holes.size() - 1; k > 0; k--) {
            MenuTest.tap(app, pieceAt(board, holes.get(k - 1), 4));
            app.run(0.3f);
        }
        assertEquals(BoardState.OVER, field(board, "state"));
        assertEquals(holes.size() - 1, prefs.getInteger("moveRecord0", -1));
        assertTrue(prefs.getInteger("timeRecord0", -1) >= 0);
        assertTrue(shows(board, (holes.size() - 1) + "\nRecord!"));
    }

    @Test
    public void aStoredLevelOutOfRangePlaysTheFirstLevel() throws Exception {
        prefs.putInteger("difficultyLvl", 9).flush();
        GameStage2 puzzle = play();
        PuzzleBoard board = (PuzzleBoard) field(puzzle, "pageView");
        assertEquals(4 * 3, board.getChildren().size);

        // Back returns to the picture choice, whose back key returns to the menu
        MenuTest.tap(app, MenuTest.button(puzzle, "Back"));
        assertNotNull(app.waitFor(GameStage.class, 2));
        app.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
    }
}
