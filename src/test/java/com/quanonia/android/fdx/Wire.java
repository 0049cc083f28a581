package com.quanonia.android.fdx;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.FileDescriptor;

/**
 * Test support: stands in for the binder driver between a plug-in's process and the app's. Calls
 * reach the binder only through their Parcels (queryLocalInterface answers null, so asInterface
 * makes the Proxy), and an exception of the call goes back in the reply, as Binder.execTransact
 * writes it there.
 */
final class Wire implements IBinder
{
	private final IBinder	binder;

	Wire(IBinder binder)
	{
		this.binder = binder;
	}

	@Override
	public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		try
		{
			return binder.transact(code, data, reply, flags);
		}
		catch (RuntimeException e)
		{
			reply.setDataSize(0);
			reply.writeException(e);
			reply.setDataPosition(0);
			return true;
		}
	}

	@Override
	public IInterface queryLocalInterface(String descriptor)
	{
		return null;
	}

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
	public void dump(FileDescriptor fd, String[] args) throws RemoteException
	{
		binder.dump(fd, args);
	}

	@Override
	public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException
	{
		binder.dumpAsync(fd, args);
	}

	// abstract in the platform's IBinder (hidden from the SDK)
	public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
		android.os.ShellCallback shellCallback, android.os.ResultReceiver resultReceiver) throws RemoteException
	{
		binder.shellCommand(in, out, err, args, shellCallback, resultReceiver);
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
}
