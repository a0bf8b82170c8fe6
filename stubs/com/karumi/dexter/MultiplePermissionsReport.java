// Stand-in for com.karumi.dexter.MultiplePermissionsReport: which requested permissions were refused.
package com.karumi.dexter;

import java.util.List;

/**
 * This report has no granted or permanently denied lists, unlike Dexter's.
 */
public class MultiplePermissionsReport {
    final List<String> denied;

    MultiplePermissionsReport(List<String> denied) {
        this.denied = denied;
    }

    public boolean areAllPermissionsGranted() {
        return denied.isEmpty();
    }
}
