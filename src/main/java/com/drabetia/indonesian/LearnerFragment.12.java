package com.drabetia.indonesian;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimerTask;

public class LearnerFragment extends FragmentClass{

    public MediaPlayer record_player;
    public boolean isRecording;
    public MediaRecorder recorder;
    public int record_start;

    public boolean clicked_term;
    public int last_record_start;
    public UploadTask task;
    public class UploadTask extends AsyncTask<Void, Integer, Boolean> {
        Term term;

        String          lineEnd 		= 	"\r\n";
        String          twoHyphens 		= 	"--";
        String          boundary 		= 	"*****";

        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize 		= 	1024 * 1024;
        File sourceFile;

        public UploadTask(Term term){
            this.term = term;
        }

        @Override
        protected void onPreExecute() {
        }

        protected Boolean doInBackground(Void... params) {

            try {

                if (record_start > SharedClass.record_send_threshold) {

                    if (SharedClass.record_send_threshold == -1) return  false;

                    if (getActivity() == null) return false;

                    if (checkConnection() == false) return false;


                } else {
                    return  false;
                }
                } catch (Exception e) {
                    SharedClass.appendLog(e);
            }

            return false;
        }

        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result == true) {
                last_record_start = record_start;
            }
            super.onPostExecute(result);
        }
    }

    private class checkImgRunnable implements  Runnable{
        String img_source;
        String pv;
        Context context;
        public checkImgRunnable(Context context, String pv, String img_source){
            this.context = context;
            this.pv = pv;
            this.img_source = img_source;
        }
        public void run(){
            if (!LearnerFragment.this.isAdded()) return;
            if (LearnerFragment.this.parent_view == null) return;
            if (LearnerFragment.this.getActivity() == null) return;
            if (LearnerFragment.this.getActivity().isFinishing()) return;

            Message msg = new Message();

            if (img_source.length() > 0) {
                try {
                    if (img_source.startsWith("http") == true) {



                        Bitmap myBitmap;
                        InputStream in;
                        try {

                        URL url = new URL(img_source);



                            HttpURLConnection connection =
                                    (HttpURLConnection) url.openConnection();

                        connection.connect();

                            in = connection.getInputStream();

                            myBitmap = BitmapFactory.decodeStream(in);

                            SharedClass.appendLog(img_source+ " bitmap w h "+myBitmap.getWidth()+" "+myBitmap.getHeight());

                            // wide images (aspect ratio at least 1.72) are passed on with the message
                            float ratio = myBitmap.getWidth() * 1.0f / myBitmap.getHeight();
                            if (ratio >= 1.72f) {
                                msg.what = 2;
                                msg.obj = myBitmap;

                            }else{
                                msg.what = 3;
                            }


                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                            msg.what = 1;
                        }


                    } else {

                        Bitmap myBitmap;
                        InputStream in;
                        try {
                            in = context.getContentResolver().openInputStream(Uri.parse(img_source));
                            myBitmap = BitmapFactory.decodeStream(in);
                            SharedClass.appendLog(img_source+" bitmap w h "+myBitmap.getWidth()+" "+myBitmap.getHeight());
                            float ratio = myBitmap.getWidth() * 1.0f / myBitmap.getHeight();
                            if (ratio >= 1.72f) {
                                msg.what = 2;
                                msg.obj = myBitmap;

                            }else{
                                msg.what = 3;
                            }
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                            msg.what = 1;
                        } catch (OutOfMemoryError e) {
                            msg.what = 1;
                        }
                    }

                } catch (Exception e) {
                    msg.what = 1;
                    SharedClass.appendLog(e);
                }
            }else{
                msg.what = 1;
            }

            SharedClass.appendLog(img_source+" bitmap w h "+pv+" "+current_provider);

            if (pv.equals(current_provider)) {
                if (native_image_handler != null) native_image_handler.sendMessage(msg);
            }

        }
    }

    private Handler native_image_handler;
    private boolean first;
    private String current_provider;


    class CheckPriceTask extends AsyncTask<BillingController, String, String> {
        public CheckPriceTask(){

        }

        @Override
        protected String doInBackground(BillingController... params) {
            try {

                // wait until the billing controller is ready
                while (!isCancelled()) {

                    if (params[0].isReady()) {
                        return params[0].getPrice();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return "";
        }

        @Override
        protected void onProgressUpdate(String... values){

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String value) {
            try {


                if (first) {
                    if (!unlock) {
                        if (!open && !search) {
                            if (!pause) {
                                if (SharedClass.iap_type == 0) {
                                    SharedClass.openInAppDialog(getActivity(), adsHandler);
                                }
                            }

                        }

                    }

                }
            }catch(Exception e){

            }
            super.onPostExecute(value);
        }
    }

    class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener{
        LearnerFragment lf;
        public OnAudioFocus(LearnerFragment lf){
            this.lf = lf;
        }
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Handle loosing audio focus here
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:

                    break;

                case AudioManager.AUDIOFOCUS_LOSS:

                    // Lost focus for an unbounded amount of time:
                    // Stop playback and clean up resources

                    if (lf.recorder != null) {
                         lf.recorder.release();
                         lf.recorder = null;
                    }

                    lf.isRecording = false;

                    if (lf.record_player != null) {
                        lf.record_player.release();
                         lf.record_player = null;
                    }

                    if (lf.opened_term !=null) {

                        if (lf.opened_term.getMP(true) != null) {
                            if (opened_term.getMP(true).isPlaying()) {
                                opened_term.getMP(true).pause();
                            }
                        }
                        if (lf.opened_term.getMP(false) != null) {
                            if (opened_term.getMP(false).isPlaying()) {
                                opened_term.getMP(false).pause();
                            }
                        }

                        if (card_mode){
                            TermCardAdapter.resetAllButtons(lf.opened_term, getActivity());
                        }else{
                            TermListAdapter.resetAllButtons(lf.opened_term);
                        }
                    }


                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, but we have to stop
                    // playback.

                    if (lf.recorder != null) {
                         lf.recorder.release();
                         lf.recorder = null;
                    }

                    lf.isRecording = false;

                    if (lf.record_player != null) {
                        lf.record_player.release();
                        lf.record_player = null;
                    }

                    if (lf.opened_term !=null) {

                        if (lf.opened_term.getMP(true) != null) {
                            if (opened_term.getMP(true).isPlaying()) {
                                opened_term.getMP(true).pause();
                            }
                        }
                        if (lf.opened_term.getMP(false) != null) {
                            if (opened_term.getMP(false).isPlaying()) {
                                opened_term.getMP(false).pause();
                            }
                        }

                        if (card_mode){
                            TermCardAdapter.resetAllButtons(lf.opened_term, getActivity());
                        }else{
                            TermListAdapter.resetAllButtons(lf.opened_term);
                        }
                    }

                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, but it's ok to keep playing
                    // at an attenuated level


                    if (lf.recorder != null) {
                         lf.recorder.release();
                         lf.recorder = null;
                    }

                    lf.isRecording = false;

                    if (lf.record_player != null) {
                        lf.record_player.release();
                         lf.record_player = null;
                    }

                    if (lf.opened_term !=null) {

                        if (lf.opened_term.getMP(true) != null) {
                            if (opened_term.getMP(true).isPlaying()) {
                                opened_term.getMP(true).pause();
                            }
                        }
                        if (lf.opened_term.getMP(false) != null) {
                            if (opened_term.getMP(false).isPlaying()) {
                                opened_term.getMP(false).pause();
                            }
                        }

                        if (card_mode){
                            TermCardAdapter.resetAllButtons(lf.opened_term, getActivity());
                        }else{
                            TermListAdapter.resetAllButtons(lf.opened_term);
                        }
                    }

                    break;
            }
        }
    }

    class RecordTask extends AsyncTask<Void, Double, Boolean> {
        Term t;

        long last_calibrate_time;

        public RecordTask(Term t){
            this.t =  t;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                while (isRecording){
                    if (isCancelled()){
                        return false;
                    }

                    if (recorder == null) return true;

                    long milliSeconds= System.currentTimeMillis();

                    if (isCancelled()){
                        return false;
                    }

                }
            }catch (Exception e){
                SharedClass.appendLog(e);
                return false;
            }


            return true;
        }

        @Override
        protected void onPreExecute() {
            last_calibrate_time = 0;

            if (t.getChildView() != null) {
                View panel = t.getChildView().findViewById(R.id.icon_panel);
                View btn_play = panel.findViewById(R.id.btn_play);
                btn_play.setVisibility(View.GONE);

                View btn_record = panel.findViewById(R.id.btn_record);
                btn_record.findViewById(R.id.circle).setVisibility(View.VISIBLE);
                CircleView view = btn_record.findViewById(R.id.circle2);
                view.animateArc2(270.0f, 5000);
            }else if (t.getView() != null && card_mode) {
                View rec_row = t.getView().findViewById(R.id.recorder_row);
                View ovals = rec_row.findViewById(R.id.left_btn);
                CircleView view = ovals.findViewById(R.id.circle2);
                view.animateArc2(270.0f, 5000);
            }
        }



        @Override
        protected void onProgressUpdate(Double... values){
            if (isCancelled()){
                return;
            }

            if (t.getChildView() != null) {
                CircleView cv = t.getChildView().findViewById(R.id.icon_panel).findViewById(R.id.btn_record).findViewById(R.id.circle2);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (values[0] < 1.0f) {
                        cv.animateArc((int)((double)values[0] * 360), 25);
                    } else {
                        cv.animateArc(360f, 25);
                    }
                }
            }else if (t.getView() != null && card_mode) {
                CircleView cv = t.getView().findViewById(R.id.recorder_row).findViewById(R.id.left_btn).findViewById(R.id.circle2);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (values[0] < 1.0f) {
                        cv.animateArc((int)((double)values[0] * 360), 25);
                    } else {
                        cv.animateArc(360f, 25);
                    }
                }
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
                SharedClass.appendLog("onPostExecute ");
                if (result == false){

                }else{

                }

                releaseAudioFocus();
                if (getActivity() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }
            super.onPostExecute(result);
        }

    }

    class AdsTimerTask extends TimerTask {
        @Override
        public void run() {
            if (load_ads) return;
            load_ads = true;
            if (interstitial_fail_handler != null){
                interstitial_fail_handler.sendMessage(new Message());
            }
        }
    }

    class  ItemTouchHelperCallback extends SimpleItemTouchHelperCallback {
        boolean moved;

        public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
            super(adapter);
            moved = false;
        }
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }

            moved = true;

            SharedClass.appendLog("onMove");
            return super.onMove(recyclerView, source, target);

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG){
                moved = false;
            }

            SharedClass.appendLog("onSelectedChanged "+actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            SharedClass.appendLog("clearView");

            if (term_adapter != null && fav) {
                try {
                    if (moved) {
                        term_adapter.notifyDataSetChanged();
                    }
                }catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }
        }
    }

    boolean open;
    Term opened_term;
    boolean search;
    boolean fav;
    private boolean suggest;
    TermListAdapter term_adapter;
    private boolean load_ads;
    private boolean isCache;
    private boolean card_mode;

    public Handler adsHandler;
    Handler interstitial_fail_handler;
    boolean isReady;
    public boolean closing;
    boolean unlock;

    public boolean handleClose2(){
        if (closing) return false;
        if (checkConnection() == false) return false;
        if (suggest) return false;
        if (SharedClass.pro) return false;
        if (fav) return false;
        if (SharedClass.iap_type == 0) return false;
        if (load_ads){
            if (!isCache) return false;
        }

        if (getActivity() != null) {


            boolean ret  = clicked_term;

            if (fav) {
                if (!open) {
                    ret = true;
                } else {
                    ret = false;
                }
            }else{
                if (search){
                    if (!open){
                        ret = false;
                    }
                }else {
                    if (!open) {
                        ret = false;
                    }
                }
            }

            if (ret) {

                return true;
            }
        }

        return false;
    }

    public void startUpload(Term term){
        try {
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
            task = new UploadTask(term);
            task.execute();
        } catch (Exception e) {
        }
    }

    public ViewGroup getBanner(){
        return null;
    }


    public void showBanner(){
    }
    private void loadRewardInterstitial(){

    }

    private void loadAdmobInterstitial(){

    }
}
