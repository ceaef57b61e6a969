/*
 * When the flight to a previous book ends, clears the flight state and sends the now-current book
 * to its first sheet.
 */
package com.melsadex.peppercarrot;

class FlightBackCallback implements OnFinishListener {
    final ComicLayout outer;

    FlightBackCallback(ComicLayout comicLayout) {
        this.outer = comicLayout;
    }

    @Override
    public void onFinished() {
        outer.flightState = FlightState.NONE;
        outer.pageBooks[outer.currentIndex].goToFirst(outer.camera);
    }
}
