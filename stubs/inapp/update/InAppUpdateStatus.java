/*
 * Stand-in for the in-app update helper's status (see InAppUpdateManager): no update is available,
 * so nothing is ever downloaded. Only the members the app calls.
 */
package inapp.update;

public class InAppUpdateStatus {

    private boolean downloaded;

    public boolean isDownloaded() {
        return downloaded;
    }
}
