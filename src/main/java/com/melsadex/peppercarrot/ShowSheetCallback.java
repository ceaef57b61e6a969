/*
 * Ends a single-page book's turn: notifies the wrapped listener if present, then moves the camera
 * to the first sheet's first box and passes that listener on.
 */
package com.melsadex.peppercarrot;

class ShowSheetCallback implements OnFinishListener {
	final PageBook book;
	final OnFinishListener callback;
	final ComicCamera camera;

	ShowSheetCallback(PageBook book, OnFinishListener callback, ComicCamera persp) {
		this.book = book;
		this.callback = callback;
		this.camera = persp;
	}

	@Override
	public void onFinished() {
		if (this.callback != null) {
			callback.onFinished();
		}
		this.book.sheets[0][0].moveCamera(this.camera, true, true, ComicLayout.BOX_SPAN, this.callback);
	}
}
