/*
 * Callback that receives the link of a tapped banner page.
 */
package com.mivaro.snmessenger;

public interface ReminderBannerOnItemClickListener {
    void onItemClick(String link);
}
