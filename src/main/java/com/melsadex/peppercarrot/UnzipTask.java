/*
 * Runs on its own thread to extract a downloaded locale archive from the local bd folder into that
 * same folder. After all entries are written it deletes the archive, creates an empty marker file
 * named after the locale and continues the stage's chain. The marker is what
 * LocaleDownloadStage.collectMissing checks, so it is written only after every entry was
 * extracted.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class UnzipTask implements Runnable {
    final LocaleDownloadStage stage;
    final String zipName, markerName;

    UnzipTask(final LocaleDownloadStage stage, final String filename, final String id) {
	this.stage = stage;
	this.zipName = filename;
	this.markerName = id;
    }

    @Override
    public void run() {
        FileHandle zipFile = Gdx.files.local(".peppercarrot/bd/" + zipName);
        try (FileInputStream zis = new FileInputStream(zipFile.file());
             ZipInputStream in = new ZipInputStream(new BufferedInputStream(zis))) {
            ZipEntry ze;
            OutputStream out;
            byte[] buffer;
            int len;
            long total;
            while ((ze = in.getNextEntry()) != null) {
                // entries are extracted flat, without their folders
                String name = ze.getName();
                // For example "pages/en/p1.png" becomes "p1.png", so entries with the same base
                // name overwrite one another.
                name = name.substring(name.lastIndexOf("/")+1, name.length());
                
                // Each entry replaces any existing file of that name.
                out = Gdx.files.local(".peppercarrot/bd/" + name).write(false);
                
                buffer = new byte[1024];
                total = 0;
                try {
                    while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, len);
                        total += len;
                    }
                } catch (IOException e) {
                    // a failed entry leaves the archive kept and unmarked, so a later start asks for it again
                    Gdx.app.error("", "zip fail 2", e);
                    throw e;
                } finally {
                    out.close();
                }
            }
            zis.close();
            zipFile.delete();
            // An empty file is enough; only its existence is checked.
            Gdx.files.local(".peppercarrot/bd/" + markerName).write(true).close();
            // Equal counts mean the last pending archive was unpacked; beginDownloads then finds
            // an empty list and posts ContinueCallback.
            if (stage.doneCount == stage.totalCount) {
        	stage.beginDownloads();
            }
            else {
        	stage.downloadNext();
            }
        } catch (IOException e) {
            Gdx.app.error("", "zip fail ", e);
        }
    }
}
