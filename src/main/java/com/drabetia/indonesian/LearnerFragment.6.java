package com.drabetia.indonesian;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.search.SearchAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LearnerFragment extends FragmentClass
{
	private FloatingActionButton fab;
	private SearchAdView adView_search;
	int category;
	int scenario_id;
	VerticalViewPager viewPager;
	private boolean first;
	TermListAdapter term_adapter;
	TermCardAdapter term_card_adapter;
	private boolean show_menu;
	public String learn_lang;
	public String preferred_lang;
	boolean fav;
	String searchKeywords;

	Term opened_term;
	private boolean show_dialog;
	public boolean isRecording;

	LayoutInflater inflater;
	private Animation animate_show, animate_hide;
	private boolean suggest;

	ViewGroup card_page_selector_container;

	boolean edit;
	private boolean card_mode;

	String scenario_title;
	String scenario;
	public float ads_width;
	String last_term_id;
	ArrayList<String> openScenarios;
	public Handler animateHandler;
	Handler addTermHandler;

	private boolean isCache;

	boolean start;
	boolean unlock;
	boolean open;

	private boolean get_reward;

	boolean search;
	private boolean ads_click;
	private boolean click_reward_ad;
	public ProgressDialog progressDialog;
	public String dictionary_package;
	private ViewGroup container;
	private RewardedAd interstitial_adview_reward;
	private AdView adView;
	boolean create;
	OnAudioFocus onAudioFocus;
	AudioManager audioManager;
	int scroll;
	boolean isReady;
	LearnerFragment f;
	public LinearLayoutManager mLayoutManager;
	public boolean closing;
	private AdView adView_admob;
	public Handler closeHandler;
	public Handler adsHandler;
	private boolean showAds;

	// Waits until the billing controller is ready, then returns its price
	class CheckPriceTask extends AsyncTask<BillingController,String,String>
	{
		protected String doInBackground(BillingController... biller)
		{
			try
			{

				while(!isCancelled()) {
					if (biller[0].isReady())
					{
						return biller[0].getPrice();
					}
				}

			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			return "";
		}
		protected void onProgressUpdate(String... progress)
		{
			super.onProgressUpdate(progress);

		}

		protected void onPostExecute(String price)
		{
			try
			{
				if(first&&!unlock&&!open&&!search)
				{
					if(!pause&&SharedClass.iap_type==0)
					SharedClass.openInAppDialog(getActivity(), adsHandler);
				}

			}
			catch(Exception ex)
			{

			}

			super.onPostExecute(price);

		}
	}
	CheckPriceTask price_task;
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if(!fav)
		{
			if(checkConnection()&&!SharedClass.pro&&SharedClass.iap_type==1)
			{
				openScenarios=null;
				show_dialog=false;
				isCache=true;
			}
			else
			{
				if(search)
				{
					if(openScenarios==null)
					openScenarios=new ArrayList<>();

				}
			}
		}

		if(search)
		{

			SharedClass.setTint(getActivity(), (ImageView)parent_view.findViewById(R.id.dict_search_view).findViewById(R.id.icon), R.drawable.dictionary2, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
			show_menu=true;
		}
		else if(getActivity() instanceof Learner)
		{
			show_menu=true;
		}
		setHasOptionsMenu(true);

		get_reward=false;

		SharedClass.appendLog("onActivityCreated pause "+pause);

		// Consume the reward flag left behind by a rewarded ad
		boolean has_reward=false;
		SharedPreferences pref;
		if(!pause&&(pref= PreferenceManager.getDefaultSharedPreferences(getActivity())).contains("rewarded")&&!fav)
		{
			boolean already_reward=pref.getBoolean("rewarded", false);
			has_reward=true;

			SharedClass.appendLog(search+" already_reward "+already_reward);


			if(search)
			{
				if(SharedClass.iap_type==1)
				open=already_reward;
				else if(!already_reward&&openScenarios.size()>0)openScenarios.remove(openScenarios.size()-1);
			}
			else if(!fav)
				open=already_reward;

			get_reward=already_reward;

			SharedPreferences.Editor editor=pref.edit();
			editor.remove("rewarded");
			editor.commit();
		}


		try
		{
			boolean isready=true;

			if(!unlock)
			{
				if(SharedClass.biller!=null&&SharedClass.biller.getPrice().equals(""))
				{
					isready=false;
					if(price_task!=null&&!price_task.isCancelled())
						price_task.cancel(true);

					price_task=new CheckPriceTask();
					price_task.execute(SharedClass.biller);


				}

				if(SharedClass.iap_type==0)
				if(isready&&!search&&first&&!unlock&&!open)
				{
					SharedClass.openInAppDialog(getActivity(), adsHandler);
				}

			}
		}
		catch(Exception ex)
		{

		}



		checkScreenWidth();
		audioManager=(AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		if(Build.VERSION.SDK_INT>=8)
		{
			onAudioFocus=new OnAudioFocus(this);
		}


		preferred_lang=SharedClass.getPreferredLanguageSetting(getActivity());
		learn_lang=SharedClass.getLearnLanguageSetting(getActivity());

		if(!search)
		{

			if(fav)
			{
				{
					if(card_mode)
					{
						sendScreenView("FavoriteCardFragment");
					}
					else sendScreenView("FavoriteFragment");
				}
			}
			else if(suggest)
			{
				sendScreenView("SuggestCardFragment");
			}
			else if(card_mode)
			{
				sendScreenView("ScenarioCardFragment");
			}
			else sendScreenView("ScenarioFragment");
		}

		dictionary_package= SharedClass.getOpenDictionaryPackage(learn_lang, preferred_lang, getActivity());

		if (create)
		{
			if(SharedClass.iap_type==1)
			{
				if(search)
				{
					SharedClass.sendTrackerEvent(getActivity(), "New model", "Search page", "Enter");
				}
				else if(!fav)
					SharedClass.sendTrackerEvent(getActivity(), "New model", "Scenario page", "Enter");
			}
			else
			{
				if(search)
				{
					SharedClass.sendTrackerEvent(getActivity(), "Current model", "Search page", "Enter");
				}
				else if(!fav)
					SharedClass.sendTrackerEvent(getActivity(), "Current model", "Scenario page", "Enter");
			}
			SharedClass.appendLog(""+SharedClass.iap_type+"isCache "+isCache+" search "+search+" dialog_show_count "+SharedClass.dialog_show_count
			);

			if(isCache)
			{
				if(SharedClass.dialog_show_count<=0)
				{
					if(!isLarge)
					{
						Message message=new Message();
						adsHandler.sendMessage(message);
					}
					else isCache=false;

				}
			}
			else if(!fav&&show_dialog)
			{
				SharedClass.appendLog("has_reward "+has_reward+" get_reward "+get_reward+" open "+open);

				if(get_reward)
				{
					try
					{
						if(progressDialog!=null&&progressDialog.isShowing())
							progressDialog.dismiss();

						progressDialog= ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ads_msg2), true);
					}
					catch(Exception ex)
					{
						SharedClass.appendLog(ex);
					}

					get_reward=false;
					show_dialog=false;
				}

				if(!has_reward&&!isLarge)
				{

					if(SharedClass.iap_type==0)
					{
						if(!unlock&&open&&!search)
						{
							SharedClass.appendLog("start show dialog");

							try
							{
								if(progressDialog!=null&&progressDialog.isShowing())
									progressDialog.dismiss();

								progressDialog= ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ads_msg2), true);
							}
							catch(Exception ex)
							{
								SharedClass.appendLog(ex);
							}

							show_dialog=false;
						}
						else if(search&&openScenarios.size()>0)
						{
							try
							{
								if(progressDialog!=null&&progressDialog.isShowing())
									progressDialog.dismiss();

								progressDialog= ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ads_msg2), true);
							}
							catch(Exception ex)
							{
								SharedClass.appendLog(ex);
							}

							show_dialog=false;
						}
					}


					else
					{
						if(search&&open&&!SharedClass.pro)
						{
							try
							{
								if(progressDialog!=null&&progressDialog.isShowing())
									progressDialog.dismiss();

								progressDialog= ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ads_msg2), true);
							}
							catch(Exception ex)
							{
								SharedClass.appendLog(ex);
							}

							show_dialog=false;
						}


					}


				}
			}
		}
		create=false;
		inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);



		SharedClass.appendLog("LearnF Act Created ");


		if(getActivity()!=null)
		getActivity().invalidateOptionsMenu();

		ads_width=screen_w;
		DisplayMetrics metrics=new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    if(SharedClass.isLandscape(getActivity()))
	    {
		    if(isLarge2)
		    	ads_width-=315*metrics.density;
		    else if(isLarge) ads_width-=250*metrics.density;
	    }



		animate_show= AnimationUtils.loadAnimation(getActivity(),R.anim.parrot_show);
		animate_hide= AnimationUtils.loadAnimation(getActivity(), R.anim.parrot_hide);


		animate_show.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{

				Timer timer=new Timer();
				timer.schedule(new TimerTask()
				{

					@Override
					public void run() {
							if(animateHandler!=null)
							{
								Message msg=new Message();
								animateHandler.sendMessage(msg);
							}


					}

				}, 1000);
			}

		});



		if(!suggest&&show_menu&&open)
		{
			showFAB();
		}
		else if(search)
		{
			if(checkConnection()&&open&&SharedClass.iap_type==1)
			{
				showFAB();
			}
			else if(!checkConnection()&&SharedClass.iap_type==1||SharedClass.iap_type==0)
			{
				showFAB();
			}

		}
		else if(fav&&!edit)
		{
			showFAB();
		}

		if(show_menu&&fab!=null)
		{

			SharedClass.appendLog("LearnerF onAct set FAB "+scenario+" "+open+" "+show_menu);

			fab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startPlayAll();
				}

			});

		}
		updatePlayAllItem();


		if(isLarge&&SharedClass.isLandscape(getActivity())&&card_mode)
		{
			CoordinatorLayout.LayoutParams layoutParams=(CoordinatorLayout.LayoutParams)parent_view.findViewById(R.id.container).getLayoutParams();

			if(screen_w!=320)
			{
				layoutParams.width=(int)(screen_w*0.6f);
				parent_view.findViewById(R.id.container).
						setLayoutParams(layoutParams);

			}

		}
	}


	@Override
	public void onStart() {
		super.onStart();
		create=false;
		isRecording=false;

		SharedClass.appendLog("LearnerF Resume "+scenario+" "+scenario_id+" "+scroll);
		
		if(start&&!last_term_id.equals(""))
		{
			SharedClass.appendLog("LearnerF Resume "+scenario+" "+scenario_id+" "+scroll+" "+last_term_id);

			opened_term=SharedClass.retrivalTerm(last_term_id, learn_lang, preferred_lang,
					(search&&!searchKeywords.equals(""))? 1 : 0, getActivity());

			if(opened_term!=null)
			{
				opened_term.setLocalId(last_term_id);
				
				if(isLarge&&suggest)
				{
					SharedClass.suggest_term=opened_term;
					
				}
				
			}
		}
		
		
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getActivity());
		if(pref.contains("rewarded")&&(search||(!fav&&!search&&SharedClass.iap_type==0)))
		{
			boolean already_reward=pref.getBoolean("rewarded", false);

			SharedClass.appendLog(search+" already_reward "+2+" "+already_reward);
			if(SharedClass.iap_type==0&&search&&!already_reward&&openScenarios.size()>0)
				openScenarios.remove(openScenarios.size()-1);

			get_reward=already_reward;

			SharedPreferences.Editor editor=pref.edit();
			editor.remove("rewarded");
			editor.commit();
		}
		
		if(SharedClass.pro)
		{
			unlock=true;
			open=true;
		}

		if(scenario_id!=-1||fav)
		{
			boolean show_loading=false;

			if(start||open)
				show_loading=true;

			if(!start&&get_reward)show_loading=false;
			
			if(ads_click)show_loading=false;

			if(show_loading)
			{
				isReady=false;

				if(card_mode)
				{
					viewPager.setVisibility(View.INVISIBLE);
					card_page_selector_container.setVisibility(View.INVISIBLE);
				}

				if(start)
				{
					parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{



						@Override
						public void onGlobalLayout()
						{
							{
								if(parent_view==null)return;

								if(parent_view.getViewTreeObserver()==null)return;

								try
								{
									if (Build.VERSION.SDK_INT >= 16) {
										parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									}
									else
										parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}
								catch(NoSuchMethodError er)
								{
									parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}
								catch(Exception ex)
								{
									parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}

								if(getActivity()==null||getActivity().isFinishing()||isRemoving())return;

								updateList();
							}
						}
					});
				}
				else
				{
					updateList();
				}
			}

			else
			{
				if(viewPager!=null)viewPager.setVisibility(View.VISIBLE);

				if(!fav)
				{
					SharedClass.appendLog("LearnerF Resume "+scenario+" "+scenario_id+" "+scroll+" "+get_reward+" "+click_reward_ad);

					if(get_reward&&click_reward_ad)
					{
						openScenarioLoading();
					}
				}

			}

		}

		if(suggest)
		{
			if(start)
			{
				parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{



					@Override
					public void onGlobalLayout()
					{
						try
						{
							if (Build.VERSION.SDK_INT >= 16) {
								parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							else
								parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						catch(NoSuchMethodError er)
						{
							parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						catch(Exception ex)
						{
							parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}

						{
							if(getActivity()==null)return;

							ArrayList<Term> term_list=new ArrayList<>();
							opened_term.setPosition(0);
							term_list.add(opened_term);

							TermCardAdapter adapter=new TermCardAdapter(
									getActivity(),
									term_list,
									inflater,
									fav,
									f, true);

							if(getActivity()!=null&&!getActivity().isFinishing()&&!isRemoving())
							{
								Message message=new Message();
								message.obj=adapter;
								message.what=-1;
								addTermHandler.sendMessage(message);
							}
						}
					}
				});
			}
			else
			{
				if(term_card_adapter!=null&&opened_term!=null)
				{
					term_card_adapter.updateStatus(opened_term);
				}

			}
		}

		if(search)
		{

			SharedClass.appendLog("Search "+searchKeywords);

			if(term_adapter!=null)
			{
				if(get_reward&&click_reward_ad)
				{
					openScenarioLoading();
				}
			}
		}

		start=false;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if(adView!=null) adView.resume();
		if(adView_admob!=null)adView_admob.resume();

		if(adView_search!=null)adView_search.resume();

		if(interstitial_adview_reward!=null)
		getActivity();

		if(closing)
		{
			try
			{
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.dismiss();

				progressDialog= ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
			}
			catch(Exception ex)
			{
				SharedClass.appendLog(ex);
			}

			if(closeHandler!=null)
				closeHandler.sendMessage(new Message());
		}

		pause=false;
	}

	
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putString("scenario", scenario);
		savedInstanceState.putInt("id", scenario_id);
		savedInstanceState.putInt("category", category);
		savedInstanceState.putString("title", scenario_title);
		savedInstanceState.putString("keyword", searchKeywords);


		if(searchKeywords.trim().length()>0&&isLarge)search=true;

		if(search)
		{
			if(openScenarios!=null)
			{
				SharedClass.appendLog("onSaveInstanceState !!!! "+openScenarios.size());
			savedInstanceState.putStringArrayList("openScenarios", openScenarios);
			}
		}

		savedInstanceState.putBoolean("unlock", unlock);
		savedInstanceState.putBoolean("open", open);
		savedInstanceState.putBoolean("edit", edit);
		savedInstanceState.putBoolean("card", card_mode);
		savedInstanceState.putBoolean("first", false);
		savedInstanceState.putBoolean("suggest", suggest);

		
		savedInstanceState.putBoolean("show_dialog", show_dialog);


		if(term_adapter!=null)
			showAds=term_adapter.getShowAds();

		savedInstanceState.putBoolean("showAds", showAds);

		if(mLayoutManager!=null)
		{
			scroll=mLayoutManager.findFirstVisibleItemPosition();
			savedInstanceState.putInt("scroll", mLayoutManager.findFirstVisibleItemPosition());
		}

		if(opened_term!=null)
		{
			if(isLarge) savedInstanceState.putInt("scroll", getOpenedTermPosition());
			savedInstanceState.putString("opened", opened_term.getLocalId());
			startUpload(opened_term);
		}


		savedInstanceState.putBoolean("search", search);
		savedInstanceState.putBoolean("favourite", fav);

		SharedClass.appendLog("From Learner: onSaveInstanceState "+scenario+" "+search+" "+scroll+" "+searchKeywords);

	}
	


	@Override
	public void onCreateContextMenu(final android.view.ContextMenu menu,
			View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		if(getActivity()==null)return;

		if(getActivity().isFinishing())return;

		if(isRemoving())return;

		if(opened_term==null)return;

		menu.setHeaderTitle(getString(R.string.copy_title));

		menu.add(0, 0, 0, getActivity().getResources().getString(R.string.copy).replace("%", opened_term.getTerm().replace("|", "")));
		menu.add(0, 1, 0, getActivity().getResources().getString(R.string.copy).replace("%", opened_term.getTranslate().replace("|", "")));

		if(!opened_term.getTranslatePinYin().equals(learn_lang)&&!opened_term.getTranslatePinYin().equals("")&& SharedClass.show_phonetic)
			menu.add(0, 2, 0, getActivity().getResources().getString(R.string.copy).replace("%", opened_term.getTranslatePinYin().replace("|", "")));

		menu.add(0, -1, 0, getActivity().getResources().getString(R.string.cancel));

	}
}
