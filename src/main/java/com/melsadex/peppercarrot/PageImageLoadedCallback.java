/*
 * Asset manager callback that finishes an asynchronous page image load. It attaches the image at
 * the stored offsets only while the owner is still LOADING and the texture is present, so an image
 * unloaded in the meantime stays detached.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.assets.AssetLoaderParameters.LoadedCallback;
import com.badlogic.gdx.assets.AssetManager;

class PageImageLoadedCallback implements LoadedCallback {
	final PageImage owner;
	final GameScreen screen;
	final float x;
	final float y;

	PageImageLoadedCallback(PageImage owner, GameScreen screen, float x, float y) {
		this.owner = owner;
		this.screen = screen;
		this.x = x;
		this.y = y;
	}

	@Override
	public void finishedLoading(AssetManager manager, String fileName, Class type) {
		if (this.owner.state == PageImageState.LOADING && manager.isLoaded(".peppercarrot/bd/" + this.owner.imageName)) {
			this.owner.attachImage(this.screen, this.x, this.y);
		}
	}
}
