/*
 * Adapts the SDK's RenraLinHandle to the NAOServiceHandle contract by holding one SDK handle,
 * built in the constructor from the same arguments, and forwarding every call to it, returning its
 * results unchanged.
 */
package com.dravaro.naosdkwrapper;

import android.content.Context;

import com.telmeno.naosdk.api.external.RenraLinListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;

public final class RenraLinHandle extends NAOServiceHandle
{

    public RenraLinHandle(Context context, Class<?> naoService, String apiKey, RenraLinListener listener, NAOSensorsListener statusListener)
    {
        super();

        this._impl = new com.telmeno.naosdk.api.external.RenraLinHandle(context, naoService, apiKey, listener, statusListener);
    }

    /**
     * Not declared in NAOServiceHandle, so callers must hold this concrete type to reach it.
     */
    public String getDatabaseVersions()
    {
        return this._impl.getDatabaseVersions();
    }

    public String getApiKey()
    {
        return this._impl.getApiKey();
    }

    public TPOWERMODE getPowerMode()
    {
        return this._impl.getPowerMode();
    }

    public void setPowerMode(TPOWERMODE powerMode)
    {
        this._impl.setPowerMode(powerMode);
    }

    public boolean start()
    {
        return this._impl.start();
    }

    public void stop() {
        this._impl.stop();
    }

    public void synchronizeData(NAOSyncListener listener)
    {
        this._impl.synchronizeData(listener);
    }

    /**
     * Fully qualified because this wrapper class has the same simple name.
     */
    private final com.telmeno.naosdk.api.external.RenraLinHandle _impl;
}
