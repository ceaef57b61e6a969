/*
 * Runnable posted to the render thread that leaves the download screen by calling the owning
 * stage's game showMenu.
 */
package com.melsadex.peppercarrot;

class ContinueCallback implements Runnable {
	final LocaleDownloadStage owner;
    ContinueCallback(final LocaleDownloadStage owner) {
    	this.owner = owner;
	}
    @Override
    public void run() {
    	owner.game.showMenu();
    }
}
