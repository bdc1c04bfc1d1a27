/*
 * Binder interface with a single call, startDownload. Stub is the service side: it attaches itself
 * under DESCRIPTOR and unpacks incoming transactions. asInterface hands a client the Stub itself
 * when it is in the same process, or otherwise a Proxy that parcels the call across processes.
 */
package com.jalrirex.app.common.upgrade.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 下载服务的绑定接口（AIDL 形式）
 */
public interface DownloadServiceStub extends IInterface {

	/** 开始下载服务启动时传入的安装包 */
	void startDownload() throws RemoteException;

	abstract class Stub extends Binder implements DownloadServiceStub {
		private static final String DESCRIPTOR = "com.jalrirex.app.common.upgrade.service.DownloadServiceStub";
		/**
		 * This is the only transaction code, and Proxy and onTransact must agree on it.
		 */
		static final int TRANSACTION_startDownload = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static DownloadServiceStub asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// In the same process this returns the Stub that attached itself in its constructor,
			// so calls skip parceling.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof DownloadServiceStub) {
				return (DownloadServiceStub) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_startDownload) {
				// Checks the token that Proxy wrote with writeInterfaceToken. A mismatching
				// descriptor throws SecurityException.
				data.enforceInterface(DESCRIPTOR);
				startDownload();
				// Writing no exception lets the Proxy's readException return normally.
				reply.writeNoException();
				return true;
			}
			// Any other code goes to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements DownloadServiceStub {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void startDownload() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes the call synchronous, so it waits for the reply before reading
					// it.
					remote.transact(TRANSACTION_startDownload, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels return to the pool in finally, even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
