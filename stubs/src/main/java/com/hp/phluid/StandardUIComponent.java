// Stand-in for the host platform's class.
package com.hp.phluid;

import com.hp.jcore.framework.Component;

/** A client component: once initialized it registers its parts with the main window. */
public abstract class StandardUIComponent extends Component {
    public void registerUI(BaseUI base) {
    }

    public void registerNavContainerListeners(NavContainerNotifier ncn) {
    }
}
