/*
 * Listener that receives a list of AdjustAttributionInner records through onAttributionChanged.
 */
package com.norrivex.miner.base.third;

import com.norrivex.miner.bean.AdjustAttributionInner;

import java.util.List;

public interface IIdleMinerAdjustListener {
    void onAttributionChanged(List<? extends AdjustAttributionInner> list);
}
