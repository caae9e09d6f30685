/*
 * Defines the operations callers use on a service handle: reading the API key, getting and setting
 * the power mode, starting, stopping and synchronizing data.
 */
package com.dravaro.naosdkwrapper;

import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;

public abstract class NAOServiceHandle
{

    public abstract String getApiKey();

    public abstract TPOWERMODE getPowerMode();

    public abstract void setPowerMode(TPOWERMODE mode);

    public abstract boolean start();

    public abstract void stop();

    public abstract void synchronizeData(NAOSyncListener listener);

}
