// Replacement of outside code (the core library's managers): the security the screens show.
package com.dough.ui.manager;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Security;

public class SelectedSecurityManager extends BouleObject {
    public enum Property implements Key {
        selectedSecurity
    }

    private Security selectedSecurity;

    public Security getSelectedSecurity() {
        return selectedSecurity;
    }

    public Security getSelectedUnderlyingSecurity() {
        return selectedSecurity == null ? null : selectedSecurity.getUnderlyingSecurity();
    }

    public void setSelectedSecurity(Security selectedSecurity) {
        ChangeEvent event = willTrigger(Property.selectedSecurity, this.selectedSecurity, selectedSecurity);
        this.selectedSecurity = selectedSecurity;
        trigger(event);
    }
}
