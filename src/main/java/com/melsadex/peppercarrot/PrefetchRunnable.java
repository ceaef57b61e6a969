package com.melsadex.peppercarrot;

/**
 * Reads currentIndex when the thread runs, not when the thread is created.
 */
class PrefetchRunnable implements Runnable {
    final PagePrefetcher prefetcher;

    PrefetchRunnable(PagePrefetcher pagePrefetcher) {
        this.prefetcher = pagePrefetcher;
    }

    @Override
    public void run() {
        prefetcher.prefetchNeighbors();
    }

}
