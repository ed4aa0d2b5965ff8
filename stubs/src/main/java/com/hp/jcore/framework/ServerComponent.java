// Stand-in for the host platform's class.
package com.hp.jcore.framework;

import java.rmi.Remote;

/** A server side component; the object its getServerInterface gives is what clients call. */
public abstract class ServerComponent extends Component {
    public Remote getServerInterface() {
        return null;
    }
}
