package com.drabetia.indonesian;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LearnerFragment extends FragmentClass {

    public int init_search;

    public boolean playing_all;
    public View parrot;
    public String preferred_lang;
    public String dictionary_package;
    public RecyclerView list_view;
    public LinearLayoutManager mLayoutManager;
    TermCardAdapter term_card_adapter;
    public String learn_lang;
    public ProgressDialog progressDialog;
    boolean create;
    boolean edit;
    SearchView search_view;
    int visible_terms;
    VerticalViewPager viewPager;
    int scroll;
    int scenario_id;
    TermListAdapter term_adapter;
    boolean fav;
    boolean search;
    SeekBar card_page_selector;
    Term opened_term;
    ViewGroup card_page_selector_container;
    boolean open;
    boolean isReady;
    String searchKeywords;

    Menu menu;

    private boolean show_menu;
    boolean isSelectorTouch;
    private boolean suggest;
    private boolean card_mode;
    private boolean showAds;
    private ViewGroup container;

    public void isReadyNow() {
        try {
            SharedClass.appendLog("isReady " + scroll + " " + search);
            if (card_mode) {

                if (term_card_adapter != null) {
                    if (fav)
                        sendTrackerEvent("Favorite Count", "In favorite view", "" + term_card_adapter.getCount2());


                    if (!fav || term_card_adapter.getCount2() >= 1) {
                        if (!suggest) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                        R.anim.anim_tran_out);
                                anim.setDuration(300);
                                anim.setFillBefore(true);
                                anim.setAnimationListener(new Animation.AnimationListener() {

                                    public void onAnimationEnd(Animation animation) {
                                        try {
                                            parent_view.findViewById(R.id.no_fav_view).setVisibility(
                                                    View.GONE);
                                            viewPager.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                        }
                                    }

                                    public void onAnimationStart(Animation animation) {
                                    }

                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                                parent_view.findViewById(R.id.no_fav_view).startAnimation(anim);
                            } else {
                                parent_view.findViewById(R.id.no_fav_view).setVisibility(View.GONE);
                                viewPager.setVisibility(View.VISIBLE);
                            }
                        } else {
                            viewPager.setVisibility(View.VISIBLE);
                        }

                        if (menu != null)
                            menu.findItem(R.id.voice_option).setVisible(
                                    false);
                        if (SharedClass.hasGenderVoice(learn_lang)) {
                            if (menu != null)
                                menu.findItem(R.id.voice_option).setVisible(
                                        true);
                        }

                        if (term_card_adapter.getCount2() <= 1) {
                            card_page_selector_container.setVisibility(View.GONE);

                        } else {
                            card_page_selector_container.setVisibility(View.VISIBLE);

                        }
                        card_page_selector_container.setVisibility(View.GONE);


                        SharedClass.appendLog("isReady " + term_card_adapter.getCount2() + " "
                                + getCardStartIndex());
                        card_page_selector.setMax(term_card_adapter.getCount2() - 1);

                        if (opened_term != null) {
                            SharedClass.appendLog("opened_term " + opened_term.getId() + " "
                                    + opened_term.getPosition());
                            if (opened_term.getPosition() > -1
                                    && opened_term.getPosition() < term_card_adapter.getCount2()) {
                                card_page_selector.setProgress(opened_term.getPosition());
                                viewPager.setCurrentItem(getCardStartIndex()
                                                + opened_term.getPosition(),
                                        false);
                            }

                        } else {
                            viewPager.setCurrentItem(getCardStartIndex(), false);
                            card_page_selector.setProgress(0);
                            opened_term = term_card_adapter.getItem(0);

                        }

                        if (!suggest) {
                            term_card_adapter.initHandler();
                            showAds = SharedClass.showNativeAds();
                            if (showAds && !SharedClass.pro && !suggest) {

                                generateAds();
                            }
                        }
                        if (!suggest && show_menu && open) {
                            showFAB();
                        } else if (fav && !edit && open) {
                            showFAB();

                        } else {
                            hideFAB();
                        }

                    } else {
                        viewPager.setVisibility(View.INVISIBLE);
                        card_page_selector_container.setVisibility(View.GONE);
                        parent_view.findViewById(R.id.no_fav_img).setVisibility(
                                View.VISIBLE);
                        parent_view.findViewById(R.id.no_fav_msg).setVisibility(
                                View.VISIBLE);

                        if (menu != null)
                            menu.findItem(R.id.voice_option).setVisible(
                                    false);

                        if (Build.VERSION.SDK_INT >= 11) {
                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
                            anim.setDuration(300);
                            anim.setFillBefore(true);
                            anim.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    try {
                                        parent_view.findViewById(R.id.progress_wrapper)
                                                .setVisibility(View.GONE);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }
                            });
                            parent_view.findViewById(R.id.progress_wrapper).startAnimation(anim);
                        } else {
                            parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);

                        }

                        hideFAB();

                    }
                }
            } else {

                if (!search || searchKeywords.trim().length() != 0 || init_search <= 1) {
                    if (mLayoutManager != null)
                        visible_terms = mLayoutManager.findLastVisibleItemPosition()
                                - mLayoutManager.findFirstVisibleItemPosition() + 1;
                    if (scroll != -1) {
                        (mLayoutManager).scrollToPositionWithOffset(scroll, 0);
                    } else if (opened_term != null) {
                        setCenterPosition(opened_term);
                    }
                }

                if (fav && term_adapter.getItemCount2() <= 1) {
                    hideFAB();
                    parent_view.findViewById(R.id.no_fav_img).setVisibility(
                            View.VISIBLE);
                    parent_view.findViewById(R.id.no_fav_msg).setVisibility(
                            View.VISIBLE);

                    if (menu != null)
                        menu.findItem(R.id.voice_option).setVisible(
                                false);
                    if (Build.VERSION.SDK_INT >= 11) {
                        Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.anim_tran_out);
                        anim.setDuration(300);
                        anim.setFillBefore(true);
                        anim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    parent_view.findViewById(R.id.progress_wrapper).setVisibility(
                                            View.GONE);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                        });

                        parent_view.findViewById(R.id.progress_wrapper).startAnimation(anim);
                    } else {
                        parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);

                    }
                } else {
                    if (menu != null)
                        menu.findItem(R.id.voice_option).setVisible(
                                false);
                    if (SharedClass.hasGenderVoice(learn_lang)) {
                        if (menu != null)
                            menu.findItem(R.id.voice_option).setVisible(
                                    true);
                    }

                    if (fav) {

                        if (Build.VERSION.SDK_INT >= 11) {
                            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.anim_tran_out);
                            anim.setDuration(300);
                            anim.setFillBefore(true);
                            anim.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    try {
                                        parent_view.findViewById(R.id.no_fav_view).setVisibility(
                                                View.GONE);
                                        list_view.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }
                            });

                            parent_view.findViewById(R.id.no_fav_view).startAnimation(anim);
                        } else {
                            parent_view.findViewById(R.id.no_fav_view).setVisibility(View.GONE);
                            list_view.setVisibility(View.VISIBLE);

                        }

                    } else if (search) {

                        parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
                        if (term_adapter.getItemCount() <= 1) {

                            // no results
                            parent_view.findViewById(R.id.dict_search_view)
                                    .findViewById(R.id.btn_search).setTag(searchKeywords);
                            parent_view.findViewById(R.id.dict_search_view).setVisibility(
                                    View.VISIBLE);

                        } else {
                            list_view.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (Build.VERSION.SDK_INT >= 11) {
                            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.anim_tran_out);
                            anim.setDuration(300);
                            anim.setFillBefore(true);
                            anim.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    try {
                                        parent_view.findViewById(R.id.progress_wrapper)
                                                .setVisibility(View.GONE);
                                        list_view.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }
                            });
                            parent_view.findViewById(R.id.progress_wrapper).startAnimation(anim);
                        } else {
                            parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
                            list_view.setVisibility(View.VISIBLE);

                        }
                    }

                    if (fav && edit) {
                        hideFAB();

                    } else if (search
                            && parent_view.findViewById(R.id.dict_search_view).getVisibility()
                            == View.VISIBLE) {
                        hideFAB();

                    } else if (show_menu && open) {
                        showFAB();
                    } else if (fav && !edit && open) {
                        showFAB();

                    } else if (search
                            && parent_view.findViewById(R.id.dict_search_view).getVisibility() != View.VISIBLE
                            && open) {
                        showFAB();
                    } else {
                        hideFAB();
                    }
                }

                if (fav && term_adapter != null)
                    sendTrackerEvent("Favorite Count", "In favorite view", ""
                            + (term_adapter.getItemCount2() - 1));
            }
            if (!search)
                hideKeyboard();

            if (fav && getActivity() != null)
                getActivity().invalidateOptionsMenu();
            if (SharedClass.pro)
                hideAds();
            else {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        isReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;

        if (parent_view != null) {
            if (parent_view.getParent() != null)
                ((ViewGroup) parent_view.getParent()).removeView(parent_view);
            return parent_view;
        }
        if (card_mode) {
            parent_view = inflater.inflate(R.layout.card_page, container, false);
        } else {
            parent_view = inflater.inflate(R.layout.main_interface, container, false);
        }
        parrot = parent_view.findViewById(R.id.parrot);

        if (card_mode) {
            card_page_selector = (SeekBar) parent_view.findViewById(R.id.cardpage_bar);
            card_page_selector_container = (ViewGroup) parent_view
                    .findViewById(R.id.cardpage_bar_container);
            viewPager = (VerticalViewPager) parent_view.findViewById(R.id.card_viewpager);

            card_page_selector.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    stopPlayAll();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        startSelectorTimer();
                        isSelectorTouch = false;
                    } else {

                        isSelectorTouch = true;
                    }
                    return false;
                }
            });

            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    stopPlayAll();
                    return false;
                }
            });

            card_page_selector_container.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.INVISIBLE);
            card_page_selector.setMax(Integer.MAX_VALUE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) card_page_selector_container
                    .getLayoutParams();

            lp.topMargin = (int) (getResources().getDimension(R.dimen.content_margin) + getResources()
                    .getDimension(R.dimen.content_margin));
            lp.bottomMargin = (int) (getResources().getDimension(R.dimen.fab_size) + getResources()
                    .getDimension(R.dimen.content_margin));
            card_page_selector_container.setLayoutParams(lp);

            viewPager.setPageMargin((int) (getResources().getDimension(R.dimen.fab_size) + getResources()
                    .getDimension(R.dimen.content_margin)
                    + getResources().getDimension(R.dimen.content_margin)) * -1);

            registerForContextMenu(viewPager);

            viewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    if (!isReady)
                        return;

                    if (card_page_selector != null && term_card_adapter != null) {
                        if (term_card_adapter.getCount2() != 1) {
                            SharedClass.appendLog("onPageSelected " + arg0 + " "
                                    + getCardStartIndex());
                            if (arg0 == 0) {
                                card_page_selector.setProgress(card_page_selector.getMax());
                            } else if (arg0 > term_card_adapter.getCount2()) {
                                card_page_selector.setProgress(0);
                            } else if (card_page_selector.getProgress() != arg0
                                    - getCardStartIndex()) {

                                card_page_selector.setProgress(arg0 - getCardStartIndex());
                            }
                        }

                        term_card_adapter.notifyDataSetChanged();
                    }

                    if (!playing_all && !isSelectorTouch)
                        showCardSelector();

                }
            });
            card_page_selector.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    SharedClass.appendLog("!!onProgressChanged " + progress + " "
                            + isReady);
                    if (!isReady)
                        return;

                    if (term_card_adapter == null || viewPager == null) {
                        return;
                    }

                    SharedClass.appendLog("onProgressChanged " + progress + " "
                            + viewPager.getCurrentItem());
                    if (term_card_adapter.getCount2() == 1)
                        return;
                    if (progress < term_card_adapter.getCount2()) {
                        if (opened_term != null && opened_term.getPosition() != progress) {
                            term_card_adapter.leaveCard(opened_term);
                        }
                        if ((getCardStartIndex() + progress) != viewPager.getCurrentItem()) {

                            viewPager.setCurrentItem(getCardStartIndex() + progress, playing_all);
                        }
                        opened_term = term_card_adapter.getItem(progress);

                    }

                }
            });

        } else {
            if (search && (scenario_id != -1 || fav)) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(search_view, InputMethodManager.SHOW_IMPLICIT);
            }
            list_view = (RecyclerView) (parent_view.findViewById(R.id.fav_list));
            mLayoutManager = new LinearLayoutManager(getActivity());
            list_view.setHasFixedSize(false);

            list_view.setItemAnimator(new DefaultItemAnimator());
            // set layout manager
            list_view.setLayoutManager(mLayoutManager);
            registerForContextMenu(list_view);

            list_view.setFadingEdgeLength(0);

            Drawable mProgress2 = ((ProgressBar) parent_view.findViewById(R.id.loading))
                    .getIndeterminateDrawable();
            if (mProgress2 != null) {
                final Drawable progressDrawable2 = mProgress2.getConstantState().newDrawable().mutate();
                ((ProgressBar) (parent_view.findViewById(R.id.loading)))
                        .setIndeterminateDrawable(progressDrawable2);
            }
            if ((!SharedClass.isLargeScreen(getActivity())) && search) {
                list_view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent event) {
                        try {
                            if (!search)
                                return false;

                            hideKeyboard();
                        } catch (Exception e) {
                        }

                        return false;
                    }
                });
            }

        }

        if (suggest)
            parent_view.findViewById(R.id.no_fav_view).setVisibility(View.GONE);

        if (search) {
            parent_view.findViewById(R.id.dict_search_view).findViewById(R.id.btn_search)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            if (dictionary_package.length() == 0)
                                return;

                            try {

                                if (SharedClass.isUpdate(dictionary_package,
                                        SharedClass.check_migrate_version, getActivity())) {

                                    SharedClass.appendLog("LINK "
                                            + SharedClass.getDictionaryPackageLink(learn_lang,
                                            preferred_lang, getActivity())
                                            + "?q=" + view.getTag().toString());
                                    Intent LaunchIntent = getActivity().getPackageManager()
                                            .getLaunchIntentForPackage(dictionary_package);
                                    LaunchIntent.putExtra("dict", SharedClass.getDictionaryPackage(
                                            learn_lang, preferred_lang, getActivity()));
                                    LaunchIntent.putExtra("query", view.getTag().toString());

                                    if (LaunchIntent != null) {
                                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        startActivity(LaunchIntent);
                                    }

                                } else {
                                    if (getActivity() == null)
                                        return;

                                    SharedClass.sendTrackerEvent(getActivity(),
                                            "App Corner action", "Go to App Store", ""
                                                    + android.os.Build.VERSION.RELEASE, 1L);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            getActivity());

                                    DialogInterface.OnClickListener goAction = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            arg0.cancel();

                                            SharedClass.openNewApp(getActivity(), dictionary_package);
                                        }
                                    };
                                    DialogInterface.OnClickListener later_action = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            arg0.cancel();
                                        }
                                    };

                                    builder.setMessage(R.string.dict_msg);

                                    builder.setPositiveButton(
                                            getActivity().getString(R.string.dict_option_ok),
                                            goAction);
                                    builder.setNeutralButton(
                                            getActivity().getString(R.string.dict_option_later),
                                            later_action);

                                    AlertDialog dic_dialog = builder.create();
                                    dic_dialog.setCancelable(true);

                                    dic_dialog.show();
                                }

                            } catch (Exception e) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(SharedClass.homePage));
                                getActivity().startActivity(browserIntent);

                            }

                        }
                    });
        }

        if (parent_view.findViewById(R.id.dict_search_view) != null)
            parent_view.findViewById(R.id.dict_search_view).setVisibility(View.GONE);
        return parent_view;
    }

}
