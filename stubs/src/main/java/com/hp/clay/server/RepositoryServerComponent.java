// Stand-in for the host platform's class.
package com.hp.clay.server;

import com.hp.clay.ConnectionContext;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.Repository;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.framework.Settings;
import com.hp.nis.model.InterconnectDevice;

import java.rmi.Remote;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The repository server component ("RepositoryServerComponent"): where the database is. It keeps
 * the database table of the model's devices (interconnectdevicetable: address, profile mask) in
 * step with the model, for the SQL that selects rows by device.
 */
public class RepositoryServerComponent extends ServerComponent implements RepositoryServerIF {
    public String getName() {
        return "RepositoryServerComponent";
    }

    public Remote getServerInterface() {
        return this;
    }

    public String getConnectPath(boolean clientOnServer) {
        return Settings.jdbcUrl();
    }

    @Override
    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        super.initialize(info, mgr);
        for (Object o : StorableObject.loadAll(InterconnectDevice.class.getName())) {
            writeDevice((InterconnectDevice) o, false);
        }
        ModelEventDispatcher.addListener(new ModelEventAdapter() {
            public void modelObjectAdded(RepositoryEvent e, StorableObject o) {
                writeDevice((InterconnectDevice) o, false);
            }

            public void modelObjectUpdated(RepositoryEvent e, StorableObject o) {
                writeDevice((InterconnectDevice) o, false);
            }

            public void modelObjectDeleted(RepositoryEvent e, StorableObject o) {
                writeDevice((InterconnectDevice) o, true);
            }
        }, InterconnectDevice.class);
    }

    private static void writeDevice(InterconnectDevice d, boolean delete) {
        ConnectionContext ctx = Repository.getModelContext();
        String sql = delete ? "delete from interconnectdevicetable where IpAddress = ?"
                : "insert into interconnectdevicetable (IpAddress, profilemask) values (?, ?) "
                        + "on duplicate key update profilemask = values(profilemask)";
        synchronized (ctx) {
            try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql)) {
                ps.setString(1, d.getIpAddress());
                if (!delete) {
                    ps.setLong(2, d.getProfileMask());
                }
                ps.executeUpdate();
            } catch (SQLException e) {
                System.err.println("interconnectdevicetable " + d.getIpAddress() + ": " + e);
            }
        }
    }
}
