package shop.gedian.www;

/**
 * Called once the permissions a page asked for have been requested.
 */
public interface PermissionGrantListener {
    void onGrantHandle();
}
