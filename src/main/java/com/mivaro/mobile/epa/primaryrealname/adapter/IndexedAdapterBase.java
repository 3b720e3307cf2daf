package com.mivaro.mobile.epa.primaryrealname.adapter;

import android.widget.BaseAdapter;

/**
 * A list adapter that the letter index of LetterListView can jump through: it tells the row of a
 * letter's group, and whether the index shows only the letters that have rows.
 */
public abstract class IndexedAdapterBase extends BaseAdapter {

    /**
     * @return the row where the group of sectionLetter starts, or a negative value if there is none
     */
    public abstract int positionForLetter(char sectionLetter);

    /**
     * @return true if the letter index keeps only letters that positionForLetter finds
     */
    public abstract boolean isSelectable();

    public int getPositionForLetter(char sectionLetter) {
        return positionForLetter(sectionLetter);
    }

    public boolean isLetterFilterEnabled() {
        return isSelectable();
    }
}
