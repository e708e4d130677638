/*
 * Registry contract that maps integer ids to YeahakAdAdapter subclasses and returns them all as a
 * SparseArray keyed by id.
 */
package com.seldeno.sdk.core.pi;

import android.util.SparseArray;

import com.seldeno.sdk.core.YeahakAdAdapter;

public interface IYeahkaModuleManager {

    void addClassName(int id, Class<? extends YeahakAdAdapter> claz);

    SparseArray<Class<? extends YeahakAdAdapter>> getClassName();
}
