package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

import org.junit.Before;
import org.junit.Test;


public class ChaptersTest extends AppFixture {
    private PageStage chapters;
    private ComicLayout layout;

    @Before
    public void openTheChapterView() throws Exception {
        chapters = open("Chapters", PageStage.class);
        layout = (ComicLayout) find(chapters.getRoot(), a -> a instanceof ComicLayout);
        app.run(3);
    }

    /** Taps a point of the chapter view's world, y = 0 being the middle of the chapters. */
    private void tapAt(float x) {
        Vector3 point = chapters.getCamera().project(new Vector3(x, 0, 0));
        app.tap(point.x, Gdx.graphics.getHeight() - point.y);
    }

    @Test
    public void aTapOnAChapterOpensTheReaderOnItsFirstPage() throws Exception {
        tapAt(layout.pageBooks[1].getCenterX());
        ReaderStage reader = app.waitFor(ReaderStage.class, 5);
        assertNotNull(reader);
        // the second chapter starts at the third page of bd/7popotte
        assertEquals(2, Gdx.app.getPreferences("prefpandc").getInteger("pageIndex", -1));
        ComicLayout comic = (ComicLayout) find(reader.getRoot(), a -> a instanceof ComicLayout);
        assertEquals(2, comic.currentIndex);
    }

    @Test
    public void theViewStartsAtTheChapterOfTheSavedPage() throws Exception {
        assertEquals(0, layout.currentIndex);
        tap(layout.backButton);
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        app.run(0.1f);
        // the fourth page belongs to the chapter that starts at the third
        prefs.putInteger("pageIndex", 3).flush();
        chapters = open("Chapters", PageStage.class);
        layout = (ComicLayout) find(chapters.getRoot(), a -> a instanceof ComicLayout);
        assertEquals(1, layout.currentIndex);
        assertEquals(1, prefs.getInteger("chapterIndex", -1));
    }

    @Test
    public void aTapBetweenTheChaptersOpensNothing() {
        tapAt((layout.pageBooks[0].getGroupX() + layout.pageBooks[0].width + layout.pageBooks[1].getGroupX()) / 2);
        app.run(3);
        assertSame(chapters, app.stage());
    }

    @Test
    public void backAndTheBackKeyReturnToTheMenu() throws Exception {
        tap(layout.backButton);
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        app.run(0.1f);
        open("Chapters", PageStage.class);
        backKey();
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
    }
}
