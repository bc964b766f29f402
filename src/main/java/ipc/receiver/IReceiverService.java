/*
 * Binder interface with one call, process, which sends a Bundle to a possibly remote service and
 * returns an int. Stub.asInterface returns the local implementation when the binder lives in this
 * process and otherwise wraps it in a Proxy that marshals the call into Parcels. When the remote
 * transact returns false and a static default implementation has been set, the Proxy hands the
 * call to it.
 */
package ipc.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReceiverService extends IInterface {
  int process(Bundle bundle) throws RemoteException;

  public static abstract class Stub extends Binder implements IReceiverService {
    public static IReceiverService asInterface(IBinder iBinder) {
      if (iBinder == null)
        return null; 
      // The descriptor must equal the interface token that Proxy.process writes, or the local
      // lookup finds nothing.
      IInterface iInterface = iBinder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
      if (iInterface != null && iInterface instanceof IReceiverService)
        return (IReceiverService)iInterface; 
      return new Proxy(iBinder);
    }

    public static IReceiverService getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    public static class Proxy implements IReceiverService {
      public static IReceiverService sDefaultImpl;

      public IBinder remote;

      public Proxy(IBinder binder) {
        this.remote = binder;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public int process(Bundle bundle) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel1.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
          if (bundle != null) {
            // A leading 1 or 0 tells the receiver whether a Bundle follows, so a null Bundle can
            // be told apart from an empty one.
            parcel1.writeInt(1);
            bundle.writeToParcel(parcel1, 0);
          } else {
            parcel1.writeInt(0);
          } 
          // Transaction code 1 stands for process; readException rethrows any remote exception
          // before the int result is read.
          if (!this.remote.transact(1, parcel1, parcel2, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().process(bundle); 
          parcel2.readException();
          return parcel2.readInt();
        } finally {
          // Both parcels are recycled in finally, including when the call returns through the
          // default implementation.
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
    }
  }
}
