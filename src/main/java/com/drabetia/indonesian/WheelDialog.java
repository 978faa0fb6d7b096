/*
 * Shows the preferred-language list in an AlertDialog hosted by this activity, and on Done saves
 * the chosen language and moves it to the front of the stored list. onCreate builds display names
 * in the same order as the stored language codes. The list, the adapter and the click handlers
 * share select_index, so a list position always maps to the same code. Picking a row applies that
 * language at once through SharedClass.loadLangSetting, then refreshes the check marks and the
 * dialog texts. Every exit path, whether Cancel, Done, dismiss or back, finishes the activity with
 * RESULT_OK.
 */
package com.drabetia.indonesian;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity showing a dialog for choosing the preferred language.
 */
public class WheelDialog extends ActivityClass2 {

	private boolean isDialog;
	/**
	 * Language codes from SharedClass; index i here matches row i of the adapter's display names.
	 */
	ArrayList<String> preferred_lang_list;
	/**
	 * reload becomes true only when onCreate runs with a saved Bundle.
	 */
	boolean reload=false,isScroll;
	/**
	 * Row of the checked language; onCreate resets it to 0 so the first entry starts checked.
	 */
	int select_index=-1;
	CountryAdapter country_adapter;
	AlertDialog alertDialog;
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void onCreate(Bundle savedInstanceState) {
		try {
			SharedClass.appendLog("From WheelDialog: Create");
			// The device locale is captured only once, and only when the activity is recreated
			// with saved state.
			if (!SharedClass.get_default_lang && savedInstanceState!=null) {
				//Record the device's default language
				SharedClass.default_lang=Locale.getDefault().toString();
				SharedClass.default_country=Locale.getDefault().getCountry();
				SharedClass.get_default_lang=true;
			}
			super.onCreate(savedInstanceState);
			reload=false;
			isScroll=false;
			select_index=0;
			preferred_lang_list=SharedClass.getPreferredLanguageList(this);
			ArrayList<String> country_list=new ArrayList<>();
			String country="";
			// Each code adds exactly one display name, so country_list keeps the same length and
			// order as preferred_lang_list.
			for(String lang:preferred_lang_list) {
				if(lang.equalsIgnoreCase("fr"))
					country=getString(R.string.fr);
				else if (lang.equalsIgnoreCase("zh_Hant"))
					country=getString(R.string.zh_hant);
				else if (lang.equalsIgnoreCase("zh_Hans"))
					country=getString(R.string.zh_hans);
				else if (lang.equalsIgnoreCase("de"))
					country=getString(R.string.de);
				else if (lang.equalsIgnoreCase("it"))
					country=getString(R.string.it);
				else if (lang.equalsIgnoreCase("ja"))
					country=getString(R.string.ja);
				else if (lang.equalsIgnoreCase("ko"))
					country=getString(R.string.ko);
				else if (lang.equalsIgnoreCase("nl"))
					country=getString(R.string.nl);				
				else if (lang.equalsIgnoreCase("tr"))
					country=getString(R.string.tr);				
				else if (lang.equalsIgnoreCase("pt"))
					country=getString(R.string.pt);
				else if (lang.equalsIgnoreCase("ru"))
					country=getString(R.string.ru);
				else if (lang.equalsIgnoreCase("el"))
					country=getString(R.string.el);
				else if (lang.equalsIgnoreCase("en"))
					country=getString(R.string.en);
				else if (lang.equalsIgnoreCase("es"))
					country=getString(R.string.es);
				else if (lang.equalsIgnoreCase("ar"))
					country=getString(R.string.ar);
				else if (lang.equalsIgnoreCase("th"))
					country=getString(R.string.th);
				else if (lang.equalsIgnoreCase("ms"))
					country=getString(R.string.ms);				
				else if (lang.equalsIgnoreCase("vi"))
					country=getString(R.string.vi);
				else if (lang.equalsIgnoreCase("id"))
					country=getString(R.string.id);
				country_list.add(country);
			}
			if (savedInstanceState == null) {
				SharedClass.appendLog("From WheelDialog: NULL State");
			}
			else {
				reload=true;
				SharedClass.appendLog("From WheelDialog: load Bundle");
			}
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			View wheel_dialog = layoutInflater.inflate(R.layout.wheel_dialog, null);
			 AlertDialog.Builder dialog= new AlertDialog.Builder(this);
			dialog.setView(wheel_dialog);
			dialog.setTitle(R.string.select_language);
			dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_OK);
					finish();
				}
			});
			// On Done the chosen code is saved, then moved to the front of the list before the
			// list is stored. Example: list [en, fr, de] with row 2 picked saves de and stores
			// [de, en, fr].
			dialog.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedClass.setPreferredLanguage(WheelDialog.this,preferred_lang_list.get(select_index));
					String lang=preferred_lang_list.remove(select_index);
					preferred_lang_list.add(0,lang);
					SharedClass.setPreferredLanguageList(WheelDialog.this, preferred_lang_list);
					setResult(RESULT_OK);
					finish();
				}
			});
			final ListView country_list_ctv = wheel_dialog.findViewById(R.id.choice_container);
			country_list_ctv.setAdapter(country_adapter = new CountryAdapter(WheelDialog.this, country_list));
			country_list_ctv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position >= 0) {
						select_index = position;
						// Loads the picked language right away, so the resource strings read below
						// come from the new language.
						SharedClass.loadLangSetting(WheelDialog.this, preferred_lang_list.get(select_index));
						// Makes the ListView call getView again, which moves the check mark to the
						// new select_index.
						country_adapter.notifyDataSetChanged();
						updateText();
					}
				}
			});
			// Both dismiss and cancel end the activity, so closing the dialog never leaves an
			// empty activity on screen.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SharedClass.appendLog("onDismiss ");
					setResult(RESULT_OK);
					finish();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					SharedClass.appendLog("onCancel ");
					setResult(RESULT_OK);
					finish();
				}
			});
			alertDialog=dialog.create();
			WindowManager.LayoutParams lpWindow = alertDialog.getWindow().getAttributes();
			lpWindow.dimAmount = 0.5f;
			// Assigning flags replaces any window flags already set, leaving only the dim-behind
			// flag with 50% dimming.
			lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			alertDialog.show();
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}

	/**
	 * Re-reads the title and both button labels from resources, so they follow the language loaded
	 * on a row click. The check is needed because alertDialog is set only near the end of onCreate
	 * and is cleared in onDestroy.
	 */
	private void updateText() {
		if(alertDialog!=null) {
			alertDialog.setTitle(R.string.select_language);
			Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			button.setText(R.string.cancel);
			button.invalidate();
			button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			button.setText(R.string.done);
			button.invalidate();
		}
	}

	public void onWindowFocusChanged(boolean hasFoucs) {
		super.onWindowFocusChanged(hasFoucs);
	}

	/**
	 * Empties and drops the language lists and the dialog reference once the activity is gone.
	 */
	public void onDestroy() {
		SharedClass.appendLog("WheelDialog Destroy ");
		super.onDestroy();
		if(preferred_lang_list!=null)
			preferred_lang_list.clear();
		preferred_lang_list = null;
		if(country_adapter!=null)
			country_adapter.clear();
		country_adapter=null;
		alertDialog=null;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// A touch outside the window ends the activity only while isDialog is true.
		if (isDialog && MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Adapter over the display names, marking only the row at the outer select_index as checked.
	 */
	private class CountryAdapter extends ArrayAdapter<String> {

		LayoutInflater inflater;
		ArrayList<String> lang_list;
		Context context;
		protected CountryAdapter(Context context,
				ArrayList<String> lang_list) {
			super(context, R.layout.country_layout);
			this.lang_list=lang_list;
			this.context=context;
			inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The row count comes from lang_list, not from ArrayAdapter's own storage, which stays
		 * empty.
		 */
		public int getCount(){
			return lang_list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView=inflater.inflate(R.layout.font_size_layout,null,false);
				// New rows get the full dialog padding left and right and half of it at top and
				// bottom. For example, 24px padding gives 24, 12, 24, 12.
				convertView.setPadding(getResources().getDimensionPixelSize(
						R.dimen.abc_dialog_padding_material),
						getResources().getDimensionPixelSize(
						R.dimen.abc_dialog_padding_material)/2,
						getResources().getDimensionPixelSize(
						R.dimen.abc_dialog_padding_material),
						getResources().getDimensionPixelSize(
						R.dimen.abc_dialog_padding_material)/2);
			}
			CheckedTextView v=convertView.findViewById(R.id.country_name);
			v.setText(lang_list.get(position));
			// The check mark is cleared first because a recycled view may still show the check
			// from another row.
			v.setChecked(false);
			if(position==select_index)
				v.setChecked(true);
			return convertView;
		}
		
		/**
		 * Empties the display-name list this adapter reads and drops its references; it does not
		 * call ArrayAdapter's own clear.
		 */
		public void clear(){
			if(lang_list!=null)
				lang_list.clear();
			lang_list=null;
			context=null;
		}
	}
}
