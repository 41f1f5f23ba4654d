/*
 * Serializable model with public fields: a count, a title, two untyped lists and four boolean
 * flags. Each accessor and toString builds an Object array of this, the setter argument if any,
 * and two numeric constants. It hands that array to Utils.rL and casts what comes back. Because
 * the fields are public, code can also bypass the accessors entirely.
 */
package model;

import com.netease.nis.sdkwrapper.Utils;

import java.io.Serializable;
import java.util.List;

// Accessor bodies are dispatched through Utils.rL by method index.
public class ItemGroup implements Serializable {
    public int count;
    public String title;
    /**
     * Raw Lists, so element types are not checked at compile time; the same holds for items.
     */
    public List tags;
    public List items;

    /**
     * Of the four flags, only enabled and visible have getters here; locked and cached are written
     * through setters, but reading them needs direct field access.
     */
    public boolean visible;
    public boolean enabled;
    public boolean locked;
    public boolean cached;

    public List getItems() {
        return (List) Utils.rL(new Object[]{this, 238, 1767065247718L});
    }

    public void setCount(int count) {
        Utils.rL(new Object[]{this, count, 240, 1767065247720L});
    }

    public int getCount() {
        // Unboxing the result throws NullPointerException if Utils.rL returns null; isEnabled and
        // isVisible unbox a Boolean the same way.
        return (Integer) Utils.rL(new Object[]{this, 245, 1767065247725L});
    }

    public List getTags() {
        return (List) Utils.rL(new Object[]{this, 248, 1767065247728L});
    }

    public void setEnabled(boolean enabled) {
        Utils.rL(new Object[]{this, enabled, 239, 1767065247719L});
    }

    public void setTitle(String title) {
        Utils.rL(new Object[]{this, title, 241, 1767065247721L});
    }

    public void setItems(List items) {
        Utils.rL(new Object[]{this, items, 246, 1767065247726L});
    }

    public void setLocked(boolean locked) {
        Utils.rL(new Object[]{this, locked, 249, 1767065247729L});
    }

    public void setTags(List tags) {
        Utils.rL(new Object[]{this, tags, 242, 1767065247722L});
    }

    public void setVisible(boolean visible) {
        Utils.rL(new Object[]{this, visible, 247, 1767065247727L});
    }

    public void setCached(boolean cached) {
        Utils.rL(new Object[]{this, cached, 243, 1767065247723L});
    }

    public boolean isEnabled() {
        return (Boolean) Utils.rL(new Object[]{this, 244, 1767065247724L});
    }

    public boolean isVisible() {
        return (Boolean) Utils.rL(new Object[]{this, 250, 1767065247730L});
    }

    @Override
    public String toString() {
        return (String) Utils.rL(new Object[]{this, 251, 1767065247731L});
    }
}
