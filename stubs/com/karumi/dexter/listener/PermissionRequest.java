// Stand-in for com.karumi.dexter.listener.PermissionRequest: one permission that needs a rationale.
package com.karumi.dexter.listener;

public class PermissionRequest {
    /**
     * This is a public field rather than Dexter's getName().
     */
    public final String name;

    public PermissionRequest(String name) {
        this.name = name;
    }
}
