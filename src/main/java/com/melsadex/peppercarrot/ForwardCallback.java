/*
 * Completion listener that forwards onFinished to the wrapped listener, or does nothing when that
 * listener is null.
 */
package com.melsadex.peppercarrot;

class ForwardCallback implements OnFinishListener {
	final PageBook book;
	final OnFinishListener callback;
	
	ForwardCallback(PageBook book, OnFinishListener callback) {
		this.book = book;
		this.callback = callback;
	}
	
	@Override
	public void onFinished() {
		if (this.callback != null) {
			this.callback.onFinished();
		}
	}

}
