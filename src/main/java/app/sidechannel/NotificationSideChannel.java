/*
 * Client side of a Binder interface for posting a notification across processes. asInterface
 * returns the local object when the binder lives in this process, and otherwise wraps it in
 * StubProxy. StubProxy marshals the postNotification arguments into a Parcel and sends them
 * one-way. The descriptor string must match the receiver's, and any receiver must read the fields
 * in the order written: token, package name, id, tag, then the flagged notification.
 */
package app.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {

    abstract class Stub extends Binder implements NotificationSideChannel {
        public static NotificationSideChannel asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns a non-null object only for an in-process binder
            // registered under this descriptor; a remote binder always takes the StubProxy path.
            IInterface existing = binder.queryLocalInterface(
                    "android.support.v4.app.INotificationSideChannel");
            if (existing != null && existing instanceof NotificationSideChannel) {
                return (NotificationSideChannel) existing;
            }
            return new StubProxy(binder);
        }

        private static class StubProxy implements NotificationSideChannel {
            private IBinder remote;

            StubProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void postNotification(String packageName, int id, String tag,
                                         Notification notification) throws RemoteException {
                // Parcel.obtain takes a parcel from a pool; recycle in finally returns it even
                // when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.app.INotificationSideChannel");
                    data.writeString(packageName);
                    data.writeInt(id);
                    data.writeString(tag);
                    ParcelHelper.writeParcelable(data, notification, 0);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is passed and errors on the receiving side are not reported
                    // back here.
                    remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

    void postNotification(String packageName, int notificationId, String tag,
                          Notification notification) throws RemoteException;

    class ParcelHelper {
        // Writes a presence flag followed by the parcelable, if any.
        private static <T extends Parcelable> void writeParcelable(Parcel out, T value, int flags) {
            if (value != null) {
                // The flag lets the reader tell a written notification (1) from null (0) before
                // reading any fields.
                out.writeInt(1);
                value.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }
}
