package com.mivaro.snmessenger.search;

/**
 * 搜索监听器
 *
 */
public interface OnSearchListener {
    /**
     * 输入框文字变化的事件监听回调
     *
     * @param keyword 输入的文字
     */
    void onSearchTextChanged(String keyword);

    /**
     * 按搜索(回车键)的事件监听回调
     *
     * @param keyword 输入的文字
     */
    void onSearch(String keyword);
}
