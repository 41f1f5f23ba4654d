// Stand-in for the NetEase protection wrapper: the bodies it dispatches to are hidden from this
// tree, so it cannot run them and says so.
package com.netease.nis.sdkwrapper;

public final class Utils {
    public static Object rL(Object[] args) {
        Object index = args != null && args.length >= 2 ? args[args.length - 2] : null;
        throw new UnsupportedOperationException(
                "NetEase-wrapped code is not available here (method index " + index + ")");
    }
}
