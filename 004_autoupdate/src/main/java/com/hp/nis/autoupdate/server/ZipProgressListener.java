package com.hp.nis.autoupdate.server;

import java.util.Vector;

/** Hears how a ZipExtractor gets on with one package. */
public interface ZipProgressListener
{
    /** The extraction of the zip file starts. */
    void extractBegins(String filename);

    /** count entries of the zip have been written out so far (counting down while rolling back). */
    void deflationProgress(String filename, int count);

    /** count files about to be replaced have been saved as backups so far. */
    void inflationProgress(String filename, int count);

    /** The extraction failed and what it changed is being undone. */
    void rollingBack(String msg);

    /**
     * The package is done: the files that could not be deleted and the files that could not be
     * restored from their backups (both empty when all went well).
     */
    void extractCompleted(Vector deleteList, Vector revertList);
}
