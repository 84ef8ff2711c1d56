/*
 * Keeps a shopping cart in memory, keyed by item id or name, and mirrors it to the JSON file
 * "cd.json" after every change. The file is read back only while the in-memory map is empty. Each
 * change posts a CartChangedEvent on the default EventBus. getCartItems turns the stored entries
 * into display rows flagged as cart items, optionally followed by a footer row. The static helpers
 * bind add and remove buttons and a quantity picker, all of which write back through
 * AppManager.getPrefs().
 */
package com.teltetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetix.cloud.model.AppDataFetchResult;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.core.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.letuslife.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CartManager {

  private Context context;

  // item key to cart entry ("qty" and "item")
  private HashMap<String, HashMap<String, Object>> cartItems = new HashMap();

  public CartManager(Context context) {
    this.context = context;
  }

  /**
   * hasItem loads the file first, so an update on a fresh instance merges into the saved cart
   * instead of starting a new one. The quantity is stored as a Double because Gson reads numbers
   * in an Object-typed map back as Double, and getItemQuantity casts to Double either way.
   */
  public synchronized void updateItem(HashMap item, Integer quantity) {

    HashMap<String, Object> itemData;
    String key = getItemKey(item);
    if (hasItem(key)) {
      itemData = cartItems.get(key);
    } else {
      itemData = new HashMap();
      cartItems.put(key, itemData);
    }
    // Edits the caller's own "props" list in place; each flag is added once.
    ArrayList<String> props = (ArrayList<String>) item.get("props");
    if (props != null) {
      if (!props.contains("span-full")) props.add("span-full");
      if (!props.contains("lay-horiz")) props.add("lay-horiz");
      props.remove("lay-vert");
    }
    itemData.put("qty", quantity.doubleValue());
    itemData.put("item", item);
    save();

    EventBus.getDefault().post(new Events.CartChangedEvent());
  }

  /**
   * Zero means removal; any other value is stored as given.
   */
  public void setItemQuantity(HashMap item, Integer quantity) {
    if (quantity == 0) {
      removeItem(item);
    } else {
      updateItem(item, quantity);
    }
  }


  public synchronized void removeItem(HashMap item) {

    String key = getItemKey(item);
    cartItems.remove(key);
    save();

    EventBus.getDefault().post(new Events.CartChangedEvent());
  }

  /**
   * Loads first, so the answer reflects the saved file when the in-memory map is still empty.
   */
  public boolean hasItem(String key) {
    load();

    return cartItems.containsKey(key);

  }

  public boolean isEmpty() {
    load();

    return cartItems.isEmpty() || cartItems == null;
  }


  public synchronized void clear() {
    cartItems.clear();
    save();

    EventBus.getDefault().post(new Events.CartChangedEvent());
  }

  /**
   * Returns 0 for entries not in the cart; the stored double is truncated, so 3.0 gives 3.
   */
  public int getItemQuantity(HashMap item) {
    String key = getItemKey(item);
    return hasItem(key)
        ? (int) ((Double) cartItems.get(key).get("qty")).doubleValue() : 0;
  }

  /**
   * Each row is a shallow copy of the stored item, so replacing its "qty" with display text does
   * not overwrite the Double that getItemQuantity casts. The copy also gets "cart_item" so
   * isCartItem can tell cart rows apart. Rows follow HashMap order, not the order items were
   * added.
   */
  public ArrayList<HashMap<String, Object>> getCartItems() {
    ArrayList<HashMap<String, Object>> items = new ArrayList<>();

    load();
    Collection<HashMap<String, Object>> entries = cartItems.values();

    for (HashMap<String, Object> entry : entries) {
      HashMap<String, Object> item = new HashMap<>(
          (Map<String, Object>) entry.get("item"));

      item.put("qty",
          AppUtils.formatNumber(((Double) entry.get("qty")).doubleValue())
              + " " + context.getString(R.string.itemInCart));
      item.put("cart_item", true);
      items.add(item);
    }

    // for cart footer
    if (AppManager.getPrefs().isCartFooterEnabled()) {
      HashMap<String, Object> data = new HashMap<>();
      ArrayList<String> iprops = new ArrayList<>();
      iprops.add("span-full");
      iprops.add("lay-horiz");
      data.put("itype", "text");
      data.put("props", iprops);

      AppDataFetchResult appData = AppManager.getPrefs().getAppData();
      if (appData != null) {
        data.put("name", appData.about.get("ft_title"));
        data.put("description",
            appData.about.get("ft_descr"));
      } else {
        data.put("name",
            context.getString(R.string.cartFooterName));
        data.put("description",
            context.getString(R.string.cartFooterDescripton));
      }

      items.add(data);
    }
    return items;
  }

  /**
   * Produces one "name - quantity" line per entry, each ending in a newline; an empty cart gives
   * an empty string.
   */
  public String getCartSummary() {
    String summary = "";

    load();
    Collection<HashMap<String, Object>> entries = cartItems.values();

    for (HashMap<String, Object> entry : entries) {
      //noinspection unchecked
      summary += (String) ((Map<String, Object>) entry.get("item")).get(
          "name");
      summary += " - "
          + AppUtils.formatNumber(((Double) entry.get("qty")).doubleValue())
          + "\n";
    }
    return summary;
  }

  /**
   * Serializes the whole map on each call, including every stored item map with its edited props
   * list.
   */
  private synchronized void save() {

    final String data = new Gson().toJson(cartItems);
    com.teltetix.mapps.common.AppUtils.writeFile(context, "cd.json", data);
  }

  /**
   * Reads the file only while the map is empty, so once entries exist in memory they are the
   * source of truth and the file is not reread. A successful parse replaces the map wholesale.
   */
  private synchronized void load() {

    if (cartItems.isEmpty()) {
      @SuppressWarnings("unchecked") final String data = com.teltetix.mapps.common.AppUtils.readFile(
          context, "cd.json");
      if (null != data) {
        try {
          cartItems = new Gson().fromJson(data,
              new TypeToken<HashMap<String, HashMap<String, Object>>>() {
              }.getType());
          // An empty file (a write cut short) reads as null.
          if (cartItems == null) cartItems = new HashMap();
        } catch (JsonParseException e) {
          // A corrupt or partly written file leaves the cart empty. Tracked, not toasted: the
          // cart may first be read on a loader's thread.
          AnalyticsHelper.trackException(context, e);
        }
      }
    }

  }

  /**
   * Uses "eid" when non-empty, else "name"; two items without an eid and with the same name share
   * one cart entry.
   */
  public String getItemKey(HashMap item) {
    return AppUtils.isNotEmpty((String) item.get("eid")) ?
        (String) item.get("eid") :
        (String) item.get("name");
  }

  /**
   * True only for rows made by getCartItems, the only code here that sets "cart_item".
   */
  public static boolean isCartItem(HashMap<String, Object> data) {
    return data.get("cart_item") != null;
  }

  /**
   * The left action opens the quantity picker. The right one, shown only when the item is already
   * in the cart, sets its quantity to 0. On a cart row either change finishes the host screen,
   * which requires the Context to be an Activity.
   */
  public static void bindCartButtons(final HashMap item, View view,
                                     final Context context) {

    final TextView leftAction = (TextView) view.findViewById(
        R.id.action_left);
    TextView rightAction = (TextView) view.findViewById(R.id.action_right);
    View separator = view.findViewById(R.id.separator);

    leftAction.setVisibility(View.VISIBLE);

    if (AppManager.getPrefs().getCartQuantity(item) > 0) {
      leftAction.setText(
          AppManager.getPrefs().getCartQuantity(item) + " " + context
              .getString(R.string.itemInCart));
      rightAction.setVisibility(View.VISIBLE);
      rightAction.setText(context.getString(R.string.deleteItemFromCart));
      separator.setVisibility(View.VISIBLE);
    } else {
      leftAction.setText(R.string.addItemToCart);
      rightAction.setVisibility(View.GONE);
      separator.setVisibility(View.GONE);
    }

    leftAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showQuantityDialog(item, context);
      }
    });

    rightAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AnalyticsHelper.logInfo(context, "Remove Item");
        AppManager.getPrefs().setCartQuantity(item, 0);

        if (isCartItem(item)) {
          ((Activity) context).finish();
        }
      }
    });
  }

  /**
   * Offers 0 to 10, starting at the current quantity or at 1 for an item not yet in the cart;
   * confirming 0 removes the item. Back and outside touches do not close the dialog, only its two
   * buttons do.
   */
  private static void showQuantityDialog(final HashMap item,
                                         final Context context) {
    RelativeLayout layout = new RelativeLayout(context);
    final NumberPicker picker = new NumberPicker(context);
    picker.setMaxValue(10);
    picker.setMinValue(0);
    if (AppManager.getPrefs().getCartQuantity(item) > 0) {
      picker.setValue(AppManager.getPrefs().getCartQuantity(item));
    } else {
      picker.setValue(1);
    }

    // 50 by 50 is in raw pixels, as LayoutParams take pixel sizes.
    RelativeLayout.LayoutParams kProps = new RelativeLayout.LayoutParams(
        50, 50);

    RelativeLayout.LayoutParams nProps = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    nProps.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layout.setLayoutParams(kProps);
    layout.addView(picker, nProps);

    AlertDialog.Builder alertDialogBuilder =
        new AlertDialog.Builder(context);
    // set title
    alertDialogBuilder.setTitle((String) item.get("name"));

    alertDialogBuilder.setView(layout);
    alertDialogBuilder
        .setCancelable(false)
        .setPositiveButton(R.string.confirmQtyInCart,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                AnalyticsHelper.logInfo(context,
                    "New Quantity Value : " + picker.getValue());
                picker.clearFocus();
                AppManager.getPrefs().setCartQuantity(item, picker.getValue());

                if (isCartItem(
                    item)) {
                  ((Activity) context).finish();
                }
              }
            })
        .setNegativeButton(R.string.cancelCartAction,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                AnalyticsHelper.logInfo(context, "Update Quantity Cancelled");
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
              }
            });

    // create alert dialog
    AlertDialog alertDialog = alertDialogBuilder.create();

    // show it
    alertDialog.show();
  }

}
