/*
 * Orthographic camera that glides toward a target position and zoom over several ticks. moveTo()
 * goes through startMove() to set per-axis velocities, so every axis reaches its target together
 * over uiScale times duration. advance() applies those velocities each tick, optionally scaled by
 * an easing curve, and clamps at the target. When position and zoom all equal their targets, the
 * stored listener fires once. jumpTo() skips the glide and sets everything at once.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

public class ComicCamera extends OrthographicCamera {
	/**
	 * Curve points that scale speed during the eased part of a move.
	 */
	public static final CurveSampler easing = new CurveSampler(new float[]{0.0F, 0.15F, 0.5F, 0.85F, 1.0F});
	private static final float[] zoomSteps = new float[]{2450.0F, 5750.0F, 10000.0F};
	protected float targetX;
	private float targetY;
	private float velocityX;
	private float velocityY;
	private float velocityZoom;
	private float targetZoom = 1.0F;
	private boolean isEasing;
	private float easeSpeed = 0.0F;
	private float easeProgress;
	private float delay = 0.0F;
	private float baseScale;
	private float halfScale;
	private OnFinishListener onArrive = null;
	private final Vector2 positionCache = new Vector2();

	/**
	 * Each axis velocity is distance divided by baseScale, so all axes arrive together. For
	 * example, uiScale 1.1 and duration 0.5 give a baseScale of 0.55, and a move of 110 units
	 * gives velocityX 200 per unit of delta. An eased move runs its progress from 0 to 1 in
	 * halfScale of delta time.
	 */
	private void startMove(float x, float y, float newZoom, boolean eased, boolean animated, float duration) {
		this.baseScale = PepperCarrotGame.uiScale * duration;
		this.halfScale = this.baseScale * 0.5F;
		this.targetX = x;
		this.targetY = y;
		this.velocityX = (this.targetX - this.position.x) / this.baseScale;
		this.velocityY = (this.targetY - this.position.y) / this.baseScale;
		this.velocityZoom = (newZoom - this.zoom) / this.baseScale;
		this.targetZoom = newZoom;
		this.isEasing = eased;
		if (this.isEasing) {
			this.easeSpeed = 1.0F / this.halfScale;
			this.easeProgress = 0.0F;
		} else {
			this.easeProgress = 1.0F;
		}

	}

	private void finishMove() {
		OnFinishListener listener = this.onArrive;
		this.onArrive.onFinished();
		// The listener may have started a new move; keep its listener in that case.
		if (listener == this.onArrive) {
			this.onArrive = null;
		}

	}

	/**
	 * Setting current and target zoom together leaves advance() no zoom change to make.
	 */
	private void setZoom(float newZoom) {
		this.zoom = this.targetZoom = newZoom;
	}

	/**
	 * Moves each axis by velocity times speed times delta and clamps at the target, so no axis
	 * overshoots. While easing, speed follows the curve at the current progress; once progress
	 * reaches 1, easing ends and speed stays at 1. An axis already at its target does not move.
	 */
	public void advance(float delta) {
		float speed = 1.0F;
		if (this.position.x != this.targetX || this.position.y != this.targetY || this.zoom != this.targetZoom) {
			if (this.isEasing) {
				if (this.easeProgress < 1.0F) {
					this.easeProgress += this.easeSpeed * delta;
					speed = easing.evaluate(this.easeProgress);
				} else {
					this.isEasing = false;
				}
			}

			if (this.position.x < this.targetX) {
				this.position.x += this.velocityX * speed * delta;
				if (this.position.x > this.targetX) {
					this.position.x = this.targetX;
				}
			} else if (this.position.x > this.targetX) {
				this.position.x += this.velocityX * speed * delta;
				if (this.position.x < this.targetX) {
					this.position.x = this.targetX;
				}
			}

			if (this.position.y < this.targetY) {
				this.position.y += this.velocityY * speed * delta;
				if (this.position.y > this.targetY) {
					this.position.y = this.targetY;
				}
			} else if (this.position.y > this.targetY) {
				this.position.y += this.velocityY * speed * delta;
				if (this.position.y < this.targetY) {
					this.position.y = this.targetY;
				}
			}

			if (this.zoom < this.targetZoom) {
				this.zoom += this.velocityZoom * speed * delta;
				if (this.zoom > this.targetZoom) {
					this.zoom = this.targetZoom;
				}
			} else if (this.zoom > this.targetZoom) {
				this.zoom += this.velocityZoom * speed * delta;
				if (this.zoom < this.targetZoom) {
					this.zoom = this.targetZoom;
				}
			}
		}

		// This check runs on every tick, so the listener fires on the first tick when all three
		// values match.
		if (this.position.x == this.targetX && this.position.y == this.targetY && this.zoom == this.targetZoom && this.onArrive != null) {
			this.finishMove();
		}

	}

	/**
	 * Sets the target and listener; when nothing has to move, the listener fires at once instead
	 * of on the next advance().
	 */
	public void moveTo(float x, float y, float newZoom, boolean eased, boolean animated, float duration, OnFinishListener listener) {
		this.startMove(x, y, newZoom, eased, animated, duration);
		this.onArrive = listener;
		if (this.velocityX == 0.0F && this.velocityY == 0.0F && newZoom == this.zoom && this.onArrive != null) {
			this.finishMove();
		}

	}

	/**
	 * Returns the x a drag of offset would reach, without moving: the sign is flipped, so offset
	 * 30 from x 500 gives 470.
	 */
	public float panBy(float offset) {
		offset = -offset;
		float result = this.position.x + offset;
		return result;
	}

	/**
	 * Starts a linear move to x over ComicLayout.animateDuration, keeping y and zoom; onArrive is
	 * left as it was.
	 */
	public float panTo(float x) {
		this.startMove(x, this.position.y, this.zoom, false, false, ComicLayout.animateDuration);
		return x;
	}

	/**
	 * Places the camera at once and updates its matrices; advance() then finds nothing to move,
	 * and a pending listener fires on its next call.
	 */
	public void jumpTo(float x, float y, float newZoom) {
		this.targetX = x;
		this.targetY = y;
		this.position.set(this.targetX, this.targetY, 0.0F);
		this.setZoom(newZoom);
		this.update();
	}

	public ComicCamera(float viewportWidth, float viewportHeight) {
		super(viewportWidth, viewportHeight);
	}
}
