/*
 * Load states of a page image, moving from NONE through LOADING to LOADED.
 */
package com.melsadex.peppercarrot;

enum PageImageState {
	NONE, LOADING, LOADED;
}
