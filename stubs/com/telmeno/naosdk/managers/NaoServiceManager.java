// Stand-in for the NAO location SDK, which is not part of this build: the SDK's service, which records the
// lifecycle calls it gets.
package com.telmeno.naosdk.managers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NaoServiceManager extends Service {
    /** The lifecycle calls of every instance, in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        calls.add("attachBaseContext");
    }

    @Override
    public void onCreate() {
        calls.add("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        calls.add("onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        calls.add("onBind");
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        calls.add("onUnbind");
        return false;
    }

    @Override
    public void onDestroy() {
        calls.add("onDestroy");
    }
}
