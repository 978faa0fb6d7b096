package com.drabetia.indonesian;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class TermCardAdapter extends PagerAdapter {
    private LearnerFragment f;
    private Activity mContext;
    private boolean showAds;
    Handler ads_handler;
    private ViewGroup adView;

    public void updateStatus(Term term) {
        if (this.f == null) {
            return;
        }
        if (term.getView() != null) {
            View v1 = term.getView().findViewById(R.id.main_row);
            View v2 = term.getView().findViewById(R.id.speaker_row);
            View v3 = term.getView().findViewById(R.id.recorder_row);

            View btn = v1.findViewById(R.id.left_btn);
            ImageView icon = btn.findViewById(R.id.icon);
            try {
                File recordFile = new File(term.getRecordFilePath());
                if (!recordFile.exists()) {
                    recordFile = new File(term.getRecordFilePathOld());
                }
                if (recordFile.exists()) {
                    v3.findViewById(R.id.mid_btn).setVisibility(View.VISIBLE);
                    v3.findViewById(R.id.spacer).setVisibility(View.VISIBLE);
                    SharedClass.setTint(mContext,icon, R.drawable.record, R.color.recorder_color, R.color.recorder_color, R.color.recorder_color, false);
                }else{
                    v3.findViewById(R.id.mid_btn).setVisibility(View.GONE);
                    v3.findViewById(R.id.spacer).setVisibility(View.GONE);
                    SharedClass.setTint(mContext,icon, R.drawable.record, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                }
            } catch (Exception e) {
                SharedClass.appendLog(e);
                v3.findViewById(R.id.mid_btn).setVisibility(View.GONE);
                SharedClass.setTint(mContext,icon, R.drawable.record, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
            }
            v1.findViewById(R.id.left_btn).findViewById(R.id.icon).setVisibility(View.VISIBLE);

            if (f.isSuggest()) {
                v1.findViewById(R.id.spacer).setVisibility(View.GONE);
                v1.findViewById(R.id.mid_btn).setVisibility(View.GONE);
            } else if (unlock||term.isUnlock()) {
                icon = v1.findViewById(R.id.mid_btn).findViewById(R.id.icon);
                if (fav) {
                    v1.findViewById(R.id.spacer).setVisibility(View.GONE);
                    v1.findViewById(R.id.mid_btn).setVisibility(View.GONE);
                } else if (SharedClass.helper.isFavourite(term.getId(), f.learn_lang)) {
                    SharedClass.setTint(mContext,icon, R.drawable.favorite_added, R.color.orange_color, R.color.orange_color, R.color.orange_color, false);
                } else {
                    SharedClass.setTint(mContext,icon, R.drawable.favorite, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                }
            }
            if (SharedClass.pro) {
                term.getView().findViewById(R.id.adView).setVisibility(View.GONE);
            }
        }
    }


    private int card_h = 0, ads_h = 0, bottom_h = 0, bottom_h2 = 0;

    public void hideAdView(Term term) {
        adView = null;
        showAds = false;
        ads_h = 0;
        if (term.getView() != null) {
            term.getView().findViewById(R.id.adView).setVisibility(View.GONE);
            SharedClass.unbindDrawables((ViewGroup) term.getView().findViewById(R.id.adView));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) term.getView().findViewById(R.id.adView).getLayoutParams();
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            term.getView().findViewById(R.id.adView).setLayoutParams(params);
        }
    }

    private boolean ads_ready = false;

    public void initHandler() {
        ads_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mContext == null) return;
                if (msg.obj == null) return;
                if (adView == null) return;
                try {
                    SharedClass.appendLog("!adView2 h=" + adView.getHeight());
                    SharedClass.appendLog("!!call_to_action h=" + adView.findViewById(R.id.call_to_action).getHeight());
                    int sdk = Build.VERSION.SDK_INT;
                    ads_h = adView.getHeight();
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) adView.findViewById(R.id.body).getLayoutParams();
                    params1.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    adView.findViewById(R.id.body).setLayoutParams(params1);
                    if (((View) msg.obj).findViewById(R.id.adView_temp) != null && ((View) msg.obj).findViewById(R.id.adView) != null) {
                        ((ViewGroup) ((View) msg.obj).findViewById(R.id.adView_temp)).removeAllViews();
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeAllViews();
                        }

                        LinearLayout mainLay = new LinearLayout(mContext);
                        mainLay.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout barLay = new LinearLayout(mContext);
                        barLay.setOrientation(LinearLayout.VERTICAL);
                        int[] colors = new int[]{ContextCompat.getColor(mContext, R.color.background_color4), ContextCompat.getColor(mContext, R.color.setting_border_color)};
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                        gradientDrawable.setCornerRadius(0f);
                        barLay.setBackground(gradientDrawable);
                        mainLay.addView(barLay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small)));
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ads_h);
                        mainLay.addView(adView, params2);

                        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        ((ViewGroup) ((View) msg.obj).findViewById(R.id.adView)).addView(mainLay, params3);
                    }

                    SharedClass.appendLog("Compare " + ads_h + " " + bottom_h);
                    if ((((View) msg.obj).findViewById(R.id.details_area).getVisibility() != View.VISIBLE)) {
                        showAds((View) msg.obj);
                    }
                } catch (Exception excep) {
                }
                super.handleMessage(msg);
            }
        };
    }
    private boolean fav,unlock;

    public void addAdView(ViewGroup adView2, Term term) {
        if (SharedClass.iap_type == 1) {
            if (f.isSearch()) SharedClass.sendTrackerEvent(mContext, "New model", "Search page", "Show native");
            else if (!fav)
                SharedClass.sendTrackerEvent(mContext, "New model", "Scenario page", "Show native");
        } else {
            if (f.isSearch()) SharedClass.sendTrackerEvent(mContext, "Current model", "Search page", "Show native");
            else if (!fav)
                SharedClass.sendTrackerEvent(mContext, "Current model", "Scenario page", "Show native");
        }

        if (adView != null && adView.getParent() != null)
            ((ViewGroup) adView.getParent()).removeView(adView);
        adView = adView2;
        showAds = true;
        ads_ready = false;
        ads_h = 0;
        if (term.getView() != null) {
            final View view = term.getView();
            if (view.findViewById(R.id.details_area).getVisibility() == View.VISIBLE) return;
            if (adView2 instanceof AdView) {

                int dim_px =
                        (int) (view.findViewById(R.id.main_row).getHeight() / 2f
                                + mContext.getResources().getDimension(R.dimen.content_margin) +
                                100 * mContext.getResources().getDisplayMetrics().density);
                if (dim_px > bottom_h2) {
                    adView = null;
                    ads_ready = true;
                    return;
                }
                bottom_h2 = dim_px;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                ((ViewGroup) view.findViewById(R.id.adView)).addView(adView, params);
                adView.setVisibility(View.VISIBLE);
                showAds(view);
            } else {
                bottom_h2 = (int) (card_h / 2f);
                if (view.findViewById(R.id.adView_temp) != null) {
                    ((ViewGroup) view.findViewById(R.id.adView_temp)).removeAllViews();
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) adView.findViewById(R.id.body).getLayoutParams();
                    params1.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    adView.findViewById(R.id.body).setLayoutParams(params1);

                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    ((ViewGroup) view.findViewById(R.id.adView_temp)).addView(adView, params2);
                    if (adView.findViewById(R.id.content).getVisibility() == View.GONE) {
                        adView.findViewById(R.id.header_wrapper).setPadding(adView.findViewById(R.id.header_wrapper).getPaddingLeft(), (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small), adView.findViewById(R.id.header_wrapper).getPaddingRight(), adView.findViewById(R.id.header_wrapper).getPaddingBottom());
                    }
                    term.getView().findViewById(R.id.adView).setVisibility(View.INVISIBLE);
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            //The following code will prevent crashes for the onGlobalLayoutListener
                            try {
                                if (Build.VERSION.SDK_INT >= 16) {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            } catch (NoSuchMethodError | Exception e) {
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            if (adView == null) return;
                            if (view == null) return;
                            try {
                                if (adView.findViewById(R.id.call_to_action_wrapper).getHeight() < adView.findViewById(R.id.content_wrapper).getHeight()) {
                                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) adView.findViewById(R.id.call_to_action_wrapper).getLayoutParams();
                                    params1.height = adView.findViewById(R.id.content_wrapper).getHeight();
                                    adView.findViewById(R.id.call_to_action_wrapper).setLayoutParams(params1);
                                }
                                if (adView.findViewById(R.id.img_area).getVisibility() == View.VISIBLE) {
                                    if (adView.findViewById(R.id.img).getVisibility() == View.VISIBLE) {
                                        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) adView.findViewById(R.id.img).getLayoutParams();
                                        Bitmap bitmap_o = ((BitmapDrawable) ((ImageView) adView.findViewById(R.id.img)).getDrawable()).getBitmap();
                                        SharedClass.appendLog("HHHHH " + bitmap_o.getHeight());
                                        SharedClass.appendLog("HHHHH " + (int) (1 * adView.getWidth() / (float) bitmap_o.getWidth() * bitmap_o.getHeight()));
                                        params1.height = (int) (1 * adView.getWidth() / (float) bitmap_o.getWidth() * bitmap_o.getHeight());
                                        if (params1.height > bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half)) {
                                            params1.height = (int) (bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half));
                                            Bitmap bitmap_n = Bitmap.createBitmap(bitmap_o, 0, 0, bitmap_o.getWidth(), (int) Math.min(bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half), bitmap_o.getHeight()));
                                            if (bitmap_o.getHeight() > bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half))
                                                ((ImageView) adView.findViewById(R.id.img)).setImageBitmap(bitmap_n);
                                        }
                                        adView.findViewById(R.id.img).setLayoutParams(params1);
                                        ads_h = (int) (1 * adView.getWidth() / (float) bitmap_o.getWidth() * bitmap_o.getHeight());
                                    } else {
                                        for (int i = 0; i < ((ViewGroup) adView.findViewById(R.id.img_area)).getChildCount(); i++) {
                                            View child = ((ViewGroup) adView.findViewById(R.id.img_area)).getChildAt(i);
                                            if (child.getId() == R.id.img) continue;
                                            if (child instanceof MediaView) {
                                                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) child.getLayoutParams();
                                                SharedClass.appendLog("HHHHH " + child.getHeight());
                                                params1.height = (int) (1 * adView.getWidth() / 1.72d);
                                                if (params1.height > bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half)) {
                                                    params1.height = (int) (bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half));
                                                }
                                                child.setLayoutParams(params1);
                                                child.setVisibility(View.VISIBLE);
                                                ads_h = (int) (1 * adView.getWidth() / 1.72f);
                                                break;
                                            } else if (child instanceof com.google.android.gms.ads.nativead.MediaView) {
                                                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) child.getLayoutParams();
                                                if (((ViewGroup) child).getChildCount() > 0) {
                                                    View innerChild = ((ViewGroup) child).getChildAt(0);
                                                    if (innerChild instanceof ImageView) {
                                                        Bitmap bitmap_o = ((BitmapDrawable) ((ImageView) innerChild).getDrawable()).getBitmap();

                                                        SharedClass.appendLog("HHHHH " + bitmap_o.getHeight());
                                                        SharedClass.appendLog("HHHHH " + (int) (1 * adView.getWidth() / (float) bitmap_o.getWidth() * bitmap_o.getHeight()));
                                                        params1.height = (int) (1 * adView.getWidth() / (float) bitmap_o.getWidth() * bitmap_o.getHeight());
                                                        if (params1.height > bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half)) {
                                                            params1.height = (int) (bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half));
                                                            Bitmap bitmap_n = Bitmap.createBitmap(bitmap_o, 0, 0, bitmap_o.getWidth(), (int) Math.min(bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half), bitmap_o.getHeight()));

                                                            ((ImageView) innerChild).setAdjustViewBounds(true);
                                                            ((ImageView) innerChild).setScaleType(ImageView.ScaleType.FIT_XY);

                                                            if (bitmap_o.getHeight() > bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half))
                                                                ((ImageView) innerChild).setImageBitmap(bitmap_n);
                                                        }
                                                        child.setLayoutParams(params1);
                                                        ads_h = (int) (1 * adView.getWidth() / (float) bitmap_o.getWidth() * bitmap_o.getHeight());
                                                    } else {
                                                        SharedClass.appendLog("HHHHH " + child.getHeight());
                                                        params1.height = (int) (1 * adView.getWidth() / 1.72d);
                                                        if (params1.height > bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half)) {
                                                            params1.height = (int) (bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half));
                                                        }
                                                        child.setLayoutParams(params1);
                                                        ads_h = (int) (1 * adView.getWidth() / 1.72f);
                                                    }
                                                }
                                                child.setVisibility(View.VISIBLE);
                                                break;
                                            }
                                        }
                                    }
                                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) adView.findViewById(R.id.bg_controller_container).getLayoutParams();
                                    params1.height = adView.findViewById(R.id.header_wrapper).getHeight();
                                    adView.findViewById(R.id.bg_controller_container).setLayoutParams(params1);
                                    adView.findViewById(R.id.bg_controller_container).setVisibility(View.VISIBLE);

                                }

                                Message message = new Message();
                                message.obj = view;
                                ads_handler.sendMessage(message);
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                        }
                    });
                }
            }
        }
    }
}
