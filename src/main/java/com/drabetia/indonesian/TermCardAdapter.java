/*
 * Feeds a ViewPager with flashcard pages, one per Term, plus two wrap-around copies when there is
 * more than one term. instantiateItem inflates each card, tags its buttons with the term's list
 * index, and wires three button rows (main, speaker, recorder) that slide over each other through
 * animators shared by all cards. The first card measures itself after layout and caches sizes in
 * fields that later cards, the expand and collapse methods and the ad methods reuse. Playback,
 * recording and play-all state live on the LearnerFragment f, which every handler reads and
 * updates. Ads enter through addAdView, then ads_handler, then showAds.
 */
package com.drabetia.indonesian;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Pager adapter for term cards.
 */
public class TermCardAdapter extends PagerAdapter{

    // Declare Variables
    Handler ads_handler ;

    /**
     * Activity used for resources, dialogs, popups, context menus and permission requests.
     * clearTerm sets it to null from its worker thread; after that, ads_handler drops its messages
     * and the measuring listener stops early.
     */
    private Activity mContext;

    private LayoutInflater inflater;
    /**
     * Terms indexed by the tags stored on each card's buttons. The pager shows them with
     * wrap-around pages, and clearList, clearTerm and updateSuggest change this same list in
     * place.
     */
    private ArrayList<Term> terms;
    /**
     * True for a favourites list: the per-language favourite button is hidden, the all-languages
     * handler is attached in its place, and clearList keeps the first entry.
     */
    private boolean fav;
    /**
     * Adapter-wide unlock flag from the constructor. It also seeds open and, with open or a term's
     * own flags, decides whether a card shows the overflow button or the pro flag.
     */
    private boolean unlock;
    /**
     * Fragment that owns the shared state every handler reads: opened_term, playing_all,
     * isRecording, recorder, record_player and several handlers. clearAll sets it to null, after
     * which most listeners return at their first check.
     */
    private LearnerFragment f;
    /**
     * While false, any click on a term whose isOpen() is false goes to SharedClass.openInAppDialog
     * instead of its action. openUnlock() sets it to true; the list version of openUnlock does not
     * touch it.
     */
    private boolean open;
    /**
     * Marks that an ad is held or expected. Together with ads_ready it decides whether the
     * collapsed top area is card_h - bottom_h2 rather than two thirds of the card.
     */
    private boolean showAds;
    /**
     * Ad view placed, or waiting to be placed, in the open card. addAdView detaches the old one
     * before replacing it; leaveCard, hideAdView and clearAll drop it.
     */
    private ViewGroup adView ;
    /**
     * Expands the top area in showCard through the "height2" property. It is stored as Object and
     * cast to ObjectAnimator at each use, and showCard rebuilds it on every call.
     */
    private Object show_animation ;
    /**
     * Collapses the top area in hideCard and showAds. Both set it to null first, so it is rebuilt
     * with the current top-area height as its start value.
     */
    private Object hide_animation;

    /**
     * Fades the details area in when a card expands.
     */
    private Object show_animation2 ;
    /**
     * Fades the details area out when a card collapses. Its end listener also inserts an ad that
     * arrived while the card was expanded.
     */
    private Object hide_animation2;

    /**
     * Fades the ad container out while a card expands.
     */
    private Object show_animation3 ;
    /**
     * Fades the ad container back in while a card collapses or an ad is shown.
     */
    private Object hide_animation3;

    /**
     * Slides a row in from the left, translationX from -card_w to 0. The main row's left button
     * uses it for the recorder row, and the speaker row's left button uses it for the main row.
     */
    private Object panel_show_animation ;
    /**
     * Slides a row out to the right, translationX from 0 to card_w. It is paired with
     * panel_show_animation, and its end listener hides the row and resets its translation.
     */
    private Object panel_hide_animation;

    /**
     * Mirror pair: slides a row in from the right, card_w to 0. The main row's right button uses
     * it for the speaker row, and the recorder row's right button uses it for the main row.
     */
    private Object panel_show_animation2 ;
    /**
     * Slides a row out to the left, 0 to -card_w, paired with panel_show_animation2.
     */
    private Object panel_hide_animation2;

    private Object panel_view_show_animation ;
    private Object panel_view_hide_animation;

    /**
     * Base animation length in milliseconds. During play-all several animations run at 1.3 times
     * this, 500 ms becoming 650 ms.
     */
    private int animate_time = 500;

    /**
     * Turns true when showAds has resized a card for an ad, or when addAdView gives up on a banner
     * that will not fit. addAdView and both openUnlock methods reset it to false.
     */
    private boolean ads_ready = false;
    /**
     * card_h and card_w are the measured size of card_area, zero until the first card is laid out.
     * bottom_h is the collapsed bottom area, card_h / 3. bottom_h2 is the height reserved below
     * the top area while an ad shows, card_h / 2 unless a banner needs less. panel_h is the
     * collapsed button-panel height. ads_h holds the last measured ad height.
     */
    private int card_h = 0, card_w = 0, ads_h = 0, bottom_h = 0, bottom_h2 = 0, panel_h = 0, panel_h_expand = 0;
    /**
     * Top-to-bottom split of the card. Collapsed 2:1 gives the top area two thirds, 600 of a 900
     * px card. Expanded 4:6 gives it four tenths, 360 of 900 px.
     */
    private float ratio_top = 2, ratio_bottom = 1, ratio_top_expand = 4, ratio_bottom_expand = 6;
    private float ratio_top2 = 1, ratio_bottom2 = 1;

    /**
     * Scenarios passed to openUnlock(ArrayList). They are kept in a field so the worker thread
     * there can read them; clearAll sets it to null.
     */
    ArrayList<String> scenarioList;
    /**
     * Stores its collaborators. If the fragment already has an opened term, f.opened_term is
     * swapped for the Term in this list with the same local id, so the view and players later
     * bound to list items are reached through opened_term.
     */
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
                    // The first matching local id ends the search, so any later duplicate is never
                    // picked.
                    break;
                }
            }
        }

    }public int getCount() {

        // With two or more terms the pager gets two extra pages: page 0 repeats the last term and
        // page size+1 repeats the first, so 5 terms give 7 pages. A single term gets exactly one
        // page, and an empty list gives zero.
        if(terms == null)
            return 0;
        else if(terms.size() > 1 )
            return terms.size() + 2;
        else
            return terms.size();
    }

    /**
     * Called with the list indices stored in view tags, not with pager positions. A null or empty
     * list gives null, an index above the size falls back to the first term, and other indices
     * read the list directly.
     */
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

    /**
     * Real number of terms, without the wrap-around pages. NormalCompleteListener uses it to stop
     * play-all after the last term.
     */
    public int getCount2() {
        return terms.size();
    }

    /**
     * Always returns the PagerAdapter default, which keeps each page where it is. ViewPager calls
     * this during notifyDataSetChanged, and the method uses that call to refresh the card of the
     * opened term.
     */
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

        // The tag is the term's list index. instantiateItem sets it only for pages 1..size, or
        // page 0 with a single term, so the wrap-around copies stop at the null check above.
        int position = (int)v.getTag();

        // Only the card showing f.opened_term is refreshed. The tag is compared with the term's
        // stored position, not with the Term object itself.
        if(position != f.opened_term.getPosition())
            return super.getItemPosition(object);

        Term t = getItem(position);
        if( t == null )
            return super.getItemPosition(object);

        // Rebinds the term to this page's view and redraws it collapsed. updateCard resets text,
        // favourites and rows, and resetCard restores the measured sizes and hides the details.
        t.setExpand(true);
        t.setView((View) object);
        updateCard(t);
        resetCard(t);
        SharedClass.appendLog("getItemPosition updateCard " + position + "  " + super.getItemPosition(object));

        return super.getItemPosition(object);
    }

	/**
	 * Builds one card page and adds it to the container. It returns null without adding anything
	 * once the adapter has been cleared.
	 */
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		if(f == null) return null;
		if(terms == null) return null;

		// Inflate the item layout for TermCardAdapter
		final View itemView = inflater.inflate(R.layout.flashcards, null);

		// Suggest mode centres the card vertically by splitting one fab-sized gap between top and
		// bottom padding. Other lists put the whole gap at the bottom.
		if(f.isSuggest())
		{
			// Top and bottom both become (paddingTop + fab_size + content_margin) / 2. For
			// example, 16 px top padding with a 56 px fab and 16 px margin gives (16 + 72) / 2 =
			// 44 px on each side.
			itemView.setPadding(itemView.getPaddingLeft(),(itemView.getPaddingTop() + (int)(mContext.getResources().getDimension(R.dimen.fab_size)+mContext.getResources().getDimension(R.dimen.content_margin)))/2, itemView.getPaddingRight(),(itemView.getPaddingTop()+(int)(mContext.getResources().getDimension(R.dimen.fab_size)+mContext.getResources().getDimension(R.dimen.content_margin)))/2);
		}
		else
		{
			// Keeps the existing top padding and reserves fab_size plus content_margin at the
			// bottom, 56 + 16 = 72 px in the same example.
			itemView.setPadding(itemView.getPaddingLeft(),itemView.getPaddingTop(), itemView.getPaddingRight(),(int)(mContext.getResources().getDimension(R.dimen.fab_size)+mContext.getResources().getDimension(R.dimen.content_margin)));
		}
		// Any touch on the card ends play-all. Returning false leaves the event to the card's
		// children and to the pager's swipe handling.
		itemView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(f == null) return false;
				f.playing_all = false;
				f.updatePlayAllItem();
				return false;
			}
		});
		
		// Maps pager pages to list indices. With 5 terms, page 0 shows index 4 (the last), pages
		// 1..5 show indices 0..4, and page 6 shows index 0 again. With one term, page 0 maps to
		// index 0.
		int term_position = position - 1;
		if(position == 0){
			term_position = terms.size() - 1;
		}
		else if(position > terms.size()){
			term_position = 0;
		}
		
		
		SharedClass.appendLog(position + " instantiateItem " +term_position);
		// Only real pages get a tag on the root and the card holder. The wrap-around copies stay
		// untagged, so tapping their card does nothing and getItemPosition skips them.
		if(position >= 1 && position <= terms.size()){
			itemView.setTag(term_position);
			itemView.findViewById(R.id.card_holder).setTag(term_position);
		}
		else if(position == 0 && terms.size() == 1){
			itemView.setTag(term_position);
			itemView.findViewById(R.id.card_holder).setTag(term_position);
		}
		
		// Tapping the card toggles the details area. A locked term opens the in-app dialog for its
		// scenario and sets f.finish_click instead.
		itemView.findViewById(R.id.card_holder).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(f == null) return;
				if(v.getTag() == null) return;
				f.clicked_term = true;
				f.hideCardSelector();
				f.playing_all = false;
				f.updatePlayAllItem();
				f.hideKeyboard();
				int position = (Integer) v.getTag();
				Term target= getItem(position);
                // A term counts as locked only when the adapter is not open and the term itself is
                // not open. The same check guards every button below.
                if(!open && !target.isOpen()){
                    SharedClass.openInAppDialog(mContext, f.adsHandler, target.getScenario());
                    f.finish_click = true;
                    return;
                }
                // Visibility of the details area is the open or closed state of the card, so a tap
                // on an expanded card collapses it and a tap on a collapsed card expands it.
                if(v.findViewById(R.id.details_area).getVisibility() == View.VISIBLE){
					hideCard(v);
				}
				else{
					showCard(v);
				}
			}
		});
	    // Prepares the term's media players at the current speed and binds the term to this view.
	    // Wrap-around copies bind the same Term object, so the Term points at whichever of its
	    // pages was instantiated last.
	    Term term = terms.get(term_position);
		term.initMP(mContext,SharedClass.sound_speed);
        term.setView(itemView);
		term.setExpand(true);
				
			
		 ImageView overflowIcon = (ImageView)itemView.findViewById(R.id.btn_overflow).findViewById(R.id.icon);
		 // Tints the overflow icon with speak_color in all three states.
		 SharedClass.setTint(mContext, overflowIcon,  R.drawable.abc_ic_menu_overflow_material,  R.color.speak_color,  R.color.speak_color,  R.color.speak_color,false);
		
		// The overflow button carries the list index, like every other button on the card, so its
		// listener can find the term without the card's own tag.
		itemView.findViewById(R.id.btn_overflow).setTag(term_position);
		itemView.findViewById(R.id.btn_overflow).setOnClickListener(new OnClickListener() {			        		
			@Override
			public void onClick(final View v) {
				try{
					if(f == null) return;
					f.hideCardSelector();
					f.stopPlayAll();
					f.hideKeyboard();
					// The popup acts on the term behind the tapped button, looked up from the
					// button's tag.
					final int position = (Integer) v.getTag();
					final Term open_target = getItem(position);
					
					PopupMenu popup = new PopupMenu(mContext,v);

			        MenuInflater inflater = popup.getMenuInflater();

			        inflater.inflate(R.menu.word_popup, popup.getMenu());
			        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
						@Override
						public void onDismiss(PopupMenu menu) {

						}
					});
			        // The delete entry is made visible when either the current or the old
			        // recording file exists. Otherwise it keeps the visibility given by the menu
			        // resource. A failed file check is only logged.
			        try{
			        	if((new File(open_target.getRecordFilePath())).exists()){
			        		popup.getMenu().findItem(R.id.del_option).setVisible(true);
			        	}
			        	if((new File(open_target.getRecordFilePathOld())).exists()){
			        		popup.getMenu().findItem(R.id.del_option).setVisible(true);
			        	}
			        }
			        catch (Exception e) {
			        	 SharedClass.appendLog(e);
					}
			        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			            public boolean onMenuItemClick(MenuItem item) {
			            	int itemId = item.getItemId();
			            	// Copy shows the activity's context menu for this one button. The view
			            	// is registered, the menu is opened, and the view is unregistered
			            	// right away, so long presses on it do not open the menu later.
			            	if (itemId == R.id.copy_option) {
								try{
									if(mContext != null) {
										if(!mContext.isFinishing()) {
											mContext.registerForContextMenu(v);
											mContext.openContextMenu(v);
											mContext.unregisterForContextMenu(v);
										}
									}
								}catch(Exception e){
									SharedClass.appendLog(e);
								}

			                	SharedClass.sendTrackerEvent(mContext,
		                                "Button action", "Copy phrases", open_target.getId());
			                    return true;
			            	}
			            	else if (itemId == R.id.share_option) {
			                	// Fills the %1, %2 and %3 placeholders of the share text. The Java
			                	// literal "\\n" is a backslash followed by n, not a line break, so
			                	// each such two-character sequence in the term and translation
			                	// becomes " / ".
			                	SharedClass.shareItem(mContext, mContext.getString(R.string.shareword_title),
			                			mContext.getString(R.string.phrase_share).replace("%1", mContext.getString(R.string.shareword_word1)).replace("%2", open_target.getTerm().replace("\\n"," / ")).replace("%3", open_target.getTranslate().replace("\\n"," / ")));
			                	SharedClass.sendTrackerEvent(mContext,
		                                "Button action", "Share phrases", open_target.getId());
			                	return true; 
			            	}
			            	else if (itemId == R.id.del_option) {
			                	 // Deletion first asks for confirmation. Any exception while
			                	 // building or showing the dialog is swallowed without logging.
			                	 try{
			                	        
		                        	 // On Yes, both recording files are deleted, the buttons are
		                        	 // reset so the play-recording button disappears, and the card
		                        	 // returns to its main row. Failures are logged, and the
		                        	 // tracking event and dialog dismissal still run.
		                        	 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		                                 @Override
		                                 public void onClick(DialogInterface dialog, int which) {
		                                     try{
		     			                		File file = new File(open_target.getRecordFilePath());
		     			                		 if(file.exists()){
		     			                			file.delete();
		     			                		}
		     			                		file = new File(open_target.getRecordFilePathOld());
		     			                		if(file.exists()){
		     			                			file.delete();
		     			                		}
		     			                		// resetAllButtons re-checks the files, so after
		     			                		// deletion the recorder row's play button and spacer
		     			                		// are hidden and the record icon turns back to the
		     			                		// basic colour.
		     			                		resetAllButtons(open_target,mContext);
		     			                		if(open_target.getView() != null)
		     			                		{
		     			                			View main_panel = open_target.getView().findViewById(R.id.main_row);
		     			                			View speaker_panel = open_target.getView().findViewById(R.id.speaker_row);
		     			                			View recorder_panel = open_target.getView().findViewById(R.id.recorder_row);

		     			                			// Here the other rows are set to GONE rather than
		     			                			// the INVISIBLE used elsewhere.
		     			                			main_panel.setVisibility(View.VISIBLE);
		     			                			speaker_panel.setVisibility(View.GONE);
		     			                			recorder_panel.setVisibility(View.GONE);
		     			                		}
		     			                	}
		     			                	catch (Exception e) {
	                                         SharedClass.appendLog(e);
		     								}
		                                     SharedClass.sendTrackerEvent(mContext,
	                                                 "Button action", "Tap delete", "Delete recorded sound");
		                                     dialog.cancel();
		                                 }
		                             };
		                         
		                        // On No, only a tracking event is sent before the dialog closes.
		                        DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
		                                 @Override
		                                 public void onClick(DialogInterface dialog, int which) {

		                                     SharedClass.sendTrackerEvent(mContext,
	                                                 "Button action", "Tap delete", "Cancel delete action");
		                                     dialog.cancel();
		                                 }
		                             };
		                         
		                     	AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
		                         builder1.setMessage(mContext.getString(R.string.del_recording_confirm));
		                         builder1.setPositiveButton(
		                        		 mContext.getResources().getString(R.string.yes),
		                                 dialogClickListener);
		                         builder1.setNegativeButton(
		                        		 mContext.getResources().getString(R.string.no),
		                                 dialogClickListener2);
		                  
		                         AlertDialog alert11 = builder1.create();
		                         alert11.show();
			                    }
			                   catch(Exception e){}
			                	// This event is sent when the confirmation appears, before the
			                	// user answers. The dialog buttons send their own events later.
			                	SharedClass.sendTrackerEvent(mContext,
		                                "Button action", "Delete recorded phrases", open_target.getId());
			                	return true;
			            	}
			            	else {
			                    // Any other menu item is treated as handled without doing
			                    // anything.
			                    return true;
			            	}
			            }
			        });
			        popup.show();
			        
			      }catch(Exception e){
			        SharedClass.appendLog(e);
			      }
			}
		});
		
		// Gives the pro badge a square icon of native_ads_icon_size on each side.
		ImageView proIcon = (ImageView)itemView.findViewById(R.id.pro_flag).findViewById(R.id.icon);
		RelativeLayout.LayoutParams proParams = ((RelativeLayout.LayoutParams)proIcon.getLayoutParams());
		proParams.width = (int)mContext.getResources().getDimension(R.dimen.native_ads_icon_size);
		proParams.height = (int)mContext.getResources().getDimension(R.dimen.native_ads_icon_size);
		proIcon.setLayoutParams(proParams);
		
		// Large screens use the pro2 drawable.
		int resId_pro = R.drawable.pro;
		if( SharedClass.isLargeScreen(mContext)){
			resId_pro = R.drawable.pro2;
		}
		// Decodes the badge downsampled to the icon size to keep the bitmap small. When decoding
		// returns null, the resource is set directly instead.
		Bitmap scaleImage = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(),resId_pro,mContext.getResources().getDimension(R.dimen.native_ads_icon_size),mContext.getResources().getDimension(R.dimen.native_ads_icon_size));
		if(scaleImage != null)
		{
			proIcon.setImageBitmap(scaleImage);
		}
		else
		{
			proIcon.setImageResource(resId_pro);
		}
		itemView.findViewById(R.id.pro_flag).setBackgroundResource(R.color.transparency);
		
		final View main_panel = itemView.findViewById(R.id.main_row);
		final View speaker_panel = itemView.findViewById(R.id.speaker_row);
		final View recorder_panel = itemView.findViewById(R.id.recorder_row);
		
		ImageView leftBtnMainIcon = (ImageView)main_panel.findViewById(R.id.left_btn).findViewById(R.id.icon);
        
        // Main-row left button: slides the recorder row in from the left, slides the main row out
        // to the right, and expands the card if it is collapsed.
        View btn_panel = main_panel.findViewById(R.id.left_btn);
		btn_panel.setTag(term_position);

		btn_panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops any panel slide still running and, through pauseAll, any recording or
				// playback of f.opened_term. Cancelling a slide runs its cancel and end listeners,
				// which put that card's rows back in a settled state.
				stopAllPanelAnimation();
				pauseAll();
				if(f == null) return;
				f.clicked_term = true;
				f.hideCardSelector();
				f.hideKeyboard();
				f.playing_all = false;
				f.updatePlayAllItem();
				final int position = (Integer) v.getTag();
				
			    Term word= getItem(position);
	    	    if(!open && !word.isOpen()){
                    SharedClass.openInAppDialog(mContext, f.adsHandler, word.getScenario());
                    f.finish_click = true;
                    return;
                }
	    	    if(word.getView() != null)
	            {
	                 View v2 = word.getView();                
	                 // ObjectAnimator exists only from API 11. Older platforms swap the row
	                 // visibility at once in the else branch.
	                 if (Build.VERSION.SDK_INT >= 11){
	            		 // Created once, with card_w as it is at that moment. Later runs keep
	            		 // those start and end values but get a new target row and fresh
	            		 // listeners.
	            		 if(panel_show_animation == null){
	            			 panel_show_animation = ObjectAnimator.ofFloat(this, "translationX", (float)card_w*-1,  0f);
	            			 ((ObjectAnimator)panel_show_animation).setDuration(animate_time);
	            		 }
	            		 ((ObjectAnimator)panel_show_animation).setTarget(v2.findViewById(R.id.recorder_row));
	            		 ((ObjectAnimator)panel_show_animation).removeAllListeners();
	            		 ((ObjectAnimator)panel_show_animation).addListener(new Animator.AnimatorListener() {
	                     	// If the slide is cancelled, the card falls back to showing only the
	                     	// main row. Errors while doing so are ignored.
	                     	@Override
	                     	public void onAnimationCancel(Animator animation) {
	                     		if(v2 == null) return;
	                     		try{
	        	                  View main_panel = v2.findViewById(R.id.main_row);
	        	                  View speaker_panel = v2
	        	                          .findViewById(R.id.speaker_row);
	        	                  View recorder_panel = v2
	        	                          .findViewById(R.id.recorder_row);
	        	                  
	        	                  main_panel.setVisibility(View.VISIBLE);
	                              speaker_panel.setVisibility(View.INVISIBLE);
	                              recorder_panel.setVisibility(View.INVISIBLE);
	                     		}
	                     		catch(Exception e){}
	                     	}

	                     	@Override
	                     	public void onAnimationEnd(Animator animation) {
	                     		
	                     	}

	                     	@Override
	                     	public void onAnimationRepeat(Animator animation) {
	                     		
	                     	}

	                     	// The recorder row must be visible at the start, or it would slide in
	                     	// unseen.
	                     	@Override
	                     	public void onAnimationStart(Animator animation) {

	                     		v2.findViewById(R.id.recorder_row).setVisibility(View.VISIBLE);

	                     	}
	                     	
	                     });
	            		 ((ObjectAnimator)panel_show_animation).start();
	            		 
	            		 // Slides the main row out to the right over the same duration, so the two
	            		 // rows move side by side.
	            		 if(panel_hide_animation == null){
	            			 panel_hide_animation = ObjectAnimator.ofFloat(this, "translationX", 0, (float)card_w*1);
	            			 ((ObjectAnimator)panel_hide_animation).setDuration(animate_time);
	            		 }
	            		 ((ObjectAnimator)panel_hide_animation).setTarget(v2.findViewById(R.id.main_row));
	            		 ((ObjectAnimator)panel_hide_animation).removeAllListeners();
	            		 ((ObjectAnimator)panel_hide_animation).addListener(new Animator.AnimatorListener() {
	                     	@Override
	                     	public void onAnimationCancel(Animator animation) {
	                     		
	                     	}

	                     	// After sliding out, the main row is hidden and moved back to x = 0,
	                     	// so the next slide-in starts from its normal place.
	                     	@Override
	                     	public void onAnimationEnd(Animator animation) {
	                     		v2.findViewById(R.id.main_row).setVisibility(View.INVISIBLE);
	                     		v2.findViewById(R.id.main_row).setTranslationX(0);
	                     	}

	                     	@Override
	                     	public void onAnimationRepeat(Animator animation) {
	                     		
	                     	}

	                     	@Override
	                     	public void onAnimationStart(Animator animation) {
	                     		
	                     	}
	                     	
	                     });
	            		 ((ObjectAnimator)panel_hide_animation).start();
	            		 
	            	 }
	            	 else{
	            		 word.getView().findViewById(R.id.main_row).setVisibility(View.INVISIBLE);
	                	 word.getView().findViewById(R.id.recorder_row).setVisibility(View.VISIBLE);
	            	 }
	                 
	                 
	                 // A button press on a collapsed card also expands it.
	                 if(word.getView().findViewById(R.id.details_area).getVisibility() != View.VISIBLE){
	 					showCard(word.getView());
	 				}
	            }
				
			}
		});

		// Each ring behind a round button is sized from the icon's layout: icon width plus the
		// icon's horizontal margins minus the ring's own horizontal margins. For example, a 48 px
		// icon with 8 px margins each side and a ring with 4 px margins gives 48 + 16 - 8 = 56 px.
		// Height is worked out the same way.
		CircleView circle1 = (CircleView)btn_panel.findViewById(R.id.circle);
		LayoutParams params1_c = ((LayoutParams)btn_panel.findViewById(R.id.icon).getLayoutParams());
		LayoutParams params2_c = ((LayoutParams)circle1.getLayoutParams());
		
		int circle_w = params1_c.width+params1_c.rightMargin+params1_c.leftMargin
				-params2_c.rightMargin-params2_c.leftMargin;
		int circle_h = params1_c.height+params1_c.topMargin+params1_c.bottomMargin
				-params2_c.topMargin-params2_c.bottomMargin;
		params2_c.width = circle_w;
		params2_c.height = circle_h;
		circle1.setLayoutParams(params2_c);
		circle1.setSquare(false);
		circle1.setFill(true);
		// The same ring setup is repeated for every round button below. Only the colour resources
		// differ between rows.
		circle1.init(circle_w, circle_h, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, R.color.background_color4, 270, 0);
		circle1.setVisibility(View.VISIBLE);
		
		// The main row's middle button gets its tag here. Its click handler and icon are set in
		// updateCard, depending on favourite and unlock state.
		View midBtnMainPlayer = main_panel.findViewById(R.id.mid_btn);
	    main_panel.findViewById(R.id.mid_btn).setTag(term_position);
	    
	    CircleView circle2 = (CircleView)midBtnMainPlayer.findViewById(R.id.circle);
		LayoutParams params1_c2 = ((LayoutParams)midBtnMainPlayer.findViewById(R.id.icon).getLayoutParams());
		LayoutParams params2_c2 = ((LayoutParams)circle2.getLayoutParams());
		
		int circle_w2 = params1_c2.width+params1_c2.rightMargin+params1_c2.leftMargin
				-params2_c2.rightMargin-params2_c2.leftMargin;
		int circle_h2 = params1_c2.height+params1_c2.topMargin+params1_c2.bottomMargin
				-params2_c2.topMargin-params2_c2.bottomMargin;
		params2_c2.width = circle_w2;
		params2_c2.height = circle_h2;
		circle2.setLayoutParams(params2_c2);
		circle2.setFill(true);
		circle2.setSquare(false);
		circle2.init(circle_w2, circle_h2, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, R.color.background_color4, 270, 0);
		circle2.setVisibility(View.VISIBLE);
		
		main_panel.findViewById(R.id.right_btn).setTag(term_position);
		// Touching the speaker button ends play-all before the click runs. Returning false lets
		// the click go through.
		main_panel.findViewById(R.id.right_btn).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(f == null) return false;
				f.playing_all = false;
				f.updatePlayAllItem();
				return false;
			}
		});
		// Main-row right button: brings in the speaker row from the right and, when auto_play or
		// play-all is on, plays the opened term once the row is in place.
		main_panel.findViewById(R.id.right_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAllPanelAnimation();
				pauseAll();
				if(f == null) return;
				f.clicked_term = true;
				f.hideCardSelector();
				f.hideKeyboard();
				final int position = (Integer) v.getTag();
				Term word= getItem(position);
				if(!open && !word.isOpen()){
	    	    	SharedClass.openInAppDialog(mContext, f.adsHandler, word.getScenario());
	    	    	f.finish_click = true;
	    	    	return;
	    	    }
				SharedClass.appendLog("main_panel.findViewById(R.id.right_btn) tag " + position);
	    	    if(word.getView() != null)
	            {
					SharedClass.appendLog("main_panel.findViewById(R.id.right_btn) tag has V " + position);
	    	    		View v2 = word.getView();                
	                 if (Build.VERSION.SDK_INT >= 11){
	                	 // The slide runs only when the speaker row is not already showing.
	                	 // Otherwise the else branch just decides whether to play.
	                	 if(v2.findViewById(R.id.speaker_row).getVisibility() != View.VISIBLE){
	                	
	               
		                	 if(panel_show_animation2 == null){
		                		 panel_show_animation2 = ObjectAnimator.ofFloat(this, "translationX", (float)card_w*1, 0f);
		                	 }
		                	 // Play-all stretches this slide to 1.3 times the base duration. The
		                	 // duration is set on every run, not only when the animator is
		                	 // created.
		                	 if(f.playing_all){
		                		 ((ObjectAnimator)panel_show_animation2).setDuration((int)(animate_time*1.3f));
		                	 }
		                	 else{
		                		 ((ObjectAnimator)panel_show_animation2).setDuration(animate_time);
		                	 }
		                	 
		                	 ((ObjectAnimator)panel_show_animation2).setTarget(v2.findViewById(R.id.speaker_row));
		                	 ((ObjectAnimator)panel_show_animation2).removeAllListeners();
		                	 ((ObjectAnimator)panel_show_animation2).addListener(new Animator.AnimatorListener() {
		                     	@Override
		                     	public void onAnimationCancel(Animator animation) {
		                     	  if(v2 == null) return;
		                     	  try{
			                     	  View main_panel = v2.findViewById(R.id.main_row);
			    	                  View speaker_panel = v2
			    	                          .findViewById(R.id.speaker_row);
			    	                  View recorder_panel = v2
			    	                          .findViewById(R.id.recorder_row);
			    	                  
			    	                  main_panel.setVisibility(View.VISIBLE);
			                          speaker_panel.setVisibility(View.INVISIBLE);
			                          recorder_panel.setVisibility(View.INVISIBLE);
		                     	  }
		                     	  catch(Exception e){}
		                     		
		                     	}

		                     	@Override
		                     	public void onAnimationEnd(Animator animation) {
		                     		// Playback starts only after the slide finishes, so sound and
		                     		// motion do not overlap. It plays f.opened_term, not the term
		                     		// looked up from the tag.
		                     		if(f == null) return;
			                    	if(f.opened_term == null){
			                    		return;
			                    	}
			                    	
			                    	if(SharedClass.auto_play || f.playing_all){
			                    		handleSoundClick(f.opened_term);
			                    	}
		                     	}

		                     	@Override
		                     	public void onAnimationRepeat(Animator animation) {
		                     		
		                     	}

		                     	@Override
		                     	public void onAnimationStart(Animator animation) {
		                     		
		                     		v2.findViewById(R.id.speaker_row).setVisibility(View.VISIBLE);
		                     		
		                     	}
		                     	
		                     });
		                	 ((ObjectAnimator)panel_show_animation2).start();
		                	 
		                	 if(panel_hide_animation2 == null){
		                		 panel_hide_animation2 = ObjectAnimator.ofFloat(this, "translationX", 0, (float)card_w*-1);
		                	 }
		                	 
		                	 if(f.playing_all){
		                		 ((ObjectAnimator)panel_hide_animation2).setDuration((int)(animate_time*1.3f));
		                	 }
		                	 else{
		                		 ((ObjectAnimator)panel_hide_animation2).setDuration(animate_time);
		                	 }
		                	 
		                	 ((ObjectAnimator)panel_hide_animation2).setTarget(v2.findViewById(R.id.main_row));
		                	 ((ObjectAnimator)panel_hide_animation2).removeAllListeners();
		                	 ((ObjectAnimator)panel_hide_animation2).addListener(new Animator.AnimatorListener() {
		                     	@Override
		                     	public void onAnimationCancel(Animator animation) {
		                     		
		                     	}

		                     	@Override
		                     	public void onAnimationEnd(Animator animation) {
		                     		v2.findViewById(R.id.main_row).setVisibility(View.INVISIBLE);
		                     		v2.findViewById(R.id.main_row).setTranslationX(0);
		                     	}

		                     	@Override
		                     	public void onAnimationRepeat(Animator animation) {
		                     		
		                     	}

		                     	@Override
		                     	public void onAnimationStart(Animator animation) {
		                     		
		                     	}
		                     	
		                     });
		                	 ((ObjectAnimator)panel_hide_animation2).start();
	
	                    }
	                	 else{
		                    // The speaker row is already visible, so playback is started at once
		                    // under the same auto_play or play-all condition.
		                    if(f == null) return;
		                    if(f.opened_term == null){
		                    	return;
		                    }
		                    
		                    if(SharedClass.auto_play || f.playing_all){
		                    	handleSoundClick(f.opened_term);
		                    }
	                	 }
	                	
	                 }
	                 else{
	                	 // Without animators, the rows are swapped directly and playback follows
	                	 // immediately.
	                	 word.getView().findViewById(R.id.speaker_row).setVisibility(View.VISIBLE);
	                	 word.getView().findViewById(R.id.main_row).setVisibility(View.INVISIBLE);
	                	 
	                	 if(f == null) return;
	                	 if(f.opened_term == null){
	                		 return;
	                	 }
	                     
	                	 if(SharedClass.auto_play || f.playing_all){
	                		 handleSoundClick(f.opened_term);
	                	 }
	                 }
	                 
	                 if(word.getView().findViewById(R.id.details_area).getVisibility() != View.VISIBLE){
	 					showCard(word.getView());
	 				}
	            }
				
				
			}
		});

		ImageView rightBtnMainIcon = (ImageView)main_panel.findViewById(R.id.right_btn).findViewById(R.id.icon);
		 
		SharedClass.setTint(mContext, rightBtnMainIcon,  R.drawable.speaker,  R.color.theme_color,  R.color.theme_color,  R.color.theme_color,false);
		

		CircleView circle3 = (CircleView)main_panel.findViewById(R.id.right_btn).findViewById(R.id.circle);
		LayoutParams params1_c3 = ((LayoutParams)main_panel.findViewById(R.id.right_btn).findViewById(R.id.icon).getLayoutParams());
		
		LayoutParams params2_c3 = ((LayoutParams)circle3.getLayoutParams());
		
		int circle_w3 = params1_c3.width+params1_c3.rightMargin+params1_c3.leftMargin
				-params2_c3.rightMargin-params2_c3.leftMargin;
		int circle_h3 = params1_c3.height+params1_c3.topMargin+params1_c3.bottomMargin
				-params2_c3.topMargin-params2_c3.bottomMargin;
		params2_c3.width = circle_w3;
		params2_c3.height = circle_h3;
		circle3.setLayoutParams(params2_c3);
		circle3.setSquare(false);
		circle3.setFill(true);
		circle3.init(circle_w3, circle_h3, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, R.color.background_color4, 270, 0);
		circle3.setVisibility(View.VISIBLE);
		
		main_panel.setVisibility(View.VISIBLE);
		
		// Speaker-row left button: returns to the main row. The main row slides in from the left
		// while the speaker row slides out to the right.
		View leftBtnSpeakerPlayer = speaker_panel.findViewById(R.id.left_btn);
		
		leftBtnSpeakerPlayer.setTag(term_position);
		leftBtnSpeakerPlayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAllPanelAnimation();
				pauseAll();
				if(f == null) return;
				f.clicked_term = true;
				f.hideCardSelector();
				f.hideKeyboard();
				f.playing_all = false;
				f.updatePlayAllItem();
				final int position = (Integer) v.getTag();
			    Term word= getItem(position);
			    if(!open && !word.isOpen()){
                    SharedClass.openInAppDialog(mContext, f.adsHandler, word.getScenario());
                    f.finish_click = true;
                    return;
                }

	    	    if(word.getView() != null)
	            {
	                 View v2 = word.getView();                
	                 if (Build.VERSION.SDK_INT >= 11){
	                	 // The same cached animator that the main-row left button uses for the
	                	 // recorder row is retargeted here to the main row.
	                	 if(panel_show_animation == null){
	                		 panel_show_animation = ObjectAnimator.ofFloat(this, "translationX", (float)card_w*-1, 0f);
	                		 ((ObjectAnimator)panel_show_animation).setDuration(animate_time);
	                	 }
	                	 ((ObjectAnimator)panel_show_animation).setTarget(v2.findViewById(R.id.main_row));
	                	 ((ObjectAnimator)panel_show_animation).removeAllListeners();
	                	 ((ObjectAnimator)panel_show_animation).addListener(new Animator.AnimatorListener() {
	                     	@Override
	                     	public void onAnimationCancel(Animator animation) {
	                     		if(v2 == null) return;
		                     	try{
		                     		  View main_panel = v2.findViewById(R.id.main_row);
		    	                  View speaker_panel = v2
		    	                          .findViewById(R.id.speaker_row);
		    	                  View recorder_panel = v2
		    	                          .findViewById(R.id.recorder_row);
		    	                  
		    	                  main_panel.setVisibility(View.VISIBLE);
		                          speaker_panel.setVisibility(View.INVISIBLE);
		                          recorder_panel.setVisibility(View.INVISIBLE);
		                     	}
		                     	catch(Exception e){}
	                     	}

	                     	@Override
		                     public void onAnimationEnd(Animator animation) {
		                     }

	                     	@Override
	                     	public void onAnimationRepeat(Animator animation) {
	                     		
	                     	}

	                     	@Override
	                     	public void onAnimationStart(Animator animation) {
	                     		v2.findViewById(R.id.main_row).setVisibility(View.VISIBLE);
	                     		
	                     	}
	                     	
	                     });
	                	 ((ObjectAnimator)panel_show_animation).start();
	                	 
	                	 if(panel_hide_animation == null){
	                		 panel_hide_animation = ObjectAnimator.ofFloat(this, "translationX", 0, (float)card_w*1);
	                		 ((ObjectAnimator)panel_hide_animation).setDuration(animate_time);
	                	 }
	                	 ((ObjectAnimator)panel_hide_animation).setTarget(v2.findViewById(R.id.speaker_row));
	                	 ((ObjectAnimator)panel_hide_animation).removeAllListeners();
	                	 ((ObjectAnimator)panel_hide_animation).addListener(new Animator.AnimatorListener() {
	                     	@Override
	                     	public void onAnimationCancel(Animator animation) {
	                     		
	                     	}

	                     	// After leaving, the speaker row is hidden and reset to x = 0. Errors
	                     	// are ignored because the card may have been rebuilt meanwhile.
	                     	@Override
		                    public void onAnimationEnd(Animator animation) {
		                    		try{
		                    			v2.findViewById(R.id.speaker_row).setVisibility(View.INVISIBLE);
		                            	v2.findViewById(R.id.speaker_row).setTranslationX(0);
		                    		}
		                    		catch(Exception e){}
		                    }

	                     	@Override
	                     	public void onAnimationRepeat(Animator animation) {
	                     		
	                     	}

	                     	@Override
	                     	public void onAnimationStart(Animator animation) {
	                     		
	                     	}
	                     	
	                     });
	                	 ((ObjectAnimator)panel_hide_animation).start();
	            	 }
	            	 else{
	            		 word.getView().findViewById(R.id.speaker_row).setVisibility(View.INVISIBLE);;
	                	 word.getView().findViewById(R.id.main_row).setVisibility(View.VISIBLE);
	            	 }
	            }
			}
		});
		
		ImageView leftBtnSpeakerIcon = (ImageView)leftBtnSpeakerPlayer.findViewById(R.id.icon);
		CircleView circle5 = (CircleView)leftBtnSpeakerPlayer.findViewById(R.id.circle);
        ImageView leftSpeakerIcon = (ImageView)leftBtnSpeakerPlayer.findViewById(R.id.icon);
		SharedClass.setTint(mContext, leftSpeakerIcon,  R.drawable.abc_ic_ab_back_material,  R.color.basic_img_color,  R.color.basic_img_color,  R.color.basic_img_color,false);
	
		LayoutParams params1_c5 = ((LayoutParams)leftBtnSpeakerPlayer.findViewById(R.id.icon).getLayoutParams());
	
		LayoutParams params2_c5 = ((LayoutParams)circle5.getLayoutParams());
		
		int circle_w5 = params1_c5.width+params1_c5.rightMargin+params1_c5.leftMargin
				-params2_c5.rightMargin-params2_c5.leftMargin;
		int circle_h5 = params1_c5.height+params1_c5.topMargin+params1_c5.bottomMargin
				-params2_c5.topMargin-params2_c5.bottomMargin;
		params2_c5.width = circle_w5;
		params2_c5.height = circle_h5;
		circle5.setLayoutParams(params2_c5);
		circle5.setFill(true);
		circle5.setSquare(false);
		circle5.init(circle_w5, circle_h5, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, R.color.background_color4, 270, 0);
		circle5.setVisibility(View.VISIBLE);
		
		View midBtnSpeakerPlayer = speaker_panel.findViewById(R.id.mid_btn);
        
        // Below API 23 the slow-play button and its spacer are removed from the speaker row, so
        // only the back and normal-play buttons remain.
        if (Build.VERSION.SDK_INT < 23) {
        	midBtnSpeakerPlayer.setVisibility(View.GONE);
        	speaker_panel.findViewById(R.id.spacer).setVisibility(View.GONE);
	    }
        else
        {
        	midBtnSpeakerPlayer.setTag(term_position);
    		midBtnSpeakerPlayer.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Slow-play button: stops recording and other playback, then toggles the slow
    				// player. A second tap while it plays pauses it and restores the icon.
    				try{
    				if(f == null) return;
    				f.clicked_term = true;
    				f.hideCardSelector();
    				f.hideKeyboard();
    				f.stopPlayAll();
    				final int position = (Integer) v.getTag();
    				Term target = getItem(position);

    				try{
    					// A recording in progress is finished and handed to afterRecord before
    					// anything plays.
    					if(f.isRecording){
    						afterRecord(target);
    					}
    				}
    				catch(Exception e){
    					SharedClass.appendLog(e);
    				}
    				resetAllButtons(target,mContext);
    				try{
    					// The normal-speed player is paused so only one voice plays. The lock
    					// check comes after pausing, so even a locked term stops its audio.
    					if(target.getMP(false) != null){
    						if(target.getMP(false).isPlaying()){
        		    			target.getMP(false).pause();
        		    		}
    					}
    				}
    				catch (Exception e) {
    					 SharedClass.appendLog(e);
					}
    				try{
    					if(f.record_player != null){
		    		    		if(f.record_player.isPlaying()){
		    		    			f.record_player.pause();
		    		    		}
		    		    	}
    				}
    				catch (Exception e) {
    					 SharedClass.appendLog(e);
					}
    		
    				if(!open && !target.isOpen()){
		    	    	SharedClass.openInAppDialog(mContext, f.adsHandler, target.getScenario());
		    	    	f.finish_click = true;
		    	    	return;
		    	    }

    				// If the slow player is already playing, this tap acts as stop: it pauses,
    				// restores the icon and ring, and returns without restarting.
    				try{
    					if(target.getMP(true) != null){
    						if(target.getMP(true).isPlaying()){
	    		    			target.getMP(true).pause();	   		    			
	    		    			if(target.getView() != null){
	    		    				View speaker_panel = target.getView().findViewById(R.id.speaker_row);
	    		    				View mid_btn = speaker_panel.findViewById(R.id.mid_btn);
	    		    				ImageView btn_icon = (ImageView)mid_btn.findViewById(R.id.icon);
			    	                btn_icon.setVisibility(View.VISIBLE);
			                       	
			                   		CircleView circle_c = (CircleView)mid_btn.findViewById(R.id.circle);
			                   		circle_c.setSquare(false);
			                   		circle_c.clearArc();
	    				 		}
	    		    			return;
	    		    		}
    					}
    				
    				}
    				catch (Exception e) {
    					 SharedClass.appendLog(e);
					}
    				
    				// When slow playback ends, the icon and ring come back and the fragment's
    				// audio focus is released.
    				OnCompletionListener ocl  = new OnCompletionListener() {
    					@Override
    					public void onCompletion(MediaPlayer mp) {
    						SharedClass.appendLog("onCompletion slow ");
    						if(target.getView() != null){
	    			 				View speaker_panel = target.getView().findViewById(R.id.speaker_row);
	    			 				View mid_btn = speaker_panel.findViewById(R.id.mid_btn);
	    		    				ImageView btn_icon = (ImageView)mid_btn.findViewById(R.id.icon);
			    	                btn_icon.setVisibility(View.VISIBLE);
			                       	
			                   		CircleView circle_c = (CircleView)mid_btn.findViewById(R.id.circle);
			                   		circle_c.setSquare(false);
			                   		circle_c.clearArc();
	    			 			}
    						if(f != null){
    			 				f.releaseAudioFocus();
    			 			}

    					}
    	    	};
    	    	
    	    	// While playing, the icon is hidden and the ring switches to square mode. The ring
    	    	// and f.progressHandler are passed along with the completion listener so the ring
    	    	// can show progress.
    	    	if(target.getView() != null){
    	    		View speaker_panel = target.getView().findViewById(R.id.speaker_row);
    	    		CircleView target_btn = (CircleView)speaker_panel.findViewById(R.id.mid_btn).findViewById(R.id.circle);
    	    		ImageView target_img = ((ImageView)speaker_panel.findViewById(R.id.mid_btn).findViewById(R.id.icon));
    	    		target_img.setVisibility(View.INVISIBLE);
 		    		target_btn.setSquare(true);
 		    		// The slow speed is SharedClass.sound_speed plus SharedClass.slow_ratio.
 		    		target.playSlowSound(mContext,SharedClass.sound_speed + SharedClass.slow_ratio, ocl, target_btn, f.progressHandler);
 			 	}
 	    		else{
 	    			// Without a bound view, playback runs without any ring progress.
 	    			target.playSlowSound(mContext,SharedClass.sound_speed + SharedClass.slow_ratio, ocl);
 	    		}
				}
    			catch(Exception e) { 
					SharedClass.appendLog(e);
    			}
    			}
    		});
    		
    		// From API 23 the slow button and its spacer are shown, and the turtle icon and ring
    		// are prepared below.
    		midBtnSpeakerPlayer.setVisibility(View.VISIBLE);
    		speaker_panel.findViewById(R.id.spacer).setVisibility(View.VISIBLE);
			
			ImageView midBtnSpeakerIcon = (ImageView)midBtnSpeakerPlayer.findViewById(R.id.icon);
			
			CircleView circle6 = (CircleView)midBtnSpeakerPlayer.findViewById(R.id.circle);
	        ImageView midSpeakerIcon = (ImageView)midBtnSpeakerPlayer.findViewById(R.id.icon);
			SharedClass.setTint(mContext, midSpeakerIcon,  R.drawable.turtle,  R.color.speak_color,  R.color.speak_color,  R.color.speak_color,false);
			
			LayoutParams params1_c6 = ((LayoutParams)midBtnSpeakerPlayer.findViewById(R.id.icon).getLayoutParams());
			
			LayoutParams params2_c6 = ((LayoutParams)circle6.getLayoutParams());
			
			int circle_w6 = params1_c6.width+params1_c6.rightMargin+params1_c6.leftMargin
					-params2_c6.rightMargin-params2_c6.leftMargin;
			int circle_h6 = params1_c6.height+params1_c6.topMargin+params1_c6.bottomMargin
					-params2_c6.topMargin-params2_c6.bottomMargin;
			params2_c6.width = circle_w6;
			params2_c6.height = circle_h6;
			circle6.setLayoutParams(params2_c6);
			circle6.setFill(true);
			circle6.init(circle_w6, circle_h6, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, R.color.background_color4, 270, 0);
			circle6.setVisibility(View.VISIBLE);
		 } 
		
		// Speaker-row right button: same flow as slow play, but it toggles the normal-speed player
		// and starts it through handleSoundClick.
		View rightBtnSpeakerPlayer = speaker_panel.findViewById(R.id.right_btn);
		
		rightBtnSpeakerPlayer.setTag(term_position);
		rightBtnSpeakerPlayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				if(f == null) return;
				f.clicked_term = true;
				f.hideCardSelector();
				f.hideKeyboard();
				f.stopPlayAll();
				final int position = (Integer) v.getTag();
				Term target = getItem(position);

				try{
					if(f.isRecording){
						afterRecord(target);
					}
				}
				catch(Exception e){
					SharedClass.appendLog(e);
				}
				resetAllButtons(target,mContext);
				try{
					if(target.getMP(true) != null){
						if(target.getMP(true).isPlaying()){
    		    			target.getMP(true).pause();
    		    		}
					}
				}
				catch (Exception e) {
					 SharedClass.appendLog(e);
				}
				try{
					if(f.record_player != null){
		    		    		if(f.record_player.isPlaying()){
		    		    			f.record_player.pause();
		    		    		}
		    		    	}
				}
				catch (Exception e) {
					 SharedClass.appendLog(e);
				}
				
				if(!open && !target.isOpen()){
		    	    	SharedClass.openInAppDialog(mContext, f.adsHandler, target.getScenario());
		    	    	f.finish_click = true;
		    	    	return;
		    	    }
				
				// If the slow player is playing it is paused. Its icon is restored and the handler
				// returns without starting normal playback, so this tap only stops the slow voice.
				try{
					if(target.getMP(false) != null){
						if(target.getMP(false).isPlaying()){
	    		    			target.getMP(false).pause();	   		    			
	    		    			if(target.getView() != null){
	    		    				View speaker_panel = target.getView().findViewById(R.id.speaker_row);
	    		    				View mid_btn = speaker_panel.findViewById(R.id.mid_btn);
	    		    				ImageView btn_icon = (ImageView)mid_btn.findViewById(R.id.icon);
			    	                btn_icon.setVisibility(View.VISIBLE);
			                       	
			                   		CircleView circle_c = (CircleView)mid_btn.findViewById(R.id.circle);
			                   		circle_c.setSquare(false);
			                   		circle_c.clearArc();
	    				 		}
	    		    			return;
	    		    		}
					}
				
				}
				catch (Exception e) {
					 SharedClass.appendLog(e);
				}
				// handleSoundClick hides the icon, shows progress on the ring, and registers
				// NormalCompleteListener, which also drives play-all.
				handleSoundClick(target);
	    		}
				catch(Exception e) { 
					SharedClass.appendLog(e);
				}
			}
		});

		ImageView rightBtnSpeakerIcon = (ImageView)rightBtnSpeakerPlayer.findViewById(R.id.icon);
		CircleView circle7 = (CircleView)rightBtnSpeakerPlayer.findViewById(R.id.circle);
        ImageView rightSpeakerIcon = (ImageView)rightBtnSpeakerPlayer.findViewById(R.id.icon);
		SharedClass.setTint(mContext, rightSpeakerIcon,  R.drawable.speaker,  R.color.speak_color,  R.color.speak_color,  R.color.speak_color,false);
		
		LayoutParams params1_c7 = ((LayoutParams)rightBtnSpeakerPlayer.findViewById(R.id.icon).getLayoutParams());
		
		LayoutParams params2_c7 = ((LayoutParams)circle7.getLayoutParams());
		
		int circle_w7 = params1_c7.width+params1_c7.rightMargin+params1_c7.leftMargin
				-params2_c7.rightMargin-params2_c7.leftMargin;
		int circle_h7 = params1_c7.height+params1_c7.topMargin+params1_c7.bottomMargin
				-params2_c7.topMargin-params2_c7.bottomMargin;
		params2_c7.width = circle_w7;
		params2_c7.height = circle_h7;
		circle7.setLayoutParams(params2_c7);
		circle7.setFill(true);
		circle7.init(circle_w7, circle_h7, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, R.color.background_color4, 270, 0);
		circle7.setVisibility(View.VISIBLE);
		
		
		// Recorder-row right button: returns to the main row. The main row slides in from the
		// right and the recorder row slides out to the left.
		View rightBtnRecorderPlayer = recorder_panel.findViewById(R.id.right_btn);
		
		rightBtnRecorderPlayer.setTag(term_position);
		rightBtnRecorderPlayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAllPanelAnimation();
				pauseAll();
				if(f == null) return;
				f.clicked_term = true;
				f.hideCardSelector();
				f.hideKeyboard();
				f.playing_all = false;
				f.updatePlayAllItem();
				final int position = (Integer) v.getTag();
			    Term word= getItem(position);
			    if(!open && !word.isOpen()){
                    SharedClass.openInAppDialog(mContext, f.adsHandler, word.getScenario());
                    f.finish_click = true;
                    return;
                }
	    	    if(word.getView() != null)
	            {
	                 View v2 = word.getView();                
	                 if (Build.VERSION.SDK_INT >= 11){
	                	 // Its duration is set only when the animator is first created here. The
	                	 // main-row right button sets it on every run.
	                	 if(panel_show_animation2 == null){
	                		 panel_show_animation2 = ObjectAnimator.ofFloat(this, "translationX", (float)card_w*1, 0f);
	                		 ((ObjectAnimator)panel_show_animation2).setDuration(animate_time);
	                	 }
	                	 ((ObjectAnimator)panel_show_animation2).setTarget(v2.findViewById(R.id.main_row));
	                	 ((ObjectAnimator)panel_show_animation2).removeAllListeners();
	                	 ((ObjectAnimator)panel_show_animation2).addListener(new Animator.AnimatorListener() {
	                     	@Override
	                     	public void onAnimationCancel(Animator animation) {
	                     		if(v2 == null) return;
		                     	  try{
			                     	  View main_panel = v2.findViewById(R.id.main_row);
			    	                  View speaker_panel = v2
			    	                          .findViewById(R.id.speaker_row);
			    	                  View recorder_panel = v2
			    	                          .findViewById(R.id.recorder_row);
			    	                  
			    	                  main_panel.setVisibility(View.VISIBLE);
			                          speaker_panel.setVisibility(View.INVISIBLE);
			                          recorder_panel.setVisibility(View.INVISIBLE);
		                     	  }
		                     	  catch(Exception e){}
	                     	}

	                     	@Override
		                     public void onAnimationEnd(Animator animation) {
		                     }

	                     	@Override
	                     	public void onAnimationRepeat(Animator animation) {
	                     		
	                     	}

	                     	@Override
	                     	public void onAnimationStart(Animator animation) {
	                     		v2.findViewById(R.id.main_row).setVisibility(View.VISIBLE);
	                     		
	                     	}
	                     	
	                     });
	                	 ((ObjectAnimator)panel_show_animation2).start();
	                	 
	                	 if(panel_hide_animation2 == null){
	                		 panel_hide_animation2 = ObjectAnimator.ofFloat(this, "translationX", 0, (float)card_w*-1);
	                		 ((ObjectAnimator)panel_hide_animation2).setDuration(animate_time);
	                	 }
	                	 ((ObjectAnimator)panel_hide_animation2).setTarget(v2.findViewById(R.id.recorder_row));
	                	 ((ObjectAnimator)panel_hide_animation2).removeAllListeners();
	                	 ((ObjectAnimator)panel_hide_animation2).addListener(new Animator.AnimatorListener() {
	                     	@Override
	                     	public void onAnimationCancel(Animator animation) {
	                     		
	                     	}

	                     	@Override
		                    public void onAnimationEnd(Animator animation) {
		                    	v2.findViewById(R.id.recorder_row).setVisibility(View.INVISIBLE);
		                        v2.findViewById(R.id.recorder_row).setTranslationX(0);
		                    }

	                     	@Override
	                     	public void onAnimationRepeat(Animator animation) {
	                     		
	                     	}

	                     	@Override
	                     	public void onAnimationStart(Animator animation) {
	                     		
	                     	}
	                     	
	                     });
	                	 ((ObjectAnimator)panel_hide_animation2).start();
	            	 }
	            	 else{
	            		 word.getView().findViewById(R.id.recorder_row).setVisibility(View.INVISIBLE);;
	                	 word.getView().findViewById(R.id.main_row).setVisibility(View.VISIBLE);
	            	 }
	            }
			}
		});
    		 
		ImageView rightbtn = (ImageView)rightBtnRecorderPlayer.findViewById(R.id.icon);
		CircleView circle8 = (CircleView)rightBtnRecorderPlayer.findViewById(R.id.circle);
        ImageView rightRecorderIcon = (ImageView)rightBtnRecorderPlayer.findViewById(R.id.icon);
		
		// The back-arrow drawable, rotated 180 degrees below, serves as the recorder row's return
		// icon on the right side.
		Drawable drawable = AppCompatDrawableManager.get().getDrawable(mContext, R.drawable.abc_ic_ab_back_material);
		// Use compatibility to tint various resources...
		if (Build.VERSION.SDK_INT < 21) {
			// Before API 21 the drawable is wrapped and mutated so tinting it does not change
			// other users of the same drawable.
			drawable = DrawableCompat.wrap(drawable).mutate();
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				 drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		SharedClass.setTint(mContext, rightRecorderIcon,  drawable,  R.color.basic_img_color,  R.color.basic_img_color,  R.color.basic_img_color,false);
		// Turns the back arrow to point right.
		rightRecorderIcon.setRotation(180);
		LayoutParams params1_c8 = ((LayoutParams)rightBtnRecorderPlayer.findViewById(R.id.icon).getLayoutParams());
		
		LayoutParams params2_c8 = ((LayoutParams)circle8.getLayoutParams());
		
		int circle_w8 = params1_c8.width+params1_c8.rightMargin+params1_c8.leftMargin
				-params2_c8.rightMargin-params2_c8.leftMargin;
		int circle_h8 = params1_c8.height+params1_c8.topMargin+params1_c8.bottomMargin
				-params2_c8.topMargin-params2_c8.bottomMargin;
		params2_c8.width = circle_w8;
		params2_c8.height = circle_h8;
		circle8.setLayoutParams(params2_c8);
		circle8.setFill(true);
		circle8.setSquare(false);
		circle8.init(circle_w8, circle_h8, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, R.color.background_color4, 270, 0);
		circle8.setVisibility(View.VISIBLE);
    		
		// Recorder-row middle button: plays the user's own recording, or pauses it if it is
		// already playing. Without a recording file it plays the normal sound and shows a message.
		View midBtnRecorderPlayer = recorder_panel.findViewById(R.id.mid_btn);
		
		midBtnRecorderPlayer.setTag(term_position);
		midBtnRecorderPlayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				if(f == null) return;
				f.clicked_term = true;
				f.hideCardSelector();
				f.hideKeyboard();
				f.stopPlayAll();
				final int position = (Integer) v.getTag();
				Term target = getItem(position);

				try{
					if(f.isRecording){
						afterRecord(target);
					}
				}
				catch(Exception e){
					SharedClass.appendLog(e);
				}
				resetAllButtons(target,mContext);
				try{
					if(target.getMP(false) != null){
						if(target.getMP(false).isPlaying()){
    		    			target.getMP(false).pause();
    		    		}
					}
				}
				catch (Exception e) {
					 SharedClass.appendLog(e);
				}
				try{
					if(target.getMP(true) != null){
						if(target.getMP(true).isPlaying()){
    		    			target.getMP(true).pause();
    		    		}
					}
				}
				catch (Exception e) {
					 SharedClass.appendLog(e);
				}
				if(!open && !target.isOpen()){
		    	    	SharedClass.openInAppDialog(mContext, f.adsHandler, target.getScenario());
		    	    	f.finish_click = true;
		    	    	return;
		    	    }

				// A record player that is already playing is paused, its button restored, and the
				// handler returns. This makes the button a play/stop toggle.
				try{
					if(f.record_player != null){
						if(f.record_player.isPlaying()){
							f.record_player.pause();
							if(target.getView() != null){
								View recorder_panel = target.getView().findViewById(R.id.recorder_row);
								View mid_btn = recorder_panel.findViewById(R.id.mid_btn);
								ImageView btn_icon = (ImageView)mid_btn.findViewById(R.id.icon);
			    	                btn_icon.setVisibility(View.VISIBLE);
			                       	
			                   		CircleView circle_c = (CircleView)mid_btn.findViewById(R.id.circle);
			                   		circle_c.setSquare(false);
			                   		circle_c.clearArc();
							}
							return;
		    		    }
					}
				}
				catch (Exception e) {
					 SharedClass.appendLog(e);
				}
	
					// Any previous record player is released before a new one is made, so only one
					// exists on the fragment at a time.
					try{
					if(f.record_player != null){
					f.record_player.release();
					f.record_player = null;
					}
					}
					catch(Exception e){SharedClass.appendLog(e);}

					// The current recording path is preferred, and the old path is used when only
					// that file exists.
					File file = new File(target.getRecordFilePath());

					if(!file.exists()){
					file = new File(target.getRecordFilePathOld());
					}

					if(file.exists()){
				    f.record_player = new MediaPlayer();
				    try {
				        FileInputStream fis;
						SharedClass.appendLog("record "+target.getRecordFilePath());
						fis = new FileInputStream(file);
						f.record_player.setDataSource(fis.getFD());
				        // prepare() is synchronous, so the duration read below is already known.
				        f.record_player.prepare();

				        // When the recording finishes, the button is restored, audio focus
				        // released, and the recording passed to f.startUpload.
				        f.record_player.setOnCompletionListener(new OnCompletionListener(){
				        	@Override
				        	public void onCompletion(MediaPlayer mp) 
				        	{
				        		SharedClass.appendLog("onCompletion record_player ");
				        		if(target.getView() != null){
				        			View recorder_panel = target.getView().findViewById(R.id.recorder_row);
   		    				 		View mid_btn = recorder_panel.findViewById(R.id.mid_btn);
   		    				 		ImageView btn_icon = (ImageView)mid_btn.findViewById(R.id.icon);
		    	                		btn_icon.setVisibility(View.VISIBLE);
		                           	
		                       		CircleView circle_c = (CircleView)mid_btn.findViewById(R.id.circle);
		                       		circle_c.setSquare(false);
		                       		circle_c.clearArc();
				        		}
				        		if(f != null){
				    				f.releaseAudioFocus();
					    		}
				                if(f == null) return;
		                    	if(target == null) return;
		                    	f.startUpload(target);
				        	}
				        });

				        // While playing, the icon is hidden and the ring turns square. A message
				        // carrying the ring and the duration in milliseconds goes to
				        // f.progressHandler to drive the progress display.
				        if(target.getView() != null){
				     		View recorder_panel = target.getView().findViewById(R.id.recorder_row);
	 				 		View mid_btn = recorder_panel.findViewById(R.id.mid_btn);
	 				 		ImageView btn_icon = (ImageView)mid_btn.findViewById(R.id.icon);
    	                		btn_icon.setVisibility(View.INVISIBLE);
                           	
                       		CircleView circle_c = (CircleView)mid_btn.findViewById(R.id.circle);
                       		circle_c.setSquare(true);
                       
                       		Message msg = new Message();
                       		msg.obj = circle_c;
                       		Bundle bundle = new Bundle();
                       		bundle.putInt("duration", f.record_player.getDuration());
                       		msg.setData(bundle);
                       		if(f.progressHandler != null){
                       			f.progressHandler.sendMessage(msg);
                       		}
			    		}


				        f.record_player.start();

					} catch (IOException e) {
						SharedClass.appendLog(e);
					}
					}else{
						// With no recording file, the failure is tracked, the normal sound plays
						// instead, and a snackbar reports the missing recording.
						SharedClass.sendTrackerEvent(mContext,
	                                "Error", "Missing recorded sound file", target.getId());
				    	
				    	target.playSound(mContext,
								SharedClass.sound_speed, new NormalCompleteListener(f, target));
						f.outputToSnackbar(mContext.getString(R.string.record_miss_msg));
					}
	    		}
				catch(Exception e) { 
					SharedClass.appendLog(e);
				}
			}
		});
		
		ImageView midBtnRecorderIcon = (ImageView)midBtnRecorderPlayer.findViewById(R.id.icon);
		CircleView circle9 = (CircleView)midBtnRecorderPlayer
				.findViewById(R.id.circle);
	
        ImageView midRecorderIcon2 = (ImageView)midBtnRecorderPlayer.findViewById(R.id.icon);
		SharedClass.setTint(mContext, midRecorderIcon2,  R.drawable.record_play2,  R.color.player_color,  R.color.player_color,  R.color.player_color,false);		
		
		LayoutParams params1_c9 = ((LayoutParams)midBtnRecorderPlayer.findViewById(R.id.icon).getLayoutParams());
		
		LayoutParams params2_c9 = ((LayoutParams)circle9.getLayoutParams());
		
		int circle_w9 = params1_c9.width+params1_c9.rightMargin+params1_c9.leftMargin
				-params2_c9.rightMargin-params2_c9.leftMargin;
		int circle_h9 = params1_c9.height+params1_c9.topMargin+params1_c9.bottomMargin
				-params2_c9.topMargin-params2_c9.bottomMargin;
		params2_c9.width = circle_w9;
		params2_c9.height = circle_h9;
		circle9.setLayoutParams(params2_c9);
		circle9.setFill(true);
		circle9.init(circle_w9, circle_h9, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.player_color, R.color.background_color4, 270, 0);
		circle9.setVisibility(View.VISIBLE);
		
		// Recorder-row left button: stops the current recording and plays it back, or, when not
		// recording, deletes old recordings and starts a new one.
		View leftBtnRecorderPlayer = recorder_panel.findViewById(R.id.left_btn);
	
		leftBtnRecorderPlayer.setTag(term_position);
		leftBtnRecorderPlayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if(f == null) return;
					f.clicked_term = true;
					f.stopPlayAll();
					f.hideCardSelector();
					f.hideKeyboard();
					final int position = (Integer) v.getTag();
					Term target = getItem(position);
					
					try{
						if(target.getMP(false) != null){
							if(target.getMP(false).isPlaying()){
	    		    			target.getMP(false).pause();
	    		    		}
						}
						if(target.getMP(true) != null){
							if(target.getMP(true).isPlaying()){
	    		    			target.getMP(true).pause();
	    		    		}
						}
					}
					catch (Exception e) {
						 SharedClass.appendLog(e);
					}
					if(!open && !target.isOpen()){
			    	    	SharedClass.openInAppDialog(mContext, f.adsHandler, target.getScenario());
			    	    	f.finish_click = true;
			    	    	return;
			    	    }
					// Ending a recording plays the end sound and then clicks the play-recording
					// button, so the user hears the new take at once.
					if(f.isRecording){
						afterRecord(target);
						SharedClass.playSound(mContext, R.raw.record_end);
						if(target.getView() != null){
							View mid_btn = target.getView().findViewById(R.id.recorder_row).findViewById(R.id.mid_btn);
							mid_btn.performClick();
						}
					}
					else{
						// Starting over deletes both recording files first. Each deletion is
						// guarded on its own, so one failure does not block the other.
						try{
						File file = new File(target.getRecordFilePath());
						if(file.exists()){
							file.delete();
						}
						}
						catch (Exception e) {
							 SharedClass.appendLog(e);
						}
						try{
						File file = new File(target.getRecordFilePathOld());
						if(file.exists()){
							file.delete();
						}
						}
						catch (Exception e) {
							 SharedClass.appendLog(e);
						}

						// The recorder and record player are released so the new recording does
						// not share the microphone or the file with them.
						try{
							if(f.recorder != null){
					    		f.recorder.release();
					    		f.recorder = null;
					    	}
						}
						catch(Exception e){
							SharedClass.appendLog(e);
						}
						
						try{
							if(f.record_player != null){
								f.record_player.release();
								f.record_player = null;
							}
						}
						catch (Exception e) {
							 SharedClass.appendLog(e);
						}
						resetAllButtons(target,mContext);
						// Recording starts only with RECORD_AUDIO granted. Otherwise the
						// permission is requested with SharedClass.PERMISSION_RECORDER, and the
						// answer arrives at the activity's permission callback.
						if(ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
						{
							f.startRecorder();
						}
						else
						{
							// Activity.requestPermissions exists only from API 23. The
							// NoSuchMethodError catch below absorbs its absence on older
							// platforms.
							mContext.requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, SharedClass.PERMISSION_RECORDER);
						}
						
					}

				} catch (Exception e) {
					SharedClass.appendLog(e);
				} catch (NoSuchMethodError e) {
				}
			}
		});
		
		
		CircleView circle10 = (CircleView) leftBtnRecorderPlayer.findViewById(R.id.circle);
	
        ImageView leftRecorderIcon = (ImageView)leftBtnRecorderPlayer.findViewById(R.id.icon);
		SharedClass.setTint(mContext, leftRecorderIcon,  R.drawable.record,  R.color.recorder_color, R.color.recorder_color, R.color.recorder_color, false);
	
		LayoutParams params1_c10 = ((LayoutParams)leftBtnRecorderPlayer
				.findViewById(R.id.icon).getLayoutParams());
		LayoutParams params2_c10 = ((LayoutParams)circle10.getLayoutParams());
		
		int circle_w10 = params1_c10.width+params1_c10.rightMargin+params1_c10.leftMargin
				-params2_c10.rightMargin-params2_c10.leftMargin;
		int circle_h10 = params1_c10.height+params1_c10.topMargin+params1_c10.bottomMargin
				-params2_c10.topMargin-params2_c10.bottomMargin;
		params2_c10.width = circle_w10;
		params2_c10.height = circle_h10;
		circle10.setLayoutParams(params2_c10);
		circle10.setFill(true);
		circle10.init(circle_w10, circle_h10, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.recorder_color, R.color.background_color4, 270, 0);
		circle10.setVisibility(View.VISIBLE);
		
		// The second ring on the record button gets the same size as the first but is not shown
		// here. afterRecord and resetAllButtons keep it hidden outside recording.
		CircleView circle11 = (CircleView) leftBtnRecorderPlayer.findViewById(R.id.circle2);
	
		LayoutParams params1_c11 = ((LayoutParams)circle11.getLayoutParams());
		
		circle11.setFill(true);
		circle11.setFill2(false);
		params1_c11.width = circle_w10;
		params1_c11.height = circle_h10;
		circle11.setSquare(false);
		circle11.setLayoutParams(params1_c11);
		circle11.init(circle_w10, circle_h10, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.recorder_color, R.color.background_color4, 270, 0);
        

        // The panel stays hidden until its height is set, so it never appears at the layout's
        // unmeasured size.
        itemView.findViewById(R.id.panel).setVisibility(View.INVISIBLE);
        
        // Sizes are measured on the first card laid out, or whenever any cached size is still
        // zero. Later cards reuse the cached values in the else branch.
        if(card_h == 0 || panel_h == 0 || card_w == 0 || bottom_h == 0 || bottom_h2 == 0){
        	SharedClass.appendLog("start get dimension");
        	itemView.findViewById(R.id.card_holder).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

				@Override
				public void onGlobalLayout() {
					try{
						// removeOnGlobalLayoutListener exists from API 16. Older platforms, and
						// any failure, fall back to the deprecated removeGlobalOnLayoutListener,
						// so the listener runs once.
						if (Build.VERSION.SDK_INT >= 16) {
						itemView.findViewById(R.id.card_holder).getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						else {
							itemView.findViewById(R.id.card_holder).getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
					catch (NoSuchMethodError e) {
						itemView.findViewById(R.id.card_holder).getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					 catch (Exception e) {
						 itemView.findViewById(R.id.card_holder).getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					
					if(mContext == null) return;
					// A zero height means card_area is not laid out yet. Since the listener is
					// already removed, this card then keeps its layout sizes and no size is
					// cached.
					if(itemView.findViewById(R.id.card_area).getHeight() == 0) return;
					SharedClass.appendLog("! get dimension");
					float scale = mContext.getResources().getDisplayMetrics().density;
					// These sizes are shared by every card and by the expand, collapse and ad
					// code.
					card_h = itemView.findViewById(R.id.card_area).getHeight();
					card_w = itemView.findViewById(R.id.card_area).getWidth();
					
					// The card holder is fixed to card_area's measured size so later height
					// animations do not change the card's outer size.
					RelativeLayout.LayoutParams params_card_holder = (RelativeLayout.LayoutParams)itemView.findViewById(R.id.card_holder).getLayoutParams();
					params_card_holder.height = card_h;
					params_card_holder.width = card_w;
					itemView.findViewById(R.id.card_holder).setLayoutParams(params_card_holder);
					
					// Weight 0 lets the fixed height take effect instead of the LinearLayout's
					// weight split: two thirds of card_h, 600 px of 900.
					LinearLayout.LayoutParams params_top_area = (LinearLayout.LayoutParams)itemView.findViewById(R.id.top_area).getLayoutParams();
					params_top_area.height = (int)(card_h*ratio_top/(ratio_top+ratio_bottom));
					params_top_area.weight = 0;
					itemView.findViewById(R.id.top_area).setLayoutParams(params_top_area);
					
					RelativeLayout.LayoutParams params_panel = (RelativeLayout.LayoutParams)itemView.findViewById(R.id.panel).getLayoutParams();
						
					RelativeLayout.LayoutParams params_w = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.main_row).findViewById(R.id.left_btn).findViewById(R.id.circle).getLayoutParams();
					
					if(params_w.topMargin == 0){
						params_w = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.speaker_row).findViewById(R.id.left_btn).findViewById(R.id.circle).getLayoutParams();
					}
					if(params_w.topMargin == 0){
						params_w = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.recorder_row).findViewById(R.id.left_btn).findViewById(R.id.circle).getLayoutParams();
					}
					
					// Panel height is the bottom third plus half the main row minus the ring width
					// in pixels. For example, card_h 900, main row 120 px, btn_circle_width 2 at
					// density 3 gives 300 + 60 - 6 = 354 px.
					panel_h = (int)(card_h*ratio_bottom/(ratio_top+ratio_bottom)
							+itemView.findViewById(R.id.main_row).getHeight()/2.0f-SharedClass.btn_circle_width*scale);
 					
 					params_panel.height = panel_h;
					
					LinearLayout.LayoutParams params_bottom_area = (LinearLayout.LayoutParams)itemView.findViewById(R.id.bottom_area).getLayoutParams();
					params_bottom_area.height = (int)(card_h*ratio_bottom/(ratio_top+ratio_bottom));
					itemView.findViewById(R.id.bottom_area).setLayoutParams(params_bottom_area);
 					
					// bottom_h is the collapsed bottom area, 300 of 900. bottom_h2 starts at half
					// the card, 450, and addAdView may lower it for a banner.
					bottom_h =(int)(card_h*ratio_bottom/(ratio_top+ratio_bottom));
					bottom_h2 =(int)(card_h/2.0f);
					itemView.findViewById(R.id.panel).setLayoutParams(params_panel);
					itemView.findViewById(R.id.panel).setVisibility(View.VISIBLE);
					
					SharedClass.appendLog(itemView.getTag()+"! get dimension "+panel_h+" "+card_h+" "+
							panel_h+" "+itemView.findViewById(R.id.main_row).getHeight());
				}
				
			});
        }
        else
        {
        	
        	// Cached path: the sizes from the first card are applied at once, with no wait for
        	// layout.
        	RelativeLayout.LayoutParams params_panel = (RelativeLayout.LayoutParams)itemView.findViewById(R.id.panel).getLayoutParams();
				
			params_panel.height = panel_h;
			itemView.findViewById(R.id.panel).setLayoutParams(params_panel);
			
			RelativeLayout.LayoutParams params_card_holder = (RelativeLayout.LayoutParams)itemView.findViewById(R.id.card_holder).getLayoutParams();
			params_card_holder.height = card_h;
			params_card_holder.width = card_w;
			itemView.findViewById(R.id.card_holder).setLayoutParams(params_card_holder);
			
			LinearLayout.LayoutParams params_top_area = (LinearLayout.LayoutParams)itemView.findViewById(R.id.top_area).getLayoutParams();
			params_top_area.height = (int)(card_h*ratio_top/(ratio_top+ratio_bottom));
			params_top_area.weight = 0;
			itemView.findViewById(R.id.top_area).setLayoutParams(params_top_area);
			
			LinearLayout.LayoutParams params_bottom_area = (LinearLayout.LayoutParams)itemView.findViewById(R.id.bottom_area).getLayoutParams();
			params_bottom_area.height = bottom_h;
			itemView.findViewById(R.id.bottom_area).setLayoutParams(params_bottom_area);
			itemView.findViewById(R.id.panel).setVisibility(View.VISIBLE);
        } 
        
        // Fills in text, favourite state and rows before the font sizes below are scaled.
        updateCard(term);
        // The term text is scaled by the chosen font factor. The last, largest step is damped by
        // 0.9, so a factor of 1.4 there gives 1.26. Each step multiplies the view's current size.
        if(SharedClass.font_size_index < SharedClass.font_size_values.length-1){
        	((TextView)itemView.findViewById(R.id.term_english)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.term_english)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);
        }
        else{
        	((TextView)itemView.findViewById(R.id.term_english)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.term_english)).getTextSize()*0.9f*SharedClass.font_size_values[SharedClass.font_size_index]);
        }
        // Two-line terms shrink a further 10 percent to fit.
        if(term.getSpannableTerm().toString().contains("\n")){
        	((TextView)itemView.findViewById(R.id.term_english)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.term_english)).getTextSize()*0.9f);
        }
        // This branch runs when the card has a real translation, neither empty nor equal to the
        // learned language code.
        if(!term.getTranslate().equals(f.learn_lang) && !term.getTranslate().equals(""))
        {
        	// The reading line is hidden in this branch: the translation is scaled like the term
        	// text, then enlarged 20 percent on large portrait screens and 10 percent elsewhere.
        	if(!term.getTranslatePinYin().equals(f.learn_lang) && !term.getTranslatePinYin().equals("") && SharedClass.hasReading(f.learn_lang) && !SharedClass.show_phonetic){
        	if(SharedClass.font_size_index < SharedClass.font_size_values.length-1){
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);
	        }
	        else{
	        	((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*0.9f*SharedClass.font_size_values[SharedClass.font_size_index]);
	        }
        	
        	if(term.getSpannableTranslate().toString().contains("\n")){
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*0.9f);
            }
        	if( SharedClass.isLargeScreen(mContext) && !SharedClass.isLandscape(mContext)){
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*1.2f);
        	}
        	else{
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*1.1f);
        	}
        }
        else{
        	// When the reading line is shown, translation and reading share the same factor. At
        	// the last step they use the previous step's factor instead of damping by 0.9.
        	if(SharedClass.font_size_index < SharedClass.font_size_values.length-1){
	        	((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);
	        	((TextView)itemView.findViewById(R.id.pinyin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.pinyin)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);
			}
			else{
				((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index-1]);
        		((TextView)itemView.findViewById(R.id.pinyin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.pinyin)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index-1]);
			}
        	
        	// Multi-line translation and reading each shrink to 85 percent.
        	if(term.getSpannableTranslate().toString().contains("\n")){
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*0.85f);
            }
        	if(term.getSpannableTranslatePinYin().toString().contains("\n")){
        		((TextView)itemView.findViewById(R.id.pinyin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.pinyin)).getTextSize()*0.85f);
            }
        	if(SharedClass.isLargeScreen(mContext) && !SharedClass.isLandscape(mContext)){
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*1.2f);
        	}
        	else{
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*1.05f);
        	}
        }
        }
        else{
        	// Without a real translation, the translate view (which then holds the reading, see
        	// updateCard) is scaled like the term text.
        	if(SharedClass.font_size_index < SharedClass.font_size_values.length-1){
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);
	        }
	        else{
	        	((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*0.9f*SharedClass.font_size_values[SharedClass.font_size_index]);
	        }
        	// A line break in the reading text shrinks the translate view by 10 percent.
        	if(term.getTranslatePinYin().toString().contains("\n")){
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*0.9f);
            }
        	if(SharedClass.isLargeScreen(mContext) && !SharedClass.isLandscape(mContext)){
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*1.2f);
        	}
        	else{
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*1.1f);
        	}
        }
        
        // Large portrait screens enlarge the translation once more on top of the branch above. A
        // 20 px size already raised to 24 px becomes 28.8 px.
        if(SharedClass.isLargeScreen(mContext) && !SharedClass.isLandscape(mContext)){
        	((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*1.2f);
    	}
        
		// ViewPager to container
		SharedClass.appendLog(position + " instantiateItem addView "+term_position + " "+ container.getChildCount());
		// The view itself is the page key, as isViewFromObject expects.
		container.addView(itemView);
		return itemView;
	}

    /**
     * Redraws a card's content from its Term: pro flag or overflow button, styled term,
     * translation and reading text, collapsed rows, and the main row's middle (favourite) button.
     * It does nothing when the term has no bound view.
     */
    @SuppressWarnings("ConstantConditions")
    private void updateCard(Term m){
        if (m.getView()!=null) {
            View child = m.getView();
            // Any of the adapter flags or the term's own open or unlock flags shows the overflow
            // menu. Otherwise the pro flag appears in its place.
            if (unlock||open||m.isOpen()||m.isUnlock()) {
                child.findViewById(R.id.btn_overflow).setVisibility(View.VISIBLE);
                child.findViewById(R.id.pro_flag).setVisibility(View.GONE);
            } else {
                child.findViewById(R.id.btn_overflow).setVisibility(View.GONE);
                child.findViewById(R.id.pro_flag).setVisibility(View.VISIBLE);
            }
            // Grammar labels (masculine, feminine, formal, informal), taken from string resources,
            // are dimmed, set in italics and made smaller inside the term text.
            SpannableString str = m.getSpannableTerm();
            TextView word = child.findViewById(R.id.term_english);
            // Only round brackets are escaped before the label is compiled as a pattern, and
            // find() runs once, so only the first occurrence of each label is styled.
            if (str.toString().contains(mContext.getString(R.string.masculine))) {
                Matcher matcher2 = Pattern.compile(mContext.getString(R.string.masculine)
                        .replace("(", "\\(").replace(")", "\\)")).matcher(str);
                if (matcher2.find()) {
                    // Alpha 127 gives the label about half the opacity of the view's current text
                    // colour, keeping its hue.
                    str.setSpan(new ForegroundColorSpan(Color.argb(127,
                            Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()),
                            Color.blue(word.getCurrentTextColor()))), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.ITALIC), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Labels shrink to 0.75 when the preferred language is ar, he or fa and to 0.8
                    // otherwise. The term text is checked against preferred_lang; the translation
                    // and reading are checked against learn_lang.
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

            // The translation gets the same styling, measured against the translate view's colour.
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
            // When the translation equals the learned language code, it is not written, leaving
            // the translate view free for the reading text below.
            if (!m.getTranslate().equals(f.learn_lang))
                word.setText(str);

            // The reading line is hidden when the reading is empty or equal to the language code.
            // Otherwise it is shown if the translation is missing, the language has no reading, or
            // phonetics are switched on.
            if (m.getTranslatePinYin().equals(f.learn_lang)||m.getTranslatePinYin().equals(""))
                ((TextView)child.findViewById(R.id.pinyin)).setVisibility(View.GONE);
            else if (m.getTranslate().equals(f.learn_lang)||m.getTranslate().equals("")||!SharedClass.hasReading(f.learn_lang)||SharedClass.show_phonetic) {
                str = m.getSpannableTranslatePinYin();
                // word is pointed at the reading view only when a real translation exists.
                // Otherwise it still refers to the translate view, so the reading text is written
                // there.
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
                        // Unlike the other labels, formal is shrunk to 0.8 in the reading text
                        // whatever the language.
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

            // Restores icons and rings from the recording state before the rows are reset.
            resetAllButtons(m, mContext);
            View row0 = child.findViewById(R.id.main_row);
            View row1 = child.findViewById(R.id.speaker_row);
            View row2 = child.findViewById(R.id.recorder_row);
            // Each redraw returns the card to its main row, with the speaker and recorder rows
            // hidden but keeping their space.
            row0.setVisibility(View.VISIBLE);
            row1.setVisibility(View.INVISIBLE);
            row2.setVisibility(View.INVISIBLE);
            // The middle button of the main row is hidden in suggest mode, and shown as a
            // favourite toggle only when the adapter or term is unlocked or the adapter is open
            // with iap_type 1.
            if (f.isSuggest()) {
                row0.findViewById(R.id.spacer).setVisibility(View.GONE);
                row0.findViewById(R.id.mid_btn).setVisibility(View.GONE);
            } else if (unlock || m.isUnlock() || (open && SharedClass.iap_type == 1)) {
                row0.findViewById(R.id.spacer).setVisibility(View.VISIBLE);
                row0.findViewById(R.id.mid_btn).setVisibility(View.VISIBLE);
                final ImageView img = (ImageView) row0.findViewById(R.id.mid_btn).findViewById(R.id.icon);
                // In favourites lists the button is hidden, yet it receives the all-languages
                // handler that adds or removes the term in every language.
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

                                // The button's tag is the list index set in instantiateItem, not
                                // the pager page.
                                int curPage = (int) view.getTag();
                                String[] master_language = mContext.getResources().getStringArray(R.array.array_language);
                                // A term counts as a global favourite when the helper finds it in
                                // as many languages as array_language lists. Removal then keeps
                                // only the learned language's entry.
                                if (SharedClass.helper.isGlobalFavourite(getItem(curPage).getId(), master_language.length)) {
                                    // The icon is assumed to be the third child of the button
                                    // layout, hence getChildAt(2).
                                    SharedClass.setTint(mContext, (ImageView) ((ViewGroup) view).getChildAt(2), R.drawable.earth2, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                                    for (int i = 0; i < master_language.length; i++) {
                                        if (!master_language[i].equals(f.learn_lang))
                                            SharedClass.helper.deleteFav(getItem(curPage).getId(), master_language[i]);
                                    }
                                    f.outputToSnackbar(mContext.getString(R.string.all_language_remove));
                                    SharedClass.sendTrackerEvent(mContext, "Button action", "Remove favorite from all languages", getItem(curPage).getId());
                                } else {
                                    SharedClass.setTint(mContext, (ImageView) ((ViewGroup) view).getChildAt(2), R.drawable.earth2, R.color.orange_color, R.color.orange_color, R.color.orange_color, false);
                                    // Adding writes a favourite entry for every listed language,
                                    // including the learned one.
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
                    // The icon shows the saved favourite state of the term in the learned language
                    // when the card is drawn.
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
                                // The toggle re-reads the saved state at click time, so repeated
                                // taps alternate between adding and removing.
                                if (SharedClass.helper.isFavourite(getItem(curPage).getId(), f.learn_lang)) {
                                    SharedClass.setTint(mContext, (ImageView) ((ViewGroup) view).getChildAt(2), R.drawable.favorite, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                                    SharedClass.helper.deleteFav(getItem(curPage).getId(), f.learn_lang);
                                } else {
                                    // Adding also sends an empty message to f.animateHandler2
                                    // before the icon changes.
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
                // Locked cards lose the middle button and its spacer.
                row0.findViewById(R.id.spacer).setVisibility(View.GONE);
                row0.findViewById(R.id.mid_btn).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only detaches the page view. The Term keeps its reference until another page binds it or
     * clearTerm clears it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * Opens the whole adapter at once and then marks each term open on a background thread. It
     * also resets ad state so an ad can be requested again.
     */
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

    /**
     * Opens only the terms whose scenario appears in sList, on a background thread. The
     * adapter-wide open flag is left unchanged, so other locked terms still show the dialog.
     */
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

    /**
     * Ends a recording: cancels the recording task, stops and releases the recorder, clears
     * isRecording, starts the upload, and restores the record button's icon and rings. Callers
     * wrap it in try blocks.
     */
    public void afterRecord(Term t){
        // The task is cancelled with interruption allowed, and only if it exists and is not
        // already cancelled.
        if(f.recordTask!=null && !f.recordTask.isCancelled())f.recordTask.cancel(true);
        if(f.recorder!=null){
            f.recorder.stop();
            f.recorder.release();
            f.recorder = null;
        }
        f.isRecording = false;
        // Upload starts right after the recorder is released, so the file is complete.
        if(f!=null)f.startUpload(t);

        // With a bound view, the play-recording button and its spacer reappear, since a recording
        // now exists.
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

            // The second ring on the record button is hidden and cleared once recording stops.
            CircleView circle2 = (CircleView) recorder_row_left_btn.findViewById(R.id.circle2);
            circle2.setVisibility(View.GONE);
            circle2.clearArc();
        }
    }

    /**
     * Puts every round button of a card back to its idle look: icons visible, rings out of square
     * mode and cleared, second record ring hidden. The recorder row's play button is shown only
     * when a recording file exists. Static so code outside this adapter can call it, and any
     * failure is swallowed.
     */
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
                    // The old file path is checked when the current one is missing.
                    if(!file.exists())file = new File(t.getRecordFilePathOld());

                    // An existing recording shows the play button and tints the record icon with
                    // recorder_color. Without one, the play button and spacer collapse and the
                    // icon turns to the basic colour.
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
                    // A failed file check is treated as no recording.
                    SharedClass.setTint(mContext, record_btn,R.drawable.record,R.color.basic_img_color,R.color.basic_img_color,R.color.basic_img_color, false);
                }

                View main_row_left_btn_icon = main_row_left_btn.findViewById(R.id.icon);
                main_row_left_btn_icon.setVisibility(View.VISIBLE);
                // The main-row left ring is cleared as well as the recorder row's rings, so a
                // stopped recording or playback leaves no progress arc behind.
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

    /**
     * A non-favourites list is emptied. A favourites list keeps its first entry and drops the
     * rest, as the existing comment says.
     */
    public void clearList(){
        if(terms!=null && !fav)terms.clear();
        else if(terms!=null){
            // favourites keep their first entry
            while(terms.size()>1){
                terms.remove(1);
            }
        }
    }

    /**
     * Empties the list on a background thread, releasing each term's players and views. It then
     * sets terms and mContext to null, after which getCount reports zero and most methods here
     * cannot use the adapter.
     */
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
                    // Clearing an already emptied list before dropping the reference has no
                    // further effect on the terms.
                    terms.clear();
                    terms = null;
                    mContext = null;
                }
            }).start();
        }
    }

    /**
     * Detaches the adapter from the fragment and stops every card and panel animation. It then
     * drops the animator references so no listener keeps the old views alive.
     */
    public void clearAll(){
        // f is set to null before the animations are cancelled, so their cancel and end listeners
        // that check f return early.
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


    /**
     * Replaces the first term with the suggested one and gives it position 0 so getItemPosition
     * and play-all can match it.
     */
    public void updateSuggest(Term term){
        if(terms!=null){
            term.setPosition(0);
            terms.set(0, term);
        }
    }

    /**
     * Expands a card: the top area shrinks to four tenths of the card while the details fade in
     * and the panel grows by the same amount. A shown ad fades out.
     */
    public void showCard(final View v){
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if(show_animation!=null){
                try{
                    if (((ObjectAnimator)show_animation).isRunning() || ((ObjectAnimator)show_animation).isStarted())((ObjectAnimator)show_animation).cancel();
                }catch(Exception | NoSuchMethodError e){}
                // show_animation alone is discarded here, so it is rebuilt below with the current
                // card height and ad state.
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
                // The expansion starts from the collapsed height: two thirds of the card, or
                // card_h - bottom_h2 when an ad is showing. For card_h 900 that is 600, or 450
                // with an ad.
                int target_h2 = (int)((float)card_h*ratio_top/(ratio_top+ratio_bottom));

                if(showAds && ads_ready){
                    target_h2 = card_h - bottom_h2;
                }

                // It ends at four tenths of the card, 900 * 4 / 10 = 360.
                show_animation = ObjectAnimator.ofInt(this, "height2", target_h2, (int)((float)card_h*ratio_top_expand/(ratio_top_expand+ratio_bottom_expand)));

            }
            // Play-all stretches the expansion to 650 ms so it matches the slower panel slides.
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

                        // The panel grows by as much as the top area shrank below two thirds. With
                        // panel_h 354, card_h 900 and an animated height of 360, it becomes 354 +
                        // (600 - 360) = 594.
                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)v.findViewById(R.id.panel).getLayoutParams();
                        int target_h = (int)((float)card_h*ratio_top/(ratio_top+ratio_bottom));
                        lp2.height = panel_h+(target_h-(int)animation.getAnimatedValue("height2"));
                        v.findViewById(R.id.panel).setLayoutParams(lp2);
                    }catch(Exception e){}
                }
            });
            ((ObjectAnimator)show_animation).start();

            // When an ad is showing, it fades out alongside the expansion and is set to GONE at
            // the end.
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

            // The details area becomes visible at the start of its fade so it can fade in from
            // transparent.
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
            // Without animators, the expanded sizes are applied directly.
            int target_h2 = (int)((float)card_h*ratio_top_expand/(ratio_top_expand+ratio_bottom_expand));
            lp.height = target_h2;
            lp.weight = 0;
            v.findViewById(R.id.top_area).setLayoutParams(lp);

            v.findViewById(R.id.details_area).setVisibility(View.VISIBLE);

            if(showAds && ads_ready){
                v.findViewById(R.id.adView).setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)v.findViewById(R.id.panel).getLayoutParams();
            // The panel height changes by card_h times the difference between the two top-share
            // fractions, 1/10 - 1/3 of the card.
            float target_f = 1.0f/(ratio_top_expand+ratio_bottom_expand)-1.0f/(ratio_top+ratio_bottom);
            int target_h = (int)(panel_h+(target_f*(float)card_h));
            lp2.height = target_h;
            v.findViewById(R.id.panel).setLayoutParams(lp2);
        }
    }

	/**
	 * Collapses a card: the top area returns to two thirds (or card_h - bottom_h2 with a ready
	 * ad), the details fade out, the panel returns to panel_h, and a ready ad fades back in. A
	 * pending ad is inserted once the details are gone.
	 */
	@SuppressWarnings("deprecation")
	public void hideCard(final View animate_v) {
		// The card's tag selects the term, so this must be called with a tagged card root or card
		// holder.
		final Term open_target = getItem((Integer)animate_v.getTag());
		
		if (Build.VERSION.SDK_INT >= 11) {
			if (show_animation != null) {
				try {
					if (((ObjectAnimator) show_animation).isRunning()
							|| ((ObjectAnimator) show_animation).isStarted()) {
						((ObjectAnimator) show_animation).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
			if (show_animation2 != null) {
				try {
					if (((ObjectAnimator) show_animation2).isRunning()
							|| ((ObjectAnimator) show_animation2).isStarted()) {
						((ObjectAnimator) show_animation2).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
			if (show_animation3 != null) {
				try {
					if (((ObjectAnimator) show_animation3).isRunning()
							|| ((ObjectAnimator) show_animation3).isStarted()) {
						((ObjectAnimator) show_animation3).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
			if (hide_animation != null) {
				try {
					if (((ObjectAnimator) hide_animation).isRunning()
							|| ((ObjectAnimator) hide_animation).isStarted()) {
						((ObjectAnimator) hide_animation).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
				// hide_animation is discarded so it is rebuilt below with the card's current top
				// height as the start value.
				hide_animation = null;
			}
			if (hide_animation2 != null) {
				try {
					if (((ObjectAnimator) hide_animation2).isRunning()
							|| ((ObjectAnimator) hide_animation2).isStarted()) {
						((ObjectAnimator) hide_animation2).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
			if (hide_animation3 != null) {
				try {
					if (((ObjectAnimator) hide_animation3).isRunning()
							|| ((ObjectAnimator) hide_animation3).isStarted()) {
						((ObjectAnimator) hide_animation3).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
		}

		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) animate_v
				.findViewById(R.id.top_area).getLayoutParams();

		if (Build.VERSION.SDK_INT >= 11) {
			if (hide_animation == null) {
				// The target is two thirds of the card, or card_h - bottom_h2 when an ad is ready:
				// 600 of 900, or 450 with the default bottom_h2.
				int top_h = (int) (card_h * ratio_top / (ratio_top + ratio_bottom));

				if (showAds && ads_ready)
					top_h = card_h - bottom_h2;

				hide_animation = ObjectAnimator.ofInt(
						TermCardAdapter.this, "height2", new int[] { lParams.height,
								top_h });

				((ObjectAnimator)hide_animation).setDuration(animate_time);
			}
			((ObjectAnimator) hide_animation).removeAllListeners();
			((ObjectAnimator) hide_animation).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					if(animate_v == null)return;
					
					LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) animate_v
							.findViewById(R.id.top_area).getLayoutParams();
					// Each frame writes the animated height into the top area's layout.
					lParams.height = (int) (Integer) valueAnimator
							.getAnimatedValue("height2");
					lParams.weight = 0;
					animate_v.findViewById(R.id.top_area)
							.setLayoutParams(lParams);

					int top_h = (int) (card_h * ratio_top
							/ (ratio_top + ratio_bottom));
					if (showAds && ads_ready)
						top_h = card_h - bottom_h2;

					RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) animate_v
							.findViewById(R.id.panel).getLayoutParams();
					// The panel shrinks back in step: at a height of 600 it is exactly panel_h,
					// and at 450 it is panel_h + 150.
					lParams2.height = panel_h
							+ ((int) (card_h * ratio_top / (ratio_top + ratio_bottom)) - (Integer) valueAnimator
									.getAnimatedValue("height2"));

					animate_v.findViewById(R.id.panel).setLayoutParams(
							lParams2);
				}
			});
			((ObjectAnimator) hide_animation).start();

			// A ready ad fades in during the collapse and becomes visible when the fade starts.
			if (showAds && ads_ready) {

				if (hide_animation3 == null) {
					hide_animation3 = ObjectAnimator.ofFloat(
							TermCardAdapter.this, "alpha", 0, 1);

					((ObjectAnimator)hide_animation3).setDuration(animate_time);
				}
				((ObjectAnimator) hide_animation3).setTarget(animate_v.findViewById(R.id.adView));
				((ObjectAnimator) hide_animation3).removeAllListeners();
				((ObjectAnimator) hide_animation3).addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator arg0) {}

					@Override
					public void onAnimationEnd(Animator arg0) {
						
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationStart(Animator arg0) {
						animate_v.findViewById(R.id.adView).setVisibility(View.VISIBLE);
					}
				});
				((ObjectAnimator) hide_animation3).start();
			}

			// hide_animation2 is kept between calls and only retargeted to this card's details
			// area.
			if (hide_animation2 == null) {
				hide_animation2 = ObjectAnimator.ofFloat(
						TermCardAdapter.this, "alpha", 1, 0);

				((ObjectAnimator)hide_animation2).setDuration(animate_time);
			}
			((ObjectAnimator) hide_animation2).setTarget(animate_v.findViewById(R.id.details_area));
			((ObjectAnimator) hide_animation2).removeAllListeners();
			((ObjectAnimator) hide_animation2).addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator arg0) {}

				@Override
				public void onAnimationEnd(Animator arg0) {
					animate_v.findViewById(R.id.details_area).setVisibility(
							View.GONE);
					// An ad that arrived while the card was expanded (addAdView returns early
					// then) is placed now that the details are hidden.
					if(showAds && !ads_ready && adView != null)
						addAdView(adView, open_target);
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
					
				}

				@Override
				public void onAnimationStart(Animator arg0) {
					
				}
			});
			((ObjectAnimator) hide_animation2).start();
		} else {
			// Without animators, the collapsed sizes and visibilities are applied directly, and a
			// pending ad is inserted at the end.
			int height = (int) (card_h * ratio_top
					/ (ratio_top + ratio_bottom));
			if (showAds && ads_ready)
				height = card_h - bottom_h2;

			lParams.height = height;
			lParams.weight = 0;
			animate_v.findViewById(R.id.top_area).setLayoutParams(lParams);

			animate_v.findViewById(R.id.details_area).setVisibility(View.GONE);
			if (showAds && ads_ready)animate_v.findViewById(R.id.adView).setVisibility(View.VISIBLE);
				

			RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) animate_v
					.findViewById(R.id.panel).getLayoutParams();
			lParams2.height = panel_h
					+ ((int) (card_h * ratio_top / (ratio_top + ratio_bottom)) - height);

			animate_v.findViewById(R.id.panel).setLayoutParams(lParams2);
			
			if(showAds && !ads_ready && adView != null)
				addAdView(adView, open_target);
		}
	}

	/**
	 * Called when the pager leaves a card: stops animations, recording and every player of the
	 * term, drops the ad, and returns the card to its collapsed main-row state.
	 */
	public void leaveCard(final Term term) {

		if(f != null){
			// Recording timestamps are reset so the next card starts fresh.
			f.record_start = 0;
			f.last_record_start = 0;
		}
		
		stopAllPanelAnimation();

		if (Build.VERSION.SDK_INT >= 11) {
			if (show_animation != null) {
				try {
					if (((ObjectAnimator) show_animation).isRunning()
							|| ((ObjectAnimator) show_animation).isStarted()) {
						((ObjectAnimator) show_animation).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
			if (show_animation2 != null) {
				try {
					if (((ObjectAnimator) show_animation2).isRunning()
							|| ((ObjectAnimator) show_animation2).isStarted()) {
						((ObjectAnimator) show_animation2).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
			if (show_animation3 != null) {
				try {
					if (((ObjectAnimator) show_animation3).isRunning()
							|| ((ObjectAnimator) show_animation3).isStarted()) {
						((ObjectAnimator) show_animation3).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
			if (hide_animation != null) {
				try {
					if (((ObjectAnimator) hide_animation).isRunning()
							|| ((ObjectAnimator) hide_animation).isStarted()) {
						((ObjectAnimator) hide_animation).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
			if (hide_animation2 != null) {
				try {
					if (((ObjectAnimator) hide_animation2).isRunning()
							|| ((ObjectAnimator) hide_animation2).isStarted()) {
						((ObjectAnimator) hide_animation2).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
			if (hide_animation3 != null) {
				try {
					if (((ObjectAnimator) hide_animation3).isRunning()
							|| ((ObjectAnimator) hide_animation3).isStarted()) {
						((ObjectAnimator) hide_animation3).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
		}

		// Only a live recorder triggers afterRecord, which also starts uploading the take.
		try {
			if (f.recorder != null) {
				afterRecord(term);
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}

		try {
			if (f.record_player != null) {
				f.record_player.release();
				f.record_player = null;
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}

		// Both players are paused before releasePlayers so playback cannot continue on the card
		// that was left.
		if (term.getMP(false) != null) {
			if (term.getMP(false).isPlaying())
				term.getMP(false).pause();
			SharedClass.appendLog("close");
		}

		if (term.getMP(true) != null) {
			if (term.getMP(true).isPlaying())
				term.getMP(true).pause();
			SharedClass.appendLog("close slow");
		}

		term.releasePlayers(mContext);
		// Ad state is dropped per card, and the next card needs a new addAdView call.
		adView = null;
		showAds = false;
		
		if (term.getView() != null) {
			SharedClass.appendLog("leaveCard 2");
			resetAllButtons(term, mContext);

			final View main_row = term.getView().findViewById(R.id.main_row);
			final View speaker_row = term.getView().findViewById(
					R.id.speaker_row);
			final View recorder_row = term.getView()
					.findViewById(R.id.recorder_row);

			main_row.setVisibility(View.VISIBLE);
			speaker_row.setVisibility(View.INVISIBLE);
			recorder_row.setVisibility(View.INVISIBLE);
			
			// resetCard restores sizes and hides details and, with the ad dropped just above,
			// clears the ad container.
			resetCard(term);
		}
	}
	
	/**
	 * Puts a card back to its collapsed layout using the cached sizes. When nothing has been
	 * measured yet, it only sets visibilities. It also clears the ad container unless an ad is
	 * showing and ready.
	 */
	private void resetCard(Term term){
		
		if(term.getView()== null)return;
		// Sizes are applied only after the first measurement, when card_h and panel_h are
		// positive.
		if(card_h>0 && panel_h>0){
			RelativeLayout.LayoutParams lParams0 = (RelativeLayout.LayoutParams) term.getView().findViewById(R.id.panel).getLayoutParams();
			lParams0.height = panel_h;
			term.getView().findViewById(R.id.panel).setLayoutParams(lParams0);
			
			RelativeLayout.LayoutParams lParams01 = (RelativeLayout.LayoutParams) term.getView().findViewById(R.id.card_holder).getLayoutParams();
			lParams01.height = card_h;
			term.getView().findViewById(R.id.card_holder).setLayoutParams(lParams01);
			
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) term.getView().findViewById(R.id.top_area).getLayoutParams();
			 lParams.height = (int)(card_h*ratio_top/(ratio_top+ratio_bottom));
			 lParams.weight = 0;
			 term.getView().findViewById(R.id.top_area).setLayoutParams(lParams);
				  
			LinearLayout.LayoutParams lParams2 = (LinearLayout.LayoutParams) term.getView().findViewById(R.id.bottom_area).getLayoutParams();
			lParams2.height = bottom_h;
			term.getView().findViewById(R.id.bottom_area).setLayoutParams(lParams2);
		}

		term.getView().findViewById(R.id.panel).setVisibility(View.VISIBLE);
		term.getView().findViewById(R.id.details_area).setVisibility(View.GONE);
		
		// A showing, ready ad stays visible. Otherwise the container gets wrap-content height, is
		// hidden and emptied, so no stale ad survives into another card.
		if(showAds && adView != null && ads_ready)
			term.getView().findViewById(R.id.adView).setVisibility(View.VISIBLE);
		else{
			RelativeLayout.LayoutParams lParams_adView = (RelativeLayout.LayoutParams) term.getView().findViewById(R.id.adView).getLayoutParams();
			lParams_adView.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			term.getView().findViewById(R.id.adView).setLayoutParams(lParams_adView);
			
			term.getView().findViewById(R.id.adView).setVisibility(View.GONE);
			((ViewGroup) term.getView().findViewById(R.id.adView)).removeAllViews();
		}
	}

	/**
	 * Cancels every panel slide that is running or started. Cancelling runs each animator's cancel
	 * and end listeners, which settle the rows of the card it was moving.
	 */
	private void stopAllPanelAnimation() {
		if (Build.VERSION.SDK_INT >= 11) {
			if (panel_view_show_animation != null) {
				try {
					if (((ObjectAnimator) panel_view_show_animation)
							.isRunning()
							|| ((ObjectAnimator) panel_view_show_animation)
									.isStarted()) {
						((ObjectAnimator) panel_view_show_animation).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}

			if (panel_show_animation != null) {
				try {
					if (((ObjectAnimator) panel_show_animation).isRunning()
							|| ((ObjectAnimator) panel_show_animation)
									.isStarted()) {
						((ObjectAnimator) panel_show_animation).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}

			if (panel_show_animation2 != null) {
				try {
					if (((ObjectAnimator) panel_show_animation2).isRunning()
							|| ((ObjectAnimator) panel_show_animation2)
									.isStarted()) {
						((ObjectAnimator) panel_show_animation2).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}

			if (panel_view_hide_animation != null) {
				try {
					if (((ObjectAnimator) panel_view_hide_animation)
							.isRunning()
							|| ((ObjectAnimator) panel_view_hide_animation)
									.isStarted()) {
						((ObjectAnimator) panel_view_hide_animation).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}

			if (panel_hide_animation != null) {
				try {
					if (((ObjectAnimator) panel_hide_animation).isRunning()
							|| ((ObjectAnimator) panel_hide_animation)
									.isStarted()) {
						((ObjectAnimator) panel_hide_animation).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}

			if (panel_hide_animation2 != null) {
				try {
					if (((ObjectAnimator) panel_hide_animation2).isRunning()
							|| ((ObjectAnimator) panel_hide_animation2)
									.isStarted()) {
						((ObjectAnimator) panel_hide_animation2).cancel();
					}
				} catch (Exception e) {
				} catch (NoSuchMethodError e) {
				}
			}
		}
	}

	/**
	 * Stops recording and all playback of f.opened_term, then resets its buttons. It does nothing
	 * when the fragment or opened term is missing.
	 */
	private void pauseAll() {
		if (f == null)
			return;
		if (f.opened_term == null)
			return;

		try {
			if (f.isRecording) {
				afterRecord(f.opened_term);
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}

		try {
			if (f.record_player != null && f.record_player.isPlaying()) {
				f.record_player.pause();
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}

		try {
			if (f.opened_term.getMP(true) != null
					&& f.opened_term.getMP(true).isPlaying()) {
				f.opened_term.getMP(true).pause();
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}

		if (f.opened_term.getMP(false) != null
				&& f.opened_term.getMP(false).isPlaying()) {
			f.opened_term.getMP(false).pause();
		}

		// Buttons are reset after all players are paused, so no icon stays in its playing state.
		resetAllButtons(f.opened_term, mContext);
	}
	
	/**
	 * Plays a term at normal speed, tracked as reading the selected phrase. With a bound view, the
	 * speaker button's icon hides and its ring shows progress through f.progressHandler.
	 */
	public void handleSoundClick(final Term term) {
		if (f == null)return;
		
		SharedClass.sendTrackerEvent(mContext, "Tapping action", "Read Current Selected Phrase", term.getId());

		if (term.getView() != null) {

			final View speaker_row = term.getView().findViewById(R.id.speaker_row);
			final CircleView circle = (CircleView) speaker_row.findViewById(R.id.right_btn).findViewById(R.id.circle);
			((ImageView) speaker_row.findViewById(R.id.right_btn).findViewById(R.id.icon)).setVisibility(View.INVISIBLE);

			circle.setSquare(true);
			// NormalCompleteListener restores the button when playback ends and, during play-all,
			// asks for the next term.
			term.playSound(mContext, SharedClass.sound_speed, new NormalCompleteListener(f, term), circle, f.progressHandler);
		} else {
			term.playSound(mContext, SharedClass.sound_speed, new NormalCompleteListener(f, term));
		}
	}

    /**
     * Refreshes a card's recording and favourite icons without redrawing its text. Pro users also
     * lose the ad container.
     */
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

            // The favourite icon is updated only for unlocked cards. Suggest mode hides the
            // button, and favourites lists hide it as well.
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
            // With pro set, the ad container is hidden on this card.
            if (SharedClass.pro) {
                term.getView().findViewById(R.id.adView).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Removes the ad from a card and resets ad state so nothing is shown until addAdView runs
     * again. The container goes back to wrap-content height.
     */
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

    /**
     * Creates the handler that finishes native ad placement. Handler() binds to the calling
     * thread's Looper, so this must be called on a thread that has one, and before addAdView posts
     * to it. Each message's obj is the card's root view.
     */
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
                    // The ad's height, measured in the hidden temporary container, becomes its
                    // fixed height in the final container.
                    ads_h = adView.getHeight();
                    // The ad body is made to fill its parent now that its final height is fixed.
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) adView.findViewById(R.id.body).getLayoutParams();
                    params1.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    adView.findViewById(R.id.body).setLayoutParams(params1);
                    // The ad moves only if the card has both the temporary and the final
                    // container. The temporary one is emptied and the ad detached from any parent
                    // first.
                    if (((View) msg.obj).findViewById(R.id.adView_temp) != null && ((View) msg.obj).findViewById(R.id.adView) != null) {
                        ((ViewGroup) ((View) msg.obj).findViewById(R.id.adView_temp)).removeAllViews();
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeAllViews();
                        }

                        // The final container holds a vertical layout: a thin gradient bar of
                        // content_margin_half_small height above the ad, at the bottom centre of
                        // the card.
                        LinearLayout mainLay = new LinearLayout(mContext);
                        mainLay.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout barLay = new LinearLayout(mContext);
                        barLay.setOrientation(LinearLayout.VERTICAL);
                        int[] colors = new int[]{ContextCompat.getColor(mContext, R.color.background_color4), ContextCompat.getColor(mContext, R.color.setting_border_color)};
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                        gradientDrawable.setCornerRadius(0f);
                        barLay.setBackground(gradientDrawable);
                        mainLay.addView(barLay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small)));
                        // The ad keeps the height measured in the temporary container.
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ads_h);
                        mainLay.addView(adView, params2);

                        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        ((ViewGroup) ((View) msg.obj).findViewById(R.id.adView)).addView(mainLay, params3);
                    }

                    SharedClass.appendLog("Compare " + ads_h + " " + bottom_h);
                    // The top area shrinks to make room only while the card is collapsed.
                    // Otherwise hideCard handles it later.
                    if ((((View) msg.obj).findViewById(R.id.details_area).getVisibility() != View.VISIBLE)) {
                        showAds((View) msg.obj);
                    }
                } catch (Exception excep) {
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Starts placing an ad in a term's card. A banner is added directly if it fits; a native ad is
     * measured off-screen first and finished by ads_handler. It always records the ad and resets
     * readiness, but returns early while the card's details are open.
     */
    public void addAdView(ViewGroup adView2, Term term) {
        // Only a tracking event depends on iap_type. Favourites lists send none unless they are a
        // search page.
        if (SharedClass.iap_type == 1) {
            if (f.isSearch()) SharedClass.sendTrackerEvent(mContext, "New model", "Search page", "Show native");
            else if (!fav)
                SharedClass.sendTrackerEvent(mContext, "New model", "Scenario page", "Show native");
        } else {
            if (f.isSearch()) SharedClass.sendTrackerEvent(mContext, "Current model", "Search page", "Show native");
            else if (!fav)
                SharedClass.sendTrackerEvent(mContext, "Current model", "Scenario page", "Show native");
        }

        // A previous ad is detached from its parent so the same view is never in two containers.
        if (adView != null && adView.getParent() != null)
            ((ViewGroup) adView.getParent()).removeView(adView);
        adView = adView2;
        showAds = true;
        ads_ready = false;
        ads_h = 0;
        if (term.getView() != null) {
            final View view = term.getView();
            // An expanded card defers placement. hideCard calls addAdView again when the details
            // close.
            if (view.findViewById(R.id.details_area).getVisibility() == View.VISIBLE) return;
            if (adView2 instanceof AdView) {

                // A banner needs half the main row, one content margin and 100 dp. For example, a
                // 120 px main row, 16 px margin and density 3 need 60 + 16 + 300 = 376 px.
                int dim_px =
                        (int) (view.findViewById(R.id.main_row).getHeight() / 2f
                                + mContext.getResources().getDimension(R.dimen.content_margin) +
                                100 * mContext.getResources().getDisplayMetrics().density);
                // If that exceeds the space reserved below the top area, the banner is dropped and
                // ads_ready is set, so later layouts do not wait for an ad. With bottom_h2 450, a
                // 376 px banner fits.
                if (dim_px > bottom_h2) {
                    adView = null;
                    ads_ready = true;
                    return;
                }
                // The reserved space shrinks to what the banner needs, so the top area can keep
                // more room: card_h - 376 instead of card_h - 450.
                bottom_h2 = dim_px;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                ((ViewGroup) view.findViewById(R.id.adView)).addView(adView, params);
                adView.setVisibility(View.VISIBLE);
                showAds(view);
            } else {
                // Native ads reserve half the card.
                bottom_h2 = (int) (card_h / 2f);
                // The native ad is first added to the temporary container, kept INVISIBLE so it
                // takes its size without being seen. The layout listener below fixes its sizes.
                if (view.findViewById(R.id.adView_temp) != null) {
                    ((ViewGroup) view.findViewById(R.id.adView_temp)).removeAllViews();
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) adView.findViewById(R.id.body).getLayoutParams();
                    params1.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    adView.findViewById(R.id.body).setLayoutParams(params1);

                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    ((ViewGroup) view.findViewById(R.id.adView_temp)).addView(adView, params2);
                    // When the ad has no content section, the header gets a small top padding so
                    // it does not touch the gradient bar.
                    if (adView.findViewById(R.id.content).getVisibility() == View.GONE) {
                        adView.findViewById(R.id.header_wrapper).setPadding(adView.findViewById(R.id.header_wrapper).getPaddingLeft(), (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small), adView.findViewById(R.id.header_wrapper).getPaddingRight(), adView.findViewById(R.id.header_wrapper).getPaddingBottom());
                    }
                    term.getView().findViewById(R.id.adView).setVisibility(View.INVISIBLE);
                    // Runs once after the hidden ad is laid out, to size its parts from measured
                    // dimensions and then hand the card to ads_handler.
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
                                // The call-to-action column is stretched to the content column's
                                // height so both line up.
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
                                        // Image height follows the bitmap's aspect ratio at the
                                        // ad's width. A 500 by 300 bitmap in a 1000 px ad gets
                                        // 1000 / 500 * 300 = 600 px.
                                        params1.height = (int) (1 * adView.getWidth() / (float) bitmap_o.getWidth() * bitmap_o.getHeight());
                                        // The height is capped at bottom_h2 minus half the main
                                        // row minus half a content margin. For example, 450 - 60 -
                                        // 8 = 382 px.
                                        if (params1.height > bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half)) {
                                            params1.height = (int) (bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half));
                                            // The bitmap is replaced by its top rows only when the
                                            // bitmap itself is taller than the cap. A 300 px tall
                                            // bitmap under a 382 px cap keeps all its rows.
                                            Bitmap bitmap_n = Bitmap.createBitmap(bitmap_o, 0, 0, bitmap_o.getWidth(), (int) Math.min(bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half), bitmap_o.getHeight()));
                                            if (bitmap_o.getHeight() > bottom_h2 - view.findViewById(R.id.main_row).getHeight() / 2f - mContext.getResources().getDimension(R.dimen.content_margin_half))
                                                ((ImageView) adView.findViewById(R.id.img)).setImageBitmap(bitmap_n);
                                        }
                                        adView.findViewById(R.id.img).setLayoutParams(params1);
                                        // ads_h records the uncapped image height. ads_handler
                                        // later overwrites it with the ad view's measured height.
                                        ads_h = (int) (1 * adView.getWidth() / (float) bitmap_o.getWidth() * bitmap_o.getHeight());
                                    } else {
                                        // Without a plain image, the first media view in the image
                                        // area, other than img, is sized instead.
                                        for (int i = 0; i < ((ViewGroup) adView.findViewById(R.id.img_area)).getChildCount(); i++) {
                                            View child = ((ViewGroup) adView.findViewById(R.id.img_area)).getChildAt(i);
                                            if (child.getId() == R.id.img) continue;
                                            if (child instanceof MediaView) {
                                                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) child.getLayoutParams();
                                                SharedClass.appendLog("HHHHH " + child.getHeight());
                                                // Media views without a known bitmap get the ad
                                                // width divided by 1.72. A 344 px wide ad gives 200
                                                // px, capped like the image.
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
                                    // The background controller is matched to the header's
                                    // measured height and shown.
                                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) adView.findViewById(R.id.bg_controller_container).getLayoutParams();
                                    params1.height = adView.findViewById(R.id.header_wrapper).getHeight();
                                    adView.findViewById(R.id.bg_controller_container).setLayoutParams(params1);
                                    adView.findViewById(R.id.bg_controller_container).setVisibility(View.VISIBLE);

                                }

                                // The finished card is handed to ads_handler to move the ad into
                                // its final container.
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

	/**
	 * Shrinks a card's top area to card_h - bottom_h2 to make room below and fades the ad in. It
	 * then marks the ad ready, which hideCard, showCard and resetCard rely on.
	 */
	public void showAds(final View animate_v) {
		
		int sdk_version = Build.VERSION.SDK_INT;
	
		if (sdk_version >= 11) {
			if (show_animation != null) {
				try {
					if (((ObjectAnimator) show_animation).isRunning() || ((ObjectAnimator) show_animation).isStarted()) {
						((ObjectAnimator) show_animation).cancel();
					}
				} catch (Exception | NoSuchMethodError e) {
				} 
			}
			if (show_animation2 != null) {
				try {
					if (((ObjectAnimator) show_animation2).isRunning() || ((ObjectAnimator) show_animation2).isStarted()) {
						((ObjectAnimator) show_animation2).cancel();
					}
				} catch (Exception | NoSuchMethodError e) {}
			}
			if (show_animation3 != null) {
				try {
					if (((ObjectAnimator) show_animation3).isRunning() || ((ObjectAnimator) show_animation3).isStarted()) {
						((ObjectAnimator) show_animation3).cancel();
					}
				} catch (Exception | NoSuchMethodError e) {}
			}
			if (hide_animation != null) {
				try {
					if (((ObjectAnimator) hide_animation).isRunning() || ((ObjectAnimator) hide_animation).isStarted()) {
						((ObjectAnimator) hide_animation).cancel();
					}
				} catch (Exception | NoSuchMethodError e) {} 
				
				// hide_animation is discarded so it is rebuilt below from the card's current top
				// height.
				hide_animation = null;
			}
			if (hide_animation2 != null) {
				try {
					
					if (((ObjectAnimator) hide_animation2).isRunning() || ((ObjectAnimator) hide_animation2).isStarted()) {
						((ObjectAnimator) hide_animation2).cancel();
					}
				} catch (Exception | NoSuchMethodError e) {}
			}
			if (hide_animation3 != null) {
				try {
					if (((ObjectAnimator) hide_animation3).isRunning() || ((ObjectAnimator) hide_animation3).isStarted()) {
						((ObjectAnimator) hide_animation3).cancel();
					}
				} catch (Exception | NoSuchMethodError e) {}
			}
		}
		
		SharedClass.appendLog("show ads "+ads_h+" "+animate_v.findViewById(R.id.bottom_area).getHeight());

		final LinearLayout.LayoutParams ads_layout_params = (LinearLayout.LayoutParams) animate_v.findViewById(R.id.top_area).getLayoutParams();

		if (sdk_version >= 11) {
			if (hide_animation == null) {
				// The target depends only on showAds here, not on ads_ready, since this call is
				// what makes the ad ready.
				int newHeight = (int) ((float) card_h * ratio_top / (ratio_top + ratio_bottom));

				if (showAds) {
					newHeight = card_h - bottom_h2;
				}

				int origHeight = ads_layout_params.height;
				hide_animation = ObjectAnimator.ofInt(this, "height2", origHeight, newHeight);
				((ObjectAnimator) hide_animation).setDuration(animate_time);
			}
			
			((ObjectAnimator) hide_animation).removeAllListeners();
			((ObjectAnimator) hide_animation).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					if (animate_v == null) {
						return;
					}
					try {
						final LinearLayout.LayoutParams ads_params = (LinearLayout.LayoutParams) animate_v.findViewById(R.id.top_area).getLayoutParams();
						ads_params.height = (int) valueAnimator.getAnimatedValue("height2");
						ads_params.weight = 0;
						animate_v.findViewById(R.id.top_area).setLayoutParams(ads_params);
						int newHeight = (int) ((float) card_h * ratio_top / (ratio_top + ratio_bottom));
						if (showAds) {
							newHeight = card_h - bottom_h2;
						}

						RelativeLayout.LayoutParams panel_params = (RelativeLayout.LayoutParams) animate_v.findViewById(R.id.panel).getLayoutParams();
						// The panel grows by as much as the top area drops below two thirds. For
						// card_h 900 and bottom_h2 450, that is panel_h + (600 - 450) = panel_h +
						// 150.
						panel_params.height = panel_h + ((int) ((float) card_h * ratio_top / (ratio_top + ratio_bottom)) - (int) valueAnimator.getAnimatedValue("height2"));

						animate_v.findViewById(R.id.panel).setLayoutParams(panel_params);
					} catch (Exception ignore) {
					}

				}
			});

			((ObjectAnimator) hide_animation).start();
			// The ad becomes visible when its fade-in starts.
			if (showAds) {
				if (hide_animation3==null) {
					hide_animation3 = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
					((ObjectAnimator) hide_animation3).setDuration(animate_time);
				}
				((ObjectAnimator) hide_animation3).setTarget(animate_v.findViewById(R.id.adView));
				((ObjectAnimator) hide_animation3).removeAllListeners();
				((ObjectAnimator) hide_animation3).addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						animate_v.findViewById(R.id.adView).setVisibility(View.VISIBLE);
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
				((ObjectAnimator) hide_animation3).start();
			}
		} else {
			// Without animators, the same sizes are applied directly.
			int newHeight = (int) ((float) card_h * ratio_top / (ratio_top + ratio_bottom));
			if (showAds) {
				newHeight = card_h - bottom_h2;
			}
			ads_layout_params.height = newHeight;
			ads_layout_params.weight = 0;
			animate_v.findViewById(R.id.top_area).setLayoutParams(ads_layout_params);

			// Re-position draw panel
			if (showAds) {
				animate_v.findViewById(R.id.adView).setVisibility(View.VISIBLE);
			}
			RelativeLayout.LayoutParams panel_params = (RelativeLayout.LayoutParams) animate_v.findViewById(R.id.panel).getLayoutParams();
			panel_params.height = panel_h + ((int) ((float) card_h * ratio_top / (ratio_top + ratio_bottom)) - newHeight);

			animate_v.findViewById(R.id.panel).setLayoutParams(panel_params);
		}
		
		// Readiness is set when the animation starts, not when it ends, so a collapse started at
		// once already targets the ad layout.
		ads_ready = true;
	}

	// Property setter for the "height2" animation; the layout is updated in the update listener instead
	private void setHeight2(int newHeight) {
		
	}
	
	/**
	 * instantiateItem returns the page view itself as the key, so identity comparison matches a
	 * page to its key.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}
	
	/**
	 * Completion listener for normal-speed playback. It restores the speaker button and, in
	 * play-all mode, asks the fragment to play the next term. Otherwise it releases audio focus.
	 */
	class NormalCompleteListener implements MediaPlayer.OnCompletionListener {
		Term term;
		LearnerFragment lf;
		public NormalCompleteListener (LearnerFragment lf, Term term) {
			this.term = term;
			this.lf = lf;
		}
		@Override
		public void onCompletion(MediaPlayer player) {
			SharedClass.appendLog("onCompletion  ");
			
			
			// The button is restored on whichever view the term is currently bound to.
			if (term.getView()!=null) {
				View speaker_row = term.getView().findViewById(R.id.speaker_row);
				if (speaker_row!=null) {
					View terms_btn = speaker_row.findViewById(R.id.right_btn);
					(((ImageView) terms_btn.findViewById(R.id.icon))).setVisibility(View.VISIBLE);
					CircleView btn_circle = ((CircleView) terms_btn.findViewById(R.id.circle));
					btn_circle.setSquare(false);
					btn_circle.clearArc();
				}
			}

			
			
			// Without a fragment, nothing further happens.
			if (lf==null) {
				return;
			}
			if (lf.playing_all) {

				if (term!=null) {
					int thisPosition = term.getPosition();
					
					// Play-all stops and releases focus when the finished term's position falls
					// outside 0..getCount2()-1.
					if (thisPosition >= getCount2() || thisPosition<0) {
						f.releaseAudioFocus();
						return;
					}
					
					SharedClass.appendLog("Complete " + thisPosition);
					
					if (lf.playAllHandler!=null) {
						Message msg = new Message();
				        Bundle bundle = new Bundle();
				        // The next index is the finished position plus one, so term 3 requests 4.
				        // A bundle under "next_pos" carries it to playAllHandler, which decides
				        // how to continue.
				        bundle.putInt("next_pos", thisPosition + 1);
				        
				        SharedClass.appendLog("Complete " + thisPosition + " Next " + (thisPosition + 1));
				        
				        msg.setData(bundle);
						lf.playAllHandler.sendMessage(msg);
					}
					
				}
			} else {
				// Outside play-all, playback ending simply gives up audio focus.
				if (lf!=null) {
					lf.releaseAudioFocus();
				}
			}
		}
	}
}
