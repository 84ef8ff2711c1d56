package com.teltetix.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltetix.app.ContentUtils;
import com.teltetix.app.Events;
import com.teltetix.mapps.core.AppUtils;
import com.letuslife.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SectionViewHolder extends BaseViewHolder {

    private TextView titleView;
    private View moreButton;

    public SectionViewHolder(Context context, View itemView) {
        super(context, itemView);

        titleView = (TextView) itemView.findViewById(R.id.title);
        moreButton = itemView.findViewById(R.id.button_more);
    }

    /**
     * Without a "name", the title is the formatted slug. With a slug, both the row and the more
     * button post an CatClickedEvent for this row. This replaces the click listener BaseViewHolder set,
     * so the passed listener is not used then.
     */
    @Override
    public void bind(final HashMap<String, Object> item, ItemClickListener listener) {
        super.bind(item, listener);

        // Bind the text
        String title = (String) item.get("name");
        String slug = (String) item.get("slug");

        if (!AppUtils.isNotEmpty(title)) {
            title = ContentUtils.formatSlugName(slug);
        }

        titleView.setText(title);

        // more
        if (AppUtils.isNotEmpty(slug)) {
            // Shown again when this holder was last bound to a row without a slug.
            moreButton.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Events.CatClickedEvent(getContext(), item));
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Events.CatClickedEvent(getContext(), item));
                }
            });
        }
        else {
            moreButton.setVisibility(View.GONE);
        }
    }
}
