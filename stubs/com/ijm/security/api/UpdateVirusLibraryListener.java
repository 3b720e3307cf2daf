// Stand-in for the app-security scanning SDK (com.ijm.security; not served by any registry): the types pay-epa implements.
package com.ijm.security.api;

/** End of an update of the local virus library. */
public interface UpdateVirusLibraryListener {
    void updataVirusLoaclLibraryFinished(int status, String message);
}
