// Stand-in for the Android-PickerView library (com.contrarywind), which the registries reached do not serve:
// the items a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
