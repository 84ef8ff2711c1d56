/*
 * Opens each kind of item page for store PREVIEW1 and checks what it binds. The image page shows
 * its slides and cart action, and the chapter page shows its sub items, fetched or passed in. The
 * generic video page picks a media source from the URL's extension. The YouTube page loads its
 * video and lists related entries. The helper open loads an item by id and passes it as
 * SELECTED_ITEM, and source digs the prepared media source out of the player view.
 */
package com.teltetix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.letuslife.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class ItemPagesTest extends AppTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagePageShowsTheServedPictureAndBindsSlidesAndCartAction() throws Exception {
        ImageItemActivity page = open(ImageItemActivity.class, "im1");
        // the first slide shows the served picture, a solid sienna PNG
        waitFor(() -> draw(page).getPixel(240, 200) == 0xFFA0522D);
        SliderLayout slider = (SliderLayout) page.findViewById(R.id.slider);
        HashMap<String, String> slides = new HashMap<>();
        // Three moves over two slides wrap back to the first one. Because the map is keyed by URL,
        // it ends with exactly the two expected entries.
        for (int i = 0; i < 3; i++, slider.moveNextPosition(false)) {
            slides.put(slider.getCurrentSlider().getUrl(), slider.getCurrentSlider().getDescription());
        }
        HashMap<String, String> expected = new HashMap<>();
        expected.put(backend.url() + "img/im1.png", "Fresh loaf");
        expected.put(backend.url() + "img/im1-b.jpg", "Sliced");
        assertEquals(expected, slides);
        // With more than one slide, the pager indicator is shown.
        assertEquals(PagerIndicator.IndicatorVisibility.Visible, slider.getPagerIndicator().getIndicatorVisibility());
        assertEquals(page.getString(R.string.addItemToCart), text(page, R.id.action_left));
        assertEquals("Country loaf", text(page, R.id.title));
    }

    @Test
    public void chapterPageListsTheFetchedSubItems() throws Exception {
        ChapterItemActivity page = open(ChapterItemActivity.class, "ch1");
        // The sub items arrive from a fetch, so the test waits for named rows.
        waitFor(() -> names(page.getWindow().getDecorView()).size() > 0);
        assertEquals(Arrays.asList("Lesson 1: Mixing", "Lesson 2: Shaping", "Lesson 3: Baking"), names(page.getWindow().getDecorView()));

        // sub items that come with the intent show without a fetch
        ArrayList<HashMap<String, Object>> given = new ArrayList<>(Arrays.asList(item("ar1"), item("im1")));
        ChapterItemActivity passed = launch(ChapterItemActivity.class, new Intent(app, ChapterItemActivity.class)
                .putExtra("SELECTED_ITEM", item("ch1")).putExtra("SELECTED_LIST", given));
        assertEquals(Arrays.asList("Our story", "Country loaf"), names(passed.getWindow().getDecorView()));
    }

    @Test
    public void genericVideoPagePreparesMp4OrHlsByTheEid() {
        // The cast to ExtractorMediaSource, or to HlsMediaSource for gv2, throws if the page chose
        // the other kind.
        MediaSource mp4 = source(open(GenericVideoItemActivity.class, "gv1"));
        assertEquals(backend.url() + "media/oven-tour.mp4", ((ExtractorMediaSource) mp4).getUriForTest().toString());
        MediaSource hls = source(open(GenericVideoItemActivity.class, "gv2"));
        assertEquals(backend.url() + "media/live.m3u8", ((HlsMediaSource) hls).getUriForTest().toString());

        // the extension is read from the URL's path, in any case
        HashMap<String, Object> signed = item("gv1");
        // "Oven-Tour.MP4?token=abc" still yields an extractor source, and the URI keeps its query
        // unchanged.
        signed.put("eid", backend.url() + "media/Oven-Tour.MP4?token=abc");
        MediaSource query = source(launch(GenericVideoItemActivity.class, new Intent(app, GenericVideoItemActivity.class).putExtra("SELECTED_ITEM", signed)));
        assertEquals(signed.get("eid"), ((ExtractorMediaSource) query).getUriForTest().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void youtubePageLoadsTheVideoAndListsTheRelatedPlaylist() throws Exception {
        VideoItemActivity page = open(VideoItemActivity.class, "v1");
        YouTubePlayer player = ((YouTubePlayerFragment) page.getFragmentManager().findFragmentById(R.id.ytPlayerFragment)).getPlayerForTest();
        // The player was asked to load the item's video, not just cue it.
        assertEquals("loadVideo", player.getLastCallForTest());
        assertEquals("vid00001aaa", player.getLastIdForTest());

        waitFor(() -> names(page.getWindow().getDecorView()).size() > 0);
        // the long description, the heading, then the public playlist entries but this video, renamed by the item's rexf prop
        assertEquals(Arrays.asList(null, "More baking videos", "Shaping a loaf", "Scoring"), names(page.getWindow().getDecorView()));
        // The first row has no name, and the long description is read from its map.
        assertEquals("How we keep our starter alive, step by step.", rows(page.getWindow().getDecorView()).get(0).get("description_long"));

        // a dark 16:9 player box above the related list
        Bitmap screen = draw(page);
        View box = page.getFragmentManager().findFragmentById(R.id.ytPlayerFragment).getView();
        // A 480-pixel width at 16:9 gives 480 × 9 / 16 = 270, and the related list starts right at
        // the box's bottom edge.
        assertEquals(270, box.getHeight());
        assertEquals(box.getBottom(), page.findViewById(R.id.related).getTop());
        // The point at x 240, y top plus 135 is the centre of the 480 by 270 box.
        assertEquals(0xFF212121, screen.getPixel(240, box.getTop() + 135));
    }

    private <T extends Activity> T open(Class<T> page, String id) {
        return launch(page, new Intent(app, page).putExtra("SELECTED_ITEM", loadStore("PREVIEW1", id)));
    }

    private static MediaSource source(Activity page) {
        return ((SimpleExoPlayerView) page.findViewById(R.id.playerView)).getPlayerForTest().getSourceForTest();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
