package com.melsadex.peppercarrot;

/**
 * Callback set on the menu overlay by the resume button.
 */
class ResumeCallback implements OnFinishListener {

    final ResumeTapListener resumeTapListener;

    ResumeCallback(ResumeTapListener resumeTapListener) {
        this.resumeTapListener = resumeTapListener;
    }

    @Override
    public void onFinished() {
        // Calls showReader with false; the menu stage is not disposed here.
        resumeTapListener.menu.game.showReader(false);
    }
}
