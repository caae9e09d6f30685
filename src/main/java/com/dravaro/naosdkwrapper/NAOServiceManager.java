/*
 * Runs as an Android Service that forwards each lifecycle callback to a private subclass of the
 * SDK's NaoServiceManager and hands that manager's results back to the framework.
 */
package com.dravaro.naosdkwrapper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.telmeno.naosdk.managers.NaoServiceManager;

public abstract class NAOServiceManager extends Service {

    /**
     * The wrapped manager receives the base context before this service stores it through super.
     */
    protected void attachBaseContext(Context base) {
        this._impl.attachBaseContext(base);
        super.attachBaseContext(base);
    }

    public IBinder onBind(Intent intent) {
        return this._impl.onBind(intent);
    }

    public void onCreate() {
        this._impl.onCreate();
    }

    public void onDestroy() {
        this._impl.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return this._impl.onStartCommand(intent, flags, startId);
    }

    public boolean onUnbind(Intent intent) {
        return this._impl.onUnbind(intent);
    }

    private class NAOServiceManagerImpl extends NaoServiceManager {
        // Made public so the outer service can hand its base context to the wrapped manager
        public void attachBaseContext(Context base) {
            super.attachBaseContext(base);
        }
    }
    /**
     * Created during construction, so it already exists when the framework calls
     * attachBaseContext, which comes before onCreate.
     */
    private final NAOServiceManagerImpl _impl = new NAOServiceManagerImpl();
}
