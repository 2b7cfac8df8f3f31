/*
 * Stand-in for the support library's wakeful broadcast receiver, under its shrunk name, which no
 * registry serves: only what GCMBroadcastReceiver calls.
 */
package b.l.a;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class a_2 extends BroadcastReceiver {

    /** Starts the service the intent names under a partial wake lock that times out after a minute. */
    public static ComponentName a(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "b.l.a.a_2").acquire(60 * 1000L);
        return context.startService(intent);
    }
}
