/*
 * Base for screens that show one fetched item, loading it first when the arguments don't already
 * hold it. onActivityCreated reads the selected slug, item and list from the arguments.
 * loadContent then shows an error, stores a task from createLoadTask while showing progress, or
 * shows content at once. handleResult maps a LoadResult to one of four states: connection error,
 * sign-in required, content or lookup error, and each state hides the other panels of the fetching
 * layout. Content is shown by placing the class from getContentClass into R.id.fetchedContent with
 * the slug, item and list as arguments.
 */
package com.teltetix.fetched;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.app.ErrorHandler;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.common.BaseFragment;
import com.teltetix.mapps.common.loader.BaseLoadTask;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class FetchedBaseFragment extends BaseFragment {

    /**
     * When true, a list of items must be present too: loadContent still loads if only the item is
     * there, and handleResult rejects a result whose list is null.
     */
    protected boolean requiresItems;
    protected ArrayList<HashMap<String, Object>> items;
    protected String slug;
    protected HashMap<String, Object> item;
    protected ArrayList<HashMap<String, Object>> categories;
    protected String title;
    /**
     * When true, a result with an empty token is shown as sign-in required instead of content.
     */
    protected boolean signInEnabled = false;
    /**
     * Kept so onPause can cancel it when the activity finishes; set to null after a cancel or a
     * successful result.
     */
    private AsyncTask<String, Void, BaseLoadTask.LoadResult> loadTask;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read after super so subclasses can rely on slug, item and items being set
        // from here on.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Subclasses may override getLayoutResId, but the show methods look up the fetching
        // layout's panel ids, so a replacement layout needs the same ids.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onPause() {
        // Only a finishing activity cancels the task; an ordinary pause leaves it running.
        // cancel(true) also interrupts the task's thread if it has started.
        if (getActivity().isFinishing()) {
            if (loadTask != null) {
                AnalyticsHelper.trackEvent(getActivity(), "SPL_EVENT", "UserCancelledBeforeLoad");
                AnalyticsHelper.logInfo(getActivity(), "Task Cancelling...");
                boolean cancelled = loadTask.cancel(true);
                AnalyticsHelper.logInfo(getActivity(), "Task Cancelled:" + cancelled);
                loadTask = null;
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks run in order: a failed load wins over everything, then a missing token when sign-in
     * is enabled, then the content check. For example, with requiresItems true, a result with a
     * map but a null list falls through to showError.
     */
    protected void handleResult(BaseLoadTask.LoadResult loadResult) {
        if (loadResult.failed) {
            showConnectionError();
        } else if (signInEnabled && !com.teltetix.mapps.core.AppUtils.isNotEmpty(loadResult.token)) {
            showSignInRequired();
        } else if (loadResult.map != null && (!requiresItems || loadResult.list != null)) {
            item = loadResult.map;
            items = loadResult.list;
            categories = loadResult.extraList;
            // The title is taken from the same token field that the sign-in check reads.
            title = loadResult.token;
            showContent();
            loadTask = null;
        } else {
            showError();
        }
    }

    /**
     * Returns the task that loadContent stores for cancelling; this class never starts it, so
     * running it is left to the subclass.
     */
    protected abstract AsyncTask<String, Void, BaseLoadTask.LoadResult> createLoadTask();

    protected void loadContent() {
        // No slug and nothing preloaded means there is nothing to look up. Otherwise the item, and
        // the list when requiresItems is set, decide whether a load is needed: item present but
        // list null with requiresItems true still loads.
        if (!com.teltetix.mapps.core.AppUtils.isNotEmpty(this.slug) && item == null && items == null) {
            showError();
        } else if (item == null || (requiresItems && items == null)) {
            showProgress();
            loadTask = createLoadTask();
        } else {
            showContent();
        }
    }

    /**
     * Hides every panel and shows a dialog whose retry callback finishes the activity rather than
     * loading again.
     */
    private void showError() {
        if (getView() != null) {
            getView().findViewById(R.id.progressView).setVisibility(View.GONE);
            getView().findViewById(R.id.connectionErrorView).setVisibility(View.GONE);
            getView().findViewById(R.id.signInRequiredView).setVisibility(View.GONE);
            getView().findViewById(R.id.fetchedContent).setVisibility(View.GONE);

            AnalyticsHelper.trackEvent(getActivity(), "ERROR", "lookupError", this.slug);
            ErrorHandler.showErrorDialog(getActivity(), R.string.lookupError, new ErrorHandler.ErrorCallback() {
                @Override
                public void onRetry() {
                    getActivity().finish();
                }
            });
        }
    }

    private void showContent() {
        // Each show method does nothing once the view is gone, so a result arriving after the view
        // is destroyed changes nothing on screen.
        if (getView() != null) {
            getView().findViewById(R.id.progressView).setVisibility(View.GONE);
            getView().findViewById(R.id.connectionErrorView).setVisibility(View.GONE);
            getView().findViewById(R.id.signInRequiredView).setVisibility(View.GONE);
            getView().findViewById(R.id.fetchedContent).setVisibility(View.VISIBLE);

            Bundle args = new Bundle();
            args.putSerializable("SELECTED_SLUG", this.slug);
            args.putSerializable("SELECTED_ITEM", this.item);
            args.putSerializable("SELECTED_LIST", this.items);
            // The content fragment receives the same three argument keys that readArguments reads.
            AppUtils.replaceFragment(getActivity(), R.id.fetchedContent, getContentClass(), args);
        }
    }

    private void showConnectionError() {
        if (getView() != null) {
            getView().findViewById(R.id.progressView).setVisibility(View.GONE);
            getView().findViewById(R.id.fetchedContent).setVisibility(View.GONE);
            getView().findViewById(R.id.signInRequiredView).setVisibility(View.GONE);
            getView().findViewById(R.id.connectionErrorView).setVisibility(View.VISIBLE);
            // Retrying finishes the activity and starts it again with its original intent, so the
            // whole load runs from the start.
            getView().findViewById(R.id.connectionErrorView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity activity = getActivity();
                    activity.finish();
                    startActivity(activity.getIntent());
                }
            });
        }
    }

    private void showSignInRequired() {
        if (getView() != null) {
            getView().findViewById(R.id.progressView).setVisibility(View.GONE);
            getView().findViewById(R.id.fetchedContent).setVisibility(View.GONE);
            getView().findViewById(R.id.signInRequiredView).setVisibility(View.VISIBLE);
            // Sign-in is launched from the activity with SIGN_IN_AND_GET_TOKEN set, so its result
            // goes to the activity's onActivityResult rather than this fragment's.
            getView().findViewById(R.id.signInButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsHelper.trackEvent(getActivity(), "SPL_EVENT", "startedSignIn-base");
                    getActivity().startActivityForResult(
                            new Intent(getActivity(), getSignInClass())
                                    .putExtra("SIGN_IN_AND_GET_TOKEN", true),
                            9992);
                }
            });
        }
    }

    private void showProgress() {
        if (getView() != null) {
            getView().findViewById(R.id.connectionErrorView).setVisibility(View.GONE);
            getView().findViewById(R.id.signInRequiredView).setVisibility(View.GONE);
            getView().findViewById(R.id.fetchedContent).setVisibility(View.GONE);
            getView().findViewById(R.id.progressView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // The same keys showContent writes, so a content fragment built from these arguments
            // starts with the item and list already present.
            this.item = com.teltetix.mapps.core.AppUtils.castToMap(args.getSerializable("SELECTED_ITEM"));
            this.slug = args.getString("SELECTED_SLUG");
            this.items = (ArrayList<HashMap<String, Object>>) args.getSerializable("SELECTED_LIST");
        }
    }

    protected int getLayoutResId() {
        return R.layout.fetching_view;
    }

    /**
     * Subclasses that reach showContent must override this; the default throws AppException.
     */
    protected Class<?> getContentClass() {
        throw new AppException("Not Implemented");
    }

    /**
     * Subclasses with signInEnabled must override this before the sign-in button is tapped; the
     * default throws AppException.
     */
    protected Class<?> getSignInClass() {
        throw new AppException("Not Implemented");
    }

}
