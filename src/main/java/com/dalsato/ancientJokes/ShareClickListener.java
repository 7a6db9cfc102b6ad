/*
 * Shares the activity's current joke text as plain text through a system chooser on each click.
 */
package com.dalsato.ancientJokes;

import android.content.Intent;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	private MainActivity tp;

	ShareClickListener(MainActivity tp) {
		this.tp = tp;
	}

	@Override
	public void onClick(View v) {
		// 以纯文本分享当前笑话，由用户选择应用
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Read at click time, so the shared text is whatever joke the activity holds at that
		// moment.
		intent.putExtra(Intent.EXTRA_TEXT, tp.jokeContent);
		tp.startActivity(Intent.createChooser(intent, tp.getString(R.string.share)));
	}
}
