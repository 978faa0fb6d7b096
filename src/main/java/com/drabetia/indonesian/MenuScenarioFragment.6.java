package com.drabetia.indonesian;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import com.google.android.gms.ads.AdView;

public class MenuScenarioFragment extends FragmentClass {
    private boolean show_menu = false;

    private boolean finish_click = true;
    Term suggestTerm;
    Intent intent;
    String learn_lang;
    View suggestionView;
    private AdView adView;
    private AdView adView2;
    private AdView adView_admob;
    private AdView adView_admob2;
    private ViewGroup adView_wrapper;
    private ViewGroup adView_wrapper2;

    public void showSuggestion(boolean add_view, final ViewGroup views, int item_height, int card_width) {
        if (suggestTerm == null) {
            return;
        }
        if (parent_view == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (views == null) {
            return;
        }

        if (suggestionView == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            View addSuggestion = inflater
                    .inflate(R.layout.suggestion_card, null);
            suggestionView = addSuggestion;

            ViewGroup cardWrapper = (ViewGroup) addSuggestion.findViewById(R.id.card_wrapper);

            View resultView = inflater
                    .inflate(R.layout.suggestion, null);
            cardWrapper.addView(resultView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            addSuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!finish_click) {
                        return;
                    }
                    finish_click = false;
                    try {
                        if (!isLarge) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            Fragment myFragment = new LearnerFragment();
                            // Pass variables to fragment
                            Bundle bundle = new Bundle();
                            bundle.putString("name", getString(R.string.suggestion));
                            bundle.putInt("id", -1);
                            bundle.putInt("category", -1);
                            bundle.putString("filename", getString(R.string.suggestion));
                            bundle.putBoolean("search", false);
                            bundle.putBoolean("favourite", false);
                            bundle.putBoolean("unlock", true);
                            bundle.putBoolean("suggest", true);
                            bundle.putString("opened", suggestTerm.getId());
                            myFragment.setArguments(bundle);
                            fragmentTransaction.addToBackStack("suggest");
                            fragmentTransaction.add(R.id.page1_fragment, myFragment, "suggest");
                            fragmentTransaction.commit();
                            show_menu = false;
                            ((LearnerFragment) myFragment).setShowMenu(true);
                            ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                            bar.setDisplayHomeAsUpEnabled(true);
                            bar.setHomeButtonEnabled(true);
                            ((Phrasebook) getActivity()).updateTabTitle(getString(R.string.suggestion));
                        } else {
                            Intent intent = new Intent(getActivity(), Learner.class);
                            intent.putExtra("filename", getString(R.string.suggestion));
                            intent.putExtra("name", getString(R.string.suggestion));
                            intent.putExtra("opened", suggestTerm.getId());
                            intent.putExtra("id", -1);
                            intent.putExtra("category", -1);
                            intent.putExtra("unlock", true);
                            intent.putExtra("suggest", true);
                            intent.putExtra("favourite", false);
                            getActivity().startActivityForResult(intent, 800);
                            SharedClass.slideInTransition(getActivity());
                        }
                    } catch (Exception e) {

                    }
                }
            });

            float adjust_dimension_factor = (float) 1.0;
            float dimension = (float) item_height * adjust_dimension_factor;
            ImageView cat_icon = (ImageView) addSuggestion
                    .findViewById(R.id.item_icon);

            RelativeLayout item_size = (RelativeLayout) addSuggestion
                    .findViewById(R.id.item_size);
            item_size.setPadding((int) getResources().getDimension(R.dimen.content_margin_half),
                    (int) getResources().getDimension(R.dimen.content_margin_half_small),
                    (int) getResources().getDimension(R.dimen.content_margin_half),
                    (int) getResources().getDimension(R.dimen.content_margin_half_small));
            Bitmap bmap = SharedClass.decodeSampledBitmapFromResource(
                    getActivity().getResources(),
                    R.drawable.suggestion, dimension,
                    dimension);
            if (bmap != null) {
                cat_icon.setImageBitmap(bmap);
            } else {
                cat_icon.setImageResource(R.drawable.suggestion);
            }

            TextView cat_title = (TextView) addSuggestion.findViewById(R.id.item_text);
            cat_title.setText(R.string.suggestion);

            LinearLayout.LayoutParams layoutParamsItemTitle = (LinearLayout.LayoutParams) addSuggestion
                    .findViewById(R.id.item_text).getLayoutParams();
            layoutParamsItemTitle.height = (int) ((float) item_height * 0.15f);
            addSuggestion.findViewById(R.id.item_text).setLayoutParams(layoutParamsItemTitle);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addSuggestion
                    .findViewById(R.id.item_withicon).getLayoutParams();
            layoutParams.width = (int) (dimension * 0.9f);
            addSuggestion.findViewById(R.id.item_withicon).setLayoutParams(layoutParams);
        }


        TextView item_term = (TextView) suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_title);
        item_term.setText(suggestTerm.getTerm().replace("|", "/"));
        TextView item_translate = (TextView) suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_translate);
        if (!suggestTerm.getTranslate().equals(learn_lang)) {
            item_translate.setText(suggestTerm.getTranslate().replace("|", "/"));
        } else {
            item_translate.setText(suggestTerm.getTranslatePinYin().replace("|", "/"));
        }
        TextView item_pinyin = (TextView) suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_pinyin);
        if (SharedClass.hasReading(learn_lang) && SharedClass.show_phonetic
                && !suggestTerm.getTranslate().equals(learn_lang)) {
            item_pinyin.setText(suggestTerm.getTranslatePinYin().replace("|", "/"));
            suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_pinyin).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParamsTerm = (LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_title).getLayoutParams();
            layoutParamsTerm.weight = 4;
            suggestionView.findViewById(R.id.item_title).setLayoutParams(layoutParamsTerm);
            LinearLayout.LayoutParams layoutParamsTranslate = (LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_details_translate).getLayoutParams();
            layoutParamsTranslate.weight = 6;
            suggestionView.findViewById(R.id.item_details_translate).setLayoutParams(layoutParamsTranslate);
        } else {
            suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_pinyin).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParamsTerm = (LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_title).getLayoutParams();
            layoutParamsTerm.weight = 1;
            suggestionView.findViewById(R.id.item_title).setLayoutParams(layoutParamsTerm);
            LinearLayout.LayoutParams layoutParamsTranslate = (LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_details_translate).getLayoutParams();
            layoutParamsTranslate.weight = 1;
            suggestionView.findViewById(R.id.item_details_translate).setLayoutParams(layoutParamsTranslate);
        }


        int margin_size = (int) getResources().getDimension(R.dimen.content_margin_one);
        int margin_size_bottom = 0;
        if (isLarge) {
            if (!SharedClass.isLandscape(getActivity())) {
                margin_size = (int) getResources().getDimension(R.dimen.content_margin_small);
                margin_size_bottom = margin_size / 2;
            }
        }
        if (add_view) {
            if (suggestionView.getParent() == null) {
                LinearLayout.LayoutParams lp;
                if (card_width == 0) {
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (item_height));
                    lp.leftMargin = margin_size;
                    lp.rightMargin = margin_size;
                    lp.bottomMargin = margin_size_bottom;
                    lp.topMargin = margin_size_bottom;
                    views.addView(suggestionView, 0, lp);
                } else {
                    lp = new LinearLayout.LayoutParams(card_width, item_height);
                    lp.leftMargin = margin_size;
                    lp.rightMargin = margin_size;
                    lp.bottomMargin = margin_size_bottom;
                    lp.topMargin = margin_size_bottom;
                    views.addView(suggestionView, 0, lp);
                }
            }
        }
    }

    public void hideAds() {
        try {
            if (adView_admob != null) {
                adView_admob.setVisibility(View.GONE);
            }
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            if (adView_admob2 != null) {
                adView_admob2.setVisibility(View.GONE);
            }
            if (adView2 != null) {
                adView2.setVisibility(View.GONE);
            }
            if (adView_wrapper != null) {
                adView_wrapper.setVisibility(View.GONE);
            }
            if (adView_wrapper2 != null) {
                adView_wrapper2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    protected void showAdAnimate(final ViewGroup ads_wrapper, int item) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fadeInAnim.setDuration(200);
            fadeInAnim.setTarget(ads_wrapper);
            fadeInAnim.start();
            ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(this, "translationY", -100f, 0f);
            translateYAnim.setDuration(200);
            final View child0 = ads_wrapper.getChildAt(0);
            translateYAnim.setTarget(child0);
            translateYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (ads_wrapper == null) {
                        return;
                    }
                    ads_wrapper.getChildCount();
                }
            });

            translateYAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (ads_wrapper != null) {
                        ads_wrapper.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            translateYAnim.start();
        } else {
            if (ads_wrapper != null) {
                ads_wrapper.setVisibility(View.VISIBLE);
            }
        }
    }

    public void beforeSearch() {

    }

    public void afterSearch() {
    }

    public void unLockClick() {
    }

    public int getCategory() {
        return -1;
    }

    public class MenuAdapter extends PagerAdapter {
        private Activity mContext;
        private LayoutInflater inflater;
        private MenuScenarioFragment f;
        int card_dimension;
        int page_w = 0;
        int page_h = 0;
        int padding = 0;
        int padding2 = 0;
        int use_case = 0;

        public MenuAdapter(Activity context, LayoutInflater inflater,
                           MenuScenarioFragment f) {
            mContext = context;
            this.inflater = inflater;
            this.f = f;

            padding = (int) getResources().getDimension(R.dimen.content_margin_small);
            padding2 = padding / 2;

            if (SharedClass.isLandscape(context)) {
                padding = (int) getResources().getDimension(R.dimen.content_margin_one);
                padding2 = 0;
                if (SharedClass.isFullTracker) {
                    sendTrackerEvent("Device Info", "Device Orientation", "Landscape view", 1L);
                }
            } else {
                if (SharedClass.isFullTracker) {
                    sendTrackerEvent("Device Info", "Device Orientation", "Portrait view", 1L);
                }
            }

            float h = parent_view.findViewById(R.id.menu_pager).getHeight() - padding * 2;
            float v = parent_view.findViewById(R.id.menu_pager).getWidth() - padding * 2;

            // Two candidate layouts are sized to the pager; the one with the larger page area wins
            if (SharedClass.isLandscape(context)) {
                // Two row layout
                int two_row_card = (int) ((h) / (float) 5);
                int two_row_v_page_w = (two_row_card) * 7;
                int two_row_v_page_h;
                if (two_row_v_page_w > v) {
                    two_row_card = (int) ((v) / (float) 7);
                    two_row_v_page_h = (two_row_card) * 5 - padding * 2;
                    two_row_v_page_w = (int) v - padding * 2;
                } else {
                    two_row_v_page_w = two_row_v_page_w - padding * 2;
                    two_row_v_page_h = (int) h - padding * 8;
                }

                int two_row_area = two_row_v_page_w * two_row_v_page_h;

                // Three row layout
                int three_row_card = (int) ((h) / (float) 4);
                int three_row_v_page_w = (three_row_card) * 8;
                int three_row_v_page_h;
                if (three_row_v_page_w > v) {
                    three_row_card = (int) ((v) / (float) 8);
                    three_row_v_page_h = (three_row_card) * 4 - padding * 2;
                    three_row_v_page_w = (int) v - padding * 2;
                } else {
                    three_row_v_page_h = (int) h - padding * 8;
                    three_row_v_page_w = three_row_v_page_w - padding * 2;
                }

                int three_row_area = three_row_v_page_w * three_row_v_page_h;

                if (three_row_area > two_row_area) {
                    use_case = 2;
                    page_h = three_row_v_page_h;
                    page_w = three_row_v_page_w;
                    card_dimension = three_row_card;
                } else {
                    use_case = 1;
                    page_h = two_row_v_page_h;
                    page_w = two_row_v_page_w;
                    card_dimension = two_row_card;
                }

            } else {
                //Two column layout
                int two_column_card = (int) ((h) / (float) 6);
                int two_column_v_page_w = (two_column_card) * 5;
                int two_column_v_page_h;
                if (two_column_v_page_w > v) {
                    two_column_card = (int) ((v) / (float) 5);
                    two_column_v_page_h = (two_column_card) * 6 - padding * 2;
                    two_column_v_page_w = (int) v - padding * 2;
                } else {
                    two_column_v_page_w = two_column_v_page_w - padding * 2;
                    two_column_v_page_h = (int) h - padding * 8;
                }

                int two_column_area = two_column_v_page_w * two_column_v_page_h;

                // Three column layout
                int three_column_card = (int) ((h) / (float) 7);
                int three_column_v_page_w = (three_column_card) * 5;
                int three_column_v_page_h;
                if (three_column_v_page_w > v) {
                    three_column_card = (int) ((v) / (float) 5);
                    three_column_v_page_h = (three_column_card) * 7 - padding * 2;
                    three_column_v_page_w = (int) v - padding * 2;
                } else {
                    three_column_v_page_w = three_column_v_page_w - padding * 2;
                    three_column_v_page_h = (int) h - padding * 8;
                }

                int three_column_area = three_column_v_page_w * three_column_v_page_h;
                if (three_column_area > two_column_area) {
                    use_case = 2;
                    page_w = three_column_v_page_w;
                    page_h = three_column_v_page_h;
                    card_dimension = three_column_card;
                } else {
                    use_case = 1;
                    page_w = two_column_v_page_w;
                    page_h = two_column_v_page_h;
                    card_dimension = two_column_card;
                }
            }
            card_dimension = card_dimension - padding * 2;
        }
    }
}
