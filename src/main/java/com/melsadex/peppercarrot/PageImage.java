/*
 * One comic page image that loads its texture from local storage and shows it through a pooled
 * scene2d Image. load() loads synchronously, while loadWithListener() queues a load whose callback
 * later calls attachImage(). attachImage() binds the texture to an Image taken from the static
 * pool or newly created, and unload() returns that Image to the pool and can release the texture.
 * fillPool() must run before any attach or unload, since the pool list is created there.
 * Observers, such as the registered tracker, are notified once the image is attached.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.ArrayList;
import java.util.Observable;

public class PageImage extends Observable {
	/**
	 * Counts the Images created because the pool was empty.
	 */
	private static int createdCount = 0;
	private static ArrayList pool;

	/**
	 * Creates 44 ready Images, each with its own sprite drawable; calling again replaces the old
	 * pool.
	 */
	public static void fillPool() {
		pool = new ArrayList();
		for (int i = 0; i < 44; i++) {
			Image image = new Image();
			SpriteDrawable drawable = new SpriteDrawable();
			drawable.setSprite(new Sprite());
			image.setDrawable(drawable);
			pool.add(image);
		}
	}

	protected String imageName;
	protected int width;
	protected int height;
	protected float x;
	protected float y;
	protected Image image;

	PageImageState state = PageImageState.NONE;
	private LoadTracker owner = null;

	/**
	 * Acts only while LOADING, so a load that was unloaded before its callback ran is ignored. The
	 * sprite takes a width by height region from the texture's origin and is flipped vertically.
	 * The Image is placed at x, y plus the offsets and sized to the drawable.
	 */
	final void attachImage(GameScreen screen, float offsetX, float offsetY) {
		if (this.state == PageImageState.LOADING) {
			Sprite sprite;
			SpriteDrawable drawable;
			// Reuse a pooled image when one is available.
			if (pool.size() == 0) {
				this.image = new Image();
				drawable = new SpriteDrawable();
				sprite = new Sprite();
				this.image.setDrawable(drawable);
				++createdCount;
			} else {
				// Takes the first pooled Image and reuses its drawable and sprite.
				this.image = (Image) pool.remove(0);
				drawable = (SpriteDrawable) this.image.getDrawable();
				sprite = drawable.getSprite();
			}

			Texture texture = screen.localAssets.get(".peppercarrot/bd/" + this.imageName, Texture.class);
			// Linear filtering smooths the texture when the camera zooms.
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sprite.setTexture(texture);
			sprite.setRegion(0, 0, this.width, this.height);
			sprite.setSize((float) this.width, (float) this.height);
			sprite.flip(false, true);
			drawable.setSprite(sprite);
			this.image.setX(this.x + offsetX);
			this.image.setY(this.y + offsetY);
			this.image.setWidth(drawable.getMinWidth());
			this.image.setHeight(drawable.getMinHeight());
			this.state = PageImageState.LOADED;
			this.setChanged();
			this.notifyObservers();
		}
	}

	/**
	 * finishLoading() blocks until every asset queued in localAssets is done, not just this one,
	 * and then the image is attached.
	 */
	public void load(GameScreen screen, float offsetX, float offsetY) {
		this.state = PageImageState.LOADING;
		screen.localAssets.load(".peppercarrot/bd/" + this.imageName, Texture.class);
		screen.localAssets.finishLoading();
		this.attachImage(screen, offsetX, offsetY);
	}

	/**
	 * Starts only from NONE, so calls made while loading or loaded do nothing. The tracker is
	 * registered before the load is queued, and the callback later attaches the image at these
	 * offsets.
	 */
	public void loadWithListener(GameScreen screen, LoadTracker tracker, float offsetX, float offsetY) {
		if (this.state == PageImageState.NONE) {
			this.state = PageImageState.LOADING;
			this.owner = tracker;
			this.owner.track(this);
			TextureParameter parameter = new TextureParameter();
			parameter.loadedCallback = new PageImageLoadedCallback(this, screen, offsetX, offsetY);
			screen.localAssets.load(".peppercarrot/bd/" + this.imageName, Texture.class, parameter);
		}
	}

	/**
	 * Detaches the tracker as an observer. Then, if the image is loading or loaded, it resets the
	 * state to NONE and pools the Image. Resetting the state first makes a pending load callback
	 * skip attaching.
	 */
	public void unload(GameScreen screen, boolean unloadAsset) {
		if (this.owner != null) {
			this.deleteObserver(this.owner);
			this.owner = null;
		}

		if (this.state == PageImageState.LOADED || this.state == PageImageState.LOADING) {
			this.state = PageImageState.NONE;
			if (unloadAsset) {
				// Errors from the asset manager while unloading are ignored.
				try {
					screen.localAssets.unload(".peppercarrot/bd/" + this.imageName);
				} catch (Exception ignored) {
				}
			}

			// The Image is still null while LOADING, so only an attached Image goes back to the
			// pool.
			if (this.image != null) {
				pool.add(this.image);
			}

			this.image = null;
		}
	}

	public Image getImage() {
		return this.image;
	}
}
