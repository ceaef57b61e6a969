/*
 * Finish callback for an animated camera move to an unlocked box: it notifies the chained listener
 * first, then stops the panel's sheets and activates this box's sheet.
 */
package com.melsadex.peppercarrot;

class ComicBoxEndCallback implements OnFinishListener {
	final ComicBox owner;
	final OnFinishListener next;

	ComicBoxEndCallback(ComicBox owner, OnFinishListener next) {
		this.owner = owner;
		this.next = next;
	}

	@Override
	public void onFinished() {
		if (this.next != null) {
			this.next.onFinished();
		}

		this.owner.panel.stopSheets();
		this.owner.panel.activateSheet(this.owner.boxIndex);
	}
}
