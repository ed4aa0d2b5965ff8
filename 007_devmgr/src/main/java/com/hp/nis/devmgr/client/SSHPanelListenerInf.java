package com.hp.nis.devmgr.client;

/**Interface that needs to be implemented to know the authentication type selection event */
public interface SSHPanelListenerInf
{
    /**
     * Called when password authentication is chosen, including when choosing SSH1 forces it.
     */
    public void pwdAuthSelected();

    public void keyAuthSelected();
}
