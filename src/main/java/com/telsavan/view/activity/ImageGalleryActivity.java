/*
 * Shows a full-screen pager over a list of image URLs passed in the intent, starting at a given
 * position, with a menu action that downloads the current image. onCreate finishes at once when
 * the list is missing or empty; otherwise setUpView wires the toolbar, pager, indicator and
 * adapter. The download item starts a DownloadTask for the current page's URL unless that file is
 * already downloaded or the progress bar is already visible.
 */
package com.telsavan.view.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.restful.DownloadTask;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.adapter.ImageGalleryPagerAdapter;
import com.telsavan.view.customviews.CirclePageIndicator;
import com.telsavan.view.customviews.CustomViewPager;
import com.telsavan.view.customviews.PageIndicator;
import com.fenrotor.activities.BaseFragmentActivity;

import java.util.List;

public class ImageGalleryActivity extends BaseFragmentActivity {

    private ViewHolder holder;

    private List<String> listImages;

    private ImageGalleryPagerAdapter mPagerAdapter;

    private MenuItem menuDownload;

    /**
     * getInt returns 0 when LIST_IMAGE_SELECTION is absent, so the gallery then opens on the first
     * image.
     */
    private int selection = 0;

    private GestureDetector gestureScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_image);


        // Read without a null check, so the activity must be started with extras.
        Bundle bundlePackage = getIntent().getExtras();

        if (bundlePackage.containsKey("LIST_IMAGE")) {
            listImages = (List<String>) bundlePackage.get("LIST_IMAGE");
            selection = bundlePackage.getInt("LIST_IMAGE_SELECTION");
        }
        // A missing or empty list finishes the activity without building any views, so holder
        // stays null.
        if (listImages != null && listImages.size() > 0) {
            setUpView();

            gestureScanner = new GestureDetector(this,gestureListener);

            gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }
            });
        }
        else
            finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_gallery, menu);

        menuDownload = menu.findItem(R.id.menuDownload);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // A visible progress bar blocks a second download. The file name is the URL's tail from
        // its last "/" inclusive, so "a/b.jpg" gives "/b.jpg".
        if (item == menuDownload && holder.pgDownload.getVisibility() == View.GONE) {
            String url = listImages.get(holder.viewPager.getCurrentItem());
            if(!CommonUtils.isImagesOrFilesAlreadyDownload(url)){

                Toast.makeText(this, getString(R.string.starting),Toast.LENGTH_SHORT).show();

                DownloadTask task = new DownloadTask(this, holder.pgDownload,url.substring(url.lastIndexOf("/"),url.length()),true,false);
                task.execute(url);
            }else {

                // The message appends the external storage directory and "/Fi" to the success
                // text.
                Toast.makeText(this, getString(R.string.download_success) + Environment.getExternalStorageDirectory()+"/Fi", Toast.LENGTH_SHORT).show();
            }


        }


        // Always defers to the superclass as well, including after handling the download item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Null here when onCreate found no list.
        if (listImages != null)
            listImages.clear();
        super.onDestroy();
    }

    private void setUpView() {
        holder = new ViewHolder();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        holder.viewPager = (CustomViewPager) findViewById(R.id.pager);
        holder.pageIndicator = (PageIndicator) findViewById(R.id.indicator);
        holder.pgDownload = (ProgressBar) findViewById(R.id.pgDownload);
        // The adapter is given the same list reference and the pager itself.
        mPagerAdapter = new ImageGalleryPagerAdapter(this, listImages,holder.viewPager);
        initData();
    }

    private void initData(){
        holder.viewPager.setAdapter(mPagerAdapter);
        // The start position is set after the adapter, so there are pages for it to point at.
        holder.viewPager.setCurrentItem(selection);

        // The indicator is bound only for two or more images; a single image hides it, and the
        // cast expects the layout's indicator to be a CirclePageIndicator.
        if(listImages.size() > 1)
            holder.pageIndicator.setViewPager(holder.viewPager);
        else
            ((CirclePageIndicator) holder.pageIndicator).setVisibility(View.GONE);
    }


    private static class ViewHolder {
        private CustomViewPager viewPager;
        private PageIndicator pageIndicator;
        private ProgressBar pgDownload;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    android.view.GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
            return false;
        }
    };
}
