/*
 * Group that, while flipping is true, draws its children turned about the vertical axis, raising
 * angle by rotationSpeed each second until it reaches 90. On the next act after that it clears
 * flipping and calls listener.onFinished, so listener must be set before a flip starts.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;

public class PageFlipGroup extends Group {
	/**
	 * Static, so all instances share the value set by the last constructor; e.g. uiScale 2 gives
	 * 90 degrees per second, a one-second turn from 0 to 90.
	 */
	private static float rotationSpeed; //degrees per second
	protected Matrix4 savedProjection = new Matrix4();
    protected Matrix4 savedTransform = new Matrix4();
    protected float angle = 0;
    protected boolean flipping = false;
    private boolean flipComplete = false;
    public OnFinishListener listener;
	
    public PageFlipGroup()
    {
    	super();
    	rotationSpeed = 180.0f/PepperCarrotGame.uiScale;
    }
    @Override
    public void act(float delta) {
    	super.act(delta);
    	// Checked before advancing, so the listener fires one frame after angle first reaches 90,
    	// leaving that final frame drawn at 90.
    	if (flipComplete) {
    		flipping = false;
    		flipComplete = false;
    		listener.onFinished();
    	}
		if (flipping) {
			angle += rotationSpeed*delta;
			if (angle >= 90) {
				angle = 90;
				flipComplete = true;
			}
		}
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
    	if (flipping) {
    		// Both matrices are saved before being changed in place and restored afterwards, so
    		// drawing that follows is not turned.
    		savedTransform.set(batch.getTransformMatrix());
	        savedProjection.set(batch.getProjectionMatrix());
	        batch.end();
	
	        // rotate the group around the vertical axis while it flips
	        batch.getTransformMatrix().translate(getX(), getY(), -120.f);
	        batch.getProjectionMatrix().rotate(0.01f, 1, 0, angle);
	        batch.begin();
        	super.draw(batch, parentAlpha);
        	batch.setTransformMatrix(savedTransform);
            batch.setProjectionMatrix(savedProjection);
    	} else {
    		super.draw(batch, parentAlpha);
    	}
        
    }
	

}
