/*
 * AsyncTask base that splits work into runInBackground on the worker thread and onResult on the UI
 * thread. runTask wraps the outcome in a TaskResult, marking an AuthException as authError and any
 * other exception as failed. processResult then shows a connection error or toast and always calls
 * onResult.
 */
package com.teltetix.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.teltetix.app.ErrorHandler;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.error.AuthException;
import com.letuslife.R;

public abstract class ActivityTask extends AsyncTask{
    protected final Activity activity;

    protected ActivityTask(Activity activity){
        this.activity=activity;
    }

    protected abstract Object runInBackground(Object... params);
    protected abstract void onResult(Object result);

    @Override
    protected Object doInBackground(Object[] params) {
        return runTask(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground returns runTask's TaskResult.
        processResult((TaskResult)result);
    }

    protected TaskResult runTask(Object... params){
        TaskResult result=new TaskResult();

        try {
            result.result=runInBackground(params);
        } catch(AuthException e) {
            result.authError=true;
            AnalyticsHelper.trackException(activity,e);
        } catch(Exception e){
            result.failed=true;
            AnalyticsHelper.trackException(activity,e);
        }
        return result;
    }

    protected void processResult(TaskResult result){
        if(result.authError){
            ErrorHandler.showConnectionError(activity);
        }else if(result.failed){
            ErrorHandler.showToast(activity, R.string.unknownError);
        }
        // Called even after an error, then with a null result.
        onResult(result.result);
    }

    public class TaskResult{
        boolean authError=false,failed=false;
        Object result;
    }
}
