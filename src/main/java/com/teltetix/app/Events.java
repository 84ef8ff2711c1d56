package com.teltetix.app;

import android.app.Activity;
import android.content.Context;

import com.teltetix.app.AuthManager.ResultListener;
import com.teltetix.mapps.common.CommonEvent;
import com.teltetix.mapps.core.AppUtils;

import java.util.HashMap;

/**
 * Event types posted on the EventBus; the empty classes carry no data and are matched by type
 * alone.
 */
public class Events {

  public static class RefreshEvent {

  }


  public static class ItemActivityEvent extends CommonEvent.UIActivityEvent {
    public HashMap<String, Object> itemData;

    public ItemActivityEvent(Activity activity,
                             HashMap itemData) {
      super(activity);
      this.itemData = itemData;
    }
  }

  public static class ActivityStartEvent extends CommonEvent.UIActivityEvent {

    public ActivityStartEvent(Activity activity) {
      super(activity);
    }
  }

  public static class ActivityCreateEvent extends CommonEvent.UIActivityEvent {

    public ActivityCreateEvent(Activity activity) {
      super(activity);
    }
  }

  public static class ActivityStopEvent extends CommonEvent.UIActivityEvent {

    public ActivityStopEvent(Activity activity) {
      super(activity);
    }

  }

  public static class ItemEvent extends CommonEvent.ItemBasedUIEvent {
    public ItemEvent(Context context,
                     HashMap<String, Object> item) {
      super(context, item);
    }

  }

  public static class ItemClickEvent extends CommonEvent.ItemBasedUIActivityEvent {

    public ResultListener action;
    /**
     * A null or empty name keeps "ItemClicked".
     */
    public String eventName = "ItemClicked";

    public ItemClickEvent(Activity activity,
                          HashMap<String, Object> item,
                          ResultListener action,
                          String name) {
      super(activity, item);
      this.action = action;

      if (AppUtils.isNotEmpty(name)) {
        this.eventName = name;
      }
    }

  }

  public static class ActivityEvent extends CommonEvent.UIActivityEvent {
    public ActivityEvent(Activity activity) {
      super(activity);
    }
  }

  /**
   * Only subclasses or this package can create it, and it never has an activity attached.
   */
  public static class EmptyActivityEvent extends CommonEvent.UIActivityEvent {
    protected EmptyActivityEvent() {
      super(null);
    }

  }

  public static class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
      this.message = message;
    }
  }

  public static class SyncFinishedEvent {

  }

  public static class SyncStartedEvent {

  }

  /**
   * CartManager posts this after every update, removal and clear.
   */
  public static class CartChangedEvent {

  }


}
