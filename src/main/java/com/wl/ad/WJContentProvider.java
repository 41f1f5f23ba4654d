/*
 * Content provider whose lifecycle and data methods all forward to Utils.rL, passing this, the
 * method's own arguments and two trailing numbers per method, then casting the returned Object to
 * the declared return type.
 */
package com.wl.ad;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.netease.nis.sdkwrapper.Utils;

public class WJContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // The result is unboxed, so a null or non-Boolean return from Utils.rL throws instead of
        // reporting false.
        return ((Boolean) Utils.rL(new Object[]{this, 229, 1767065247709L})).booleanValue();
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return (Cursor) Utils.rL(new Object[]{this, uri, strArr, str, strArr2, str2, 230, 1767065247710L});
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return (Uri) Utils.rL(new Object[]{this, uri, contentValues, 228, 1767065247708L});
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        // delete and update unbox an Integer the same way, so a null result throws a
        // NullPointerException.
        return ((Integer) Utils.rL(new Object[]{this, uri, str, strArr, 226, 1767065247706L})).intValue();
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return ((Integer) Utils.rL(new Object[]{this, uri, contentValues, str, strArr, 231, 1767065247711L})).intValue();
    }

    @Override
    public String getType(Uri uri) {
        return (String) Utils.rL(new Object[]{this, uri, 227, 1767065247707L});
    }
}
