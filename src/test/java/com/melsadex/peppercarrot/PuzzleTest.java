/*
 * Checks the fifteen puzzle. The level slider saves its level and shows the stored records, a
 * first-level game is solved by replaying its shuffle backward, a piece spanning several panel
 * images gets a slice of each, and a stored level out of range plays the first level. Private
 * board state and counters are read by reflection, and pieces are found by their grid cell.
 */
package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PuzzleTest extends AppFixture {

    private GameStage openPictureChoice() throws Exception {
        GameStage choice = open("Fifteen puzzle", GameStage.class);
        app.run(2);
        return choice;
    }

    private PuzzleStage play() throws Exception {
        openPictureChoice();
        return open("Play", PuzzleStage.class);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static boolean shows(Actor root, String text) {
        // Searches the whole stage the actor belongs to, not just the actor's own children.
        return find(root.getStage().getRoot(), a -> a instanceof Label && ((Label) a).getText().toString().equals(text)) != null;
    }

    @Test
    public void movingTheLevelSliderSavesTheLevelAndShowsItsRecords() throws Exception {
        // 125 seconds should appear as 2:05. Before the slider moves, the default level has no
        // record, so the placeholders show.
        prefs.putInteger("timeRecord2", 125).putInteger("moveRecord2", 40).flush();
        GameStage choice = openPictureChoice();
        Slider slider = ((LevelSelectPanel) find(choice.getRoot(), a -> a instanceof LevelSelectPanel)).difficultySlider;
        assertTrue(shows(slider, "-:--") && shows(slider, "---"));
        float knob = slider.getStyle().knob.getMinWidth();
        // The knob's centre travels from knob/2 to width - knob/2; touching at two fifths of that
        // travel selects level 2 on this slider.
        Vector2 level2 = slider.getStage().stageToScreenCoordinates(slider.localToStageCoordinates(
                new Vector2(knob / 2 + (slider.getWidth() - knob) * 2 / 5, slider.getHeight() / 2)));
        app.touch(MotionEvent.ACTION_DOWN, level2.x, level2.y);
        app.touch(MotionEvent.ACTION_UP, level2.x, level2.y);
        assertEquals(2, prefs.getInteger("difficultyLvl", -1));
        assertTrue(shows(slider, "Difficulty : 5x4 (Hard)"));
        assertTrue(shows(slider, "2:05") && shows(slider, "40"));
    }

    private PuzzlePiece pieceAt(PuzzleBoard board, int cell, int columns) {
        // Cells are numbered row by row, cell = row * columns + col; cell 6 with 4 columns is
        // column 2, row 1. The hidden piece is skipped.
        return (PuzzlePiece) find(board, a -> a instanceof PuzzlePiece && !((PuzzlePiece) a).isHidden()
                && ((PuzzlePiece) a).gridCol == cell % columns && ((PuzzlePiece) a).gridRow == cell / columns);
    }

    @Test
    public void aPuzzleAtTheFirstLevelIsSolvedByTapsAndSavesItsRecords() throws Exception {
        PuzzleStage puzzle = play();
        PuzzleBoard board = (PuzzleBoard) field(puzzle, "board");
        // follow the hole's cells during the shuffle
        List<Integer> holes = new ArrayList<>();
        // The hole starts in the last cell, 11 on the 4 by 3 grid.
        holes.add(4 * 3 - 1);
        // For up to 1000 frames, each hole cell that differs from the last one recorded, once the
        // preparing states are over, is appended. This rebuilds the path the hole took during the
        // shuffle.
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
        // Moves two columns over and one row down, wrapping at the edges, so the cell shares
        // neither row nor column with the hole. For example, hole 5 (column 1, row 1) gives column
        // 3, row 2, which is cell 11.
        int away = (hole % 4 + 2) % 4 + ((hole / 4 + 1) % 3) * 4;
        tap(pieceAt(board, away, 4));
        app.run(0.3f);
        assertEquals(0, field(puzzle, "moveCount"));

        // Tapping the piece in the hole's previous cell slides it into the hole and moves the hole
        // back one step. Walking the path in reverse ends with the hole in cell 11 and the board
        // solved.
        for (int k = holes.size() - 1; k > 0; k--) {
            tap(pieceAt(board, holes.get(k - 1), 4));
            app.run(0.3f);
        }
        assertEquals(BoardState.OVER, field(board, "state"));
        // Each step back is one move, so the move count equals the number of hole moves recorded.
        assertEquals(holes.size() - 1, prefs.getInteger("moveRecord0", -1));
        assertTrue(prefs.getInteger("timeRecord0", -1) >= 0);
        assertTrue(shows(board, (holes.size() - 1) + "\nRecord!"));
    }

    @Test
    public void aPieceAcrossThreeImagesTakesItsPartOfEach() throws Exception {
        GameScreen screen = (GameScreen) ((Game) Gdx.app.getApplicationListener()).getScreen();
        screen.localAssets.load(".peppercarrot/bd/ep01_p1.png", Texture.class);
        screen.localAssets.finishLoading();
        PageBook page = new PageBook();
        page.panels = new ArrayList();
        for (int[] span : new int[][] {{0, 300}, {300, 50}, {350, 250}}) {
            PageImage image = new PageImage();
            image.imageName = "ep01_p1.png";
            image.x = span[0];
            image.width = span[1];
            image.height = 840;
            page.panels.add(image);
        }
        // the piece's run covers x 250 to 400: 50 of each image
        ArrayList images = page.buildImages(screen, 0, 0, 250, 0, 150, 100);
        assertEquals(3, images.size());
        for (int i = 0; i < 3; i++) {
            // The slices are laid side by side from x 0: at 0, 50 and 100.
            assertEquals(50 * i, ((Image) images.get(i)).getX(), 0);
            assertEquals(50, ((Image) images.get(i)).getWidth(), 0);
            assertEquals(100, ((Image) images.get(i)).getHeight(), 0);
        }
    }

    @Test
    public void aStoredLevelOutOfRangePlaysTheFirstLevel() throws Exception {
        prefs.putInteger("difficultyLvl", 9).flush();
        PuzzleStage puzzle = play();
        PuzzleBoard board = (PuzzleBoard) field(puzzle, "board");
        // The first level's 4 by 3 grid gives 12 children, which shows the out-of-range level fell
        // back to level 0.
        assertEquals(4 * 3, board.getChildren().size);

        // Back returns to the picture choice, whose back key returns to the menu
        open("Back", GameStage.class);
        backKey();
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
    }
}
