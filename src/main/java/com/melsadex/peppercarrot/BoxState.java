/*
 * Three load states for a box: nothing, loading, loaded.
 */
package com.melsadex.peppercarrot;

enum BoxState {
	NONE, LOADING, LOADED;
}
