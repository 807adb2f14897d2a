/*
 * Builds the merchant detail body as a ViewPager of plain views: page 0 shows the merchant's
 * counts and description, and taps on them hand the merchant to the controller; page 1 shows
 * address, phone and website and has a directions button that uses the GPS tracker; page 2 has a
 * button that opens a report dialog whose choices post a report over the network. All pages read
 * the one shared merchant field, which setMerchantData can replace. Page 0 is also registered with
 * the CustomViewPager by position, so that refreshDataView can find it again and update it without
 * rebuilding the page.
 */
package com.telsavan.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.IResultAck;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.controller.IMerchantDetailFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.BaseErrorModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.GPSTracker;
import com.telsavan.view.activity.MerchantDetailFragment;
import com.telsavan.view.customviews.CustomViewPager;

public class MerchantBodyDetailPagerAdapter extends PagerAdapter {

    private Context mContext;
    private MerchantDto merchant;
    private IMerchantDetailFragmentController merchantController;
    private MerchantDetailFragment merchantFragment;
    private GPSTracker gpsTracker;
    private CustomViewPager viewPager;
    /**
     * Reported as the page count. instantiateItem only has layouts for positions 0, 1 and 2.
     */
    private int pages = 3;

    public MerchantBodyDetailPagerAdapter(Context context, MerchantDto merchant, IMerchantDetailFragmentController controller, MerchantDetailFragment merchantFragment, CustomViewPager viewPager) {
        this.mContext = context;
        this.merchant = merchant;
        this.merchantController = controller;
        this.merchantFragment = merchantFragment;
        this.viewPager = viewPager;
        // The tracker is the shared singleton, not an instance owned by this adapter.
        gpsTracker = GPSTracker.getInstance();
    }

    /**
     * Leaves merchantFragment null, so tapping the spark count does nothing for adapters built
     * this way, and a report is sent without the loading dialog.
     */
    public MerchantBodyDetailPagerAdapter(Context context, MerchantDto merchant, IMerchantDetailFragmentController controller, CustomViewPager viewPager) {
        this.mContext = context;
        this.merchant = merchant;
        this.merchantController = controller;
        this.viewPager = viewPager;
        gpsTracker = GPSTracker.getInstance();
    }

    public void setMerchantData(MerchantDto merchant) {
        this.merchant = merchant;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own inflated view, because instantiateItem returns the
        // view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inf = LayoutInflater.from(mContext);
        View itemView = null;
        if (position == 0) {
            itemView = inf.inflate(R.layout.merchant_body_detail_pager_item_1, container, false);
            ((TextView) itemView.findViewById(R.id.tvUserCount)).setText(String.valueOf(merchant.getConnectPeople()));
            ((TextView) itemView.findViewById(R.id.tvSparkCount)).setText(String.valueOf(merchant.getSparkCount()));
            ((TextView) itemView.findViewById(R.id.tvDealCount)).setText(String.valueOf(merchant.getDealCount()));
            ((TextView) itemView.findViewById(R.id.tvFilesCount)).setText(String.valueOf(merchant.getFileCount()));
            ((TextView) itemView.findViewById(R.id.tvDescription)).setText(String.valueOf(merchant.getDesc()));

            // Every listener reads the merchant field when it is clicked, so after setMerchantData
            // a click passes the new merchant, while the text already set here keeps the old
            // values.
            itemView.findViewById(R.id.llUserCount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    merchantController.startUserListActivity(merchant);
                }
            });
            itemView.findViewById(R.id.llSparkCount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (merchantFragment != null) {
                        merchantFragment.showHideOptionMenu(true);
                    }
                }
            });
            itemView.findViewById(R.id.llDealCount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    merchantController.startDealsActivity(merchant);
                }
            });
            itemView.findViewById(R.id.llFileCount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    merchantController.startFileActivity(merchant);
                }
            });

            // This stores the page 0 view under its position in the custom pager, which is what
            // refreshDataView later looks up.
            viewPager.setObjectForPosition(itemView, position);
        } else if (position == 1) {
            itemView = inf.inflate(R.layout.merchant_body_detail_pager_item_2, container, false);

            itemView.findViewById(R.id.tvGetDirection).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens when GPS is unavailable. When the tracker has no location
                    // yet, no directions page opens. In both of the available cases the tracker is
                    // stopped again after this click.
                    if (gpsTracker.isGPSAvailable()) {
                        gpsTracker.startLocationService();
                        if (gpsTracker.getLocation() != null) {
                            merchantController.startWebViewDirection(CommonUtils.getGoogleMapDirectionUrl(mContext, gpsTracker.getLatitude(),
                                    gpsTracker.getLongitude(), merchant.getLatitude(), merchant.getLongitude()));
                        }
                        gpsTracker.stopUsingGPS();
                    }
                }
            });
            ((TextView) itemView.findViewById(R.id.tvAddress)).setText(merchant.getAddress());
            // With a null or empty phone list, tvPhone keeps its layout text and gets no click
            // handler. Only the first number is ever shown or dialled.
            if (merchant.getPhone() != null && merchant.getPhone().size() > 0) {
                ((TextView) itemView.findViewById(R.id.tvPhone)).setText(merchant.getPhone().get(0));
                itemView.findViewById(R.id.tvPhone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.callPhone(mContext, merchant.getPhone().get(0));
                    }
                });
            }
            String website = merchant.getWebsite();
            // The text rendered as HTML is the value returned by isWebLink, not the raw website
            // string.
            website = CommonUtils.isWebLink(website);
            CommonUtils.setTextViewHTML(mContext, (TextView) itemView.findViewById(R.id.tvWeb), website);
        } else if (position == 2) {
            itemView = inf.inflate(R.layout.merchant_body_detail_pager_item_3, container, false);
            // One dialog is created each time page 2 is instantiated, and its window title is
            // removed before the content view is set. The option listeners are attached on each
            // button tap, and each setOnClickListener call replaces the listener from the previous
            // tap.
            final Dialog dialogConfirm = new Dialog(mContext);
            dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogConfirm.setContentView(R.layout.dialog_report);
            dialogConfirm.setCancelable(true);
            itemView.findViewById(R.id.btnReportProblem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogConfirm != null) {
                        dialogConfirm.findViewById(R.id.report1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed right after the request starts, without
                                // waiting for the response. The reason sent is the localized text
                                // of the chosen string resource.
                                postReportNetwork(mContext.getString(R.string.report_problem_1));
                                dialogConfirm.dismiss();
                            }
                        });
                        dialogConfirm.findViewById(R.id.report2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postReportNetwork(mContext.getString(R.string.report_problem_2));
                                dialogConfirm.dismiss();
                            }
                        });
                        dialogConfirm.findViewById(R.id.report3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postReportNetwork(mContext.getString(R.string.report_problem_3));
                                dialogConfirm.dismiss();
                            }
                        });
                        dialogConfirm.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogConfirm.dismiss();
                            }
                        });
                        dialogConfirm.show();
                    }
                }
            });
        }
        // The view is both added to the container and returned as the key that isViewFromObject
        // compares against.
        container.addView(itemView);

        return itemView;
    }

    /**
     * Shows the loading dialog before the request and hides it in the callback whether the request
     * failed or not; without a merchantFragment (four-argument constructor) there is no dialog.
     * The success toast appears only when error is null.
     */
    private void postReportNetwork(String reason) {
        if (merchantFragment != null) {
            merchantFragment.showHideLoadingDialog(true);
        }
        // A new API object is created for each report.
        IDiscoverApi discoverApi = new DiscoverApi();
        discoverApi.reportNetwork(merchant.getMerchantId(), reason, new IResultAck() {
            @Override
            public void onResult(Object data, BaseErrorModel error) {
                // A failed request shows no message. Only the loading dialog is hidden.
                if (error == null) {
                    Toast.makeText(mContext, mContext.getString(R.string.report_success), Toast.LENGTH_SHORT).show();
                }
                if (merchantFragment != null) {
                    merchantFragment.showHideLoadingDialog(false);
                }
            }
        });
    }

    public void refreshDataView() {
        // This asks the custom pager for the view stored under the current index. When nothing is
        // stored there, the result is null and nothing changes. Only the connected-people count is
        // refreshed from the current merchant.
        View itemView = viewPager.findViewFromObject(viewPager.getCurrentItem());
        if (itemView != null) {
            if (merchant != null) {
                ((TextView) itemView.findViewById(R.id.tvUserCount)).setText(String.valueOf(merchant.getConnectPeople()));
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only views whose root is a LinearLayout or a RelativeLayout are removed. A view of any
        // other type stays in the container.
        if (object instanceof LinearLayout) {
            container.removeView((LinearLayout) object);
        } else if (object instanceof RelativeLayout) {
            container.removeView((RelativeLayout) object);
        }
    }

}
