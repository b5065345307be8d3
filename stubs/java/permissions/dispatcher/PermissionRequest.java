// Stand-in for the PermissionsDispatcher library (permissions.dispatcher, 2.x; the served 4.x needs androidx): what
// a rationale screen gets to go on with the request or drop it.
package permissions.dispatcher;

public interface PermissionRequest {
    /** Asks the system for the permissions. */
    void proceed();

    /** Drops the request, as a denial. */
    void cancel();
}
