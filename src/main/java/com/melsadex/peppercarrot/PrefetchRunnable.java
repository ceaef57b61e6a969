package com.melsadex.peppercarrot;

/**
 * Reads currentIndex when it runs, not when it is posted.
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
