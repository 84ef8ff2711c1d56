/*
 * Fills a product card from a row map. bind sets the image container's aspect ratio, a video play
 * badge, title, thumbnail, publisher, count, two price pairs, quantity, stock and descriptions. It
 * then shows a completion indicator read from the cloud sync session. Each optional view is shown
 * when its value is present and hidden with GONE otherwise, so a reused holder drops the previous
 * row's values. Prices are stored in hundredths and prefixed with the store currency.
 */
package com.teltetix.items;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.ItemFilter;
import com.teltetix.cloud.FirebaseSync;
import com.teltetix.mapps.core.AppUtils;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.commonsware.cwac.layouts.AspectLockedFrameLayout;
import com.letuslife.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class ProductViewHolder extends BaseViewHolder {

    /**
     * Typed as View, but loadImage and bind cast it to ImageView, so the view with id image must
     * be an ImageView.
     */
    private View imageView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView description2View;
    private TextView countView;
    private TextView publisherView;
    private TextView priceView;
    private TextView priceOfferView;
    private TextView wasView;
    private TextView nowView;
    private TextView quantityView;
    private TextView stockView;

    /**
     * findViewById returns null when a layout lacks these views, which is why they are
     * null-checked in bind.
     */
    private final ImageView statusIndicator;
    private final AspectLockedFrameLayout containerLayout;
    private final ImageView playIndicator;

    public ProductViewHolder(Context context, View itemView) {
        super(context, itemView);
        containerLayout = (AspectLockedFrameLayout) itemView.findViewById(R.id.imageContainer);
        playIndicator = (ImageView) itemView.findViewById(R.id.playIndicator);

        imageView = itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        description2View = (TextView) itemView.findViewById(R.id.description2);
        publisherView = (TextView) itemView.findViewById(R.id.publisher);
        countView = (TextView) itemView.findViewById(R.id.count);
        priceView = (TextView) itemView.findViewById(R.id.price);
        priceOfferView = (TextView) itemView.findViewById(R.id.price_offer);
        wasView = (TextView) itemView.findViewById(R.id.was);
        nowView = (TextView) itemView.findViewById(R.id.now);
        quantityView = (TextView) itemView.findViewById(R.id.quantity);
        stockView = (TextView) itemView.findViewById(R.id.stock);

        statusIndicator = (ImageView) itemView.findViewById(R.id.statusIndicator);
    }

    /**
     * ItemAdapter calls this overload for product rows and always passes true. With bindImage
     * false the thumbnail is hidden entirely.
     */
    public void bind(HashMap<String, Object> item, ItemClickListener cl, boolean bindImage) {
        super.bind(item, cl);

        if (ContentUtils.isHorizontalLayout(item)) {
            titleView.setMaxLines(2);
        } else {
            titleView.setMaxLines(2);
        }

        // The ratio comes from the store preferences for this row and fixes the container's shape
        // before the image loads.
        Double aspectRatio = AppManager.getPrefs().getAspectRatio(getContext(), item);
        if (containerLayout != null) {
            containerLayout.setAspectRatio(aspectRatio);
        }

        // PLAY INDICATOR
        if (playIndicator != null) {
            if (ItemFilter.isVideoPlaylist(item) || ItemFilter.isVideo(item)) {
                playIndicator.setVisibility(View.VISIBLE);

                // The large icon is used only for full-span items outside the horizontal layout.
                if (ContentUtils.isSpanFull(getContext(), item) && !ContentUtils.isHorizontalLayout(item)) {
                    playIndicator.setImageResource(R.drawable.ic_play_large);
                    playIndicator.setPadding(5, 0, 0, 5);
                } else {
                    playIndicator.setImageResource(R.drawable.ic_play);
                    playIndicator.setPadding(0, 0, 0, 0);
                }

            } else {
                playIndicator.setVisibility(View.GONE);
            }
        }


        // TITLE
        String title = (String) item.get("name");
        if (AppUtils.isNotEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // IMAGE
        if (imageView != null) {
            String url = (String) item.get("image_tn");
            // Text rows and bindImage false hide the image.
            if (ItemFilter.isText(item) || !bindImage) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);

                // The bitmap is cleared next, so a reused holder does not show the previous row's
                // picture while the new one loads.
                ContentUtils.matchParentLayout(imageView);

                ((ImageView) imageView).setImageBitmap(null);

                if (!AppUtils.isNotEmpty(url) && ItemFilter.isVideoPlaylist(item)) {
                    // thumbnail looked up by the playlist's eid
                    url = (String) AppManager.getPrefs().getCache().get((String) item.get("eid"));
                }

                // With still no URL, video and playlist rows go to bindDefaultImage, and other
                // rows keep the cleared image.
                if (AppUtils.isNotEmpty(url)) {
                    loadImage(url);
                } else if (ItemFilter.isVideo(item) || ItemFilter.isVideoPlaylist(item)) {
                    bindDefaultImage(item);
                }
            }
        }

        // PUBLISHER
        String publisher = (String) item.get("publisher");
        if (AppUtils.isNotEmpty(publisher)) {
            String line = ContentUtils.formatSlugName(publisher);
            publisherView.setText(line);
            publisherView.setVisibility(View.VISIBLE);
        } else {
            publisherView.setVisibility(View.GONE);
        }

        // COUNT
        if (item.containsKey("count")) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(ContentUtils.videoCountText(getContext(), item));
        } else {
            countView.setVisibility(View.GONE);
        }

        // OFFERS
        Double price = (Double) item.get("price");
        Double priceOffer = (Double) item.get("price_offer");
        String priceStr = null, priceOfferStr = null;
        try {
            String currency = AppManager.getPrefs().getCurrency();
            // This avoids string concatenation producing the literal text "null" before the price.
            if (currency == null) currency = "";

            if (price != null) {
                priceStr = currency + AppUtils.formatNumber(price / 100.0);
            }
            if (priceOffer != null) {
                priceOfferStr = currency + AppUtils.formatNumber(priceOffer / 100.0);
            }

        } catch (Exception ex) {
            AnalyticsHelper.trackException(getContext(), ex);
        } finally {
            // The finally block runs even when formatting throws, so a string that was never built
            // stays null and bindPricePair hides or simplifies its pair.
            bindPricePair(priceStr, priceView, priceOfferStr, priceOfferView);
        }

        // The second pair uses ready-formatted "was" and "now" strings as they are, under the same
        // strike-through rule.
        priceStr = (String) item.get("was");
        priceOfferStr = (String) item.get("now");
        bindPricePair(priceStr, wasView, priceOfferStr, nowView);

        // QTY
        String qty = (String) item.get("qty");
        if (AppUtils.isNotEmpty(qty)) {
            quantityView.setVisibility(View.VISIBLE);
            quantityView.setText(qty);
        } else {
            quantityView.setVisibility(View.GONE);
        }

        // QUANTITY / STOCK
        Double quantity = (Double) item.get("quantity");
        // Only a quantity equal to zero shows the out-of-stock text. Any other value, or a missing
        // one, hides it.
        if (quantity != null) {
            if (quantity == 0) {
                stockView.setVisibility(View.VISIBLE);
                String text = getContext().getString(R.string.outOfStock);
                stockView.setText(text);
            } else {
                stockView.setVisibility(View.GONE);
            }
        } else {
            stockView.setVisibility(View.GONE);
        }

        // DESCRIPTION
        String description = (String) item.get("description");
        if (AppUtils.isNotEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // DESCRIPTION2
        String description2 = (String) item.get("description2");
        if (AppUtils.isNotEmpty(description2)) {
            description2View.setVisibility(View.VISIBLE);
            description2View.setText(description2);
        } else {
            description2View.setVisibility(View.GONE);
        }

        // PROGRESS INDICATOR
        if (statusIndicator != null) {

            // A null progress or one under 100 hides the indicator. For example, a stored "100"
            // parses to 100 and shows it.
            Long progress = getProgress(item);

            if (progress != null && progress >= 100) {
                statusIndicator.setVisibility(View.VISIBLE);
            } else {
                statusIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without price1, both views are hidden even if price2 exists. With both, price1 is struck
     * through and price2 is shown beside it. price1 alone is shown without strike-through. The
     * flag is set or cleared each time because a reused TextView keeps its earlier paint flags.
     */
    private static void bindPricePair(String price1, TextView priceView, String price2, TextView priceView2) {

        if (price1 == null) {
            priceView.setVisibility(View.GONE);
            priceView2.setVisibility(View.GONE);

        } else {
            priceView.setText(price1);
            priceView.setVisibility(View.VISIBLE);

            if (price2 != null) {
                priceView2.setVisibility(View.VISIBLE);
                priceView2.setText(price2);
                priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                priceView2.setVisibility(View.GONE);
                priceView.setPaintFlags(priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    private void bindDefaultImage(HashMap<String, Object> item) {
    }

    /**
     * When the store enables image fit, fit() waits for the view's measured size and scales
     * to it. Otherwise the image is scaled to fit within 400x400, keeping its ratio.
     */
    private void loadImage(String url) {

        if (AppManager.getPrefs().isImageFitEnabled()) {
            Picasso.with(getContext()).load(url).fit().into((ImageView) imageView);

        } else {
            Picasso.with(getContext()).load(url).resize(400, 400).centerInside().into((ImageView) imageView);
        }
    }

    /**
     * Looks up the row's "id" in the cloud session's items and reads that entry's "progress",
     * which may be a Long or a numeric String; other types give null. Failures, such as a
     * non-numeric string or an entry that is not a HashMap, are reported to analytics and give
     * null.
     */
    private Long getProgress(HashMap<String, Object> data) {
        Long result = null;

        try {
            String id = (String) data.get("id");

            if (AppUtils.isNotEmpty(id)) {
                FirebaseSync.SyncState session = AppManager.getPrefs().getCloudSession();
                if (session != null && session.items != null && session.items.containsKey(id)) {

                    Object progress = ((HashMap<String, Object>) session.items.get(id)).get("progress");
                    if (progress != null) {
                        if (progress instanceof Long) {
                            result = (Long) progress;
                        } else if (progress instanceof String) {
                            result = Long.parseLong((String) progress);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            AnalyticsHelper.trackException(getContext(), ex);
        }

        return result;
    }
}
