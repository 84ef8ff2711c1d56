/*
 * Base for screens that load one piece of data in the background: setup inflates a layout holding
 * progress, error, sign-in and content views, shows progress and stores the task returned by
 * createTask. A FetchTask tries the cache, then the network, off the UI thread; onPostExecute
 * switches the visible view and hands a successful result to onDataLoaded. onPause cancels a task
 * still held when the activity is finishing, which is why a successful publish clears currentTask.
 */
package com.teltetix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.teltetix.app.ErrorHandler;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.error.AuthException;
import com.teltetix.mapps.core.AppHost;
import com.teltetix.mapps.core.AppUtils;
import com.letuslife.R;

public abstract class FetchingActivity extends BaseActivity {

    private View signInView;
    private View progressView;
    private View errorView;
    private View contentView;

    private AsyncTask<String, Void, FetchTask.FetchResult> currentTask;

    /**
     * The layout from getLayoutId must contain all four view ids, since the show methods use them
     * without null checks.
     */
    @Override
    protected void setup(final String screenName, final Bundle savedInstanceState,
                         final AppHost analytics, final int prefs, final int appTheme, final Boolean rootScreen) {
        super.setup(screenName, savedInstanceState, analytics, prefs, appTheme, rootScreen);

        setContentView(getLayoutId());
        progressView = findViewById(R.id.progressView);
        errorView = findViewById(R.id.connectionErrorView);
        contentView = findViewById(R.id.fetchedContent);
        signInView = findViewById(R.id.signInRequiredView);
        showProgress();
        currentTask = createTask();

    }

    @Override
    public void onPause() {
        // isFinishing is false for a pause that does not end the activity, so such pauses keep the
        // task; cancel(true) may interrupt the background thread, and the logged result is false
        // when the task had already completed.
        if (isFinishing() && currentTask != null) {
            AnalyticsHelper.trackEvent(this, "SPL_EVENT", "UserCancelledBeforeLoad");
            AnalyticsHelper.logInfo(this, "Task Cancelling...");
            AnalyticsHelper.logInfo(this, "Task Cancelled:" + currentTask.cancel(true));
            currentTask = null;
        }
        super.onPause();
    }


    protected void showLookupError() {
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        AnalyticsHelper.trackEvent(this, "ERROR", "lookupError");
        // Retry in the dialog finishes the activity rather than fetching again.
        ErrorHandler.showErrorDialog(this, R.string.lookupError, new ErrorHandler.ErrorCallback() {
            @Override
            public void onRetry() {
                finish();
            }
        });
    }

    protected void showConnectionError() {
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        // Tapping the error view restarts this screen with the same intent, which runs setup and
        // createTask again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(getIntent());
            }
        });
    }

    protected void showProgress() {
        errorView.setVisibility(View.GONE);
        signInView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        errorView.setVisibility(View.GONE);
        signInView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    protected int getLayoutId() {
        return R.layout.fetching_view;
    }

    protected abstract void onDataLoaded(FetchTask.FetchResult result);

    protected abstract AsyncTask<String, Void, FetchTask.FetchResult> createTask();

    public abstract class FetchTask extends AsyncTask<String, Void, FetchTask.FetchResult> {
        protected final Context context;

        public FetchTask(Context context) {
            this.context = context;
        }

        /**
         * Cache hit: the result keeps failed false and whatever loadFromCache stored. Cache miss
         * with no connection: failed is true and fetchRemote is not called. A task already
         * cancelled returns an empty result, but AsyncTask then calls onCancelled instead of
         * onPostExecute, so it is never published.
         */
        protected FetchResult fetchData(String... strings) {
            FetchResult result = new FetchResult();
            try {
                if (isCancelled()) {
                    AnalyticsHelper.logError(context, "Cancelled");
                } else if (!loadFromCache(result)) {
                    if (AppUtils.getConnectionType(context) == AppUtils.ConnectionType.NotConnected) {
                        result.failed = true;
                    } else {
                        try {
                            fetchRemote(result);
                        } catch (AuthException authError) {
                            result.failed = true;
                            // Rethrown so the outer catch tracks it; the result is still returned
                            // with failed set, which leads to the connection error view.
                            throw authError;
                        }
                    }
                }
            } catch (Exception e) {
                AnalyticsHelper.trackException(context, e);
            }
            return result;
        }

        /**
         * Runs on the UI thread via onPostExecute; an exception from showContent or onDataLoaded,
         * such as casting data to the wrong type, shows the lookup error dialog instead.
         */
        protected void publishResult(FetchResult result) {
            try {
                if (result.failed) {
                    showConnectionError();
                } else {
                    showContent();
                    onDataLoaded(result);
                    currentTask = null; // don't cancel after success load
                }
            } catch (Exception castEx) {
                showLookupError();
                AnalyticsHelper.trackException(context, castEx);
            }
        }

        protected abstract boolean loadFromCache(FetchResult result);

        protected abstract void fetchRemote(FetchResult result);

        @Override
        protected FetchResult doInBackground(String... strings) {
            return fetchData(strings);
        }

        @Override
        protected void onPostExecute(FetchResult result) {
            publishResult(result);
        }

        /**
         * Inner class of FetchTask; data is typed Object, so onDataLoaded implementations cast it
         * to whatever their task stored.
         */
        public class FetchResult {
            public boolean failed = false;
            public Object data = null;
        }
    }
}
