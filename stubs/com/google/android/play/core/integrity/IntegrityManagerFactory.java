/* Stand-in for Google Play's integrity service, which is not to be had here: the member that IntegrityPlugin calls. */
package com.google.android.play.core.integrity;

import android.content.Context;

/**
 * Creates integrity managers.
 */
public final class IntegrityManagerFactory {
    private IntegrityManagerFactory() {}

    /** Creates a manager for standard integrity requests. */
    public static StandardIntegrityManager createStandard(Context context) {
        // The context is ignored here; Play's factory uses it.
        return new StandardIntegrityManager();
    }
}
