// Stand-in for Google Mobile Ads (ad service, not rebuilt): one adapter's state.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public enum State { READY }

    private final State state;

    public AdapterStatus(State state) {
        this.state = state;
    }

    public State getInitializationState() {
        return state;
    }

    @Override
    public String toString() {
        return state.name();
    }
}
