package com.drabetia.indonesian;

import android.Manifest;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RecyclerView adapter of the term list.
 */
public class TermListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ItemTouchHelperAdapter {
    /**
     * The ad view shown under the open term row. addAdView stores it and expandGroup moves it into
     * a newly expanded row; each row tap and hideAdView reset it to null, so an ad only follows
     * the term it was added for.
     */
    private ViewGroup adView;
    public boolean isScrolling;
    float size;

    /**
     * Backing list, shared with the caller by reference; the constructor appends a null entry that
     * getItemViewType maps to the footer, so every index lookup must allow for that last slot.
     */
    private ArrayList<Term> terms;
    private Activity mContext;
    private LayoutInflater inflater;

    private ViewGroup parent;
    /**
     * True when the adapter shows the favourites list: title rows show a count, the favourite
     * button toggles the favourite in every language, and edit mode with drag and delete is used.
     */
    private boolean fav;
    /**
     * Edit mode flag read by onBindViewHolder; set through showEdit and hideEdit, and checked only
     * during binding.
     */
    private boolean edittable;

    private Typeface translate_font;
    private Typeface pinyin_font;

    private LearnerFragment fragment;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Unlock state passed in by the creator; it decides whether the favourite button is offered
     * and seeds open.
     */
    private boolean unlock;

    /**
     * Whether locked terms may be expanded. Starts equal to unlock, becomes true in openUnlock(),
     * and a row tap with open false and a term that is not open shows the in-app dialog instead of
     * expanding.
     */
    private boolean open = false;

    /**
     * Whether native ads are placed in expanded rows; recomputed from SharedClass.showNativeAds on
     * every term tap, so a value set through setShowAds lasts only until the next tap.
     */
    private boolean showAds;

    /**
     * Keeps references to the list, inflater and fragment, loads both typefaces and both expand
     * animations, then appends the null footer entry; group_type is accepted but not stored.
     */
    public TermListAdapter(Activity context, int group_type,
            ArrayList<Term> terms, LayoutInflater inflater, ViewGroup parent, boolean fav, LearnerFragment fragment, boolean unlock) {
        this.terms = terms;
        this.mContext = context;
        this.inflater = inflater;
        this.parent = parent;
        this.fav = fav;
        this.edittable = false;

        this.translate_font = Typefaces.get(mContext, "fonts/translate.mp3");
        this.pinyin_font = Typefaces.get(mContext, "fonts/pinyin.mp3");
        this.fragment = fragment;
        this.unlock = unlock;
        // open starts as unlock, so an unlocked adapter lets every term expand until the flag
        // changes.
        this.open = unlock;

        this.showAds = false;

        // Loaded once and reused for every expand; expandGroup starts show_animation on the child
        // container and show_animation2 on that container's parent.
        show_animation = AnimationUtils.loadAnimation(mContext,
                R.anim.view_show);

        show_animation2 = AnimationUtils.loadAnimation(mContext,
                R.anim.view_show2);
        show_animation.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        // Trailing null entry is shown as the footer
        this.terms.add(null);
    }

    /**
     * Animations for expanding a term
     */
    Animation show_animation;

    /**
     * Second expand animation, run on the parent of the child container while show_animation runs
     * on the container itself.
     */
    Animation show_animation2;

    /**
     * ItemTouchHelper callback during drag; a move onto the same slot is ignored, otherwise the
     * list entry is moved first so that the data agrees with the view when notifyItemMoved
     * redraws.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            updateList(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Only tells the RecyclerView that the row at position left; terms is not changed here, so the
     * entry must already be gone from the list for positions to stay in step.
     */
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Must be set before edit mode is shown, because the drag handle from showEditView calls
     * startDrag on this helper on each touch down.
     */
    public void setItemTouchHelper(ItemTouchHelper mItemTouchHelper) {
        this.mItemTouchHelper = mItemTouchHelper;
    }

    /**
     * Counts every entry including the trailing null footer, so a list of three terms reports four
     * rows; a null or empty list reports zero.
     */
    @Override
    public int getItemCount() {
        if (terms == null || terms.size() <= 0)
            return 0;

        return terms.size();
    }
    // 取得目前terms的資料數目
    public int getItemCount2() {
        // Number of real entries, leaving out the trailing null footer: [title, a, b, null] gives
        // 3, while a list without a trailing null gives its full size.
        if (terms == null || terms.size() <= 0)
            return 0;

        if (terms.get(terms.size() - 1) == null)
            return terms.size() - 1;
        else
            return terms.size();
    }

    /**
     * Moves one entry by removing it and inserting it again: with [a, b, c, d], moving 1 to 3
     * removes b to get [a, c, d] and inserts it at 3 to give [a, c, d, b].
     */
    public void updateList(int a, int b) {
        Term aMove = terms.remove(a);
        terms.add(b, aMove);
    }

    /**
     * Builds the expanded panel for one term: styles the translation and transliteration, then
     * wires the speaker, slow, play-recording, record and overflow buttons, each tagged with
     * position so its click can find the Term through getItem. Returns null when fragment or
     * inflater is missing, and a bare inflated panel when item is null.
     */
    public View getChildView(int position, Term item) {
        if (!(fragment == null || inflater == null)) {

            // Inflated without a parent; expandGroup adds the view to the row's
            // childview_container afterwards.
            View convertView = inflater.inflate(R.layout.term_list_item_translate,null);
            if (item != null) {


                // 取得目前翻譯與發音
                SpannableString translate = item.getSpannableTranslate();
                // Spannable texts returned by the Term; every span set below goes onto these
                // objects before they reach the TextViews.
                SpannableString pinyin = item.getSpannableTranslatePinYin();

                //Transliteration(發音)
                TextView pinyin_text = (TextView) convertView.findViewById(R.id.pinyin);
                // ORs the subpixel flag into the existing paint flags, so flags already set on the
                // TextView are kept.
                pinyin_text.setPaintFlags(pinyin_text.getPaintFlags()
                        | Paint.SUBPIXEL_TEXT_FLAG);

                // The transliteration line is hidden when the transliteration is empty or equal to
                // the learning language code, when phonetics are switched off, or when the
                // translation is empty or equal to that code; in every other case it is shown.
                if (item.getTranslatePinYin().equals(fragment.learn_lang)
                        || item.getTranslatePinYin().equals("")
                        || !SharedClass.show_phonetic)
                    pinyin_text.setVisibility(View.GONE);
                else if (item.getTranslate().equals(fragment.learn_lang)
                        || item.getTranslate().equals(""))
                    pinyin_text.setVisibility(View.GONE);
                else {
                    pinyin_text.setVisibility(View.VISIBLE);
                }

                TextView word_text = (TextView) convertView.findViewById(R.id.word);
                // Both lines get full width and wrapped height so that the gravity set next can
                // move the text to either edge.
                word_text.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                pinyin_text.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                // Only the learning language code "ar" aligns to the right here; the marker spans
                // further down use a wider set of codes.
                if (fragment.learn_lang.equals("ar")) {
                    word_text.setGravity(Gravity.RIGHT);
                    pinyin_text.setGravity(Gravity.RIGHT);
                } else {
                    word_text.setGravity(Gravity.LEFT);
                    pinyin_text.setGravity(Gravity.LEFT);
                }

                // Flag "N" leaves the text plain, "R" colours each "..." gap with the special
                // colour, and "S" colours the whole of both lines; other flags change nothing.
                if (!item.getFlag().equals("N")) {
                    if (item.getFlag().equals("R")) {
                        // Walks the text gap by gap, keeping index_start as the offset of the
                        // remaining tail. For "a...b..." the first gap sits at 1 and gets span 1
                        // to 4, the tail becomes "b..." with index_start 4, the next gap gets span
                        // 5 to 8, and the empty tail ends the loop.
                        if (item.getTranslate().indexOf("...") > -1) {
                            String tmp_String = translate.toString();
                            int index_start = 0;
                            while (tmp_String
                                    .indexOf("...") > -1) {
                                int tmp_index = tmp_String
                                        .indexOf("...");
                                ForegroundColorSpan is = new ForegroundColorSpan(
                                        mContext.getResources().getColor(
                                                R.color.term_fontcolor_special));
                                translate.setSpan(is,
                                        index_start + tmp_index, index_start
                                                + tmp_index + 3,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // index_start must advance by the tail offset plus the three dots,
                                // because spans are set on the full text while indexOf runs on the
                                // shortened tail.
                                index_start = index_start + tmp_index + 3;
                                tmp_String = tmp_String.substring(tmp_index + 3);

                                SharedClass.appendLog(tmp_String + " " + index_start);
                            }
                        }
                        // Same gap colouring for the transliteration text, with its own offset and
                        // tail.
                        if (item.getTranslatePinYin().indexOf("...") > -1) {
                            String tmp_String = pinyin.toString();
                            int index_start = 0;
                            while (tmp_String
                                    .indexOf("...") > -1) {
                                int tmp_index = tmp_String
                                        .indexOf("...");
                                ForegroundColorSpan is = new ForegroundColorSpan(
                                        mContext.getResources().getColor(
                                                R.color.term_fontcolor_special));
                                pinyin.setSpan(is,
                                        index_start + tmp_index, index_start
                                                + tmp_index + 3,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                index_start = index_start + tmp_index + 3;
                                tmp_String = tmp_String.substring(tmp_index + 3);

                                SharedClass.appendLog(tmp_String + " " + index_start);
                            }
                        }
                    } else if (item.getFlag().equals("S")) {
                        // Flag "S" colours the whole TextViews instead of spans, which also
                        // changes the base colour that the marker spans below take their faded
                        // colour from.
                        word_text.setTextColor(mContext.getResources().getColor(
                                R.color.term_fontcolor_special));
                        pinyin_text.setTextColor(mContext.getResources().getColor(
                                R.color.term_fontcolor_special));
                    }
                }


                // Fades and italicises the first occurrence of the masculine label in the
                // translation; the contains check avoids compiling a pattern when the label is
                // absent.
                if (translate.toString().contains(mContext.getString(R.string.masculine))) {

                    // The label is used as a regular expression, so its round brackets are escaped
                    // to match literally; other characters of the label go into the pattern
                    // unchanged.
                    Matcher m = Pattern.compile(mContext.getString(R.string.masculine).replace("(","\\(").replace(")","\\)")).matcher(translate);
                    if (m.find()) {
                        // Keeps the red, green and blue of the current text colour and sets alpha
                        // to 127 of 255, so the label shows at about half opacity; a colour
                        // 0xFF333333 becomes 0x7F333333.
                        int m_color = Color.argb(127,Color.red(word_text.getCurrentTextColor()),Color.green(word_text.getCurrentTextColor()),Color.blue(word_text.getCurrentTextColor()));

                        translate.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        translate.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // For the learning language codes ar, he and fa the label is also drawn at
                        // 0.9 of the normal size.
                        if (fragment.learn_lang.equals("ar")
                                || fragment.learn_lang.equals("he")
                                || fragment.learn_lang.equals("fa")) {
                            translate.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // Same fading, italics and sizing for the feminine label in the translation; only
                // its first match is styled.
                if (translate.toString().contains(mContext.getString(R.string.feminine))) {

                    Matcher m = Pattern.compile(mContext.getString(R.string.feminine).replace("(","\\(").replace(")","\\)")).matcher(translate);
                    if (m.find()) {
                        int m_color = Color.argb(127,Color.red(word_text.getCurrentTextColor()),Color.green(word_text.getCurrentTextColor()),Color.blue(word_text.getCurrentTextColor()));

                        translate.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        translate.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (fragment.learn_lang.equals("ar")
                                || fragment.learn_lang.equals("he")
                                || fragment.learn_lang.equals("fa")) {
                            translate.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // Same styling for the formal label in the translation.
                if (translate.toString().contains(mContext.getString(R.string.formal))) {

                    Matcher m = Pattern.compile(mContext.getString(R.string.formal).replace("(","\\(").replace(")","\\)")).matcher(translate);
                    if (m.find()) {
                        int m_color = Color.argb(127,Color.red(word_text.getCurrentTextColor()),Color.green(word_text.getCurrentTextColor()),Color.blue(word_text.getCurrentTextColor()));

                        translate.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        translate.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (fragment.learn_lang.equals("ar")
                                || fragment.learn_lang.equals("he")
                                || fragment.learn_lang.equals("fa")) {
                            translate.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // Same styling for the informal label in the translation.
                if (translate.toString().contains(mContext.getString(R.string.informal))) {

                    Matcher m = Pattern.compile(mContext.getString(R.string.informal).replace("(","\\(").replace(")","\\)")).matcher(translate);
                    if (m.find()) {
                        int m_color = Color.argb(127,Color.red(word_text.getCurrentTextColor()),Color.green(word_text.getCurrentTextColor()),Color.blue(word_text.getCurrentTextColor()));

                        translate.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        translate.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (fragment.learn_lang.equals("ar")
                                || fragment.learn_lang.equals("he")
                                || fragment.learn_lang.equals("fa")) {
                            translate.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // The four label checks repeat for the transliteration, taking the base colour
                // from pinyin_text so that the faded label matches that line.
                if (pinyin.toString().contains(mContext.getString(R.string.masculine))) {

                    Matcher m = Pattern.compile(mContext.getString(R.string.masculine).replace("(","\\(").replace(")","\\)")).matcher(pinyin);
                    if (m.find()) {
                        int m_color = Color.argb(127,Color.red(pinyin_text.getCurrentTextColor()),Color.green(pinyin_text.getCurrentTextColor()),Color.blue(pinyin_text.getCurrentTextColor()));

                        pinyin.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        pinyin.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (fragment.learn_lang.equals("ar")
                                || fragment.learn_lang.equals("he")
                                || fragment.learn_lang.equals("fa")) {
                            pinyin.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // Feminine label in the transliteration, first match only.
                if (pinyin.toString().contains(mContext.getString(R.string.feminine))) {

                    Matcher m = Pattern.compile(mContext.getString(R.string.feminine).replace("(","\\(").replace(")","\\)")).matcher(pinyin);
                    if (m.find()) {
                        int m_color = Color.argb(127,Color.red(pinyin_text.getCurrentTextColor()),Color.green(pinyin_text.getCurrentTextColor()),Color.blue(pinyin_text.getCurrentTextColor()));

                        pinyin.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        pinyin.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (fragment.learn_lang.equals("ar")
                                || fragment.learn_lang.equals("he")
                                || fragment.learn_lang.equals("fa")) {
                            pinyin.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // Formal label in the transliteration.
                if (pinyin.toString().contains(mContext.getString(R.string.formal))) {

                    Matcher m = Pattern.compile(mContext.getString(R.string.formal).replace("(","\\(").replace(")","\\)")).matcher(pinyin);
                    if (m.find()) {
                        int m_color = Color.argb(127,Color.red(pinyin_text.getCurrentTextColor()),Color.green(pinyin_text.getCurrentTextColor()),Color.blue(pinyin_text.getCurrentTextColor()));

                        pinyin.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        pinyin.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (fragment.learn_lang.equals("ar")
                                || fragment.learn_lang.equals("he")
                                || fragment.learn_lang.equals("fa")) {
                            pinyin.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // Informal label in the transliteration.
                if (pinyin.toString().contains(mContext.getString(R.string.informal))) {

                    Matcher m = Pattern.compile(mContext.getString(R.string.informal).replace("(","\\(").replace(")","\\)")).matcher(pinyin);
                    if (m.find()) {
                        int m_color = Color.argb(127,Color.red(pinyin_text.getCurrentTextColor()),Color.green(pinyin_text.getCurrentTextColor()),Color.blue(pinyin_text.getCurrentTextColor()));

                        pinyin.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        pinyin.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (fragment.learn_lang.equals("ar")
                                || fragment.learn_lang.equals("he")
                                || fragment.learn_lang.equals("fa")) {
                            pinyin.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // 若preferred_lang是學習語言，與translate相反
                if (item.getTranslate().equals(fragment.learn_lang) 
                        || item.getTranslate().equals("")) {
                    // When the translation is empty or equals the language code, the
                    // transliteration becomes the main line and pinyin_text gets no text; it was
                    // already hidden by the visibility rule above.
                    word_text.setText(pinyin);
                }
                else {
                    word_text.setText(translate);
                    pinyin_text.setText(pinyin);
                }

                word_text.setPaintFlags(word_text.getPaintFlags()
                        | Paint.SUBPIXEL_TEXT_FLAG);

                // Scales the size taken from the freshly inflated layout by the chosen factor;
                // with a 30px base and a factor of 1.2 the text becomes 36px. The panel is
                // inflated anew on each expand, so the factor is applied once per panel.
                word_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        word_text.getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);
                pinyin_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        pinyin_text.getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);

                //Controller(播放器圖標)
                View icon_panel = convertView.findViewById(R.id.icon_panel);
                // With hide_row set, the whole button bar is hidden and none of the listeners
                // below are attached.
                if (SharedClass.hide_row) {
                    icon_panel.setVisibility(View.GONE);
                } else {
                    ImageView img = (ImageView) icon_panel.findViewById(R.id.btn_sound).findViewById(R.id.icon);
                    SharedClass.setTint(mContext, img, R.drawable.speaker, R.color.speak_color, R.color.speak_color, R.color.speak_color, false);
                    // The position tag is read back on click and passed to getItem, so it must
                    // match the term's index in terms when the panel was built.
                    icon_panel.findViewById(R.id.btn_sound).setTag(
                            position);
                    //Normal speed mode (正常語速)
                    icon_panel.findViewById(R.id.btn_sound).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Speaker button: stops play-all, closes a running recording,
                                    // pauses the recording player and the slow player and resets
                                    // every ring, then toggles normal-speed playback. Any
                                    // exception is logged so a failing tap does not crash the
                                    // list.
                                    try {
                                        if (fragment == null)
                                            return;

                                        fragment.clicked_term = true;
                                        fragment.hideKeyboard();

                                        int position = (Integer) v.getTag();

                                        final Term target = getItem(position);

                                        // Play-all is stopped first so that NormalCompleteListener
                                        // of a running chain finds playing_all false and does not
                                        // move on to the next term.
                                        fragment.stopPlayAll();

                                        // 若播放器為使用中,則自動關閉
                                        // Close recorder
                                        try {
                                            // A running recording is finished through afterRecord
                                            // before audio plays, which also starts the upload and
                                            // restores the record button when this is the open
                                            // term.
                                            if (fragment.isRecording) {
                                                afterRecord(target);
                                            }
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }
                                        // Pause playback audio(暫停錄音)
                                        try {
                                            if (fragment.record_player != null
                                                    && fragment.record_player
                                                    .isPlaying()) {
                                                fragment.record_player
                                                        .pause();
                                            }
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }
                                        // Pause playback audio(暫停語音)
                                        try {
                                            // getMP(true) is the slow-speed player and
                                            // getMP(false) the normal-speed one, as chosen by the
                                            // slow and speaker buttons.
                                            if (target.getMP(true) != null
                                                    && target.getMP(true).isPlaying()) {
                                                target.getMP(true).pause();
                                            }
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }
                                        // Rings are reset before the toggle below, so a pause
                                        // leaves all four buttons showing their plain icons.
                                        resetAllButtons(target);


                                        // 若播放音檔為使用中,則自動關閉
                                        // Pause playback audio(暫停常速)
                                        if (target.getMP(false) != null && target.getMP(false).isPlaying()) {
                                            // A second tap while normal-speed audio plays pauses
                                            // it; otherwise handleSoundClick starts playback with
                                            // the progress ring.
                                            target.getMP(false).pause();
                                            SharedClass.appendLog("sound playing pause");
                                        }
                                        else {
                                            // Start playing at normal speed
                                            handleSoundClick(target);
                                        }
                                    } catch (Exception e) {
                                        SharedClass.appendLog(e);
                                    }
                                }
                            });

                    //Slow Speed  (慢速)
                    img = (ImageView) icon_panel.findViewById(R.id.btn_slow).findViewById(R.id.icon);
                    SharedClass.setTint(mContext, img, R.drawable.turtle, R.color.speak_color, R.color.speak_color, R.color.speak_color, false);
                    icon_panel.findViewById(R.id.btn_slow).setTag(position);
                    // The slow button is hidden below API level 23; its listener is still attached
                    // but cannot be tapped while hidden.
                    if (Build.VERSION.SDK_INT < 23) {
                        icon_panel.findViewById(R.id.btn_slow).setVisibility(View.GONE);
                    }
                    icon_panel.findViewById(R.id.btn_slow).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Slow button: same stop and pause steps as the speaker
                                    // button, with the normal-speed player paused instead, then
                                    // toggles slow playback at sound_speed plus slow_ratio.
                                    try {
                                        if (fragment == null)
                                            return;

                                        fragment.clicked_term = true;

                                        fragment.stopPlayAll();
                                        fragment.hideKeyboard();

                                        int position = (Integer) v.getTag();

                                        final Term target = getItem(position);

                                        // 若播放器為使用中,則自動關閉
                                        // Close recorder
                                        try {
                                            if (fragment.isRecording) {
                                                afterRecord(target);
                                            }
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }

                                        // Pause playback audio(暫停錄音)
                                        try {
                                            if (fragment.record_player != null && fragment.record_player.isPlaying()) {
                                                fragment.record_player.pause();
                                            }
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }

                                        // Pause playback audio(暫停常速)
                                        try {
                                            if (target.getMP(false) != null && target.getMP(false).isPlaying())
                                                target.getMP(false).pause();
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }

                                        resetAllButtons(target);

                                        // Pause playback audio(暫停慢速)
                                        try {
                                            // If slow audio is already playing, the tap only
                                            // pauses it and returns, which makes the button a play
                                            // and pause toggle.
                                            if (target.getMP(true) != null && target.getMP(true).isPlaying()) {
                                                target.getMP(true).pause();
                                                return;
                                            }
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }

                                        // On completion the audio focus is given back and the slow
                                        // button's icon is shown again with its ring hidden and
                                        // stopped; the panel may be gone by then, hence the null
                                        // check on getChildView.
                                        MediaPlayer.OnCompletionListener completeListener1 = new MediaPlayer.OnCompletionListener() {
                                            public void onCompletion(MediaPlayer mp) {
                                                SharedClass.appendLog("onCompletion slow ");

                                                if (fragment != null) {
                                                    fragment.releaseAudioFocus();
                                                }

                                                if (target.getChildView() != null) {
                                                    View icon_panel = target.getChildView().findViewById(R.id.icon_panel);
                                                    View btn_slow = icon_panel.findViewById(R.id.btn_slow);
                                                    btn_slow.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                                                    btn_slow.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
                                                    ((CircleView) btn_slow.findViewById(R.id.circle)).stopAnim();
                                                }
                                            }
                                        };
                                        // The ring is sized to cover the icon: width is icon width
                                        // plus icon margins minus ring margins, so a 40px icon
                                        // with 4px margins each side and a ring with 2px margins
                                        // gives 40 + 8 − 4 = 44px. Height is worked out the same
                                        // way.
                                        if (target.getChildView() != null) {
                                            View icon_panel = target.getChildView().findViewById(R.id.icon_panel);
                                            CircleView circle = (CircleView) icon_panel.findViewById(R.id.btn_slow).findViewById(R.id.circle);
                                            View icon_btn = icon_panel.findViewById(R.id.btn_slow).findViewById(R.id.icon);

                                            //將circle按鈕大小依播放按鈕比例調整成一樣,以利循環播放
                                            RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) icon_btn.getLayoutParams();
                                            RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) circle.getLayoutParams();

                                            int target_width = img_params.width + img_params.rightMargin + img_params.leftMargin
                                                    - circle_params.rightMargin - circle_params.leftMargin;
                                            int target_height = img_params.height + img_params.topMargin + img_params.bottomMargin
                                                    - circle_params.topMargin - circle_params.bottomMargin;

                                            circle_params.width = target_width;
                                            circle_params.height = target_height;

                                            circle.setLayoutParams(circle_params);

                                            circle.init(target_width, target_height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, 270, 270);

                                            // With a ring, playSlowSound also receives the
                                            // fragment's progressHandler so the ring can follow
                                            // playback; the speed passed is the sum of the two
                                            // SharedClass values.
                                            target.playSlowSound(mContext,
                                                    SharedClass.sound_speed + SharedClass.slow_ratio,
                                                    completeListener1,
                                                    circle, fragment.progressHandler);
                                        } else {
                                            // Without a panel view there is no ring to drive, so
                                            // only the completion listener is passed.
                                            target.playSlowSound(mContext,
                                                    SharedClass.sound_speed + SharedClass.slow_ratio,
                                                    completeListener1);
                                        }

                                        ((ImageView) ((ViewGroup) v).getChildAt(0)).setSelected(true);
                                    } catch (Exception e) {
                                        SharedClass.appendLog(e);
                                    }
                                }
                            });

                    //playing recorder(播放錄音)
                    img = (ImageView) icon_panel.findViewById(R.id.btn_play).findViewById(R.id.icon);
                    SharedClass.setTint(mContext, img, R.drawable.record_play, R.color.player_color, R.color.player_color, R.color.player_color, false);
                    icon_panel.findViewById(R.id.btn_play).setTag(position);
                    icon_panel.findViewById(R.id.btn_play).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Play-recording button: finishes a recording, resets rings
                                    // and pauses both term players, then toggles playback of the
                                    // user's own recording through the fragment's record_player.
                                    try {
                                        if (fragment == null)
                                            return;

                                        fragment.clicked_term = true;
                                        fragment.hideKeyboard();

                                        fragment.stopPlayAll();

                                        int position = (Integer) v.getTag();

                                        final Term target = getItem(position);

                                        // Close recorder
                                        try {
                                            if (fragment.isRecording) {
                                                afterRecord(target);
                                            }
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }
                                        resetAllButtons(target);

                                        // 若播放音檔為使用中,則自動關閉
                                        // Pause playback audio(暫停常速)
                                        try {
                                            if (target.getMP(false) != null && target.getMP(false).isPlaying())
                                                target.getMP(false).pause();
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }

                                        // Pause playback audio(暫停慢速)
                                        try {
                                            if (target.getMP(true) != null && target.getMP(true).isPlaying())
                                                target.getMP(true).pause();
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }

                                        //album self-recorded playing (依據錄音檔)
                                        // Pause playback audio(暫停錄音)
                                        try {
                                            // A tap during playback pauses the recording, restores
                                            // the play icon and returns; the player is kept, yet
                                            // the next tap releases it and starts again from a new
                                            // player.
                                            if (fragment.record_player != null && fragment.record_player.isPlaying()) {
                                                fragment.record_player.pause();

                                                if (target.getChildView() != null) {
                                                    View icon_panel = target.getChildView().findViewById(R.id.icon_panel);
                                                    View btn_play = icon_panel.findViewById(R.id.btn_play);
                                                    btn_play.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                                                    btn_play.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
                                                    ((CircleView) btn_play.findViewById(R.id.circle)).stopAnim();
                                                }

                                                return;
                                            }

                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }

                                        try {
                                            // Any previous recording player is released before a
                                            // new one is made, so at most one record_player is
                                            // held by the fragment at a time.
                                            if (fragment.record_player != null) {
                                                fragment.record_player.release();
                                                fragment.record_player = null;
                                            }
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }

                                        // The recording is looked for under the current path first
                                        // and then under the older path, and the first one that
                                        // exists is played.
                                        File tmp_record = new File(target.getRecordFilePath());

                                        if (!tmp_record.exists()) {
                                            tmp_record = new File(target.getRecordFilePathOld());
                                        }

                                        if (tmp_record.exists()) {
                                            fragment.record_player = new MediaPlayer();

                                            try {
                                                SharedClass.appendLog("record " + target.getRecordFilePath());
                                                FileInputStream fileDescriptor = new FileInputStream(tmp_record);
                                                // The player is fed the file descriptor of an open
                                                // FileInputStream rather than a path.
                                                fragment.record_player.setDataSource(fileDescriptor.getFD());
                                                // prepare() runs synchronously, so getDuration below
                                                // already has the length of the recording.
                                                fragment.record_player.prepare();

                                                // When the recording ends, audio focus is released,
                                                // startUpload is called for the term, and the play
                                                // button's ring is hidden and stopped.
                                                MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
                                                    public void onCompletion(MediaPlayer mp) {
                                                        SharedClass.appendLog("onCompletion record_player ");
                                                        if (fragment != null) {
                                                            fragment.releaseAudioFocus();
                                                        }

                                                        if (fragment != null && target != null) {
                                                            fragment.startUpload(target);
                                                        }

                                                        if (target.getChildView() != null) {
                                                            View icon_panel = target.getChildView().findViewById(R.id.icon_panel);
                                                            View btn_play = icon_panel.findViewById(R.id.btn_play);
                                                            btn_play.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                                                            btn_play.findViewById(R.id.circle).setVisibility(View.INVISIBLE);

                                                            ((CircleView) btn_play.findViewById(R.id.circle)).stopAnim();
                                                        }
                                                    }

                                                };
                                                fragment.record_player.setOnCompletionListener(completeListener);

                                                if (target.getChildView() != null) {
                                                    View icon_panel = target.getChildView().findViewById(R.id.icon_panel);
                                                    CircleView circle = (CircleView) icon_panel.findViewById(R.id.btn_play).findViewById(R.id.circle);
                                                    View icon_btn = icon_panel.findViewById(R.id.btn_play).findViewById(R.id.icon);

                                                    //將circle按鈕大小依播放按鈕比例調整成一樣,以利循環播放
                                                    RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) icon_btn.getLayoutParams();
                                                    RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) circle.getLayoutParams();

                                                    int target_width = img_params.width + img_params.rightMargin + img_params.leftMargin
                                                            - circle_params.rightMargin - circle_params.leftMargin;
                                                    int target_height = img_params.height + img_params.topMargin + img_params.bottomMargin
                                                            - circle_params.topMargin - circle_params.bottomMargin;

                                                    circle_params.width = target_width;
                                                    circle_params.height = target_height;

                                                    circle.setLayoutParams(circle_params);

                                                    circle.init(target_width, target_height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.player_color, 270, 270);

                                                    // The progress Message carries the ring as obj and
                                                    // the length in milliseconds under "duration"; the
                                                    // fragment's progressHandler is expected to animate
                                                    // the ring from these.
                                                    Message msg = new Message();
                                                    msg.obj = (Object) circle;

                                                    Bundle data = new Bundle();
                                                    data.putInt("duration", fragment.record_player.getDuration());

                                                    msg.setData(data);

                                                    if (fragment.progressHandler != null)
                                                        fragment.progressHandler.sendMessage(msg);
                                                }


                                                // Playback starts only after the listener and the
                                                // progress message are in place, so even a very
                                                // short recording reaches its completion handler.
                                                fragment.record_player.start();
                                            } catch (IOException e) {
                                                SharedClass.appendLog(e);
                                            }

                                        } else {
                                            // When no recording file exists, the normal-speed
                                            // sound plays instead, the missing file is reported as
                                            // a tracker event with the term id, and a snackbar
                                            // message is shown.
                                            target.playSound(mContext, SharedClass.sound_speed, new NormalCompleteListener(fragment, target));

                                            SharedClass.sendTrackerEvent(mContext, "Error",
                                                    "Missing recorded sound file", target.getId());

                                            fragment.outputToSnackbar(mContext.getString(R.string.record_miss_msg));
                                        }
                                    } catch (Exception e) {
                                        SharedClass.appendLog(e);
                                    }

                                }
                            });

                    // The play-recording button is shown only when a recording exists under either
                    // path when the panel is built; afterRecord shows it again later.
                    File tmp_record = new File(item.getRecordFilePath());

                    if (!tmp_record.exists()) {
                        tmp_record = new File(item.getRecordFilePathOld());
                    }

                    //playing recorder button visible (若有錄音則顯示播放錄音按鈕)
                    if (tmp_record.exists())
                        ((View) img.getParent()).setVisibility(View.VISIBLE);
                    else
                        ((View) img.getParent()).setVisibility(View.GONE);

                    //Recording , smart recording panel (錄音按鈕)
                    img = (ImageView) icon_panel.findViewById(R.id.btn_record).findViewById(R.id.icon);

                    // Record button: a tap while recording stops it, otherwise it deletes any old
                    // recording and starts a new one.
                    SharedClass.setTint(mContext, img, R.drawable.record, R.color.recorder_color, R.color.recorder_color, R.color.recorder_color, false);
                    icon_panel.findViewById(R.id.btn_record).setTag(position);
                    icon_panel.findViewById(R.id.btn_record).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each step below is wrapped so that one failing release does
                                    // not stop the others; the extra NoSuchMethodError catch
                                    // covers platforms that lack Activity.requestPermissions,
                                    // which was added in API level 23.
                                    try {
                                        if (fragment == null)
                                            return;

                                        fragment.clicked_term = true;
                                        fragment.stopPlayAll();
                                        fragment.hideKeyboard();

                                        int position = (Integer) v.getTag();

                                        final Term target = getItem(position);

                                        // Pause playback audio(暫停常速)
                                        try {
                                            // Both term players are paused first so that the
                                            // microphone does not pick up the term's own audio.
                                            if (target.getMP(false) != null && target.getMP(false).isPlaying())
                                                target.getMP(false).pause();

                                            if (target.getMP(true) != null && target.getMP(true).isPlaying())
                                                target.getMP(true).pause();
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }

                                        //For recording media button, if state is recording,press button change to stop
                                        if (fragment.isRecording) {
                                            // Stop branch: afterRecord ends the recording and
                                            // restores the buttons, an end sound plays, and a
                                            // programmatic click on the play button then plays the
                                            // new recording back.
                                            afterRecord(target);
                                            SharedClass.playSound(mContext, R.raw.record_end);
                                            if (target.getChildView() != null) {
                                                // performClick runs the play-recording listener
                                                // above with the same checks, so playback only
                                                // starts if the file now exists.
                                                View btn_play = target.getChildView().findViewById(R.id.icon_panel).findViewById(R.id.btn_play);
                                                btn_play.performClick();
                                            }
                                        } else {
                                            // Delete recorded voice files
                                            try {
                                                // Start branch: both possible recording files are
                                                // deleted before a new take, so the play button
                                                // cannot find an old recording while a new one is
                                                // made.
                                                File path = new File(target.getRecordFilePath());
                                                if (path.exists())
                                                    path.delete();
                                            } catch (Exception e) {
                                                SharedClass.appendLog(e);
                                            }

                                            // Delete recorded voice files(舊資料夾）
                                            try {
                                                File path = new File(target.getRecordFilePathOld());
                                                if (path.exists())
                                                    path.delete();
                                            } catch (Exception e) {
                                                SharedClass.appendLog(e);
                                            }

                                            try {
                                                // Any leftover recorder or recording player is
                                                // released and cleared before the fragment creates a
                                                // new recorder.
                                                if (fragment.recorder != null) {
                                                    fragment.recorder.release();
                                                    fragment.recorder = null;
                                                }
                                            } catch (Exception e) {
                                                SharedClass.appendLog(e);
                                            }

                                            try {
                                                if (fragment.record_player != null) {
                                                    fragment.record_player.release();
                                                    fragment.record_player = null;
                                                }
                                            }
                                            catch (Exception e) {
                                                SharedClass.appendLog(e);
                                            }

                                            //release all buttons to nonselected state
                                            resetAllButtons(target);

                                            //prepare recording
                                            //Check RECORD_AUDIO permission is given
                                            if (ContextCompat.checkSelfPermission(mContext,
                                                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                                // Permission is granted
                                                fragment.startRecorder();
                                            } else {
                                                // Request RECORD_AUDIO permission
                                                mContext.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, SharedClass.PERMISSION_RECORDER);
                                            }
                                        }
                                    } catch (Exception e) {
                                        SharedClass.appendLog(e);
                                    } catch (NoSuchMethodError e) {
                                    }
                                }
                            });

                    //The overflow button
                    img = (ImageView) icon_panel.findViewById(R.id.btn_overflow).findViewById(R.id.icon);
                    // Overflow button: opens a popup with copy, share and delete; delete is shown
                    // only when a recording exists.
                    SharedClass.setTint(mContext, img, R.drawable.abc_ic_menu_overflow_material, R.color.speak_color, R.color.speak_color, R.color.speak_color, false);
                    icon_panel.findViewById(R.id.btn_overflow).setTag(position);
                    icon_panel.findViewById(R.id.btn_overflow).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (fragment == null)
                                            return;

                                        fragment.stopPlayAll();

                                        fragment.clicked_term = true;
                                        fragment.hideKeyboard();

                                        int position = (Integer) v.getTag();

                                        final Term target = getItem(position);

                                        // The popup is anchored to the tapped button, and v is
                                        // also used by the copy option as the view for the context
                                        // menu.
                                        PopupMenu popup = new PopupMenu(mContext, v);

                                        //Inflating the Popup using xml file
                                        popup.getMenuInflater().inflate(R.menu.word_popup, popup.getMenu());

                                        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                            @Override
                                            public void onDismiss(PopupMenu menu) {
                                            }
                                        });

                                        // If can delete self-recorded
                                        try {
                                            // del_option starts hidden in the menu resource as far
                                            // as this code shows, and is made visible here when a
                                            // recording exists under either path.
                                            File tmp_record = new File(target.getRecordFilePath());

                                            if (!tmp_record.exists()) {
                                                tmp_record = new File(target.getRecordFilePathOld());
                                            }

                                            if (tmp_record.exists()) {
                                                popup.getMenu().findItem(R.id.del_option).setVisible(true);
                                            }
                                        }
                                        catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }

                                        // Registering popup with OnMenuItemClickListener
                                        popup.setOnMenuItemClickListener(
                                                new PopupMenu.OnMenuItemClickListener() {
                                                    public boolean onMenuItemClick(MenuItem item) {
                                                        // Every branch returns true, so each menu item
                                                        // counts as handled, including ids that fall to
                                                        // default.
                                                        switch (item.getItemId()) {
                                                            case R.id.copy_option:
                                                                try {
                                                                    // Copy opens the activity's context menu for the
                                                                    // button by registering it, opening the menu and
                                                                    // unregistering it straight away; the finishing
                                                                    // check avoids opening a menu on an activity that is
                                                                    // closing.
                                                                    if (mContext != null && !mContext.isFinishing()) {
                                                                        mContext.registerForContextMenu(v);
                                                                        mContext.openContextMenu(v);
                                                                        mContext.unregisterForContextMenu(v);
                                                                    }
                                                                } catch (Exception e) {
                                                                    SharedClass.appendLog(e);
                                                                }
                                                                SharedClass.sendTrackerEvent(
                                                                        mContext, "Button action",
                                                                        "Copy phrases", target.getId());
                                                                break;
                                                            case R.id.share_option:
                                                                // The share text fills the %1, %2 and %3
                                                                // placeholders of the phrase template; "\\n" in Java
                                                                // source is the two characters backslash and n, so
                                                                // literal backslash-n sequences in the term and
                                                                // translation become " / ".
                                                                SharedClass.shareItem(mContext,
                                                                        mContext.getString(R.string.shareword_title),
                                                                        mContext.getString(R.string.phrase_share)
                                                                                 .replace("%1", mContext.getString(R.string.shareword_word1))
                                                                                 .replace("%2", target.getTerm().replace("\\n", " / "))
                                                                                 .replace("%3", target.getTranslate().replace("\\n", " / ")));

                                                                SharedClass.sendTrackerEvent(
                                                                        mContext, "Button action",
                                                                        "Share phrases", target.getId());
                                                                break;
                                                            case R.id.del_option:
                                                                try {
                                                                    // Yes deletes the recording under both paths, hides
                                                                    // the recording marker in the row and the play
                                                                    // button in the panel, logs the choice and closes
                                                                    // the dialog.
                                                                    DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            try {
                                                                                File file = new File(target.getRecordFilePath());

                                                                                if (file.exists()) {
                                                                                    file.delete();
                                                                                }

                                                                                file = new File(target.getRecordFilePathOld());

                                                                                if (file.exists()) {
                                                                                    file.delete();
                                                                                }

                                                                                // The row view and the panel view are updated
                                                                                // separately, since either may be missing when the
                                                                                // dialog is answered.
                                                                                if (target.getView() != null)
                                                                                    target.getView().findViewById(R.id.record_exist).setVisibility(View.GONE);

                                                                                if (target.getChildView() != null) {
                                                                                    View btn_play = target.getChildView().findViewById(R.id.btn_play);
                                                                                    btn_play.setVisibility(View.GONE);
                                                                                }
                                                                            } catch (Exception e) {
                                                                                SharedClass.appendLog(e);
                                                                            }

                                                                            SharedClass.sendTrackerEvent(mContext, "Button action", "Tap delete", "Delete recorded sound");
                                                                            dialog.cancel();
                                                                        }
                                                                    };
                                                                    DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            SharedClass.sendTrackerEvent(mContext, "Button action", "Tap delete", "Cancel delete action");
                                                                            dialog.cancel();
                                                                        }
                                                                    };
                                                                    // The confirmation dialog is built each time; the
                                                                    // tracker event after it is sent when the dialog
                                                                    // opens, before the user chooses.
                                                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                                                    builder.setMessage(mContext.getString(R.string.del_recording_confirm));
                                                                    builder.setPositiveButton(
                                                                            mContext.getResources().getString(
                                                                                    R.string.yes), yesListener);
                                                                    builder.setNegativeButton(
                                                                            mContext.getResources().getString(
                                                                                    R.string.no), noListener);
                                                                    AlertDialog dialog = builder.create();
                                                                    dialog.show();
                                                                } catch (Exception e) { }
                                                                SharedClass.sendTrackerEvent(mContext, "Button action", "Delete recorded phrases", target.getId());
                                                                break;
                                                            default:
                                                                break;
                                                        }

                                                        return true;
                                                    }
                                                });

                                        // The popup is shown only after its visibility and click
                                        // listener are set up.
                                        popup.show(); //showing popup menu
                                    } catch (Exception e) {
                                        SharedClass.appendLog(e);
                                    }
                                }
                            });

                }
            }
            // A panel is returned even for a null item, in which case it keeps its layout defaults
            // with no texts or listeners.
            return convertView;
        }
        // Reached only when fragment or inflater is null; expandGroup uses the returned view
        // directly.
        return null;
    }

    // 取得該position的項目
    public Term getItem(int position) {
        // Returns the entry at position, or null when the index is out of range, because the
        // exception from ArrayList.get is caught; the footer slot also yields null.
        Term target_term = null;
        try {
            target_term = terms.get(position);
        } catch (Exception e) {
            return null;
        }

        return target_term;
    }

    // 取得目前term的位置
    public int getItemPosition(Term target) {
        // Finds a term by local id rather than by object identity, so a different Term instance
        // with the same local id counts as a match.
        for (int i = 0; i < terms.size(); i++) {
            Term term = terms.get(i);
            // The scan stops at the first null entry and reports -1, so entries placed after a
            // null are never matched.
            if (term == null)
                return -1;

            if (target.getLocalId().equals(term.getLocalId())) {
                return i;
            }

        }
        return -1;
    }

    /**
     * VIEWS (標題)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {

        // View types come from getItemViewType: 0 term row, 1 title, 2 "more" row; any other
        // value, in practice 3, creates the footer below.
        switch (viewType) {
            case 0:
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.term_list_item, parent, false);
                TermViewHolder tvh = new TermViewHolder(v);
                return tvh;
            case 1:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.term_list_title, parent, false);
                TitleViewHolder tvh1 = new TitleViewHolder(v1);
                return tvh1;
            case 2:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.term_list_title2, parent, false);
                TitleViewHolder2 tvh2 = new TitleViewHolder2(v2);
                return tvh2;
        }
        // The footer is a plain empty LinearLayout whose only job is to take up height.
        View const_view = new LinearLayout(parent.getContext());

        FooterHolder fvh = new FooterHolder(const_view);

        // Footer height is the sum of the fab_size, content_margin and content_margin_small
        // dimensions, which leaves blank space below the last row.
        const_view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mContext.getResources().getDimension(
                        R.dimen.fab_size)
                        + mContext.getResources().getDimension(R.dimen.content_margin)
                        + mContext.getResources().getDimension(
                        R.dimen.content_margin_small))));

        return fvh;
    }

    /**
     * Caches the views of a term row. The term text is scaled by the font factor once here, when
     * the holder is created, so rebinding a recycled holder does not scale it again.
     */
    class TermViewHolder extends RecyclerView.ViewHolder {
        public TextView mTermView;
        public ViewGroup container;
        public ViewGroup adView;
        public ViewGroup adView_wrapper;
        public View shading;
        public ViewGroup addFav;
        public View del;
        public View pro_flag;
        public View record_exist;
        public View term_click;
        public TermViewHolder(View v) {
            super(v);
            mTermView = (TextView) v.findViewById(R.id.term_english);
            mTermView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mTermView.getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);
            term_click = v.findViewById(R.id.term_click);
            pro_flag = v.findViewById(R.id.pro_flag);
            shading = v.findViewById(R.id.shading);
            container = (ViewGroup) v.findViewById(R.id.childview_container);

            adView = (ViewGroup) v.findViewById(R.id.adView_term);

            adView_wrapper = (ViewGroup) v.findViewById(R.id.adView_wrapper);

            del = v.findViewById(R.id.del);

            addFav = (ViewGroup) v.findViewById(R.id.btn_addfavourite);

            record_exist = v.findViewById(R.id.record_exist);

        }
    }

    /**
     * The title layout's root view is itself the TextView, so it is cast directly.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public TitleViewHolder(View v) {
            super(v);
            mTextView = (TextView) v;

        }
    }

    /**
     * The "more" layout wraps its TextView, which is found by id.
     */
    class TitleViewHolder2 extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public TitleViewHolder2(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.title);

        }
    }

    /**
     * Holder for the empty footer view; it binds nothing.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View v) {
            super(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for id "title", 2 for id "more", 0 for any other term. A null entry or an index
        // outside the list falls through to 3, the footer.
        try {
            Term target_term = terms.get(position);
            if (target_term != null) {
                if (target_term.getId().equals("title")) {
                    return 1;
                } else if (target_term.getId().equals("more")) {
                    return 2;
                }
                return 0;
            }
        } catch (Exception e) {

        }

        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            final int position) {
        // Binds one row. Term rows are reset in full because holders are recycled and may still
        // show another term's panel, ads, favourite state or colours.
        if (terms == null)
            return;

        final Term item = terms.get(position);

        // The trailing null footer has nothing to bind.
        if (item == null)
            return;

        // A string tag is set first; term rows and "more" rows overwrite it with an Integer, which
        // their click listeners cast back.
        holder.itemView.setTag("" + position);

        switch (getItemViewType(position)) {
            case 0: {
                if (item == null)
                    return;



                try {
                    // The normal-speed player is prepared at bind time, so a later tap can play at
                    // once.
                    item.initMP(mContext, SharedClass.sound_speed);

                    //Term button Control when loaded.（切換收合初始化）
                    //get term button to default without select
                    TermViewHolder viewHolder = (TermViewHolder) holder;

                    // Selection, pro flag, long click, old panel and old ad are cleared before the
                    // row is filled for this item.
                    viewHolder.term_click.setSelected(false);

                    viewHolder.pro_flag.setVisibility(View.GONE);

                    (holder.itemView).setLongClickable(false);

                    // A recycled holder may still hold another term's expanded panel; removing it
                    // is what lets expandGroup see an empty container and build a fresh one.
                    if (viewHolder.container != null) {
                        viewHolder.container.removeAllViews();
                    }

                    // The ad area is emptied and hidden; expandGroup or addAdView shows it again
                    // only for the open term.
                    if (viewHolder.adView_wrapper != null
                            && viewHolder.adView != null) {
                        viewHolder.adView
                                .removeAllViews();

                        viewHolder.adView_wrapper
                                .setVisibility(View.GONE);
                    }

                    //Favorites button
                    ImageView addfavImg = (ImageView) viewHolder.addFav.getChildAt(0);

                    //edit favorites button(編輯修改),view (setTag 隱藏）
                    View del = viewHolder.del;
                    // The delete button carries the position so its listener in showEditView can
                    // find and remove the entry.
                    del.setTag(position);

                    // Favourites list: the button toggles the term as a favourite in every
                    // language listed in array_language, and does so only when unlock is true.
                    if (fav) {
                        viewHolder.addFav.setVisibility(View.VISIBLE);
                        del.setVisibility(View.GONE);
                        viewHolder.addFav.setTag(position);
                        viewHolder.addFav.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    if (unlock) {
                                        if (fragment == null)
                                            return;

                                        fragment.clicked_term = true;
                                        fragment.stopPlayAll();
                                        fragment.hideKeyboard();

                                        String[] array_lang = mContext.getResources().getStringArray(R.array.array_language);

                                        //查詢所有全球收藏,且是安裝的語系（含駐守地語系）
                                        int position = (Integer) v.getTag();

                                        // isGlobalFavourite receives the number of languages and
                                        // decides whether the term counts as a favourite
                                        // everywhere; the icon is tinted grey on removal and
                                        // orange on adding.
                                        if (SharedClass.helper.isGlobalFavourite(getItem(position).getId(), array_lang.length)) {
                                            SharedClass.setTint(mContext, (ImageView)((ViewGroup)v).getChildAt(0), R.drawable.earth2, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                                            //刪除所有語系已安裝的該詞語全球收藏
                                            for (int i=0 ; i < array_lang.length ; i++) {
                                                // On removal the entry for the current learning
                                                // language is kept, so the term stays in the list
                                                // being shown.
                                                if (!array_lang[i].equals(fragment.learn_lang)) {
                                                    SharedClass.helper.deleteFav(getItem(position).getId(), array_lang[i]);
                                                }
                                            }
                                            fragment.outputToSnackbar(mContext.getString(R.string.all_language_remove));

                                            SharedClass.sendTrackerEvent(mContext,
                                                    "Button action",
                                                    "Remove favorite from all languages",
                                                    getItem(position).getId());
                                        } else {
                                            //加到全球收藏內,與駐守地語系同步修改
                                            SharedClass.setTint(mContext, (ImageView) ((ViewGroup) v).getChildAt(0), R.drawable.earth2, R.color.orange_color, R.color.orange_color, R.color.orange_color, false);
                                            // On adding, every language in array_language gets the
                                            // favourite, the current learning language included.
                                            for (int i=0 ; i < array_lang.length ; i++) {
                                                SharedClass.helper.addFav(getItem(position),
                                                            array_lang[i]);
                                            }
                                            fragment.outputToSnackbar(mContext.getString(R.string.all_language_add));
                                            SharedClass.sendTrackerEvent(mContext,
                                                    "Button action",
                                                    "Add favorite to all languages",
                                                    getItem(position).getId());
                                        }
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }
                            }
                        });
                    } else {
                        //browse mode,check pro.if true then list favorite button for all

                        if (unlock) {
                            // Browse list: the button is shown when the adapter is unlocked, when
                            // the term itself is unlocked, or when iap_type is 1 and open is true;
                            // otherwise it is invisible but keeps its space.
                            viewHolder.addFav.setVisibility(View.VISIBLE);
                        } else if (item.isUnlock()) {
                            viewHolder.addFav.setVisibility(View.VISIBLE);
                        } else {
                            //trial version
                            if (SharedClass.iap_type == 1 && open) {
                                viewHolder.addFav.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.addFav.setVisibility(View.INVISIBLE);
                            }
                        }
                        del.setVisibility(View.GONE);
                        viewHolder.addFav.setTag(position);

                        // A visible button toggles the favourite for the current learning language
                        // only, with the icon tinted from the stored state.
                        if (viewHolder.addFav.getVisibility() == View.VISIBLE) {
                            if (SharedClass.helper.isFavourite(item.getId(), fragment.learn_lang)) {
                                SharedClass.setTint(mContext, addfavImg, R.drawable.favorite_added, R.color.orange_color, R.color.orange_color, R.color.orange_color, false);
                            } else {
                                SharedClass.setTint(mContext, addfavImg, R.drawable.favorite, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                            }

                            viewHolder.addFav.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (fragment == null)
                                            return;

                                        fragment.clicked_term = true;
                                        fragment.hideKeyboard();
                                        fragment.stopPlayAll();

                                        int position = (Integer) v.getTag();

                                        //還未收藏(當前語系)
                                        if (!SharedClass.helper.isFavourite(getItem(position).getId(), fragment.learn_lang)) {
                                            // Adding a favourite also sends an empty message to
                                            // the fragment's animateHandler2.
                                            fragment.animateHandler2.sendMessage(new Message());

                                            SharedClass.setTint(mContext, (ImageView) ((ViewGroup) v).getChildAt(0), R.drawable.favorite_added, R.color.orange_color, R.color.orange_color, R.color.orange_color, false);

                                            SharedClass.helper.addFav(getItem(position),
                                                    fragment.learn_lang);
                                        } else {
                                            SharedClass.setTint(mContext, (ImageView) ((ViewGroup) v).getChildAt(0), R.drawable.favorite, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                                            SharedClass.helper.deleteFav(getItem(position).getId(), fragment.learn_lang);
                                        }

                                    } catch (Exception e) {
                                        SharedClass.appendLog(e);
                                    }


                                }
                            });
                        } else {
                            // With the button not offered, a locked term shows the pro icon in its
                            // place; once open is true, or the term is open, nothing is shown.
                            if (!open) {
                                if (!item.isOpen()) {
                                    viewHolder.addFav.setVisibility(View.VISIBLE);
                                    addfavImg.setImageResource(R.drawable.pro);

                                    // The colour filter left by earlier tints is cleared on
                                    // Lollipop and later so the pro icon shows its own colours.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        addfavImg.clearColorFilter();
                                    }
                                } else {
                                    viewHolder.addFav.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // open = true
                                viewHolder.addFav.setVisibility(View.INVISIBLE);
                            }
                        }
                    }


                    // The english term word setting
                    TextView textView = viewHolder.mTermView;

                    // Term text alignment follows the preferred language, matched by prefix, so a
                    // code such as "ar" with any suffix aligns right.
                    if (fragment.preferred_lang.startsWith("ar")
                            || fragment.preferred_lang.startsWith("he")
                            || fragment.preferred_lang.startsWith("fa")) {
                        textView.setGravity(Gravity.RIGHT);
                    } else {
                        textView.setGravity(Gravity.LEFT);
                    }

                    //抓取編譯好之英文phrase(含S,R 特殊字型顏色判斷）
                    SpannableString tmp_term = item.getSpannableTerm();

                    // The base colour is reset on every bind, since an "S" flag from the item
                    // bound before would otherwise stay on the recycled TextView.
                    textView.setTextColor(mContext.getResources().getColor(R.color.term_fontcolor));

                    // Same flag handling as in getChildView, applied here to the term text.
                    if (!item.getFlag().equals("N")) {
                        if (item.getFlag().equals("R")) {
                            if (item.getTerm().indexOf("...") > -1) {

                                // The gap loop mirrors the one in getChildView: first_loc is the
                                // offset of the remaining tail in the full text.
                                String a = tmp_term.toString();
                                int first_loc = 0;
                                while (a.indexOf("...") > -1) {
                                    int loc = a.indexOf("...");
                                    ForegroundColorSpan is = new ForegroundColorSpan(
                                            mContext.getResources().getColor(
                                                    R.color.term_fontcolor_special));
                                    tmp_term.setSpan(is,
                                            first_loc + loc, first_loc + loc + 3,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    first_loc = first_loc + loc + 3;

                                    a = a.substring(loc + 3);

                                    SharedClass.appendLog(a + " " + first_loc);
                                }
                            }
                        } else if (item.getFlag().equals("S")) {
                            textView.setTextColor(mContext.getResources().getColor(
                                    R.color.term_fontcolor_special));
                        }
                    }

                    // Marker labels in the term text are faded and italicised as in the panel; the
                    // size reduction uses exact matches on the preferred language code.
                    if (tmp_term.toString().contains(mContext.getString(R.string.masculine))) {
                        Matcher m = Pattern.compile(mContext.getString(R.string.masculine).replace("(","\\(").replace(")","\\)")).matcher(tmp_term);
                        if (m.find()) {
                            int m_color = Color.argb(127,Color.red(textView.getCurrentTextColor()),Color.green(textView.getCurrentTextColor()),Color.blue(textView.getCurrentTextColor()));
                            tmp_term.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmp_term.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            if (fragment.preferred_lang.equals("ar")
                                    || fragment.preferred_lang.equals("he")
                                    || fragment.preferred_lang.equals("fa")) {
                                tmp_term.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    // Feminine label in the term text, first match only.
                    if (tmp_term.toString().contains(mContext.getString(R.string.feminine))) {
                        Matcher m = Pattern.compile(mContext.getString(R.string.feminine).replace("(","\\(").replace(")","\\)")).matcher(tmp_term);
                        if (m.find()) {
                            int m_color = Color.argb(127,Color.red(textView.getCurrentTextColor()),Color.green(textView.getCurrentTextColor()),Color.blue(textView.getCurrentTextColor()));
                            tmp_term.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmp_term.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            if (fragment.preferred_lang.equals("ar")
                                    || fragment.preferred_lang.equals("he")
                                    || fragment.preferred_lang.equals("fa")) {
                                tmp_term.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // Formal label in the term text.
                    if (tmp_term.toString().contains(mContext.getString(R.string.formal))) {
                        Matcher m = Pattern.compile(mContext.getString(R.string.formal).replace("(","\\(").replace(")","\\)")).matcher(tmp_term);
                        if (m.find()) {
                            int m_color = Color.argb(127,Color.red(textView.getCurrentTextColor()),Color.green(textView.getCurrentTextColor()),Color.blue(textView.getCurrentTextColor()));
                            tmp_term.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmp_term.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            if (fragment.preferred_lang.equals("ar")
                                    || fragment.preferred_lang.equals("he")
                                    || fragment.preferred_lang.equals("fa")) {
                                tmp_term.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // Informal label in the term text.
                    if (tmp_term.toString().contains(mContext.getString(R.string.informal))) {
                        Matcher m = Pattern.compile(mContext.getString(R.string.informal).replace("(","\\(").replace(")","\\)")).matcher(tmp_term);
                        if (m.find()) {
                            int m_color = Color.argb(127,Color.red(textView.getCurrentTextColor()),Color.green(textView.getCurrentTextColor()),Color.blue(textView.getCurrentTextColor()));
                            tmp_term.setSpan(new ForegroundColorSpan(m_color),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmp_term.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            if (fragment.preferred_lang.equals("ar")
                                    || fragment.preferred_lang.equals("he")
                                    || fragment.preferred_lang.equals("fa")) {
                                tmp_term.setSpan(new RelativeSizeSpan(0.9f),m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    // The text is set after all spans are in place.
                    textView.setText(tmp_term);

                    // The Integer position tag is what the row click listener reads; the ad
                    // wrapper gets the same tag.
                    holder.itemView.setTag(position);
                    holder.itemView.findViewById(R.id.adView_wrapper).setTag(position);

                    (holder.itemView).setLongClickable(false);

                    // The fragment's shared touch listener is attached to the row and to its ad
                    // wrapper.
                    if (fragment != null) {
                        (holder.itemView).setOnTouchListener(fragment.TermTouchListener);

                        holder.itemView.findViewById(R.id.adView_wrapper).setOnTouchListener(fragment.TermTouchListener);
                    }

                    // An empty click listener on the ad wrapper takes taps on the ad area, so they
                    // do not reach the row and expand or collapse it.
                    holder.itemView
                            .findViewById(R.id.adView_wrapper)
                            .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 點擊廣告模式抓取,則不改變其目前狀態
                            // To keep it current fragment 's state
                            return;
                        }
                    });

                    // adapter item view setting for click event
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Row tap: ends recording and recording playback, shows the in-app
                            // dialog for a locked term, and otherwise expands the term or, if it
                            // is already open, resets its buttons; it then places or hides ads and
                            // may start playback.
                            try {
                                if (fragment == null)
                                    return;

                                fragment.clicked_term = true;
                                fragment.hideKeyboard();

                                int position = (Integer) v.getTag();

                                final Term target = getItem(position);

                                // finish_click is false while the tap is being handled and set
                                // true at each normal exit; an exception skips the final set.
                                fragment.finish_click = false;

                                // close recorder
                                try {
                                    // Recording is finished against opened_term, the term whose
                                    // panel holds the record button, not against the tapped term.
                                    if (fragment.recorder != null && fragment.opened_term != null)
                                        afterRecord(fragment.opened_term);
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                // isRecording is cleared even when no recorder was running.
                                fragment.isRecording = false;

                                // pause playback recorder
                                try {
                                    if (fragment.record_player != null)
                                        fragment.record_player.pause();
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                // A term that is locked while the adapter is not open gets the
                                // purchase dialog for its scenario, and the tap ends there.
                                if (!open && !target.isOpen()) {
                                    // open in app model

                                    SharedClass.openInAppDialog(mContext,
                                            fragment.adsHandler,
                                            target.getScenario());

                                    fragment.finish_click = true;

                                    return;
                                }

                                // Opening a different term first stops and releases the players of
                                // the previously open term and collapses its row.
                                if (!target.getExpand()) {
                                    SharedClass.appendLog("start expand "
                                            + target.getId());

                                    // close playing audio of the previously opened term
                                    if (fragment.opened_term != null) {
                                        // The previous term's players are stopped rather than
                                        // paused, and releasePlayers then frees them.
                                        if (fragment.opened_term.getMP(false) != null) {
                                            if (fragment.opened_term.getMP(false).isPlaying())
                                                fragment.opened_term.getMP(false).stop();

                                            SharedClass.appendLog("close");
                                        }

                                        if (fragment.opened_term.getMP(true) != null) {
                                            if (fragment.opened_term.getMP(true).isPlaying())
                                                fragment.opened_term.getMP(true).stop();

                                            SharedClass.appendLog("close slow");
                                        }

                                        // Release old open term's unused media object
                                        fragment.opened_term.releasePlayers(mContext);

                                        // Collapse needs the row view; if the previous term's row
                                        // is not bound, only its players are handled.
                                        if (fragment.opened_term.getView() != null) {
                                            collapseGroup(fragment.opened_term);
                                        }
                                    }

                                    SharedClass.appendLog("open " + target.getId());

                                    // release record player
                                    try {
                                        // The recording player is freed so that the new term
                                        // cannot reuse the previous term's recording player.
                                        if (fragment.record_player != null) {
                                            fragment.record_player.release();
                                            fragment.record_player = null;
                                        }
                                    } catch (Exception e) {
                                        SharedClass.appendLog(e);
                                    }

                                    // expandGroup with animation builds the panel and sets the
                                    // fragment's open term.
                                    expandGroup(target);
                                } else {
                                    // Already expanded
                                    if (adView != null && adView.getParent() != null) {
                                        ((ViewGroup) adView.getParent()).removeView(adView);
                                    }

                                    // Tapping the open term again pauses slow playback and resets
                                    // the rings; the panel stays open.
                                    if (target.getMP(true) != null && target.getMP(true).isPlaying()) {
                                        target.getMP(true).pause();
                                    }

                                    resetAllButtons(target);
                                }

                                // The old ad is dropped on every tap, and the ad title falls back
                                // to empty.
                                adView = null;
                                ads_title = "";

                                showAds = SharedClass.showNativeAds();

                                // Non-pro users with native ads enabled get a new ad requested
                                // through the fragment; otherwise the ad area of the tapped row is
                                // hidden and emptied.
                                if (showAds && !SharedClass.pro) {
                                    fragment.generateAds();
                                } else {
                                    if (target.getView()
                                            .findViewById(R.id.adView_term) != null
                                            && target.getView().findViewById(
                                            R.id.adView_wrapper) != null) {
                                        ((ViewGroup) target.getView().findViewById(
                                                R.id.adView_wrapper))
                                                .setVisibility(View.GONE);
                                        ((ViewGroup) target.getView().findViewById(
                                                R.id.adView_term))
                                                .removeAllViews();

                                    }

                                }

                                // 若是自動播放或正在全語,則播放常速語音
                                if (SharedClass.auto_play
                                        || fragment.playing_all) {
                                    // With auto play or play-all on, normal-speed playback starts
                                    // through handleSoundClick, including when the term was
                                    // already open.
                                    handleSoundClick(target);
                                } else {
                                    // Pause playback audio(暫停音檔)
                                    if (target.getMP(false) != null) {
                                        if (target.getMP(false).isPlaying()) {
                                            target.getMP(false).pause();
                                        }

                                        SharedClass.appendLog("close");
                                    }

                                    if (target.getMP(true) != null) {
                                        if (target.getMP(true).isPlaying()) {
                                            target.getMP(true).pause();
                                        }

                                        SharedClass.appendLog("close slow");
                                    }

                                }
                                // opened_term is updated last; a locked term returns before this
                                // and keeps the previous value.
                                fragment.opened_term = target;

                                fragment.finish_click = true;
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                        }
                    });

                    // Links the Term to its current row view, which expandGroup, collapseGroup,
                    // addAdView and afterRecord look up through getView.
                    item.setView(holder.itemView);

                    // Edit mode deselects the row and shows the drag handle and delete button; it
                    // also collapses an open term.
                    if (edittable) {
                        viewHolder.term_click.setSelected(false);
                        showEditView(item, holder);
                    } else {
                        // Outside edit mode the favourites list hides both edit buttons, which
                        // also hides the favourite button set up above.
                        if (fav) {
                            // Favorites List -- > No editable, hide edit view
                            hideEditView(item, holder);
                        }

                        // Restore the expanded state of the opened term
                        if (fragment.opened_term != null) {
                            // When the recycled row now shows the open term, its panel is rebuilt
                            // without animation and the rings of any playback or recording are
                            // restored.
                            if (item.getView() != null) {

                                if (fragment.opened_term
                                        .getLocalId().equals(
                                                item.getLocalId())) {
                                    // Binding may pass a different Term instance with the same
                                    // local id, so opened_term is re-pointed to the instance now
                                    // linked to this row.
                                    if (fragment.opened_term != item) {
                                        fragment.opened_term = item;
                                    }
                                    // On large screens the ad is detached from its old parent
                                    // before expandGroup places it again.
                                    if (SharedClass
                                            .isLargeScreen(mContext)) {
                                        if (adView != null
                                                && adView.getParent() != null) {
                                            ((ViewGroup) adView
                                                    .getParent())
                                                    .removeView(adView);
                                        }
                                    }

                                    // No animation here, since the row is only being redrawn and
                                    // not opened by a tap.
                                    expandGroup(item, false);
                                    if (item.getChildView() != null) {
                                        View icon_panel = item.getChildView().findViewById(R.id.icon_panel);

                                        // Restoring the condition of play item (項目播放或錄音狀態還原）
                                        if (item.getMP(false) != null && item.getMP(false).isPlaying()) {
                                            // Circle button animation（跑圈動畫）
                                            CircleView circle = (CircleView) icon_panel.findViewById(R.id.btn_sound).findViewById(R.id.circle);
                                            // The ring is resized as on a tap, and animateArc(270,
                                            // 270, 0) only redraws its progress without computing
                                            // the length again.
                                            View icon_btn = icon_panel.findViewById(R.id.btn_sound).findViewById(R.id.icon);

                                            //將circle按鈕大小依播放按鈕比例調整成一樣,以利循環播放
                                            RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) icon_btn.getLayoutParams();
                                            RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) circle.getLayoutParams();

                                            int target_width = img_params.width + img_params.rightMargin + img_params.leftMargin
                                                    - circle_params.rightMargin - circle_params.leftMargin;
                                            int target_height = img_params.height + img_params.topMargin + img_params.bottomMargin
                                                    - circle_params.topMargin - circle_params.bottomMargin;

                                            circle_params.width = target_width;
                                            circle_params.height = target_height;

                                            circle.setLayoutParams(circle_params);

                                            circle.init(target_width, target_height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, 270, 270);

                                            // 只更新圈圈進度,不用計算圈圈的長度
                                            circle.animateArc(270, 270, 0);
                                        }

                                        // Same restoration for the slow player's ring.
                                        if (item.getMP(true) != null && item.getMP(true).isPlaying()) {
                                            CircleView circle = (CircleView) icon_panel.findViewById(R.id.btn_slow).findViewById(R.id.circle);
                                            View icon_btn = icon_panel.findViewById(R.id.btn_slow).findViewById(R.id.icon);

                                            //將circle按鈕大小依播放按鈕比例調整成一樣,以利循環播放
                                            RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) icon_btn.getLayoutParams();
                                            RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) circle.getLayoutParams();

                                            int target_width = img_params.width + img_params.rightMargin + img_params.leftMargin
                                                    - circle_params.rightMargin - circle_params.leftMargin;
                                            int target_height = img_params.height + img_params.topMargin + img_params.bottomMargin
                                                    - circle_params.topMargin - circle_params.bottomMargin;

                                            circle_params.width = target_width;
                                            circle_params.height = target_height;

                                            circle.setLayoutParams(circle_params);

                                            circle.init(target_width, target_height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, 270, 270);
                                            // 只更新圈圈進度,不用計算圈圈的長度
                                            circle.animateArc(270, 270, 0);
                                        }

                                        // 依據錄音檔播放
                                        if (fragment.record_player != null && fragment.record_player.isPlaying()) {

                                            // The recording player belongs to the fragment, not to
                                            // a term, so its ring is restored on whatever row is
                                            // the open term.
                                            CircleView circle = (CircleView) icon_panel.findViewById(R.id.btn_play).findViewById(R.id.circle);
                                            View icon_btn = icon_panel.findViewById(R.id.btn_play).findViewById(R.id.icon);

                                            //將circle按鈕大小依播放按鈕比例調整成一樣,以利循環播放
                                            RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) icon_btn.getLayoutParams();
                                            RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) circle.getLayoutParams();

                                            int target_width = img_params.width + img_params.rightMargin + img_params.leftMargin
                                                    - circle_params.rightMargin - circle_params.leftMargin;
                                            int target_height = img_params.height + img_params.topMargin + img_params.bottomMargin
                                                    - circle_params.topMargin - circle_params.bottomMargin;

                                            circle_params.width = target_width;
                                            circle_params.height = target_height;

                                            circle.setLayoutParams(circle_params);

                                            circle.init(target_width, target_height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.player_color, 270, 270);

                                            // 只更新圈圈進度,不用計算圈圈的長度
                                            circle.animateArc(270, 270, 0);
                                        }

                                        // 按下錄音鍵
                                        if (fragment.isRecording) {

                                            // While recording, the play button stays hidden,
                                            // matching afterRecord, which only shows it again when
                                            // recording stops.
                                            icon_panel.findViewById(R.id.btn_play).setVisibility(View.GONE);


                                            CircleView circle = (CircleView) icon_panel.findViewById(R.id.btn_record).findViewById(R.id.circle);
                                            View icon_btn = icon_panel.findViewById(R.id.btn_record).findViewById(R.id.icon);

                                            //將circle按鈕大小依播放按鈕比例調整成一樣,以利循環播放
                                            RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) icon_btn.getLayoutParams();
                                            RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) circle.getLayoutParams();

                                            int target_width = img_params.width + img_params.rightMargin + img_params.leftMargin
                                                    - circle_params.rightMargin - circle_params.leftMargin;
                                            int target_height = img_params.height + img_params.topMargin + img_params.bottomMargin
                                                    - circle_params.topMargin - circle_params.bottomMargin;

                                            circle_params.width = target_width;
                                            circle_params.height = target_height;

                                            circle.setLayoutParams(circle_params);

                                            // Recording uses two rings: circle is initialised with
                                            // its own values and circle2 is animated through
                                            // animateArc2.
                                            circle.init(target_width, target_height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.recorder_color, 270, 0);

                                            CircleView circle2 = (CircleView) icon_panel.findViewById(R.id.btn_record).findViewById(R.id.circle2);

                                            RelativeLayout.LayoutParams circle2_params = (RelativeLayout.LayoutParams) circle2.getLayoutParams();

                                            circle2_params.width = target_width;
                                            circle2_params.height = target_height;

                                            circle2.setLayoutParams(circle2_params);

                                            circle2.init(target_width, target_height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.recorder_color, 270, 270);

                                            // 只更新圈圈進度,不用計算圈圈的長度
                                            circle2.animateArc2(270, 5000);
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }


                // Exist self-recorded play
                try {

                    // The recording marker on the row is shown when a recording exists under
                    // either path, and hidden on any error.
                    String path = item.getRecordFilePath();

                    File tmp_record = new File(path);

                    if (!tmp_record.exists()) {
                        tmp_record = new File(item.getRecordFilePathOld());
                    }

                    if (tmp_record.exists()) {
                        ((TermViewHolder) holder).record_exist
                                .setVisibility(View.VISIBLE);
                    } else {
                        ((TermViewHolder) holder).record_exist
                                .setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                    ((TermViewHolder) holder).record_exist
                            .setVisibility(View.GONE);
                }

                break;
            }
            case 1: {
                // Title row: the favourites list shows the favourites label with a count, other
                // lists show the term text.
                TextView textView = ((TitleViewHolder) holder).mTextView;
                if (fav) {
                    // The count leaves out the footer and this title: [title, a, b, null] gives
                    // getItemCount2() 3, shown as 2.
                    textView.setText(mContext.getResources().getString(
                            R.string.fav) + " (" + (getItemCount2() - 1) + ")");
                } else {
                    textView.setText((item).getTerm());
                }

                // Title alignment follows the preferred language prefix, as in term rows.
                if (fragment.preferred_lang.startsWith("ar")
                        || fragment.preferred_lang.startsWith("he")
                        || fragment.preferred_lang.startsWith("fa")) {
                    textView.setGravity(Gravity.RIGHT);
                } else {
                    textView.setGravity(Gravity.LEFT);
                }

                // The title row view is linked to its Term in the same way as term rows.
                item.setView(textView);

                if (item.getId().equals("more")) {
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(mContext.getResources().getColor(
                            R.color.theme_color));

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            textView.getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);

                    holder.itemView.setTag(position);
                    holder.itemView.setLongClickable(false);

                    if (fragment != null) {
                        (holder.itemView).setOnTouchListener(fragment.TermTouchListener);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (fragment == null)
                                    return;

                                fragment.clicked_term = true;
                                fragment.hideKeyboard();

                                int position = (Integer) v.getTag();

                                final Term target = getItem(position);

                                fragment.finish_click = false;

                                // close recorder
                                try {
                                    if (fragment.recorder != null && fragment.opened_term != null)
                                        afterRecord(fragment.opened_term);
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                fragment.isRecording = false;

                                // pause record player
                                try {
                                    if (fragment.record_player != null)
                                        fragment.record_player.pause();
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                // 若選的語音正在播放中,則先關閉
                                if (fragment.opened_term != null) {
                                    if (fragment.opened_term.getMP(false) != null) {
                                        if (fragment.opened_term.getMP(false).isPlaying())
                                            fragment.opened_term.getMP(false).stop();

                                        SharedClass.appendLog("close");
                                    }

                                    if (fragment.opened_term.getMP(true) != null) {
                                        if (fragment.opened_term.getMP(true).isPlaying())
                                            fragment.opened_term.getMP(true).stop();

                                        SharedClass.appendLog("close slow");
                                    }

                                    // Release old open term's unused media object
                                    fragment.opened_term.releasePlayers(mContext);

                                    if (fragment.opened_term.getView() != null) {
                                        collapseGroup(fragment.opened_term);
                                    }
                                }

                                SharedClass.appendLog("open " + target.getId());

                                // release record player
                                try {
                                    if (fragment.record_player != null) {
                                        fragment.record_player.release();
                                        fragment.record_player = null;
                                    }
                                }
                                catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                fragment.startSearch("");

                                fragment.finish_click = true;

                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                        }
                    });
                }

                break;
            }
            case 2: {
                // The "more" row shows its text, then for id "more" is centred, coloured with the
                // theme colour and scaled by the font factor.
                TextView textView = ((TitleViewHolder2) holder).mTextView;

                textView.setText((item).getTerm());

                if (fragment.preferred_lang.startsWith("ar")
                        || fragment.preferred_lang.startsWith("he")
                        || fragment.preferred_lang.startsWith("fa")) {
                    textView.setGravity(Gravity.RIGHT);
                } else {
                    textView.setGravity(Gravity.LEFT);
                }

                item.setView(textView);

                if (item.getId().equals("more")) {
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(mContext.getResources().getColor(
                            R.color.theme_color));

                    // The size is multiplied by the current text size of the view, so the factor
                    // applies on top of whatever size that holder's TextView already has.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            textView.getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);

                    holder.itemView.setTag(position);
                    holder.itemView.setLongClickable(false);

                    if (fragment != null) {
                        (holder.itemView).setOnTouchListener(fragment.TermTouchListener);
                    }

                    // Tapping "more" ends recording and recording playback, stops and collapses
                    // the open term, then asks the fragment to start a search with an empty query.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (fragment == null)
                                    return;

                                fragment.clicked_term = true;
                                fragment.hideKeyboard();

                                int position = (Integer) v.getTag();

                                final Term target = getItem(position);

                                fragment.finish_click = false;

                                // close recorder
                                try {
                                    if (fragment.recorder != null && fragment.opened_term != null)
                                        afterRecord(fragment.opened_term);
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                fragment.isRecording = false;

                                // pause record player
                                try {
                                    if (fragment.record_player != null)
                                        fragment.record_player.pause();
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                // 若選的語音正在播放中,則先關閉
                                if (fragment.opened_term != null) {
                                    // The open term's players are stopped and released so nothing
                                    // keeps playing while the search runs.
                                    if (fragment.opened_term.getMP(false) != null) {
                                        if (fragment.opened_term.getMP(false).isPlaying())
                                            fragment.opened_term.getMP(false).stop();

                                        SharedClass.appendLog("close");
                                    }

                                    if (fragment.opened_term.getMP(true) != null) {
                                        if (fragment.opened_term.getMP(true).isPlaying())
                                            fragment.opened_term.getMP(true).stop();

                                        SharedClass.appendLog("close slow");
                                    }

                                    // Release old open term's unused media object
                                    fragment.opened_term.releasePlayers(mContext);

                                    if (fragment.opened_term.getView() != null) {
                                        collapseGroup(fragment.opened_term);
                                    }

                                }

                                SharedClass.appendLog("open " + target.getId());

                                // release record player
                                try {
                                    if (fragment.record_player != null) {
                                        fragment.record_player.release();
                                        fragment.record_player = null;
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                // startSearch is called with an empty string; finish_click is then
                                // set true as in the row click.
                                fragment.startSearch("");

                                fragment.finish_click = true;

                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                        }
                    });
                }

                break;
            }

        }

    }

    // Expand
    public void expandGroup(final Term item) {
        // Expands with the opening animation.
        expandGroup(item, true);
    }
    /**
     * Marks the term expanded and open, then, if its row view is bound and the term is in the
     * list, adds the panel and ad and styles the row; is_anim chooses between the animated and the
     * plain selection styling.
     */
    public void expandGroup(final Term item, boolean is_anim) {
        item.setExpand(true);

        // The expanded flag and the fragment's open term are set before the early returns, so a
        // term without a bound row is restored as open when its row is next bound.
        fragment.setOpenedTerm(item);

        if (item.getView() == null) {
            return;
        }

        if (terms == null)
            return;

        // The index becomes the position tag of the panel and its buttons; indexOf uses equals, so
        // the term must be in terms to be expanded.
        final int group_position = terms.indexOf(item);

        SharedClass.appendLog("start open" + item.getId() + " "
                + group_position);

        if (group_position == -1)
            return;

        View convertView = item.getView();

        // The controller background is made transparent while expanded; collapseGroup puts the
        // button drawable back.
        convertView.findViewById(R.id.bg_controller).setBackgroundResource(
                R.color.transparency);

        // Nothing is rebuilt if the container already holds a panel, so a second expand of the
        // same bound row does not animate or add a second panel.
        if (((LinearLayout)convertView.findViewById(R.id.childview_container))
                .getChildCount() == 0) {
            // getChildView builds the panel, and setChildView stores it on the Term so button
            // handlers and listeners can reach its rings.
            View childView = getChildView(group_position, item);
            item.setChildView(childView);

            // The panel itself is tagged with the position and made non-clickable, so taps on its
            // empty area do not act as row clicks.
            childView.setTag(Integer.valueOf(group_position));
            childView.setClickable(false);

            if (fragment != null) {
                childView.setOnTouchListener(fragment.TermTouchListener);
            }

            DisplayMetrics metrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            ((LinearLayout)convertView.findViewById(R.id.childview_container)).addView(childView);

            // for google ads and admob's native ad
            if (!SharedClass.pro) {
                // Add ads view content

                if (adView != null) {
                    // The ad view can have only one parent, so whichever container holds it now is
                    // emptied before it moves into this row.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }

                    if (convertView.findViewById(R.id.adView_term) != null) {
                        ((ViewGroup) convertView.findViewById(R.id.adView_term))
                                .removeAllViews();

                        // A banner AdView is centred at wrap size with small margins, the
                        // sponsored header is hidden and the wrapper gets a fixed background
                        // colour.
                        if (adView instanceof AdView) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);

                            params.gravity = Gravity.CENTER;
                            ((ViewGroup) convertView.findViewById(R.id.adView_term)).addView(adView, params);

                            FrameLayout.LayoutParams layout_params = (FrameLayout.LayoutParams) convertView.findViewById(R.id.adView_term).getLayoutParams();
                            layout_params.topMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small);
                            layout_params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small);

                            convertView.findViewById(R.id.adView_term).setLayoutParams(layout_params);

                            convertView.findViewById(R.id.ads_title).setVisibility(View.GONE);

                            convertView.findViewById(R.id.adView_wrapper).setBackgroundColor(Color.parseColor("#cccccc"));
                        }
                        else {
                            // A native ad spans the width, with an extra top margin on large
                            // screens for NativeAdView; the header is shown and the wrapper is
                            // transparent.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);

                            if (SharedClass.isLargeScreen(mContext) && adView instanceof NativeAdView) {
                                params.topMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small);
                            }

                            ((ViewGroup) convertView.findViewById(R.id.adView_term))
                                    .addView(adView, params);

                            FrameLayout.LayoutParams layout_params = (FrameLayout.LayoutParams) convertView.findViewById(R.id.adView_term).getLayoutParams();
                            layout_params.topMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half);
                            layout_params.bottomMargin = 0;

                            convertView.findViewById(R.id.adView_term).setLayoutParams(layout_params);

                            convertView.findViewById(R.id.ads_title).setVisibility(View.VISIBLE);

                            convertView.findViewById(R.id.adView_wrapper).setBackgroundColor(mContext.getResources().getColor(R.color.transparency));
                        }

                        // A non-empty ads_title replaces the default sponsored text in the header.
                        if (ads_title.length() > 0) {
                            ((TextView) convertView.findViewById(R.id.ads_title).findViewById(R.id.header)).setText(ads_title);
                        } else {
                            ((TextView) convertView.findViewById(R.id.ads_title).findViewById(R.id.header)).setText(R.string.sponsored);
                        }

                        ((ViewGroup) convertView.findViewById(R.id.adView_wrapper)).setVisibility(View.VISIBLE);

                        // Logged after the wrapper is made visible, recording the ad's child count
                        // and visibility.
                        SharedClass.appendLog("ads count=" + adView.getChildCount()
                                + " " + adView.getVisibility());
                    }
                } else {
                    // to hide ads placed
                    if (convertView.findViewById(R.id.adView_term) != null
                            && convertView.findViewById(R.id.adView_wrapper) != null) {
                        ((ViewGroup) convertView.findViewById(R.id.adView_wrapper))
                                .setVisibility(View.GONE);
                        ((ViewGroup) convertView.findViewById(R.id.adView_term))
                                .removeAllViews();
                    }
                }
            } else {
                // pro users: hide ads
                if (convertView.findViewById(R.id.adView_term) != null
                        && convertView.findViewById(R.id.adView_wrapper) != null) {
                    ((ViewGroup) convertView.findViewById(R.id.adView_wrapper))
                                .setVisibility(View.GONE);
                    ((ViewGroup) convertView.findViewById(R.id.adView_term))
                            .removeAllViews();
                }
            }

            // Animated path: both expand animations start, then the row background fades from
            // white to a light grey.
            if (is_anim) {
                ((View) convertView.findViewById(R.id.childview_container).getParent()).startAnimation(show_animation2);
                convertView.findViewById(R.id.childview_container).startAnimation(show_animation);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    //for API Level over 10
                    Integer colorFrom = Color.parseColor("#FFFFFF");
                    Integer colorTo = Color.parseColor("#f2f2f2");

                    final View change_v = convertView.findViewById(R.id.term_click);

                    final View change_v2 = convertView.findViewById(R.id.term_bottom);

                    // The fade runs for 200 ms over both the clickable area and the bottom strip,
                    // moving through ARGB values.
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                    colorAnimation.setDuration(200);
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {

                            change_v.setBackgroundColor((Integer)animator.getAnimatedValue());

                            change_v2.setBackgroundColor((Integer)animator.getAnimatedValue());
                        }

                    });
                    colorAnimation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // At the end the fade colours are replaced by the selector and
                            // selected drawables.
                            change_v.setBackgroundResource(R.drawable.selector_term);

                            change_v2.setBackgroundResource(R.drawable.bg_term_selected);
                            try {
                                // The row is marked selected only if it still belongs to the open
                                // term, because another tap may have opened a different term
                                // during the 200 ms.
                                if (fragment.opened_term != null
                                        && (fragment.opened_term.getView()
                                        .findViewById(R.id.term_click) == change_v)) {
                                    change_v.setSelected(true);
                                }
                                else {
                                    change_v.setSelected(false);
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    colorAnimation.start();
                } else {
                    // Platforms below Honeycomb skip the colour fade and set the selected state
                    // directly.
                    convertView.findViewById(R.id.term_click)
                            .setSelected(true);

                    convertView.findViewById(R.id.term_bottom)
                            .setBackgroundResource(R.drawable.bg_term_selected);
                }
            } else {
                //when reopen selected list,just change list and no animation.
                LinearLayout term_tmp = ((LinearLayout) convertView.findViewById(R.id.term_click));
                // Without animation the row is marked selected at once, as used when rebinding the
                // open term.
                term_tmp.setSelected(true);
                convertView.findViewById(R.id.term_bottom).setBackgroundResource(R.drawable.bg_term_selected);

                SharedClass.isLargeScreen(mContext);
            }

            // The panel is made visible after all styling, including when the animation is
            // skipped.
            childView.setVisibility(View.VISIBLE);
        }

    }

    // Close
    public void collapseGroup(Term item) {
        // Clears the expanded flag first so the term counts as closed even when its row is not
        // bound.
        item.setExpand(false);

        if (item.getView() == null) {
            return;
        }

        if (fragment != null) {
            // The fragment's record start counters are reset to zero whenever a bound row
            // collapses.
            fragment.record_start = 0;
            fragment.last_record_start = 0;
        }

        terms.indexOf(item);

        SharedClass.appendLog("collpase " + item.getId());

        View convertView = item.getView();

        // Restores the controller background that expandGroup made transparent.
        convertView.findViewById(R.id.bg_controller).setBackgroundResource(
                R.drawable.button);

        // Hides and empties the ad area of this row; the adView field itself is kept.
        if (convertView.findViewById(R.id.adView_term) != null
                && convertView.findViewById(R.id.adView_wrapper) != null) {
            ((ViewGroup) convertView.findViewById(R.id.adView_wrapper))
                    .setVisibility(View.GONE);

            ((ViewGroup) convertView.findViewById(R.id.adView_term))
                    .removeAllViews();
        }

        if (item.getChildView() != null
                && convertView.findViewById(R.id.childview_container) != null) {
            // Removes the panel, unbinds its drawables, clears the Term's reference and asks for
            // garbage collection; if the container is already empty, only the reference is
            // cleared.
            if (((LinearLayout)convertView.findViewById(R.id.childview_container))
                    .getChildCount() > 0) {

                ((LinearLayout) convertView
                        .findViewById(R.id.childview_container))
                        .removeAllViews();

                SharedClass.unbindDrawables(item.getChildView());

                item.setChildView(null);

                System.gc();
            } else {
                item.setChildView(null);
            }
        }

        ((LinearLayout) convertView.findViewById(R.id.term_click))
                .setSelected(false);

        // Row long clicks stay disabled after collapse, as during binding.
        convertView.setLongClickable(false);

        try {
            // Shows the recording marker when a recording exists under either path; the marker is
            // not hidden here if none exists.
            File tmp_record = new File(item.getRecordFilePath());
            if (tmp_record.exists() == false) {
                tmp_record = new File(item.getRecordFilePathOld());
            }

            if (tmp_record.exists()) {
                if (convertView.findViewById(R.id.record_exist) != null) {
                    convertView.findViewById(R.id.record_exist).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    /**
     * Turns a bound row into edit form: an open term is collapsed first and its players stopped,
     * the favourite button becomes a drag handle, and the delete button asks before removing the
     * favourite.
     */
    private void showEditView(final Term t, final RecyclerView.ViewHolder holder) {
        if (t == null)
            return;

        View convertView = t.getView();

        if (convertView == null) {
            return;
        }

        // Only an expanded term is collapsed, and its players are stopped and released only when
        // it is the fragment's open term.
        if (t.getExpand()) {
            if (fragment.opened_term != null) {

                if (fragment.opened_term
                        .getLocalId().equals(
                                t.getLocalId())) {
                    if (fragment.opened_term.getMP(true) != null
                            && fragment.opened_term.getMP(true)
                            .isPlaying()) {
                        fragment.opened_term.getMP(true)
                                .stop();
                    }
                    if (fragment.opened_term.getMP(false) != null
                            && fragment.opened_term.getMP(false)
                            .isPlaying()) {
                        fragment.opened_term.getMP(false)
                                .stop();
                    }
                    fragment.opened_term
                            .releasePlayers(mContext);
                }
                // opened_term is cleared whenever the expanded term is collapsed here, even when
                // it was a different term.
                fragment.opened_term = null;
            }

            collapseGroup(t);
        }

        // The row stops taking clicks so that taps in edit mode do not expand terms.
        convertView.setClickable(false);

        convertView.setLongClickable(false);

        // Favourite button becomes the drag handle
        convertView.findViewById(R.id.btn_addfavourite).setClickable(false);

        ((ImageView) ((ViewGroup)convertView.findViewById(R.id.btn_addfavourite)).getChildAt(0)).setImageResource(R.drawable.drag);

        SharedClass.setTint(mContext, (ImageView) ((ViewGroup)convertView.findViewById(R.id.btn_addfavourite)).getChildAt(0), R.drawable.drag, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);

        // On touch down the drag starts through mItemTouchHelper, which must have been set
        // beforehand.
        convertView.findViewById(R.id.btn_addfavourite).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event)
                        == MotionEvent.ACTION_DOWN) {
                    mItemTouchHelper.startDrag(holder);
                }
                // Returning false lets the touch continue to the view and the ItemTouchHelper.
                return false;
            }
        });

        convertView.findViewById(R.id.btn_addfavourite).setVisibility(
                View.VISIBLE);

        // 受藏刪除icon
        View del = convertView.findViewById(R.id.del);

        // The delete icon is tinted and shown; its position tag was set during binding.
        SharedClass.setTint(mContext, (ImageView)((ViewGroup) del).getChildAt(0), R.drawable.delete, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);

        del.setVisibility(View.VISIBLE);
        del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entry is looked up from the tag when the button is tapped, so it reflects
                // the list at that moment.
                final View convertView = terms.get((Integer) v.getTag())
                        .getView();

                final String tid = terms.get((Integer) v.getTag())
                        .getId();
                final int pos = (Integer) v.getTag();

                try {
                    fragment.hideKeyboard();

                    DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {

                            // Yes removes the favourite for the current learning language, removes
                            // the entry from terms, then lets the fragment refresh the list at
                            // that position.
                            SharedClass.helper.deleteFav(tid, fragment.learn_lang);

                            terms.remove(pos);
                            fragment.refreshFavList(pos);
                        }
                    };
                    DialogInterface.OnClickListener no_Listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {

                            dialog.cancel();
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.remove_fav);
                    builder.setMessage(R.string.delete_msg);
                    builder.setPositiveButton(
                            mContext.getResources().getString(R.string.yes),
                            yesListener);
                    builder.setNegativeButton(
                            mContext.getResources().getString(R.string.no),
                            no_Listener);
                    builder.create().show();

                } catch (Exception e) {

                }

            }

        });
    }

    /**
     * Leaves edit form: the row is clickable again, the delete icon is hidden with its drawable
     * cleared, and the favourite button is hidden.
     */
    private void hideEditView(final Term t, final RecyclerView.ViewHolder holder) {
        if (t == null)
            return;

        View convertView = t.getView();
        // The repeated null check on t cannot fail here; only the missing row view returns.
        if (t == null || convertView == null) {
            return;
        }
        convertView.setClickable(true);

        // 受藏刪除icon
        View del = convertView.findViewById(R.id.del);

        // Clearing the delete icon's drawable lets showEditView tint it again on the next edit.
        del.setVisibility(View.GONE);

        ((ImageView)((ViewGroup) del).getChildAt(0)).setImageDrawable(null);


        // The favourite button is hidden outright, not restored to a favourite icon.
        convertView.findViewById(R.id.btn_addfavourite).setVisibility(
                View.GONE);

    }

    /**
     * notifyDataSetChanged only schedules a rebind, which runs on the next layout pass after
     * edittable has already been set, so every row sees the new mode.
     */
    public void showEdit() {
        notifyDataSetChanged();

        edittable = true;
    }

    /**
     * Same order as showEdit: the rebind happens after the flag is cleared.
     */
    public void hideEdit() {
        notifyDataSetChanged();

        edittable = false;
    }

    public boolean getEditable() {
        return edittable;
    }

    /**
     * Browse lists are emptied in full, footer included; the favourites list keeps only index 0,
     * so [title, a, b, null] becomes [title].
     */
    public void clearList() {
        if (terms != null && (!fav)) {
            terms.clear();
        }
        else if (terms != null) {
            // Removes index 1 until one entry is left; the list must hold at least two entries
            // when this starts.
            do {
                terms.remove(1);
            } while (terms.size() > 1);
        }
    }

    /**
     * Empties the list on a background thread, releasing each term's resources and views, then
     * drops the list and the context reference so getItemCount reports zero afterwards.
     */
    public void clearTerm() {
        if (terms != null) {

            (new Thread(new Runnable() {
                @Override
                public void run() {

                    // Entries are taken from the front one by one; the null footer is skipped.
                    while (terms.size() > 0) {
                        final Term t = terms.remove(0);

                        if (t == null)
                            continue;
                        t.release(mContext);
                        t.setChildView(null);
                        t.setView(null);
                    }
                    terms.clear();
                    // The list and context are nulled at the end of the thread, so adapter methods
                    // that read them may see them vanish while it runs.
                    terms = null;
                    mContext = null;
                }
            })).start();
        }

    }

    /**
     * Drops references to the parent, fonts, fragment, ad, animations and scenario list; methods
     * that read fragment return early or fail after this.
     */
    public void clearAll() {
        parent = null;
        translate_font = null;
        pinyin_font = null;
        fragment = null;
        adView = null;

        show_animation = null;
        show_animation2 = null;

        scenarioList = null;
    }
    /**
     * Unlocks everything: open lets any term expand at once, and a background thread marks every
     * non-null term open.
     */
    public void openUnlock() {
        open = true;
        if (terms != null) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // The footer entry is null, hence the null check.
                    for (Term term : terms) {
                        if (term != null) {
                            term.open();
                        }
                    }
                }
            })).start();
        }
    }

    ArrayList<String> scenarioList;
    /**
     * Marks open only the terms whose scenario is in the given list; the adapter-wide open flag is
     * not changed.
     */
    public void openUnlock(ArrayList<String> scenarioList) {
        if (terms != null) {
            this.scenarioList = scenarioList;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Term term : terms) {
                        if (term != null) {
                            // The scenario list is read through the field, which clearAll may null
                            // while the thread runs.
                            if (TermListAdapter.this.scenarioList.contains(term.getScenario()))
                                term.open();
                        }
                    }
                }
            })).start();
        }
    }
    /**
     * Reports whether openUnlock() has run or the adapter started unlocked.
     */
    public boolean getOpen() {
        return open;
    }

    /**
     * Overwritten by SharedClass.showNativeAds on the next term tap.
     */
    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }
    public boolean getShowAds() {
        return showAds;
    }

    // Stops recording and restores the record button of the opened term
    public void afterRecord(Term term) {

        // Stops recording for a term: cancels the fragment's record task, stops and frees the
        // recorder, clears isRecording and shows the recording marker; when term is the open term
        // it also starts the upload and restores the record and play buttons.
        if (fragment.recordTask != null && fragment.recordTask.isCancelled() == false)
            fragment.recordTask.cancel(true);

        // stop() comes before release(), and the recorder reference is cleared so the next
        // recording creates a fresh one.
        if (fragment.recorder != null) {
            fragment.recorder.stop();
            fragment.recorder.release();
            fragment.recorder = null;
        }

        fragment.isRecording = false;

        // The row's recording marker is shown as soon as recording stops.
        if (term.getView() != null) {
            if (term.getView().findViewById(R.id.record_exist) != null)
                term.getView().findViewById(R.id.record_exist).setVisibility(View.VISIBLE);
        }

        SharedClass.appendLog("has child view  !");

        // Without an open term there is no panel to restore and no upload is started.
        if (fragment.opened_term == null)
            return;

        SharedClass.appendLog("has child view  !!");

        // Terms are compared by local id with Objects.equals, which also accepts two null ids as
        // equal.
        if (!Objects.equals(term.getLocalId(), fragment.opened_term.getLocalId()))
            return;

        // Only the open term is uploaded here; recording for a term that is no longer open is
        // stopped without an upload.
        if (fragment != null)
            fragment.startUpload(term);

        // The play button comes back, and both record rings are stopped, with the second one
        // removed from layout.
        if (term.getChildView() != null) {
            SharedClass.appendLog("has child view");

            //Stop recording and roll back to no select color
            View icon_panel = term.getChildView().findViewById(R.id.icon_panel);
            icon_panel.findViewById(R.id.btn_play).setVisibility(View.VISIBLE);

            SharedClass.appendLog("stop CIRCLE ANIM");
            View recorder_btn = icon_panel.findViewById(R.id.btn_record);

            // Stop circle animation
            recorder_btn.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            recorder_btn.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
            ((CircleView) recorder_btn.findViewById(R.id.circle)).stopAnim();

            recorder_btn.findViewById(R.id.circle2).setVisibility(View.GONE);
            ((CircleView) recorder_btn.findViewById(R.id.circle2)).stopAnim();
        }
    }

    //release all buttons to nonselected state
    public static void resetAllButtons(Term term) {
        // Puts every button of a term's panel back to its icon with rings hidden and stopped; it
        // only changes views and leaves the players alone, so callers pause or stop audio
        // themselves.
        SharedClass.appendLog("resetAllButtons");

        // A term without a built panel has nothing to reset.
        if (term.getChildView() != null) {
            View icon_panel = term.getChildView().findViewById(R.id.icon_panel);

            // Stop recorder
            View btn_record = icon_panel.findViewById(R.id.btn_record);
            btn_record.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            btn_record.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
            ((CircleView)btn_record.findViewById(R.id.circle)).stopAnim();
            ((CircleView)btn_record.findViewById(R.id.circle2)).stopAnim();
            btn_record.findViewById(R.id.circle2).setVisibility(View.GONE);

            // To stop playing recorded audios
            View btn_play = icon_panel.findViewById(R.id.btn_play);
            btn_play.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            btn_play.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
            ((CircleView)btn_play.findViewById(R.id.circle)).stopAnim();

            // slow play
            View btn_slow = icon_panel.findViewById(R.id.btn_slow);
            btn_slow.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            btn_slow.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
            ((CircleView)btn_slow.findViewById(R.id.circle)).stopAnim();

            // Stop speaker
            View btn_speaker = icon_panel.findViewById(R.id.btn_sound);
            btn_speaker.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            btn_speaker.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
            ((CircleView)btn_speaker.findViewById(R.id.circle)).stopAnim();
        }


    }

    //handle sound buttons click event
    public void handleSoundClick(Term target) {
        // Starts normal-speed playback of a term, with a sized progress ring and the fragment's
        // progressHandler when the panel exists; completion goes to NormalCompleteListener, which
        // also moves play-all along.
        if (fragment == null)
            return;

        SharedClass.sendTrackerEvent(mContext, "Tapping action",
                "Read Current Selected Phrase", target.getId());

        // The ring is sized from the icon as in the other buttons; with a 40px icon, 4px icon
        // margins and 2px ring margins it becomes 44px.
        if (target.getChildView() != null) {
            View icon_panel = target.getChildView().findViewById(R.id.icon_panel);

            CircleView circle = (CircleView) icon_panel.findViewById(R.id.btn_sound)
                    .findViewById(R.id.circle);

            View icon_btn = icon_panel.findViewById(R.id.btn_sound)
                    .findViewById(R.id.icon);

            //將circle按鈕大小依播放按鈕比例調整成一樣,以利循環播放
            RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams)icon_btn.getLayoutParams();
            RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams)circle.getLayoutParams();

            int target_width = img_params.width + img_params.rightMargin + img_params.leftMargin
                    - circle_params.rightMargin - circle_params.leftMargin;
            int target_height = img_params.height + img_params.topMargin + img_params.bottomMargin
                    - circle_params.topMargin - circle_params.bottomMargin;

            circle_params.width = target_width;
            circle_params.height = target_height;

            circle.setLayoutParams(circle_params);

            circle.init(target_width, target_height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, 270, 270);

            // playSound receives the ring and handler so progress can be drawn during playback.
            target.playSound(mContext, SharedClass.sound_speed,
                    new NormalCompleteListener(fragment, target), circle, fragment.progressHandler);
        }
        else {
            // Without a panel, playback runs without a ring; this is how play-all can play a term
            // whose panel is not built.
            target.playSound(mContext, SharedClass.sound_speed,
                    new NormalCompleteListener(fragment, target));
        }
    }

    /**
     * Drops the current ad and its title, then hides the term row's ad area and unbinds the
     * drawables of the ad container.
     */
    public void hideAdView(Term term) {
        adView = null;
        ads_title = "";
        if (term.getView() != null) {
            View convertView = term.getView();

            if (convertView.findViewById(R.id.adView_term) != null
                    && convertView.findViewById(R.id.adView_wrapper) != null) {
                ((ViewGroup) convertView.findViewById(R.id.adView_wrapper))
                        .setVisibility(View.GONE);

                // The ad container is unbound rather than emptied with removeAllViews as in
                // collapseGroup.
                SharedClass.unbindDrawables((ViewGroup) convertView.findViewById(R.id.adView_term));
            }
        }
    }

    /**
     * Header text for the current ad; an empty value makes the header show the sponsored string.
     */
    private String ads_title = "";
    /**
     * Places a newly loaded ad in a term's row: it reports the placement, detaches the previous
     * ad, stores the new one and its title, and lays it out as a banner or native ad.
     */
    public void addAdView(ViewGroup adView, String ads_title, Term term) {
        // Tracker events name the model by iap_type (1 or other) and the page by search or
        // scenario list; ads in the favourites list are not reported.
        if (SharedClass.iap_type == 1) {
            if (fragment.isSearch()) {
                SharedClass.sendTrackerEvent(mContext, "New model",
                        "Search page", "Show native");
            } else if (!fav) {
                SharedClass.sendTrackerEvent(mContext, "New model",
                        "Scenario page", "Show native");
            }
        }
        else {
            if (fragment.isSearch()) {
                SharedClass.sendTrackerEvent(mContext, "Current model",
                        "Search page", "Show native");
            } else if (!fav) {
                SharedClass.sendTrackerEvent(mContext, "Current model",
                        "Scenario page", "Show native");
            }
        }

        // The previous ad is removed from its parent so its container does not keep it after the
        // new one is stored.
        if (this.adView != null) {
            if (this.adView.getParent() != null) {
                ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            }
        }
        this.adView = adView;
        this.ads_title = ads_title;

        // If the term's row is not bound, the ad is only stored, and expandGroup places it when
        // that row is next expanded.
        if (term.getView() != null) {
            View convertView = term.getView();

            if (convertView.findViewById(R.id.adView_term) != null
                    && convertView.findViewById(R.id.adView_wrapper) != null) {
                ((ViewGroup) convertView.findViewById(R.id.adView_term))
                        .removeAllViews();

                // A banner AdView is centred with a fixed height from AdsController for the
                // fragment's ad width, with small margins, no header and a fixed wrapper colour.
                if (this.adView instanceof AdView) {
                    SharedClass.appendLog("AdView add");

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            AdsController.getAdsHeight(mContext, fragment.ads_width));

                    params.gravity = Gravity.CENTER;

                    ((ViewGroup) convertView.findViewById(R.id.adView_term)).addView(this.adView, params);

                    FrameLayout.LayoutParams layout_params = (FrameLayout.LayoutParams) convertView.findViewById(R.id.adView_term).getLayoutParams();

                    layout_params.topMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small);
                    layout_params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small);

                    convertView.findViewById(R.id.adView_term).setLayoutParams(layout_params);

                    convertView.findViewById(R.id.ads_title).setVisibility(View.GONE);

                    convertView.findViewById(R.id.adView_wrapper).setBackgroundColor(Color.parseColor("#cccccc"));
                }
                else{
                    // Any other ad view spans the width at wrapped height, with a half margin
                    // above the container and a visible header.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    // On large screens a NativeAdView gets an extra top margin inside the
                    // container.
                    if (SharedClass.isLargeScreen(mContext) && this.adView instanceof NativeAdView) {
                        params.topMargin = (int) mContext.getResources()
                                .getDimension(R.dimen.content_margin_half_small);
                    }

                    ((ViewGroup) convertView.findViewById(R.id.adView_term))
                            .addView(this.adView, params);

                    FrameLayout.LayoutParams layout_params = (FrameLayout.LayoutParams) convertView.findViewById(R.id.adView_term).getLayoutParams();
                    layout_params.topMargin = (int) mContext.getResources()
                            .getDimension(R.dimen.content_margin_half);
                    layout_params.bottomMargin = 0;

                    convertView.findViewById(R.id.adView_term).setLayoutParams(layout_params);

                    convertView.findViewById(R.id.ads_title).setVisibility(View.VISIBLE);

                    convertView.findViewById(R.id.adView_wrapper).setBackgroundColor(mContext.getResources().getColor(R.color.transparency));
                }

                // A non-empty title replaces the default sponsored text.
                if (this.ads_title.length() > 0) {
                    ((TextView) convertView
                            .findViewById(R.id.ads_title).findViewById(R.id.header)).setText(this.ads_title);
                } else {
                    ((TextView) convertView
                            .findViewById(R.id.ads_title).findViewById(R.id.header)).setText(R.string.sponsored);
                }

                ((ViewGroup) convertView
                        .findViewById(R.id.adView_wrapper)).setVisibility(View.VISIBLE);

                SharedClass.appendLog("ads count="
                        + this.adView.getChildCount() + " "
                        + this.adView.getVisibility());
            }
        }
    }

    /**
     * Returns the live list, trailing null footer included, not a copy.
     */
    public ArrayList<Term> getTerms() {
        return terms;
    }

    /**
     * Replaces the list reference only: no null footer is appended and no change is announced to
     * the RecyclerView.
     */
    public void updateTerms(ArrayList<Term> terms) {
        this.terms = terms;
    }

    /**
     * Row ids are the positions, so an id changes whenever entries move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Normal completion monitoring device
    class NormalCompleteListener implements
            MediaPlayer.OnCompletionListener {
        /**
         * Completion listener for normal-speed playback that keeps the term and fragment it was
         * created for; on completion it resets the speaker button and, during play-all, hands the
         * next position to the fragment after a delay.
         */
        Term term;
        LearnerFragment lf;

        public NormalCompleteListener(LearnerFragment lf, Term term) {
            this.term = term;
            this.lf = lf;
        }

        /**
         * Runs when the normal-speed player finishes, resetting the speaker ring first so the
         * button shows its icon again.
         */
        public void onCompletion(MediaPlayer mp) {
            SharedClass.appendLog("onCompletion  " + term.getTerm());

            // The panel may be gone by completion time, so the ring is reset only when the term
            // still has a panel and icon bar.
            if (term.getChildView() != null) {
                SharedClass.appendLog("onCompletion 2  " + term.getTerm());

                View icon_panel = term.getChildView().findViewById(R.id.icon_panel);
                if (icon_panel != null) {
                    final View btn_sound = icon_panel.findViewById(R.id.btn_sound);
                    btn_sound.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                    btn_sound.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
                    ((CircleView) btn_sound.findViewById(R.id.circle)).stopAnim();
                }
            }

            // Multiple sound switch
            // Automatically reads the next term according completion

            if (lf == null)
                return;

            // During play-all the next step waits 500 ms; otherwise the audio focus is released.
            if (lf.playing_all) {
                // The Handler is made on the thread that delivers the completion callback, using
                // that thread's Looper, and the empty delayed message only triggers handleMessage.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        if (fragment == null)
                            return;

                        if (term != null) {
                            // The chain stops quietly when the user has opened another term in the
                            // meantime.
                            if (term != fragment.opened_term)
                                return;
                            int position = term.getPosition();

                            // Play-all ends with released focus when the position is zero or less
                            // or past the real entries; with [title, a, b, c, null],
                            // getItemCount2() is 4, so position 2 goes on while 4 ends it.
                            if (position >= getItemCount2() || position <= 0)
                                fragment.releaseAudioFocus();
                            else {
                                SharedClass.appendLog("Complete " + position
                                        + " Center "
                                        + lf.getCenterPosition());

                                // Scrolls the finished term to the top when it is not the last
                                // real entry and the last fully visible row is before the count;
                                // with the list above, position 2 is scrolled because 2 is less
                                // than 3.
                                if (position < getItemCount2() - 1
                                    && lf.mLayoutManager != null
                                    && lf.mLayoutManager
                                        .findLastCompletelyVisibleItemPosition() < getItemCount2()) {

                                    // To scroll list when necessary
                                    lf.mLayoutManager
                                            .scrollToPositionWithOffset(
                                                    position, 0);
                                }

                                // The fragment's playAllHandler gets "next_pos" set to position
                                // plus one, so finishing position 2 asks for position 3.
                                if (lf.playAllHandler != null) {
                                    Message msg2 = new Message();
                                    Bundle data = new Bundle();
                                    data.putInt("next_pos", position+1);
                                    SharedClass.appendLog("Complete " + position
                                            + " Next " + (position + 1));
                                    msg2.setData(data);
                                    lf.playAllHandler
                                        .sendMessage(msg2);
                                }

                            }

                        }


                    }
                }.sendMessageDelayed(new Message(), 500);
            } else {
                // Outside play-all the audio focus is released as soon as playback ends.
                if (lf != null)
                    lf.releaseAudioFocus();
            }
        }
    }
}
