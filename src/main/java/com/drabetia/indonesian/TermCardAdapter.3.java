package com.drabetia.indonesian;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TermCardAdapter extends PagerAdapter {
    private Activity mContext;
    private LearnerFragment f;
    private boolean open,unlock,fav;

    @SuppressWarnings("ConstantConditions")
    private void updateCard(Term m){
        if (m.getView()!=null) {
            View child = m.getView();
            if (unlock||open||m.isOpen()||m.isUnlock()) {
                child.findViewById(R.id.btn_overflow).setVisibility(View.VISIBLE);
                child.findViewById(R.id.pro_flag).setVisibility(View.GONE);
            } else {
                child.findViewById(R.id.btn_overflow).setVisibility(View.GONE);
                child.findViewById(R.id.pro_flag).setVisibility(View.VISIBLE);
            }
            SpannableString str = m.getSpannableTerm();
            TextView word = child.findViewById(R.id.term_english);
            if (str.toString().contains(mContext.getString(R.string.masculine))) {
                Matcher matcher2 = Pattern.compile(mContext.getString(R.string.masculine)
                        .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                if (matcher2.find()) {
                    str.setSpan(new ForegroundColorSpan(Color.argb(127,
                            Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                            Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (f.preferred_lang.equals("ar")||f.preferred_lang.equals("he")||f.preferred_lang.equals("fa"))
                        str.setSpan(new RelativeSizeSpan((float)0.75), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (str.toString().contains(mContext.getString(R.string.feminine))) {
                Matcher matcher2 = Pattern.compile(mContext.getString(R.string.feminine)
                        .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                if (matcher2.find()) {
                    str.setSpan(new ForegroundColorSpan(Color.argb(127,
                            Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                            Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (f.preferred_lang.equals("ar")||f.preferred_lang.equals("he")||f.preferred_lang.equals("fa"))
                        str.setSpan(new RelativeSizeSpan((float)0.75), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (str.toString().contains(mContext.getString(R.string.formal))) {
                Matcher matcher2 = Pattern.compile(mContext.getString(R.string.formal)
                        .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                if (matcher2.find()) {
                    str.setSpan(new ForegroundColorSpan(Color.argb(127,
                            Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                            Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (f.preferred_lang.equals("ar")||f.preferred_lang.equals("he")||f.preferred_lang.equals("fa"))
                        str.setSpan(new RelativeSizeSpan((float)0.75), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (str.toString().contains(mContext.getString(R.string.informal))) {
                Matcher matcher2 = Pattern.compile(mContext.getString(R.string.informal)
                        .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                if (matcher2.find()) {
                    str.setSpan(new ForegroundColorSpan(Color.argb(127,
                            Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                            Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (f.preferred_lang.equals("ar")||f.preferred_lang.equals("he")||f.preferred_lang.equals("fa"))
                        str.setSpan(new RelativeSizeSpan((float)0.75), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            word.setText(str);

            str = m.getSpannableTranslate();
            word = child.findViewById(R.id.translate);
            if (str.toString().contains(mContext.getString(R.string.masculine))) {
                Matcher matcher2 = Pattern.compile(mContext.getString(R.string.masculine)
                        .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                if (matcher2.find()) {
                    str.setSpan(new ForegroundColorSpan(Color.argb(127,
                            Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                            Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (f.learn_lang.equals("ar")||f.learn_lang.equals("he")||f.learn_lang.equals("fa"))
                        str.setSpan(new RelativeSizeSpan((float)0.75), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (str.toString().contains(mContext.getString(R.string.feminine))) {
                Matcher matcher2 = Pattern.compile(mContext.getString(R.string.feminine)
                        .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                if (matcher2.find()) {
                    str.setSpan(new ForegroundColorSpan(Color.argb(127,
                            Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                            Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (f.learn_lang.equals("ar")||f.learn_lang.equals("he")||f.learn_lang.equals("fa"))
                        str.setSpan(new RelativeSizeSpan((float)0.75), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (str.toString().contains(mContext.getString(R.string.formal))) {
                Matcher matcher2 = Pattern.compile(mContext.getString(R.string.formal)
                        .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                if (matcher2.find()) {
                    str.setSpan(new ForegroundColorSpan(Color.argb(127,
                            Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                            Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (f.learn_lang.equals("ar")||f.learn_lang.equals("he")||f.learn_lang.equals("fa"))
                        str.setSpan(new RelativeSizeSpan((float)0.75), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (str.toString().contains(mContext.getString(R.string.informal))) {
                Matcher matcher2 = Pattern.compile(mContext.getString(R.string.informal)
                        .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                if (matcher2.find()) {
                    str.setSpan(new ForegroundColorSpan(Color.argb(127,
                            Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                            Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (f.learn_lang.equals("ar")||f.learn_lang.equals("he")||f.learn_lang.equals("fa"))
                        str.setSpan(new RelativeSizeSpan((float)0.75), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (!m.getTranslate().equals(f.learn_lang))
                word.setText(str);

            if (m.getTranslatePinYin().equals(f.learn_lang)||m.getTranslatePinYin().equals(""))
                ((TextView)child.findViewById(R.id.pinyin)).setVisibility(View.GONE);
            else if (m.getTranslate().equals(f.learn_lang)||m.getTranslate().equals("")||!SharedClass.hasReading(f.learn_lang)||SharedClass.show_phonetic) {
                str = m.getSpannableTranslatePinYin();
                if (!m.getTranslate().equals(f.learn_lang)) {
                    word = child.findViewById(R.id.pinyin);
                    word.setVisibility(View.VISIBLE);
                }
                if (str.toString().contains(mContext.getString(R.string.masculine))) {
                    Matcher matcher2 = Pattern.compile(mContext.getString(R.string.masculine)
                            .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                    if (matcher2.find()) {
                        str.setSpan(new ForegroundColorSpan(Color.argb(127,
                                Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                                Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (f.learn_lang.equals("ar")||f.learn_lang.equals("he")||f.learn_lang.equals("fa"))
                            str.setSpan(new RelativeSizeSpan((float)0.75), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (str.toString().contains(mContext.getString(R.string.feminine))) {
                    Matcher matcher2 = Pattern.compile(mContext.getString(R.string.feminine)
                            .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                    if (matcher2.find()) {
                        str.setSpan(new ForegroundColorSpan(Color.argb(127,
                                Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                                Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (f.learn_lang.equals("ar")||f.learn_lang.equals("he")||f.learn_lang.equals("fa"))
                            str.setSpan(new RelativeSizeSpan((float)0.75), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (str.toString().contains(mContext.getString(R.string.formal))) {
                    Matcher matcher2 = Pattern.compile(mContext.getString(R.string.formal)
                            .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                    if (matcher2.find()) {
                        str.setSpan(new ForegroundColorSpan(Color.argb(127,
                                Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                                Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (str.toString().contains(mContext.getString(R.string.informal))) {
                    Matcher matcher2 = Pattern.compile(mContext.getString(R.string.informal)
                            .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                    if (matcher2.find()) {
                        str.setSpan(new ForegroundColorSpan(Color.argb(127,
                                Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                                Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (f.learn_lang.equals("ar")||f.learn_lang.equals("he")||f.learn_lang.equals("fa"))
                            str.setSpan(new RelativeSizeSpan((float)0.75), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else str.setSpan(new RelativeSizeSpan((float)0.8), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                word.setText(str);
            } else ((TextView)child.findViewById(R.id.pinyin)).setVisibility(View.GONE);

            resetAllButtons(m, mContext);
            View row0 = (View) child.findViewById(R.id.main_row);
            View row1 = (View) child.findViewById(R.id.speaker_row);
            View row2 = (View) child.findViewById(R.id.recorder_row);
            row0.setVisibility(View.VISIBLE);
            row1.setVisibility(View.INVISIBLE);
            row2.setVisibility(View.INVISIBLE);
            if (f.isSuggest()) {
                row0.findViewById(R.id.spacer).setVisibility(View.GONE);
                row0.findViewById(R.id.mid_btn).setVisibility(View.GONE);
            } else if (unlock || m.isUnlock() || (open && SharedClass.iap_type == 1)) {
                row0.findViewById(R.id.spacer).setVisibility(View.VISIBLE);
                row0.findViewById(R.id.mid_btn).setVisibility(View.VISIBLE);
                final ImageView img = (ImageView) ((View) row0.findViewById(R.id.mid_btn)).findViewById(R.id.icon);
                if (fav) {
                    row0.findViewById(R.id.spacer).setVisibility(View.GONE);
                    row0.findViewById(R.id.mid_btn).setVisibility(View.GONE);
                    row0.findViewById(R.id.mid_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (f==null) return;

                                f.hideCardSelector();
                                f.hideKeyboard();
                                f.stopPlayAll();

                                int curPage = (int) view.getTag();
                                String[] master_language = mContext.getResources().getStringArray(R.array.array_language);
                                if (SharedClass.helper.isGlobalFavourite(getItem(curPage).getId(), master_language.length)) {
                                    SharedClass.setTint(mContext, (ImageView) ((ViewGroup) view).getChildAt(2), R.drawable.earth2, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                                    for (int i = 0; i < master_language.length; i++) {
                                        if (!master_language[i].equals(f.learn_lang))
                                            SharedClass.helper.deleteFav(getItem(curPage).getId(), master_language[i]);
                                    }
                                    f.outputToSnackbar(mContext.getString(R.string.all_language_remove));
                                    SharedClass.sendTrackerEvent(mContext, "Button action", "Remove favorite from all languages", getItem(curPage).getId());
                                } else {
                                    SharedClass.setTint(mContext, (ImageView) ((ViewGroup) view).getChildAt(2), R.drawable.earth2, R.color.orange_color, R.color.orange_color, R.color.orange_color, false);
                                    for (int i = 0; i < master_language.length; i++) {
                                        SharedClass.helper.addFav(getItem(curPage), master_language[i]);
                                    }
                                    f.outputToSnackbar(mContext.getString(R.string.all_language_add));
                                    SharedClass.sendTrackerEvent(mContext, "Button action", "Add favorite to all languages", getItem(curPage).getId());
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                        }
                    });
                } else {
                    if (SharedClass.helper.isFavourite(m.getId(), f.learn_lang))
                        SharedClass.setTint(mContext, img, R.drawable.favorite_added, R.color.orange_color, R.color.orange_color, R.color.orange_color, false);
                    else
                        SharedClass.setTint(mContext, img, R.drawable.favorite, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                    row0.findViewById(R.id.mid_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (f==null) return;

                                f.hideCardSelector();
                                f.hideKeyboard();
                                f.stopPlayAll();

                                int curPage = (int) view.getTag();
                                if (SharedClass.helper.isFavourite(getItem(curPage).getId(), f.learn_lang)) {
                                    SharedClass.setTint(mContext, (ImageView) ((ViewGroup) view).getChildAt(2), R.drawable.favorite, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                                    SharedClass.helper.deleteFav(getItem(curPage).getId(), f.learn_lang);
                                } else {
                                    f.animateHandler2.sendMessage(new Message());
                                    SharedClass.setTint(mContext,(ImageView)((ViewGroup)view).getChildAt(2),R.drawable.favorite_added,R.color.orange_color,R.color.orange_color,R.color.orange_color,false);
                                    SharedClass.helper.addFav(getItem(curPage), f.learn_lang);
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                        }
                    });
                }
            } else {
                row0.findViewById(R.id.spacer).setVisibility(View.GONE);
                row0.findViewById(R.id.mid_btn).setVisibility(View.GONE);
            }
        }
    }
}
