/*
 * Shows one item as a tall image slider, optionally captioned, with either cart buttons or filter
 * actions and the item's details beneath. The item arrives as a serialized map in the launching
 * intent, and onCreate reads its name, images and image_texts entries to build one slide per image
 * URL. The activity stays registered on the event bus from onCreate to onDestroy, and a
 * cart-changed event rebinds the cart buttons for cartable items. Auto-cycling of the slider is
 * stopped after the slides are added and again in onStop.
 */
package com.teltetix;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.teltetix.app.CartManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.app.Events;
import com.teltetix.app.ItemFilter;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.core.AppException;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.letuslife.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageItemActivity extends BaseActivity {
    /**
     * Kept after onCreate so the cart-changed handler can rebind buttons against the same item
     * map.
     */
    private HashMap<String, Object> itemData;
    private SliderLayout slider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The false argument here is true in MainActivity; its meaning is decided inside setup.
        setup("ImageItemPage", savedInstanceState, AppHostBase.get(this),
                R.xml.pref_screen, ContentUtils.getAppTheme(), false);
        AppUtils.registerEventBus(this, this);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a serializable SELECTED_ITEM extra; castToMap turns it
        // into the map every later step reads.
        itemData = com.teltetix.mapps.core.AppUtils.castToMap(extras.getSerializable("SELECTED_ITEM"));

        setContentView(R.layout.item_page_image);
        AppUtils.enableActionBarHomeUp(this);
        String name = (String) itemData.get("name");
        setTitle(name);

        // images must be present because the slide loop calls size() on it; image_texts may be
        // missing or shorter than images.
        ArrayList<String> imageUrls = (ArrayList<String>) itemData.get("images");
        ArrayList<String> imageTexts = (ArrayList<String>) itemData.get("image_texts");

        slider = ((SliderLayout) findViewById(R.id.slider));

        ViewGroup.LayoutParams layoutParams = slider.getLayoutParams();
        // The slider height is 80% of the screen height minus 100dp. Example: a 1920px screen at
        // density 2 gives a 200px margin, so (1920 - 200) * 0.80 = 1376px after truncation to int.
        int margin = (int) com.teltetix.mapps.core.AppUtils.dipToPixels(getResources().getDisplayMetrics(), 100);
        layoutParams.height = (int) ((getResources().getDisplayMetrics().heightPixels - margin) * 0.80);

        slider.setLayoutParams(layoutParams);

        // Both branches bind into the same actions_container, so an item shows cart buttons or
        // filter actions, not both.
        if (ContentUtils.isCartable(this, itemData)) {
            CartManager.bindCartButtons(itemData, findViewById(R.id.actions_container), this);
        } else {
            ItemFilter filter = new ItemFilter(this, itemData);
            filter.bindActions(findViewById(R.id.actions_container));
        }

        // Decided once for the whole list: if any caption exists, every slide is a TextSliderView,
        // and slides past the end of image_texts get an empty caption. Example: 3 images with 2
        // texts give captions text0, text1 and "".
        boolean hasCaptions = imageTexts != null && imageTexts.size() > 0;

        for (int index = 0; index < imageUrls.size(); index++) {

            String url = imageUrls.get(index);

            BaseSliderView sliderView;

            // if there are captions, use the text slider that displays captions
            if (hasCaptions) {
                sliderView = new TextSliderView(this);
                String caption = "";
                if (imageTexts.size() > index) {
                    caption = imageTexts.get(index);
                }
                ((TextSliderView) sliderView)
                        .description(caption);

                slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
            } else {
                // image-only
                sliderView = new DefaultSliderView(this);
                // Image-only slides use the indicator view from the layout instead of the preset
                // bottom-right one used with captions.
                slider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
            }

            sliderView
                    .image(url)
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);

            slider.addSlider(sliderView);
        }

        // Auto-cycling is stopped either way; only the indicator differs, hidden for a single
        // image and shown for two or more.
        if (imageUrls.size() == 1) {
            slider.stopAutoCycle();
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        } else {
            slider.stopAutoCycle();
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
        }

        ContentUtils.bindDetails(this, itemData);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so no cart events reach a destroyed activity.
        AppUtils.unregisterEventBus(this, this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (slider != null) {
            slider.stopAutoCycle();
        }
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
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
        boolean actionTaken;
        try {
            // ContentUtils gets the first chance at the item; super is used when it declines, or
            // after an AppException has been reported.
            actionTaken = ContentUtils.handleMenuItem(item, this);
            if (!actionTaken) {
                actionTaken = super.onOptionsItemSelected(item);
            }
        } catch (AppException e) {
            ErrorHandler.getInstance().handleError(e);
            actionTaken = super.onOptionsItemSelected(item);
        }
        return actionTaken;
    }

    // Cart events
    public void onEventMainThread(Events.CartChangedEvent event) {
        AnalyticsHelper.logEvent(this, "Handle Event in Image Activity - CartChanged");
        // Non-cartable items show filter actions instead of cart buttons, so the event leaves them
        // untouched.
        if (ContentUtils.isCartable(this, itemData)) {
            // cart control
            CartManager.bindCartButtons(itemData, findViewById(R.id.actions_container), this);
        }

    }
}
