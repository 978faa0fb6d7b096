package com.drabetia.indonesian;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.snackbar.Snackbar;

public class LearnerFragment extends FragmentClass {


    int category;
    String scenario;
    int scenario_id;
    String scenario_title;
    boolean create,edit;
    Handler searchReadyHandler;
    Handler clearsearchTermHandler;


    public   String learn_lang, preferred_lang;

    Menu menu;
    MenuItem search_item;
    MenuItem play_all_item;
    SearchView search_view;
    public int init_search;
    int searched;
    boolean search;
    boolean fav;

    public String getScenario(){
        return scenario;
    }
    public String getScenarioTitle(){
        return scenario_title;
    }
    public int getScenarioId(){
        return scenario_id;
    }
    public int getCategory(){
        return category;
    }

    Term opened_term;
    String searchKeywords;
    int scroll, visible_terms;
    TermListAdapter term_adapter;
    public LinearLayoutManager mLayoutManager;

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if((opened_term == null) || !show_menu){
            return super.onContextItemSelected(item);
        }

        switch (item.getItemId()) {
            case 0:
                copyClipboard(opened_term.getTerm().replace("|", ""));
                sendTrackerEvent("Button action", "Tap copy", "Copy source language");


                break;
            case 1:
                copyClipboard(opened_term.getTranslate().replace("|", ""));
                sendTrackerEvent("Button action", "Tap copy", "Copy target language");
                break;
            case 2:
                copyClipboard(opened_term.getTranslatePinYin().replace("|", ""));
                sendTrackerEvent("Button action", "Tap copy", "Copy target language reading");
                break;

            default:
                sendTrackerEvent("Button action", "Tap copy", "Cancel copy action");
                return super.onContextItemSelected(item);
        }

        return true;
    }

    private void copyClipboard(String copy_text){


        if(getActivity() == null){
            return;
        }

        if(getActivity().isFinishing()){
            return;
        }
        if(isRemoving()){
            return;
        }

        if(Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(copy_text);
        }else{
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = ClipData.newPlainText(copy_text, copy_text);
            clipboard.setPrimaryClip(clip);
        }
        outputToSnackbar(getString(R.string.clipboard).replace("%",copy_text));

    }

    public void outputToSnackbar(String msg){

        if(msg.equals(getString(R.string.all_language_add)) || msg.equals(getString(R.string.all_language_remove))){
        }

        if(getActivity() instanceof Phrasebook){
            Snackbar.make(((Phrasebook)getActivity()).getTopView(), msg,
                    Snackbar.LENGTH_SHORT).show();
        }else if(getActivity() instanceof Learner){
            Snackbar.make(((Learner)getActivity()).getTopView(), msg,
                    Snackbar.LENGTH_SHORT).show();
        }else if(getActivity() instanceof SearchLearner){
            Snackbar.make(((SearchLearner)getActivity()).getTopView(), msg,
                    Snackbar.LENGTH_SHORT).show();
        }
    }


    public void setOpenedTerm(String note_id){

        if(!note_id.equals("")){

            boolean has_saved_search = false;
            if(search && !searchKeywords.equals("")){
                has_saved_search = true;
            }
            opened_term =  SharedClass.retrivalTerm(note_id, learn_lang, preferred_lang, (has_saved_search?1:0), getActivity());
            if(opened_term != null) {
                opened_term.setLocalId(note_id);
            }
        }
    }
    public void setOpenedTerm(Term term){
        opened_term = term;
    }
    public Term getOpenedTerm(){
        return opened_term;
    }
    public int getOpenedTermPosition(){

        int temp_position = 0;

        if(mLayoutManager != null) {
            temp_position = mLayoutManager.findFirstVisibleItemPosition();
        }

        if(opened_term != null){

            int position = opened_term.getPosition();
            if(position == -1){
                if(term_adapter != null){
                    position = term_adapter.getItemPosition(opened_term);
                }
            }
            if(mLayoutManager != null) {
                visible_terms = mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition();
            }

            if(position >= getCenterPosition()) {
                return position - getCenterPosition() + 1;
            }
        }
        return temp_position;
    }

    boolean isReady;

    public boolean getReady() {

        SharedClass.appendLog("isReady "+isReady);
        return isReady;
    }

    public void refreshFavList(int position){


            if (term_adapter.getItemCount2() > 1) {
                if (term_adapter != null) {
                    term_adapter.notifyDataSetChanged();
                }
            } else {
                try {
                    if (term_adapter != null) {
                        term_adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    private boolean show_menu,suggest;

    private void showKeyboard() {

        if(search_view == null){
            return;
        }
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(search_view, InputMethodManager.SHOW_FORCED);
    }
    public void hideKeyboard(){

        if(search_view == null){
            return;
        }

        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(((AutoCompleteTextView) search_view.findViewById(R.id.search_src_text)).getWindowToken(), 0);

            ((AutoCompleteTextView) search_view.findViewById(R.id.search_src_text)).clearFocus();
            inputManager.hideSoftInputFromWindow(search_view.getWindowToken(), 0);

            search_view.setEnabled(false);
            search_view.setFocusable(false);
            search_view.clearFocus();
        }catch (Exception e){}
    }       public void hideKeyboardOutside(boolean force){

        if(search_view == null){
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(((AutoCompleteTextView) search_view.findViewById(R.id.search_src_text)).getWindowToken(), 0);

        ((AutoCompleteTextView) search_view.findViewById(R.id.search_src_text)).clearFocus();
        inputManager.hideSoftInputFromWindow(search_view.getWindowToken(), 0);

        search_view.setEnabled(false);
        search_view.setFocusable(false);
        search_view.clearFocus();
    }


    @Override
    public void onCreateOptionsMenu(Menu m, MenuInflater inflater) {

        SharedClass.appendLog("LF onCreateOptionsMenu "+fav);

        if(!show_menu){
            return;
        }

        if(getActivity() == null) return;


        menu = m;
        SharedClass.appendLog("LF onCreateOptionsMenu 2 "+fav);

        if(suggest){
            inflater.inflate(R.menu.suggest_options, menu);
        }else{
            inflater.inflate(R.menu.content_options, menu);
        }

        if(!suggest) {

            search_item = menu.findItem(R.id.search_option2);
            play_all_item = menu.findItem(R.id.play_option);

            if ((search == true)) {
                if(android.os.Build.VERSION.SDK_INT >= 8) {

                    search_view = (SearchView) MenuItemCompat.getActionView(search_item);
                    if (!SharedClass.isLargeScreen(getActivity())) {
                        search_view.setOnCloseListener(new SearchView.OnCloseListener() {
                            @Override
                            public boolean onClose() {
                                return true;
                            }
                        });
                    }


                    AutoCompleteTextView searchTextView = (AutoCompleteTextView) search_view.findViewById(R.id.search_src_text);
                    searchTextView.setHintTextColor(getResources().getColor(R.color.searchhint_fontcolor));
                    searchTextView.setTextColor(getResources().getColor(R.color.search_fontcolor));
                    searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    if(SharedClass.isLargeScreen(getActivity())){
                        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }

                       ((ImageView)search_view.findViewById(R.id.search_mag_icon)).setImageResource(R.drawable.search);
                        search_view.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.abc_textfield_search_default_mtrl_alpha);

                    if (!SharedClass.isLargeScreen(getActivity())) {
                        search_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                search_view.setEnabled(true);
                            }

                        });
                    }
                    menu.findItem(R.id.search_option2).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            SharedClass.appendLog("search view onMenuItemActionExpand ");
                            search_view.setVisibility(View.VISIBLE);
                            showKeyboard();

                            return true;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {

                            SharedClass.appendLog("search view onMenuItemActionCollapse ");
                            if(handleClose()){
                                return false;
                            }

                                search_view.setVisibility(View.GONE);
                                getActivity().onBackPressed();
                            return true;
                        }

                    });
                    search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                               @Override
                               public void onFocusChange(View v, boolean hasFocus) {
                                   SharedClass.appendLog("search view focus change "+hasFocus);
                                   if(hasFocus){
                                       if(SharedClass.isLargeScreen(getActivity())) {
                                           try {
                                               AutoCompleteTextView searchTextView = (AutoCompleteTextView) search_view.findViewById(R.id.search_src_text);
                                               searchTextView.setHintTextColor(getResources().getColor(R.color.searchhint_fontcolor));
                                               searchTextView.setTextColor(getResources().getColor(R.color.search_fontcolor));
                                           } catch (Exception e) {
                                           }
                                       }
                                   }
                               }
                           }

                    );
                    search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String query) {

                                    if (query.trim().length() > 0) {
                                        hideKeyboard();
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onQueryTextChange(String newText) {


                                    if((searched==0 && newText.trim().length() == 0)){
                                        return true;
                                    }else{

                                        updateFav();
                                        stopPlayAll();

                                        searched++;

                                        search = true;
                                        visible_terms = 0;



                                        if(newText.trim().length() > 0) {
                                            init_search = 0;
                                        }

                                        if (!newText.toString().equals(searchKeywords)) {
                                            opened_term = null;
                                            scroll = -1;

                                            SharedClass.appendLog("From Learner: search different " + searchKeywords + "||| " + newText.toString());
                                            Message msg = new Message();
                                            msg.what = -1;
                                            clearsearchTermHandler.sendMessage(msg);
                                        }

                                        searchKeywords = newText;

                                        if (newText.trim().length() >= 0) {

                                            SharedClass.appendLog("From Learner: search " + newText + " " + searched + " " + searchKeywords);

                                            if (search_view != null) {
                                                search_view.findViewById(R.id.search_close_btn).setVisibility(View.VISIBLE);
                                            }

                                            if (newText.trim().length() == -1) {
                                                Message msg = new Message();
                                                msg.what = -1;
                                                clearsearchTermHandler.sendMessage(msg);
                                            }else if (newText.equals(getString(R.string.pro_key)) && !SharedClass.pro) {

                                                {
                                                    // Typing the pro key unlocks every upgrade scenario
                                                    boolean update_db = false;
                                                    if (SharedClass.phrasebean != null) {
                                                        CategoryBean[] catBeans = SharedClass.phrasebean.getCategoryBeanArray();
                                                        for (int i = 0; i < catBeans.length; i++) {
                                                            ScenarioBean[] ScenarioBeans = catBeans[i].getScenarioBeanArray();
                                                            for (int j = 0; j < ScenarioBeans.length; j++) {
                                                                ScenarioBean bean = ScenarioBeans[j];
                                                                if (bean.getType().equals("upgrade")) {
                                                                    Bundle bundle = new Bundle();
                                                                    Message msg = new Message();
                                                                    bean.setUnlock(true);
                                                                    bean.setPending(false);
                                                                    bundle.putString("action", "paid");
                                                                    bundle.putString("id", bean.getSid());

                                                                    msg.setData(bundle);

                                                                    if (SharedClass.updateDB_timeHandler != null) {
                                                                        SharedClass.updateDB_timeHandler.sendMessage(msg);
                                                                    }
                                                                    update_db = true;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    SharedClass.pro = true;

                                                    if (update_db) {

                                                        CategoryBean[] catBeans = SharedClass.phrasebean.getCategoryBeanArray();
                                                        String prev_unlock_ids = "";
                                                        for (int i = 0; i < catBeans.length; i++) {
                                                            ScenarioBean[] ScenarioBeans = catBeans[i].getScenarioBeanArray();
                                                            for (int j = 0; j < ScenarioBeans.length; j++) {
                                                                if (ScenarioBeans[j].getUnlock()) {
                                                                    if (prev_unlock_ids.length() > 0) {
                                                                        prev_unlock_ids += "|";
                                                                    }
                                                                    prev_unlock_ids += ScenarioBeans[j].getSid();
                                                                }
                                                            }
                                                        }


                                                        try {

                                                            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                                            final AlertDialog.Builder alert_builder = new AlertDialog.Builder(getActivity());
                                                            alert_builder.setTitle(R.string.rate_result);
                                                            alert_builder.setMessage(R.string.purchase_result_success);
                                                            alert_builder.setNeutralButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                                            dialog.dismiss();


                                                                            if (!SharedClass.isLargeScreen(getActivity())) {
                                                                                getActivity().onBackPressed();
                                                                            }

                                                                        }
                                                                    }
                                                            );
                                                            alert_builder.create().show();


                                                        } catch (Exception e) {
                                                        }


                                                    }

                                                }

                                            } else {
                                                startSearch(newText);
                                            }


                                            if (SharedClass.isLargeScreen(getActivity())) {
                                                edit = false;
                                                fav = false;
                                                scenario_id = -1;
                                                category = -1;
                                                scenario = "";
                                                scenario_title = "";
                                            }
                                        } else {

                                            search_view.findViewById(R.id.search_close_btn).setVisibility(View.GONE);
                                            Message message = new Message();
                                            message.what = 0;
                                            clearsearchTermHandler.sendMessage(message);
                                        }

                                        return true;
                                    }
                                }

                            }

                    );
                    searchReadyHandler.sendMessage(new Message());
                }
            }
        }

        if(android.os.Build.VERSION.SDK_INT < 11) {
            onPrepareOptionsMenu(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);

    }


}
