/*
 * Describes one comic box: its rectangle on the page, the camera center and zoom that frame it,
 * and an optional looping frame animation. place() builds the rectangle from offsets and calls
 * layout() to compute centerX, centerY and scale. mergeWith() can then widen that rectangle to
 * cover a neighbour and recompute the framing. moveCamera() sends a ComicCamera to that framing,
 * either at once or animated, with a callback that hands control back to the owning PageBook.
 * initFrames() must run before addFrame(); advance() steps the animation each tick and draw()
 * paints frames up to the current one.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.Observable;

public class ComicBox extends Observable {
	protected int offsetX;
	protected int offsetY;
	protected int baseX;
	protected int width;
	protected int height;
	/**
	 * Vertical page position, fixed by the first place() call and kept by later ones.
	 */
	protected float layoutY;
	private float centerX;
	private float centerY;
	private float scale;
	private float posX;
	private float posY;
	private float boxWidth;
	private float boxHeight;
	public int boxIndex;
	PageBook panel;
	protected boolean locked;
	protected boolean narrow;
	protected int number;
	private String caption;
	protected boolean merged = false;
	private BoxState state = BoxState.NONE;
	private Image[] images = new Image[0];
	private boolean active = false;
	private boolean done = false;
	private boolean animating = false;
	private boolean initialized = false;
	private float frameTime = 0.0F;
	private int frameIndex = 0;
	private boolean hasFrames = false;
	/**
	 * Null until initFrames() creates it.
	 */
	private ArrayList frames;
	private int layoutX;
	private AnimationFrame currentFrame = null;
	private int screenX;
	private int screenY;
	/**
	 * Number of frames added; advance() wraps frameIndex back to 0 when it reaches this count.
	 */
	public int frameCount;

	/**
	 * Computes the camera zoom that fits the box in a view of the given size, and the point it
	 * looks at. A non-narrow box gets 20 units of margin on each side, so a 400 by 200 box in a
	 * 1280 by 820 view gives scale max(440/1280, 240/820) = 0.34375. The larger ratio wins, so the
	 * whole padded box stays visible.
	 */
	private void layout(float viewWidth, float viewHeight, boolean centered) {
		float paddedWidth = this.boxWidth;
		float paddedHeight = this.boxHeight;
		if (!this.narrow) {
			paddedWidth += 40.0F;
			paddedHeight += 40.0F;
		}

		this.scale = Math.max(paddedWidth / viewWidth, paddedHeight / viewHeight);
		this.centerX = this.posX + this.boxWidth / 2.0F;
		this.centerY = this.posY + this.boxHeight / 2.0F;
		// The shift is zero or negative, because scale times viewHeight is at least paddedHeight.
		// The view's edge at larger y then meets the padded edge at posY + boxHeight + 20, and all
		// spare height falls on the other side.
		if (!centered && !this.narrow) {
			this.centerY += (paddedHeight - this.scale * viewHeight) / 2.0F;
		}

		// Scaling by the zoom makes ComicLayout.offsetY move the view by the same amount of view
		// space at any zoom.
		this.centerY += ComicLayout.offsetY / 2.0F * this.scale;
	}

	public void markActive() {
		this.active = true;
	}

	/**
	 * Steps the animation by delta when frames exist and animation is on. At most one frame is
	 * passed per call, and leftover time carries over: with a duration of 0.1 and a delta of 0.25,
	 * frameTime becomes 0.15 after one step, and the next frame is due on the following call.
	 */
	public void advance(float delta) {
		if (this.hasFrames && this.animating) {
			// Picks frame 0 on the first step, so frames must hold at least one entry by then.
			if (this.currentFrame == null) {
				this.currentFrame = (AnimationFrame) this.frames.get(0);
			}

			this.frameTime += delta;
			if (this.frameTime >= this.currentFrame.duration) {
				this.frameTime -= this.currentFrame.duration;
				++this.frameIndex;
				// Wrapping to the first frame makes the animation loop.
				if (this.frameIndex == this.frameCount) {
					this.frameIndex = 0;
				}

				this.currentFrame = (AnimationFrame) this.frames.get(this.frameIndex);
			}
		}

	}

	/**
	 * Sets the screen and page positions from the offsets. It then resets the working rectangle to
	 * the box's own size and recomputes the framing, which replaces any rectangle an earlier
	 * mergeWith() set.
	 */
	public void place(int x, int y, float top, float viewWidth, float viewHeight, boolean centered) {
		this.screenX = this.offsetX + x;
		this.screenY = this.offsetY + y;
		this.layoutX = this.baseX + this.offsetX;
		// layoutY takes top into account only on the first call; later calls keep it even if top
		// changes.
		if (!this.initialized) {
			this.initialized = true;
			this.layoutY = (float) this.offsetY + top;
		}

		this.posX = (float) this.layoutX;
		this.posY = this.layoutY;
		this.boxWidth = (float) this.width;
		this.boxHeight = (float) this.height;
		this.layout(viewWidth, viewHeight, centered);
	}

	/**
	 * Paints every frame from 0 through the current index, so earlier frames stay beneath the
	 * current one; nothing is drawn while animation is off.
	 */
	public void draw(Batch batch, float parentAlpha) {
		if (this.animating && this.hasFrames) {
			for (int i = 0; i <= this.frameIndex; ++i) {
				((AnimationFrame) this.frames.get(i)).image.draw(batch, parentAlpha);
			}
		}

	}

	public void setPanel(PageBook panel) {
		this.panel = panel;
	}

	/**
	 * Needs initFrames() first, since frames is null until then.
	 */
	public void addFrame(AnimationFrame frame) {
		this.frames.add(frame);
		++this.frameCount;
	}

	/**
	 * Points the camera at this box's center, shifted by the panel's horizontal box offset, at
	 * this box's zoom. An animated move finishes through a callback: for a locked box it turns the
	 * panel forward, otherwise it restarts the panel's sheets for this box. An instant move calls
	 * the listener right away and then activates this box's sheet itself.
	 */
	public void moveCamera(ComicCamera camera, boolean animate, boolean eased, float duration, OnFinishListener listener) {
		if (animate) {
			OnFinishListener callback;
			if (this.locked) {
				callback = new ComicBoxShowCallback(this, listener, camera);
			} else {
				callback = new ComicBoxEndCallback(this, listener);
			}

			camera.moveTo(this.centerX + this.panel.getBoxOffset(), this.centerY, this.scale, eased, true, duration,
					callback);
		} else {
			camera.jumpTo(this.centerX + this.panel.getBoxOffset(), this.centerY, this.scale);
			if (listener != null) {
				listener.onFinished();
			}

			this.panel.activateSheet(this.boxIndex);
		}

	}

	/**
	 * For example, prefix "Page" with number 3 gives "Page box #3".
	 */
	public void setCaption(String prefix) {
		this.caption = prefix + " box #" + this.number;
	}

	/**
	 * Turning animation off rewinds to frame 0 and clears elapsed time, so the next start begins
	 * at the first frame; when frames exist they must hold at least one entry.
	 */
	public void setAnimating(boolean animating) {
		this.animating = animating;
		if (this.hasFrames && !this.animating) {
			this.frameTime = 0.0F;
			this.frameIndex = 0;
			this.currentFrame = (AnimationFrame) this.frames.get(0);
		}

	}

	/**
	 * Tries to grow this box's framing to also cover other, and returns true if it did; if either
	 * box is locked, nothing merges. It compares the empty fraction of the view when framing this
	 * box alone with the fraction for the union rectangle. World size sets each zoom and the given
	 * view size sets the fractions. For a 400 by 200 box with world and view both 1280 by 820,
	 * ownScale is 0.34375, the empty fraction across is 0 and the one down is about 0.149. The
	 * other box is not changed; its active and done flags are OR-ed into this one.
	 */
	public boolean mergeWith(ComicBox other, float viewWidth, float viewHeight) {
		boolean result;
		if (!this.locked && !other.locked) {
			result = false;
			float minX = Math.min(this.posX, other.posX);
			float maxX = Math.max(this.posX + this.boxWidth, other.posX + other.boxWidth);
			float minY = Math.min(this.posY, other.posY);
			float maxY = Math.max(this.posY + this.boxHeight, other.posY + other.boxHeight);
			float mergedWidth = maxX - minX;
			float mergedHeight = maxY - minY;
			float scaleX = (mergedWidth + 40.0F) / GameScreen.worldWidth;
			float scaleY = (mergedHeight + 40.0F) / GameScreen.worldHeight;
			float mergedScale = Math.max(scaleX, scaleY);
			float aspect = this.boxWidth / this.boxHeight;
			float mergedAspect = mergedWidth / mergedHeight;
			float ownScale = Math
					.max((this.boxWidth + 40.0F) / GameScreen.worldWidth, (this.boxHeight + 40.0F) / GameScreen.worldHeight);
			float ownEmptyX = 1.0F - (this.boxWidth + 40.0F) / (viewWidth * ownScale);
			float mergedEmptyX = 1.0F - (mergedWidth + 40.0F) / (viewWidth * mergedScale);
			float ownEmptyY = 1.0F - (this.boxHeight + 40.0F) / (viewHeight * ownScale);
			float mergedEmpty = Math.max(1.0F - (mergedWidth + 40.0F) / (viewWidth * mergedScale),
					1.0F - (mergedHeight + 40.0F) / (viewHeight * mergedScale));
			float ownEmpty = Math.max(ownEmptyX, ownEmptyY);
			// Merge only when the combined framing leaves less empty space than this box alone.
			if (mergedEmpty < ownEmpty && (mergedEmptyX < 0.275F || 1.75F * mergedEmpty < ownEmpty && mergedEmptyX < 1.25F * 0.275F)) {
				this.posX = minX;
				this.posY = minY;
				this.boxWidth = mergedWidth;
				this.boxHeight = mergedHeight;
				this.scale = mergedScale;
				this.active = this.active || other.active;
				this.done = this.done || other.done;
				// Recomputes scale and center from the union rectangle, using the non-centered
				// placement.
				this.layout(viewWidth, viewHeight, false);
				result = true;
				this.merged = true;
			}
		} else {
			result = false;
		}

		return result;
	}

	public void markDone() {
		this.done = true;
	}

	public float getWidth() {
		return this.boxWidth;
	}

	public float getHeight() {
		return this.boxHeight;
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public int getOffsetY() {
		return this.offsetY;
	}

	/**
	 * Uses the box's own height and its first-placement layoutY, not a merged rectangle.
	 */
	public float getCenterY() {
		return this.layoutY + (float) this.height / 2.0F;
	}

	/**
	 * Places each frame image at its offset plus the box offset and the panel's current box offset
	 * across, and at layoutY plus its offset down; panel must be set.
	 */
	public void updatePositions() {
		if (this.hasFrames) {
			for (int i = 0; i < this.frameCount; ++i) {
				AnimationFrame frame = (AnimationFrame) this.frames.get(i);
				frame.image.setPosition(frame.offsetX + this.panel.getBoxOffset() + this.offsetX,
						(float) frame.offsetY + this.layoutY);
			}
		}

	}

	/**
	 * Must run before addFrame().
	 */
	public void initFrames() {
		this.hasFrames = true;
		this.frames = new ArrayList();
	}
}
