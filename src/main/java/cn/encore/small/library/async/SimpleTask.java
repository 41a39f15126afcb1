package cn.encore.small.library.async;

import android.os.AsyncTask;

/**
 * doInBackground runs off the UI thread; its result goes to onPostExecute on the UI thread.
 */
public abstract class SimpleTask {

	protected abstract Object doInBackground();

	protected void onPostExecute(Object result) {
	}

	public void execute() {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				return SimpleTask.this.doInBackground();
			}

			@Override
			protected void onPostExecute(Object result) {
				SimpleTask.this.onPostExecute(result);
			}
		}.execute();
	}
}
