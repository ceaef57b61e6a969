/*
 * Arranges a row of PageBook objects side by side in two display modes, page and box, and moves
 * the camera, slider and buttons between them. Input handlers only record requests in pendingMove
 * and requestedMode, or move the camera directly. act() applies those requests on the next frame:
 * it switches every book's mode, then updates every book, then performs a pending turn inside the
 * current book or a flight to a neighbouring book. currentIndex is shared state, read and changed
 * by the flight callbacks, the slider listener and PagePrefetcher, which loads the books around it
 * while moves unload distant ones. The reading position is stored in Preferences under
 * prefix-based keys and restored by the constructor.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;

/**
 * Lays out the books of the comic and switches between the page view and the box view.
 */
public class ComicLayout extends Actor {

    /**
     * Vertical offset between the world height and the layout height.
     */
    public static float offsetY;
    /** the duration of the slider animation */
    public static float animateDuration;
    /**
     * Set to 0.178 s times uiScale in the constructor; because it is static, it holds the value of
     * whichever layout was constructed last.
     */
    public static float slideTime;
    /** Durations of a camera move or scroll to a box and to a page, before uiScale */
    public static final float BOX_SPAN = 0.5f;
    public static final float PAGE_SPAN = 1.0f;
    /**
     * Created in the constructor and disposed by release(); draw() renders with the batch it is
     * given.
     */
    private final SpriteBatch spriteBatch;
    public final PageSlider pageSlider;
    public final TextButton chaptersButton;
    protected final TextButton backButton;
    /**
     * sliderX is minus half the slider's width, which centres the slider on x = 0; the two button
     * X values mirror each other at plus and minus 44% of the scaled world width.
     */
    protected final float sliderX;
    protected final float chaptersButtonX;
    protected final float backButtonX;
    /**
     * These are package-private so the flight callbacks, SliderChangeListener and PagePrefetcher
     * can read and change this state directly.
     */
    final GameScreen game;
    final PagePrefetcher prefetcher;
    final ComicCamera camera;
    PageBook[] pageBooks;
    /**
     * act() sets this to a flying state when it starts a turn into a neighbouring book; the flight
     * callbacks set it back to NONE when that turn ends.
     */
    FlightState flightState = FlightState.NONE;
    /** Index of the active chapter */
    int currentIndex = 0;
    /** Specifies the width of a camera unit **/
    private static float unitSize;
    /** Specifies the width of the slider **/
    private final float sliderWidth;
    /** Offset passed when moving the camera to a book */
    private final float startOffset;
    private final AssetManager assetManager;
    /** Leftmost displayable point for the camera */
    public static float leftLimit;
    /** Rightmost displayable point for the camera */
    public static float rightLimit;
    /** First book drawn in box mode */
    private int visibleFrom;
    /** Last book drawn in box mode */
    private int visibleTo;
    /** Page turn requested for the next update */
    private TurnDirection pendingMove = TurnDirection.DONT_MOVE;
    /**
     * Prepended to every preference key, so layouts with different prefixes keep separate saved
     * positions.
     */
    private final String prefix;
    /**
     * Chooses the starting display mode (PAGE when true, BOX otherwise), which preference key the
     * constructor reads, and what a tap does.
     */
    private boolean chapterMode = false;
    private DisplayMode displayMode;
    private ShapeRenderer shapeRenderer;
    /**
     * When true, the next turn in box mode skips the in-book turn and goes straight to the
     * neighbouring book; act() clears it on that path.
     */
    private boolean skipFlight = false;
    /** Specifies whether the chapters button is drawn **/
    private boolean showChapters;
    /** Specifies the requested display mode, in order to be applied during the next update **/
    protected DisplayMode requestedMode;
    /** Index of the tapped book **/
    private int hitIndex;
    /** Reference to the levelSelectPanel object **/
    private LevelSelectPanel levelSelectPanel = null;
    private final Preferences prefs;

    /**
     * Requires a non-empty book list, because the first and last books set the camera limits. The
     * order of steps matters: books are laid out before PageBook.updateScale, and the slider and
     * button sizes and positions read PageBook.scale and PageBook.maxExtent only after that.
     */
    public ComicLayout(GameScreen screen, AssetManager assetManager, String prefix,
                       boolean showChapters, ComicCamera camera, ArrayList<PageBook> books,
                       boolean chapterMode, boolean startingFromLastPage, boolean drawDecorations, float width, float height) {
        game = screen;
        // Negative when the layout is shorter than the world: a world 1000 high and a layout 800
        // high give -200.
        offsetY = -(GameScreen.worldHeight - height);
        this.showChapters = showChapters;
        spriteBatch = new SpriteBatch();
        this.prefix = prefix;
        // With aspectRatio 1.5, one unit is 600 / 1.5 = 400; the limits, the scale, the button
        // heights and the slider height are all derived from it.
        unitSize = 600f * (1f / PepperCarrotGame.aspectRatio);
        this.chapterMode = chapterMode;
        if (this.chapterMode) {
            displayMode = requestedMode = DisplayMode.PAGE;
        } else {
            displayMode = requestedMode = DisplayMode.BOX;
        }
        this.camera = camera;
        this.assetManager = assetManager;
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);
        shapeRenderer.setColor(1, 1, 1, 1);
        // Both durations grow with uiScale; at uiScale 2 the slider animates for 0.55 s and
        // slideTime is 0.356 s.
        animateDuration = 0.275f * PepperCarrotGame.uiScale;
        slideTime = 0.178f * PepperCarrotGame.uiScale;
        // start is the next book's page-mode x and boxStart its box-mode x; each book is placed
        // with the current sums before they advance.
        float start = 0;
        pageBooks = new PageBook[books.size()];
        PageBook.resetMaxExtent();
        int i = 0;
        float boxStart = 0;
        for (PageBook book : books) {
            pageBooks[i] = book;
            book.setAnimated(drawDecorations);
            book.setLayout((int) start, (int) boxStart);
            for (Object page : book.pages) {
                ((ComicBox) page).updatePositions();
            }
            // The gaps differ by mode: with halfWorldWidth 400 and a book 1000 wide, the next
            // page-mode start is 1060 further on and the next box-mode start is 1500 further on.
            // Both are truncated to int when passed to setLayout.
            start += book.width + GameScreen.halfWorldWidth * 0.15f;
            boxStart = book.width + GameScreen.halfWorldWidth * 1.25f + boxStart;
            book.layoutPages(width, height);
            // The mode is set with false here, while act() passes true on later switches.
            book.setDisplayMode(displayMode, false);
            i++;
        }
        PageBook.updateScale(unitSize * 2);
        // Define the limits of the comic area
        pageBooks[0].setLeftLimit(unitSize);
        pageBooks[pageBooks.length - 1].setRightLimit(unitSize);
        // Initialize the slider, which allows navigating between the books.
        pageSlider = new PageSlider(0, pageBooks.length - 1, 1, false, game.uiSkin.getSkin());
        // 88% of the world width scaled by PageBook.scale, so this must come after updateScale.
        sliderWidth = GameScreen.worldWidth * PageBook.scale * 0.88f;
        Drawable sliderBg = pageSlider.getStyle().background;
        // Zeroing the background's left and right widths stops the slider from reserving padding
        // at the ends of the track; this drawable belongs to the skin's slider style.
        sliderBg.setLeftWidth(0f);
        sliderBg.setRightWidth(0f);
        pageSlider.setAnimateDuration(animateDuration);
        pageSlider.addListener(new SliderChangeListener(this));
        // Initialize the chapter selection button (right side)
        TextureAtlas atlas = game.uiSkin.getSkin().getAtlas();
        AtlasRegion chaptersRegion = atlas.findRegion("chapitres_vue_page");
        TextButtonStyle tbs = game.uiSkin.getButtonStyle(85, new Color(1, 1, 1, 1));
        // A copy, so replacing its up drawable leaves the style tbs unchanged for the back
        // button's own copy.
        TextButtonStyle tempTbs = new TextButtonStyle(tbs);
        tempTbs.up = new TextureRegionDrawable(chaptersRegion);
        chaptersButton = new TextButton("Chapters", tempTbs);
        chaptersButton.setHeight(unitSize * 0.66f);
        chaptersButton.setWidth(GameScreen.worldWidth * PageBook.scale * 0.17f);
        chaptersButton.getLabel().setWrap(true);
        chaptersButton.invalidate();
        // Puts the right edge at 44% of the scaled world width right of centre; backButtonX puts
        // the back button's left edge at the mirrored -44%.
        chaptersButtonX = GameScreen.worldWidth * PageBook.scale * 0.44f - chaptersButton.getWidth();
        // Centres the button half a unit below y - maxExtent / 2, so it sits under the books.
        chaptersButton.setY(getY() - PageBook.maxExtent / 2 - chaptersButton.getHeight() / 2 - unitSize / 2);
        chaptersButton.addListener(new ChaptersTapListener(this));
        // Initialize the back button (left side)
        AtlasRegion backRegion = atlas.findRegion("retour");
        TextButtonStyle tempTbs2 = new TextButtonStyle(tbs);
        tempTbs2.up = new TextureRegionDrawable(backRegion);
        backButton = new TextButton("Back", tempTbs2);
        backButton.setHeight(unitSize * 0.66f);
        backButton.setWidth(GameScreen.worldWidth * PageBook.scale * 0.17f);
        backButton.getLabel().setWrap(true);
        backButton.invalidate();
        backButtonX = -GameScreen.worldWidth * PageBook.scale * 0.44f;
        backButton.setY(getY() - PageBook.maxExtent / 2 - backButton.getHeight() / 2 - unitSize / 2);
        backButton.addListener(new BackTapListener(this));
        // Initialize the scroll area (slider) to match the chapter list
        startOffset = 0;
        pageSlider.setSize(sliderWidth, unitSize);
        // Copied into statics that GestureController reads to clamp drag panning.
        leftLimit = pageBooks[0].getLeftLimit();
        rightLimit = pageBooks[pageBooks.length - 1].getRightLimit();
        prefetcher = new PagePrefetcher(this);
        // restore the position the user was last reading.
        prefs = Gdx.app.getPreferences("prefpandc");
        int initialSheet = 0;
        currentIndex = 0;
        // In chapter mode only the book index is restored; otherwise both the book index and the
        // box index written by savePosition are restored. A stored index must be below the book
        // count, because it indexes pageBooks directly.
        if (chapterMode) {
            currentIndex = prefs.getInteger(prefix + "chapterIndex", 0);
        } else {
            currentIndex = prefs.getInteger(prefix + "pageIndex", 0);
            initialSheet = prefs.getInteger(prefix + "boxIndex", 0);
        }
        // Called only once currentIndex is known, because the visible range and the slider value
        // are derived from it.
        updateVisibleRange();
        pageBooks[currentIndex].selectSheet(initialSheet);
        pageBooks[currentIndex].loadIfIdle(this.game);
        // Posted to the render thread, so the neighbours load on a later frame, after the current
        // book has started loading.
        prefetcher.startPrefetch();
        pageBooks[currentIndex].focusCamera(this.camera);
        if (chapterMode) {
            pageBooks[currentIndex].moveCamera(camera, startOffset);
        } else {
            // A start from the last page is deferred: the first act() call, in box mode, handles
            // GO_NEXT.
            if (startingFromLastPage) {
                pendingMove = TurnDirection.GO_NEXT;
            } else {
                // pendingMove is still DONT_MOVE here; for a multi-sheet book,
                // ShowPreviousSheetCallback runs when the animation ends.
                if (pageBooks[currentIndex].isSinglePage()) {
                    pageBooks[currentIndex].animateTurn(camera, pendingMove, null);
                } else {
                    pageBooks[currentIndex].animateTurn(camera, pendingMove, new ShowPreviousSheetCallback(this, camera));
                }
            }
        }
        // The slider sits at the upper edge of the book extent, and the buttons sit below the
        // lower edge.
        pageSlider.setY(getY() + PageBook.maxExtent / 2);
        sliderX = -(pageSlider.getWidth() / 2);
    }

    /**
     * The order is fixed: the mode switch comes first, so the update and any turn in the same
     * frame see the new mode. A pending turn is consumed only in box mode; in page mode it stays
     * pending.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        // apply a requested change of the display mode
        if (displayMode != requestedMode) {
            // Every book is switched, passing true, so all books share the mode stored in
            // displayMode.
            for (int i = 0; i < pageBooks.length; i++) {
                pageBooks[i].setDisplayMode(requestedMode, true);
            }
            displayMode = requestedMode;
            // On entering box mode, the current book shows the sheet nearest the camera and the
            // drawn range around it is recomputed.
            if (displayMode == DisplayMode.BOX) {
                pageBooks[currentIndex].showNearest(camera);
                updateVisibleRange();
                if (levelSelectPanel != null) {
                    levelSelectPanel.show();
                }
            } else {
                // On entering page mode, the current book's sheets stop and the camera moves to
                // that book.
                pageBooks[currentIndex].stopSheets();
                pageBooks[currentIndex].moveCamera(camera, startOffset);
                if (levelSelectPanel != null) {
                    levelSelectPanel.hide();
                }
            }
        }
        // update all the page books
        for (int i = 0; i < pageBooks.length; i++) {
            pageBooks[i].update(delta);
        }

        int num = 0;
        if (displayMode == DisplayMode.BOX) {
            // The result of turnBackward chooses the path: true means the turn stayed inside the
            // current book, so only its new sheet index is saved.
            if (pendingMove == TurnDirection.GO_PREVIOUS) {
                // move inside chapters
                if (!skipFlight && pageBooks[currentIndex].turnBackward(camera)) {
                    num = currentIndex;
                    savePosition(num, pageBooks[num].getCurrentIndex());
                } else {
                    // move to the previous book
                    num = Math.max(0, currentIndex - 1);
                    // When leaving the book at currentIndex 3, num is 2 and the saved box is book
                    // 2's last index. At currentIndex 0, num stays 0, its current box is saved,
                    // and no flight starts.
                    savePosition(num, num != currentIndex ? pageBooks[num].getLastIndex() : pageBooks[num].getCurrentIndex());
                    pageBooks[currentIndex].stopSheets();
                    // skipFlight is captured before it is cleared, because it decides below which
                    // animation and callback are used.
                    boolean oldSkipFlight = skipFlight;
                    skipFlight = false;
                    // move to previous page
                    if (currentIndex > 0) {
                        currentIndex--;
                        updateVisibleRange();
                        flightState = FlightState.FLYING_TO_PREVIOUS_PAGE;
                        // After a skipped in-book turn, a single-page book jumps to its first
                        // sheet, and any other book animates and then goes to its first sheet; a
                        // normal flight ends on the book's last sheet.
                        if (oldSkipFlight) {
                            if (pageBooks[currentIndex].isSinglePage()) {
                                pageBooks[currentIndex].goToFirst(camera);
                            } else {
                                pageBooks[currentIndex].animateTurn(camera, pendingMove, new FlightBackCallback(this));
                            }
                        } else {
                            pageBooks[currentIndex].animateTurn(camera, pendingMove, new FlightBackLastCallback(this));
                        }
                        // Unloads books three or more places ahead, starting at index 5 when
                        // currentIndex is 2, and stops at the first inactive book.
                        for (int i = currentIndex + 3; i < pageBooks.length; i++) {
                            if (pageBooks[i].isActive()) {
                                pageBooks[i].unload(game);
                            } else {
                                break;
                            }
                        }
                        prefetcher.startPrefetch();
                    }
                }
            }
            // going to next page
            else if (pendingMove == TurnDirection.GO_NEXT) {
                // As in the backward case, true means the turn stayed inside the current book.
                if (!skipFlight && pageBooks[currentIndex].turnForward(camera)) {
                    num = currentIndex;
                    savePosition(num, pageBooks[num].getCurrentIndex());
                } else {
                    // go to next page
                    num = Math.min(pageBooks.length - 1, currentIndex + 1);
                    // At the last book, num equals currentIndex and the saved box is its current
                    // index plus one; otherwise the next book is saved at box 0.
                    savePosition(num, num != currentIndex ? 0 : pageBooks[num].getCurrentIndex() + 1);
                    skipFlight = false;
                    pageBooks[currentIndex].stopSheets();
                    if (currentIndex < pageBooks.length - 1) {
                        currentIndex++;
                        // show the next book
                        updateVisibleRange();
                        flightState = FlightState.FLYING_TO_NEXT_PAGE;
                        pageBooks[currentIndex].animateTurn(camera, pendingMove, new FlightForwardCallback(this));
                        // The mirror of the backward case: unloads from three places behind,
                        // moving downward until it reaches an inactive book.
                        for (int i = currentIndex - 3; i >= 0; i--) {
                            if (pageBooks[i].isActive()) {
                                pageBooks[i].unload(game);
                            } else {
                                break;
                            }
                        }
                        prefetcher.startPrefetch();
                    }
                }
            }
            pendingMove = TurnDirection.DONT_MOVE;
        }
    }

    /**
     * Writes the book and box index under the pageIndex and boxIndex keys and flushes on every
     * call, so each turn reaches storage at once.
     */
    private void savePosition(int chapter, int page) {
        prefs.putInteger(prefix + "pageIndex", chapter);
        prefs.putInteger(prefix + "boxIndex", page);
        prefs.flush();
    }

    /**
     * Opens the book under the tapped point.
     *
     * @param x    the horizontal coordinate of the touch point
     * @param y    the vertical coordinate of the touch point
     * @param game the gameScreen instance notified when the turn ends
     */
    private void selectPageAt(float x, float y, GameScreen game) {
        // The hit test treats getGroupX() as a book's left edge, spanning its width, and accepts y
        // within half its height above or below 0; the first matching book wins.
        hitIndex = -1;
        for (int i = 0; hitIndex == -1 && i < pageBooks.length; i++) {
            float centerX = pageBooks[i].getGroupX();
            if (centerX <= x && centerX + pageBooks[i].width >= x) {
                if (pageBooks[i].height / 2 >= y && -pageBooks[i].height / 2 <= y) {
                    hitIndex = i;
                }
            }
        }
        if (hitIndex != -1) {
            currentIndex = hitIndex;
            // The neighbours on either side scroll away, -1 to the left and 1 to the right.
            if (hitIndex > 0) {
                pageBooks[hitIndex - 1].scrollBy(-1);
            }
            if (hitIndex < pageBooks.length - 1) {
                pageBooks[hitIndex + 1].scrollBy(1);
            }
            int chapterIndex = pageBooks[hitIndex].getIndex();
            int boxIndex = 0;
            // Besides the layout's own entry, the book at the tapped book's getIndex() in the game
            // data is also kept loaded, marked and loaded.
            ArrayList<PageBook> books = this.game.getGameData().getPages();
            pageBooks[hitIndex].setKeepLoaded(true);
            pageBooks[hitIndex].markSkip();
            PageBook book = books.get(pageBooks[hitIndex].getIndex());
            book.setKeepLoaded(true);
            book.markSkip();
            book.load(this.game);
            // The box index is always 0, so an opened book is saved at its start.
            savePosition(chapterIndex, boxIndex);
            // When the turn ends, ShowComicCallback opens the reader.
            pageBooks[hitIndex].turnTo(camera, pendingMove, new ShowComicCallback(this, game));
        }
    }

    /**
     * Uses the same hit test as selectPageAt. On a hit, it makes that book current, saves the
     * sheet nearest y, and requests box mode for the next act(); a tap on no book changes nothing.
     */
    private void selectBoxAt(float x, float y) {
        boolean found = false;
        for (int i = 0; !found && i < pageBooks.length; i++) {
            float centerX = pageBooks[i].getGroupX();
            if (centerX <= x && centerX + pageBooks[i].width >= x) {
                if (pageBooks[i].height / 2 >= y && -pageBooks[i].height / 2 <= y) {
                    found = true;
                    currentIndex = i;
                    prefetcher.startPrefetch();
                    pageBooks[i].updateNearest(y);
                    prefs.putInteger(prefix + "pageIndex", currentIndex);
                    prefs.putInteger(prefix + "boxIndex", pageBooks[currentIndex].getNearestPage());
                    prefs.flush();
                }
            }
        }
        if (found) {
            setRequestedMode(DisplayMode.BOX);
        }
    }

    /**
     * Handle tap (click) events
     */
    public void handleTap(float x, float y, GameScreen game) {
        if (chapterMode) {
            selectPageAt(x, y, game);
        } else {
            selectBoxAt(x, y);
        }
    }

    /**
     * Draws the shapes of the books first, then the books,
     * then in page mode the slider and the UI buttons.
     *
     * @param batch provides the spriteBatch for drawing
     */
    public void draw(Batch batch) {
        // Shapes are drawn and ended before batch.begin(), because a ShapeRenderer and a Batch
        // must not draw at the same time; the caller must not have begun the batch, since begin()
        // is called here.
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeType.Filled);
        for (int i = 0; i < pageBooks.length; i++) {
            pageBooks[i].drawBounds(shapeRenderer);
        }
        shapeRenderer.end();
        batch.begin();
        // Box mode draws only visibleFrom through visibleTo, at most five books; page mode draws
        // every book.
        if (displayMode == DisplayMode.BOX) {
            for (int i = visibleFrom; i <= visibleTo; i++) {
                shapeRenderer.setProjectionMatrix(camera.combined);
                pageBooks[i].draw(batch);
            }
        } else {
            for (int i = 0; i < pageBooks.length; i++) {
                shapeRenderer.setProjectionMatrix(camera.combined);
                pageBooks[i].draw(batch);
            }
        }
        if (displayMode == DisplayMode.PAGE) {
            pageSlider.draw(batch, 1f);
            backButton.draw(batch, 1f);
            // The chapters button appears only outside chapter mode and when showChapters was set.
            if (!chapterMode && showChapters) {
                chaptersButton.draw(batch, 1f);
            }
        }

        batch.end();
    }

    /**
     * Updates the range of books drawn in box mode and the slider position.
     */
    private void updateVisibleRange() {
        // A window of two books on each side, clamped to the array: currentIndex 0 gives 0..2, and
        // index 9 of 10 gives 7..9.
        visibleFrom = Math.max(0, currentIndex - 2);
        visibleTo = Math.min(pageBooks.length - 1, currentIndex + 2);
        // Near either end, the slider shows the book's centre as a fraction of the right limit,
        // scaled to 0..length-1. With 10 books, currentIndex 1, centre 1200, left limit 400 and
        // right limit 9000, the value is (1200 - 400) / 9000 * 9 = 0.8. The end test comes first,
        // so with four books or fewer it applies at every index, and the plain index is used only
        // with ten or more books.
        if (currentIndex >= pageBooks.length - 4) {
            pageSlider.setValue(pageBooks[currentIndex].getCenterX() /
                    pageBooks[pageBooks.length - 1].getRightLimit() * (pageBooks.length - 1));
        } else if (currentIndex <= 4) {
            pageSlider.setValue((pageBooks[currentIndex].getCenterX() - pageBooks[0].getLeftLimit()) /
                    pageBooks[pageBooks.length - 1].getRightLimit() * (pageBooks.length - 1));
        } else {
            pageSlider.setValue(currentIndex);
        }
    }

    /**
     * Works only in page mode. It pans by offset, then walks the books left to right while the
     * distance to the new centre keeps shrinking; the first increase marks the previous book as
     * nearest. With centres 0, 1000 and 2000 and a new centre of 1300, the distances 1300, 300 and
     * 700 pick the book at 1000. Equal distances move on to the later book, and if no distance
     * increases, the last book is chosen. Its centre is clamped to the limits before the camera
     * pans there.
     */
    public void snapToNearest(float offset) {
        if (displayMode == DisplayMode.PAGE) {
            float center = camera.panBy(offset);
            float nearestDistance = Math.abs(center - pageBooks[0].getCenterX());
            boolean hasClosest = false;
            for (int i = 1; !hasClosest && i < pageBooks.length; i++) {
                float distance = Math.abs(center - pageBooks[i].getCenterX());
                if (nearestDistance >= distance) {
                    nearestDistance = distance;
                } else {
                    hasClosest = true;
                    float centerX = Math.min(Math.max(pageBooks[i - 1].getCenterX(), pageBooks[0].getLeftLimit()), pageBooks[pageBooks.length - 1].getRightLimit());
                    center = centerX;
                }
            }
            if (!hasClosest) {
                int i = pageBooks.length;
                float centerX = Math.min(Math.max(pageBooks[i - 1].getCenterX(), pageBooks[0].getLeftLimit()), pageBooks[pageBooks.length - 1].getRightLimit());
                center = centerX;
            }
            camera.panTo(center);
            syncWithScroll(center);
        }
    }

    /**
     * Finds the book whose span, from its group x to the next book's group x, contains x; the last
     * book uses its own width, and a shared boundary goes to the earlier book. Only a change of
     * book loads it, unloads distant books, restarts prefetching and moves the slider, using the
     * same end formulas as updateVisibleRange but with x. An x outside every span changes nothing.
     */
    public void syncWithScroll(float x) {
        boolean found = false;
        for (int i = 0; !found && i < pageBooks.length; i++) {
            float currentX = pageBooks[i].getGroupX();
            float nextX = pageBooks[i].width + currentX;
            if (i < pageBooks.length - 1) {
                nextX = pageBooks[i + 1].getGroupX();
            }
            if (currentX <= x && nextX >= x) {
                found = true;
                if (i != currentIndex) {
                    currentIndex = i;
                    pageBooks[currentIndex].loadIfIdle(game);
                    prefetcher.unloadDistant();
                    prefetcher.startPrefetch();
                    if (currentIndex >= pageBooks.length - 4) {
                        pageSlider.setValue(x / pageBooks[pageBooks.length - 1].getRightLimit() * (pageBooks.length - 1));
                    } else if (currentIndex <= 4) {
                        pageSlider.setValue((x - pageBooks[0].getLeftLimit()) / pageBooks[pageBooks.length - 1].getRightLimit() * (pageBooks.length - 1));
                    } else {
                        pageSlider.setValue(currentIndex);
                    }
                }
            }
        }
    }

    /**
     * The next act() applies this, not this call.
     */
    public void setRequestedMode(DisplayMode displayMode) {
        requestedMode = displayMode;
    }

    public void setLevelSelectPanel(LevelSelectPanel levelSelectPanel) {
        this.levelSelectPanel = levelSelectPanel;
    }

    /**
     * Requests a turn to the previous page on the next update.
     */
    public boolean requestPrevious() {
        // pendingMove is set either way; the method returns true only when a previous book exists
        // and the current book reports isFirst().
        pendingMove = TurnDirection.GO_PREVIOUS;
        return currentIndex > 0 && pageBooks[currentIndex].isFirst();
    }

    /**
     * Requests a turn to the next page on the next update.
     */
    public boolean requestNext() {
        pendingMove = TurnDirection.GO_NEXT;
        // pendingMove is set either way; the method returns true only when a next book exists and
        // the current book reports isLast().
        return currentIndex < pageBooks.length - 1 && pageBooks[currentIndex].isLast();
    }

    /**
     * Frees what this layout creates; called from a stage's dispose().
     */
    public void release() {
        // Disposes only the two renderers created in the constructor; the books, slider and
        // buttons are left as they are.
        spriteBatch.dispose();
        shapeRenderer.dispose();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * Resets the current book's alpha, and unloads and resets every other book.
     */
    public void keepOnlyCurrent() {
        pageBooks[currentIndex].resetAlpha();
        for (int i = 0; i < pageBooks.length; i++) {
            if (i != currentIndex) {
                pageBooks[i].unload(game);
                pageBooks[i].reset();
            }
        }
    }
}
