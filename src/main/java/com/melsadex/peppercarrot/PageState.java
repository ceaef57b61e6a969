/*
 * Load lifecycle of a PageBook: idle, loading, or loaded and drawable.
 */
package com.melsadex.peppercarrot;

enum PageState {
	NONE,
	LOADING,
	LOADED
}
