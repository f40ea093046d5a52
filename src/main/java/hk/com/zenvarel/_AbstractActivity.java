/*
 * Inflates the share menu and builds share intents from ResourceTaker's static share fields. The
 * dialog's list position picks the target. The first three open a web address with encoded text
 * appended, and the rest send plain text through a chooser.
 */
package hk.com.zenvarel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.share.ResourceTaker;

import java.net.URLEncoder;

/**
 * Base of the content screens: the headline feed's tags, and the options menu whose Share item
 * the screens handle with showShareDialog.
 */
public abstract class _AbstractActivity extends _AbstractCoverActivity {
	/**
	 * Pairs up by index with headlineTagType: "title" and "addon" are each CommonItem.TYPE_CHILD.
	 */
	protected String[] headlineTagName = { "title", "addon" };
	protected Integer[] headlineTagType = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	/**
	 * Offers the share targets, filled from ResourceTaker's share_title, share_cat,
	 * share_content and share_url.
	 */
	public void showShareDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.share)
				.setItems(R.array.share_targets, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which follows the order of R.array.share_targets, so that array and the
						// switch below must stay in step.
						startActivity(shareIntent(which));
					}
				}).show();
	}

	/** The intent for share target which: Facebook, Twitter, Weibo, then e-mail. */
	protected Intent shareIntent(int which) {
		// Trimmed so that an empty part adds no stray space: "" and "Body" give "Body".
		String strText = (ResourceTaker.share_title + " " + ResourceTaker.share_content).trim();
		switch (which) {
			case 0:
				// This target gets only the url; the next two get the text followed by the url.
				return new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceTaker.share_facebook + URLEncoder.encode(ResourceTaker.share_url)));
			case 1:
				return new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceTaker.share_twitter + URLEncoder.encode(strText + " " + ResourceTaker.share_url)));
			case 2:
				return new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceTaker.share_weibo + URLEncoder.encode(strText + " " + ResourceTaker.share_url)));
			// Every which above 2 lands here.
			default:
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("text/plain");
				it.putExtra(Intent.EXTRA_SUBJECT, ResourceTaker.share_cat + ": " + ResourceTaker.share_title);
				it.putExtra(Intent.EXTRA_TEXT, strText + "\n" + ResourceTaker.share_url + "\n\n" + ResourceTaker.share_metro + "\n" + ResourceTaker.share_market);
				return Intent.createChooser(it, getString(R.string.share));
		}
	}
}
