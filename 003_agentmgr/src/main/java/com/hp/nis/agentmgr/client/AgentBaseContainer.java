/*
 * Shows the agents of one type in a single-select Swing list and keeps that list in step with
 * repository add, update and delete events. The constructor installs a private list model and a
 * renderer that shows each agent's name. It also registers an inner listener for Agent.class that
 * passes only agents whose type equals m_agentType to addAgent, updateAgent or removeAgent. Each
 * of these changes the model first and then repeats the change on an optional ServerSetupPanel.
 * After a delete event, selectFirstAgent moves the selection back to row 0.
 */
package com.hp.nis.agentmgr.client;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.nis.model.Agent;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
    This container holds Agent objects and updates the GUI via
    an Agent model listener driven by model deleted, added, updated events.

*/
public class AgentBaseContainer extends JList
{
    // private members

    private static final long serialVersionUID = 1L;
    /**
     * Each event agent's getType() is compared with this value using equals, so a null here
     * matches no event.
     */
    private String m_agentType = null;
    private AgentModelListener m_agentModelListener = null;
    /**
     * Optional; while it is null, add, remove and update change only the list model.
     */
    private ServerSetupPanel m_ssp = null;


    public AgentBaseContainer(String agentType)
    {
        super();

        // only AgentContainerModel instances are accepted by setModel
        setModel(new AgentBaseContainer.AgentContainerModel());

        // set type of agent this container handles
        m_agentType = agentType;

        // set mode to single select
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new AgentContainerCellRenderer());

        //add an agent model listener to the bean repository
        m_agentModelListener = new AgentModelListener();
        // Registration comes after the model and type are set, so a callback that arrives right
        // away finds both ready.
        ModelEventDispatcher.addListener(true, m_agentModelListener, Agent.class);
    }

    public AgentBaseContainer(String agentType, ServerSetupPanel ssp)
    {
        this(agentType);

        // The panel receives the same add, remove and update calls as the list.
        m_ssp = ssp;
    }

    public void setModel(ListModel model)
    {
        // addAgent, removeAgent, updateAgent and getAgents all cast getModel() to
        // AgentContainerModel, so any other model type is rejected here.
        if (!(model instanceof AgentContainerModel) )
            throw new IllegalArgumentException();

        super.setModel( model );
    }

    public void addAgent( Agent a )
    {
        ((AgentContainerModel)getModel()).addElement(a);
        if (m_ssp != null)
        {
            m_ssp.addAgent(a);
        }

        // highlight the newly added agent.
        int index = getModel().getSize() - 1;
        // Clears any adjusting flag, so listeners that ignore adjusting events still react to this
        // selection.
        setValueIsAdjusting(false);
        setSelectedIndex(index);
        ensureIndexIsVisible(index);
    }


    public void removeAgent( Agent a )
    {
        ((AgentContainerModel)getModel()).removeElement(a);

        if (m_ssp != null)
        {
            m_ssp.removeAgent(a);
        }
    }

    public void updateAgent( Agent a )
    {
        ((AgentContainerModel)getModel()).updateElement(a);
        if (m_ssp != null)
        {
            m_ssp.updateAgent(a);
        }
    }

    public String getAgentType()
    {
        return m_agentType;
    }

    public Vector<Agent> getAgents()
    {
        // Returns the model's own Vector rather than a copy, so edits made through it fire no list
        // events.
        return ((AgentContainerModel)getModel()).getElements();
    }

    private class AgentContainerModel extends AbstractListModel
    {
        private static final long serialVersionUID = 1L;
        Vector<Agent> m_data = new Vector<Agent>();

        public AgentContainerModel()
        {
        }


        public void addElement(Agent agent)
        {
            m_data.addElement(agent);
            // Both events cover only the appended index; if the size becomes 3, they cover index
            // 2.
            fireIntervalAdded(this, getSize() - 1, getSize() - 1);
            fireContentsChanged(this, getSize() - 1, getSize() - 1);
        }
        public void removeElement(Agent agent)
        {
            // An empty list returns without firing any event.
            if (getSize() <= 0)
            {
                return;
            }
            m_data.removeElement(agent);
            // Vector.removeElement drops the first element equal to the agent. Both events then
            // span 0 to the new size, so the whole list redraws, even when nothing matched.
            fireIntervalRemoved(this, 0, getSize());
            fireContentsChanged(this, 0, getSize());
        }
        public void updateElement(Agent agent)
        {
            Agent a = null;
            // The match uses equals, and the stored instance is the one reloaded. If no element
            // matches, nothing is reloaded and no event fires.
            int index = m_data.indexOf(agent);
            if (index >= 0)
            {
                a = m_data.get(index);
                a.load();
            }
            else
            {
                return;
            }
            fireContentsChanged(this, index, index);
        }

        public int getSize()
        {
            return m_data.size();
        }

        public Agent getElementAt(int index)
        {
            Agent returnElement = null;
            // An index past the end returns null instead of throwing.
            if (index < getSize())
            {
                returnElement = m_data.elementAt(index);
            }
            return returnElement;
        }

        public Vector<Agent> getElements()
        {
            return m_data;
        }
    }

    private class AgentContainerCellRenderer extends JLabel
        implements ListCellRenderer
    {

        private static final long serialVersionUID = 1L;
        public AgentContainerCellRenderer()
        {
            // Opacity is needed for the background colours set below to be painted.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,            // value to display
                                                      int index,               // cell index
                                                      boolean isSelected,      // is the cell selected
                                                      boolean hasFocus)        // the list and the cell have the focus
        {
            // A value that is not an Agent keeps whatever text this reused label last showed.
            if (value instanceof Agent)
                setText( ( (Agent)value).getName());

            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            return this;
        }
    }


    private class AgentModelListener extends ModelEventAdapter
    {
        public void modelObjectAdded(RepositoryEvent evt, StorableObject obj)
        {
            if (!(obj instanceof Agent))
            {
                return;
            }
            Agent agent = (Agent)obj;
            if (agent.getType().equals(m_agentType))
            {
                addAgent(agent);
            }
        }
        public void modelObjectUpdated(RepositoryEvent evt, StorableObject obj)
        {
            if (!(obj instanceof Agent))
            {
                return;
            }

            Agent agent = (Agent)obj;
            if (agent.getType().equals(m_agentType))
            {
                updateAgent(agent);
            }
        }
        public void modelObjectDeleted(RepositoryEvent evt, StorableObject obj)
        {
            // With no deleted object supplied, the agent is found by the dbid in the event
            // descriptor. The first dbid match ends the search, whether or not its type matches.
            if (obj == null)
            {
                long dbid = evt.getDescriptor().getDbid().longValue();
                Iterator i = getAgents().iterator();
                Agent agent;
                while (i.hasNext())
                {
                    agent = (Agent)i.next();
                    if (agent.getDbid().longValue() == dbid)
                    {
                        if( agent.getType().equals(m_agentType) )
                        {
                            removeAgent(agent);
                            selectFirstAgent();
                        }
                        break;
                    }
                }
                return;
            }
            Agent agent = (Agent)obj;
            if (agent.getType().equals(m_agentType))
            {
                removeAgent(agent);
                selectFirstAgent();
            }
        }

    }

    /**
     * An empty list is left alone. If row 0 is already selected, the selection is cleared first,
     * so setSelectedIndex(0) still fires a selection change after the old first row is deleted.
     */
    public void selectFirstAgent()
    {
        // check if model is empty
        if (getModel().getSize() > 0)
        {
            setValueIsAdjusting(false);

            // this is needed to insure the selected agent is set to the first one after
            // the current selected is deleted.
            if (getSelectedIndex() == 0)
            {
                clearSelection();
            }
            setSelectedIndex(0);
        }
    }
}
