/*
 * Checks the chapter view opened from the menu. A tap on a chapter opens the reader at that
 * chapter's first page and saves it, the view opens at the chapter holding the saved page, a tap
 * in the gap between chapters opens nothing, and Back or the back key returns to the menu.
 */
package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;



import org.junit.Before;
import org.junit.Test;


public class ChaptersTest extends AppFixture {
    private PageStage chapters;
    private ComicLayout layout;

    @Before
    public void openTheChapterView() throws Exception {
        chapters = open("Chapters", PageStage.class);
        layout = layout(chapters);
        // Three seconds of frames let the view finish its opening movement before positions are
        // read.
        app.run(3);
    }

    @Test
    public void aTapOnAChapterOpensTheReaderOnItsFirstPage() throws Exception {
        // Taps at the horizontal centre of the second chapter, at world y 0.
        tapWorld(chapters, layout.pageBooks[1].getCenterX(), 0);
        ReaderStage reader = app.waitFor(ReaderStage.class, 5);
        assertNotNull(reader);
        // the second chapter starts at the third page of bd/7popotte
        assertEquals(2, prefs.getInteger("pageIndex", -1));
        ComicLayout comic = layout(reader);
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
        layout = layout(chapters);
        // Saving page index 3 makes the view open at chapter 1, and the chapter index is saved
        // too.
        assertEquals(1, layout.currentIndex);
        assertEquals(1, prefs.getInteger("chapterIndex", -1));
    }

    @Test
    public void aTapBetweenTheChaptersOpensNothing() {
        // The tap lands halfway between the first chapter's right edge and the second chapter's
        // left edge.
        tapWorld(chapters, (layout.pageBooks[0].getGroupX() + layout.pageBooks[0].width + layout.pageBooks[1].getGroupX()) / 2, 0);
        app.run(3);
        // The same stage object must still take the input, so no other screen was opened.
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
