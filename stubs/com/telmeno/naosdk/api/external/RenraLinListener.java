// Stand-in for the NAO location SDK, which is not part of this build: the listener of a handle's location results.
package com.telmeno.naosdk.api.external;

public interface RenraLinListener {
}
