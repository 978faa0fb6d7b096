package com.drabetia.indonesian;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.util.ArrayList;

public class TermCardAdapter extends PagerAdapter {
    private Activity mContext;
    ArrayList<String> scenarioList;

    private boolean fav;
    private int animate_time = 500;
    private LearnerFragment f;

    private boolean open;
    private boolean showAds;
    private ViewGroup adView;
    private boolean ads_ready = false;
    private int card_h = 0;
    private int ads_h = 0;
    private int bottom_h2 = 0;
    private int panel_h = 0;

    private float ratio_top = 2.0f;
    private float ratio_bottom = 1.0f;

    private float ratio_top_expand = 4.0f;
    private float ratio_bottom_expand = 6.0f;

    private ArrayList<Term> terms;
    private Object show_animation;
    private Object hide_animation;
    private Object show_animation2;
    private Object hide_animation2;
    private Object show_animation3;
    private Object hide_animation3;
    private Object panel_hide_animation;
    private Object panel_hide_animation2;
    private Object panel_show_animation;
    private Object panel_show_animation2;
    private Object panel_view_hide_animation;
    private Object panel_view_show_animation;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public void openUnlock(){
        open = true;
        if(terms!=null){
            new Thread(new Runnable(){
                @Override
                public void run() {
                    for(Term t:terms){
                        if(t!=null)t.open();
                    }
                }
            }).start();
        }
        showAds = true;
        ads_ready = false;
        ads_h = 0;
    }

    public void openUnlock(ArrayList<String> sList){
        if(terms!=null){
            scenarioList = sList;

            new Thread(new Runnable(){
                @Override
                public void run() {
                    for(Term t:terms){
                        if(t!=null && scenarioList.contains(t.getScenario()))t.open();
                    }
                }
            }).start();
        }
        showAds = true;
        ads_ready = false;
        ads_h = 0;
    }
    public boolean getOpen(){
        return open;
    }


    public void setShowAds(boolean b){
        showAds = b;
    }
    public boolean getShowAds(){
        return showAds;
    }

    public void afterRecord(Term t){
        if(f.recordTask!=null && !f.recordTask.isCancelled())f.recordTask.cancel(true);
        if(f.recorder!=null){
            f.recorder.stop();
            f.recorder.release();
            f.recorder = null;
        }
        f.isRecording = false;
        if(f!=null)f.startUpload(t);

        if(t.getView()!=null){
            ImageView record_btn = (ImageView)t.getView().findViewById(R.id.main_row).findViewById(R.id.left_btn).findViewById(R.id.icon);
            SharedClass.setTint(mContext, record_btn,R.drawable.record,R.color.recorder_color,R.color.recorder_color,R.color.recorder_color, false);
            View recorder_row = t.getView().findViewById(R.id.recorder_row);
            recorder_row.findViewById(R.id.mid_btn).setVisibility(View.VISIBLE);
            recorder_row.findViewById(R.id.spacer).setVisibility(View.VISIBLE);

            View recorder_row_left_btn = recorder_row.findViewById(R.id.left_btn);
            ((ImageView)recorder_row_left_btn.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
            CircleView circle = (CircleView) recorder_row_left_btn.findViewById(R.id.circle);
            circle.setSquare(false);
            circle.clearArc();

            CircleView circle2 = (CircleView) recorder_row_left_btn.findViewById(R.id.circle2);
            circle2.setVisibility(View.GONE);
            circle2.clearArc();
        }
    }

    public static void resetAllButtons(Term t, Context mContext){
        SharedClass.appendLog("resetAllButtons");
        try{
            if(t.getView()!=null){
                View main_row = t.getView().findViewById(R.id.main_row);
                View speaker_row = t.getView().findViewById(R.id.speaker_row);
                View recorder_row = t.getView().findViewById(R.id.recorder_row);

                View main_row_left_btn = main_row.findViewById(R.id.left_btn);
                ImageView record_btn = (ImageView)main_row_left_btn.findViewById(R.id.icon);

                try{
                    File file = new File(t.getRecordFilePath());
                    if(!file.exists())file = new File(t.getRecordFilePathOld());

                    if(file.exists()){
                        (recorder_row.findViewById(R.id.mid_btn)).setVisibility(View.VISIBLE);
                        (recorder_row.findViewById(R.id.spacer)).setVisibility(View.VISIBLE);
                        SharedClass.setTint(mContext, record_btn,R.drawable.record,R.color.recorder_color,R.color.recorder_color,R.color.recorder_color, false);

                    }else{
                        (recorder_row.findViewById(R.id.mid_btn)).setVisibility(View.GONE);
                        (recorder_row.findViewById(R.id.spacer)).setVisibility(View.GONE);
                        SharedClass.setTint(mContext, record_btn,R.drawable.record,R.color.basic_img_color,R.color.basic_img_color,R.color.basic_img_color, false);
                    }
                }catch(Exception e){SharedClass.appendLog(e);
                    (recorder_row.findViewById(R.id.mid_btn)).setVisibility(View.GONE);
                    SharedClass.setTint(mContext, record_btn,R.drawable.record,R.color.basic_img_color,R.color.basic_img_color,R.color.basic_img_color, false);
                }

                View main_row_left_btn_icon = main_row_left_btn.findViewById(R.id.icon);
                main_row_left_btn_icon.setVisibility(View.VISIBLE);
                CircleView circle = (CircleView) main_row_left_btn.findViewById(R.id.circle);
                circle.setSquare(false);
                circle.clearArc();


                View speaker_row_mid_btn = speaker_row.findViewById(R.id.mid_btn);
                ((ImageView)speaker_row_mid_btn.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
                CircleView circle2 = (CircleView) speaker_row_mid_btn.findViewById(R.id.circle);
                circle2.setSquare(false);
                circle2.clearArc();

                View speaker_row_right_btn = speaker_row.findViewById(R.id.right_btn);
                ((ImageView)speaker_row_right_btn.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
                CircleView circle3 = (CircleView) speaker_row_right_btn.findViewById(R.id.circle);
                circle3.setSquare(false);
                circle3.clearArc();

                View recorder_row_mid_btn = recorder_row.findViewById(R.id.mid_btn);
                ((ImageView)recorder_row_mid_btn.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
                CircleView circle4 = (CircleView) recorder_row_mid_btn.findViewById(R.id.circle);
                circle4.setSquare(false);
                circle4.clearArc();

                View recorder_row_left_btn = recorder_row.findViewById(R.id.left_btn);
                ((ImageView)recorder_row_left_btn.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
                CircleView circle5 = (CircleView) recorder_row_left_btn.findViewById(R.id.circle);
                circle5.setSquare(false);
                circle5.clearArc();

                CircleView circle6 = (CircleView) recorder_row_left_btn.findViewById(R.id.circle2);
                circle6.setVisibility(View.GONE);

            }
        }catch (Exception e){
        }
    }

    public void clearList(){
        if(terms!=null && !fav)terms.clear();
        else if(terms!=null){
            // favourites keep their first entry
            while(terms.size()>1){
                terms.remove(1);
            }
        }
    }

    public void clearTerm(){
        if(terms!=null){
            new Thread(new Runnable(){
                @Override
                public void run() {
                    while(terms.size()>0){
                        Term term = terms.remove(0);
                        if(term==null)continue;
                        SharedClass.appendLog("clearTerm "+term.getId());
                        term.release(mContext);
                        term.setChildView(null);
                        term.setView(null);
                    }
                    terms.clear();
                    terms = null;
                    mContext = null;
                }
            }).start();
        }
    }

    public void clearAll(){
        f = null;
        adView = null;
        stopAllPanelAnimation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(show_animation!=null){
                try{
                    if (((ObjectAnimator)show_animation).isRunning() || ((ObjectAnimator)show_animation).isStarted())((ObjectAnimator)show_animation).cancel();
                }catch(Exception | NoSuchMethodError e){}
            }
            if(show_animation2!=null){
                try{
                    if (((ObjectAnimator)show_animation2).isRunning() || ((ObjectAnimator)show_animation2).isStarted())((ObjectAnimator)show_animation2).cancel();
                }catch(Exception | NoSuchMethodError e){}
            }
            if(show_animation3!=null){
                try{
                    if (((ObjectAnimator)show_animation3).isRunning() || ((ObjectAnimator)show_animation3).isStarted())((ObjectAnimator)show_animation3).cancel();
                }catch(Exception | NoSuchMethodError e){}
            }
            if(hide_animation!=null){
                try{
                    if (((ObjectAnimator)hide_animation).isRunning() || ((ObjectAnimator)hide_animation).isStarted())((ObjectAnimator)hide_animation).cancel();
                }catch(Exception | NoSuchMethodError e){}
            }
            if(hide_animation2!=null){
                try{
                    if (((ObjectAnimator)hide_animation2).isRunning() || ((ObjectAnimator)hide_animation2).isStarted())((ObjectAnimator)hide_animation2).cancel();
                }catch(Exception | NoSuchMethodError e){}
            }
            if(hide_animation3!=null){
                try{
                    if (((ObjectAnimator)hide_animation3).isRunning() || ((ObjectAnimator)hide_animation3).isStarted())((ObjectAnimator)hide_animation3).cancel();
                }catch(Exception | NoSuchMethodError e){}
            }
        }
        scenarioList = null;
        show_animation = null;
        hide_animation = null;
        show_animation2 = null;
        hide_animation2 = null;
        panel_view_show_animation = null;
        panel_view_hide_animation = null;

        panel_show_animation = null;
        panel_show_animation2 = null;

        panel_hide_animation = null;
        panel_hide_animation2 = null;
    }


    public void updateSuggest(Term term){
        if(terms!=null){
            term.setPosition(0);
            terms.set(0, term);
        }
    }

    public void showCard(final View v){
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if(show_animation!=null){
                try{
                    if (((ObjectAnimator)show_animation).isRunning() || ((ObjectAnimator)show_animation).isStarted())((ObjectAnimator)show_animation).cancel();
                }catch(Exception | NoSuchMethodError e){}
                show_animation = null;
            }
            if(show_animation2!=null){
                try{
                    if (((ObjectAnimator)show_animation2).isRunning() || ((ObjectAnimator)show_animation2).isStarted())((ObjectAnimator)show_animation2).cancel();
                }catch(Exception | NoSuchMethodError e){}
            }
            if(show_animation3!=null){
                try{
                    if (((ObjectAnimator)show_animation3).isRunning() || ((ObjectAnimator)show_animation3).isStarted())((ObjectAnimator)show_animation3).cancel();
                }catch(Exception | NoSuchMethodError e){}
            }
            if(hide_animation!=null){
                try{
                    if (((ObjectAnimator)hide_animation).isRunning() || ((ObjectAnimator)hide_animation).isStarted())((ObjectAnimator)hide_animation).cancel();
                }catch(Exception | NoSuchMethodError e){}
            }
            if(hide_animation2!=null){
                try{
                    if (((ObjectAnimator)hide_animation2).isRunning() || ((ObjectAnimator)hide_animation2).isStarted())((ObjectAnimator)hide_animation2).cancel();
                }catch(Exception | NoSuchMethodError e){}
            }
            if(hide_animation3!=null){
                try{
                    if (((ObjectAnimator)hide_animation3).isRunning() || ((ObjectAnimator)hide_animation3).isStarted())((ObjectAnimator)hide_animation3).cancel();
                }catch(Exception | NoSuchMethodError e){}
            }
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.findViewById(R.id.top_area).getLayoutParams();

        if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if(show_animation==null){
                int target_h2 = (int)((float)card_h*ratio_top/(ratio_top+ratio_bottom));

                if(showAds && ads_ready){
                    target_h2 = card_h - bottom_h2;
                }

                show_animation = ObjectAnimator.ofInt(this, "height2", target_h2, (int)((float)card_h*ratio_top_expand/(ratio_top_expand+ratio_bottom_expand)));

            }
            if(f.playing_all)((ObjectAnimator)show_animation).setDuration((int)((float)animate_time*1.3f));
            else ((ObjectAnimator)show_animation).setDuration(animate_time);
            ((ObjectAnimator)show_animation).removeAllListeners();
            ((ObjectAnimator)show_animation).addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(v==null)return;
                    try{
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.findViewById(R.id.top_area).getLayoutParams();
                        lp.height = (int) animation.getAnimatedValue("height2");
                        lp.weight = 0;
                        v.findViewById(R.id.top_area).setLayoutParams(lp);

                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)v.findViewById(R.id.panel).getLayoutParams();
                        int target_h = (int)((float)card_h*ratio_top/(ratio_top+ratio_bottom));
                        lp2.height = panel_h+(target_h-(int)animation.getAnimatedValue("height2"));
                        v.findViewById(R.id.panel).setLayoutParams(lp2);
                    }catch(Exception e){}
                }
            });
            ((ObjectAnimator)show_animation).start();

            if(showAds && ads_ready){
                if(show_animation3==null)show_animation3 = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
                if(f.playing_all)((ObjectAnimator)show_animation3).setDuration((int)((float)animate_time*1.3f));
                else ((ObjectAnimator)show_animation3).setDuration(animate_time);
                ((ObjectAnimator)show_animation3).setTarget(v.findViewById(R.id.adView));
                ((ObjectAnimator)show_animation3).removeAllListeners();
                ((ObjectAnimator)show_animation3).addListener(new Animator.AnimatorListener(){
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.findViewById(R.id.adView).setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                ((ObjectAnimator)show_animation3).start();
            }

            if(show_animation2==null)show_animation2 = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
            if(f.playing_all)((ObjectAnimator)show_animation2).setDuration((int)((float)animate_time*1.3f));
            else ((ObjectAnimator)show_animation2).setDuration(animate_time);
            ((ObjectAnimator)show_animation2).setTarget(v.findViewById(R.id.details_area));
            ((ObjectAnimator)show_animation2).removeAllListeners();
            ((ObjectAnimator)show_animation2).addListener(new Animator.AnimatorListener(){
                @Override
                public void onAnimationStart(Animator animation) {
                    v.findViewById(R.id.details_area).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            ((ObjectAnimator)show_animation2).start();

        }else{
            int target_h2 = (int)((float)card_h*ratio_top_expand/(ratio_top_expand+ratio_bottom_expand));
            lp.height = target_h2;
            lp.weight = 0;
            v.findViewById(R.id.top_area).setLayoutParams(lp);

            v.findViewById(R.id.details_area).setVisibility(View.VISIBLE);

            if(showAds && ads_ready){
                v.findViewById(R.id.adView).setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)v.findViewById(R.id.panel).getLayoutParams();
            float target_f = 1.0f/(ratio_top_expand+ratio_bottom_expand)-1.0f/(ratio_top+ratio_bottom);
            int target_h = (int)(panel_h+(target_f*(float)card_h));
            lp2.height = target_h;
            v.findViewById(R.id.panel).setLayoutParams(lp2);
        }
    }

}
