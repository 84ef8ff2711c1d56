/*
 * Adapts a list of row maps to RecyclerView holders. getItemViewType reads a row's DATA_TYPE or
 * falls back to a horizontal or vertical product type. onCreateViewHolder inflates the layout and
 * holder for that type, and onBindViewHolder casts the holder back by the same type and binds the
 * row. Every created holder is kept in a list so recycleHolders can reach them all. GridSpanLookup
 * uses the same types to size grid cells.
 */
package com.teltetix.items;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.Events;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Types are compared by ordinal, so a row's DATA_TYPE value is an ordinal of this enum, and
     * reordering the constants changes what stored values mean. UNUSED is ordinal 0 and has no
     * holder, so a row with DATA_TYPE 0 makes onCreateViewHolder throw.
     */
    public enum ViewType {
        UNUSED,
        CAT_HEADER,
        SECTION_HEADER,
        SECTION_FOOTER,
        EXP_TEXT_ITEM,
        COUPON_ITEM,
        ITEM_REGULAR_HORIZ,
        ITEM_REGULAR_VERT
    }

    private final Activity activity;
    private final List<HashMap<String, Object>> rows;
    private final BaseViewHolder.ItemClickListener clickListener;
    /**
     * Holders are appended here when created and never removed.
     */
    private ArrayList<BaseViewHolder> holders = new ArrayList<>();

    public static String dataTypeKey = "DATA_TYPE";

    /**
     * With a null clickListener, product clicks post an ItemClickEvent on the default EventBus
     * carrying the activity and the row. Only product rows receive this listener.
     */
    public ItemAdapter(Activity activity, List<HashMap<String, Object>> rows, BaseViewHolder.ItemClickListener clickListener) {
        this.activity = activity;
        this.rows = rows;

        if (clickListener != null) {
            this.clickListener = clickListener;
        } else {
            this.clickListener = new BaseViewHolder.ItemClickListener() {
                @Override
                public void onItemClick(HashMap<String, Object> data) {
                    EventBus.getDefault().post(new Events.ItemClickEvent(activity, data, null, "ItemClicked"));
                }
            };
        }
    }

    public HashMap<String, Object> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        BaseViewHolder vh;
        // Grid layout for vertical product items. The store's "ct" setting swaps in item_grid.
        int layoutId = R.layout.item_grid_cl;
        if (AppManager.getPrefs().isCtEnabled()) {
            layoutId = R.layout.item_grid;
        }

        if (viewType == ViewType.ITEM_REGULAR_HORIZ.ordinal()) {
            View itemView = inflater.inflate(R.layout.item_list, parent, false);
            // addImageView inserts a fresh ImageView only when the layout has no view with id
            // image, so ProductViewHolder finds one either way.
            addImageView(itemView, new ImageView(activity));
            vh = new ProductViewHolder(activity, itemView);
            holders.add(vh);
        }
        else if (viewType == ViewType.ITEM_REGULAR_VERT.ordinal()) {
            View itemView = inflater.inflate(layoutId, parent, false);
            addImageView(itemView, new ImageView(activity));
            vh = new ProductViewHolder(activity, itemView);
            holders.add(vh);
        }
        else if (viewType == ViewType.SECTION_HEADER.ordinal()) {
            View itemView = inflater.inflate(R.layout.section_header_row, parent, false);
            vh = new SectionViewHolder(activity, itemView);
            holders.add(vh);
        }
        else if (viewType == ViewType.SECTION_FOOTER.ordinal()) {
            View itemView = inflater.inflate(R.layout.section_footer_row, parent, false);
            vh = new SectionViewHolder(activity, itemView);
            holders.add(vh);
        }
        else if (viewType == ViewType.EXP_TEXT_ITEM.ordinal()) {
            View itemView = inflater.inflate(R.layout.exp_text_row, parent, false);
            vh = new ExpandableTextHolder(activity, itemView);
            holders.add(vh);
        }
        else if (viewType == ViewType.COUPON_ITEM.ordinal()) {
            View itemView = inflater.inflate(R.layout.coupon_item, parent, false);
            vh = new CouponViewHolder(activity, itemView);
            holders.add(vh);
        }
        else if (viewType == ViewType.CAT_HEADER.ordinal()) {
            View itemView = inflater.inflate(R.layout.cat_header, parent, false);
            vh = new ImageHolder(activity, itemView);
            holders.add(vh);
        }
        else {
            // Reached for UNUSED and for any int outside the enum, for example a DATA_TYPE of 8.
            throw new AppException("Unknown Data Type:" + viewType);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on this type matching the one the holder was created for at this
        // position.
        int viewType = getItemViewType(position);

        if (viewType == ViewType.ITEM_REGULAR_VERT.ordinal() || viewType == ViewType.ITEM_REGULAR_HORIZ.ordinal()) {
            ProductViewHolder productHolder = (ProductViewHolder) holder;
            // Passing true makes ProductViewHolder load the thumbnail. The other holders get a
            // null listener, so BaseViewHolder.onClick does nothing for them.
            productHolder.bind(rows.get(position), clickListener, true);
        }
        else if (viewType == ViewType.SECTION_HEADER.ordinal()) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            sectionHolder.bind(rows.get(position), null);
        }
        else if (viewType == ViewType.SECTION_FOOTER.ordinal()) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            sectionHolder.bind(rows.get(position), null);
        }
        else if (viewType == ViewType.EXP_TEXT_ITEM.ordinal()) {
            ExpandableTextHolder expTextHolder = (ExpandableTextHolder) holder;
            expTextHolder.bind(rows.get(position), null);
        }
        else if (viewType == ViewType.COUPON_ITEM.ordinal()) {
            CouponViewHolder couponHolder = (CouponViewHolder) holder;
            couponHolder.bind(rows.get(position), null);
        }
        else if (viewType == ViewType.CAT_HEADER.ordinal()) {
            ImageHolder imageHolder = (ImageHolder) holder;
            imageHolder.bind(rows.get(position), null);
        }
        else {
            throw new AppException("Unknown Data Type:" + viewType);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Precedence is an explicit DATA_TYPE first, then ContentUtils.isHorizontalLayout, then
        // vertical. For example, a row with DATA_TYPE 2 is SECTION_HEADER whatever its layout, and
        // a row without the key that is not horizontal gives 7.
        HashMap<String, Object> item = rows.get(position);
        int dataType;

        if (item.containsKey(dataTypeKey)) {
            // This is an unboxing cast, so a non-Integer value throws ClassCastException and a
            // null value throws NullPointerException.
            dataType = (int) item.get(dataTypeKey);
        }
        else if (ContentUtils.isHorizontalLayout(item)) {
            dataType = ViewType.ITEM_REGULAR_HORIZ.ordinal();
        }
        else {
            dataType = ViewType.ITEM_REGULAR_VERT.ordinal();
        }

        return dataType;
    }

    /**
     * Calls recycle on every holder created so far, including those still on screen.
     */
    public void recycleHolders() {
        for (BaseViewHolder holder : holders) {
            if (holder != null) {
                holder.recycle();
            }
        }
    }

    private void addImageView(View v, View imageView) {
        // The inflated layout must contain an imageContainer ViewGroup. Index 0 makes the image
        // draw beneath the container's other children.
        ViewGroup container = (ViewGroup) v.findViewById(R.id.imageContainer);
        if (container.findViewById(R.id.image) == null) {
            imageView.setId(R.id.image);
            ContentUtils.matchParentLayout(imageView);
            container.addView(imageView, 0);
        }
    }

    /**
     * Grid cell widths for spanCount columns. Non-product rows always fill the row, and product
     * rows fill it only when ContentUtils.isSpanFull agrees. With spanCount 2, a coupon returns 2
     * and an ordinary product returns 1.
     */
    public static class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final int spanCount;
        private final ItemAdapter adapter;

        public GridSpanLookup(ItemAdapter adapter, int spanCount) {
            this.adapter = adapter;
            this.spanCount = spanCount;

        }

        @Override
        public int getSpanSize(int i) {
            if (adapter.getItemViewType(i) == ViewType.CAT_HEADER.ordinal() ||
                adapter.getItemViewType(i) == ViewType.SECTION_HEADER.ordinal() ||
                adapter.getItemViewType(i) == ViewType.SECTION_FOOTER.ordinal() ||
                adapter.getItemViewType(i) == ViewType.EXP_TEXT_ITEM.ordinal() ||
                adapter.getItemViewType(i) == ViewType.COUPON_ITEM.ordinal()) {
                return spanCount;
            }
            else {
                HashMap<String, Object> item = adapter.getItem(i);
                // Reads the outer adapter's private activity field, which this nested class can
                // access.
                if (ContentUtils.isSpanFull(adapter.activity, item)) {
                    return spanCount;
                }
                else {
                    return 1;
                }
            }
        }
    }
}
