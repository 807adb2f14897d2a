/*
 * Drives a signed-in user through a merchant's photo pager and its gallery download, its files
 * list and the opening of a PDF, and the two tabs of the activity feed. Each test reaches its
 * screen through the base class's helpers (merchant page, spark menu, next screen), then checks
 * toasts, fields read by reflection and counts of the server's logged requests. The request counts
 * are how the tests prove that a page or file was, or was not, fetched again. openFeed, indexOf,
 * fileRow and assertPdf are the steps these tests share.
 */
package com.telsavan.deals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.restful.PrivateRestful;
import com.telsavan.view.activity.DealDetailActivity;
import com.telsavan.view.activity.ImageGalleryActivity;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.MerchantDetailActivity;
import com.telsavan.view.fragment.ActivityFeedFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A merchant's photos, its files, and the activity feed. */
public class FreebieFeedTest extends DealsTest {

    @Test
    public void photos() throws Exception {
        signIn();
        Activity photos = spark(merchantPage("m1"), R.id.ll_photos);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.viewpager);
        // The photos screen keeps its loaded items in listFreebies; the pager must also have laid
        // out a child before the tap below can hit a page.
        waitFor("m1's photos", () -> AppTest.<List<?>>field(photos, "listFreebies").size() == 2
                && pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        ImageGalleryActivity gallery = (ImageGalleryActivity) next(photos);
        waitFor("the gallery's menu", () -> field(gallery, "menuDownload") != null);
        MenuItem download = field(gallery, "menuDownload");

        gallery.onOptionsItemSelected(download);
        // The first pick shows the starting toast at once; the success toast, the success string
        // followed by the storage path and "/Fi", appears only once the file is written.
        assertEquals(gallery.getString(R.string.starting), ShadowToast.getTextOfLatestToast());
        String saved = gallery.getString(R.string.download_success) + Environment.getExternalStorageDirectory() + "/Fi";
        waitFor("the download", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(downloaded("m1-photo-bar.jpeg").length() > 0);

        // A second download only tells where the image is.
        ShadowToast.reset();
        gallery.onOptionsItemSelected(download);
        // Exactly one toast, and it is the success text, so the second pick started no download.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(saved, ShadowToast.getTextOfLatestToast());

        // Paged onto the loading page, the pager stays there and shows the next photo once it
        // has come; past the last one, the next page is asked for: there is none.
        Activity surf = spark(merchantPage("m5"), R.id.ll_photos);
        ViewPager surfPager = (ViewPager) surf.findViewById(R.id.viewpager);
        List<?> loaded = field(surf, "listFreebies");
        // Ten loaded photos against an adapter count of 11: the extra page, at index 10, is the
        // loading page.
        waitFor("a first page of photos", () -> loaded.size() == 10 && surfPager.getAdapter().getCount() == 11);
        surfPager.setCurrentItem(10, false);
        // Landing on index 10 asks for the next page; the pager must still be at 10 after the list
        // grows to 11.
        waitFor("the next page", () -> loaded.size() == 11);
        assertEquals(10, surfPager.getCurrentItem());
        boolean shown = false;
        // Only pages near the current one are children of the pager, so each child is checked for
        // the 11th photo's name.
        for (int i = 0; i < surfPager.getChildCount(); i++) {
            shown |= "Fins".equals(text(surfPager.getChildAt(i), R.id.tvName));
        }
        assertTrue("the 11th photo on its page", shown);
        // With 11 photos the loading page is now index 11; reaching it asks for more, none come,
        // and both the list size and the pager's position stay at 11.
        surfPager.setCurrentItem(11, false);
        waitForToast(R.string.no_freebies_photo_more);
        assertEquals(11, loaded.size());
        assertEquals(11, surfPager.getCurrentItem());
    }

    @Test
    public void files() throws Exception {
        signIn();
        MerchantDetailActivity page = merchantPage("m1");
        Activity files = spark(page, R.id.ll_files);
        View row = fileRow(files);
        assertEquals("Menu", text(row, R.id.tvName));
        assertEquals("PDF document", text(row, R.id.tvDescription));

        // The click both downloads the file and starts a chooser; by the time started returns, the
        // row's bar is visible and at 100.
        row.performClick();
        Intent opened = started(files);
        ProgressBar progress = (ProgressBar) row.findViewById(R.id.runningBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(100, progress.getProgress());
        assertPdf(opened, "m1-menu.pdf");

        // Opened later, the downloaded file opens at once, without downloading it again.
        Activity again = spark(page, R.id.ll_files);
        fileRow(again).performClick();
        assertPdf(started(again), "m1-menu.pdf");
        // One logged GET of the PDF across both opens shows that the second open used the file
        // already on disk.
        assertEquals(1, logged("GET /media/m1-menu.pdf -> 200"));
    }

    @Test
    public void activityFeed() throws Exception {
        signIn();
        // Following m2 before the feed opens makes the following tab hold only m2's items: three,
        // next to a first nearby page of ten.
        new PrivateRestful().followMerchant("m2");
        locateAt(LAT, LNG);
        MainActivity main = startMain();
        ActivityFeedFragment feed = openFeed(main);
        List<HappeningNowResponseModel> following = field(feed, "listItemsHappeningFollow");
        List<HappeningNowResponseModel> nearby = field(feed, "listItemsHappeningNearBy");
        waitFor("both tabs", () -> following.size() == 3 && nearby.size() == 10);
        for (HappeningNowResponseModel item : following) {
            assertEquals("m2", item.getMerchantId());
        }

        // The nearby tab pages at its end, and a pull reloads it from the start.
        feed.getView().findViewById(R.id.btnFeatureContent).performClick();
        assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.swipe_container_nearby).getVisibility());
        ListView list = (ListView) feed.getView().findViewById(R.id.lvFeedNearBy);
        feed.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        feed.onScroll(list, 0, 10, 10);
        waitFor("the next page", () -> logged("GET /api/feed -> 200") == 3);
        // The pull is the fourth GET; nearby is back at ten, so a refresh replaces the list rather
        // than appending, and isLoadingNearBy must be false first.
        feed.onRefresh();
        waitFor("the refresh", () -> logged("GET /api/feed -> 200") == 4 && !AppTest.<Boolean>field(feed, "isLoadingNearBy"));
        assertEquals(10, nearby.size());

        // The following tab (now with the surf shop's photos) pages at its end; a pull on the nearby tab
        // while that page is on its way leaves the page added to the first.
        new PrivateRestful().followMerchant("m5");
        feed.getView().findViewById(R.id.btnHappeningNow).performClick();
        ListView followed = (ListView) feed.getView().findViewById(R.id.lvFeedFollowing);
        feed.onScrollStateChanged(followed, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // The following list reaches its end and asks for its page; switching to nearby and
        // pulling while that page is pending makes six GETs in all, and settle lets any late work
        // land before the sizes are checked.
        feed.onScroll(followed, 0, 3, 3);
        feed.getView().findViewById(R.id.btnFeatureContent).performClick();
        feed.onRefresh();
        waitFor("the page and the pull", () -> logged("GET /api/feed -> 200") == 6);
        settle();
        assertEquals(13, following.size());
        assertEquals(10, nearby.size());

        // A deal's row opens the deal.
        int at = indexOf(nearby, "1");
        // getView builds a fresh row for that position, and its button is clicked directly rather
        // than through the list.
        list.getAdapter().getView(at, null, list).findViewById(R.id.btnToDealDetail).performClick();
        DealDetailActivity deal = (DealDetailActivity) next(main);
        waitFor("the deal", () -> nearby.get(at).getDescription().equals(
                text(deal.getWindow().getDecorView(), R.id.tvName)));

        // The feed's view made again (as on its way back from the back stack) loads both tabs again.
        main.getSupportFragmentManager().beginTransaction().detach(feed).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(feed).commitNow();
        waitFor("both tabs again", () -> AppTest.<List<?>>field(feed, "listItemsHappeningFollow").size() == 10
                && AppTest.<List<?>>field(feed, "listItemsHappeningNearBy").size() == 10);
    }

    @Test
    public void anEmptyFollowingTabStopsItsSpinner() throws Exception {
        // No merchant is followed here; waiting for two GETs makes sure both first loads are done
        // before the following spinner is set on by hand.
        signIn();
        locateAt(LAT, LNG);
        ActivityFeedFragment feed = openFeed(startMain());
        waitFor("both tabs asked", () -> logged("GET /api/feed -> 200") == 2);
        SwipeRefreshLayout following = (SwipeRefreshLayout) feed.getView().findViewById(R.id.swipe_container_following);
        following.setRefreshing(true);
        feed.onRefresh();
        // After the pull's GET, the third, the following spinner must be off and isLoading false.
        waitFor("the spinner stopped", () -> logged("GET /api/feed -> 200") == 3 && !following.isRefreshing()
                && !AppTest.<Boolean>field(feed, "isLoading"));
    }

    static ActivityFeedFragment openFeed(MainActivity main) throws Exception {
        // The fragment transaction may commit after this call, so the tag is waited for before the
        // lookup.
        main.onNavigationDrawerItemSelected(1);
        waitFor("the feed", () -> main.getSupportFragmentManager().findFragmentByTag("ACTIVITY_FEED_FRAGMENT_TAG") != null);
        return (ActivityFeedFragment) main.getSupportFragmentManager().findFragmentByTag("ACTIVITY_FEED_FRAGMENT_TAG");
    }

    /**
     * Returns the first index whose type matches; a missing type throws AssertionError rather than
     * returning -1.
     */
    static int indexOf(List<HappeningNowResponseModel> items, String type) {
        for (int i = 0; i < items.size(); i++) {
            if (type.equals(items.get(i).getType())) {
                return i;
            }
        }
        throw new AssertionError("no item of type " + type);
    }

    /** The files screen's only row, once it shows. */
    static View fileRow(Activity files) throws Exception {
        ListView list = (ListView) files.findViewById(R.id.lvFreebie);
        // Exactly one child is waited for, so a list showing more rows keeps waiting and fails.
        waitFor("the files", () -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    /** The chooser of a PDF viewer for the downloaded file, through the app's FileProvider. */
    static void assertPdf(Intent chooser, String name) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The content URI maps the Fi folder on external storage, the same place downloaded()
        // reads.
        assertEquals("content://com.telsavan.provider/external/Fi/" + name, view.getData().toString());
        assertTrue(downloaded(name).length() > 0);
    }
}
