/*
 * Plain holder for one animation frame: its image, its offset and how long it shows.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AnimationFrame {
	public int offsetX;
	public int offsetY;
	public Image image;
	public float duration;
}
