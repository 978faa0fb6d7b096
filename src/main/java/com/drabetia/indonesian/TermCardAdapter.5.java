package com.drabetia.indonesian;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.PagerAdapter;

public class TermCardAdapter extends PagerAdapter {

	private int animate_time = 500;
	private LearnerFragment f;
	private boolean ads_ready = false, showAds;
	private int card_h = 0, bottom_h = 0, bottom_h2 = 0, panel_h = 0;
	private float ratio_top = 2, ratio_bottom = 1;
	private ViewGroup adView;

	private Object show_animation, show_animation2, show_animation3,
			hide_animation, hide_animation2, hide_animation3,
			panel_view_show_animation, panel_show_animation,
			panel_show_animation2, panel_view_hide_animation,
			panel_hide_animation, panel_hide_animation2;
	private Activity mContext;

	@SuppressWarnings("deprecation")
	public void hideCard(final View animate_v) {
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
					lParams2.height = panel_h
							+ ((int) (card_h * ratio_top / (ratio_top + ratio_bottom)) - (Integer) valueAnimator
									.getAnimatedValue("height2"));

					animate_v.findViewById(R.id.panel).setLayoutParams(
							lParams2);
				}
			});
			((ObjectAnimator) hide_animation).start();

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

	public void leaveCard(final Term term) {

		if(f != null){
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
			
			resetCard(term);
		}
	}
	
	private void resetCard(Term term){
		
		if(term.getView()== null)return;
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

		resetAllButtons(f.opened_term, mContext);
	}
	
	public void handleSoundClick(final Term term) {
		if (f == null)return;
		
		SharedClass.sendTrackerEvent(mContext, "Tapping action", "Read Current Selected Phrase", term.getId());

		if (term.getView() != null) {

			final View speaker_row = term.getView().findViewById(R.id.speaker_row);
			final CircleView circle = (CircleView) speaker_row.findViewById(R.id.right_btn).findViewById(R.id.circle);
			((ImageView) speaker_row.findViewById(R.id.right_btn).findViewById(R.id.icon)).setVisibility(View.INVISIBLE);

			circle.setSquare(true);
			term.playSound(mContext, SharedClass.sound_speed, new NormalCompleteListener(f, term), circle, f.progressHandler);
		} else {
			term.playSound(mContext, SharedClass.sound_speed, new NormalCompleteListener(f, term));
		}
	}
}
