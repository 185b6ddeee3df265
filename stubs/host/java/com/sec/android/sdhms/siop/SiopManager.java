/*
 * Stand-in for the SDHMS host's SIOP manager: a singleton (static getInstance()) with Context,
 * Handler and SiopRequestStack fields and init(Context, Handler), which the module hooks and
 * whose handler it runs its work on.
 */
package com.sec.android.sdhms.siop;

import android.content.Context;
import android.os.Handler;

public class SiopManager {
    private static SiopManager sInstance;
    private Context context;
    private Handler handler;
    private final SiopRequestStack stack = new SiopRequestStack();

    public static synchronized SiopManager getInstance() {
        if (sInstance == null) {
            sInstance = new SiopManager();
        }
        return sInstance;
    }

    public void init(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
}
