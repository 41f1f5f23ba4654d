/*
 * Single-method callback that hands an implementer one string value through gaid.
 */
package com.norrivex.miner.base.device;

public interface IDeviceCallback {
    void gaid(String gaid);
}
