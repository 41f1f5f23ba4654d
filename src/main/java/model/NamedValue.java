/*
 * Serializable model with a public count and name. Each accessor and toString sends an Object
 * array to Utils.rL. The array holds this, any argument, and two numeric constants.
 */
package model;

import com.netease.nis.sdkwrapper.Utils;

import java.io.Serializable;

// Accessor bodies are dispatched through Utils.rL by method index.
public class NamedValue implements Serializable {
    public int count;
    public String name;

    public String getName() {
        return (String) Utils.rL(new Object[]{this, 266, 1767065247746L});
    }

    public void setCount(int count) {
        Utils.rL(new Object[]{this, count, 267, 1767065247747L});
    }

    public void setName(String name) {
        Utils.rL(new Object[]{this, name, 268, 1767065247748L});
    }

    public int getCount() {
        // Unboxing the Integer result throws NullPointerException if Utils.rL returns null.
        return (Integer) Utils.rL(new Object[]{this, 269, 1767065247749L});
    }

    @Override
    public String toString() {
        return (String) Utils.rL(new Object[]{this, 270, 1767065247750L});
    }
}
