/*
 * When a backward flight ends, clears the flight state and, unless the now-current book is a
 * single page, shows its last sheet with the layout's camera.
 */
package com.melsadex.peppercarrot;

class FlightBackLastCallback implements OnFinishListener {
    final ComicLayout outer;

    FlightBackLastCallback(ComicLayout comicLayout) {
        this.outer = comicLayout;
    }

    @Override
    public void onFinished() {
        outer.flightState = FlightState.NONE;
        if (!outer.pageBooks[outer.currentIndex].isSinglePage()) {
            outer.pageBooks[outer.currentIndex].showLast(outer.camera);
        }
    }
}
