package com.melsadex.peppercarrot;

/**
 * Callback set on the menu overlay by the about button.
 */
class AboutCallback implements OnFinishListener {

    final AboutTapListener aboutTapListener;

    AboutCallback(AboutTapListener aboutTapListener) {
        this.aboutTapListener = aboutTapListener;
    }

    @Override
    public void onFinished() {
        // The about button's flip ends in game.showAbout().
        aboutTapListener.menu.game.showAbout();
    }
}
