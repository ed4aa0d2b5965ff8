package com.hp.nis.autoupdate.server;

import com.hp.nis.autoupdate.common.Log;

/**
 * Starts and stops the installation's services through their service wrapper configuration
 * files; the same controller that backup and restore use, with automatic update's log.
 */
public class ServiceController extends com.hp.nis.backuprestore.server.ServiceController
{
    /** The log of the caller. */
    public Log log = Log.s_this;
}
