// Stand-in for the Android-PickerView library (com.contrarywind): told the index a WheelView settles on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
