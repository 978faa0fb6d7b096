package com.drabetia.indonesian;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

public class MenuScenarioFragment extends FragmentClass

{
    VerticalViewPager viewPager;
    String preferred_lang;
    int menu_page = 0;
    
	public class MenuAdapter extends PagerAdapter

	{
        int page_w = 0;
        int page_h = 0;
        int padding = 0;
        int padding2 = 0;
        int card_dimension;
        int use_case = 0;
        private LayoutInflater inflater;
    	private MenuScenarioFragment f;
        private Activity mContext;
		
		@Override	
		public Object instantiateItem(ViewGroup container, int position)
		{
            if (f == null)
                return null;
            
            View page = inflater.inflate(R.layout.menu_page, null);
            ViewGroup wrapper = (ViewGroup)page.findViewById(R.id.menu_container);
            wrapper.setPadding(padding, padding, padding, padding);
            if (position == 0) {
                PhraseBean pb = SharedClass.phrasebean;
                if (pb == null)
                    return null;
                CategoryBean[] allcb = pb.getCategoryBeanArray();
                String[] scniofn = mContext.getResources().getStringArray(R.array.array_scenarios_filename);
                if (use_case == 2)
                    scniofn = mContext.getResources().getStringArray(R.array.array_scenarios_filename2);
                if (SharedClass.isLandscape(mContext)) {
                    for (int c_index = 0; c_index < allcb.length; c_index++) {
                        CategoryBean cb = allcb[c_index];
                        ScenarioBean[] allsb = cb.getScenarioBeanArray();
                        ScenarioBean[] distsb = new ScenarioBean[allsb.length];
                        int[] newArray = new int[allsb.length];
                        for (int sobi = 0; sobi < allsb.length; sobi++) {
                            ScenarioBean sb = allsb[sobi];
                            int sssobi = 0;
                            for (; sssobi < scniofn.length; sssobi++) {
                                if (scniofn[sssobi].equals(sb.getFilename()))
                                    break;
                            }
                            distsb[sssobi] = sb;
                            newArray[sssobi] = sobi;
                        }
                        allsb = distsb;
                        if (use_case == 1) {
                            int i = 0;
                            int count_item = 0;
                            int count_row = 0;
                            LinearLayout temp_layout = null;
                            LinearLayout temp_layout1 = null;
                            LinearLayout temp_layout2 = null;
                            LinearLayout temp_layout3 = null;
                            LinearLayout temp_layout4 = null;
                            LinearLayout temp_layout5 = null;
                            LinearLayout temp_layout6 = null;
                            LinearLayout temp_layout7 = null;
                            LinearLayout temp_layout8 = null;
                            for (i = 0; i < allsb.length; i++) {
                                boolean add_now = false;
                                boolean add_now2 = false;
                                if (i == 0) {
                                    add_now = true;
                                    add_now2 = true;
                                }
                                else {
                                    if (count_row == 1) {
                                        if (i == 1 || i == 3 || i == 6 || i == 8) {
                                            add_now2 = true;
                                        }
                                        else if (i == 9) {
                                            add_now = true;
                                            add_now2 = true;
                                        }
                                    }
                                    else if (count_row == 2) {
                                        if (i == 11 || i == 13 || i == 19 || i == 21) {
                                            add_now2 = true;
                                        }
                                    }
                                }
                                if (add_now) {
                                    count_row++;
                                    temp_layout = new LinearLayout(mContext);
                                    temp_layout.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout1 = new LinearLayout(mContext);
                                    temp_layout1.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout2 = new LinearLayout(mContext);
                                    temp_layout2.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout3 = new LinearLayout(mContext);
                                    temp_layout3.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout8 = new LinearLayout(mContext);
                                    temp_layout8.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout3.addView(temp_layout8);
                                    temp_layout6 = new LinearLayout(mContext);
                                    temp_layout6.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout3.addView(temp_layout6);
                                    temp_layout7 = new LinearLayout(mContext);
                                    temp_layout7.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout3.addView(temp_layout7);
                                    temp_layout4 = new LinearLayout(mContext);
                                    temp_layout4.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout5 = new LinearLayout(mContext);
                                    temp_layout5.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout.addView(temp_layout1);
                                    temp_layout.addView(temp_layout2);
                                    temp_layout.addView(temp_layout3);
                                    temp_layout.addView(temp_layout4);
                                    temp_layout.addView(temp_layout5);
                                    wrapper.addView(temp_layout);
                                    count_item = 0;
                                }
                                if (add_now2)
                                    count_item++;
                                LinearLayout whichLayout = null;
                                if (count_item == 2)
                                    whichLayout = temp_layout2;
                                else if (count_item == 3) {
                                    if (count_row == 1) {
                                        if (i < 3)
                                            whichLayout = temp_layout8;
                                        else if (i == 3) {
                                            whichLayout = temp_layout6;
                                            showSuggestion(true, temp_layout8, card_dimension, (card_dimension + 2*padding)*3-2*padding);
                                        }
                                        else
                                            whichLayout = temp_layout6;
                                    }
                                    else {
                                        if (i == 18) {
                                            // placeholder card spanning the three middle columns, opens the second page
                                            CardView card = new CardView(getActivity());
                                            card.setCardBackgroundColor(mContext.getResources().getColor(R.color.background_color));
                                            card.setRadius(mContext.getResources().getDimension(R.dimen.card_radius));
                                            card.setUseCompatPadding(true);
                                            card.setPreventCornerOverlap(false);
                                            card.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (viewPager != null) {
                                                        viewPager.setCurrentItem(1, true);
                                                    }
                                                }
                                            });
                                            LinearLayout temp = new LinearLayout(mContext);
                                            temp.setOrientation(LinearLayout.HORIZONTAL);
                                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                            card.addView(temp, params);
                                            temp.setBackgroundResource(R.drawable.button);

                                            float card_icon_width = card_dimension*1.0f;
                                            ImageView icon = new ImageView(mContext);
                                            Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                            if (card_glass != null)
                                                icon.setImageBitmap(card_glass);
                                            else
                                                icon.setImageResource(R.drawable.question);

                                            RelativeLayout rl = new RelativeLayout(mContext);
                                            rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                            rl.addView(icon, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                            LinearLayout.LayoutParams rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                            rl_param.weight = 1;
                                            temp.addView(rl, rl_param);

                                            ImageView icon1 = new ImageView(mContext);
                                            Bitmap card_glass1 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                            if (card_glass1 != null)
                                                icon1.setImageBitmap(card_glass1);
                                            else
                                                icon1.setImageResource(R.drawable.question);

                                            rl = new RelativeLayout(mContext);
                                            rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                            rl.addView(icon1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                            rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                            rl_param.weight = 1;
                                            temp.addView(rl, rl_param);

                                            ImageView icon2 = new ImageView(mContext);
                                            Bitmap card_glass2 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                            if (card_glass2 != null)
                                                icon2.setImageBitmap(card_glass2);
                                            else
                                                icon2.setImageResource(R.drawable.question);

                                            rl = new RelativeLayout(mContext);
                                            rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                            rl.addView(icon2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                            rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                            rl_param.weight = 1;
                                            temp.addView(rl, rl_param);


                                            int dimen = card_dimension;
                                            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((card_dimension + 2*padding)*3-2*padding, dimen);
                                            lp1.leftMargin = padding;
                                            lp1.rightMargin = padding;
                                            lp1.bottomMargin = padding2;
                                            lp1.topMargin = padding2;

                                            temp_layout7.addView(card, lp1);
                                            whichLayout = temp_layout6;
                                        }
                                        else if (i < 16)
                                            whichLayout = temp_layout8;
                                        else
                                            whichLayout = temp_layout6;
                                    }
                                }
                                else if (count_item == 4)
                                    whichLayout = temp_layout4;
                                else if (count_item == 5)
                                    whichLayout = temp_layout5;
                                else
                                    whichLayout = temp_layout1;
                                View vi = inflater.inflate(R.layout.scenario, null);
                                LinearLayout scenario_item_wrapper = vi.findViewById(R.id.item_withicon);
                                float card_icon_width, card_icon_length;
                                card_icon_width = card_dimension*1.0f;
                                card_icon_length = card_dimension*1.0f;
                                scenario_item_wrapper.setOnClickListener(new ScenarioClickListener(c_index, newArray[i]));
                                ImageView icon = vi.findViewById(R.id.item_icon);

                                scenario_item_wrapper.setBackgroundResource(R.drawable.button);

                                RelativeLayout rl = vi.findViewById(R.id.item_size);
                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small));

                                if (count_item == 3) {
                                    int dimen = card_dimension;
                                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                    lp1.leftMargin = padding;
                                    lp1.rightMargin = padding;
                                    lp1.topMargin = padding2;
                                    lp1.bottomMargin = padding2;
                                    whichLayout.addView(vi, lp1);
                                }
                                else {
                                    boolean is_two_in_one = false;
                                    if (i == 0 || i == 10 || i == allsb.length-1)
                                        is_two_in_one = true;
                                    else if (count_row == 1 && count_item == 5 && add_now2)
                                        is_two_in_one = true;
                                    else if (count_row == 2 && count_item == 2 && add_now2)
                                        is_two_in_one = true;
                                    else if (count_row == 2 && count_item == 4 && add_now2)
                                        is_two_in_one = true;

                                    if (is_two_in_one) {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2);

                                        if (padding2 > 0) {
                                            dimen = card_dimension;
                                            lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2 + padding2 * 2);
                                        }

                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        card_icon_length = card_dimension*1.5f;

                                        whichLayout.addView(vi, lp1);
                                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vi.findViewById(R.id.item_icon).getLayoutParams();
                                        lp2.height = (int) card_icon_length;
                                        vi.findViewById(R.id.item_icon).setLayoutParams(lp2);
                                    }
                                    else {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        whichLayout.addView(vi, lp1);
                                    }
                                }

                                if (card_icon_width != card_icon_length && allsb[i].getLeftImage() != 0) {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getLeftImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getLeftImage());
                                }
                                else {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getImage());
                                }

                                TextView tv = vi.findViewById(R.id.item_text);
                                tv.setText(allsb[i].getTitle(preferred_lang));
                                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) vi.findViewById(R.id.item_text).getLayoutParams();
                                lp2.height = (int) (card_dimension*0.15f);
                                vi.findViewById(R.id.item_text).setLayoutParams(lp2);
                            }
                        }
                        else {
                            boolean add_now = true;
                            boolean add_now2 = true;
                            LinearLayout temp_layout = null;
                            LinearLayout temp_layout1 = null;
                            LinearLayout temp_layout2 = null;
                            LinearLayout temp_layout3 = null;
                            LinearLayout temp_layout4 = null;
                            LinearLayout temp_layout5 = null;
                            LinearLayout temp_layout6 = null;
                            LinearLayout temp_layout7 = null;
                            int count_item = 0;
                            int count_row = 0;
                            for (int i = 0; i < allsb.length; i++) {
                                add_now = false;
                                add_now2 = false;
                                if (i == 0) {
                                    add_now = true;
                                    add_now2 = true;
                                }
                                else {
                                    if (count_row == 1) {
                                        if (i == 1 || i == 3 || i == 7 || i == 9) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                        else if (i == 10) {
                                            add_now = true;
                                            add_now2 = true;
                                        }
                                    }
                                    else if (count_row == 2) {
                                        if (i == 12 || i == 13 || i == 21 || i == 22) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                    }
                                }
                                if (add_now) {
                                    count_row++;
                                    temp_layout = new LinearLayout(mContext);
                                    temp_layout.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2 = new LinearLayout(mContext);
                                    temp_layout2.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout3 = new LinearLayout(mContext);
                                    temp_layout3.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout4 = new LinearLayout(mContext);
                                    temp_layout4.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout1 = new LinearLayout(mContext);
                                    temp_layout1.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout4.addView(temp_layout1);
                                    temp_layout6 = new LinearLayout(mContext);
                                    temp_layout6.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout4.addView(temp_layout6);
                                    temp_layout5 = new LinearLayout(mContext);
                                    temp_layout5.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout7 = new LinearLayout(mContext);
                                    temp_layout7.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout.addView(temp_layout2);
                                    temp_layout.addView(temp_layout3);
                                    temp_layout.addView(temp_layout4);
                                    temp_layout.addView(temp_layout5);
                                    temp_layout.addView(temp_layout7);
                                    wrapper.addView(temp_layout);
                                    count_item = 0;
                                }

                                if (add_now2)
                                    count_item++;
                                LinearLayout whichLayout = null;
                                if (count_item == 2) {
                                    whichLayout = temp_layout3;
                                }
                                else if (count_item == 3) {
                                    if (count_row == 1) {
                                        if (i < 3)
                                            whichLayout = temp_layout1;
                                        else {
                                            if (i == 3)
                                                showSuggestion(true, temp_layout1, card_dimension, (card_dimension + 2 * padding) * 4 - 2 * padding);
                                            whichLayout = temp_layout6;
                                        }
                                    }
                                    else {
                                        if (i < 17)
                                            whichLayout = temp_layout1;
                                        else
                                            whichLayout = temp_layout6;
                                    }
                                }
                                else if (count_item == 4)
                                    whichLayout = temp_layout5;
                                else if (count_item == 5)
                                    whichLayout = temp_layout7;
                                else
                                    whichLayout = temp_layout2;
                                View vi = inflater.inflate(R.layout.scenario, null);
                                LinearLayout scenario_item_wrapper = vi.findViewById(R.id.item_withicon);
                                float card_icon_width, card_icon_length;
                                card_icon_width = card_dimension*1.0f;
                                card_icon_length = card_dimension*1.0f;
                                scenario_item_wrapper.setOnClickListener(new ScenarioClickListener(c_index, newArray[i]));
                                ImageView icon = vi.findViewById(R.id.item_icon);

                                scenario_item_wrapper.setBackgroundResource(R.drawable.button);

                                RelativeLayout rl = vi.findViewById(R.id.item_size);
                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small));

                                if (count_item == 3) {
                                    int dimen = card_dimension;
                                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                    lp1.leftMargin = padding;
                                    lp1.rightMargin = padding;
                                    lp1.topMargin = padding2;
                                    lp1.bottomMargin = padding2;
                                    whichLayout.addView(vi, lp1);
                                }
                                else {
                                    boolean is_two_in_one = false;
                                    if (count_row == 1)
                                        if (count_item == 5 || count_item == 1)
                                            is_two_in_one = true;
                                    if (count_row == 2) {
                                        if (count_item == 2 || count_item == 4)
                                            is_two_in_one = true;
                                    }
                                    if (is_two_in_one) {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2);

                                        if (padding2 > 0) {
                                            dimen = card_dimension;
                                            lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2 + padding2 * 2);
                                        }

                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        card_icon_length = card_dimension*1.5f;

                                        whichLayout.addView(vi, lp1);
                                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vi.findViewById(R.id.item_icon).getLayoutParams();
                                        lp2.height = (int) card_icon_length;
                                        vi.findViewById(R.id.item_icon).setLayoutParams(lp2);
                                    }
                                    else {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        whichLayout.addView(vi, lp1);
                                    }
                                }

                                if (card_icon_width != card_icon_length && allsb[i].getLeftImage() != 0) {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getLeftImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getLeftImage());
                                }
                                else {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getImage());
                                }

                                TextView tv = vi.findViewById(R.id.item_text);
                                tv.setText(allsb[i].getTitle(preferred_lang));
                                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) vi.findViewById(R.id.item_text).getLayoutParams();
                                lp2.height = (int) (card_dimension*0.15f);
                                vi.findViewById(R.id.item_text).setLayoutParams(lp2);
                            }

                            // placeholder tile at the end of the last row, opens the second page
                            View vi = inflater.inflate(R.layout.scenario, null);
                            View question_wrapper = vi.findViewById(R.id.item_withicon);
                            float card_icon_width = card_dimension*1.0f;
                            question_wrapper.setBackgroundResource(R.drawable.button);
                            question_wrapper.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (viewPager != null) {
                                        viewPager.setCurrentItem(1, true);
                                    }
                                }
                            });
                            ImageView icon = vi.findViewById(R.id.item_icon);
                            Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(getResources(), R.drawable.question, card_icon_width, card_icon_width);
                            if (card_glass != null)
                                icon.setImageBitmap(card_glass);
                            else
                                icon.setImageResource(R.drawable.question);
                            ((TextView) vi.findViewById(R.id.item_text)).setVisibility(View.GONE);
                            RelativeLayout rl = vi.findViewById(R.id.item_size);
                            rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                question_wrapper.setBackgroundResource(R.drawable.button);
                            int dimen = card_dimension;
                            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                            lp1.leftMargin = padding;
                            lp1.rightMargin = padding;
                            lp1.bottomMargin = padding2;
                            lp1.topMargin = padding2;
                            temp_layout7.addView(vi, lp1);
                        }
                    }
                }
                else {
                    for (int c_index = 0; c_index < allcb.length; c_index++) {
                        CategoryBean cb = allcb[c_index];
                        ScenarioBean[] allsb = cb.getScenarioBeanArray();
                        ScenarioBean[] distsb = new ScenarioBean[allsb.length];
                        int[] newArray = new int[allsb.length];
                        for (int sobi = 0; sobi < allsb.length; sobi++) {
                            ScenarioBean sb = allsb[sobi];
                            int sssobi = 0;
                            for (; sssobi < scniofn.length; sssobi++) {
                                if (scniofn[sssobi].equals(sb.getFilename()))
                                    break;
                            }
                            distsb[sssobi] = sb;
                            newArray[sssobi] = sobi;
                        }
                        allsb = distsb;
                        if (use_case == 1) {
                            boolean add_now = true;
                            boolean add_now2 = true;
                            LinearLayout temp_layout = null;
                            LinearLayout temp_layout1 = null;
                            LinearLayout temp_layout2 = null;
                            LinearLayout temp_layout3 = null;
                            LinearLayout temp_layout4 = null;
                            LinearLayout temp_layout5 = null;
                            LinearLayout temp_layout7 = null;
                            int count_item = 0;
                            int count_row = 0;
                            for (int i = 0; i < allsb.length; i++) {
                                add_now = false;
                                add_now2 = false;
                                if (i == 0) {
                                    add_now = true;
                                    add_now2 = true;
                                }
                                else {
                                    if (count_row == 1) {
                                        if (i == 2 || i == 8) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                        else if (i == 10) {
                                            add_now = true;
                                            add_now2 = true;
                                        }
                                    }
                                    else if (count_row == 2) {
                                        if (i == 12 || i == 21) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                    }
                                }
                                if (add_now) {
                                    count_row++;
                                    temp_layout = new LinearLayout(mContext);
                                    temp_layout.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout7 = new LinearLayout(mContext);
                                    temp_layout7.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout2 = new LinearLayout(mContext);
                                    temp_layout2.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout1 = new LinearLayout(mContext);
                                    temp_layout1.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout1);
                                    temp_layout5 = new LinearLayout(mContext);
                                    temp_layout5.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout5);
                                    temp_layout4 = new LinearLayout(mContext);
                                    temp_layout4.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout4);
                                    temp_layout3 = new LinearLayout(mContext);
                                    temp_layout3.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout.addView(temp_layout7);
                                    temp_layout.addView(temp_layout2);
                                    temp_layout.addView(temp_layout3);
                                    wrapper.addView(temp_layout);
                                    count_item = 0;
                                }

                                if (add_now2)
                                    count_item++;
                                LinearLayout whichLayout = null;
                                if (count_item == 2) {
                                    if (count_row == 1) {
                                        if (i < 5) {
                                            if (i < 2)
                                                whichLayout = temp_layout1;
                                            else {
                                                if (i == 2)
                                                    showSuggestion(true, temp_layout1, card_dimension, (card_dimension + 2 * padding) * 3 - 2 * padding);
                                                whichLayout = temp_layout5;
                                            }
                                        }
                                        else
                                            whichLayout = temp_layout4;
                                    }
                                    else {
                                        if (i < 18) {
                                            if (i < 15)
                                                whichLayout = temp_layout1;
                                            else
                                                whichLayout = temp_layout5;
                                        }
                                        else
                                            whichLayout = temp_layout4;
                                    }
                                }
                                else if (count_item == 3)
                                    whichLayout = temp_layout3;
                                else
                                    whichLayout = temp_layout7;
                                View vi = inflater.inflate(R.layout.scenario, null);
                                LinearLayout scenario_item_wrapper = vi.findViewById(R.id.item_withicon);
                                float card_icon_width, card_icon_length;
                                card_icon_width = card_dimension*1.0f;
                                card_icon_length = card_dimension*1.0f;
                                scenario_item_wrapper.setOnClickListener(new ScenarioClickListener(c_index, newArray[i]));
                                ImageView icon = vi.findViewById(R.id.item_icon);

                                scenario_item_wrapper.setBackgroundResource(R.drawable.button);

                                RelativeLayout rl = vi.findViewById(R.id.item_size);
                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small));

                                if (count_item == 2) {
                                    int dimen = card_dimension;
                                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                    lp1.leftMargin = padding;
                                    lp1.rightMargin = padding;
                                    lp1.topMargin = padding2;
                                    lp1.bottomMargin = padding2;
                                    whichLayout.addView(vi, lp1);
                                }
                                else {
                                    boolean is_two_in_one = false;
                                    if (add_now || (add_now2 && count_item == 3))
                                        is_two_in_one = true;
                                    if (is_two_in_one) {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2);

                                        if (padding2 > 0) {
                                            dimen = card_dimension;
                                            lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2 + padding2 * 2);
                                        }

                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        card_icon_length = card_dimension*1.5f;

                                        whichLayout.addView(vi, lp1);
                                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vi.findViewById(R.id.item_icon).getLayoutParams();
                                        lp2.height = (int) card_icon_length;
                                        vi.findViewById(R.id.item_icon).setLayoutParams(lp2);
                                    }
                                    else {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        whichLayout.addView(vi, lp1);
                                    }
                                }

                                if (card_icon_width != card_icon_length && allsb[i].getLeftImage() != 0) {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getLeftImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getLeftImage());
                                }
                                else {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getImage());
                                }

                                TextView tv = vi.findViewById(R.id.item_text);
                                tv.setText(allsb[i].getTitle(preferred_lang));
                                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) vi.findViewById(R.id.item_text).getLayoutParams();
                                lp2.height = (int) (card_dimension*0.15f);
                                vi.findViewById(R.id.item_text).setLayoutParams(lp2);
                            }
                        }
                        else {
                            int count_item = 0;
                            int count_row = 0;
                            boolean add_now = true;
                            LinearLayout temp_layout = null;
                            LinearLayout temp_layout1 = null;
                            LinearLayout temp_layout2 = null;
                            LinearLayout temp_layout3 = null;
                            LinearLayout temp_layout4 = null;
                            LinearLayout temp_layout5 = null;
                            LinearLayout temp_layout6 = null;
                            LinearLayout temp_layout7 = null;
                            for (int i = 0; i < allsb.length; i++) {
                                add_now = false;
                                boolean add_now2 = false;
                                if (i == 0) {
                                    add_now = true;
                                    add_now2 = true;
                                }
                                else {
                                    if (count_row == 1) {
                                        if (i == 2 || i == 8) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                        else if (i == 10) {
                                            add_now = true;
                                            add_now2 = true;
                                        }
                                    }
                                    else if (count_row == 2) {
                                        if (i == 12 || i == 21) {
                                            add_now = false;
                                            add_now2 = true;
                                        }
                                    }
                                }
                                if (add_now) {
                                    count_row++;
                                    temp_layout = new LinearLayout(mContext);
                                    temp_layout.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout7 = new LinearLayout(mContext);
                                    temp_layout7.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout2 = new LinearLayout(mContext);
                                    temp_layout2.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout1 = new LinearLayout(mContext);
                                    temp_layout1.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout1);
                                    temp_layout5 = new LinearLayout(mContext);
                                    temp_layout5.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout5);
                                    temp_layout4 = new LinearLayout(mContext);
                                    temp_layout4.setOrientation(LinearLayout.HORIZONTAL);
                                    temp_layout2.addView(temp_layout4);
                                    if (count_row == 2) {
                                        temp_layout6 = new LinearLayout(mContext);
                                        temp_layout6.setOrientation(LinearLayout.HORIZONTAL);
                                        temp_layout2.addView(temp_layout6);
                                    }
                                    temp_layout3 = new LinearLayout(mContext);
                                    temp_layout3.setOrientation(LinearLayout.VERTICAL);
                                    temp_layout.addView(temp_layout7);
                                    temp_layout.addView(temp_layout2);
                                    temp_layout.addView(temp_layout3);
                                    wrapper.addView(temp_layout);
                                    count_item = 0;
                                }

                                if (add_now2)
                                    count_item++;
                                LinearLayout whichLayout = null;
                                if (count_item == 2) {
                                    if (count_row == 1) {
                                        if (i < 5) {
                                            if (i < 2)
                                                whichLayout = temp_layout1;
                                            else {
                                                if (i == 2)
                                                    showSuggestion(true, temp_layout1, card_dimension, (card_dimension + 2 * padding) * 3 - 2 * padding);
                                                whichLayout = temp_layout5;
                                            }
                                        }
                                        else
                                            whichLayout = temp_layout4;
                                    }
                                    else {
                                        if (i < 18) {
                                            if (i < 15)
                                                whichLayout = temp_layout1;
                                            else
                                                whichLayout = temp_layout5;
                                        }
                                        else {
                                            if (i == 18) {
                                                // placeholder card spanning the middle column, opens the second page
                                                CardView card = new CardView(getActivity());
                                                card.setCardBackgroundColor(mContext.getResources().getColor(R.color.background_color));
                                                card.setRadius(mContext.getResources().getDimension(R.dimen.card_radius));
                                                card.setUseCompatPadding(true);
                                                card.setPreventCornerOverlap(false);
                                                card.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (viewPager != null) {
                                                            viewPager.setCurrentItem(1, true);
                                                        }
                                                    }
                                                });
                                                LinearLayout temp = new LinearLayout(mContext);
                                                temp.setOrientation(LinearLayout.HORIZONTAL);
                                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                                card.addView(temp, params);
                                                temp.setBackgroundResource(R.drawable.button);

                                                float card_icon_width = card_dimension*1.0f;
                                                ImageView icon = new ImageView(mContext);
                                                Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                                if (card_glass != null)
                                                    icon.setImageBitmap(card_glass);
                                                else
                                                    icon.setImageResource(R.drawable.question);

                                                RelativeLayout rl = new RelativeLayout(mContext);
                                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                                rl.addView(icon, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                                LinearLayout.LayoutParams rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                                rl_param.weight = 1;
                                                temp.addView(rl, rl_param);

                                                ImageView icon1 = new ImageView(mContext);
                                                Bitmap card_glass1 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                                if (card_glass1 != null)
                                                    icon1.setImageBitmap(card_glass1);
                                                else
                                                    icon1.setImageResource(R.drawable.question);

                                                rl = new RelativeLayout(mContext);
                                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                                rl.addView(icon1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                                rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                                rl_param.weight = 1;
                                                temp.addView(rl, rl_param);

                                                ImageView icon2 = new ImageView(mContext);
                                                Bitmap card_glass2 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, card_icon_width, card_icon_width);
                                                if (card_glass2 != null)
                                                    icon2.setImageBitmap(card_glass2);
                                                else
                                                    icon2.setImageResource(R.drawable.question);

                                                rl = new RelativeLayout(mContext);
                                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half));
                                                rl.addView(icon2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                                rl_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                                rl_param.weight = 1;
                                                temp.addView(rl, rl_param);


                                                int dimen = card_dimension;
                                                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((card_dimension + 2*padding)*3-2*padding, dimen);
                                                lp1.leftMargin = padding;
                                                lp1.rightMargin = padding;
                                                lp1.bottomMargin = padding2;
                                                lp1.topMargin = padding2;

                                                temp_layout6.addView(card, lp1);
                                            }
                                            whichLayout = temp_layout4;
                                        }
                                    }
                                }
                                else if (count_item == 3)
                                    whichLayout = temp_layout3;
                                else
                                    whichLayout = temp_layout7;
                                View vi = inflater.inflate(R.layout.scenario, null);
                                LinearLayout scenario_item_wrapper = vi.findViewById(R.id.item_withicon);
                                float card_icon_width, card_icon_length;
                                card_icon_width = card_dimension*1.0f;
                                card_icon_length = card_dimension*1.0f;
                                scenario_item_wrapper.setOnClickListener(new ScenarioClickListener(c_index, newArray[i]));
                                ImageView icon = vi.findViewById(R.id.item_icon);

                                scenario_item_wrapper.setBackgroundResource(R.drawable.button);

                                RelativeLayout rl = vi.findViewById(R.id.item_size);
                                rl.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small));

                                if (count_item == 2) {
                                    int dimen = card_dimension;
                                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                    lp1.leftMargin = padding;
                                    lp1.rightMargin = padding;
                                    lp1.topMargin = padding2;
                                    lp1.bottomMargin = padding2;
                                    whichLayout.addView(vi, lp1);
                                }
                                else {
                                    boolean is_two_in_one = false;
                                    if (add_now || (add_now2 && count_item == 3) || (count_row == 2 && (count_item == 3 || count_item == 1)))
                                        is_two_in_one = true;
                                    if (is_two_in_one) {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2);

                                        if (padding2 > 0) {
                                            dimen = card_dimension;
                                            lp1 = new LinearLayout.LayoutParams(dimen, dimen * 2 + padding2 * 2);
                                        }

                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        card_icon_length = card_dimension*1.5f;

                                        whichLayout.addView(vi, lp1);
                                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vi.findViewById(R.id.item_icon).getLayoutParams();
                                        lp2.height = (int) card_icon_length;
                                        vi.findViewById(R.id.item_icon).setLayoutParams(lp2);
                                    }
                                    else {
                                        int dimen = card_dimension;
                                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, dimen);
                                        lp1.leftMargin = padding;
                                        lp1.rightMargin = padding;
                                        lp1.topMargin = padding2;
                                        lp1.bottomMargin = padding2;
                                        whichLayout.addView(vi, lp1);
                                    }
                                }

                                if (card_icon_width != card_icon_length && allsb[i].getLeftImage() != 0) {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getLeftImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getLeftImage());
                                }
                                else {
                                    Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), allsb[i].getImage(), card_icon_width, card_icon_length);
                                    if (card_glass != null)
                                        icon.setImageBitmap(card_glass);
                                    else
                                        icon.setImageResource(allsb[i].getImage());
                                }

                                TextView tv = vi.findViewById(R.id.item_text);
                                tv.setText(allsb[i].getTitle(preferred_lang));
                                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) vi.findViewById(R.id.item_text).getLayoutParams();
                                lp2.height = (int) (card_dimension*0.15f);
                                vi.findViewById(R.id.item_text).setLayoutParams(lp2);
                            }
                        }
                    }
                }
            }
            else {
                CardView card = new CardView(getActivity());
                card.setCardBackgroundColor(mContext.getResources().getColor(R.color.background_color));
                card.setRadius(mContext.getResources().getDimension(R.dimen.card_radius));
                card.setUseCompatPadding(true);
                card.setPreventCornerOverlap(false);
                LinearLayout temp = new LinearLayout(mContext);
                temp.setGravity(Gravity.CENTER);

                View vi = inflater.inflate(R.layout.share_item, null);
                View vi3 = inflater.inflate(R.layout.share_item, null);
                View vi4 = inflater.inflate(R.layout.share_item, null);

                vi.findViewById(R.id.item_withicon).setBackgroundResource(R.drawable.button);
                vi3.findViewById(R.id.item_withicon).setBackgroundResource(R.drawable.button);
                vi4.findViewById(R.id.item_withicon).setBackgroundResource(R.drawable.button);

                if (!preferred_lang.startsWith("en"))
                    ((TextView) vi.findViewById(R.id.item_text)).setText(R.string.rate_experience);
                else
                    ((TextView) vi.findViewById(R.id.item_text)).setText(R.string.rate_experience2);
                ((TextView) vi3.findViewById(R.id.item_text)).setText(R.string.recommend_to_fd);
                ((TextView) vi4.findViewById(R.id.item_text)).setText(R.string.more_more);

                vi.findViewById(R.id.item_withicon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        View view = inflater.inflate(R.layout.center_dialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setView(view);

                        builder.setTitle(R.string.experience_title);
                        builder.setMessage(R.string.experience_msg);
                        view.findViewById(R.id.dialog_title).setVisibility(View.GONE);
                        view.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
                        view.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
                        view.findViewById(R.id.dialog_msg).setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.content_margin));

                        ViewGroup viewgroup = (ViewGroup) view.findViewById(R.id.wrapper_content);

                        builder.setNeutralButton(R.string.not_now, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        });

                        final AlertDialog alertDialog;
                        alertDialog = builder.create();

                        RatingBar ratingBar = new RatingBar(getActivity());
                        ratingBar.setNumStars(5);

                        ((LinearLayout) viewgroup).setGravity(Gravity.CENTER);
                        viewgroup.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
                        {
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
                            {
                                alertDialog.cancel();

                                sendTrackerEvent("Track rating", "Rate stars for user experience", ratingBar.getRating() + "", 1l);
                                if (ratingBar.getRating() > 3.0 && !SharedClass.compareStarRating(mContext))
                                {
                                    DialogInterface.OnClickListener neutral_listener = new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            sendTrackerEvent("Track rating", "Tap later in Scenario", SharedClass.tap_count + "");
                                            dialog.cancel();
                                        }
                                    };

                                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

                                    String msg = getString(R.string.rate_msg);

                                    adb.setMessage(msg);
                                    adb.setTitle(getString(R.string.rate_result));

                                    final DialogInterface.OnClickListener positive_listener1 = new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            SharedClass.routeToAppStore(getActivity());
                                            sendTrackerEvent("Track rating", "Go app store in Scenario", SharedClass.tap_count + "");
                                            dialog.cancel();
                                        }
                                    };

                                    adb.setPositiveButton(getActivity().getResources().getString(R.string.rate_now), positive_listener1);
                                    adb.setNegativeButton(getActivity().getResources().getString(R.string.later), neutral_listener);
                                    AlertDialog dialog = adb.create();
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                                else {
                                    DialogInterface.OnClickListener neutral_listener = new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.cancel();
                                        }
                                    };

                                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

                                    String msg = getString(R.string.feedback_msg);

                                    adb.setMessage(msg);
                                    adb.setTitle(getString(R.string.feedback_received));

                                    final DialogInterface.OnClickListener positive_listener1 = new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            SharedClass.sendFeedback(getActivity(), getString(R.string.feedback_email).replace("$2", getString(R.string.app_name2)+" ("+getString(R.string.id_name)+")").replace("$1", getString(R.string.comments)));
                                            sendTrackerEvent("Track rating", "Send comments in Scenario", SharedClass.tap_count + "", 1l);
                                            dialog.cancel();
                                        }
                                    };


                                    adb.setPositiveButton(getActivity().getResources().getString(R.string.send_feedback), positive_listener1);
                                    adb.setNegativeButton(getActivity().getResources().getString(R.string.no_thanks), neutral_listener);
                                    AlertDialog dialog = adb.create();
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            }
                        });

                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                });

                vi3.findViewById(R.id.item_withicon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedClass.shareItem(mContext, getString(R.string.shareword_title), getString(R.string.shareword_word1) + ". " + getString(R.string.shareword_word3));
                    }
                });

                vi4.findViewById(R.id.item_withicon).setOnClickListener(new ScenarioClickListener(-2, -2));

                LinearLayout temp1 = null;
                int use_dimension = 0;
                if (SharedClass.isLandscape(mContext)) {
                    temp.setOrientation(LinearLayout.HORIZONTAL);
                    temp1 = new LinearLayout(mContext);
                    temp1.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams temp1_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    temp1_param.leftMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
                    temp1_param.rightMargin = (int)getResources().getDimension(R.dimen.content_margin_half);

                    temp.addView(temp1);
                    use_dimension = (int) (page_w*0.55/3.0);
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) vi.findViewById(R.id.item_withicon).getLayoutParams();
                    lp2.width = ((int)getResources().getDimension(R.dimen.content_margin) + (int)getResources().getDimension(R.dimen.content_margin))*2 + use_dimension;
                    vi.findViewById(R.id.item_withicon).setLayoutParams(lp2);

                    lp2 = (FrameLayout.LayoutParams) vi3.findViewById(R.id.item_withicon).getLayoutParams();
                    lp2.width = ((int)getResources().getDimension(R.dimen.content_margin) + (int)getResources().getDimension(R.dimen.content_margin))*2 + use_dimension;
                    vi3.findViewById(R.id.item_withicon).setLayoutParams(lp2);

                    lp2 = (FrameLayout.LayoutParams) vi4.findViewById(R.id.item_withicon).getLayoutParams();
                    lp2.width = ((int)getResources().getDimension(R.dimen.content_margin) + (int)getResources().getDimension(R.dimen.content_margin))*2 + use_dimension;
                    vi4.findViewById(R.id.item_withicon).setLayoutParams(lp2);

                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.weight = 1f;
                    lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    temp1.addView(vi, lp3);

                    lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.weight = 1f;
                    lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    temp1.addView(vi3, lp3);

                    lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.weight = 1f;
                    lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    temp1.addView(vi4, lp3);
                }
                else {
                    temp.setOrientation(LinearLayout.VERTICAL);
                    use_dimension = (int) (page_w*0.5/2.0);
                    LinearLayout.LayoutParams temp1_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    temp1_param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    temp.addView(vi3, temp1_param);

                    temp1 = new LinearLayout(mContext);
                    temp1.setOrientation(LinearLayout.HORIZONTAL);
                    temp1.setGravity(Gravity.CENTER);

                    temp.addView(temp1);
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.leftMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
                    lp3.rightMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
                    lp3.weight = 1f;
                    lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    temp1.addView(vi, lp3);

                    lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.leftMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
                    lp3.rightMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
                    lp3.weight = 1f;
                    lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    temp1.addView(vi4, lp3);
                }

                RelativeLayout rl = vi.findViewById(R.id.item_size);
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) rl.getLayoutParams();
                lp2.width = use_dimension;
                lp2.height = use_dimension;
                vi.findViewById(R.id.item_size).setLayoutParams(lp2);
                Bitmap card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.rating, use_dimension, use_dimension);
                if (card_glass != null)
                    ((ImageView) vi.findViewById(R.id.item_icon)).setImageBitmap(card_glass);
                else
                    ((ImageView) vi.findViewById(R.id.item_icon)).setImageResource(R.drawable.rating);

                rl = vi3.findViewById(R.id.item_size);
                lp2 = (LinearLayout.LayoutParams) rl.getLayoutParams();
                lp2.width = use_dimension;
                lp2.height = use_dimension;
                vi3.findViewById(R.id.item_size).setLayoutParams(lp2);
                card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.recommend, use_dimension, use_dimension);
                if (card_glass != null)
                    ((ImageView) vi3.findViewById(R.id.item_icon)).setImageBitmap(card_glass);
                else
                    ((ImageView) vi3.findViewById(R.id.item_icon)).setImageResource(R.drawable.recommend);

                rl = vi4.findViewById(R.id.item_size);
                lp2 = (LinearLayout.LayoutParams) rl.getLayoutParams();
                lp2.width = use_dimension;
                lp2.height = use_dimension;
                vi4.findViewById(R.id.item_size).setLayoutParams(lp2);
                card_glass = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.more, use_dimension, use_dimension);
                if (card_glass != null)
                    ((ImageView) vi4.findViewById(R.id.item_icon)).setImageBitmap(card_glass);
                else
                    ((ImageView) vi4.findViewById(R.id.item_icon)).setImageResource(R.drawable.more);

                card.addView(temp, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                int dimen = page_w;
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dimen, page_h);
                lp1.leftMargin = padding;
                lp1.rightMargin = padding;
                lp1.topMargin = padding2;
                lp1.bottomMargin = padding2;
                wrapper.addView(card, lp1);
            }

            container.addView(page);
            return page;
		}
	}
}
