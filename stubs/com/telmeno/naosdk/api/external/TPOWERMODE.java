// Stand-in for the NAO location SDK, which is not part of this build: the handle's power modes.
package com.telmeno.naosdk.api.external;

public enum TPOWERMODE {
    HIGH,
    LOW
}
