/*
 * Single-method callback run when a step such as a camera move completes.
 */
package com.melsadex.peppercarrot;

public interface OnFinishListener {
	void onFinished();
}
