/*
 * Shows errors to the user as vertically centered long toasts or as non-cancelable dialogs, and
 * logs each AppException and dialog click to AnalyticsHelper. The message and title ids hold -1
 * until the static setters run. A lazily created singleton holds the Context for handleError,
 * while the other entry points are static and take the Context or Activity directly.
 */
package com.teltetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;

/**
 * A common error handler/reporter for the app.
 * <p>
 * This handler reports errors to the end user via toast message or dialog.
 * <p>
 * The messages and the dialog title are string resources set by the host application
 * through the static setters below.
 */
public class ErrorHandler {

  private static int connectionErrorMessage = -1;

  private static int unknownErrorMessage = -1;

  private static int defaultMessage = -1;

  private static int titleResource = -1;

  private static ErrorHandler instance = null;

  private Context context;

  private ErrorHandler() {
  }

  public static void setConnectionErrorMessage(int connectionErrorMessage) {
    ErrorHandler.connectionErrorMessage = connectionErrorMessage;
  }

  public static void setUnknownErrorMessage(int unknownErrorMessage) {
    ErrorHandler.unknownErrorMessage = unknownErrorMessage;
  }

  public static void setDefaultMessage(int errorMessage) {
    ErrorHandler.defaultMessage = errorMessage;
  }

  public static void setTitleResource(int titleResource) {
    ErrorHandler.titleResource = titleResource;
  }

  public static ErrorHandler getInstance() {

    // Created on the first call; its context stays null until setContext is called.
    if (instance == null) {
      instance = new ErrorHandler();
    }

    return instance;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * The error is always logged; the toast is skipped while no context has been set.
   */
  public void handleError(AppException e) {

    int errorCode = logError(context, e);
    if (context != null) {
      makeToast(context, errorCode);
    }
  }

  public static void showToast(Context context, int resource) {

    makeToast(context, resource);

  }

  public static void showMessageToast(Context context, int resource) {

    makeToast(context, resource);

  }

  public static void showConnectionError(Context context) {

    AnalyticsHelper.trackEvent(context, "ERROR", "connectionError");

    makeToast(context, connectionErrorMessage);

  }

  /**
   * logError always returns the unknown-error message, so every exception dialog shows that same
   * text whatever the error code.
   */
  public static void showExceptionDialog(Activity context, AppException e) {

    int errorCode = logError(context, e);
    showErrorDialog(context, errorCode, null);
  }

  /**
   * The resource's text is followed by a blank line and then the reportToUsError text.
   */
  public static void showErrorDialog(Activity context,
                                     int resource, ErrorCallback callback) {

    showErrorDialog(
        context,
        context.getString(resource) + "\n\n" + context
            .getString(R.string.reportToUsError), callback);
  }

  public static void showErrorDialog(Activity context, String message,
                                     ErrorCallback callback) {

    final AlertDialog alertDialog = new AlertDialog.Builder(
        context)
        .setTitle(titleResource).setMessage(message)
        .setNegativeButton(R.string.close,
            new CallbackClickListener(callback))
        .setPositiveButton(R.string.contactUs,
            new CallbackClickListener(callback))
        .setCancelable(false).create();

    // getButton returns null until the dialog is shown, so the listener swap must come after
    // show(). A View listener replaces the button's built-in handler, so Contact us reports the
    // problem without dismissing the dialog or running the callback; only Close does those.
    alertDialog.show();

    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    positiveButton
        .setOnClickListener(new ReportClickListener(context));
  }

  public static void showUpdateDialog(Activity context, int resource, ErrorCallback
      callback) {

    showUpdateDialog(
        context,
        context.getString(resource) + "\n\n" + context
            .getString(R.string.reportToUsError), callback);

  }

  public static void showUpdateDialog(Activity context, String message, ErrorCallback callback) {
    final AlertDialog alertDialog = new AlertDialog.Builder(
        context)
        .setTitle(titleResource)
        .setMessage(message)
        .setPositiveButton(
            context
                .getString(R.string.ytUpdate),
            new CallbackClickListener(callback))
        .setNegativeButton(R.string.useSupport,
            new CallbackClickListener(callback))
        .setNeutralButton(R.string.close,
            new CallbackClickListener(callback))
        .setCancelable(false).create();

    // Same swap as in showErrorDialog but on two buttons. The positive one opens the YouTube app
    // page on Google Play and the negative one reports a problem, both leaving the dialog open;
    // only the neutral Close dismisses it and runs the callback.
    alertDialog.show();

    Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    Button reportButton = alertDialog
        .getButton(DialogInterface.BUTTON_NEGATIVE);

    button.setOnClickListener(new UpdateClickListener(context));

    reportButton.setOnClickListener(new ReportClickListener(context));
  }

  private static void makeToast(Context context, int resource) {

    Toast toast = Toast.makeText(context, resource, Toast.LENGTH_LONG);

    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

    toast.show();
  }

  /**
   * Prints and logs the cause when there is one, logs the error code, and returns the
   * unknown-error message id for every input.
   */
  private static int logError(Context context, AppException e) {

    Throwable cause = e.getCause();

    if (cause != null) {
      cause.printStackTrace();

      AnalyticsHelper.logError(context, "Cause:" + cause);
    }
    AnalyticsHelper.logError(context, "errorCode:" + e.getErrorCode());
    AnalyticsHelper.trackEvent(context, "ERROR", "unknownError");

    return unknownErrorMessage;
  }

  public interface ErrorCallback {

    void onRetry();

  }

  private static class CallbackClickListener implements
      DialogInterface.OnClickListener {

    private ErrorCallback callback;

    CallbackClickListener(ErrorCallback callback) {
      this.callback = callback;
    }

    /**
     * Calls onRetry whichever button was pressed, since the which argument is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

      if (callback != null) {
        callback.onRetry();
      }

    }

  }

  private static class ReportClickListener implements View.OnClickListener {

    private final Activity activity;

    ReportClickListener(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {

      AnalyticsHelper
          .trackEvent(
              activity,
              "CLICK", "ReportProblemFromErrorClicked");

      ContentUtils.reportProblem(activity);

    }

  }

  private static class UpdateClickListener implements View.OnClickListener {

    private final Activity activity;

    UpdateClickListener(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {

      AnalyticsHelper.trackEvent(activity, "CLICK",
          "UpdateYtFromErrorClicked");

      Intent myIntent = new Intent(Intent.ACTION_VIEW);
      myIntent.setData(Uri
          .parse("https://play.google.com/store/apps/details?id=com.google.android.youtube"));
      activity.startActivity(myIntent);

    }

  }

}
