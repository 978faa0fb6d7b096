package com.drabetia.indonesian;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;

public class LearnerFragment extends FragmentClass {
	
	public String learn_lang, preferred_lang;
	int category, scenario_id;
	boolean open;
	String scenario;
	ViewGroup card_page_selector_container;
	VerticalViewPager viewPager;
	TermCardAdapter term_card_adapter;
	TermListAdapter term_adapter;
	public RecyclerView list_view;
	public LinearLayoutManager mLayoutManager;
	Term opened_term;
	LearnerFragment f;
	
	ArrayList<String> openScenarios;
	boolean start;
	boolean fav;
	String last_term_id;
	boolean keep;
	
	private boolean card_mode, suggest;

	LayoutInflater inflater;
	int scroll, visible_terms;
	boolean unlock;
	public int init_search;
	public Handler readyHandler2;
	
	public void updateList() {
		
		if (suggest) {
			
			if (SharedClass.hasGender(learn_lang) || SharedClass.hasGender(preferred_lang)) {
					opened_term = SharedClass.retrivalTerm(last_term_id, learn_lang, preferred_lang, 0, getActivity());

					if (isLarge) SharedClass.suggest_term = opened_term;
					if (term_card_adapter != null) term_card_adapter.updateSuggest(opened_term);
			}
			
			if (term_card_adapter != null) term_card_adapter.notifyDataSetChanged();
			viewPager.setVisibility(View.VISIBLE);
			isReady = true;
			
		} else {
		
		if (SharedClass.hasGender(learn_lang) || SharedClass.hasGender(preferred_lang)) {
			if (mLayoutManager!=null) scroll = mLayoutManager.findFirstVisibleItemPosition();
		} else if (card_mode) {
			if (term_card_adapter == null) {
				viewPager.setVisibility(View.INVISIBLE);
				card_page_selector_container.setVisibility(View.INVISIBLE);
			} else if (term_card_adapter != null && opened_term != null) {
				
				viewPager.setVisibility(View.VISIBLE);
				
				if (term_card_adapter.getCount2() <= 1) {
					card_page_selector_container.setVisibility(View.GONE);
				} else {
					card_page_selector_container.setVisibility(View.VISIBLE);
				}
				
				card_page_selector_container.setVisibility(View.GONE);
				term_card_adapter.updateStatus(opened_term);
				
				isReady = true;
				return;
			} 
		// to check if defer load already done
		} else if (term_adapter == null || fav) {
		} else {
		
			if (mLayoutManager!=null) scroll = mLayoutManager.findFirstVisibleItemPosition();
			else scroll = -1;
			list_view.setAdapter(null);
			list_view.setAdapter(term_adapter);
			if (mLayoutManager!=null) visible_terms = mLayoutManager.findLastVisibleItemPosition()-mLayoutManager.findFirstVisibleItemPosition()+1;
			
			if (scroll!=-1) mLayoutManager.scrollToPositionWithOffset(scroll, 0);
			else if (opened_term != null) setCenterPosition(opened_term);
		
			return;
		
		}
		
		parent_view.findViewById(R.id.no_fav_img).setVisibility(View.GONE);
		parent_view.findViewById(R.id.no_fav_msg).setVisibility(View.GONE);
		parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.VISIBLE);
		parent_view.findViewById(R.id.no_fav_view).setVisibility(View.VISIBLE);
		
		class loadRunnable implements Runnable {

			String cur_scenario;

			public loadRunnable(String params) {
				cur_scenario = params;
			}

			@Override
			public void run() {
				
				if (getActivity() == null || getActivity().isFinishing()	|| isRemoving()) return;
				SharedClass.appendLog("before clearTerm");
				
				SharedClass.appendLog("after clearTerm "+cur_scenario+" "+open);
				if (fav) {
					try {
						ArrayList<Term> fav_list = new ArrayList<Term>();
						
						if (!card_mode) {
							Term favTerm = new Term();
							favTerm.setPosition(0);
							fav_list.add(favTerm);
						}
						
						SharedClass.helper.retrivalFavourite(getActivity(), fav_list, learn_lang, preferred_lang);
						
						SharedClass.appendLog("fav count "+fav_list.size());						
						
						if (!card_mode) {
							TermListAdapter fav_term_adapter = new TermListAdapter(
									getActivity(), R.layout.term_list_item,
									fav_list, inflater, list_view, fav, f, true);
							if (getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
								Message msg = new Message();
								msg.obj = fav_term_adapter;
								msg.what = -1;
								addFavTermHandler.sendMessage(msg);
							}
						} else {
							TermCardAdapter fav_term_adapter = new TermCardAdapter(getActivity(), fav_list, inflater, fav, f, true);
							if (getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
								Message msg = new Message();
								msg.obj = fav_term_adapter;
								msg.what = -1;
								addFavTermHandler.sendMessage(msg);
							}
						}
						
					} catch (Exception e) {
						SharedClass.appendLog("fav part");
						e.printStackTrace();
					}
				} else {

					try {
						
						if (!scenario.equals(cur_scenario)) return;
						
						SubScenarioBean subscenarios[] = SharedClass.phrasebean
								.getCategoryBeanArray()[category]
								.getScenarioBeanArray()[scenario_id]
								.getSubScenarioBeanArray();
						
						ArrayList<Term> list = new ArrayList<Term>();
						if (subscenarios == null) return;

						for (int i = 0; i < subscenarios.length; i++) {

							if (!scenario.equals(cur_scenario)) return;
							String subscenario_title = subscenarios[i]
									.getTitle(preferred_lang);
							
							if (subscenarios.length>0 && !card_mode) {
								Term headerTerm = new Term(subscenario_title);
								headerTerm.setPosition(list.size());
								list.add(headerTerm);
							}

							for (int j = 0; j < subscenarios[i].getTermBeanArray().length; j++) {
								TermBean term = subscenarios[i].getTermBeanArray()[j];
								
								if (SharedClass.isExceptional(getActivity(), term, learn_lang, preferred_lang)) continue;
								if (SharedClass.parent_control && term.getParent().equalsIgnoreCase("T") 
										|| !SharedClass.parent_control)
								{
									Term aTerm = new Term(term, preferred_lang, learn_lang, getActivity());
									
									aTerm.setScenario(cur_scenario);
									
									aTerm.setUnlock(SharedClass.phrasebean.getCategoryBeanArray()[category].getScenarioBeanArray()[scenario_id].getUnlock());
									aTerm.setOpen(SharedClass.phrasebean.getCategoryBeanArray()[category].getScenarioBeanArray()[scenario_id].getUnlock());
								
									
									aTerm.setPosition(list.size());
									list.add(aTerm);
								}
							}
							
							if (!scenario.equals(cur_scenario)) {
								list.clear();
								break;
							}
						}
						
						if (!scenario.equals(cur_scenario)) list.clear();
						else {
							
							if (!card_mode) {
							
							TermListAdapter term_adapter = new TermListAdapter(
									getActivity(), R.layout.term_list_item,
									list, inflater, list_view, false,
									f, unlock);
							
							if (open || ( checkConnection() && SharedClass.iap_type == 1)) {
								term_adapter.openUnlock();
								if (SharedClass.iap_type == 1) open = true;
							}
							
							SharedClass.appendLog("scroll "+scroll);
							
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("scenario", cur_scenario);
							msg.obj = term_adapter;
							msg.setData(bundle);
							addTermHandler.sendMessage(msg);
							
							} else {
								
	                           TermCardAdapter term_card_adapter = new TermCardAdapter(getActivity(), list, inflater, false, f, unlock);
							
								if (open || ( checkConnection() && SharedClass.iap_type == 1)) {
									term_card_adapter.openUnlock();
									if (SharedClass.iap_type == 1) open = true;
								}
							
								if (getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
									Message msg = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("scenario", cur_scenario);
									msg.obj = term_card_adapter;
									msg.setData(bundle);
									addTermHandler.sendMessage(msg);
								}
								
							}
						}
					} catch (Exception e) {
						SharedClass.appendLog(e);
					}
				}
				keep = true;
			}
		}
		

		Thread myThread = new Thread(new loadRunnable(scenario));
		myThread.start();
	} }
	
	int searched;
	String searchKeywords;
	Handler addTermHandler, addFavTermHandler;
	boolean isReady;
	
	public void startSearch(final String keywords) {
		
		boolean isLarge = this.isLarge;
		
		if (init_search == 0) {
			parent_view.findViewById(R.id.dict_search_view).setVisibility(View.GONE);
			parent_view.findViewById(R.id.no_fav_img).setVisibility(View.GONE);
			parent_view.findViewById(R.id.no_fav_msg).setVisibility(View.GONE);
			parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.VISIBLE);
			parent_view.findViewById(R.id.no_fav_view).setVisibility(View.VISIBLE);
		} else {
			if (mLayoutManager != null) scroll = mLayoutManager.findFirstVisibleItemPosition();
			else scroll = -1;
		}
				

		class searchRunnable implements Runnable {

			int id;
			String word;

			public searchRunnable(int id_, String word_) {
				word = word_;
				id = id_;
			}

			@Override
			public void run() {
				
				if (id!=searched) return;
				if (getActivity() == null || getActivity().isFinishing()	|| isRemoving()) return;
				
				try {
				
				// remove accent and tone
				String key = Term.removeAccents(word.toLowerCase());
				
				SharedClass.appendLog("start search "+searchKeywords+" "+searched);
				
				ArrayList<Term> list = new ArrayList<Term>();
				int start_idx = 0;
				
				if (init_search > 0 && term_adapter != null) {
					ArrayList<Term> old_list = term_adapter.getTerms();
					start_idx = init_search;
					for (Term t: old_list) list.add(t);
					list.remove(list.size()-1);
					list.remove(list.size()-1);
				}

				int total_term_cnt=0;
				// set once the partial list has been handed to readyHandler2
				boolean limit_break=false;
				for (int i = 0; i < SharedClass.phrasebean.getCategoryBeanArray().length; i++) {
					ScenarioBean[] scenarios = SharedClass.phrasebean.getCategoryBeanArray()[i].getScenarioBeanArray();
					for (int j = start_idx; j < scenarios.length; j++) {
						
						if (word.trim().length()==0 && j>init_search) {
							if (id==searched) {
								Term moreTerm = new Term(getString(R.string.more), 1);
								moreTerm.setPosition(list.size());
								list.add(moreTerm);
								init_search++;
								if (init_search > 1) {
									list.add(null);
									Message msg = new Message();
									msg.obj = list;
									readyHandler2.sendMessage(msg);
									limit_break = true;
								}
							}
							break;
						}
						
						ScenarioBean scenario = scenarios[j];
						Term aTerm = new Term(scenario.getTitle(preferred_lang));
						aTerm.setPosition(list.size());
						list.add(aTerm);
						SubScenarioBean[] subscenarios = scenario.getSubScenarioBeanArray();
						
						int term_cnt = 0;
						for (int k = 0; k < subscenarios.length; k++) {
							TermBean[] terms = subscenarios[k].getTermBeanArray();
							for (int n = 0; n < terms.length; n++) {
								TermBean aTermBean = terms[n];
								if (SharedClass.isExceptional(getActivity(), aTermBean, learn_lang, preferred_lang)) continue;
								if (SharedClass.parent_control && !aTermBean.getParent().equalsIgnoreCase("T")) continue;
								
								boolean canShow = false;
								if (aTermBean.getRemovedTitle(preferred_lang).indexOf(key) > -1) {
									canShow = true;
								}
								if (!canShow && !preferred_lang.equals(learn_lang)
										&& !(preferred_lang.startsWith("zh") && learn_lang.startsWith("zh"))
										&& aTermBean.getRemovedTitle(learn_lang).indexOf(key) > -1) {
									canShow = true;
								}

								if (!canShow) {
									if (aTermBean.getRemovedReading(learn_lang).indexOf(key) > -1
											&& !aTermBean.getReading(learn_lang).equals(learn_lang)) {
										canShow = true;
									}
								}
								
								if (canShow) {
									Term bTerm = new Term(aTermBean, preferred_lang, learn_lang, getActivity());
									bTerm.setScenario(scenario.getSid());
									bTerm.setLocalId(scenario.getSid()+"_"+bTerm.getId());
									
									
									if (SharedClass.iap_type == 0 || (SharedClass.iap_type == 1 && !checkConnection())) {
										bTerm.setUnlock(scenario.getUnlock());
										bTerm.setOpen(scenario.getUnlock());
										
										if (openScenarios!=null && openScenarios.contains(scenario.getSid())) {
											bTerm.open();
										}
										
									} else {
										bTerm.setUnlock(scenario.getUnlock());
										bTerm.setOpen(scenario.getUnlock());
									}
									
									total_term_cnt++;
									term_cnt++;
									bTerm.setPosition(list.size());
									list.add(bTerm);
								}
								if (total_term_cnt>=SharedClass.max_search_no) break;
							}
							if (total_term_cnt>=SharedClass.max_search_no) break;
						}
						
						if (term_cnt==0) {
							list.remove(list.size()-1);
						}
		
						if (id==searched) {
							if (total_term_cnt>=SharedClass.max_search_no || limit_break) break;
						} else {
							list.clear();
							break;	
						}
					}
					if (total_term_cnt>=SharedClass.max_search_no || limit_break) break;
				}
				if (!limit_break) {
				if (id!=searched) list.clear();
				else {
					
				TermListAdapter term_adapter_ = new TermListAdapter(
						getActivity(), R.layout.term_list_item,
						list, inflater, list_view, false, f, false);
				
				if (SharedClass.iap_type == 1) {
					if (open || checkConnection()) {
						term_adapter_.openUnlock();
						open = true;
					}
				} else if (SharedClass.iap_type == 0){
					// free all
					open = true;
				}
				
				Message msg = new Message();
				msg.obj = term_adapter_;
				msg.what = id;
				addTermHandler.sendMessage(msg);
				
				SharedClass.appendLog("searched "+searchKeywords+" "+searched);
				
				}
		
				} }catch (Exception e) {
					SharedClass.appendLog(e);
				}
			}
		}

		Thread myThread = new Thread(new searchRunnable(searched, keywords));
		myThread.start();
	}
	
}
