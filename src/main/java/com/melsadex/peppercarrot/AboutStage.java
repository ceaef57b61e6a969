/*
 * Builds and runs the credits screen: a background image scaled to cover the world, a centred
 * panel of wrapped credit labels, and three buttons, one near the origin and two whose far edge
 * sits at 97.5% of the viewport height. The translator credit comes from a static map keyed by the
 * "language" preference of "prefpandc". When that map has an entry, the constructor generates a
 * dedicated FreeType font for it, and dispose releases that font along with the background
 * texture. Taps go to listeners that receive this stage, and the Android back key returns to the
 * menu through the shared game field.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.HashMap;

public class AboutStage extends Stage
{
    /**
     * Package-private because BackTapListener reads it to call showMenu.
     */
    final GameScreen game;
    private Camera camera;
    private Texture backgroundTexture;
    private Image backgroundImage;
    private AssetManager assetManager;

    /**
     * Raw map from a language code to that translation's credit line. A code with no entry yields
     * null, so no extra label is added for it.
     */
    private static final HashMap translations = new HashMap();

    static
    {
        translations.put("id","Indonesian translation : Adi Wirawan and Rian Kusuma");
        translations.put("ca","Catalan translation : Jordi Vidal");
        translations.put("cs","Czech translation : Pavel Kral");
        translations.put("da","Dansk translation : Lene Holm and Jordi Vidal");
        translations.put("de","German translation : Sabine Keller, Jonas Weber, Lukas (lwk) Brandt and Lukas Brandt");
        translations.put("es","Spanish translation : Nubarron");
        translations.put("fr","French translation : Paul Durand, Julien Moreau, Luc Bernard and Hugo Lefevre");
        translations.put("it","Italian translation : Marco Rossi and Luca Bianchi");
        translations.put("hu","Hungarian translation : Kovacs Peter \"Kopi\"");
        translations.put("no","Norwegian translation : Erik Haugen");
        translations.put("nl","Dutch translation : Noorderling, Jan Bakker and Kees de Vries");
        translations.put("pl","Polish translation : Tomasz \"Tom\" Nowak and Nils Berg");
        translations.put("pt","Portuguese translation : Rui Costa Lopes and Tiago Sousa");
        translations.put("ru","Russian translation : Ivan \"Vanya\" Petrov and Oleg \"grey Owl\" Sidorov");
        translations.put("ro","Romanian translation : Andrei Popa");
        translations.put("sk","Slovak translation : lesnik");
        translations.put("fi","Finnish translation : Mikko Virtanen");
        translations.put("sv","Swedish translation : Johan Lind and Skogsrav");
        translations.put("vi","Vietnamese translation : Minh Tran");
        translations.put("el","Greek translation : Nikos Pappas and Yannis Kostas");
        translations.put("uk","Ukrainian translation : Oleg \"grey Owl\" Sidorov and Taras \"Veter\" Melnyk");
        translations.put("bn","Bengali translation : Kalo Pakhi");
        translations.put("ar","Arabic translation : Qamarr");
        translations.put("ja","Japanese translation : hoshizora");
        translations.put("cn","Chinese translation : Li Wei and Chen Hao");
        translations.put("kr","Korean translation : Jisoo \"nightcode\" Park");
    }


    public AboutStage(GameScreen g, AssetManager a, Viewport value, Camera camera)
    {
        super(value);
        this.camera = camera;
        assetManager = a;
        PageImage.fillPool();

        Group actorGroup = new Group();
        game = g;


        backgroundTexture = new Texture("about_background.jpg");
        backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // Takes the larger of the two scale factors so the image covers both axes, with 6 extra
        // world units of margin; e.g. a 1920x1080 world and a 1000x1000 texture give
        // max(1926/1000, 1086/1000) = 1.926.
        float ratio = Math.max((value.getWorldWidth() + 6) / (float) backgroundTexture.getWidth(), (value.getWorldHeight() + 6) / (float) backgroundTexture.getHeight());
        TextureRegion region = new TextureRegion(backgroundTexture);
        // Flipped vertically, in step with param.flip on the font generated below; both assume the
        // same flipped y axis.
        region.flip(false, true);
        backgroundImage = new Image(region);
        backgroundImage.setScale(ratio);
        // Splits any overhang equally on both sides, which gives a negative offset whenever the
        // scaled image is larger than camera.viewportWidth or camera.viewportHeight.
        backgroundImage.setPosition(
                -(backgroundImage.getWidth() * backgroundImage.getScaleX() - this.camera.viewportWidth) / 2f,
                -(backgroundImage.getHeight() * backgroundImage.getScaleY() - this.camera.viewportHeight) / 2f
        );


        // Size 25 text in the dark blue that every credit label of the panel shares.
        LabelStyle ls = game.uiSkin.getLabelStyle(25,new Color(0.11f,0.396f,0.561f,1f));

        Table notice = new Table();
        // Each label below is given this same 45% width with wrapping on, so long credit lines
        // break inside the panel instead of widening it.
        notice.setWidth(0.45f * this.camera.viewportWidth);
        notice.pad(0.03f * this.camera.viewportWidth);

        Label intro = new Label("This app has been made by Claire Dubois.\n", ls);
        intro.setWrap(true);
        intro.setAlignment(Align.center);
        notice.add(intro).width(0.45f * this.camera.viewportWidth).align(Align.center);
        notice.row();
        // Looks up the credit for the stored language. When the map lacks that code, translation
        // is null and the whole block is skipped.
        String translation = (String)translations.get(Gdx.app.getPreferences("prefpandc").getString("language"));
        if(translation!=null)
        {
            LabelStyle ls2 = new LabelStyle();
            ls2.fontColor = new Color(0.11f,0.396f,0.561f,1f);
            // This label gets its own font instead of the skin style: white glyphs at size 25 with
            // flip on, which the style's fontColor then tints to the panel blue.
            FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
            param.size = 25;
            param.color = new Color(1f,1f,1f,1);
            param.flip = true;
            // Kept in fields so dispose can free them; they exist only when this branch runs,
            // which is why dispose checks them for null.
            fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("OpenSans.ttf"));
            font = fontGenerator.generateFont(param);
            // Linear filtering smooths the glyph texture when it is drawn scaled.
            font.getRegion().getTexture().setFilter(TextureFilter.Linear,TextureFilter.Linear);
            ls2.font = font;
            Label date = new Label(translation + ".\n", ls2);
            date.setWrap(true);
            date.setAlignment(Align.center);
            notice.add(date).width(0.45f * this.camera.viewportWidth).align(Align.center);
            notice.row();
        }
        Label date = new Label("English translation :\nSam Taylor, Paul Durand and Lunaria.\n", ls);
        date.setWrap(true);
        date.setAlignment(Align.center);
        notice.add(date).width(0.45f * this.camera.viewportWidth).align(Align.center);
        notice.row();
        Label hint = new Label("« Pepper&Carrot » is a webcomic by Paul Durand, licensed under CC BY 4.0.\n", ls);
        hint.setWrap(true);
        hint.setAlignment(Align.center);
        notice.add(hint).width(0.45f * this.camera.viewportWidth).align(Align.center);
        // Packing sizes the table from its labels and padding before any background exists. The
        // nine-patch borders set just after are made equal to that padding so the patch edges span
        // exactly the padded margin.
        notice.pack();

        notice.setBackground(new NinePatchDrawable(game.uiSkin.getSkin().getPatch("ccbackground_alpha")));
        notice.getBackground().setLeftWidth(notice.getPadLeft());
        notice.getBackground().setRightWidth(notice.getPadRight());
        notice.getBackground().setTopHeight(notice.getPadTop());
        notice.getBackground().setBottomHeight(notice.getPadBottom());






        // back button
        TextureAtlas atlas = game.uiSkin.getSkin().getAtlas();
        // Both text buttons below are built from copies of this size 31 white style, each with its
        // own up drawable.
        TextButtonStyle textButtonStyle = game.uiSkin.getButtonStyle(31, new Color(1, 1, 1, 1f));


        TextureAtlas.AtlasRegion returnTA = atlas.findRegion("retour");
        TextureAtlas.AtlasRegion otherTA = atlas.findRegion("chapitres_vue_page");

        // A copy, so setting up here leaves textButtonStyle unchanged for the other buttons.
        TextButton.TextButtonStyle backStyle = new TextButton.TextButtonStyle(textButtonStyle);
        backStyle.up = new TextureRegionDrawable(returnTA);
        TextButton back = new TextButton("Back", backStyle);


        // Shrunk to two thirds of its preferred size; invalidate makes the next layout use the new
        // size.
        back.setSize(back.getWidth()*0.66f,back.getHeight()*0.66f);
        back.invalidate();

        // Both coordinates use 2.5% of the viewport width, so the margin is the same in world
        // units on both axes.
        back.setPosition(this.camera.viewportWidth * 0.025f, this.camera.viewportWidth * 0.025f);
        back.addListener(new BackTapListener(this));

        TextButton.TextButtonStyle otherStyle = new TextButton.TextButtonStyle(backStyle);
        // up and down share one drawable, so this button shows no pressed image.
        otherStyle.up = otherStyle.down =  new TextureRegionDrawable(otherTA);
        TextButton otherButton = new TextButton("About the project\nPepper & Carrot", otherStyle);
        otherButton.invalidate();

        // pack sizes the button to its two-line text, then the width is cut to 80%; the author
        // button copies this width so the two match.
        otherButton.pack();
        otherButton.setWidth(otherButton.getWidth() * 0.8f);

        otherButton.addListener(new PhilosophyTapListener(this));
        // Places the button so its far corner lands at 96.5% of viewport width and 97.5% of
        // viewport height.
        otherButton.setPosition(this.camera.viewportWidth * 0.965f-otherButton.getWidth(), this.camera.viewportHeight * 0.975f-otherButton.getHeight());

        TextButton author = new TextButton("About the\nauthor", backStyle);
        author.invalidate();
        author.setWidth(otherButton.getWidth());
        author.addListener(new AuthorTapListener(this));
        // Same y rule as otherButton, but with its near edge at 3.5% of the viewport width.
        author.setPosition(this.camera.viewportWidth*0.035f,this.camera.viewportHeight * 0.975f-author.getHeight());

        // Centred on x in the world, and on y in the gap between the back button's far edge and
        // the author button's y; e.g. back ending at 100, author at 900 and a 500-tall notice give
        // y = 100 + (900 - 100 - 500) * 0.5 = 250.
        notice.setPosition((value.getWorldWidth() - notice.getWidth()) / 2.0f,back.getY()+back.getHeight()+(author.getY()-(back.getY()+back.getHeight())-notice.getHeight())*0.5f);
        // Order of addActor sets draw order: the background first so everything draws over it, the
        // buttons last.
        actorGroup.addActor(backgroundImage);
        actorGroup.addActor(notice);

        actorGroup.addActor(back);
        actorGroup.addActor(author);
        actorGroup.addActor(otherButton);

        addActor(actorGroup);

        // Replaces the current input processor, so only this stage receives input while it is
        // shown.
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void draw()
    {
        // Clears to light grey before the actors are drawn over it.
        Gdx.gl.glClearColor(0.9f, 0.9f, 0.9f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        super.draw();
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // update() loads queued assets in small steps each frame instead of blocking.
        assetManager.update();
    }

    @Override
    public boolean keyDown(int keyCode)
    {
        // Returning false leaves key downs unconsumed.
        return false;
    }

    @Override
    public boolean keyUp(int keyCode)
    {
        // Every key up is reported as handled; only the Android back key has an effect.
        if (keyCode == Input.Keys.BACK)
        {
            game.showMenu();
        }
        return true;
    }
    /**
     * Set only by the constructor's translation branch; otherwise both stay null.
     */
    private FreeTypeFontGenerator fontGenerator = null;
    private BitmapFont font = null;
    @Override
    public void dispose()
    {
        // The background texture and the generated font are owned by this stage and freed here;
        // the null checks cover a language with no credit entry.
        super.dispose();
        backgroundTexture.dispose();
        if(fontGenerator!=null)fontGenerator.dispose();
        if(font!=null)font.dispose();
    }

}
