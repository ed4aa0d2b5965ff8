package com.hp.nis.agentmgr.client;

import com.hp.nis.model.Agent;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
    This is a very simple wrapper on a combo box for Agents.  We supply a
    cell renderer that tweacks the display for agent type items.  Also, we'll
    add a bit of update logic to make it easy for the normal refresh/update paradigm
    to work here.

*/

public class AgentComboBox extends JComboBox
{
    private static final long serialVersionUID = 1L;
    public AgentComboBox()
    {
        super();

        // Cells show the agent name rather than the Agent's string form.
        DefaultListCellRenderer r = new AgentComboBoxCellRenderer();
        setRenderer( r );
    }

    public void addAgent(Agent agent)
    {
        // this override allows the connecting components to deal just with Agents
        // for update, add, remove, etc.
        addItem(agent);
    }

    public void removeAgent( Agent a )
    {
        removeItem( a );
    }

    public void updateAgent( Agent a )
    {
        // agents are matched by their address
        int itemCount = getItemCount();
        for (int idx = 0 ; idx< itemCount;++idx) {
            Agent agent = (Agent)getItemAt( idx );
            // The addresses are compared with ==, which matches on value only if getAddress
            // returns a primitive; only the name is copied to the matching entries.
            if ( agent.getAddress() == a.getAddress() ) {
                // we got a matching agent.  Do an update...
                agent.setName( a.getName() );

            }
        }
    }

    private class AgentComboBoxCellRenderer extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = 1L;

        public AgentComboBoxCellRenderer()
        {
        }

        public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus)
        {
            // The default renderer supplies the selection colours and focus state; only the text
            // is replaced afterwards.
            JLabel label = (JLabel) super.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus );

            // and now trick up the display using the agent name
            if ( value instanceof Agent ) {
                label.setText( ((Agent)value).getName() );
            }

            return label;
        }
    }
}
