package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;

import java.util.Observable;
import java.util.Observer;

/**
 * Loads the books around the current one on the render thread and unloads the distant ones.
 */
public class PagePrefetcher implements Observer {
    final ComicLayout layout;

    public PagePrefetcher(ComicLayout comicLayout) {
        layout = comicLayout;
    }

    /**
     * Each call posts prefetchNeighbors to the render thread, the one thread that changes
     * currentIndex and the books' load states, so it runs at the start of the next frame.
     */
    final void startPrefetch() {
        Gdx.app.postRunnable(new PrefetchRunnable(this));
    }

    /**
     * Loads up to four neighbours, two on each side, shifted toward the open side near either end.
     * E.g. index 0 gives future 4 and index 1 gives future 3; with 10 books, index 9 gives past 4.
     */
    final void prefetchNeighbors() {
        int future = 2;
        int past = 2;
        if (layout.currentIndex < 3) {
            future -= layout.currentIndex;
            future += 2;
        }
        if (layout.currentIndex > layout.pageBooks.length - 3) {
            past += layout.currentIndex - (layout.pageBooks.length - 3);
        }
        int loaded = 0;
        // When neighbours exist on both sides, the nearest pair is loaded first.
        if (layout.currentIndex > 0 && layout.currentIndex < layout.pageBooks.length - 1
                && future > 0 && past > 0) {
            layout.pageBooks[layout.currentIndex + 1].loadIfIdle(layout.game);
            layout.pageBooks[layout.currentIndex - 1].loadIfIdle(layout.game);
            future--;
            past--;
            loaded++;
        }
        // load the next pages
        for (int i = layout.currentIndex + loaded + 1, c = 0; c < future && i < layout.pageBooks.length; i++, c++) {
            layout.pageBooks[i].loadIfIdle(layout.game);
        }
        // load the previous pages
        for (int i = layout.currentIndex - loaded - 1, c = 0; c < past && i >= 0; i--, c++) {
            layout.pageBooks[i].loadIfIdle(layout.game);
        }
    }

    /**
     * Unloads books outside the window that prefetchNeighbors fills. E.g. with 10 books at index
     * 9, the loop starts at 4 and books 5..9 stay loaded; at index 0, unloading starts at 5.
     */
    final void unloadDistant() {
        int i = layout.currentIndex - 3;
        if (layout.currentIndex > layout.pageBooks.length - 3) {
            int N = layout.currentIndex - (layout.pageBooks.length - 3);
            i -= N;
        }
        while (i >= 0) {
            layout.pageBooks[i].unload(layout.game);
            i--;
        }
        i = layout.currentIndex + 3;
        if (layout.currentIndex < 3) {
            i += 2 - layout.currentIndex;
        }
        for (; i < layout.pageBooks.length; i++) {
            layout.pageBooks[i].unload(layout.game);
        }
    }

    /**
     * Any observed change restarts prefetching.
     */
    @Override
    public void update(Observable observable, Object arg) {
        startPrefetch();
    }
}
