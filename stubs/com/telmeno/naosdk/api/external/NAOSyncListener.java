// Stand-in for the NAO location SDK, which is not part of this build: told when a data synchronization ends.
package com.telmeno.naosdk.api.external;

public interface NAOSyncListener {
    void onSynchronizationSuccess();
}
