/*
 * Serializable model with public fields for an index, a size, a ratio, a label and an untyped
 * entry list. Every accessor and toString passes an Object array to Utils.rL and casts the result
 * back. The array holds this, the argument for setters, and two numeric constants. The fields can
 * also be read or assigned directly, bypassing those calls.
 */
package model;

import com.netease.nis.sdkwrapper.Utils;

import java.io.Serializable;
import java.util.List;

// Accessor bodies are dispatched through Utils.rL by method index.
public class IndexedLabel implements Serializable {
    public int index;
    public int size;
    public float ratio;
    public String label;
    /**
     * Raw List with no element type, so callers must cast its elements themselves.
     */
    public List entries;

    public int getIndex() {
        // The cast unboxes the Integer, so a null result from Utils.rL throws NullPointerException
        // here; getSize and getRatio behave the same.
        return (Integer) Utils.rL(new Object[]{this, 273, 1767065247753L});
    }

    public int getSize() {
        return (Integer) Utils.rL(new Object[]{this, 278, 1767065247758L});
    }

    public void setRatio(float ratio) {
        Utils.rL(new Object[]{this, ratio, 274, 1767065247754L});
    }

    public void setSize(int size) {
        Utils.rL(new Object[]{this, size, 279, 1767065247759L});
    }

    public void setIndex(int index) {
        Utils.rL(new Object[]{this, index, 275, 1767065247755L});
    }

    public void setLabel(String label) {
        Utils.rL(new Object[]{this, label, 276, 1767065247756L});
    }

    public void setEntries(List entries) {
        Utils.rL(new Object[]{this, entries, 277, 1767065247757L});
    }

    public List getEntries() {
        return (List) Utils.rL(new Object[]{this, 272, 1767065247752L});
    }

    public String getLabel() {
        return (String) Utils.rL(new Object[]{this, 280, 1767065247760L});
    }

    public float getRatio() {
        return (Float) Utils.rL(new Object[]{this, 281, 1767065247761L});
    }

    @Override
    public String toString() {
        return (String) Utils.rL(new Object[]{this, 282, 1767065247762L});
    }
}
