package com.drabetia.indonesian;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TermCardAdapter extends PagerAdapter {
	// Declare Variables
	private Object panel_hide_animation, panel_hide_animation2, panel_show_animation, panel_show_animation2;
	private int animate_time = 500;
	private LayoutInflater inflater;
	private int card_h = 0,card_w = 0, bottom_h = 0, bottom_h2 = 0, panel_h = 0;
	private float ratio_top = 2, ratio_bottom = 1;
	private ArrayList<Term> terms;
	private LearnerFragment f;
	private Activity mContext;
    private boolean open = false;

	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		if(f == null) return null;
		if(terms == null) return null;

		// Inflate the item layout for TermCardAdapter
		final View itemView = inflater.inflate(R.layout.flashcards, null);

		if(f.isSuggest())
		{
			itemView.setPadding(itemView.getPaddingLeft(),(itemView.getPaddingTop() + (int)(mContext.getResources().getDimension(R.dimen.fab_size)+mContext.getResources().getDimension(R.dimen.content_margin)))/2, itemView.getPaddingRight(),(itemView.getPaddingTop()+(int)(mContext.getResources().getDimension(R.dimen.fab_size)+mContext.getResources().getDimension(R.dimen.content_margin)))/2);
		}
		else
		{
			itemView.setPadding(itemView.getPaddingLeft(),itemView.getPaddingTop(), itemView.getPaddingRight(),(int)(mContext.getResources().getDimension(R.dimen.fab_size)+mContext.getResources().getDimension(R.dimen.content_margin)));
		}
		itemView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(f == null) return false;
				f.playing_all = false;
				f.updatePlayAllItem();
				return false;
			}
		});
		
		int term_position = position - 1;
		if(position == 0){
			term_position = terms.size() - 1;
		}
		else if(position > terms.size()){
			term_position = 0;
		}
		
		
		SharedClass.appendLog(position + " instantiateItem " +term_position);
		if(position >= 1 && position <= terms.size()){
			itemView.setTag(term_position);
			itemView.findViewById(R.id.card_holder).setTag(term_position);
		}
		else if(position == 0 && terms.size() == 1){
			itemView.setTag(term_position);
			itemView.findViewById(R.id.card_holder).setTag(term_position);
		}
		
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
                if(!open && !target.isOpen()){
                    SharedClass.openInAppDialog(mContext, f.adsHandler, target.getScenario());
                    f.finish_click = true;
                    return;
                }
                if(v.findViewById(R.id.details_area).getVisibility() == View.VISIBLE){
					hideCard(v);
				}
				else{
					showCard(v);
				}
			}
		});
	    Term term = terms.get(term_position);
		term.initMP(mContext,SharedClass.sound_speed);
        term.setView(itemView);
		term.setExpand(true);
				
			
		 ImageView overflowIcon = (ImageView)itemView.findViewById(R.id.btn_overflow).findViewById(R.id.icon);
		 SharedClass.setTint(mContext, overflowIcon,  R.drawable.abc_ic_menu_overflow_material,  R.color.speak_color,  R.color.speak_color,  R.color.speak_color,false);
		
		itemView.findViewById(R.id.btn_overflow).setTag(term_position);
		itemView.findViewById(R.id.btn_overflow).setOnClickListener(new OnClickListener() {			        		
			@Override
			public void onClick(final View v) {
				try{
					if(f == null) return;
					f.hideCardSelector();
					f.stopPlayAll();
					f.hideKeyboard();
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
			                	SharedClass.shareItem(mContext, mContext.getString(R.string.shareword_title),
			                			mContext.getString(R.string.phrase_share).replace("%1", mContext.getString(R.string.shareword_word1)).replace("%2", open_target.getTerm().replace("\\n"," / ")).replace("%3", open_target.getTranslate().replace("\\n"," / ")));
			                	SharedClass.sendTrackerEvent(mContext,
		                                "Button action", "Share phrases", open_target.getId());
			                	return true; 
			            	}
			            	else if (itemId == R.id.del_option) {
			                	 try{
			                	        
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
		     			                		resetAllButtons(open_target,mContext);
		     			                		if(open_target.getView() != null)
		     			                		{
		     			                			View main_panel = open_target.getView().findViewById(R.id.main_row);
		     			                			View speaker_panel = open_target.getView().findViewById(R.id.speaker_row);
		     			                			View recorder_panel = open_target.getView().findViewById(R.id.recorder_row);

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
			                	SharedClass.sendTrackerEvent(mContext,
		                                "Button action", "Delete recorded phrases", open_target.getId());
			                	return true;
			            	}
			            	else {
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
		
		ImageView proIcon = (ImageView)itemView.findViewById(R.id.pro_flag).findViewById(R.id.icon);
		RelativeLayout.LayoutParams proParams = ((RelativeLayout.LayoutParams)proIcon.getLayoutParams());
		proParams.width = (int)mContext.getResources().getDimension(R.dimen.native_ads_icon_size);
		proParams.height = (int)mContext.getResources().getDimension(R.dimen.native_ads_icon_size);
		proIcon.setLayoutParams(proParams);
		
		int resId_pro = R.drawable.pro;
		if( SharedClass.isLargeScreen(mContext)){
			resId_pro = R.drawable.pro2;
		}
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
        
        View btn_panel = main_panel.findViewById(R.id.left_btn);
		btn_panel.setTag(term_position);

		btn_panel.setOnClickListener(new OnClickListener() {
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
	            		 if(panel_show_animation == null){
	            			 panel_show_animation = ObjectAnimator.ofFloat(this, "translationX", (float)card_w*-1,  0f);
	            			 ((ObjectAnimator)panel_show_animation).setDuration(animate_time);
	            		 }
	            		 ((ObjectAnimator)panel_show_animation).setTarget(v2.findViewById(R.id.recorder_row));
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

	                     		v2.findViewById(R.id.recorder_row).setVisibility(View.VISIBLE);

	                     	}
	                     	
	                     });
	            		 ((ObjectAnimator)panel_show_animation).start();
	            		 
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
	                 
	                 
	                 if(word.getView().findViewById(R.id.details_area).getVisibility() != View.VISIBLE){
	 					showCard(word.getView());
	 				}
	            }
				
			}
		});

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
		circle1.init(circle_w, circle_h, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, R.color.background_color4, 270, 0);
		circle1.setVisibility(View.VISIBLE);
		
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
		main_panel.findViewById(R.id.right_btn).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(f == null) return false;
				f.playing_all = false;
				f.updatePlayAllItem();
				return false;
			}
		});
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
	                	 if(v2.findViewById(R.id.speaker_row).getVisibility() != View.VISIBLE){
	                	
	               
		                	 if(panel_show_animation2 == null){
		                		 panel_show_animation2 = ObjectAnimator.ofFloat(this, "translationX", (float)card_w*1, 0f);
		                	 }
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
    	    	
    	    	if(target.getView() != null){
    	    		View speaker_panel = target.getView().findViewById(R.id.speaker_row);
    	    		CircleView target_btn = (CircleView)speaker_panel.findViewById(R.id.mid_btn).findViewById(R.id.circle);
    	    		ImageView target_img = ((ImageView)speaker_panel.findViewById(R.id.mid_btn).findViewById(R.id.icon));
    	    		target_img.setVisibility(View.INVISIBLE);
 		    		target_btn.setSquare(true);
 		    		target.playSlowSound(mContext,SharedClass.sound_speed + SharedClass.slow_ratio, ocl, target_btn, f.progressHandler);
 			 	}
 	    		else{
 	    			target.playSlowSound(mContext,SharedClass.sound_speed + SharedClass.slow_ratio, ocl);
 	    		}
				}
    			catch(Exception e) { 
					SharedClass.appendLog(e);
    			}
    			}
    		});
    		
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
		
		Drawable drawable = AppCompatDrawableManager.get().getDrawable(mContext, R.drawable.abc_ic_ab_back_material);
		// Use compatibility to tint various resources...
		if (Build.VERSION.SDK_INT < 21) {
			drawable = DrawableCompat.wrap(drawable).mutate();
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				 drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		SharedClass.setTint(mContext, rightRecorderIcon,  drawable,  R.color.basic_img_color,  R.color.basic_img_color,  R.color.basic_img_color,false);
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
	
					try{
					if(f.record_player != null){
					f.record_player.release();
					f.record_player = null;
					}
					}
					catch(Exception e){SharedClass.appendLog(e);}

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
				        f.record_player.prepare();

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
					if(f.isRecording){
						afterRecord(target);
						SharedClass.playSound(mContext, R.raw.record_end);
						if(target.getView() != null){
							View mid_btn = target.getView().findViewById(R.id.recorder_row).findViewById(R.id.mid_btn);
							mid_btn.performClick();
						}
					}
					else{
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
						if(ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
						{
							f.startRecorder();
						}
						else
						{
							mContext.requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 500);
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
		
		CircleView circle11 = (CircleView) leftBtnRecorderPlayer.findViewById(R.id.circle2);
	
		LayoutParams params1_c11 = ((LayoutParams)circle11.getLayoutParams());
		
		circle11.setFill(true);
		circle11.setFill2(false);
		params1_c11.width = circle_w10;
		params1_c11.height = circle_h10;
		circle11.setSquare(false);
		circle11.setLayoutParams(params1_c11);
		circle11.init(circle_w10, circle_h10, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.recorder_color, R.color.background_color4, 270, 0);
        

        itemView.findViewById(R.id.panel).setVisibility(View.INVISIBLE);
        
        if(card_h == 0 || panel_h == 0 || card_w == 0 || bottom_h == 0 || bottom_h2 == 0){
        	SharedClass.appendLog("start get dimension");
        	itemView.findViewById(R.id.card_holder).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

				@Override
				public void onGlobalLayout() {
					try{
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
					if(itemView.findViewById(R.id.card_area).getHeight() == 0) return;
					SharedClass.appendLog("! get dimension");
					float scale = mContext.getResources().getDisplayMetrics().density;
					card_h = itemView.findViewById(R.id.card_area).getHeight();
					card_w = itemView.findViewById(R.id.card_area).getWidth();
					
					RelativeLayout.LayoutParams params_card_holder = (RelativeLayout.LayoutParams)itemView.findViewById(R.id.card_holder).getLayoutParams();
					params_card_holder.height = card_h;
					params_card_holder.width = card_w;
					itemView.findViewById(R.id.card_holder).setLayoutParams(params_card_holder);
					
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
					
					panel_h = (int)(card_h*ratio_bottom/(ratio_top+ratio_bottom)
							+itemView.findViewById(R.id.main_row).getHeight()/2.0f-SharedClass.btn_circle_width*scale);
 					
 					params_panel.height = panel_h;
					
					LinearLayout.LayoutParams params_bottom_area = (LinearLayout.LayoutParams)itemView.findViewById(R.id.bottom_area).getLayoutParams();
					params_bottom_area.height = (int)(card_h*ratio_bottom/(ratio_top+ratio_bottom));
					itemView.findViewById(R.id.bottom_area).setLayoutParams(params_bottom_area);
 					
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
        
        updateCard(term);
        if(SharedClass.font_size_index < SharedClass.font_size_values.length-1){
        	((TextView)itemView.findViewById(R.id.term_english)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.term_english)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);
        }
        else{
        	((TextView)itemView.findViewById(R.id.term_english)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.term_english)).getTextSize()*0.9f*SharedClass.font_size_values[SharedClass.font_size_index]);
        }
        if(term.getSpannableTerm().toString().contains("\n")){
        	((TextView)itemView.findViewById(R.id.term_english)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.term_english)).getTextSize()*0.9f);
        }
        if(!term.getTranslate().equals(f.learn_lang) && !term.getTranslate().equals(""))
        {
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
        	if(SharedClass.font_size_index < SharedClass.font_size_values.length-1){
	        	((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);
	        	((TextView)itemView.findViewById(R.id.pinyin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.pinyin)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);
			}
			else{
				((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index-1]);
        		((TextView)itemView.findViewById(R.id.pinyin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.pinyin)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index-1]);
			}
        	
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
        	if(SharedClass.font_size_index < SharedClass.font_size_values.length-1){
        		((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);
	        }
	        else{
	        	((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*0.9f*SharedClass.font_size_values[SharedClass.font_size_index]);
	        }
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
        
        if(SharedClass.isLargeScreen(mContext) && !SharedClass.isLandscape(mContext)){
        	((TextView)itemView.findViewById(R.id.translate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)itemView.findViewById(R.id.translate)).getTextSize()*1.2f);
    	}
        
		// ViewPager to container
		SharedClass.appendLog(position + " instantiateItem addView "+term_position + " "+ container.getChildCount());
		container.addView(itemView);
		return itemView;
	}
	
}
