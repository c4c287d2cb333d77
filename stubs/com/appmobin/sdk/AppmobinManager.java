// Plain stand-in for an ad SDK that can't be had here: it does nothing.
package com.appmobin.sdk;

import android.content.Context;

public class AppmobinManager {
    public static AppmobinManager getInstance(Context context) {
        return new AppmobinManager();
    }

    public void startJobService(Object jobDispatcher) {
    }
}
