/*
 * A Parcelable result receiver. Writing it to a parcel stores a binder stub, and the copy that
 * createFromParcel makes holds the remote interface to that stub. A send through that interface
 * reaches ResultStub.send in the process that wrote it, which hands the code and bundle to
 * onReceiveResult, either directly or through a ResultRunnable posted to handler. onReceiveResult
 * does nothing here, so a subclass overrides it to act on results.
 */
package com.gartarix.canlitvmobilrehber.messaging;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {

	public final Handler handler = null;
	
	/**
	 * Null until the object is first written to a parcel; in an object built from a parcel it
	 * holds the remote side's interface.
	 */
	public IResultReceiver receiver;

	public void onReceiveResult(int resultCode, Bundle resultData) {}
	
	/**
	 * Holds one result so it can be posted to the handler and delivered later by calling
	 * onReceiveResult on the outer object.
	 */
	public class ResultRunnable implements Runnable {
		public final int resultCode;
		public final Bundle resultData;
		
		public ResultRunnable(int resultCode, Bundle resultData) {
			this.resultCode = resultCode;
			this.resultData = resultData;
		}

		@Override
		public void run() {
			// ResultReceiver.this names the outer instance, because this alone would be the
			// runnable.
			ResultReceiver.this.onReceiveResult(resultCode, resultData);
		}
	}
	
	public class ResultStub extends IResultReceiver.Stub {
		@Override
		public void send(int resultCode, Bundle resultData) {
			// With a handler, the result reaches onReceiveResult on that handler's thread. Without
			// one, onReceiveResult runs on the thread that called send.
			if (ResultReceiver.this.handler != null) {
				ResultReceiver.this.handler.post(ResultReceiver.this.new ResultRunnable(resultCode, resultData));
			} else {
				ResultReceiver.this.onReceiveResult(resultCode, resultData);
			}
		}
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}
	
	public static final Creator<ResultReceiver> CREATOR
	= new Creator<ResultReceiver>() {
		
		@Override
		public ResultReceiver createFromParcel(Parcel in) {
			return new ResultReceiver(in);
		}
		
		@Override
		public ResultReceiver[] newArray(int size) {
			return new ResultReceiver[size];
		}
	};

	public ResultReceiver(Parcel in) {
		// A receiver read from a parcel keeps this proxy and never makes its own stub, because
		// writeToParcel creates one only while receiver is null.
		receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The lock ensures concurrent writes create at most one ResultStub, so every parcel written from
		// this object carries the same binder.
		synchronized (this) {
			if (receiver == null) {
				receiver = new ResultStub();
			}
			
			out.writeStrongBinder(receiver.asBinder());
		}
	}
}
