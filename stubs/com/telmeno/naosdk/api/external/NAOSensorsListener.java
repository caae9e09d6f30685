// Stand-in for the NAO location SDK, which is not part of this build: the listener of a handle's sensor state.
package com.telmeno.naosdk.api.external;

public interface NAOSensorsListener {
}
