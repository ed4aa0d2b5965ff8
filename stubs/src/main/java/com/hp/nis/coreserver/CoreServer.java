// Stand-in for the host platform's class.
package com.hp.nis.coreserver;
public interface CoreServer extends CoreServerIF {
}
