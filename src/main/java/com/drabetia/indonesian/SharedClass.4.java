package com.drabetia.indonesian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class SharedClass {

	public static int tap_count = 0;
	public static int dialog_show_count = 2;

	public static Activity currentActivity = null;

	public static String twitPage = "";
	public static String fbPage = "";
	public static String twitAppPage = "";
	public static String fbAppPage = "";
	public static String instagram_page = "";

	public static BillingController biller = null;
	/**
	 * 
	 * @param activity
	 * @param like_or_rate
	 *            1 - also leave the activity once the dialog is answered
	 */
	public static void openLikeDialog(final Activity activity,
			final int like_or_rate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// set title
		builder.setTitle("" + activity.getString(R.string.rate_result));
		builder.setMessage(activity.getResources().getString(
				R.string.like_dialog_msg));

		builder.setNegativeButton(activity.getResources().getString(
				R.string.later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (activity instanceof Setting) {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"Tap later via Settings", "" + tap_count);
				} else {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"Tap later in Scenario", "" + tap_count);
				}
				dialog.dismiss();
				if (like_or_rate == 1) {
					// exit case
					activity.onBackPressed();
				}
			}
		});

		builder.setPositiveButton(activity.getResources().getString(
				R.string.rate_now), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (activity instanceof Setting) {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"Go app store via Settings", "" + tap_count);
				} else {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"Go app store in Scenario", "" + tap_count);
				}
				dialog.dismiss();

				setRated(activity, true);

				// go to app store
				SharedClass.routeToAppStore(activity);
				if (like_or_rate == 1) {
					// exit case
					activity.onBackPressed();
				}
			}
		});

		AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}

	/**
	 * open dialog asking the user to send feedback
	 */
	public static void openFeedbackDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.feedback_dialog_title);
		builder.setMessage(activity.getResources().getString(
				R.string.feedback_dialog_msg));
		builder.setNegativeButton(activity.getResources().getString(
				R.string.no_thanks), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (activity instanceof Setting) {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"No feedback via Settings", "" + tap_count);
				} else {
					SharedClass.sendTrackerEvent(activity, "Track rating",
							"No feedback in Scenario", "" + tap_count);
				}
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(activity.getResources().getString(
				R.string.send_feedback),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (activity instanceof Setting) {
							SharedClass.sendTrackerEvent(activity,
									"Track rating",
									"Send feedback via Settings", "" + tap_count);
						} else {
							SharedClass.sendTrackerEvent(activity,
									"Track rating",
									"Send feedback in Scenario", "" + tap_count);
						}
						dialog.dismiss();
						SharedClass.sendFeedback(activity);
					}
				});

		AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}

	/**
	 * open promotion dialog for promoting app
	 */
	public static Dialog openPromoteDialog(final Activity activity) {
		// open dialog box on center
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float scale = activity.getResources().getDisplayMetrics().density;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.center_dialog, null);

		// create a new builder
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(layout);
		builder.setTitle(R.string.category_promote_title);
		builder.setMessage(R.string.category_promote_msg);
		layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		layout.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
		layout.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
		layout.findViewById(R.id.dialog_msg).setPadding(0, 0, 0,
				(int) activity.getResources().getDimension(
						R.dimen.content_margin));

		ViewGroup wrapperContent = (ViewGroup) layout
				.findViewById(R.id.wrapper_content);
		// create the alert dialog
		final AlertDialog alertDialog = builder.create();

		Button btn_insta = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_insta.setText(R.string.follow_instagram);
		btn_insta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				SharedClass.sendTrackerEvent(activity, "Track social",
						"Follow us on Instagram", "" + tap_count);

				try {
					if (isExist(activity.getString(R.string.instagram_name),
							activity)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(instagram_page.replace(
										"www.instagram.com/",
										"www.instagram.com/_u/")));
						intent.setPackage(activity
								.getString(R.string.instagram_name));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(instagram_page));
						activity.startActivity(intent);
					}
				} catch (Exception e) {

				}
			}
		});
		wrapperContent.addView(btn_insta);

		Button btn_twitter = (Button) inflater.inflate(R.layout.btn, null,
				false);
		btn_twitter.setText(R.string.follow_twitter);
		btn_twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				SharedClass.sendTrackerEvent(activity, "Track social",
						"Follow us on Twitter", "" + tap_count);

				if (isExist(activity.getString(R.string.twit_name), activity)) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(twitAppPage));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						return;
					} catch (Exception e) {

					}
				}

				Intent intent = new Intent(Intent.ACTION_VIEW,
						android.net.Uri.parse(twitPage));
				activity.startActivity(intent);
			}
		});
		wrapperContent.addView(btn_twitter);

		Button btn_fb = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_fb.setText(R.string.like_fb);
		btn_fb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				SharedClass.sendTrackerEvent(activity, "Track social",
						"Fan us on Facebook", "" + tap_count);

				if (isExist(activity.getString(R.string.fb_package), activity)) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(fbAppPage));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);

						return;
					} catch (Exception e) {

					}
				}

				Intent intent = new Intent(Intent.ACTION_VIEW,
						android.net.Uri.parse(fbPage));
				activity.startActivity(intent);

			}
		});
		wrapperContent.addView(btn_fb);

		Button btn_cancel = (Button) inflater.inflate(R.layout.btn, null,
				false);
		btn_cancel.setText(R.string.ok);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		wrapperContent.addView(btn_cancel);

		alertDialog.show();
		return alertDialog;

	}

	/**
	 * open dialog for confirm app closing
	 */
	public static void openCloseDialog(final Activity activity) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.center_dialog, null);
		alert.setView(layout);

		layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		layout.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
		((TextView) layout.findViewById(R.id.dialog_msg))
				.setText(R.string.exit_msg);

		alert.setNegativeButton(activity.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alert.setPositiveButton(activity.getResources()
				.getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});

		AlertDialog alertDialog = alert.create();
		alertDialog.show();
			}

	public static int share_col_count = 2;// phone -2, tablet - 3

	public static HashMap<String, String> getShareList(Activity activity,boolean isClip) {

		if (isLargeScreen(activity)) {
			SharedClass.share_col_count = 3; // tablet
		}

		HashMap<String, String> sharing_list_map = new HashMap<String, String>();

		String[] sharing_array = activity.getResources().getStringArray(
				R.array.sharing_array);

		for (int i = 0; i < sharing_array.length; i++) {
			if (sharing_array[i].equals("twitter")) {
				if (SharedClass.isExist(
						activity.getString(R.string.twit_name), activity)) {
					sharing_list_map.put(sharing_array[i],
							activity.getString(R.string.twit_name));
				}
			} else if (sharing_array[i].equals("weibo")) {
				if (SharedClass.isExist(
						activity.getString(R.string.weibo_name), activity)) {
					sharing_list_map.put(sharing_array[i],
							activity.getString(R.string.weibo_name));
				}
			} else if (sharing_array[i].equals("message")) {
				if (!activity
						.getPackageManager()
						.hasSystemFeature(
								"android.hardware.telephony"))
					continue;

				PackageManager pm = activity.getPackageManager();
				Uri smsToUri = Uri.parse("smsto:" + "1234");
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				smsIntent.putExtra("sms_body", "test");
				List<ResolveInfo> sms_check = pm.queryIntentActivities(
						smsIntent, 0);
				if (sms_check.size() > 0) {
					sharing_list_map.put(sharing_array[i],
							sms_check.get(0).activityInfo.packageName);
				}
			} else if (sharing_array[i].equals("mail")) {
				Intent email_intent = new Intent(Intent.ACTION_SENDTO);
				email_intent.setType("text/plain");
				email_intent.setData(Uri.parse("mailto:"));
				List<ResolveInfo> email_check = activity.getPackageManager()
						.queryIntentActivities(email_intent, 0);

				if (email_check.size() > 0) {
					sharing_list_map.put(sharing_array[i],
							email_check.get(0).activityInfo.packageName);
				}

			} else if (sharing_array[i].equals("copy")) {
					if(isClip)
					sharing_list_map.put(sharing_array[i], sharing_array[i]);
			} else {
				sharing_list_map.put(sharing_array[i], sharing_array[i]);
			}
		}
		return sharing_list_map;

	}

	public static boolean isExist(String pack_name,Context c) {
		PackageManager pm = c.getPackageManager();

		boolean pack_name_exist = false;
		try {
			pm.getPackageInfo(pack_name, PackageManager.GET_ACTIVITIES);
			pack_name_exist = true;
		} catch (Exception e) {
			pack_name_exist = false;
		}

		return pack_name_exist;
	}

	public static Drawable getRoundedBg(Bitmap mBitmap, float cornerRadius,
			int stroke) {
		return new StreamDrawable(mBitmap, cornerRadius, stroke);

	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			float reqWidth, float reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight && width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round(height / reqHeight);
			} else {
				inSampleSize = Math.round(width / reqWidth);
			}
		}
		// round down to a power of two
		if (0 != (-1 * inSampleSize & inSampleSize) - inSampleSize)
			inSampleSize = (int) Math
					.pow(2.0,
							Math.floor(Math.log10(inSampleSize)
									/ Math.log10(2)));

		SharedClass.appendLog(height + " " + reqHeight
				+ " calculateInSampleSize " + inSampleSize);
		return inSampleSize;
	}

	public static Bitmap createOutline(Bitmap originalBitmap, float radius) {
		Paint outlinePaint = new Paint();
		BlurMaskFilter blurFilter = new BlurMaskFilter(radius,
				BlurMaskFilter.Blur.NORMAL);
		outlinePaint.setMaskFilter(blurFilter);
		Bitmap outlineBitmap = originalBitmap.extractAlpha(outlinePaint, null);

		return outlineBitmap;
	}

	public static Bitmap createShader(Bitmap bmp, int color) {
		Paint shaderPaint = new Paint();
		shaderPaint.setColor(color);
		Bitmap outlineBitmap = bmp.extractAlpha();

		BitmapDrawable drawable = new BitmapDrawable(bmp);
		int reflectionHeight = drawable.getIntrinsicHeight();
		int reflectionWidth = drawable.getIntrinsicWidth();
		Bitmap shaderBitmap = Bitmap.createBitmap(reflectionWidth,
				reflectionHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shaderBitmap);
		canvas.drawBitmap(outlineBitmap, 0, 0, shaderPaint);
		return shaderBitmap;
	}

	public static Bitmap createShader(Bitmap bmp, int color, View view) {
		Paint shaderPaint = new Paint();
		shaderPaint.setColor(color);
		Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, view.getWidth(), view
				.getHeight(), false);
		Bitmap outlineBitmap = scaledBmp.extractAlpha();

		Bitmap shaderBitmap = Bitmap.createBitmap(view.getWidth(), view
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shaderBitmap);
		canvas.drawBitmap(outlineBitmap, 0, 0, shaderPaint);
		return shaderBitmap;
	}

	public static Bitmap getNinePatchBmp(Context context, int drawable,
			View view) {
		NinePatchDrawable patch = (NinePatchDrawable) context.getResources()
				.getDrawable(drawable);
		patch.setBounds(new Rect(0, 0, view.getWidth(), view.getHeight()));
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		patch.draw(canvas);
		return bitmap;
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, float reqWidth, float reqHeight) {
		Bitmap decodedBmp = null;
		try {
			InputStream inputStream = res.openRawResource(resId);
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decodedBmp = BitmapFactory.decodeStream(inputStream, null, options);
			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			try {
				if (decodedBmp != null && !decodedBmp.isRecycled()) {
					SharedClass.appendLog("recycle");
					decodedBmp.recycle();
					decodedBmp = null;
					System.gc();
				}
			} catch (Exception e21) {

			}

			// request a bitmap with sample size
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;

			inputStream.reset();
			decodedBmp = BitmapFactory.decodeStream(inputStream, null, options);

			if (decodedBmp == null)
				appendLog("null  bmp");
		} catch (Exception e) {
			appendLog(e);
		}
		return decodedBmp;

	}

	public static boolean openInAppDialog(Activity activity) {
		if (activity != null) {
			if (dialog_show_count > 1) {
				updateDialogShowCount(activity);
				return false;
			}

			Intent intent = new Intent(activity, InAppDialog2.class);

			if(biller!=null){
				intent.putExtra("price", biller.getPrice());
				intent.putExtra("price_num", biller.getPriceNum());
				intent.putExtra("currency", biller.getCurrecny());
			}
			intent.putExtra("has_ads", false);

			if(isLargeScreen(activity)&&Build.VERSION.SDK_INT>=18)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

			activity.startActivityForResult(intent, 1000);
			SharedClass.slideInTransition(activity,true);
			return true;
		}
		return false;

	}

	public static void openInAppDialog(Activity activity, final Handler handler,
			String title) {
		if (activity != null) {
			Intent intent = new Intent(activity, InAppDialog2.class);
			intent.putExtra("scenario", title);

			if(biller!=null){
				intent.putExtra("price", biller.getPrice());
				intent.putExtra("price_num", biller.getPriceNum());
				intent.putExtra("currency", biller.getCurrecny());
			}
			
			activity.startActivityForResult(intent, 400);
			SharedClass.slideInTransition(activity,true);
		}

	}

	public static void openInAppDialog(Activity activity, final Handler handler) {
		if (activity != null) {
			Intent intent = new Intent(activity, InAppDialog2.class);
			if(biller!=null){
				intent.putExtra("price", biller.getPrice());
				intent.putExtra("price_num", biller.getPriceNum());
				intent.putExtra("currency", biller.getCurrecny());
			}
			activity.startActivityForResult(intent, 400);
			SharedClass.slideInTransition(activity,true);

		} else {
			SharedClass.currentActivity = activity;
			final AlertDialog alertDialog;
			final String lang = SharedClass.getLearnLanguageSetting(activity);
			try {
				// open dialog box on center
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);

				float scale = activity.getResources().getDisplayMetrics().density;

				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(R.layout.center_dialog,
						null);

				// create a new builder
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setView(layout);
				builder.setTitle(R.string.pro_title);
				layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
				layout.findViewById(R.id.dialog_spacer)
						.setVisibility(View.GONE);
				layout.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
				layout.findViewById(R.id.dialog_msg).setPadding(0,
						0, 0, (int) (10 * scale));

				ViewGroup wrapperContent = (ViewGroup) layout
						.findViewById(R.id.wrapper_content);
				// create the alert dialog
				alertDialog = builder.create();

				Button btn_account = (Button) inflater.inflate(R.layout.btn,
						null, false);
				btn_account.setText(R.string.check_price);
				if(biller!=null&&!biller.getPrice().equals(""))
					btn_account.setText(activity.getString(R.string.upgrade_price).replace("%", biller.getPrice()));
				btn_account.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						purchase(lang);
					}
				});
				wrapperContent.addView(btn_account);

				Button btn_ad = (Button) inflater.inflate(R.layout.btn,
						null, false);
				btn_ad.setText(R.string.ads_unlock);
				btn_ad.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						showAds(handler);
					}
				});
				wrapperContent.addView(btn_ad,0);
				Button btn_cancel = (Button) inflater.inflate(R.layout.btn,
						null, false);
				btn_cancel.setText(R.string.cancel);
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				wrapperContent.addView(btn_cancel);
				alertDialog.show();
			} catch (Exception e) {
			}

		}

	}


	public static void purchase(String lang) {
		if(biller!=null)
		biller.startPurchase();
	}

	public static void showAds(Handler handler) {
		boolean isConnected = false;
		ConnectivityManager connMgr = (ConnectivityManager) currentActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		for (NetworkInfo ni : connMgr.getAllNetworkInfo()) {
			if (ni.isConnected()) {
				isConnected = true;
				break;
			}
		}

		if (!isConnected) {
			Toast.makeText(currentActivity, R.string.error_ads,
					Toast.LENGTH_SHORT).show();
		} else {
			if (handler != null) {
				Message msg = new Message();
				handler.sendMessage(msg);
			}

		}
	}

	public static boolean showAds2(Handler handler,Context context) {
		if (dialog_show_count > 0) {
			updateDialogShowCount(context);
			return false;
		}
		if (handler != null) {
			Message msg = new Message();
			msg.obj = true;
			handler.sendMessage(msg);
			return true;
		}
return false;
	}
	
	public static void showAds(Handler handler,String scenario) {
		boolean isConnected = false;
		ConnectivityManager connMgr = (ConnectivityManager) currentActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		for (NetworkInfo ni : connMgr.getAllNetworkInfo()) {
			if (ni.isConnected()) {
				isConnected = true;
				break;
			}
		}

		SharedClass.appendLog("openScenario " + scenario);
		if (!isConnected) {
			Toast.makeText(currentActivity, R.string.error_ads,
					Toast.LENGTH_SHORT).show();
		} else {
			if (handler != null) {
				Message msg = new Message();
				msg.obj = scenario;
				handler.sendMessage(msg);
			}

		}
	}

	public static void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				if (((ImageView) view).getDrawable() != null) {
					((ImageView) view).getDrawable().setCallback(null);

				}
			}
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	public static void playSound(Context c, int file_name) {
		playSound(c, file_name, null);

	}

}
