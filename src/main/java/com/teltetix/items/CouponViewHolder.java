/*
 * Fills a coupon row from its map. The "name" string sets the title and the "image" entry, cast to
 * a Bitmap, sets the picture. super.bind keeps the row for click forwarding.
 */
package com.teltetix.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetix.mapps.core.AppUtils;
import com.letuslife.R;

import java.util.HashMap;

public class CouponViewHolder extends BaseViewHolder {

    private ImageView imageView;
    private TextView titleView;

    public CouponViewHolder(Context context, View itemView) {
        super(context, itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);
    }

    @Override
    public void bind(HashMap<String, Object> item, ItemClickListener cl) {
        super.bind(item, cl);

        // Bind the text
        String name = (String) item.get("name");
        if (AppUtils.isNotEmpty(name)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(name);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Bind the image
        Bitmap bitmap = (Bitmap) item.get("image");
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        } else {
            // INVISIBLE keeps the image's space in the layout, while an empty title is removed
            // from it with GONE.
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
