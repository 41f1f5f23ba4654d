/*
 * Serializable pair of an integer level and a float weight. Its getters and toString go through
 * Utils.rL and cast the result.
 */
package model;

import com.netease.nis.sdkwrapper.Utils;

import java.io.Serializable;

// Accessor bodies are dispatched through Utils.rL by method index.
public class LevelWeight implements Serializable {
    public int level;
    public float weight;

    /**
     * Assigns the fields directly rather than through Utils.rL, unlike the accessors.
     */
    public LevelWeight(int level, float weight) {
        this.level = level;
        this.weight = weight;
    }

    public float getWeight() {
        return (Float) Utils.rL(new Object[]{this, 262, 1767065247742L});
    }

    public int getLevel() {
        return (Integer) Utils.rL(new Object[]{this, 263, 1767065247743L});
    }

    @Override
    public String toString() {
        return (String) Utils.rL(new Object[]{this, 264, 1767065247744L});
    }
}
