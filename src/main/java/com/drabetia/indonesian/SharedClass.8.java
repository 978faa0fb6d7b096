package com.drabetia.indonesian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {
    public static Context mContext;
	public static int session_timeout=4000;
	public static int socket_timeout=1000;
	public static int dialog_show_count=2;
	public static String extra_path;
	public static String voice_type="m";
    @SuppressLint("NewApi")
    public static void setTint(final Context context, final ImageView imageView, int drawable, final int multicolor_color, final int normal_color, final int click_color, final boolean isButtonNormalBKGD) {
        try {
    		if (Build.VERSION.SDK_INT >= 21) {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, drawable).getConstantState().newDrawable().mutate());
                if (isButtonNormalBKGD) {
                	imageView.setColorFilter(context.getResources().getColor(normal_color),android.graphics.PorterDuff.Mode.SRC_IN);
                	imageView.setOnTouchListener(new View.OnTouchListener() {
                		
                		@Override
                		public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						         // released or cancelled: back to the normal color
								((ImageView)v).clearColorFilter();
								((ImageView)v).setColorFilter(context.getResources().getColor(normal_color),android.graphics.PorterDuff.Mode.SRC_IN);
						     } else {
						     	 // pressed: show the click color
						     	((ImageView)v).clearColorFilter();
						     	((ImageView)v).setColorFilter(context.getResources().getColor(click_color),android.graphics.PorterDuff.Mode.SRC_IN);
						     }
                			return false;
                		}
                	});
                	((View)imageView.getParent()).setOnTouchListener(new View.OnTouchListener() {				
    					@Override
    					public boolean onTouch(View v, MotionEvent event) {
    						imageView.dispatchTouchEvent(event);
    						return false;
    					}
    				});
                } else {
					imageView.clearColorFilter();
	                imageView.setColorFilter(context.getResources().getColor(normal_color));
                }
           } else {
        	   Drawable d;
        	   try {
        		   d = ContextCompat.getDrawable(context, drawable);
        	   } catch (Exception e) {
        		   d = AppCompatDrawableManager.get().getDrawable(context, drawable);
        	   }
        	   if (d != null) {
	                d = d.getConstantState().newDrawable().mutate();
		                try {
		                	Bitmap scaledBitmap;
		                		scaledBitmap =  ((BitmapDrawable) d).getBitmap();
		                	final float iconsize=context.getResources().getDimension(R.dimen.native_ads_icon_size2);
		                	// shrink icons larger than the icon size, keeping the aspect ratio
		                	if (d.getIntrinsicWidth()>context.getResources().getDimension(R.dimen.native_ads_icon_size2) || d.getIntrinsicHeight()> context.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
			                	float maxx = 1f * iconsize / (float) d.getIntrinsicWidth();
			                	scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) iconsize, (int) Math.round(d.getIntrinsicHeight()*maxx), false);
		                		d = new BitmapDrawable(context.getResources(), scaledBitmap);
		                	}
		                } catch (Exception e) {}
	                if (d != null) {
	                	Drawable wrappedDrawable = DrawableCompat.wrap(d);
		                if (isButtonNormalBKGD) {
		                	DrawableCompat.setTintList(wrappedDrawable, context.getResources().getColorStateList(multicolor_color));
		                } else {
		                	DrawableCompat.setTint(wrappedDrawable, context.getResources().getColor(normal_color));
		                }
		                imageView.setImageDrawable(wrappedDrawable);
	                } else {
	                	imageView.setImageResource(drawable);
	                }
        	   } else {
        		   imageView.setImageResource(drawable);
        	   }
           }
        } catch (Exception e) {
        	imageView.setImageResource(drawable);
        }
    }
    
    @SuppressLint("NewApi")
    public static void setTint(final Context context, final ImageView imageView, Drawable drawable, final int multicolor_color, final int normal_color, final int click_color, final boolean isButtonNormalBKGD) {
		if (Build.VERSION.SDK_INT >= 21) {
            imageView.setImageDrawable(drawable);
            if (isButtonNormalBKGD) {
            	imageView.setColorFilter(context.getResources().getColor(normal_color),android.graphics.PorterDuff.Mode.SRC_IN);
            	imageView.setOnTouchListener(new View.OnTouchListener() {
            		
            		@Override
            		public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							((ImageView)v).clearColorFilter();
							((ImageView)v).setColorFilter(context.getResources().getColor(normal_color),android.graphics.PorterDuff.Mode.SRC_IN);
					     } else {
					     	((ImageView)v).clearColorFilter();
					     	((ImageView)v).setColorFilter(context.getResources().getColor(click_color),android.graphics.PorterDuff.Mode.SRC_IN);
					     }
            			return false;
            		}
            	});
            	((View)imageView.getParent()).setOnTouchListener(new View.OnTouchListener() {				
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						imageView.dispatchTouchEvent(event);
						return false;
					}
				});
            } else {
            	imageView.clearColorFilter();
            	imageView.setColorFilter(context.getResources().getColor(normal_color));
            }
       } else {
           Drawable d = drawable.getConstantState().newDrawable().mutate();
	        try {
            	Bitmap scaledBitmap =  ((BitmapDrawable) d).getBitmap();
            	final float iconsize=context.getResources().getDimension(R.dimen.native_ads_icon_size2);
            	if (d.getIntrinsicWidth()>context.getResources().getDimension(R.dimen.native_ads_icon_size2) || d.getIntrinsicHeight()> context.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
                	float maxx = 1f * iconsize / (float) d.getIntrinsicWidth();
                	scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) iconsize, (int) Math.round(d.getIntrinsicHeight()*maxx), false);
            		d = new BitmapDrawable(context.getResources(), scaledBitmap);
            	}
            } catch (Exception e) {}
            if (d != null) {
	            Drawable wrappedDrawable = DrawableCompat.wrap(d);
	            if (isButtonNormalBKGD) {
	               	DrawableCompat.setTintList(wrappedDrawable, context.getResources().getColorStateList(multicolor_color));
	            } else {
	               	DrawableCompat.setTint(wrappedDrawable, context.getResources().getColor(normal_color));
	            }
	            imageView.setImageDrawable(wrappedDrawable);
	       }
       }
    }
    
    
    public static void shareItem(final Activity activity, final String wordToSend,final String engToSend) {
		Intent test = new Intent(Intent.ACTION_SEND);
		test.setType("text/plain");
		test.putExtra(Intent.EXTRA_TEXT,engToSend + "\n" + getShareLink2(activity));
		test.putExtra(Intent.EXTRA_SUBJECT,wordToSend);
		if (android.os.Build.VERSION.SDK_INT >=24) {
			test.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		test.putExtra(Intent.EXTRA_STREAM, getIconFile(activity));
		activity.startActivity(Intent.createChooser(test,activity.getResources().getString(R.string.share)));
    }
    
    public static boolean getShowCard(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_card", false);
    }
    
  public static void setShowCard(Context context, boolean showCard) {
    	SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	ed.putBoolean("show_card", showCard);
    	ed.commit();
  }
    
  public static void clearAllProcessedSoundFiles() {
		  File folder = new File(extra_path);
		try {
			if (folder.exists() && folder.isDirectory()) {
				      File[] listOfFiles = folder.listFiles();
				      for (File file2 : listOfFiles) {
		                   if (file2.isFile() && file2.exists()) {
		                       if(file2.getName().endsWith("_2.wav")){                          
		                           file2.delete();
		                       }
		                       if(file2.getName().endsWith("_3.wav")){                          
		                           file2.delete();
		                       }
		                   }
		              }
			  }
		} catch (Exception e) {
			appendLog(e);
		}
	  }
    
  public static void clearAllSoundFiles(String localDirectory2) {
	  try {
		  File folder = new File(localDirectory2);
		  if (folder.exists() && folder.isDirectory()) {
			  File[] listOfFiles = folder.listFiles();
			  for (File file2 : listOfFiles) {
				  if (file2.isFile() && file2.exists()) {
					  if(file2.getName().endsWith(".wav")){
						  file2.delete();
					  }
				  }
			  }
		  }
	  } catch (Exception e) {
		  appendLog(e);
	  }
  }
    
  public static void clearAllSoundFiles2(String localDirectory2) {
	  File folder = new File(localDirectory2);
	  try {
		  if (folder.exists() && folder.isDirectory()) {
			  File[] listOfFiles = folder.listFiles();
			  for (File file2 : listOfFiles) {
				  if (file2.isFile() && file2.exists()) {
					file2.delete();
				  }
			  }
		  }
	  } catch (Exception e) {
		  appendLog(e);
	  }
  }
    
public static boolean hasGenderVoice(String voice) {	
    if (voice.equals("en_US")||voice.equals("en")) {
    	return true;
    } else if (voice.equals("de")) {
    	return true;
    } else if (voice.equals("fr")) {
    	return true;
    } else if (voice.equals("it")) {
    	return true;
    } else if (voice.equals("ja")) {
    	return true;
    } else if (voice.equals("zh_Hans")) {
    	return true;
    } else if (voice.equals("zh_Hant")) {
    	return true;
    }
    return false;
}

public static boolean hasGender(String voice) {	
    if (voice.equals("de")) {
    	return true;
    } else if (voice.equals("ja")) {
    	return true;
    }
    return false;
}

public static void setVoiceType(Context aMain, String text) {
    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(aMain).edit();
    ed.putString("voice_type", text);
    ed.commit();
    voice_type=text;
}

public static void setContext(Context context) {
	mContext=context;
}
 
public static int testSoundLink(String link) {
	if (link.length()==0) {
		return -1;
	}
	if (link.startsWith("https")) {    
		HttpsURLConnection urlc;
	    try {
	        urlc = (HttpsURLConnection) new URL(link).openConnection();
	        urlc.setReadTimeout(session_timeout);
	        urlc.setConnectTimeout(socket_timeout);
	        final String hreflang=System.getProperty("http.agent");
			urlc.setRequestProperty("User-Agent", "Mozilla/5.0 "+hreflang.substring(hreflang.indexOf("(")));
	        urlc.setRequestMethod("GET");
	        urlc.connect();
	        int statusCode = urlc.getResponseCode();
	        urlc.disconnect();
        	return statusCode;
	    } catch (Exception e) {
	        appendLog(e);
	        return -1;
	    }       
	} else { 
			HttpURLConnection urlc;
		    try {
		        urlc = (HttpURLConnection) new URL(link).openConnection();
		        urlc.setReadTimeout(session_timeout);
		        urlc.setConnectTimeout(socket_timeout);
				final String hreflang=System.getProperty("http.agent");
				urlc.setRequestProperty("User-Agent", "Mozilla/5.0 "+hreflang.substring(hreflang.indexOf("(")));
		        urlc.setRequestMethod("GET");
		        urlc.connect();
		        int statusCode = urlc.getResponseCode();
		        urlc.disconnect();
	        	return statusCode;
		    } catch (Exception e) {
		        appendLog(e);
		        return -1;
		    } 
	}
}

static class StreamDrawable extends Drawable {
	private static final boolean USE_VIGNETTE = true;
    private final float mCornerRadius;
    private final RectF mRect = new RectF();
    private final BitmapShader mBitmapShader;
    private final Paint mPaint;
    private final int mMargin;

    StreamDrawable(Bitmap bitmap, float cornerRadius, int margin) {
        mCornerRadius = cornerRadius;
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setShader(mBitmapShader);
        mMargin = margin;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height() - mMargin);

        if (USE_VIGNETTE) {
            RadialGradient vignette = new RadialGradient(
                mRect.centerX(), mRect.centerY() * 1f / 0.7f, mRect.centerX() * 1.3f,
                new int[] { 0, 0, 0x7f000000 }, new float[] { 0f, 0.7f, 1f },
                Shader.TileMode.CLAMP);

            Matrix oval = new Matrix();
            oval.setScale(1f, 0.7f);
            vignette.setLocalMatrix(oval);

            mPaint.setShader(
                new ComposeShader(mBitmapShader, vignette, PorterDuff.Mode.SRC_OVER));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

public static void updateDialogShowCount(Context aMain) {
	if (dialog_show_count>0) {
		dialog_show_count--;
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(aMain).edit();
		ed.putInt("dialog_show_count", dialog_show_count);
		ed.commit();
	} else {
		dialog_show_count=-1;
	}
}

public static boolean isUpdate(String package_name, int version_code, Context context) {
	    boolean ret_val=false;
	    PackageManager manager = context.getPackageManager();
	    PackageInfo info;
		try {
			info = manager.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
			String version = info.versionName;
		    int version2 = info.versionCode;
		    appendLog("isUpdate " + version2+" "+version_code);
			ret_val = version2 >= version_code;
		} catch (PackageManager.NameNotFoundException e) {
			appendLog(e);
		} catch (Exception e) {
			appendLog(e);
		}
	    return ret_val;
	}

public static void appendLog(String text) {}
}
