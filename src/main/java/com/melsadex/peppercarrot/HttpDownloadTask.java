/*
 * Runs on its own thread to send a GET request for one locale archive. The URL joins the
 * episode.server system property or its default host with the stage's language code and this file
 * name, and a DownloadResponseListener handles the reply.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpRequest;

class HttpDownloadTask implements Runnable {
	final LocaleDownloadStage stage;
	final String fileName, markerName;
	
	HttpDownloadTask(final LocaleDownloadStage stage, final String fileName, final String markerName) {
		this.stage = stage;
		this.fileName = fileName;
		this.markerName = markerName;
	}
	
	@Override
	public void run() {
		try {
			HttpRequest request = new HttpRequest("GET");
			request.setTimeOut(2500);
			request.setUrl(System.getProperty("episode.server", "https://comics.example") + "/comicsData/PepperCarrot/episodeDownloader.php?lang="+stage.languageCode+"&filename="+fileName);
			
			Gdx.net.sendHttpRequest(request, new DownloadResponseListener(this));
			} catch (Exception e) {
				// Any exception while building or sending restarts the stage's counts from the
				// still-pending list.
				stage.beginDownloads();
		}
	}
}
