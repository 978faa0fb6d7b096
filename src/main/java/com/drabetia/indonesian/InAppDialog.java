/*
 * Shows a centered, dimmed popup activity with up to three choices; each button finishes with
 * RESULT_OK and an "action" extra of 1, 2 or 3, and forwards the caller's "scenario" extra when
 * present. Intent extras "price", "lang" and "price2" shape the button labels, and without "lang"
 * the second button is hidden. isDialog, set at the start of onCreate, lets onAttachedToWindow
 * size the window from the inherited isLarge2 flag and SharedClass screen checks. A touch outside
 * the content goes through onBackPressed, which returns RESULT_OK without an "action" key.
 */
package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InAppDialog extends ActivityClass2 {

	/**
	 * Gates window sizing in onAttachedToWindow and the outside-touch handling in onTouchEvent.
	 */
	private boolean isDialog;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onAttachedToWindow runs after onCreate has set isDialog, so the sizing below applies.
		if (isDialog) {
			View v = this.getWindow().getDecorView();
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();

			// Size the dialog window according to the screen class
			DisplayMetrics metri = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metri);
			int new_height = metri.heightPixels;
			int new_width = metri.widthPixels;
			// Width is half the shorter side, capped at 60% of it; height is 430dp capped at 70%
			// of the shorter side. Example: 1600x2560 at density 2 gives width 800 (cap 960) and
			// height 860 (cap 1120).
			if (isLarge2) {
				new_height = (int) (430.0f * metri.density);
				new_width = (int)(Math.min(metri.widthPixels, metri.heightPixels) * 0.5);
				int new_width_2 = (int)(Math.min(metri.widthPixels, metri.heightPixels) * 0.6);
				int new_height_2 = (int)(Math.min(metri.widthPixels, metri.heightPixels) * 0.7);
				new_width = (new_width > new_width_2) ? new_width_2 : new_width;
				new_height = (new_height > new_height_2) ? new_height_2 : new_height;
			} else if (SharedClass.isLargeScreen(this)) {
				if (SharedClass.isLandscape(this)) {
					new_height = (int) (400.0f * metri.density);
					new_width = (int)(Math.min(metri.widthPixels, metri.heightPixels) * 0.65);
				} else {
					new_height = (int) (400.0f * metri.density);
					new_width = (int)(Math.min(metri.widthPixels, metri.heightPixels) * 0.6);
				}
				int new_width_2 = (int)(Math.min(metri.widthPixels, metri.heightPixels) * 0.8);
				int new_height_2 = (int)(Math.min(metri.widthPixels, metri.heightPixels) * 0.85);
				new_width = (new_width > new_width_2) ? new_width_2 : new_width;
				new_height = (new_height > new_height_2) ? new_height_2 : new_height;
			} else {
				// Height is 350dp capped at 90% of screen height; width is 85% of the shorter side
				// capped at 80% of screen width. Example: 1080x1920 at density 3 gives height 1050
				// (cap 1728) and width 918, cut to 864.
				new_height = (int) (350.0f * metri.density);
				new_width = (int)(Math.min(metri.widthPixels, metri.heightPixels) * 0.85);
				int new_height_2 = (int) (metri.heightPixels * 0.9);
				int new_width_2 = (int) (metri.widthPixels * 0.8);
				new_width = (new_width > new_width_2) ? new_width_2 : new_width;
				new_height = (new_height > new_height_2) ? new_height_2 : new_height;
			}

			lp.height = new_height;
			lp.width = new_width;
			lp.gravity = Gravity.CENTER;
			lp.dimAmount = 0.5f;
			lp.alpha = 1f;
			// Assignment replaces the window's existing flags, leaving dim-behind as the only one
			// set.
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND ;

			// The decor view is already attached, so the new params must be pushed through the
			// window manager to take effect.
			getWindowManager().updateViewLayout(v, lp);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		try {
			// Set before super.onCreate, so it is already true when onAttachedToWindow sizes the
			// window.
			isDialog = true;

			super.onCreate(savedInstanceState);
			if (savedInstanceState == null) {
				SharedClass.appendLog("From InAppDialog: NULL State");
			} else {
				SharedClass.appendLog("From InAppDialog: load Bundle");
				// When the state is restored and the inherited isLarge is false, the activity
				// closes before any content or result is set.
				if (!isLarge) {
					finish();
					return;
				}
			}
			setContentView(R.layout.popup_dialog);

			((AutoResizeTextView)findViewById(R.id.popup_title)).setSmaller(true);
			((TextView)(findViewById(R.id.popup_title))).setPaintFlags(((TextView)(findViewById(R.id.popup_title))).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
			((TextView)(findViewById(R.id.popup_title))).setText(R.string.pro_title);

			View btn;
			btn = findViewById(R.id.btn1);
			// Action 1; the three button handlers differ only in the action number they return.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("action", 1);
					if (getIntent().getStringExtra("scenario") != null) {
						SharedClass.appendLog("openScenario " + getIntent().getStringExtra("scenario"));
						bundle.putString("scenario", getIntent().getStringExtra("scenario"));
					}
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);

					finish();
				}
			});
			((TextView)btn.findViewById(R.id.popup_btn1)).setText(R.string.ads_unlock);
			((AutoResizeTextView)btn.findViewById(R.id.popup_btn1)).setBtn(true);
			((TextView)btn.findViewById(R.id.popup_btn2)).setText(R.string.unlock_one);

			btn = findViewById(R.id.btn3);
			// Action 2.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("action", 2);
					if (getIntent().getStringExtra("scenario") != null) {
						SharedClass.appendLog("openScenario " + getIntent().getStringExtra("scenario"));
						bundle.putString("scenario", getIntent().getStringExtra("scenario"));
					}
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);

					finish();
				}
			});
			((TextView)btn.findViewById(R.id.popup_btn2)).setText(R.string.check_price);
			// A non-empty "price" replaces "%" in the upgrade_price text; otherwise the label
			// stays check_price.
			if (getIntent().getStringExtra("price") != null && !getIntent().getStringExtra("price").equals("")) {
				((TextView)btn.findViewById(R.id.popup_btn2)).setText(getString(R.string.upgrade_price).replace("%", getIntent().getStringExtra("price")));
			}
			((TextView)btn.findViewById(R.id.popup_btn1)).setText(R.string.upgrade);
			((AutoResizeTextView)btn.findViewById(R.id.popup_btn1)).setBtn(true);

			// With "lang" present, the button's text looks up the string resource named by the
			// lowercased language code plus "_name". That name fills "%" in check_price, or, when
			// "price2" is non-empty, fills "1" in upgrade_price while the price fills "2".
			if (getIntent().getStringExtra("lang") != null) {
				btn = findViewById(R.id.btn2);
				// Action 3.
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("action", 3);
						if (getIntent().getStringExtra("scenario") != null) {
							SharedClass.appendLog("openScenario " + getIntent().getStringExtra("scenario"));
							bundle.putString("scenario", getIntent().getStringExtra("scenario"));
						}
						intent.putExtras(bundle);
						setResult(Activity.RESULT_OK, intent);

						finish();
					}
				});
				((TextView)btn.findViewById(R.id.popup_btn2)).setText(getString(R.string.check_price).replace("%", getString(SharedClass.getResource(InAppDialog.this, getIntent().getStringExtra("lang").toLowerCase() + "_name", "string"))));
				if (getIntent().getStringExtra("price2") != null && !getIntent().getStringExtra("price2").equals("")) {
					((TextView)btn.findViewById(R.id.popup_btn2)).setText(getString(R.string.upgrade_price).replace("1", getString(SharedClass.getResource(InAppDialog.this, getIntent().getStringExtra("lang").toLowerCase() + "_name", "string"))).replace("2", getIntent().getStringExtra("price2")));
				}
				((TextView)btn.findViewById(R.id.popup_btn1)).setText(R.string.upgrade);
				((AutoResizeTextView)btn.findViewById(R.id.popup_btn1)).setBtn(true);
			} else {
				// Without "lang" the second option is hidden and action 3 cannot be returned.
				findViewById(R.id.btn2).setVisibility(View.GONE);
			}

			// Any touch that reaches the decor view itself dismisses the popup as if back were
			// pressed.
			getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					onBackPressed();
					return true;
				}
			});
			// Consuming touches on the popup content stops them from reaching the decor view
			// listener, so taps inside do not dismiss.
			findViewById(R.id.popup_view).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return true;
				}
			});
			// After the first layout, sets the title view's height to popup_title_bg's measured
			// height and fixes each button's popup_btn1 height at its measured value.
			getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					try {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, findViewById(R.id.popup_title_bg).getHeight());
						findViewById(R.id.popup_title_view).setLayoutParams(lp);
						findViewById(R.id.popup_title_view).setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams lp2;
						View btn;
						btn = findViewById(R.id.btn1);
						lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , btn.findViewById(R.id.popup_btn1).getHeight());
						btn.findViewById(R.id.popup_btn1).setLayoutParams(lp2);
						btn = findViewById(R.id.btn2);
						lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , btn.findViewById(R.id.popup_btn1).getHeight());
						btn.findViewById(R.id.popup_btn1).setLayoutParams(lp2);
						btn = findViewById(R.id.btn3);
						lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , btn.findViewById(R.id.popup_btn1).getHeight());
						btn.findViewById(R.id.popup_btn1).setLayoutParams(lp2);

						// Removal sits inside the try, so if any step above throws, the listener
						// stays and runs again on the next layout pass.
						getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} catch (Exception e) {
						SharedClass.appendLog(e);
					}
				}
			});
		} catch (Exception e) {
			// Setup failures are only logged; the activity stays open with whatever was built.
			SharedClass.appendLog(e);
		}
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onDestroy() {
		SharedClass.appendLog("InAppDialog Destroy ");

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is logged; the result is handed to the superclass.
		SharedClass.appendLog("code " + requestCode );
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// A touch outside the window while in dialog mode is handled as a back press.
		if(isDialog && MotionEvent.ACTION_OUTSIDE==event.getAction()) {
			onBackPressed();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// The empty bundle lets the caller tell a dismissal from a button choice, since no
		// "action" key is present.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();

		super.onBackPressed();
	}
}
