/*
 * Loads the row's "image" URL into an ImageView through Picasso, using the context kept by
 * BaseViewHolder. A null URL hides the view with GONE. ItemAdapter uses this holder for category
 * header rows.
 */
package com.teltetix.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.letuslife.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class ImageHolder extends BaseViewHolder {

    private ImageView imageView;

    public ImageHolder(Context context, View itemView) {
        super(context, itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image);
    }

    @Override
    public void bind(HashMap<String, Object> item, ItemClickListener cl) {
        super.bind(item, cl);

        String url = (String) item.get("image");
        if (url != null) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(url).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
