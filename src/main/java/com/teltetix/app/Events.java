/*
 * Plain event types posted on the app's EventBus, which delivers by class, so an empty class such
 * as CartChangedEvent still carries meaning through its type alone. CartManager posts
 * CartChangedEvent after every update, removal and clear. Most others extend the shared
 * CommonEvent bases to carry the originating Activity or Context and, for item events, the item
 * map.
 */
package com.teltetix.app;

import android.app.Activity;
import android.content.Context;

import com.teltetix.app.AuthManager.ResultListener;
import com.teltetix.mapps.common.CommonEvent;
import com.teltetix.mapps.core.AppUtils;

import java.util.HashMap;

public class Events {

  public static class RefreshEvent {

  }


  public static class CheckoutClickedEvent extends CommonEvent.UIActivityEvent {
    /**
     * Holds the caller's map itself, not a copy, so later edits to it show up in handlers.
     */
    public HashMap<String, Object> itemData;

    public CheckoutClickedEvent(Activity activity,
                                HashMap itemData) {
      super(activity);
      this.itemData = itemData;
    }
  }

  public static class AudienceChangedEvent extends CommonEvent.UIActivityEvent {

    public AudienceChangedEvent(Activity activity) {
      super(activity);
    }
  }

  public static class CartClickedEvent extends CommonEvent.UIActivityEvent {

    public CartClickedEvent(Activity activity) {
      super(activity);
    }
  }

  public static class CouponsClickedEvent extends CommonEvent.UIActivityEvent {

    public CouponsClickedEvent(Activity activity) {
      super(activity);
    }

  }

  public static class CatClickedEvent extends CommonEvent.ItemBasedUIEvent {
    public CatClickedEvent(Context context,
                           HashMap<String, Object> item) {
      super(context, item);
    }

  }

  public static class ItemClickEvent extends CommonEvent.ItemBasedUIActivityEvent {

    public ResultListener resultListener;
    /**
     * Keeps "ItemClicked" unless the constructor gets a non-empty name.
     */
    public String eventName = "ItemClicked";

    public ItemClickEvent(Activity activity,
                          HashMap<String, Object> item,
                          ResultListener resultListener,
                          String name) {
      super(activity, item);
      this.resultListener = resultListener;

      if (AppUtils.isNotEmpty(name)) {
        this.eventName = name;
      }
    }

  }

  public static class AudienceClickedEvent extends CommonEvent.UIActivityEvent {
    public AudienceClickedEvent(Activity activity) {
      super(activity);
    }
  }

  public static class ExploreClickedEvent extends CommonEvent.UIActivityEvent {
    /**
     * Protected, so only subclasses or code in this package can create one, and it passes null as
     * its activity.
     */
    protected ExploreClickedEvent() {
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

  public static class RtdItemsChangedEvent {

  }

  public static class CartChangedEvent {

  }


}
