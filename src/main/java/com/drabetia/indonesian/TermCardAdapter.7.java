package com.drabetia.indonesian;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.PagerAdapter;

public class TermCardAdapter extends PagerAdapter {
	
	private LearnerFragment f;

	private boolean showAds;
	private ViewGroup adView;
	private int animate_time = 500;
	private boolean ads_ready = false;
	private Object show_animation, hide_animation, show_animation2, hide_animation2, show_animation3, hide_animation3;
	private int card_h = 0, ads_h =0, bottom_h2 = 0, panel_h=0;
	private float ratio_top = 2;
	private float ratio_bottom = 1;
	
	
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
						panel_params.height = panel_h + ((int) ((float) card_h * (float) ratio_top / (ratio_top + ratio_bottom)) - (int) valueAnimator.getAnimatedValue("height2"));

						animate_v.findViewById(R.id.panel).setLayoutParams(panel_params);
					} catch (Exception ignore) {
					}

				}
			});

			((ObjectAnimator) hide_animation).start();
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
			panel_params.height = panel_h + ((int) ((float) card_h * (float) ratio_top / (ratio_top + ratio_bottom)) - newHeight);

			animate_v.findViewById(R.id.panel).setLayoutParams(panel_params);
		}
		
		ads_ready = true;
	}

	// Property setter for the "height2" animation; the layout is updated in the update listener instead
	private void setHeight2(int newHeight) {
		
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}
	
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

			
			
			if (lf==null) {
				return;
			}
			if (lf.playing_all) {

				if (term!=null) {
					int thisPosition = term.getPosition();
					
					if (thisPosition >= getCount2() || thisPosition<0) {
						f.releaseAudioFocus();
						return;
					}
					
					SharedClass.appendLog("Complete " + thisPosition);
					
					if (lf.playAllHandler!=null) {
						Message msg = new Message();
				        Bundle bundle = new Bundle();
				        bundle.putInt("next_pos", thisPosition + 1);
				        
				        SharedClass.appendLog("Complete " + thisPosition + " Next " + (thisPosition + 1));
				        
				        msg.setData(bundle);
						lf.playAllHandler.sendMessage(msg);
					}
					
				}
			} else {
				if (lf!=null) {
					lf.releaseAudioFocus();
				}
			}
		}
	}
}
