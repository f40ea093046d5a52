package hk.com.zenvarel.xmpp;

import android.os.IBinder;

// Declare the interface.
public interface IAdditionService extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements hk.com.zenvarel.xmpp.IAdditionService
  {
    private static final java.lang.String DESCRIPTOR = "hk.com.zenvarel.xmpp.IAdditionService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an hk.com.zenvarel.xmpp.IAdditionService interface,
     * generating a proxy if needed.
     */
    public static hk.com.zenvarel.xmpp.IAdditionService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof hk.com.zenvarel.xmpp.IAdditionService))) {
        return ((hk.com.zenvarel.xmpp.IAdditionService)iin);
      }
      return new hk.com.zenvarel.xmpp.IAdditionService.Stub.Proxy(obj);
    }
    public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_add:
        {
          data.enforceInterface(DESCRIPTOR);
          boolean _result = this.add();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_sendMsgBackServer:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.sendMsgBackServer(_arg0);
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }
    private static class Proxy implements hk.com.zenvarel.xmpp.IAdditionService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      public boolean add() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_add, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public void sendMsgBackServer(java.lang.String strMessage) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(strMessage);
          mRemote.transact(Stub.TRANSACTION_sendMsgBackServer, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_add = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_sendMsgBackServer = (IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public boolean add() throws android.os.RemoteException;
  public void sendMsgBackServer(java.lang.String strMessage) throws android.os.RemoteException;
}
