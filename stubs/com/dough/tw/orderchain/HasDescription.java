// Replacement of outside code (the core library's order chains): something with a description text.
package com.dough.tw.orderchain;

import com.dough.boule.Key;

public interface HasDescription {
    enum Property implements Key {
        description
    }

    String getDescription();
}
