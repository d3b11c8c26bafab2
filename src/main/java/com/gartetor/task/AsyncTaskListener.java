/*
 * Three task callbacks; progress and result arrive as untyped Objects, so listeners must cast.
 */
package com.gartetor.task;

public interface AsyncTaskListener {
    void onPreExecute();

    void onUpdateProgress(Object obj);

    void onPostExecute(Object obj);
}
