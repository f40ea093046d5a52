/*
 * onCreate records the activity in _self and fetches the shared ResourceTaker, so subclasses must
 * call super.onCreate before they use rat. Only one loading dialog is tracked, and showLoading
 * dismisses the previous one first. The static builders also serve _AbstractMainActivity, and for
 * a finishing activity they return null instead of showing a dialog.
 */
package hk.com.zenvarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import hk.com.zenvarel.share.ResourceTaker;

/**
 * Base of the start screens (Cover, SplashPage) and, through _AbstractActivity, of the content
 * screens: the resource taker, the UI thread's handler and the loading and error dialogs.
 */
public abstract class _AbstractCoverActivity extends Activity {
	protected ResourceTaker rat;
	protected _AbstractCoverActivity _self;
	/**
	 * Created while the activity is built on the UI thread, so posts to it run there.
	 */
	protected Handler _Handler = new Handler();
	private Dialog dlgLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_self = this;
		rat = ResourceTaker.getInstance(this);
	}

	public void showLoading(String title, String message, DialogInterface.OnCancelListener onCancel) {
		dismissLoading();
		dlgLoading = loadingDialog(this, title, message, onCancel);
	}

	public void dismissLoading() {
		// dlgLoading is null when the activity was already finishing at show time.
		if (dlgLoading != null && dlgLoading.isShowing()) dlgLoading.dismiss();
		dlgLoading = null;
	}

	public void showError(String title, String message, DialogInterface.OnCancelListener onCancel) {
		errorDialog(this, title, message, onCancel);
	}

	/** A cancelable spinner dialog; cancelling it runs onCancel. */
	static Dialog loadingDialog(Activity activity, String title, String message, DialogInterface.OnCancelListener onCancel) {
		if (activity.isFinishing()) return null;
		// The last two flags make the spinner indeterminate and cancelable, which lets Back run
		// onCancel.
		return ProgressDialog.show(activity, title, message, true, true, onCancel);
	}

	/** An error message whose OK button cancels it, so onCancel runs either way. */
	static Dialog errorDialog(Activity activity, String title, String message, DialogInterface.OnCancelListener onCancel) {
		if (activity.isFinishing()) return null;
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(true)
				.setOnCancelListener(onCancel)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling rather than dismissing is what routes OK through onCancel.
						dialog.cancel();
					}
				}).show();
	}
}
