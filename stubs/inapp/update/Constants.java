/*
 * Stand-in for the in-app update helper's constants (see InAppUpdateManager). Only the members the
 * app calls.
 */
package inapp.update;

public class Constants {

    public enum UpdateMode {
        FLEXIBLE,
        IMMEDIATE
    }
}
