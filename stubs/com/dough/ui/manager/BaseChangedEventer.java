// Replacement of outside code (the core library's managers): an object that announces that it changed.
package com.dough.ui.manager;

import com.dough.boule.BouleObject;
import com.dough.boule.Event;

/**
 * {@link #trigger()} fires the event that the subclass creates.
 */
public abstract class BaseChangedEventer<E extends Event> extends BouleObject {
    @Override
    protected abstract E createEvent();
}
