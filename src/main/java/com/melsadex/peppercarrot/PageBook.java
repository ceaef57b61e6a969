/*
 * Manages one comic book drawn with libGDX scene2d: its PageImage panels become Images in a Group
 * that scrolls horizontally, and its ComicBox pages are merged into sheets that the camera steps
 * through. layoutPages must run before any sheet-based call, since sheets stays null until then.
 * Loading runs through load or loadIfIdle to onLoadComplete, which sets LOADED and notifies
 * Observable observers; only then do draw and update's fade and page animation act. Scrolling is
 * eased in update toward a target set by startScroll, and maxExtent and scale are shared by all
 * books.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class PageBook extends Observable {
	
	private static Texture texture;
	
	/**
	 * Tallest book height seen by layoutPages across all books; -1 until one is laid out, and
	 * resetMaxExtent restores -1.
	 */
	public static int maxExtent = -1;
	/**
	 * Camera zoom shared by all books, set by updateScale and used by moveCamera and the limit
	 * setters; Float.MIN_VALUE until then.
	 */
	protected static float scale = Float.MIN_VALUE;
	
	/**
	 * Scroll animation state: the x the group eases toward, the signed speed in units per time,
	 * how fast easeProgress climbs, and that progress from 0 to 1.
	 */
	private float targetX;
	private float scrollSpeed;
	private float easeRate;
	private float easeProgress;
	/**
	 * Sheet index found by updateNearest and used by showNearest.
	 */
	private int nearestPage;
	private PageBook parent;
	/**
	 * Camera x bounds computed by setLeftLimit and setRightLimit and exposed through getters.
	 */
	private float leftLimit;
	private float rightLimit;
	
	private boolean animated;

	/**
	 * PageImage panels, in the order the images array is filled.
	 */
	public ArrayList panels;
	protected String resourcePath;
	protected int width;
	protected int height;
	protected int gap;
	protected int pageOffset;
	protected int boxOffset;
	protected float top;
	protected boolean flat;
	/**
	 * ComicBox pages in reading order; layoutPages groups them into sheets.
	 */
	protected ArrayList pages;
	public String name;
	
	private boolean singlePage;
	private float scrollX;
	
	private float spanWidth;
	private float halfSpan;

	/**
	 * Opacity used when drawing; it starts low and update fades it up once loaded.
	 */
	protected float alpha = 0.1f;
	
	
	/**
	 * Tracker of the latest load; onLoadComplete ignores any other tracker.
	 */
	private LoadTracker loadTracker = null;
	
	private PageState state = PageState.NONE;
	
	/**
	 * Images from panels, index for index; an entry is null when its panel gave no image.
	 */
	private Image[] images = null;
	
	/**
	 * Index into sheets of the sheet being shown.
	 */
	private int currentIndex = 0;
	
	/**
	 * Pages grouped by layoutPages; each row is one sheet of merged boxes. Null until laid out and
	 * again after clearSheets.
	 */
	ComicBox[][] sheets = null;

	private DisplayMode displayMode = DisplayMode.BOX;
	
	private Group group = new Group();

	private Observer observer = null;

	/**
	 * Position given by setParent; -1 until then.
	 */
	private int index = -1;
	
	/**
	 * Passed to PageImage.unload and reset to true after each unload, so setKeepLoaded affects
	 * only the next unload.
	 */
	private boolean keepLoaded = true;
	
	
	/**
	 * One-shot flag from markSkip: the next load starts at full alpha instead of fading in.
	 */
	private boolean skipFade = false;
	private int pendingIndex = -1;
	/**
	 * Multiplies alpha in draw; this class never changes it from 1.
	 */
	private float zoom = 1f;
	
	private boolean locked = false;
	
	public static void resetMaxExtent() {
		PageBook.maxExtent = -1;
	}
	
	/**
	 * Scale is the tallest height plus calcExtent over the world height, e.g. maxExtent 1200 and
	 * calcExtent 240 with worldHeight 480 give 3. With no book laid out, maxExtent -1 is still
	 * added.
	 */
	public static void updateScale(float calcExtent) {
		PageBook.scale = (PageBook.maxExtent + calcExtent) / GameScreen.worldHeight;
	}
	
	public static void setTexture(Texture tex) {
		PageBook.texture = tex;
	}
	
	/**
	 * Accepts only the current tracker, so completion from a tracker replaced by a later load does
	 * nothing. Images are rebuilt from panels in order and the non-null ones added to the group;
	 * setChanged is needed because Observable notifies observers only after it.
	 */
	void onLoadComplete(LoadTracker tracker) {
		if (tracker == this.loadTracker) {
			this.images = new Image[this.panels.size()];
			
			int i = 0;
			
			for (Iterator pi = this.panels.iterator(); pi.hasNext();) {
				final PageImage pnl = (PageImage)pi.next();
				this.images[i] = pnl.getImage();
				
				if (this.images[i] != null) {
					this.group.addActor(this.images[i]);
				}
				i++;
			}
			
			this.state = PageState.LOADED;
			this.setChanged();
			this.notifyObservers();
		}
	}
	
	/**
	 * Sets up an eased scroll over a span of uiScale times timeLimit: the speed covers the whole
	 * distance in that span, and easing reaches full speed after half of it. For example, a span
	 * of 0.5 from x 0 to 100 gives speed 200 and easeRate 4.
	 */
	private void startScroll(float target, float timeLimit) {
		this.spanWidth = PepperCarrotGame.uiScale * timeLimit;
		this.halfSpan = this.spanWidth * 0.5f;
		this.targetX = target;
		this.scrollSpeed = (this.targetX - this.scrollX) / this.spanWidth;
		this.easeRate = 1f / this.halfSpan;
		this.easeProgress = 0f;
	}
	
	/**
	 * Jumps without animation; setting targetX as well leaves update nothing to scroll.
	 */
	private void setScrollX(float value) {
		this.scrollX = value;
		this.targetX = value;
		this.group.setX(this.scrollX);
	}
	
	/**
	 * BOX uses boxOffset, PAGE uses pageOffset, and any other mode 0.
	 */
	private float getModeOffset() {
		if (this.displayMode == DisplayMode.BOX) {
			return this.boxOffset;
		} else if (this.displayMode == DisplayMode.PAGE) {
			return this.pageOffset;
		}
		return 0f;
	}
	
	
	/**
	 * Cuts the panels that cover the run rectangle into Images, scanning it row by row one unit at
	 * a time. At each spot inside a panel, a region is taken from that panel's texture out to the
	 * nearer of the panel's and the run's right and bottom edges and placed relative to the run's
	 * corner plus relX and relY, and the scan jumps past it. Textures are fetched with get, so
	 * they must already be loaded in localAssets.
	 */
	public ArrayList buildImages(GameScreen scr, int relX, int relY, int runLeft, int runTop, int runWidth,
            	int runHeight) {
        PageImage pnl;
        ArrayList images = new ArrayList();
        Texture tex;
        TextureRegion part;
        Image img;
        int startX = runLeft;
		int endX = startX + runWidth;
		int startY = runTop;
		int endY = startY + runHeight;
		int panelRight;
		int panelBottom;
		int spotX;
		int spotY;
		int ulY = 0;
        boolean found;
        
        spotY = startY;
        // Example: a run 100 wide and a panel 60 by 40 at its corner give one 60 by 40 image from
        // spot 0,0; the scan then continues at x 60, and the next row starts at y 40.
        while (spotY < endY) {
        	found = false;
	        for (spotX = startX; spotX < endX; spotX++) {
	        	for (Iterator pi = this.panels.iterator(); pi.hasNext();) {
	    			pnl = (PageImage)pi.next();
	    			panelRight = (int)(pnl.x + pnl.width);
	    			panelBottom = (int)(pnl.y + pnl.height);
	    			if ((spotX < panelRight) && (spotX >= pnl.x)) {
			    		if ((spotY < panelBottom) && (spotY >= pnl.y)) {
			    			found = true;
			    			int ulX = Math.min(endX, panelRight);
			    			ulY = Math.min(endY, panelBottom);
			    			
			    			tex = scr.localAssets.get(".peppercarrot/bd/" +
			    					pnl.imageName, Texture.class);
			    			tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);

			    			part = new TextureRegion(tex, (int)(spotX - pnl.x), (int)(spotY - pnl.y),
			    					ulX - spotX, ulY - spotY);
			    			part.flip(false, true);

			    			img = new Image(part);
                    
			    			img.setPosition(spotX - startX + relX, spotY - startY + relY);
			    			images.add(img);
			    			// The for loop's increment then lands on the panel's right edge or the
			    			// run's end.
			    			spotX = ulX - 1;
			    			found = true;
                    	}
	    			}
	    		}
	        }
			// After a row with a hit, the next row starts at the bottom edge of the last panel
			// found in it; rows without a hit advance by one.
			if (found) {
				spotY = ulY - 1;
			}
        	spotY++;
        }
		return images;
	}

	/**
	 * Sizes the group, raises the shared maxExtent, and builds sheets only while sheets is null,
	 * so clearSheets is needed before a rebuild. Pages must be non-empty: the first is marked
	 * active and the last done before the boxes are placed.
	 */
	public void layoutPages(float offsetX, float offsetY) {
		
		this.group.setSize(this.width, this.height);
		
		if (this.height > PageBook.maxExtent) PageBook.maxExtent = this.height;

		if (this.sheets == null) {
			ArrayList unmerged = new ArrayList();

			int i = 0, j = 0;
			ComicBox box = null, next = null;
			
			ArrayList merged;
			boolean lastLocked = false;
			((ComicBox)this.pages.get(0)).markActive();
			((ComicBox)this.pages.get(this.pages.size() - 1)).markDone();
			// A box that follows a locked box is narrowed; every box is placed with the book's
			// offsets and a flag for a one-page book.
			for (Iterator pi = this.pages.iterator(); pi.hasNext();) {
				box = (ComicBox)pi.next();
				box.setPanel(this);
				if (lastLocked) {
					box.narrow = true;
				}
				lastLocked = box.locked;
				box.place(this.pageOffset, this.boxOffset, this.top, offsetX, offsetY, (this.pages.size() == 1));
			}
			final int totalPages = this.pages.size();
			int offset = 0;
			int sheetNum = 0;
			// Each pass starts a sheet at box i and merges the following boxes into it while
			// mergeWith returns true, stopping at the first refusal. For example, with five pages
			// where page 1 merges into page 0 but page 2 does not, sheet 0 holds pages 0 and 1 and
			// the next pass starts at page 2.
			while (i < totalPages) {
				box = (ComicBox)this.pages.get(i);
				merged = new ArrayList();
				merged.add(box);
				offset = 0;
				boolean keepGoing = true;
				for (j = i + 1; keepGoing && (j < totalPages); j++) {
					next = (ComicBox)this.pages.get(j);
					keepGoing = box.mergeWith(next, offsetX, offsetY);
					if (keepGoing) {
						offset++;
						merged.add(next);
					}
				}
				// Skips the boxes just merged; the later i++ moves past the sheet's first box.
				i += offset;
				// Each box records the sheet it belongs to.
				for (Iterator pi = merged.iterator(); pi.hasNext();) {
					next = (ComicBox)pi.next();
					next.boxIndex = sheetNum;
				}
				unmerged.add(merged);
				i++;
				sheetNum++;
			}
			// Copies the lists into arrays; singlePage holds when all pages merged into one sheet.
			this.sheets = new ComicBox[unmerged.size()][];
			for (i = 0; i < this.sheets.length; i++) {
				merged = (ArrayList)unmerged.get(i);
				this.sheets[i] = new ComicBox[merged.size()];
				for (j = 0; j < this.sheets[i].length; j++) {
					this.sheets[i][j] = (ComicBox)merged.get(j);
				}
			}
			this.singlePage = (this.sheets.length == 1);
		}

	}
	
	/**
	 * Starts animation on every box of one sheet; index must name an existing sheet.
	 */
	public void activateSheet(int index) {
		for (int i = 0; i < this.sheets[index].length; i++) {
			this.sheets[index][i].setAnimating(true);
		}
	}

	/**
	 * Stores both offsets and jumps the group, without animation, to the offset of the current
	 * display mode.
	 */
	public void setLayout(int modeOffset, int boxOffset) {
		this.pageOffset = modeOffset;
		this.boxOffset = boxOffset;
		this.scrollX = this.getModeOffset();
		this.targetX = this.scrollX;
		this.group.setPosition(this.scrollX, 0f);
	}

	public void setParent(int idx, PageBook parent) {
		this.index = idx;
		this.parent = parent;
	}

	public void draw(Batch spriteBatch) {
		if (this.state == PageState.LOADED) {
			// Resets any tint left on the batch to opaque white before the group draws.
			spriteBatch.setColor(1f, 1f, 1f, 1f);
			// Boxes of the current sheet draw only when animated and alpha has reached fullAlpha.
			this.group.draw(spriteBatch, this.alpha * this.zoom);
			if (this.animated) {
				if (this.alpha >= PepperCarrotGame.fullAlpha) {
					for (int i = 0; i < this.sheets[this.currentIndex].length; i++) {
						this.sheets[this.currentIndex][i].draw(spriteBatch, this.alpha * this.zoom);
					}
				}
			}
		}
	}
	
	/**
	 * Non-flat books get 28 units of margin above and below, e.g. height 400 draws a rectangle 456
	 * tall starting 228 below the group's y.
	 */
	public void drawBounds(ShapeRenderer shapeRenderer) {
		if (!this.flat) {
			shapeRenderer.rect(this.scrollX, (this.group.getY() - (this.height / 2f))
					- 28f, this.width, this.height + 56);
		} else {
			shapeRenderer.rect(this.scrollX, (this.group.getY() - (this.height / 2f)), 
					this.width, this.height);
		}
	}

	/**
	 * BOX and PAGE scroll to their offset, eased over BOX_SPAN or PAGE_SPAN when animate is set
	 * and at once otherwise; any other mode is only stored.
	 */
	public void setDisplayMode(DisplayMode mode, boolean animate) {
		this.displayMode = mode;
		if (this.displayMode == DisplayMode.BOX) {
			if (animate) {
				this.startScroll(this.getModeOffset(), ComicLayout.BOX_SPAN);
			} else {
				this.setScrollX(this.getModeOffset());
			}
		} else if (this.displayMode == DisplayMode.PAGE) {
			if (animate) {
				this.startScroll(this.getModeOffset(), ComicLayout.PAGE_SPAN);
			} else {
				this.setScrollX(this.getModeOffset());
			}
		}
	}
	
	/**
	 * Centers the camera on the book at the box offset and zooms by the larger of the width and
	 * height ratios to the world, so both fit; e.g. 1600 by 1440 in an 800 by 480 world gives zoom
	 * 3.
	 */
	public void focusCamera(ComicCamera camera) {
		camera.jumpTo(this.getBoxOffset() + (0.5f * this.width),
				this.top + (0.5f * this.height), 
				Math.max(this.width / GameScreen.worldWidth, this.height / GameScreen.worldHeight)
				);
	}
	
	public void moveCamera(ComicCamera camera, float yOffset) {
		// The target x is clamped to [leftLimit, rightLimit], and the zoom is the shared static scale.
		float xOffset = this.pageOffset + this.width / 2f;
		// For example, pageOffset 100 and width 600 give x 400, which becomes 350 if rightLimit is
		// 350.
		if (xOffset < ComicLayout.leftLimit) {
			xOffset = ComicLayout.leftLimit;
		} else if (xOffset > ComicLayout.rightLimit) {
			xOffset = ComicLayout.rightLimit;
		}
		camera.moveTo(xOffset, yOffset, PageBook.scale, true, false, ComicLayout.PAGE_SPAN, null);
	}

	/**
	 * Moves the camera for a turn over PAGE_SPAN. Going next aims one third into the book at a y
	 * weighted two to one between the book's middle and the first box, e.g. middle 300 and box
	 * center 150 give 250, with zoom enlarged by 1.1; going back aims two thirds in and uses the
	 * last box. Other directions center on the group. A single-page book follows the move with
	 * ShowSheetCallback, which brings in its first sheet; others only forward completion.
	 */
	public void animateTurn(ComicCamera persp, TurnDirection direction, OnFinishListener callback) {
		float x, y;
		float factor = 1f;
		if (direction == TurnDirection.GO_NEXT) {
			x = this.getBoxOffset() + (this.width * 0.33f);
			ComicBox box = (ComicBox)this.pages.get(0);
			y = ((2f * (this.top + (this.height / 2f))) + box.getCenterY()) / 3f;
			factor = 1.1f;
		} else if (direction == TurnDirection.GO_PREVIOUS) {
			x = this.getBoxOffset() + (this.width * (1f - 0.33f));
			ComicBox box = (ComicBox)this.pages.get(this.pages.size() - 1);
			y = ((2f * (this.top + (this.height / 2f))) - box.getCenterY()) / 3f;
			factor = 1.1f;
		} else {
			x = this.getGroupX() + (this.width * 0.5f);
			y = this.top + (this.height / 2f);
		}
		float zoom = Math.max((this.width / GameScreen.worldWidth) * factor,
				factor * (this.height / GameScreen.worldHeight));
		OnFinishListener ofl;
		if (this.singlePage) {
			ofl = new ShowSheetCallback(this, callback, persp);
			persp.moveTo(x, y, zoom, true, false, ComicLayout.PAGE_SPAN, ofl);
		} else {
			persp.moveTo(x, y, zoom, true, false, ComicLayout.PAGE_SPAN,
					new ForwardCallback(this, callback));
		}
	}

	/**
	 * Starts a load without a tracker: skipFade is consumed to pick the starting alpha, every
	 * panel loads, and completion is then reported at once, so the book is LOADED on return. It
	 * runs from any state.
	 */
	public void load(GameScreen scr) {
		this.state = PageState.LOADING;
		if (this.skipFade) {
			this.skipFade = false;
			this.alpha = 1f;
		} else {
			this.alpha = 0.1f;
		}
		this.loadTracker = new LoadTracker(this);
		
		for (Iterator pi = this.panels.iterator(); pi.hasNext();) {
			final PageImage panelPage = (PageImage)pi.next();
			panelPage.load(scr, 0f, this.top);
		}
		
		this.onLoadComplete(this.loadTracker);
	}

	public void setKeepLoaded(boolean keepLoaded) {
		this.keepLoaded = keepLoaded;
	}

	public void clearSheets() {
		if (this.sheets != null) {
			for (int i = 0; i < this.sheets.length; i++) {
				for (int j = 0; j < this.sheets[i].length; j++) {
					this.sheets[i][j].merged = false;
				}
				this.sheets[i] = null;
			}
			this.sheets = null;
		}
	}

	/**
	 * Eases scrollX toward targetX: easeProgress climbs by easeRate per time unit and scales the
	 * speed until it reaches 1, after which full speed applies; e.g. easeRate 4 and delta 0.1 give
	 * progress 0.4. scrollSpeed is signed, so one addition serves both directions, and the clamp
	 * stops overshoot.
	 */
	public void update(float deltaTime) {
		if (this.scrollX != this.targetX) {
			float scrollAdjustment = 0f;
			if (this.easeProgress < 1f) {
				this.easeProgress += this.easeRate * deltaTime;
				scrollAdjustment = ComicCamera.easing.evaluate(this.easeProgress);
			} else {
				scrollAdjustment = 1f;
			}
			if (this.scrollX < this.targetX) {
				this.scrollX += scrollAdjustment * this.scrollSpeed * deltaTime;
				if (this.scrollX > this.targetX) {
					this.scrollX = this.targetX;
				}
			} else if (this.scrollX > this.targetX) {
				this.scrollX += scrollAdjustment * this.scrollSpeed * deltaTime;
				if (this.scrollX < this.targetX) {
					this.scrollX = this.targetX;
				}
			}
			this.group.setX(this.scrollX);
		}
		if (this.state == PageState.LOADED) {
			// Fades in at 2.5 per time unit once loaded, so from 0.1 a 0.1 step adds 0.25.
			if (this.alpha < PepperCarrotGame.fullAlpha) {
				this.alpha += 2.5f * deltaTime;
				if (this.alpha > PepperCarrotGame.fullAlpha) {
					this.alpha = 1.0f;
				}
			}
			// Page animations advance only while the book is both loaded and animated.
			if (this.animated) {
				int count = this.pages.size();
				for (int i = 0; i < count; i++) {
					((ComicBox)this.pages.get(i)).advance(deltaTime);
				}
			}
		}
	}

	public void selectSheet(int sheet) {
		if ((sheet >= 0) && (sheet < this.sheets.length)) {
			// A sheet whose first page is locked is skipped in favour of the next sheet, if there is
			// one. An index out of range is ignored.
			this.currentIndex = ((this.sheets[sheet][0].locked && sheet < this.sheets.length - 1) ? sheet + 1 : sheet);
		}
	}

	/**
	 * Same camera target and zoom as animateTurn. A single-page book wraps callback in
	 * ChainCallback, so callback must then be non-null; otherwise callback goes to the camera as
	 * it is.
	 */
	public void turnTo(ComicCamera persp, TurnDirection direction, OnFinishListener callback) {
		float x, y;
		float factor = 1f;
		if (direction == TurnDirection.GO_NEXT) {
			x = this.getBoxOffset() + (this.width * 0.33f);
			ComicBox box = (ComicBox)this.pages.get(0);
			y = ((2f * (this.top + (this.height / 2f))) + box.getCenterY()) / 3f;
			factor = 1.1f;
		} else if (direction == TurnDirection.GO_PREVIOUS) {
			x = this.getBoxOffset() + (this.width * (1f - 0.33f));
			ComicBox box = (ComicBox)this.pages.get(this.pages.size() - 1);
			y = ((2f * (this.top + (this.height / 2f))) - box.getCenterY()) / 3f;
			factor = 1.1f;
		} else {
			x = this.getGroupX() + (this.width * 0.5f);
			y = this.top + (this.height / 2f);
		}
		float zoom = Math.max((this.width / GameScreen.worldWidth) * factor,
				factor * (this.height / GameScreen.worldHeight));
		if (this.singlePage) {
			persp.moveTo(x, y, zoom, true, false, ComicLayout.PAGE_SPAN, new ChainCallback(this, callback));
		} else {
			persp.moveTo(x, y, zoom, true, false, ComicLayout.PAGE_SPAN, callback);
		}
	}

	/**
	 * Loads only from NONE, so repeated calls while loading or loaded do nothing. Panels load with
	 * the tracker; if it is still empty after the loop, completion is reported now, and otherwise
	 * LoadTracker reports it when the last tracked panel finishes.
	 */
	public void loadIfIdle(GameScreen scr) {
		if (this.state == PageState.NONE) {
			this.state = PageState.LOADING;
			if (this.skipFade) {
				this.skipFade = false;
				this.alpha = 1f;
			} else {
				this.alpha = 0.1f;
			}
			this.loadTracker = new LoadTracker(this);

			for (Iterator pi = this.panels.iterator(); pi.hasNext();) {
				final PageImage panelPage = (PageImage)pi.next();
				panelPage.loadWithListener(scr, this.loadTracker, 0f, this.top);
			}
			if (this.loadTracker.isEmpty()) {
				this.onLoadComplete(this.loadTracker);
			}
		}
	}

	public void setAnimated(boolean value) {
		this.animated = value;
	}

	/**
	 * Stops every sheet's animation, then moves to the next sheet if one exists and returns true;
	 * at the last sheet it returns false without moving. The flag passed to moveCamera is false
	 * only when the sheet just left starts with a locked box.
	 */
	public boolean turnForward(ComicCamera persp) {
		boolean turned = false;
		this.stopSheets();
		if (this.currentIndex < this.sheets.length - 1) {
			this.currentIndex++;
			ComicBox box = this.sheets[this.currentIndex][0];
			if (this.currentIndex > 0) {
				if (this.sheets[this.currentIndex - 1][0].locked == false)
					turned = true;
			} else {
				turned = true;
			}
			box.moveCamera(persp, true, turned, ComicLayout.BOX_SPAN, null);
			turned = true;
		}
		return turned;
	}

	/**
	 * Picks the first sheet whose span, from its first box's layoutY to its last box's bottom,
	 * contains offsetY, falling back to 0; e.g. sheets spanning 0 to 500 and 500 to 900 put 500 in
	 * sheet 0.
	 */
	public void updateNearest(float offsetY) {
		this.nearestPage = 0;
		int i = 0;
		boolean found = false;
		while ((found == false) && (i < this.sheets.length)) {
			float low = this.sheets[i][0].layoutY;
			float high = this.sheets[i][this.sheets[i].length - 1].layoutY + this.sheets[i][this.sheets[i].length - 1].height;
			if ((low <= offsetY) && (high >= offsetY)) {
				found = true;
				this.nearestPage = i;
			}
			i++;
		}
	}
	
	/**
	 * Scrolls by the gap between the two mode offsets; e.g. boxOffset 500, pageOffset 100 and
	 * direction -1 move the target 400 left of the group's x.
	 */
	public void scrollBy(int direction) {
		this.startScroll(this.group.getX() + (this.boxOffset - this.pageOffset) * direction,
				ComicLayout.BOX_SPAN);
	}

	/**
	 * Acts only when loading or loaded: returns to NONE, drops the observer, unloads each panel
	 * with keepLoaded, empties the tracker, and clears the group and images. loadTracker is
	 * non-null here because both load paths set it after leaving NONE.
	 */
	public void unload(GameScreen scr) {
		if ((this.state == PageState.LOADED) || (this.state == PageState.LOADING)) {
			this.state = PageState.NONE;

			if (this.observer != null) {
				try {
					this.deleteObserver(this.observer);
				} catch (Exception ex) {
				}
				this.observer = null;
			}
			for (Iterator pi = this.panels.iterator(); pi.hasNext();) {
				final PageImage panelPage = (PageImage)pi.next();
				panelPage.unload(scr, this.keepLoaded);
			}
			this.loadTracker.pending.clear();
			this.group.clearChildren();

			if (this.images != null) {
				for (int i = 0; i < this.images.length; i++) {
					this.images[i] = null;
				}
			}
			// System.gc only requests a collection.
			System.gc();
			this.images = null;
			this.keepLoaded = true;
		}
	}

	public boolean isActive() {
		return ((this.state == PageState.LOADED) || (this.state == PageState.LOADING));
	}

	/**
	 * At sheet 0 returns false. Otherwise it steps back, and one further if that sheet starts with
	 * a locked box; if that would pass the first sheet, as from sheet 1 with sheet 0 locked, the
	 * index stays 0 and false is returned without moving the camera.
	 */
	public boolean turnBackward(ComicCamera persp) {
		boolean turned = true;
		this.stopSheets();
		if (this.currentIndex == 0) {
			turned = false;
		} else {
			this.currentIndex--;
			if (this.sheets[this.currentIndex][0].locked) {
				this.currentIndex--;
				if (this.currentIndex < 0) {
					this.currentIndex = 0;
					return false;
				}
			}
			this.sheets[this.currentIndex][0].moveCamera(persp, true, true, ComicLayout.BOX_SPAN, null);
		}
		return turned;
	}

	/**
	 * Half the world width not covered by width, scaled; e.g. worldWidth 800, width 600 and scale
	 * 2 give 200.
	 */
	public void setLeftLimit(float width) {
		this.leftLimit = ((GameScreen.worldWidth - width) * PageBook.scale) / 2f;
	}

	public void setPendingIndex(int pendingIndex) {
		this.pendingIndex = pendingIndex;
	}

	public void goToFirst(ComicCamera persp) {
		this.currentIndex = 0;
		this.sheets[this.currentIndex][0].moveCamera(persp, true, true, ComicLayout.BOX_SPAN, null);
	}

	public boolean isSinglePage() {
		return this.singlePage;
	}

	/**
	 * Returns a sheet's first box, the box the camera moves use for that sheet.
	 */
	public ComicBox getSheet(int index) {
		return this.sheets[index][0];
	}

	/**
	 * The right edge of the page, minus the same margin that setLeftLimit uses.
	 */
	public void setRightLimit(float width) {
		this.rightLimit = (this.pageOffset + this.width) - (((GameScreen.worldWidth - width) * PageBook.scale) / 2f);
	}

	/**
	 * Re-aims at the current sheet's first box, passing false as the first flag, unlike the other
	 * sheet moves.
	 */
	public void showPreviousSheet(ComicCamera persp) {
		this.sheets[this.currentIndex][0].moveCamera(persp, false, true, ComicLayout.BOX_SPAN, null);
	}

	public boolean isFirst() {
		return this.currentIndex == 0;
	}

	public void showLast(ComicCamera persp) {
		this.currentIndex = this.sheets.length - 1;
		this.sheets[this.currentIndex][0].moveCamera(persp, true, true, ComicLayout.BOX_SPAN, null);
	}

	public boolean isLast() {
		return this.currentIndex == (this.sheets.length -1);
	}

	/**
	 * Uses the sheet last found by updateNearest.
	 */
	public void showNearest(ComicCamera persp) {
		this.currentIndex = this.nearestPage;
		this.sheets[this.currentIndex][0].moveCamera(persp, true, true, ComicLayout.BOX_SPAN, null);
	}

	public float getBoxOffset() {
		return this.boxOffset;
	}

	public float getGroupX() {
		return this.group.getX();
	}

	public float getLeftLimit() {
		return this.leftLimit;
	}

	public float getRightLimit() {
		return this.rightLimit;
	}

	public void reset() {
	}

	public int getCurrentIndex() {
		return this.currentIndex;
	}

	public int getNearestPage() {
		return this.nearestPage;
	}

	public int getIndex() {
		return this.index;
	}

	/**
	 * Shows the book at full opacity now and makes the next load skip its fade.
	 */
	public void markSkip() {
		this.alpha = 1f;
		this.skipFade = true;
	}

	public float getCenterX() {
		return this.group.getX() + (this.group.getWidth() / 2f);
	}

	public int getPendingIndex() {
		return this.pendingIndex;
	}

	/**
	 * Restarts the fade unless a skip is pending.
	 */
	public void resetAlpha() {
		if (this.skipFade == false) {
			this.alpha = 0.1f;
		}
	}
	
	/**
	 * Runs over pages rather than sheets, so it works before layoutPages.
	 */
	public void loadPages() {
		for (Iterator pgi = this.pages.iterator(); pgi.hasNext(); ) {
			ComicBox sheet = (ComicBox)pgi.next();
			sheet.setCaption(this.resourcePath);
		}
	}

	/**
	 * Requires sheets; turnForward and turnBackward call it before changing sheet.
	 */
	public void stopSheets() {
		for (int i = 0; i < this.sheets.length; i++) {
			for (int j = 0; j < this.sheets[i].length; j++) {
				this.sheets[i][j].setAnimating(false);
			}
		}
	}

	public int getLastIndex() {
		return this.sheets.length - 1;
	}
}
