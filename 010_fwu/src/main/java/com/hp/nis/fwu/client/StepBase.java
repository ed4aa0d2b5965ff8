/*
 * Base panel for wizard steps. It defines the calls each step answers: startStep and reset, which
 * subclasses must supply, plus getNextStep, getPreviousStep, getEnabledButtons, useClose and
 * validateStep. By default a step moves one step forward or back, keeps the buttons it is given
 * and returns no validation message. It can also hold a PropertyDB that saveTableDB stores.
 */
package com.hp.nis.fwu.client;

import com.hp.jcore.util.PropertyDB;

import java.awt.LayoutManager;
import java.io.IOException;

import javax.swing.JPanel;

public abstract class StepBase extends JPanel
{
    /**
     * Null when the one-argument constructor is used.
     */
    protected PropertyDB            m_tblDb;

    public StepBase(LayoutManager layout,PropertyDB db)
    {
        super(layout);
        m_tblDb = db;
    }

    public StepBase(LayoutManager layout)
    {
        super(layout);
        m_tblDb = null;
    }

    public int getNextStep(int curStep)
    {
        return (curStep+1);
    }

    public int getPreviousStep(int curStep)
    {
        return (curStep-1);
    }

    // this is called when we start processing this step
    public abstract void startStep();

        public boolean	useClose()
        {
            return false;
        }

    public int getEnabledButtons(int defBtnIDs)
    {
        return defBtnIDs;
    }

    public String validateStep()
    {
        return null;
    }

    public abstract void reset();

    /**
     * Stores the PropertyDB if one was given. An IOException is printed rather than thrown, and a
     * missing db only prints a message, so callers never see a failure.
     */
    public void saveTableDB()
    {
        if (m_tblDb!=null)
        {
            try
            {
                m_tblDb.store(true);
            }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
        else
        {
            System.err.println("StepBase::saveTableDB db is Null!");
        }
    }
}
