/*
 * Wraps a Retrofit Callback so that a request shows the activity's waiting dialog while it is
 * pending. On success or failure the dialog is dismissed, a failure also shows error feedback, and
 * control then passes to the subclass's success(T) or failure() hook. Each constructor decides
 * whether the dialog is shown and then starts a background WaitTask that polls a cancel flag. Once
 * that loop ends, the task sets mIsCanceling, which stops the hooks from running. After either
 * outcome, releaseHandler cancels the task and drops the activity reference, so a second outcome
 * on the same instance shows no UI.
 */
package net.miravik.banxehoi.view.callback;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ProgressCallback<T extends BaseResponse> implements
        Callback<T> {

    /**
     * Held weakly so a pending request does not keep the activity reachable; every use checks
     * get() for null again.
     */
    private WeakReference<BaseActivity> mBaseActivity;
    /**
     * True when this callback should dismiss the waiting dialog when the request ends.
     */
    private boolean mIsShowDialog;
    private WeakReference<WaitTask> mHandlerAsync;
    /**
     * Written by the WaitTask on a pool thread once its loop ends, and read in success and failure
     * to skip the subclass hooks.
     */
    private boolean mIsCanceling;

    /**
     * Shows a non-cancelable waiting dialog whenever the activity is non-null.
     */
    public ProgressCallback(BaseActivity baseActivity) {
        this.mBaseActivity = new WeakReference<BaseActivity>(baseActivity);
        if (mBaseActivity.get() != null) {
            mBaseActivity.get().showWaitingDialog(false);
            mIsShowDialog = true;
        } else {
            mIsShowDialog = false;
        }
        startHandler();
    }

    /**
     * The context must be a BaseActivity or null; any other Context makes this cast throw
     * ClassCastException.
     */
    public ProgressCallback(Context mContext) {
        this.mBaseActivity = new WeakReference<BaseActivity>((BaseActivity) mContext);
        if (mBaseActivity.get() != null) {
            mBaseActivity.get().showWaitingDialog(false);
            mIsShowDialog = true;
        } else {
            mIsShowDialog = false;
        }
        startHandler();
    }


    /**
     * Keeps isShowDialog as given even when the activity is null; both dismiss paths check the
     * activity again before using it.
     */
    public ProgressCallback(BaseActivity baseActivity, boolean isShowDialog) {
        this.mBaseActivity = new WeakReference<BaseActivity>(baseActivity);
        this.mIsShowDialog = isShowDialog;
        if (mIsShowDialog && mBaseActivity.get() != null) {
            mBaseActivity.get().showWaitingDialog(false);
        }
        startHandler();
    }

    /**
     * Passes isCancelable to the waiting dialog; mIsShowDialog ends true only if the dialog was
     * actually shown.
     */
    public ProgressCallback(BaseActivity baseActivity, boolean isShowDialog,
                            boolean isCancelable) {
        this.mBaseActivity = new WeakReference<BaseActivity>(baseActivity);
        if (isShowDialog && mBaseActivity.get() != null) {
            mBaseActivity.get().showWaitingDialog(isCancelable);
            mIsShowDialog = true;
        } else {
            mIsShowDialog = false;
        }
        startHandler();
    }

    /**
     * Start the task that waits until it is cancelled or the ApiClient flag is set,
     * then marks this callback as canceling
     */
    private void startHandler() {
        // Resets the shared static flag before the WaitTask constructor reads it, so each new
        // request starts with the flag false.
        ApiClient.requestCancelled = false;
        mHandlerAsync = new WeakReference(new WaitTask());
        WaitTask task = mHandlerAsync.get();
        if (task != null) {
            // Runs on the thread pool executor, so the polling loop does not block other
            // AsyncTasks queued on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Do release Handler for Async Task
     */
    private void releaseHandler() {
        if (null != mHandlerAsync && null != mHandlerAsync.get()) {
            WaitTask task = mHandlerAsync.get();
            if (task != null) {
                // cancel(true) interrupts the task's sleep; the loop then sees isCancelled() and
                // ends.
                task.cancel(true);
            }
        }
        mHandlerAsync = null;
        mBaseActivity = null;
    }

    @Override
    public final void success(T t, Response response) {
        // Order is: dismiss the dialog, run the hook unless the task has marked canceling, then
        // release the task and the activity.
        if (mBaseActivity != null && mBaseActivity.get() != null
                && mIsShowDialog) {
            mBaseActivity.get().dismissWaitingDialog();
        }
        if (!mIsCanceling) {
            success(t);
        }
        releaseHandler();
    }

    @Override
    public final void failure(RetrofitError error) {
        // If the activity is gone, no dialog, message or failure() hook runs; the task is still
        // released.
        if (mBaseActivity == null || mBaseActivity.get() == null) {
            releaseHandler();
            return;
        }
        BaseActivity baseActivity = mBaseActivity.get();
        // get() is read again into a local, because the referent may have been cleared since the
        // check above.
        if (baseActivity == null) {
            releaseHandler();
            return;
        }
        if (mIsShowDialog) {
            baseActivity.dismissWaitingDialog();
        }
        // Feedback choice: a message equal to the bad_request string gets a message dialog, a
        // NETWORK error gets the exit dialog, and anything else gets a snackbar. Nothing is shown
        // for a null error or a finishing activity.
        if (error != null && !baseActivity.isFinishing()) {
            if (!StringHelper.isEmptyString(error.getMessage()) && error.getMessage().equals(baseActivity.getString(R.string.bad_request))) {
                UiHelper.showMessageDialog(baseActivity,
                        null,
                        baseActivity.getString(R.string.can_not_request_to_server),
                        baseActivity.getString(R.string.i_know),
                        null);
            } else if (error.getKind() == RetrofitError.Kind.NETWORK) {
                baseActivity.showExitDialog();
            }
            else {
                baseActivity.showSnackbar(baseActivity.getString(R.string.error_occurred));
            }
        }
        // The hook still runs when no feedback was shown because the error was null or the
        // activity was finishing.
        if (!mIsCanceling) {
            failure();
        }
        releaseHandler();
    }

    /**
     * Success Handler for Request
     *
     * @param t T class corresponding to T extends BaseResponse
     */
    public abstract void success(T t);

    /**
     * Failure Handler for Request
     */
    public abstract void failure();

    /**
     * Inner class AsyncTask that waits until it is cancelled or the ApiClient flag
     * is set, then marks the callback as canceling
     */
    private final class WaitTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Weak reference to the boxed flag value read at construction, not to the static field
         * itself.
         */
        private final WeakReference<Boolean> requestCancelledRef;

        WaitTask() {
            requestCancelledRef = new WeakReference<Boolean>(
                    ApiClient.requestCancelled);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If the referent is cleared, the task ends at once without setting mIsCanceling.
            Boolean requestCancelled = requestCancelledRef.get();
            if (requestCancelled == null) {
                return null;
            }

            while (true) {
                if (isCancelled() || requestCancelled) {
                    // Stop when the task is cancelled or the flag is set
                    break;
                }
                // Polls every 100 ms. If cancel(true) interrupts the sleep, the catch sets the
                // interrupt status again, and the next pass sees isCancelled() and breaks.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Reached only after the loop breaks, whether through cancellation or through the
            // flag.
            mIsCanceling = true;
            return null;
        }
    }
}
