/*
 * Wraps the Wizard base with a fixed 620 by 410 size, passing the controller and owner frame
 * straight to its constructor.
 */
package com.hp.nis.discovery.client;

import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.gui.wizard.WizardController;

import java.awt.Dimension;
import java.awt.Frame;

/**
 * Manual discovery dialog.
 */
public class ManualDiscoDialog extends Wizard
{
    public ManualDiscoDialog(Frame owner, WizardController wc)
    {
	super(wc, owner);
        setSize(new Dimension(620,410) );
    }
}
