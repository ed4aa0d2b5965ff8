package com.hp.nis.fwu.server.ft;

import com.hp.nis.fwu.common.data.SWUFTData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches one file from the software site into the local directory. The site is the remote URL
 * (a host name means an FTP server; "ftp://" or "http://" URLs are used as given), the remote
 * directory and the remote file name. The file is written under a temporary name and renamed when
 * complete, so a failed transfer leaves no partial file.
 */
public class UrlUploadFT {
    /**
     * Applied separately to connecting and to each blocking read, so a stalled transfer fails
     * after a minute without data, however long the whole file takes.
     */
    private static final int TIMEOUT_MS = 60000;

    private final SWUFTData m_data;

    public UrlUploadFT(SWUFTData data) {
        m_data = data;
    }

    /** The URL the file is fetched from. */
    public String getUrl() {
        String server = m_data.getRemoteUrl() == null ? "" : m_data.getRemoteUrl().trim();
        if (server.indexOf("://") < 0) {
            server = "ftp://" + server;
        }
        StringBuilder url = new StringBuilder(trimSlashes(server, false));
        String dir = m_data.getRemoteFileDir() == null ? "" : trimSlashes(m_data.getRemoteFileDir().trim(), true);
        if (dir.length() > 0) {
            url.append('/').append(dir);
        }
        // The remote file name must be non-null here; upload checks it before calling this.
        url.append('/').append(trimSlashes(m_data.getRemoteFileName(), true));
        return url.toString();
    }

    /**
     * Trailing slashes are always removed, and leading ones only when asked. A string of slashes
     * alone becomes "".
     */
    private static String trimSlashes(String s, boolean leading) {
        int b = 0;
        int e = s.length();
        while (leading && b < e && s.charAt(b) == '/') {
            b++;
        }
        while (e > b && s.charAt(e - 1) == '/') {
            e--;
        }
        return s.substring(b, e);
    }

    /** Downloads the remote file to the local directory and file name. */
    public void upload() throws IOException {
        if (m_data.getRemoteFileName() == null || m_data.getLocalFileName() == null) {
            throw new IOException("No file name to transfer");
        }
        File dir = new File(m_data.getLocalFileDir() == null ? "." : m_data.getLocalFileDir());
        dir.mkdirs();
        File target = new File(dir, m_data.getLocalFileName());
        // The temporary file sits beside the target, so the final move stays within one directory.
        File part = new File(dir, m_data.getLocalFileName() + ".part");
        URLConnection con = new URL(getUrl()).openConnection();
        con.setConnectTimeout(TIMEOUT_MS);
        con.setReadTimeout(TIMEOUT_MS);
        try {
            if (con instanceof HttpURLConnection) {
                // Any code but 200, a redirect included, ends the transfer before a byte is
                // written. FTP connections have no status to check.
                int code = ((HttpURLConnection) con).getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException(getUrl() + ": HTTP " + code);
                }
            }
            try (InputStream in = con.getInputStream()) {
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The target is replaced only after the whole body has been copied.
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // After a successful move this finds nothing to delete. After a failure it removes the
            // partial file.
            part.delete();
            if (con instanceof HttpURLConnection) {
                ((HttpURLConnection) con).disconnect();
            }
        }
    }

    @Override
    public String toString() {
        return "UrlUploadFT " + getUrl() + " -> " + m_data.getLocalFileDir() + m_data.getLocalFileName();
    }
}
