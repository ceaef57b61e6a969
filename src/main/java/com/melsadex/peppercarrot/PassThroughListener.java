/*
 * Event listener that holds a panel reference but declines every event it receives.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

class PassThroughListener implements EventListener
{
	final LevelSelectPanel context;

	PassThroughListener(LevelSelectPanel levelSelectPanel)
	{
		this.context = levelSelectPanel;
	}

	@Override
	public boolean handle(Event event)
	{
		// False means the event is never reported as handled.
		return false;
	}
}
