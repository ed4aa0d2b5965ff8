package com.hp.nis.cfgmgr.deploy;

/**
 * Callbacks made from the event listener thread, not from the caller's thread.
 */
public interface DeployProgressIF
{
	/**
	 * Show the text as deploy progress
	 * @param msg the text to print
	 */
	public void showProgress(String msg);
	
	/**
	 * Called when the deploy has completed
	 * @param msg the string to print
	 */
	public void progressComplete(String msg);
}
