package com.hp.nis.autoupdate.server;

/** A file of an update could not be downloaded; the message names the file and the reason. */
public class DownloadException extends Exception
{
    public DownloadException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public DownloadException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
