/* Stand-in for Pgyer's PgyCrashManager (com.pgyersdk.crash): a crash-report service; nothing is registered, so unregistering does nothing. */
package com.pgyersdk.crash;

public class PgyCrashManager {
    public static void unregister() {
    }
}
