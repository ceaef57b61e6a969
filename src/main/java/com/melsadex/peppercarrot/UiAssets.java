/*
 * Loads and caches UI resources on demand: FreeType fonts by pixel size, label and button styles
 * by size and color, and textures by path, each created once and then reused. The constructor
 * opens the font file and the skin and hands the lock texture to PageBook. Styles get their font
 * through getFont, so styles of the same size share one BitmapFont.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;

import java.util.HashMap;

public class UiAssets
{
  private AssetManager assetManager;
  private final FreeTypeFontGenerator fontGenerator;
  /**
   * Raw maps: keys are Integer sizes or String keys, and values are cast back on lookup.
   */
  private HashMap fontCache;
  private HashMap labelStyleCache;
  private final Skin skin;
  private HashMap textureCache;
  private final Texture lockTexture;
  private HashMap buttonStyleCache;

  public UiAssets(AssetManager assets, String skinPack)
  {
    this.assetManager = assets;
    this.fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("Lavi.ttf"));
    this.fontCache = new HashMap();
    this.labelStyleCache = new HashMap();
    this.textureCache = new HashMap();
    this.buttonStyleCache = new HashMap();
    skin = new Skin(Gdx.files.internal(skinPack + ".json"), new TextureAtlas(Gdx.files.internal(skinPack + ".pack")));
    this.lockTexture = new Texture("btnlock.png");
    PageBook.setTexture(lockTexture);
  }

  public BitmapFont getFont(int size)
  {
    BitmapFont result = (BitmapFont) fontCache.get(size);
    if (result == null)
    {
      FreeTypeFontParameter param = new FreeTypeFontParameter();
      param.size = size;
      param.color = new Color(1, 1, 1, 1);
      // Glyphs are generated flipped, for drawing with a y-down projection.
      param.flip = true;
      result = fontGenerator.generateFont(param);
      // Linear filtering smooths the glyph texture when it is drawn scaled.
      result.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
      fontCache.put(size, result);
    }
    return result;
  }

  private NinePatch overlayPatch = null;

  // the scale is applied only when the patch is first loaded
  public NinePatch getOverlayPatch(float fontScale)
  {
    if (overlayPatch == null)
    {
      overlayPatch = skin.getPatch("coveroverlay");
      overlayPatch.scale(fontScale, fontScale);
    }
    return overlayPatch;
  }

  public TextureRegion getRegion(String name)
  {
    return skin.getRegion(name);
  }

  public NinePatch getPatch(String name)
  {
    return skin.getPatch(name);
  }

  public Skin getSkin()
  {
    return skin;
  }
  
  public TextButtonStyle getButtonStyle(int size, Color color)
  {
    String key = size + "@" + color.r + "," + color.g + "," + color.b + "," + color.a;
    TextButtonStyle result = (TextButtonStyle) buttonStyleCache.get(key);
    if (result == null)
    {
      TextButtonStyle style = new TextButtonStyle();
      style.fontColor = color;
      style.font = getFont(size);
      result = style;
      buttonStyleCache.put(key, result);
    }
    return result;    
  }
  
  public Texture getTexture(String path)
  {
    Texture result = (Texture) textureCache.get(path);
    if (result == null)
    {
      // Loaded on first request and then shared, so every caller with the same path gets the same
      // Texture.
      result = new Texture(Gdx.files.internal(path));
      textureCache.put(path, result);
    }
    
    return result;
  }

  public LabelStyle getLabelStyle(int size, Color color)
  {
    // Same key scheme as getButtonStyle but in its own map, so label and button styles never
    // collide.
    String key = size + "@" + color.r + "," + color.g + "," + color.b + "," + color.a;
    LabelStyle result = (LabelStyle) labelStyleCache.get(key);
    if (result == null)
    {
      LabelStyle style = new LabelStyle();
      style.fontColor = color;
      style.font = getFont(size);
      result = style;
      labelStyleCache.put(key, result);
    }
    return result;
  }
}
