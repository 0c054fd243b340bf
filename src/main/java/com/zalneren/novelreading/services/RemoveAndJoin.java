/*
 * AsyncTask that stores a flag string and a book id, with JOIN and MOVE declared as flag
 * constants. Its background step returns false for any input, and onPostExecute only calls
 * AsyncTask's own version.
 */
package com.zalneren.novelreading.services;

import android.os.AsyncTask;

public class RemoveAndJoin extends AsyncTask<String, Integer,Boolean> {
    public static final String JOIN = "JOIN";
    public static final String MOVE = "MOVE";

    private static final String TAG = "RemoveAndJoin";

    private String device_token,bookId,flag;

    public RemoveAndJoin(String flag,String bookId){
        this.flag = flag;
        this.bookId = bookId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }
}
