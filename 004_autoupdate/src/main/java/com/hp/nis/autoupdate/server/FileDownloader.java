package com.hp.nis.autoupdate.server;

import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.autoupdate.common.AutoUpdatePayload;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.server.data.AutoUpdateFTData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

/**
 * Fetches files from the update site (an http, https, ftp or file address) into the local
 * download directory. A client session (client id above 0) hears the progress as download
 * progress events on its own event category; the scheduled check (client id -1) hears nothing.
 * abortDownloads stops the transfers under way.
 */
public class FileDownloader
{
    /**
     * Connecting, and each single read, give up after 30 seconds.
     */
    private static final int TIMEOUT_MS = 30000;

    private AutoUpdateFTData m_data;
    /**
     * volatile so the read loop sees an abort made from another thread.
     */
    private volatile boolean m_abort;

    public FileDownloader()
    {
    }

    public FileDownloader(AutoUpdateFTData data)
    {
        m_data = data;
    }

    public void setData(AutoUpdateFTData data)
    {
        m_data = data;
    }

    /** Stops the transfers under way; the files being fetched are not kept. */
    public void abortDownloads()
    {
        m_abort = true;
    }

    /**
     * Fetches the file set with setData (the update index). Progress runs from 5 to 85 percent
     * of the check step's bar and is marked complete at the end.
     *
     * @return true when the file is there in full
     */
    public boolean downloadFile() throws IOException
    {
        // Each call clears an earlier abort, so an abort stops only the transfers under way when
        // it is made.
        m_abort = false;
        final AutoUpdateFTData data = m_data;
        boolean ok = fetch(data, new Progress() {
            public void report(double fraction)
            {
                AutoUpdatePayload p = new AutoUpdatePayload();
                // Progress is INITIAL plus the single-file share times the fraction. Half the file
                // gives INITIAL plus half the share.
                p.setProgress((int) (AutoUpdatePayload.INITIAL_PROGRESS_PRECENT
                        + AutoUpdatePayload.SINELEFILE_DOWNLOAD_PROGRESS_PERCENT * fraction));
                p.setDescription("Downloading " + data.getRemoteFileName() + " ... ");
                post(data, p);
            }
        });
        // The complete mark is posted only once the file is in place.
        if (ok) {
            AutoUpdatePayload p = new AutoUpdatePayload();
            p.setProgress((int) (AutoUpdatePayload.INITIAL_PROGRESS_PRECENT
                    + AutoUpdatePayload.SINELEFILE_DOWNLOAD_PROGRESS_PERCENT));
            p.setProgressComplete(true);
            p.setDescription("Downloading " + data.getRemoteFileName() + " ... ");
            post(data, p);
        }
        return ok;
    }

    /**
     * Fetches the update packages one after the other. Their progress shares the download part
     * (50 percent) of the install step's bar.
     *
     * @return true when all are there, false when the downloads were aborted
     * @throws DownloadException naming the first file that could not be fetched
     */
    public boolean downloadFiles(Vector<AutoUpdateFTData> files) throws DownloadException
    {
        m_abort = false;
        final int n = files.size();
        for (int i = 0; i < n; i++) {
            final AutoUpdateFTData data = files.get(i);
            // done counts the files finished before this one and sets its slice of the bar.
            final int done = i;
            final String what = "Downloading " + (data.getPatchId() != null ? data.getPatchId() : data.getRemoteFileName())
                    + " ... ";
            post(data, progress(what, 0, done, n));
            boolean ok;
            try {
                ok = fetch(data, new Progress() {
                    public void report(double fraction)
                    {
                        post(data, progress(what, fraction, done, n));
                    }
                });
            } catch (IOException e) {
                Log.stackTrace("download " + data, e);
                // The first failing file ends the loop; the files after it are not tried.
                throw new DownloadException(data.getRemoteFileName() + ": " + e.getMessage(), e);
            }
            if (!ok) {
                Log.info("Downloads aborted at " + data.getRemoteFileName());
                return false;
            }
            AutoUpdatePayload p = progress("[COMPLETED]\r\n", 1.0, done, n);
            post(data, p);
        }
        return true;
    }

    private static AutoUpdatePayload progress(String description, double fraction, int done, int n)
    {
        AutoUpdatePayload p = new AutoUpdatePayload();
        // Example: with 4 files, the second at half way gives the share times (1 + 0.5) / 4, three
        // eighths of the download share.
        p.setProgress((int) (AutoUpdatePayload.MULTIFILE_DOWNLOAD_PROGRESS_PRECENT * (done + fraction) / n));
        p.setDescription(description);
        return p;
    }

    private interface Progress
    {
        void report(double fraction);
    }

    /** Copies the remote file into place; false when aborted. */
    private boolean fetch(AutoUpdateFTData data, Progress progress) throws IOException
    {
        if (data == null) {
            throw new IOException("nothing to download");
        }
        String address = data.getRemoteFileUrl();
        File target = new File(data.getLocalFileDir(), data.getLocalFileName());
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // Data goes to a ".part" file first, so the target is only ever replaced by a complete
        // copy.
        File part = new File(target.getPath() + ".part");
        Log.info("DOWNLOADING " + address + " TO " + target.getPath());
        URLConnection con = new URL(address).openConnection();
        con.setConnectTimeout(TIMEOUT_MS);
        con.setReadTimeout(TIMEOUT_MS);
        if (con instanceof HttpURLConnection) {
            // For http and https, any status but 200 fails the download.
            int code = ((HttpURLConnection) con).getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(address + ": HTTP " + code);
            }
        }
        // -1 when the length is unknown. Then no progress is reported and the size is not checked.
        long length = con.getContentLengthLong();
        long count = 0;
        int lastPercent = -1;
        boolean complete = false;
        try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) != -1) {
                // Returning here leaves complete false, so the finally block removes the partial
                // file.
                if (m_abort) {
                    return false;
                }
                out.write(buf, 0, n);
                count += n;
                if (length > 0) {
                    // Long arithmetic. Example: 5000 of 20000 bytes gives 25. Progress is posted
                    // only when the whole percent changes.
                    int percent = (int) (100 * count / length);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress.report(count / (double) length);
                    }
                }
            }
            complete = true;
        } finally {
            if (!complete) {
                part.delete();
            }
        }
        // A short transfer of known length fails rather than being kept.
        if (length > 0 && count != length) {
            part.delete();
            throw new IOException(address + ": got " + count + " of " + length + " bytes");
        }
        // REPLACE_EXISTING lets a new copy overwrite the file from an earlier download.
        Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Log.debug("downloaded " + count + " bytes to " + target.getPath());
        return true;
    }

    /** Tells the client session that asked for the file how far its download is. */
    private static void post(AutoUpdateFTData data, AutoUpdatePayload payload)
    {
        // Only client sessions, with id above 0, get events, on the category CAT followed by their
        // id. Without an event server nothing is posted.
        if (data.getClientID() > 0 && AutoUpdateServerComponent.s_evSrv != null) {
            AutoUpdateServerComponent.s_evSrv.postEvent(new SEvent(
                    AutoUpdatePayload.CAT + data.getClientID(),
                    AutoUpdatePayload.DOWNLOAD_PROGRESS, payload.getPDB("AutoUpdate")));
        }
    }
}
