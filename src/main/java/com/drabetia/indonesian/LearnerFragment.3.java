package com.drabetia.indonesian;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.SeekBar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.search.SearchAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LearnerFragment extends FragmentClass {
	private boolean first;
	public ProgressDialog progressDialog;
	private boolean load_ads;
	private boolean showAds;
	private boolean get_native_ads;
	boolean start;
	private boolean card_mode;
	private boolean suggest;
	private boolean changed_voice;
	private boolean ads_click;
	private Handler native_timeouthandler;
	private Handler native_image_handler;
	private Timer native_timer;
	LearnerFragment f;
	private boolean show_dialog;
	Dialog share_dialog;

	boolean isReady;

	String scenario_title;

	boolean unlock;
	boolean open;
	boolean keep;

	String searchKeywords;
	boolean edit;
	boolean search;
	boolean fav;
	int searched;
	int scroll;
	Timer hide_selector_timer;
	AdsTimerTask timer_task;
	CheckPriceTask price_task;
	public int ads_count;
	boolean finish_click;
	Handler interstitial_fail_handler=null;
	private AdLoader adLoader;
	public LinearLayoutManager mLayoutManager;
	private AdView adView_admob;
	private SearchAdView adView_search;
	String last_term_id;
	ArrayList<String> openScenarios;
	TermListAdapter term_adapter;
	TermCardAdapter term_card_adapter;
	VerticalViewPager viewPager;

	class CheckPriceTask extends AsyncTask<BillingController, String, String> {
		@Override
		protected String doInBackground(BillingController... controllers) {
			try {
				// wait until billing is ready, unless cancelled
				do {
					if(isCancelled())
						return "";
				} while(!controllers[0].isReady());
				return controllers[0].getPrice();
			}catch (Exception e){
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onProgressUpdate(String... ss) {
			super.onProgressUpdate(ss);
		}

		@Override
		protected void onPostExecute(String s) {
			try {
				if(first && !unlock && !open && !search && !pause && SharedClass.iap_type==0)
					SharedClass.openInAppDialog(getActivity(),adsHandler);
			}catch (Exception e){}
			super.onPostExecute(s);
		}
	}

	class AdsTimerTask extends TimerTask {
		@Override
		public void run() {
			if(!load_ads){
				load_ads=true;
				if(interstitial_fail_handler!=null)
					interstitial_fail_handler.sendMessage(new Message());
			}
		}
	}

	boolean create;
	int visible_terms;
	public void updateView(int category,int id,String filename,String name,boolean fav,boolean cache){
		if(search_item!=null)
			MenuItemCompat.collapseActionView(search_item);
		if(recordTask!=null){
			if(!recordTask.isCancelled()){
				recordTask.cancel(true);
			}
		}
		recordTask=null;
		stopPlayAll();
		updateFav();
		clearTermHandler.sendMessage(new Message());
		SharedClass.appendLog("updateView "+filename);
		search=false;
		edit=false;
		ads_count=0;
		isReady=false;
		this.fav=fav;
		this.scenario=filename;
		this.scenario_title=name;
		this.unlock=cache;
		this.open=cache;
		this.category=category;
		this.scenario_id=id;
		searchKeywords="";
		searched=0;
		scroll=-1;
		visible_terms=0;
		hideKeyboard();
		opened_term = null;

		if (fav)
			hideAds();
		else {
			if (!SharedClass.pro)
				generateAds();
			else
				hideAds();
		}

		if(getActivity()!=null)
			getActivity().invalidateOptionsMenu();
		updateList();
		if(!cache)
			SharedClass.openInAppDialog(getActivity(),adsHandler);
	}

	private boolean isCache;

	private InterstitialAd interstitial_adview;
	private InterstitialAd interstitial_adview_admob;
	private RewardedAd interstitial_adview_reward;

	private AdView adView;
	private NativeAd admobAd;
	private NativeAdBase fbNativeAd;
	private void hideAds(){

		load_ads=true;
		get_native_ads=true;
		if(progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog=null;
		}
		if(timer_task!=null)
			timer_task.cancel();
		if(adView_search!=null)adView_search.pause();
		parent_view.findViewById(R.id.adView).setVisibility(View.GONE);
		if(term_adapter!=null && opened_term!=null) {
			term_adapter.hideAdView(opened_term);
		}
	}
	public boolean isFavourite(){
		return fav;
	}
	public boolean isSearch(){
		return search;
	}
	int scenario_id;
	String scenario;
	int category;
	Term opened_term;

	public boolean closing;
	public Handler closeHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		start=true;
		last_term_id="";
		scenario_id=-1;
		category=-1;
		edit=false;
		f=this;
		finish_click=true;

		create=true;
		scroll=0;
		isReady=true;
		playing_all=false;
		visible_terms=0;
		changed_voice =false;
		show_dialog=true;
		load_ads=false;
		ads_count=0;
		showAds=false;
		ads_click=false;
		clicked_term=false;
		if (savedInstanceState == null) {
			if(getArguments()!=null){
				scenario=getArguments().getString("filename");
				scenario_id=getArguments().getInt("id",-1);
				category=getArguments().getInt("category",-1);
				scenario_title=getArguments().getString("name");
				search=getArguments().getBoolean("search",false);
				fav=getArguments().getBoolean("favourite",false);
				unlock=getArguments().getBoolean("unlock", true);
				card_mode=getArguments().getBoolean("card", false);
				suggest=getArguments().getBoolean("suggest", false);
				open=getArguments().getBoolean("open", false);
				if(getArguments().getString("opened")!=null) {
					last_term_id = getArguments().getString("opened");
					clicked_term=true;
				}
				first=getArguments().getBoolean("first",true);
				show_dialog=getArguments().getBoolean("show_dialog",true);
				scroll=getArguments().getInt("scroll", -1);
				SharedClass.appendLog("From Learner: NULL State "+scenario_title);
				searchKeywords=getArguments().getString("keyword");

			}
			if(searchKeywords==null)
				searchKeywords="";
			if(unlock) {
				open=true;
			}
		}else{
			SharedClass.appendLog("From Learner: NOT NULL State");
			search=savedInstanceState.getBoolean("search",false);
			fav=savedInstanceState.getBoolean("favourite",false);
			edit=savedInstanceState.getBoolean("edit",false);
			unlock=savedInstanceState.getBoolean("unlock", true);
			open=savedInstanceState.getBoolean("open", true);
			searchKeywords=savedInstanceState.getString("keyword");

			scenario=savedInstanceState.getString("scenario");
			scenario_id=savedInstanceState.getInt("id",-1);
			category=savedInstanceState.getInt("category",-1);
			scenario_title=savedInstanceState.getString("title");
			scroll=savedInstanceState.getInt("scroll", -1);
			showAds=savedInstanceState.getBoolean("showAds",false);

			card_mode=savedInstanceState.getBoolean("card", false);
			suggest=savedInstanceState.getBoolean("suggest", false);
			first=savedInstanceState.getBoolean("first",true);
			show_dialog=savedInstanceState.getBoolean("show_dialog",true);
			closing=savedInstanceState.getBoolean("closing",false);
			if(searchKeywords==null)
				searchKeywords="";
			last_term_id = savedInstanceState.getString("opened");
			if(last_term_id==null)
				last_term_id = "";
			if(!fav) {
				if(search) {
					if(savedInstanceState.getStringArrayList("openScenarios")!=null) {
						openScenarios=savedInstanceState.getStringArrayList("openScenarios");
						SharedClass.appendLog("GET openScenarios "+openScenarios.size());
					}
				}
			}
			if(unlock) {
				open=true;
			}
			SharedClass.appendLog("From Learner: load Bundle "+searchKeywords);
			clicked_term=true;
		}
		term_adapter=null;
		keep=false;

		if(fav){
			unlock=true;
			open=true;
			if(card_mode)
				edit=false;
		}
		if(suggest){
			card_mode=true;
		}
		searched=0;
		interstitial_fail_handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(getActivity()==null)
					return;
				InterstitialAd ad = interstitial_adview;
				try {
					if(progressDialog!=null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog=null;
					}
				}catch (Exception e){}

				interstitial_adview=null;
				interstitial_adview_admob=null;
				interstitial_adview_reward=null;

				if(!isCache ) {
					if(closing){
						if(isLarge && Build.VERSION.SDK_INT>=18)
							getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
						try {
							if (progressDialog != null && progressDialog.isShowing())
								progressDialog.dismiss();
							progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.processing), true);
						} catch (Exception e) {
							SharedClass.appendLog(e);
						}
						if(closeHandler!=null)
							closeHandler.sendMessage(new Message());
					}else {
						openScenarioLoading();
					}
				}
			}
		};
	}
	public boolean playing_all;
	public boolean clicked_term;
	@Override
	public void onPause(){
		if(getActivity()!=null)
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if(adView!=null)
			adView.pause();
		if(interstitial_adview_reward!=null){
			getActivity();
		}
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}catch (Exception e){
			SharedClass.appendLog(e);
		}
		if(adView_admob!=null)
			adView_admob.pause();
		if(adView_search!=null)
			adView_search.pause();
		playing_all=false;
		updatePlayAllItem();
		try {
			if (native_timer != null) {
				native_timer.cancel();
			}
			native_timer = null;
		}catch (Exception e){

		}
		try {
			if (recorder != null) {
				if(isRecording)
					recorder.stop();
				recorder.release();
				recorder=null;
			}
		}catch (Exception e){

		}
		isRecording=false;

		try {
			if (record_player != null) {
				record_player.release();
				record_player=null;
			}
		}catch (Exception e){

		}
		try {
			if(recordTask!=null && !recordTask.isCancelled())
				recordTask.cancel(true);
			recordTask=null;
		}catch (Exception e){

		}
		if(opened_term!=null){
			try {
				if(opened_term.getMP(false)!=null && opened_term.getMP(false).isPlaying())
					opened_term.getMP(false).pause();
			}catch(Exception e){}
			try {
				if(opened_term.getMP(true)!=null && opened_term.getMP(true).isPlaying())
					opened_term.getMP(true).pause();
			}catch(Exception e){}
			try {
				if(!card_mode){
					TermListAdapter.resetAllButtons(opened_term);
				}else{
					TermCardAdapter.resetAllButtons(opened_term,getActivity());
					if(hide_selector_timer!=null)
						hide_selector_timer.cancel();
					hide_selector_timer=null;
					card_page_selector_container.setVisibility(View.GONE);
				}
			}catch (Exception e){

			}
		}

		releaseAudioFocus();
		updateFav();
		SharedClass.appendLog("Learner Pause " + scenario+" "+searchKeywords);
		super.onPause();
	}

	@Override
	public void onDestroy(){
		SharedClass.appendLog("onDestory !!!!");
		if (getActivity() != null && container!=null && container.getId()== R.id.page1_fragment && !isLarge && !search) {
			try {
				SharedClass.appendLog("onDestory "+card_mode);
				Fragment fm = getActivity().getSupportFragmentManager().findFragmentByTag("menu");
				if (getActivity() != null && getActivity() instanceof Phrasebook) {
					((Phrasebook) getActivity()).updateTabTitle("");
					((Phrasebook) getActivity()).hideFAB();
				}
				if (fm != null && fm instanceof MenuScenarioFragment) {
					((MenuScenarioFragment) fm).setShowMenu(true);
					if(suggest){
						((MenuScenarioFragment) fm).setSuggestTerm(opened_term);

						((MenuScenarioFragment) fm).showSuggestion(true);
					}
					getActivity().invalidateOptionsMenu();
					((MenuScenarioFragment) fm).generateAds();
				}
			} catch (Exception e) {
				SharedClass.appendLog(e);
			}
        }
		try {
			if(price_task!=null && !price_task.isCancelled())
				price_task.cancel(true);
		}catch (Exception e){
			SharedClass.appendLog(e);
		}
		price_task=null;
		fab=null;
		if(opened_term!=null){
			try {
				if(opened_term.getMP(false)!=null && opened_term.getMP(false).isPlaying())
					opened_term.getMP(false).stop();
			}catch(Exception e){
				SharedClass.appendLog(e);
			}
			try {
				if(opened_term.getMP(true)!=null && opened_term.getMP(true).isPlaying())
					opened_term.getMP(true).stop();
			}catch(Exception e){
				SharedClass.appendLog(e);
			}
			opened_term.releasePlayers(getActivity());
		}
		if(search)
			search=false;
		container=null;

		card_page_selector=null;
		card_page_selector_container=null;
		openScenarios=null;
		opened_term=null;
		try {
			if (term_adapter != null) {
				term_adapter.clearTerm();
				term_adapter.clearAll();
			}
			term_adapter=null;
		}catch (Exception e){SharedClass.appendLog(e);}
		try {
			if (term_card_adapter != null) {
				term_card_adapter.clearTerm();
				term_card_adapter.clearAll();
			}
			term_card_adapter=null;
		}catch (Exception e){SharedClass.appendLog(e);}
		try {
			if(viewPager!=null)
				viewPager.removeAllViews();
		}catch (Exception e){
			SharedClass.appendLog(e);
		}
		viewPager=null;

		native_image_handler=null;
		parrot=null;

		share_dialog=null;
		f=null;
		list_view=null;
		mLayoutManager=null;
		search_item=null;
		play_all_item=null;
		menu=null;

		interstitial_adview=null;
		interstitial_adview_admob=null;
		if(progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog=null;
		}

		if(parent_view!=null && (ViewGroup)parent_view.findViewById(R.id.adView)!=null)
			((ViewGroup)parent_view.findViewById(R.id.adView)).removeAllViews();


		if(adView!=null)
			adView.destroy();
		adView=null;
		if(admobAd!=null)
			admobAd.destroy();
		admobAd=null;
		if(adView_admob!=null)
			adView_admob.destroy();
		adView_admob=null;
		if(adView_search!=null)
			adView_search.destroy();
		adView_search=null;
		if(interstitial_adview_reward!=null){
			getActivity();
		}
		interstitial_adview_reward=null;
		adLoader=null;
		if(fbNativeAd!=null){
			fbNativeAd.unregisterView();
			fbNativeAd.destroy();
		}
		fbNativeAd=null;
		clearsearchTermHandler=null;
		addTermHandler=null;
		addFavTermHandler=null;
		clearTermHandler=null;
		animateHandler2=null;
		timer_task=null;
		interstitial_fail_handler=null;
		audioManager=null;
		onAudioFocus=null;


		if(animate_show!=null)
			try{animate_show.cancel();}catch (Exception e){}
		animate_show=null;
		if(animate_hide!=null)
			try{animate_hide.cancel();}catch (Exception e){}
		animate_hide=null;
		if(animate_show2!=null)
			try{animate_show2.cancel();}catch (Exception e){}
		animate_show2=null;
		if(animate_hide2!=null)
			try{animate_hide2.cancel();}catch (Exception e){}
		animate_hide2=null;
		adsHandler2=null;
		if(native_timer!=null)
			native_timer.cancel();
		native_timer=null;
		native_timeouthandler=null;

		try {
			if (task != null && !task.isCancelled())
				task.cancel(true);
		}catch (Exception e){

		}
		task=null;

		closeHandler=null;
		super.onDestroy();

		System.gc();
		Runtime.getRuntime().gc();
		SharedClass.appendLog("Learner Destroy "+scenario);
	}
	AudioManager audioManager;
	public boolean isRecording;
	OnAudioFocus onAudioFocus;
	public UploadTask task;
	public MediaRecorder recorder;
	public MediaPlayer record_player;
	public RecordTask recordTask;

	Handler addTermHandler;
	Handler addFavTermHandler;
	Handler clearTermHandler;
	Handler clearsearchTermHandler;

	public RecyclerView list_view;
	public View parrot;
	public Handler adsHandler;
	MenuItem search_item;
	MenuItem play_all_item;
	Menu menu;

	private FloatingActionButton fab;
	private ViewGroup container;
	SeekBar card_page_selector;
	ViewGroup card_page_selector_container;
	private Animation animate_show;
	private Animation animate_hide;
	private Animation animate_show2;
	private Animation animate_hide2;
	public Handler animateHandler2;
	public Handler adsHandler2;
}
