package hk.com.zenvarel.xmpp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class MyStartupIntentReceiver extends BroadcastReceiver implements
		ServiceConnection {

	private static final String TAG = "AIDLDemo";
	AdditionServiceConnection connection;
	IAdditionService service;

	@Override
	public void onReceive(Context context, Intent intent) {
		// initialize our background service
		initService(context);
	}

	private void initService(Context mContext) {
		connection = new AdditionServiceConnection();
		Intent intent = new Intent();
		intent.setClassName("hk.com.zenvarel", ZenvaRelPushService.class
				.getName());
		mContext.startService(intent);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	class AdditionServiceConnection implements ServiceConnection {
		// Called when the connection with the service is established
		public void onServiceConnected(ComponentName className,
				IBinder boundService) {
			service = IAdditionService.Stub.asInterface(boundService);
			Log.d(TAG, "onServiceConnected() connected");
		}

		// Called when the connection with the service disconnects unexpectedly
		public void onServiceDisconnected(ComponentName className) {
			service = null;
			Log.d(TAG, "onServiceDisconnected() disconnected");
		}
	}
}
