/*
 * Keeps one shared, mutable Analytics reference that any class can read or replace.
 */
package app.holder;

import analytics.Analytics;

public class AdapterHolder {

    public static Analytics adapter;
}
