/*
 * Steps back one joke, wrapping from id 1 to jokeCount, then redisplays through showJoke.
 */
package com.dalsato.ancientJokes;

import android.view.View;

final class PrevClickListener implements View.OnClickListener {
	private MainActivity tp;

	PrevClickListener(MainActivity tp) {
		this.tp = tp;
	}

	@Override
	public void onClick(View v) {
		tp.currentIndex = tp.currentIndex - 1;
		if (tp.currentIndex <= 0) {
			tp.currentIndex = tp.jokeCount;
		}
		tp.showJoke();
	}
}
