package com.drabetia.indonesian;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.PagerAdapter;
import java.util.ArrayList;
import java.util.Iterator;

/*
 * Pager adapter for term cards.
 */
public class TermCardAdapter extends PagerAdapter{

    Handler ads_handler ;

    private Activity mContext;

    private LayoutInflater inflater;
    private ArrayList<Term> terms;
    private boolean fav;
    private boolean unlock;
    private LearnerFragment f;
    private boolean open;
    private boolean showAds;
    private ViewGroup adView ;
    private Object show_animation ;
    private Object hide_animation;

    private Object show_animation2 ;
    private Object hide_animation2;

    private Object show_animation3 ;
    private Object hide_animation3;

    private Object panel_show_animation ;
    private Object panel_hide_animation;

    private Object panel_show_animation2 ;
    private Object panel_hide_animation2;

    private Object panel_view_show_animation ;
    private Object panel_view_hide_animation;

    private int animate_time = 500;

    private boolean ads_ready = false;
    private int card_h = 0, card_w = 0, ads_h = 0, bottom_h = 0, bottom_h2 = 0, panel_h = 0, panel_h_expand = 0;
    private float ratio_top = 2, ratio_bottom = 1, ratio_top_expand = 4, ratio_bottom_expand = 6;
    private float ratio_top2 = 1, ratio_bottom2 = 1;

    ArrayList<String> scenarioList;
    public TermCardAdapter(Activity mContext, ArrayList<Term> t2, LayoutInflater inflater,
                           boolean fav, LearnerFragment f, boolean unlock) {
        super();

        this.terms = t2;
        this.mContext = mContext;
        this.inflater = inflater;
        this.fav = fav;
        this.f = f;
        this.unlock = unlock;
        this.open = unlock;
        showAds = false;
        adView = null;

        if(f.opened_term != null){
            for ( Term term : this.terms) {
                if (this.f.opened_term.getLocalId().equals(term.getLocalId())){
                    if(this.f.opened_term != term)
                        this.f.opened_term = term;
                    break;
                }
            }
        }

    }public int getCount() {

        if(terms == null)
            return 0;
        else if(terms.size() > 1 )
            return terms.size() + 2;
        else
            return terms.size();
    }

    public Term getItem(int position) {
        if(terms == null)
            return null;
        else if(terms.size() == 0)
            return null;
        else if(terms.size() < position)
            return terms.get(0);
        else if(position == 0 && terms.size() == 1)
            return terms.get(0);
        else
            return terms.get(position);

    }

    public int getCount2() {
        return terms.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if( object == null )
            return super.getItemPosition(object);
        if(terms == null || f == null )
            return super.getItemPosition(object);
        if(f.opened_term == null){
            return super.getItemPosition(object);
        }
        if(!(object instanceof View)){
            return super.getItemPosition(object);
        }
        View v = (View)object;
        if( v.getTag() == null)
            return super.getItemPosition(object);

        int position = (int)v.getTag();

        if(position != f.opened_term.getPosition())
            return super.getItemPosition(object);

        Term t = getItem(position);
        if( t == null )
            return super.getItemPosition(object);

        t.setExpand(true);
        t.setView((View) object);
        updateCard(t);
        resetCard(t);
        SharedClass.appendLog("getItemPosition updateCard " + position + "  " + super.getItemPosition(object));

        return super.getItemPosition(object);
    }


}
