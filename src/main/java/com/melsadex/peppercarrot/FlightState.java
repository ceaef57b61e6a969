/*
 * Camera flight between books: act() sets it, and the flight callbacks reset it to NONE.
 */
package com.melsadex.peppercarrot;

enum FlightState {
    NONE,
    FLYING_TO_PREVIOUS_PAGE,
    FLYING_TO_NEXT_PAGE
}
