/*
 * Shows one article passed in the intent as a serializable map under SELECTED_ITEM: its name as
 * the title, its first image, its action buttons and its detail fields. Menu handling follows the
 * shared pattern, with the content menu inflated before the global one.
 */
package com.teltetix;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.app.ItemFilter;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleItemActivity extends BaseActivity {

    private HashMap<String, Object> item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setup("ArticleItemPage", savedInstanceState, AppHostBase.get(this), R.xml.pref_screen, ContentUtils.getAppTheme(), false);

        // The whole page reads from this map: the title uses its name key and the image uses its
        // images list.
        this.item = com.teltetix.mapps.core.AppUtils.castToMap(getIntent().getExtras().getSerializable("SELECTED_ITEM"));

        setContentView(R.layout.item_page_article);
        AppUtils.enableActionBarHomeUp(this);

        // Set the action bar title
        setTitle((String) item.get("name"));

        ImageView image = (ImageView) findViewById(R.id.image);

        ArrayList<String> imageList = (ArrayList<String>) item.get("images");
        // Only the first image is used. Resizing to the screen width with height 0 lets Picasso
        // scale the height to keep the aspect ratio. With no images, the view is removed from the
        // layout.
        if (imageList != null && imageList.size() > 0) {
            image.setVisibility(View.VISIBLE);
            Picasso.with(this).load(imageList.get(0))
                    .resize(AppUtils.getScreenSize(this).x, 0)
                    .into(image);
        } else
            image.setVisibility(View.GONE);

        ItemFilter filter = new ItemFilter(this, item);
        filter.bindActions(findViewById(R.id.actions_container));

        ContentUtils.bindDetails(this, item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.content, menu);
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ContentUtils.updateCartVisibility(menu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mRet;
        try {
            // The item falls back to the base class when ContentUtils returns false or throws
            // AppException. The exception is passed to ErrorHandler first.
            mRet = ContentUtils.handleMenuItem(item, this);
            if (!mRet)
                mRet = super.onOptionsItemSelected(item);
        } catch (AppException e) {
            ErrorHandler.getInstance().handleError(e);
            mRet = super.onOptionsItemSelected(item);
        }
        return mRet;
    }

}
