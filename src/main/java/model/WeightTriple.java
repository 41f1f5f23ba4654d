/*
 * Serializable holder of three LevelWeight values labelled low, mid and high. Accessors and
 * toString forward to Utils.rL with this, any argument and two constants, then cast the result to
 * LevelWeight or String.
 */
package model;

import com.netease.nis.sdkwrapper.Utils;

import java.io.Serializable;

// Accessor bodies are dispatched through Utils.rL by method index.
public class WeightTriple implements Serializable {
    public LevelWeight high;
    public LevelWeight low;
    public LevelWeight mid;

    public LevelWeight getHigh() {
        return (LevelWeight) Utils.rL(new Object[]{this, 254, 1767065247734L});
    }

    public void setHigh(LevelWeight high) {
        Utils.rL(new Object[]{this, high, 255, 1767065247735L});
    }

    public LevelWeight getLow() {
        return (LevelWeight) Utils.rL(new Object[]{this, 256, 1767065247736L});
    }

    public void setLow(LevelWeight low) {
        Utils.rL(new Object[]{this, low, 257, 1767065247737L});
    }

    public LevelWeight getMid() {
        return (LevelWeight) Utils.rL(new Object[]{this, 258, 1767065247738L});
    }

    public void setMid(LevelWeight mid) {
        Utils.rL(new Object[]{this, mid, 259, 1767065247739L});
    }

    @Override
    public String toString() {
        return (String) Utils.rL(new Object[]{this, 260, 1767065247740L});
    }

    public WeightTriple() {
    }

    /**
     * Arguments go in low, mid, high order, unlike the field declaration order high, low, mid;
     * swapping them silently mislabels the weights.
     */
    public WeightTriple(LevelWeight low, LevelWeight mid, LevelWeight high) {
        this.low = low;
        this.mid = mid;
        this.high = high;
    }
}
