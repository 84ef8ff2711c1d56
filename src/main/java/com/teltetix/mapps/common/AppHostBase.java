/*
 * Holds the app-wide state for analytics and logging: the analytics tracker, the user id and
 * email, and a lazily built in-memory logger. get() builds one concrete host by reflection,
 * passing the application context, and caches it in a static field for all callers. setupGA must
 * run before setUid or the trk methods do anything: until then trk() returns null and each
 * tracking call is skipped. setLogTag and setUseCrashReporting only take effect if called before
 * the first logr(), because the logger is built once from the values present at that moment.
 */
package com.teltetix.mapps.common;

import android.content.Context;
import android.util.Log;

import com.teltetix.mapps.core.AppException;
import com.teltetix.mapps.core.AppHost;
import com.teltetix.mapps.core.AppLogger;
import com.teltetix.mapps.core.AppUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Constructor;

public abstract class AppHostBase implements AppHost {

    /**
     * Id of the tracker already built, so a repeat setupGA with the same id does not build a
     * second one.
     */
    private String gaTrackingId;
    private GoogleAnalytics analytics;
    private Tracker gaTracker;
    private String userId;
    private String userEmail;
    private String logTag;
    private boolean useCrashReporting = false;
    private boolean isDebug;
    private AppLogger logger;
    private Context applicationContext;

    protected AppHostBase(Context context) {
        applicationContext = context;
    }

    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public AppLogger logr() {
        // Built on first use with room for the latest 200 lines; later changes to the tag or crash
        // flag do not reach it.
        if (logger == null) {
            logger = new RingLogger(logTag, useCrashReporting, 200);
        }
        return logger;
    }

    @Override
    public void trackHandledException(Throwable throwable) {
        // Before any logr() call there is no logger, so the throwable is not recorded anywhere.
        if (logger != null) {
            logger.log(Log.ERROR, "", throwable);
        }

        if (useCrashReporting) {
        }
    }

    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public Tracker trk() {
        return gaTracker;
    }

    public void setupGA(String gaTrackingId) {
        // Throws AppException when there is no application context.
        if (applicationContext == null) {
            throw new AppException("applicationContext == null");
        }
        if (AppUtils.isNotEmpty(gaTrackingId) && !gaTrackingId.equals(this.gaTrackingId)) {
            try {
                analytics = GoogleAnalytics.getInstance(getApplicationContext());
                logr().log(Log.INFO, "setupGA::isDebug():" + isDebug());
                gaTracker = analytics.newTracker(gaTrackingId);
                gaTracker.enableAdvertisingIdCollection(true);

                // Saved only after the tracker is built, so if building throws, the old id stays
                // and a later call with the same id tries again.
                this.gaTrackingId = gaTrackingId;
            } catch (Exception exception) {
                // Errors while building the tracker are passed to AnalyticsHelper rather than
                // thrown.
                AnalyticsHelper.trackException(getApplicationContext(), exception);
            }
        }
    }

    @Override
    public void setUid(String id) {
        // Ignored while no tracker exists or the id is empty, so getUid stays null until setupGA
        // has run.
        if (gaTracker != null && AppUtils.isNotEmpty(id)) {
            logr().log(Log.INFO, "Id:" + id);
            userId = id;
            // Setting the id on the tracker tags every later hit, not just those that add custom
            // dimension 1 below.
            gaTracker.set("&uid", id);
        }
    }

    @Override
    public String getUid() {
        return userId;
    }

    @Override
    public void setUserAccountEmail(String email) {
        if (AppUtils.isNotEmpty(email)) {
            logr().log(Log.INFO, "Email:" + email);
            // Kept in memory only; an empty email leaves the previous value.
            userEmail = email;
        }
    }

    public String getUserAccountEmail() {
        return userEmail;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void setUseCrashReporting(Boolean enable) {
        this.useCrashReporting = enable;
    }

    public void setIsDebug(Boolean newIsDebug) {
        this.isDebug = newIsDebug;
    }

    /**
     * Does nothing without a tracker. Empty name and label strings are left off the hit.
     */
    @Override
    public void trkTime(String category, Long timeMillis, String name, String label) {
        if (trk() != null) {
            HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder();
            timingBuilder
                    .setCategory(category)
                    .setValue(timeMillis);

            if (name != null && !name.isEmpty()) {
                timingBuilder.setVariable(name);
            }

            if (label != null && !label.isEmpty()) {
                timingBuilder.setLabel(label);
            }

            // The uid goes into custom dimension 1, the same slot used by trkScreen and trkEvent.
            if (AppUtils.isNotEmpty(getUid())) {
                timingBuilder.setCustomDimension(1, getUid());
            }

            trk().send(timingBuilder.build());
        }
    }

    public void trkScreen(String screenName) {
        if (trk() != null) {
            // The screen name is set on the tracker itself, so it stays in effect for later hits
            // too.
            trk().setScreenName(screenName);

            HitBuilders.AppViewBuilder viewBuilder = new HitBuilders.AppViewBuilder();

            // Attached only when setUid has accepted an id.
            if (AppUtils.isNotEmpty(getUid())) {
                viewBuilder.setCustomDimension(1, getUid());
            }
            trk().send(viewBuilder.build());
        }
    }

    @Override
    public void trkEvent(String category, String action, String label, Long value, String utmParams) {
        if (trk() != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.setCategory(category).setAction(action);
            if (label != null && !label.isEmpty()) {
                eventBuilder.setLabel(label);
            }
            // A null value is left off; zero is still sent.
            if (value != null) {
                eventBuilder.setValue(value);
            }

            if (AppUtils.isNotEmpty(getUid())) {
                eventBuilder.setCustomDimension(1, getUid());
            }

            // The string is parsed as a URL and its campaign parameters are copied onto the hit.
            if (utmParams != null && !utmParams.isEmpty()) {
                eventBuilder.setCampaignParamsFromUrl(utmParams);
            }

            trk().send(eventBuilder.build());
        }
    }

    /**
     * Shared cached host, visible within the package; it stays null until get() first succeeds.
     */
    static AppHost host = null;

    /**
     * On the first call it loads the named host class and calls its Context constructor with the
     * application context, so no Activity is held by the static field. Any reflective failure
     * prints the stack trace and throws AppException. The field stays null after a failure, so the
     * next call tries again.
     */
    public static AppHost get(Context context) {
        if (host == null) {
            try {
                Class<?> hostClass = Class.forName("com.teltetix.app.MyAppHost");
                Constructor<?> ctor = hostClass.getConstructor(Context.class);
                host = (AppHost) ctor.newInstance(context.getApplicationContext());
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new AppException("AppHost Construction Problem");
            }
        }
        return host;
    }
}
