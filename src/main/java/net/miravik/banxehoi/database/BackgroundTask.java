/*
 * Wraps AsyncTask so a TaskListener supplies the work. onPreExecute2 runs on the UI thread before
 * the work, onBackground runs on a worker thread, and onComplete runs back on the UI thread
 * afterwards. No data flows through the task itself, and a null listener makes it a no-op.
 */
package net.miravik.banxehoi.database;

import android.os.AsyncTask;

public final class BackgroundTask extends AsyncTask<Object, Object, Object> {

    private TaskListener listener;

    public BackgroundTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            this.listener.onPreExecute2();
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(null);
        if (this.listener != null) {
            this.listener.onComplete();
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        if (this.listener != null)
            this.listener.onBackground();
        // Nothing meaningful reaches onPostExecute, so any results must travel through the
        // listener's own state.
        return null;
    }

    /**
     * onBackground runs off the main thread and must not touch views; onPreExecute2 and onComplete
     * may.
     */
    public interface TaskListener {
        void onBackground();
        void onPreExecute2();
        void onComplete();
    }
}
