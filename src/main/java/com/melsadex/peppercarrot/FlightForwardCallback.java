/*
 * When a forward flight ends, clears the flight state and, unless the now-current book is a single
 * page, moves it to its first sheet.
 */
package com.melsadex.peppercarrot;

class FlightForwardCallback implements OnFinishListener {
    final ComicLayout outer;

    FlightForwardCallback(ComicLayout comicLayout) {
        this.outer = comicLayout;
    }

    @Override
    public void onFinished() {
        outer.flightState = FlightState.NONE;
        if (!outer.pageBooks[outer.currentIndex].isSinglePage()) {
            outer.pageBooks[outer.currentIndex].goToFirst(outer.camera);
        }
    }
}
