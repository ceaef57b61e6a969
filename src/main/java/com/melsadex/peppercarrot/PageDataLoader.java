/*
 * Reads page layouts from XML asset files into PageBook objects, each holding its PageImage
 * textures and ComicBox panels. Boxes that name a video file get AnimationFrame lists loaded from
 * a second XML playlist, with one texture per frame. getPages and getChachaPages parse their own
 * file on first call and return the cached list afterwards.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.Iterator;

public class PageDataLoader
{
	/**
	 * Every PageImage from the most recent parse, across all pages; it is replaced by a new list
	 * at the start of each parse.
	 */
	private ArrayList allTextures;
	
	
	/**
	 * Null until the matching getter first parses its file.
	 */
	private ArrayList pages = null;
	private ArrayList chachaPages = null;
	
	/**
	 * Any exception is logged and the pages parsed up to that point are returned, so the result is
	 * never null and may be partial or empty.
	 */
	private ArrayList parsePages(FileHandle arg) {
		ArrayList pages = new ArrayList();
		try
        {
			
        	allTextures = new ArrayList();
            XmlReader r = new XmlReader();
            XmlReader.Element pageElt;
            	XmlReader.Element root = r.parse(arg.read());
            	Iterator pageIt = root.getChildrenByName("page").iterator();
            	while (pageIt.hasNext()) {
            		PageBook currPage = new PageBook();
            		pageElt = (XmlReader.Element)pageIt.next();
            		currPage.resourcePath = pageElt.getAttribute("libelle");
            		currPage.width = pageElt.getIntAttribute("width");
            		currPage.height = pageElt.getIntAttribute("height");
            		currPage.gap = pageElt.getIntAttribute("x");
            		currPage.top = pageElt.getFloatAttribute("y");
            		currPage.flat = pageElt.getBooleanAttribute("isChapter");
            		// name is set only for chapter pages and stays unset otherwise.
            		if (currPage.flat) {
            			currPage.name = pageElt.getAttribute("chapterIndex");
            		}
            		ArrayList usedTex = new ArrayList();
            		Iterator textureIt = pageElt.getChildrenByName("usedTextures").iterator();
            		while (textureIt.hasNext()) {
            			PageImage currTex = new PageImage();
            			XmlReader.Element texture = (XmlReader.Element)textureIt.next();
            			currTex.imageName = texture.getAttribute("libelle");
            			currTex.x = texture.getFloatAttribute("textureXinRecomposedBox");
            			currTex.y = texture.getFloatAttribute("textureYinRecomposedBox");
            			currTex.width = texture.getIntAttribute("width");
            			currTex.height = texture.getIntAttribute("height");
            			usedTex.add(currTex);
            			allTextures.add(currTex);
            		}
            		currPage.panels = usedTex;
            		// Each box element becomes a ComicBox, kept in document order rather than
            		// sorted by its order attribute.
            		ArrayList panels = new ArrayList();
            		Iterator boxIt = pageElt.getChildrenByName("boxes").iterator();
            		while (boxIt.hasNext()) {
            			ComicBox currBox = new ComicBox();
            			XmlReader.Element boxXML = (XmlReader.Element)boxIt.next();
            			currBox.number = boxXML.getIntAttribute("order");
            			currBox.offsetX = boxXML.getIntAttribute("xInPage");
            			currBox.offsetY = boxXML.getIntAttribute("yInPage");
            			currBox.width = boxXML.getIntAttribute("width");
            			currBox.height = boxXML.getIntAttribute("height");
            			currBox.locked = boxXML.getBooleanAttribute("isLandscape");
            			// The videoFile attribute is optional; without it the box gets no frames.
            			String xmlName = boxXML.getAttribute("videoFile", null);
            			if (xmlName != null) {
            			    loadFrames(currBox, Gdx.files.internal("bd/" + xmlName));
            			}
            			panels.add(currBox);
            		}
            		currPage.pages = panels;
            		pages.add(currPage);
            	}
        }
        catch(Exception e)
        {
            Gdx.app.error("", "", e);
        }
		return pages;
	}
	
	/**
	 * initFrames runs before parsing so the box has a frame list even if the playlist fails;
	 * frames added before an error stay in place.
	 */
	private void loadFrames(ComicBox currBox, FileHandle arg)
    {
    	XmlReader r = new XmlReader();
    	XmlReader.Element playlist;
    	XmlReader.Element file;
    	
    	TextureRegion tex;
    	
    	try {
    		currBox.initFrames();
	    	playlist = r.parse(arg.read());
	    	Iterator playlistIt = playlist.getChildrenByName("file").iterator();
	    	while (playlistIt.hasNext()) {
	    		file = (XmlReader.Element)playlistIt.next();
	    		AnimationFrame currFrame = new AnimationFrame();
	    		// Each frame loads its own Texture from the internal bd folder and is flipped
	    		// vertically like the other page images.
	    		tex = new TextureRegion(new Texture(Gdx.files.internal("bd/" + file.getAttribute("name"))));
	    		tex.flip(false, true);
	    		currFrame.image = new Image(tex);
	    		currFrame.offsetX = file.getIntAttribute("xPosition");
	    		currFrame.offsetY = file.getIntAttribute("yPosition");
	    		currFrame.duration = file.getFloatAttribute("duration");
	    		currBox.addFrame(currFrame);
	    	}
    	} catch (Exception e) {
    		Gdx.app.error("", "", e);
    	}
    }
	
	/**
	 * Because parsePages never returns null, a failed parse is cached as well and is not retried.
	 */
	public ArrayList getPages() {
	    if (pages == null) {
		pages = parsePages(Gdx.files.internal("bd/7popotte"));
	    }
	    return pages;
	}
	
	public ArrayList getChachaPages() {
	    if (chachaPages == null) {
		chachaPages = parsePages(Gdx.files.internal("bd/7popotte.chacha"));
	    }
	    return chachaPages;
	}
}
