// Stand-in for the ANet network SDK's response body (anetwork.channel.aidl.ParcelableInputStream).
package anetwork.channel.aidl;

import android.os.RemoteException;

public interface ParcelableInputStream {
    int read(byte[] buffer) throws RemoteException;

    void close() throws RemoteException;

    int length() throws RemoteException;
}
