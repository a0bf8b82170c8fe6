// Stand-in for com.karumi.dexter.PermissionToken: lets a rationale go on to the system request.
package com.karumi.dexter;

/**
 * There is no cancelPermissionRequest, unlike Dexter's token.
 */
public interface PermissionToken {
    void continuePermissionRequest();
}
