/*
 * Moves an FdxRemote binder through intents and gives clients helpers around it.
 * FdxRemoteFromIntent wraps the binder from an intent in a delegating IBinder whose transact puts
 * a fixed string before every request's data and turns IllegalStateException into FdxException.
 * getImageInputStream and addImage move image bytes over FdxRemote in chunks of 10000.
 */
package com.quanonia.android.fdx.client;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FdxBinderWrp implements Parcelable
{
	public FdxBinderWrp(IBinder fdxBinder) {
		binder = fdxBinder;
	}

	private IBinder binder;

	private IBinder getBinder() {return binder;}



	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeStrongBinder(binder);
	}

	public static final Parcelable.Creator<FdxBinderWrp> CREATOR = new Parcelable.Creator<FdxBinderWrp>() {
		public FdxBinderWrp[] newArray(int size) {
			return new FdxBinderWrp[size];
		}
		public FdxBinderWrp createFromParcel(Parcel in) {
			return new FdxBinderWrp(in.readStrongBinder());
		}
	};

	private static final String NPTH_BUTTON = "FdxNpthButton";

	/**
	 * Returns null when writeToIntent was given no button name.
	 */
	public static String NpthButton(Intent intent) {return intent.getStringExtra(NPTH_BUTTON);}

	public void writeToIntent(Intent intent, String stNptButton) {
		// The key N is shared with FdxRemoteFromIntent, which reads the wrapper back.
		intent.putExtra(N,this);
		if(stNptButton!=null) intent.putExtra(NPTH_BUTTON,stNptButton);
	}

	public static FdxRemote FdxRemoteFromIntent(Intent intent) {
		// Returns null when the intent has no wrapper.
		FdxBinderWrp wrp = (FdxBinderWrp)intent.getParcelableExtra(N);
		if(wrp==null) return null;
		FdxRemote wrpRemote = FdxRemote.Stub.asInterface(new IBinder() {

			final IBinder binder = wrp.getBinder();

			@Override
			public String getInterfaceDescriptor() throws RemoteException
			{
				return binder.getInterfaceDescriptor();
			}

			@Override
			public boolean pingBinder()
			{
				return binder.pingBinder();
			}

			@Override
			public boolean isBinderAlive()
			{
				return binder.isBinderAlive();
			}

			@Override
			public IInterface queryLocalInterface(String descriptor)
			{
				return binder.queryLocalInterface(descriptor);
			}



			@Override
			public void dump(FileDescriptor fd, String[] args) throws RemoteException
			{
				binder.dump(fd, args);
			}

			@Override
			public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException
			{
				binder.dumpAsync(fd, args);
			}

			// abstract in the platform's IBinder (hidden from the SDK), so it must be implemented here
			public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args, android.os.ShellCallback shellCallback, android.os.ResultReceiver resultReceiver) throws RemoteException
			{
				binder.shellCommand(in, out, err, args, shellCallback, resultReceiver);
			}

			@Override
			public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
			{
				// A new parcel holds the fixed string followed by a copy of the caller's whole
				// parcel, so the receiver reads the string before the interface token.
				Parcel psWithKey = Parcel.obtain();
				try {
					psWithKey.writeString("dummy_fdxkey");
					psWithKey.appendFrom(data,0,data.dataSize());
					boolean fRet = binder.transact(code, psWithKey, reply, flags);
					// Reading the exception here lets FdxException replace IllegalStateException.
					// The rewind lets the caller's own readException read the reply again from the
					// start.
					reply.readException();
					reply.setDataPosition(0);
					return fRet;
				} catch (IllegalStateException e) {
					String msg = e.getMessage();
					throw new FdxException(msg);
				}
				finally {
					psWithKey.recycle();
				}
			}

			@Override
			public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException
			{
				binder.linkToDeath(recipient, flags);
			}

			@Override
			public boolean unlinkToDeath(DeathRecipient recipient, int flags)
			{
				return binder.unlinkToDeath(recipient, flags);
			}
		});
		return wrpRemote;
	}

	private static final int cChunk = 10000;

	public static InputStream getImageInputStream(final FdxRemote rfdx, final String stnptField, final int iImageField) throws RemoteException
	{
		return new InputStream() {

			private byte[] buffer;

			private int iStartByte=0;
			private int pos;

			{
				// Fetches the first chunk at construction, so a RemoteException comes straight
				// from getImageInputStream.
				readNextChunk();
			}

			@Override
			public int read() throws IOException
			{
				// A full buffer that is used up may be followed by more data, so the next chunk is
				// fetched. A short buffer means the last chunk has been read.
				if(pos==buffer.length && buffer.length==cChunk) {
					try
					{
						readNextChunk();
					}
					catch (RemoteException e)
					{
						throw new IOException(e);
					}
				}

				// For 25000 bytes, the chunks are 10000, 10000 and 5000, and -1 comes after the
				// 5000th byte of the last chunk. An empty chunk also gives -1 at once.
				if(pos==buffer.length) if(buffer.length<cChunk) return -1;
				int ret =  0xff & (int) buffer[pos];
				++pos;
				return ret;
			}

			private void readNextChunk() throws RemoteException
			{
				buffer = rfdx.getImageChunk(stnptField, iImageField, iStartByte, cChunk);
				// Moves the offset by the bytes actually received, so the next request starts
				// where this chunk ended.
				iStartByte+=buffer.length;
				pos=0;
			}
		};
	}

	public static void addImage(FdxRemote rfdx,String nptImage, InputStream pis) throws RemoteException, IOException
	{
		String tokIOW = rfdx.startAddImage(nptImage);
		try {
			byte[] buffer = new byte[cChunk];
			int cb = buffer.length;

			// cb starts at cChunk so the loop runs at least once, and it stops after a short
			// chunk.
			while(cb==cChunk) // need to loop at least once
			{
				cb = 0;
				int n;
				while(cb<cChunk && (n = pis.read(buffer,cb,cChunk-cb))>=0) cb+=n;
				if(cb==0) break; // end of stream, nothing more to send
				// Only a short final chunk is copied, so the remote gets exactly cb bytes. For
				// 20000 bytes it gets two full chunks, then cb is 0 and the loop breaks.
				rfdx.appendImageChunk(tokIOW, cb<cChunk ? Arrays.copyOf(buffer,cb) : buffer);
			}
		}
		catch (RemoteException e) {
			// A failed upload is cancelled under its token before the exception is thrown again,
			// so endAddImage is never reached for it.
			rfdx.cancelAddImage(tokIOW);
			throw e;
		}
		catch (IOException e) {
			rfdx.cancelAddImage(tokIOW);
			throw e;
		}

		rfdx.endAddImage(tokIOW);
	}


	private static final String N = "FdxBinderWrp";
	/**
	 * Stores the message itself and overrides getMessage, because RemoteException is built without
	 * it here.
	 */
	public static final class FdxException extends RemoteException
	{
		private FdxException(String msg)
		{
			this.msg = msg;
		}

		private final String msg;

		@Override
		public String getMessage()
		{
			return msg;
		}

		private static final long serialVersionUID = 1L;
	}
}
