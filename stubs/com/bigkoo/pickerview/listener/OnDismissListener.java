// Stand-in for the old Android-PickerView library (com.bigkoo.pickerview; not served by any registry): the members that pay-epa calls.
package com.bigkoo.pickerview.listener;

/** Told when a picker closes; gets the picker. */
public interface OnDismissListener {
    void onDismiss(Object picker);
}
