/*
 * Finish callback for an animated move to a locked box: it notifies the chained listener, if one
 * is set, then asks the panel to turn forward with the same camera.
 */
package com.melsadex.peppercarrot;

class ComicBoxShowCallback implements OnFinishListener {
	final ComicBox owner;
	final OnFinishListener next;
	final ComicCamera camera;

	ComicBoxShowCallback(ComicBox owner, OnFinishListener next, ComicCamera camera) {
		this.owner = owner;
		this.next = next;
		this.camera = camera;
	}

	@Override
	public void onFinished() {
		if (this.next != null) {
			this.next.onFinished();
		}

		this.owner.panel.turnForward(this.camera);
	}
}
