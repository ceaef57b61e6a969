/*
 * Completion listener that forwards onFinished to the wrapped listener unchanged; the wrapped
 * listener must be non-null.
 */
package com.melsadex.peppercarrot;

class ChainCallback implements OnFinishListener {
	final PageBook book;
	final OnFinishListener callback;
	
	ChainCallback(PageBook book, OnFinishListener callback) {
		this.book = book;
		this.callback = callback;
	}
	
	@Override
	public void onFinished() {
		this.callback.onFinished();
	}
}
