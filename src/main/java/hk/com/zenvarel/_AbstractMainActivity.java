/*
 * Repeats _AbstractCoverActivity's dialog handling for a tab host, which cannot also extend that
 * class. The static builders there do the work, and only one loading dialog is tracked at a time.
 */
package hk.com.zenvarel;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;

/**
 * Base of Main, a TabActivity: the same loading and error dialogs as _AbstractCoverActivity.
 */
public abstract class _AbstractMainActivity extends TabActivity {
	protected _AbstractMainActivity _self;
	private Dialog dlgLoading;

	public void showLoading(String title, String message, DialogInterface.OnCancelListener onCancel) {
		dismissLoading();
		dlgLoading = _AbstractCoverActivity.loadingDialog(this, title, message, onCancel);
	}

	public void dismissLoading() {
		if (dlgLoading != null && dlgLoading.isShowing()) dlgLoading.dismiss();
		dlgLoading = null;
	}

	public void showError(String title, String message, DialogInterface.OnCancelListener onCancel) {
		_AbstractCoverActivity.errorDialog(this, title, message, onCancel);
	}
}
