/*
 * Moves to the next joke, wrapping from the last id, jokeCount, back to 1, then redisplays.
 */
package com.dalsato.ancientJokes;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
	private MainActivity tp;

	NextClickListener(MainActivity tp) {
		this.tp = tp;
	}

	@Override
	public void onClick(View v) {
		tp.currentIndex = tp.currentIndex + 1;
		if (tp.currentIndex > tp.jokeCount) {
			tp.currentIndex = 1;
		}
		tp.showJoke();
	}
}
