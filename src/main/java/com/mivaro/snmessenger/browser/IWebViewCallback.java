package com.mivaro.snmessenger.browser;

/**
 * What the in-app browser's page asks of the activity that hosts it.
 */
public interface IWebViewCallback {

    /** Opens the camera for the page; the photo comes back under the request code. */
    void startCamera(int requestCode);

    /** Shows the "not secure" mark while the page is not loaded over https. */
    void setInsecurityIconVisibility(int visibility);

    /** The page's title; isPortalHomePage is true on the portal's first page. */
    void updateTitle(String title, boolean isPortalHomePage);
}
