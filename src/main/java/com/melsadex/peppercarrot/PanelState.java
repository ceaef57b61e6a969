/*
 * Two-value state for a panel: shown or hidden.
 */
package com.melsadex.peppercarrot;

enum PanelState
{
    SHOW, HIDE
}
