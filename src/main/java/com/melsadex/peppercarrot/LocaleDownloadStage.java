/*
 * Screen shown at start that finds which locale archives are not yet unpacked, downloads and
 * unzips them one after another, and then hands over to the game menu. collectMissing fills
 * pendingLocales, and beginDownloads resets the counters and requests the head of that list. Each
 * HttpDownloadTask, DownloadResponseListener and UnzipTask runs on its own thread and reads and
 * writes this stage's package fields. UnzipTask calls downloadNext or beginDownloads again, and an
 * empty list ends in a ContinueCallback.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class LocaleDownloadStage extends Stage {
    /**
     * totalCount is the pending list size when beginDownloads last ran; doneCount rises once for
     * each archive fully received.
     */
    int totalCount, doneCount;
    private final Label statusLabel;
    private boolean downloadStarted = false;
    /**
     * Book names still to fetch, in order; only index 0 is ever downloaded, and it is removed once
     * its archive arrives complete.
     */
    ArrayList pendingLocales = new ArrayList();
    /**
     * File name to size, written only by DownloadResponseListener, which stores -1 on a failed
     * request.
     */
    HashMap downloadSizes = new HashMap();
    
    /**
     * Maps Locale.toString() values to the language code sent to the server, e.g. "fr_CA" gives
     * "fr" and "zh_TW" gives "cn".
     */
    private static final HashMap localeMap;
    GameScreen game;
    
    private HashMap progressMap = new HashMap();
    private ArrayList cachedNames = new ArrayList();
    private ArrayList cachedLocales = new ArrayList();
    final Image sliderRail;
    final Image progressBar;
    
    static {
    	localeMap = new HashMap();
    	localeMap.put("in_ID", "id");
    	localeMap.put("ca_ES", "ca");
    	localeMap.put("cs_CZ", "cs");
    	localeMap.put("da_DK", "da");
    	localeMap.put("de_DE", "de");
    	localeMap.put("es_ES", "es");
    	localeMap.put("es_US", "es");
    	localeMap.put("fr_FR", "fr");
    	localeMap.put("fr_CA", "fr");
    	localeMap.put("it_IT", "it");
    	localeMap.put("hu_HU", "hu");
    	localeMap.put("nb_NO", "no");
    	localeMap.put("nl_NL", "nl");
    	localeMap.put("pl_PL", "pl");
    	localeMap.put("pt_BR", "pt");
    	localeMap.put("pt_PT", "pt");
    	localeMap.put("ru_RU", "ru");
    	localeMap.put("ro_RO", "ro");
    	localeMap.put("sk_SK", "sk");
    	localeMap.put("fi_FI", "fi");
    	localeMap.put("sv_SE", "sv");
    	localeMap.put("vi_VN", "vi");
    	localeMap.put("el_GR", "el");
    	localeMap.put("uk_UA", "uk");
    	localeMap.put("bn_BD", "bn");
    	localeMap.put("bn_IN", "bn");
    	localeMap.put("ar_EG", "ar");
    	localeMap.put("ar_XB", "ar");
    	localeMap.put("ja_JP", "ja");
    	localeMap.put("zh_CN", "cn");
    	localeMap.put("zh_TW", "cn");
    	localeMap.put("ko_KR", "kr");
    }
    /**
     * Chosen once in the constructor and used by HttpDownloadTask in the request URL.
     */
    String languageCode;
    
    public LocaleDownloadStage(GameScreen game, Viewport viewport) {
        super(viewport);
        this.game = game;

        // ensure application writable folder structure exists
        FileHandle bd = Gdx.files.local(".peppercarrot/bd/");
        // The folder and its empty .nomedia file are created only when the folder is missing.
        if (!bd.exists()) {
            bd.mkdirs();
            Gdx.files.local(".peppercarrot/bd/.nomedia").writeString("", false);
        }
        Group group = new Group();
        group.setSize(viewport.getWorldWidth(),
                viewport.getWorldHeight());
        group.setColor(Color.WHITE);
        Texture t = new Texture("download.png");
        TextureRegion tr = new TextureRegion(t);
        // The region is flipped vertically, as PageDataLoader does for frame textures.
        tr.flip(false, true);
        Image img = new Image(tr);
        
        LabelStyle labStyle = game.uiSkin.getLabelStyle(30, new Color(0.11f, 0.396f, 0.561f, 1));
        statusLabel = new Label("Checking data...", labStyle);
        statusLabel.setWidth(viewport.getWorldWidth());
        statusLabel.setWrap(true);
        statusLabel.setAlignment(Align.center);
        float margin_px;
        sliderRail = new Image(game.uiSkin.getRegion("slider_rail"));
        sliderRail.setWidth(777);
        // Combined height of image, label and rail, so the three can be centred as one column:
        // each sits at the top of the one before it.
        margin_px = img.getHeight()+statusLabel.getHeight()+sliderRail.getHeight();
        img.setPosition((viewport.getWorldWidth()-img.getWidth())/2.0f,
        		(viewport.getWorldHeight()-margin_px)/2.0f);
        statusLabel.setPosition((viewport.getWorldWidth()-statusLabel.getWidth())/2.0f,
                img.getY()+img.getHeight());
        sliderRail.setPosition((viewport.getWorldWidth()-sliderRail.getWidth())/2.0f,
                statusLabel.getY()+statusLabel.getHeight());
        progressBar = new Image(game.uiSkin.getRegion("slider_rail"));
        // The bar starts at the rail texture's width, the same minimum updateProgressBar keeps.
        progressBar.setWidth(game.uiSkin.getRegion("slider_rail").getRegionWidth());
        progressBar.setPosition(sliderRail.getX(), sliderRail.getY());
        progressBar.setColor(new Color(0.6f, 0.906f, 0.275f, 1));
        group.addActor(img);
        group.addActor(statusLabel);
        group.addActor(sliderRail);
        group.addActor(progressBar);
        
        addActor(group);
        // This stage takes input for as long as it is shown.
        Gdx.input.setInputProcessor(this);
        
    	// Any locale missing from the map falls back to "en", and the choice is stored under
    	// "language" in the "prefpandc" preferences.
    	languageCode = (String) localeMap.get(Locale.getDefault().toString());
    	if (languageCode == null) {
    		languageCode = "en";
    	}
    	Preferences prefs = Gdx.app.getPreferences("prefpandc");
    	prefs.putString("language", languageCode);
    	prefs.flush();
        // Runs last so the label, bar and language code are ready before the first download
        // begins.
        collectMissing();
    }


    /**
     * Each download, like each unzip, gets a new thread, so only one runs at a time because each
     * is started when the previous one finishes.
     */
    private void startDownload(String filename, String id) {
    	new Thread(new HttpDownloadTask(this, filename, id)).start();
    }
    
    final void startUnzip(String filename, String id) {
    	new Thread(new UnzipTask(this, filename, id)).start();
    }
    
    /**
     * A book counts as missing when no file named after it exists in the bd folder; UnzipTask
     * writes that marker after extracting its archive.
     */
    private void collectMissing() {
        ArrayList pgData = game.getGameData().getChachaPages();
        Iterator locales = pgData.iterator();
        while (locales.hasNext()) {
        	PageBook currBook = (PageBook)locales.next();
            FileHandle marker = Gdx.files.local(".peppercarrot/bd/" + currBook.name);
            if (marker == null || !marker.exists()) {
                pendingLocales.add(currBook.name);
            }
        }
        beginDownloads();
    }

    /**
     * With 3 pending books, totalCount is 3; after the third unzip doneCount is 3, this runs
     * again, sees an empty list and posts ContinueCallback.
     */
    final void beginDownloads() {
        totalCount = pendingLocales.size();
        doneCount = 0;
        if (totalCount>0) {
            statusLabel.setText("Downloading localized data...");
            progressBar.setWidth(game.uiSkin.getRegion("slider_rail").getRegionWidth());
            downloadNext();
        } else {
            // postRunnable runs the callback on the render thread rather than on the worker thread
            // that may have called this.
            Gdx.app.postRunnable(new ContinueCallback(this));
        }
    }
    
    /**
     * Needs a non-empty list; the listener calls it only while the head is still pending, and
     * UnzipTask only while doneCount is below totalCount.
     */
    final void downloadNext() {
        String locale = (String) pendingLocales.get(0);
        startDownload("z"+locale+".zip", locale);
    }

    @Override
    public void draw() {
        // Clears to white before the actors are drawn.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.draw();
    }
}
