/*
 * Puts the row's "description_long" text into an expandable text view. When that text is null or
 * empty, setText is not called and the view is left as it was.
 */
package com.teltetix.items;

import android.content.Context;
import android.view.View;

import com.teltetix.mapps.core.AppUtils;
import com.letuslife.R;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.HashMap;

public class ExpandableTextHolder extends BaseViewHolder {

    private final ExpandableTextView expandableTextView;

    public ExpandableTextHolder(Context context, View itemView) {
        super(context, itemView);
        expandableTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
    }

    @Override
    public void bind(HashMap<String, Object> item, ItemClickListener cl) {
        super.bind(item, cl);

        String longDescription = (String) item.get("description_long");
        if (AppUtils.isNotEmpty(longDescription)) {
            expandableTextView.setText(longDescription);
        }
    }

}
