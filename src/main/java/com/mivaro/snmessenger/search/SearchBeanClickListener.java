/*
 * Callback invoked with a clicked view and a SearchBean.
 */
package com.mivaro.snmessenger.search;

import android.view.View;

import com.mivaro.imengine.entity.http.SearchBean;

public interface SearchBeanClickListener {
    void onClick(final View view, final SearchBean bean);
}
