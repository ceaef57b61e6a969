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
	private ArrayList allTextures;
	
	
	private ArrayList pages = null;
	private ArrayList chachaPages = null;
	
	private ArrayList parsePages(FileHandle arg) {
		ArrayList pages = new ArrayList();
		try
        {
			
        	allTextures = new ArrayList();
            XmlReader r = new XmlReader();
            XmlReader.Element pageElt;
            	XmlReader.Element root = r.parse(arg.b());
            	Iterator pageIt = root.e("page").iterator();
            	while (pageIt.hasNext()) {
            		com.melsadex.peppercarrot.PageBook currPage = new com.melsadex.peppercarrot.PageBook();
            		pageElt = (XmlReader.Element)pageIt.next();
            		currPage.resourcePath = pageElt.g("libelle");
            		currPage.width = pageElt.h("width");
            		currPage.height = pageElt.h("height");
            		currPage.gap = pageElt.h("x");
            		currPage.top = pageElt.i("y");
            		currPage.flat = pageElt.j("isChapter");
            		if (currPage.flat) {
            			currPage.name = pageElt.g("chapterIndex");
            		}
            		ArrayList usedTex = new ArrayList();
            		Iterator textureIt = pageElt.e("usedTextures").iterator();
            		while (textureIt.hasNext()) {
            			PageImage currTex = new PageImage();
            			XmlReader.Element texture = (XmlReader.Element)textureIt.next();
            			currTex.imageName = texture.g("libelle");
            			currTex.x = texture.i("textureXinRecomposedBox");
            			currTex.y = texture.i("textureYinRecomposedBox");
            			currTex.width = texture.h("width");
            			currTex.height = texture.h("height");
            			usedTex.add(currTex);
            			allTextures.add(currTex);
            		}
            		currPage.panels = usedTex;
            		ArrayList panels = new ArrayList();
            		Iterator boxIt = pageElt.e("boxes").iterator();
            		while (boxIt.hasNext()) {
            			ComicBox currBox = new ComicBox();
            			XmlReader.Element boxXML = (XmlReader.Element)boxIt.next();
            			currBox.number = boxXML.h("order");
            			currBox.offsetX = boxXML.h("xInPage");
            			currBox.offsetY = boxXML.h("yInPage");
            			currBox.width = boxXML.h("width");
            			currBox.height = boxXML.h("height");
            			currBox.locked = boxXML.j("isLandscape");
            			String xmlName = boxXML.c("videoFile", null);
            			if (xmlName != null) {
            			    loadFrames(currBox, Gdx.files.b("bd/" + xmlName));
            			}
            			panels.add(currBox);
            		}
            		currPage.pages = panels;
            		pages.add(currPage);
            	}
        }
        catch(Exception e)
        {
            Gdx.app.a("", "", e);
        }
		return pages;
	}
	
	private void loadFrames(ComicBox currBox, FileHandle arg)
    {
    	XmlReader r = new XmlReader();
    	XmlReader.Element playlist;
    	XmlReader.Element file;
    	
    	TextureRegion tex;
    	
    	try {
    		currBox.initFrames();
	    	playlist = r.parse(arg.b());
	    	Iterator playlistIt = playlist.e("file").iterator();
	    	while (playlistIt.hasNext()) {
	    		file = (XmlReader.Element)playlistIt.next();
	    		AnimationFrame currFrame = new AnimationFrame();
	    		tex = new TextureRegion(new Texture(Gdx.files.b("bd/" + file.g("name"))));
	    		tex.flip(false, true);
	    		currFrame.image = new Image(tex);
	    		currFrame.offsetX = file.h("xPosition");
	    		currFrame.offsetY = file.h("yPosition");
	    		currFrame.duration = file.i("duration");
	    		currBox.addFrame(currFrame);
	    	}
    	} catch (Exception e) {
    		Gdx.app.a("", "", e);
    	}
    }
	
	public ArrayList getPages() {
	    if (pages == null) {
		pages = parsePages(Gdx.files.b("bd/7popotte"));
	    }
	    return pages;
	}
	
	public ArrayList getChachaPages() {
	    if (chachaPages == null) {
		chachaPages = parsePages(Gdx.files.b("bd/7popotte.chacha"));
	    }
	    return chachaPages;
	}
}
