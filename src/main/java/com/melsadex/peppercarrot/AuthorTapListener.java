/*
 * Gesture listener that, on a tap, runs the default tap handling and then asks the platform to
 * open a fixed web page.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

class AuthorTapListener extends ActorGestureListener {
	final AboutStage outer;

	AuthorTapListener(AboutStage stage) {
		this.outer = stage;
	}

	@Override
	public void tap(InputEvent event, float x, float y, int count, int button) {
		super.tap(event, x, y, count, button);
		// Opening goes through Gdx.net, so the platform decides which app shows the page.
		Gdx.net.openURI("http://www.webcomic.example/en/static7/author");
	}
}
