package c.a.a.b;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class b implements Parcelable {

	public final Handler b = null;
	
	public IResultReceiver c_4;

	public void a(int resultCode, Bundle resultData) {}
	
	/**
	 * Holds one result so it can be posted to the handler and delivered later by calling a on the
	 * outer object.
	 */
	public class c_2 implements Runnable {
		public final int b;
		public final Bundle c;
		
		public c_2(int resultCode, Bundle resultData) {
			this.b = resultCode;
			this.c = resultData;
		}

		@Override
		public void run() {
			b.this.a(b, c);
		}
	}
	
	public class b_2 extends IResultReceiver.Stub {
		@Override
		public void send(int resultCode, Bundle resultData) {
			// With a handler, the result reaches a on that handler's thread. Without one, a runs
			// on the thread that called send.
			if (b.this.b != null) {
				b.this.b.post(b.this.new c_2(resultCode, resultData));
			} else {
				b.this.a(resultCode, resultData);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<b> CREATOR
	= new Creator<b>() {
		
		@Override
		public b createFromParcel(Parcel in) {
			return new b(in);
		}
		
		@Override
		public b[] newArray(int size) {
			return new b[size];
		}
	};

	public b(Parcel in) {
		c_4 = IResultReceiver.Stub.asInterface(in.readStrongBinder());
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The lock ensures concurrent writes create at most one b_2, so every parcel written from
		// this object carries the same binder.
		synchronized (this) {
			if (c_4 == null) {
				c_4 = new b_2();
			}
			
			out.writeStrongBinder(c_4.asBinder());
		}
	}
}
