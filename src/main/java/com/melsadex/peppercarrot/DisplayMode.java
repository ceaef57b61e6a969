package com.melsadex.peppercarrot;

/**
 * How the books of the comic are shown.
 */
enum DisplayMode {
    /**
     * The slider and the buttons are drawn only in this mode; turns are processed only in BOX
     * mode.
     */
    PAGE,
    BOX
}
