/*
 * Sends the stored channels to a listener one at a time: the query runs on the worker thread, each
 * row passes through publishProgress to onUpdateProgress on the UI thread, and finished becomes
 * true once onPostExecute runs. The listener and the DAO must both be set before execute.
 */
package com.gartetor.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.task.AsyncTaskListener;

/**
 * Reads the channels stored for the current school and user in their saved order and publishes
 * each one.
 */
public class SubscribedChannelsLoadTask extends
	AsyncTask<String, RssCollectionsInfo, Object> {
    private final Context context;
    private AsyncTaskListener listener;
    private SqliteCollectionsDao collectionsDao;
    private boolean finished;

    public SubscribedChannelsLoadTask(Context context) {
	this.context = context;
    }

    public void setAsyncTaskListener(AsyncTaskListener listener) {
	this.listener = listener;
    }

    public void setCollectionsDao(SqliteCollectionsDao collectionsDao) {
	this.collectionsDao = collectionsDao;
    }

    public boolean isFinished() {
	return finished;
    }

    @Override
    protected void onPreExecute() {
	listener.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
	for (RssCollectionsInfo info : collectionsDao.query(
		SaveLoginInfo.getSchoolId(context),
		SaveLoginInfo.getUsername(context))) {
	    // Cancelling stops further rows; rows already sent stay with the listener, and AsyncTask
	    // then skips onPostExecute, so finished stays false.
	    if (isCancelled())
		break;
	    publishProgress(info);
	}
	return null;
    }

    @Override
    protected void onProgressUpdate(RssCollectionsInfo... values) {
	listener.onUpdateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
	finished = true;
	listener.onPostExecute(result);
    }
}
