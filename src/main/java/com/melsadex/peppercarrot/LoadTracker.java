/*
 * Counts down the PageImage loads of one PageBook. Each tracked image is observed once, and when
 * the last pending image notifies, the book's onLoadComplete receives this tracker, which the book
 * checks against its current one.
 */
package com.melsadex.peppercarrot;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class LoadTracker implements Observer {
	
	final PageBook book;
	
	ArrayList pending;

	public LoadTracker(PageBook parent) {
		this.book = parent;
		this.pending = new ArrayList();
	}

	public void track(PageImage panelPage) {
		if (this.pending.contains(panelPage) == false) {
			this.pending.add(panelPage);
			panelPage.addObserver(this);
		}
	}

	public boolean isEmpty() {
		return this.pending.size() == 0;
	}

	@Override
	public void update(Observable observable, Object arg1) {
		this.pending.remove(observable);
		if (this.pending.size() == 0) {
			this.book.onLoadComplete(this);
		}
	}
}
