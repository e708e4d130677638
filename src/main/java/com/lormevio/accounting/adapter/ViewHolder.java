package com.lormevio.accounting.adapter;

import android.util.SparseArray;
import android.view.View;

import com.lormevio.accounting.R;

/**
 * 子视图查找缓存：按 id 找过一次的子视图记在父视图上，再次查找时直接取出。
 */
public class ViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> cache = (SparseArray<View>) view.getTag(R.id.view_holder_cache);
        if (cache == null) {
            cache = new SparseArray<>();
            view.setTag(R.id.view_holder_cache, cache);
        }
        View child = cache.get(id);
        if (child == null) {
            child = view.findViewById(id);
            cache.put(id, child);
        }
        return (T) child;
    }
}
