package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

public class MenuScenarioFragment extends FragmentClass {

    public class MenuAdapter extends PagerAdapter {
        private Activity mContext;
        private MenuScenarioFragment fragment;
        private LayoutInflater inflater;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object other) {
            return other == v;
        }
        public void clearAll() {
            fragment=null;
            mContext= null;
            inflater=null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    String preferred_lang;
    Intent intent;
    View selected_view;
    String selected_scenario;
    private boolean show_menu = false;
    private boolean finish_click = true;

    class ScenarioClickListener implements View.OnClickListener {
        int index;
        int category;

        public ScenarioClickListener(int cat, int i) {
            index = i;
            category = cat;

        }

        @Override
        public void onClick(View v) {
            if (SharedClass.phrasebean == null) return;

            if (isLarge) generateAds();

            // like button
            if (index == -2) {
                if (SharedClass.like_app == 0) {
                    SharedClass.openRateDialog(getActivity());
                } else if (SharedClass.like_app == 1) {
                    if (SharedClass.rated) SharedClass.openPromoteDialog(getActivity());
                    else SharedClass.openLikeDialog(getActivity());
                } else if (SharedClass.like_app == -1) {
                    if (SharedClass.feedback_send)
                        SharedClass.openPromoteDialog(getActivity());
                    else SharedClass.openFeedbackDialog(getActivity());
                }

            } else if (index == -1) {
                if (SharedClass.isLargeScreen(getActivity())) {
                    try {
                        LearnerFragment fragment = (LearnerFragment) getFragmentManager().findFragmentById(R.id.main_fragment);

                        if (fragment == null) {
                            return;
                        }
                        if (!fragment.getReady()) return;


                        if (!fragment.isFavourite()) {
                            v.setSelected(true);
                            if (selected_view != null)
                                selected_view.setSelected(false);
                            selected_scenario = "fav";
                            selected_view = v;

                            fragment.updateView(-1, -1, "", "", true, true);
                            SharedClass.appendLog("Fav Load " + getFragmentManager().getBackStackEntryCount());
                        } else if (fragment.getReady()) v.setSelected(true);
                    } catch (ClassCastException e) {
                        return;
                    }
                } else {
                    intent = new Intent(getActivity(), Learner.class);
                    intent.putExtra("favourite", true);

                    getActivity().startActivity(intent);
                }
            } else if (index >= 0) {
                if (!finish_click) return;
                finish_click = false;
                ScenarioBean tmp_sb = SharedClass.phrasebean.getCategoryBeanArray()[category].getScenarioBeanArray()[index];
               SharedClass.addClickedScenario(getActivity(),tmp_sb.getSid());

                if (!isLarge) {
                    //add play fragment to back stack and show play fragment on top screen
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    LearnerFragment lf = new LearnerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", tmp_sb.getTitle(preferred_lang));
                    bundle.putInt("id", index);

                    bundle.putInt("category", category);
                    bundle.putString("filename", tmp_sb.getSid());
                    bundle.putBoolean("search", false);
                    bundle.putBoolean("favourite", false);
                    bundle.putBoolean("unlock", tmp_sb.getUnlock());
                    bundle.putBoolean("card", SharedClass.getShowCard(getActivity()));
                    lf.setArguments(bundle);

                    fragmentTransaction.addToBackStack("learn");
                    fragmentTransaction.add(R.id.page1_fragment, lf, "learn");

                    try {
                        fragmentTransaction.commit();
                        show_menu = false;
                        lf.setShowMenu(true);
                        AppCompatActivity as = ((AppCompatActivity) getActivity());
                        ActionBar ab = as.getSupportActionBar();
                        ab.setDisplayHomeAsUpEnabled(true);
                        ab.setHomeButtonEnabled(true);
                        ((Phrasebook) getActivity()).updateTabTitle(tmp_sb.getTitle(preferred_lang));

                        if (getActivity() != null) getActivity().invalidateOptionsMenu();

                    } catch (Exception e) {
                        // ignored
                    }
                } else {

                        Intent intent = new Intent(getActivity(), Learner.class);
                        intent.putExtra("filename", tmp_sb.getSid());
                        intent.putExtra("name", tmp_sb.getTitle(preferred_lang));
                        intent.putExtra("id", index);
                        intent.putExtra("category", category);
                        intent.putExtra("unlock", tmp_sb.getUnlock());
                        intent.putExtra("favourite", false);
                    intent.putExtra("card",SharedClass.getShowCard(getActivity()));
                        getActivity().startActivityForResult(intent,600);
                        SharedClass.slideInTransition(getActivity());

                }

            }
        }
    }

}
