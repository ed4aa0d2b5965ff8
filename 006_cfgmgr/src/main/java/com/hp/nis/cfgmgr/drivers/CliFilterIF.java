/*
 * Declares one operation that reads CLI output from a stream and returns filtered text, bounded by
 * a read limit and a temporary buffer length.
 */
package com.hp.nis.cfgmgr.drivers;

import com.hp.nis.doloader.CfgMgrException;

import java.io.InputStream;
import java.util.regex.Pattern;

public interface CliFilterIF
{
     public String filterStream(InputStream is,
                                int readLimit,
                                Pattern[] patterns,
                                String emptyValue,
                                int maxTmpBufLen)  throws CfgMgrException;
}
