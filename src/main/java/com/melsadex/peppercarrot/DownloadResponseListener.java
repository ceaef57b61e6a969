/*
 * Receives the HTTP response for one HttpDownloadTask and streams the body into the local bd
 * folder under the task's file name. If the saved length matches Content-Length, the locale is
 * taken off the stage's pending list and the archive is unzipped; otherwise the same head of the
 * list is requested again. It shares pendingLocales, doneCount and totalCount with
 * LocaleDownloadStage and UnzipTask, which continues the chain after unpacking.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DownloadResponseListener implements HttpResponseListener {
	final HttpDownloadTask task;

	DownloadResponseListener(final HttpDownloadTask task) {
		this.task = task;
	}
	
	/**
	 * Bar width is the done fraction of the rail width, but never narrower than the rail texture's
	 * own width; e.g. 1 of 4 done on the 777-wide rail gives about 194.
	 */
	private void updateProgressBar() {
		synchronized(task.stage.pendingLocales) {
    		task.stage.progressBar.setWidth(Math.max(((float)task.stage.doneCount/(float)task.stage.totalCount)*task.stage.sliderRail.getWidth(), task.stage.game.uiSkin.getRegion("slider_rail").getRegionWidth()));
    	}
	}
	
	@Override
	public void handleHttpResponse(HttpResponse httpResponse) {
		long size = Long.parseLong(httpResponse.getHeader("Content-Length"));
		InputStream in = httpResponse.getResultAsStream();
		FileHandle file;
		OutputStream save;
		file = Gdx.files.local(".peppercarrot/bd/" + task.fileName);
		// Removing an earlier partial file means the length check below measures only this
		// response's bytes.
		if (file.exists()) {
			file.delete();
		}
		save = file.write(false);
		long totalRead = 0;
		byte[] buffer = new byte[1024];
	    int read = 0;
	    try {
		    while((read = in.read(buffer, 0, buffer.length)) != -1) {
				save.write(buffer, 0, read);
				totalRead += read;
			}
			save.close();
	    } catch (IOException e) {
	    } finally {
	    	StreamUtils.closeQuietly(save);
	    	StreamUtils.closeQuietly(in);
	    }
		// a complete download is unpacked, an incomplete one is requested again
		if (file.length() == size) {
			// Index 0 is always the locale this download was for, because downloadNext always
			// requests the head of the list.
			String name = (String)task.stage.pendingLocales.remove(0);
			task.stage.doneCount++;
			task.stage.startUnzip("z"+name+".zip", task.markerName);
		}
		else {
			task.stage.downloadNext();
		}
		updateProgressBar();
	}

	@Override
	public void failed(Throwable t) {
		// A failure records -1 for this file name in downloadSizes and refreshes the bar; the
		// pending list is left as it was.
		task.stage.downloadSizes.put(task.fileName, -1L);
		updateProgressBar();
	}

	@Override
	public void cancelled() {
	}
}
