/*
 * Wraps one TermBean entry for a user/target language pair: it caches display strings and the
 * search forms used by containWord, and picks which of the entry's two sound names to play by
 * probing which one exists. Playback goes playSound or playSlowSound, which drops the old player,
 * then createMP or createSlowMP, which starts a playRunnable thread that builds a MediaPlayer and
 * calls prepareAsync. PreparedListener then sets the prepared flag and starts playback. The
 * expanded, release and prepared flags and the mp and mp_slow fields are shared by the UI thread,
 * those worker threads and the MediaPlayer callbacks. release and release2 free both players and
 * delete derived .wav files; after release2, updateTerm clears the release flag so playback works
 * again.
 */
package com.drabetia.indonesian;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.text.Normalizer;
import java.util.regex.Pattern;

public class Term {
	private TermBean bean;
	/**
	 * The *_removed fields are the search forms matched by containWord; translate_removed is built
	 * here from translate, while the other two come ready-made from the bean.
	 */
	private String term = "", flag = "", sound_file = "", sound_file2 = "",
			tid = "", scenario = "", subscenario = "",
			translate = "", translate_pinyin = "", localID = "",
			parent = "", term_removed = "", translate_removed = "",
			translate_pinyin_removed = "";
	private MediaPlayer mp, mp_slow;
	/**
	 * expanded is checked both before a player is built and again when it is prepared; release,
	 * once set, stops playRunnable from building players until updateTerm clears it.
	 */
	private boolean expanded = false, prepared = false,
			prepared_slow = false, processed = false, processing = false,
			release = false, open = true, unlock = true;
	/**
	 * sound_id is 1 for terms built from a bean, which makes playRunnable read bundled assets; the
	 * title and "more" constructors leave it at -1.
	 */
	private int position = -1, sound_id = -1;
	private String user_lang, trans_lang;

	private View childview = null, view = null;
	private Term next;
	private Context mContext;
	/**
	 * The .wav names are derived from the chosen sound name and are used only for deletion in
	 * release and release2; playRunnable stores the name it is given, but run() builds its data
	 * source from sound_file or sound_file2.
	 */
	private String filename = "", filename1 = "", filename2 = "", filename3 = "";
	private String filename21 = "", filename22 = "", filename23 = "";
	private String search_term, path;
	/**
	 * Parallel 60-character tables: the character at index i of UNICODE maps to index i of
	 * PLAIN_ASCII, so any edit must keep both strings the same length and aligned.
	 */
	private static final String PLAIN_ASCII = "AaEeIiOoUuAaEeIiOoUuYyAaEeIiOoUuYyAaOoNnAaEeIiOoUuYyAaCcOoUu", UNICODE = "ÀàÈèÌìÒòÙùÁáÉéÍíÓóÚúÝýÂâÊêÎîÔôÛûŶŷÃãÕõÑñÄäËëÏïÖöÜüŸÿÅåÇçŐőŰű";
	private String record_filename = "", record_filename_old = "";
	/**
	 * Receives one message per prepared playback carrying the duration; it is replaced on every
	 * playSound or playSlowSound call and may be null.
	 */
	Handler progressHandler;

	/**
	 * A tid of "title" turns release and release2 into no-ops for header rows.
	 */
	public Term() {
		this.tid = "title";
	}

	public Term(String term_str) {
		this.term = term_str;
		this.tid = "title";
		filename = "";
		filename1 = "";
		filename2 = "";
		filename3 = "";
		filename21 = "";
		filename22 = "";
		filename23 = "";
		record_filename = "";
		record_filename_old = "";
	}

	public Term(String term_str, int i) {
		this.term = term_str;
		this.tid = "more";
		filename = "";
		filename1 = "";
		filename2 = "";
		filename3 = "";
		filename21 = "";
		filename22 = "";
		filename23 = "";
		record_filename = "";
		record_filename_old = "";
	}

	/**
	 * Bean-backed term; context is kept for asset access, localized labels and error toasts.
	 */
	public Term(TermBean b, String u_lang, String t_lang, Context context) {
		bean = b;
		term = b.getTitle(u_lang);
		localID = tid = b.getTid();
		flag = b.getFlag();

		// When both languages are the same, or share a zh, es or en prefix, translate holds the
		// language code itself instead of a title, e.g. u_lang "en_US" with t_lang "en" gives
		// translate "en".
		if (u_lang.equals(t_lang)
				|| (u_lang.startsWith("zh") && t_lang.startsWith("zh"))
				|| (u_lang.startsWith("es") && t_lang.startsWith("es"))
				|| (u_lang.startsWith("en") && t_lang.startsWith("en")))
			translate = t_lang;
		else
			translate = b.getTitle(t_lang);

		translate_pinyin = b.getReading(t_lang);
		term_removed = b.getRemovedTitle(u_lang);
		translate_removed = removeAccents(translate.toLowerCase());
		translate_pinyin_removed = b.getRemovedReading(t_lang);

		parent = b.getParent();
		trans_lang = t_lang;
		user_lang = u_lang;
		childview = null;
		view = null;
		prepared = false;
		next = null;
		this.mContext = context;
		this.search_term = b.getTitle("en");
		path = SharedClass.extra_path;
		// With sound_id at 1, a language without gender voices always takes the asset-probing
		// branch below.
		sound_id = 1;
		// Gender-voice languages take both sound names as given, with no existence check.
		if (SharedClass.hasGenderVoice(t_lang)) {
			sound_file = b.getSound(t_lang);
			sound_file2 = b.getSound2(t_lang);
			filename = sound_file + ".wav";
			filename1 = sound_file + "_1.wav";
			filename2 = sound_file + "_2.wav";
			filename3 = sound_file + "_3.wav";
			filename21 = sound_file2 + "_1.wav";
			filename22 = sound_file2 + "_2.wav";
			filename23 = sound_file2 + "_3.wav";
		}
		else if (sound_id > 0) {
			// Opening the asset only tests that it exists. If the first name is missing, the
			// second is tried and the names are swapped so sound_file holds the one that exists.
			// If both are missing, every name stays "".
			try {
				// throws if the bundled asset is missing
				mContext.getAssets().open(
						"sound/" + b.getSound(t_lang) + ".mp3");
				sound_file = b.getSound(t_lang);
				sound_file2 = b.getSound2(t_lang);
				filename = sound_file + ".wav";
				filename1 = sound_file + "_1.wav";
				filename2 = sound_file + "_2.wav";
				filename3 = sound_file + "_3.wav";
				filename21 = sound_file2 + "_1.wav";
				filename22 = sound_file2 + "_2.wav";
				filename23 = sound_file2 + "_3.wav";
			} catch (Exception e) {
				try {
					mContext.getAssets().open(
							"sound/" + b.getSound2(t_lang) + ".mp3");
					// After the swap, sound_file is the second name and is what playback uses,
					// while the .wav names are still built from the first name.
					sound_file2 = b.getSound(t_lang);
					sound_file = b.getSound2(t_lang);
					filename = sound_file2 + ".wav";
					filename1 = sound_file2 + "_1.wav";
					filename2 = sound_file2 + "_2.wav";
					filename3 = sound_file2 + "_3.wav";
					filename21 = sound_file + "_1.wav";
					filename22 = sound_file + "_2.wav";
					filename23 = sound_file + "_3.wav";
				} catch (Exception e2) {

				}
			}
		} else {
			// Same probe-and-swap against downloaded files under path instead of bundled assets.
			File file = new File(path + b.getSound(t_lang)
					+ ".mp3");
			File file2 = new File(path
					+ b.getSound2(t_lang) + ".mp3");
			if (file.exists()) {
				sound_file = b.getSound(t_lang);
				sound_file2 = b.getSound2(t_lang);
				filename = sound_file + ".wav";
				filename1 = sound_file + "_1.wav";
				filename2 = sound_file + "_2.wav";
				filename3 = sound_file + "_3.wav";
				filename21 = sound_file2 + "_1.wav";
				filename22 = sound_file2 + "_2.wav";
				filename23 = sound_file2 + "_3.wav";
			} else if (file2.exists()) {
				sound_file2 = b.getSound(t_lang);
				sound_file = b.getSound2(t_lang);
				filename = sound_file2 + ".wav";
				filename1 = sound_file2 + "_1.wav";
				filename2 = sound_file2 + "_2.wav";
				filename3 = sound_file2 + "_3.wav";
				filename21 = sound_file + "_1.wav";
				filename22 = sound_file + "_2.wav";
				filename23 = sound_file + "_3.wav";
			}
		}
		processed = false;
		processing = false;

		// Recording names are built from sound_file, so they follow whichever sound name the probe
		// selected.
		record_filename = sound_file + "_" + SharedClass.record_filename2;
		record_filename_old = sound_file + "_" + SharedClass.record_filename;
		// Both start from the global pro flag and can be changed later through the setters and
		// open().
		open = SharedClass.pro;
		unlock = SharedClass.pro;
	}

	/**
	 * Returns null for null input. For example, "café" decomposes under NFD into "cafe" plus a
	 * combining acute accent, which the pattern then strips to give "cafe".
	 */
	public static String removeAccents(String text) {
		if (text == null)
			return null;
		// java.text.Normalizer exists only from API 9, so older devices fall back to the table
		// lookup.
		if (Build.VERSION.SDK_INT < 9) {
			StringBuilder sb = new StringBuilder(text.length());
			int n = text.length();
			boolean modified = false;
			for (int i = 0; i < n; i++) {
				char c = text.charAt(i);
				// Characters up to '~' are plain ASCII and skip the lookup; if nothing changed,
				// the original string instance is returned.
				int pos = c <= '~' ? -1 : UNICODE.indexOf(c);
				if (pos > -1) {
					modified = true;
					sb.append(PLAIN_ASCII.charAt(pos));
				} else {
					sb.append(c);
				}
			}
			if (!modified)
				return text;

			return sb.toString();
		} else {
			String nrml = Normalizer.normalize(text, Normalizer.Form.NFD);
			Pattern pattern = Pattern
					.compile("\\p{InCombiningDiacriticalMarks}+");
			return pattern.matcher(nrml).replaceAll("");
		}
	}

	/**
	 * type 1 marks the normal player prepared and type 2 the slow one; any other value marks
	 * neither.
	 */
	class PreparedListener implements MediaPlayer.OnPreparedListener {
		int type = 0;
		CircleView circleView = null;

		public PreparedListener() {
		}

		public PreparedListener(CircleView c, int t) {
			circleView = c;
			type = t;
		}

		public void setType(int t) {
			type = t;
		}

		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			if (type == 2)
				prepared_slow = true;
			else if (type == 1)
				prepared = true;

			SharedClass.appendLog("prepared " + type + " " + expanded);
			// If the row was collapsed while preparing, the player stays prepared but is never
			// started.
			if (!expanded)
				return;

			SharedClass.appendLog("playSound !! prepared "
					+ mediaPlayer.getDuration() + " "
					+ mediaPlayer.getCurrentPosition());
			mediaPlayer.start();
			if (circleView != null) {
				// The message carries the CircleView as obj and the duration in milliseconds under
				// "duration"; nothing is sent without both a CircleView and a handler.
				Message msg = new Message();
				msg.obj = circleView;
				Bundle bundle = new Bundle();
				bundle.putInt("duration", mediaPlayer.getDuration());
				msg.setData(bundle);
				if (progressHandler != null)
					progressHandler.sendMessage(msg);
			}

		}

	}

	/**
	 * Chooses the female-voice name when the language has gender voices and voice_type is "f". The
	 * blocking data-source setup runs on a new thread so the caller returns at once.
	 */
	public void createMP(Context context, float speed,
			MediaPlayer.OnCompletionListener onCompletionListener, CircleView circleView) {
		SharedClass.appendLog("createMP ");
		if (SharedClass.hasGenderVoice(trans_lang)
				&& SharedClass.voice_type.equals("f"))
			new Thread(new playRunnable(context, filename22,
					onCompletionListener, false, circleView, sound_id, speed))
					.start();
		else
			new Thread(new playRunnable(context, filename2,
					onCompletionListener, false, circleView, sound_id, speed))
					.start();
	}

	/**
	 * Same choice as createMP, but builds the slow player, which differs only in playback-speed
	 * offsets for ja and zh.
	 */
	public void createSlowMP(Context context, float speed,
			MediaPlayer.OnCompletionListener onCompletionListener, CircleView circleView) {
		SharedClass.appendLog("createSlowMP ");
		if (SharedClass.hasGenderVoice(trans_lang)
				&& SharedClass.voice_type.equals("f"))
			new Thread(new playRunnable(context, filename23,
					onCompletionListener, true, circleView, sound_id, speed))
					.start();
		else
			new Thread(new playRunnable(context, filename3,
					onCompletionListener, true, circleView, sound_id, speed))
					.start();
	}

	private class playRunnable implements Runnable {
		Context context;
		String filename;
		boolean slow;
		MediaPlayer.OnCompletionListener listener;
		CircleView circleView = null;
		float speed = 1.0f;
		private int id = -1;

		/**
		 * The shorter constructor leaves id at -1, so run() reads from files under path, at speed
		 * 1.0.
		 */
		public playRunnable(Context context, String filename,
				MediaPlayer.OnCompletionListener onCompletionListener, boolean slow,
				CircleView circleView) {
			this.context = context;
			this.filename = path + filename;
			this.listener = onCompletionListener;
			this.slow = slow;
			this.circleView = circleView;
		}

		public playRunnable(Context context, String filename,
				MediaPlayer.OnCompletionListener onCompletionListener, boolean slow,
				CircleView circleView, int id, float speed) {
			this.context = context;
			this.filename = path + filename;
			this.listener = onCompletionListener;
			this.slow = slow;
			this.speed = speed;
			this.circleView = circleView;
			this.id = id;
		}

		@Override
		public void run() {
			// Both checks happen before any player exists, so a collapsed or released term creates
			// nothing.
			if (!expanded)
				return;
			SharedClass.appendLog("playRunnable " + slow);

			if (release)
				return;
			try {
				if (!slow) {
					mp = new MediaPlayer();
					if (SharedClass.hasGenderVoice(trans_lang)
							&& SharedClass.voice_type.equals("f")) {
						// A positive id reads the bundled asset through openFd, which needs an
						// uncompressed asset; otherwise the mp3 is read from path.
						if (id > 0) {
							AssetFileDescriptor fd = context
									.getAssets()
									.openFd(
											"sound/" + sound_file2 + ".mp3");
							mp.setDataSource(fd.getFileDescriptor(),
									fd.getStartOffset(), fd.getDeclaredLength());
						} else {
							mp.setDataSource(path
									+ sound_file2 + ".mp3");
						}
						// Playback-speed control needs API 23. speed is a percent offset, so 0
						// gives 1.0x and 20 gives 1.2x; older devices play at normal rate.
						if (Build.VERSION.SDK_INT >= 23) {
							PlaybackParams params = mp.getPlaybackParams();
							mp.setPlaybackParams(params.setSpeed(1f
									+ (speed / 100)));
							SharedClass.appendLog("use new speed");
						}
					} else {
						if (id > 0) {
							AssetFileDescriptor fd = context
									.getAssets()
									.openFd(
											"sound/" + sound_file + ".mp3");
							mp.setDataSource(fd.getFileDescriptor(),
									fd.getStartOffset(), fd.getDeclaredLength());
						} else
							mp.setDataSource(path
									+ sound_file + ".mp3");
						if (Build.VERSION.SDK_INT >= 23) {
							PlaybackParams params = mp.getPlaybackParams();
							// ja adds 60 and zh subtracts 40 points, so speed 0 gives 1.6x for ja
							// and 0.6x for zh.
							if (trans_lang.startsWith("ja"))
								mp.setPlaybackParams(params.setSpeed(1f
										+ ((speed + 60) / 100)));
							else if (trans_lang.startsWith("zh"))
								mp.setPlaybackParams(params.setSpeed(1f
										+ ((speed - 40) / 100)));
							else
								mp.setPlaybackParams(params.setSpeed(1f
										+ (speed / 100)));
							SharedClass.appendLog("use new speed");
						}
					}
				} else {
					mp_slow = new MediaPlayer();
					if (SharedClass.hasGenderVoice(trans_lang)
							&& SharedClass.voice_type.equals("f")) {
						if (id > 0) {
							AssetFileDescriptor fd = context
									.getAssets()
									.openFd(
											"sound/" + sound_file2 + ".mp3");
							mp_slow.setDataSource(fd.getFileDescriptor(),
									fd.getStartOffset(), fd.getDeclaredLength());
						} else
							mp_slow.setDataSource(path + sound_file2 + ".mp3");
						if (Build.VERSION.SDK_INT >= 23) {
							PlaybackParams params = mp_slow.getPlaybackParams();
							mp_slow.setPlaybackParams(params.setSpeed(1f
									+ (speed / 100)));
							SharedClass.appendLog("use new speed");
						}
					} else {
						if (id > 0) {
							AssetFileDescriptor fd = context
									.getAssets()
									.openFd(
											"sound/" + sound_file + ".mp3");
							mp_slow.setDataSource(fd.getFileDescriptor(),
									fd.getStartOffset(), fd.getDeclaredLength());
						} else
							mp_slow.setDataSource(path + sound_file
									+ ".mp3");
						if (Build.VERSION.SDK_INT >= 23) {
							PlaybackParams params = mp_slow.getPlaybackParams();
							// The slow player uses smaller offsets: speed 0 gives 1.4x for ja and
							// 0.7x for zh, and other languages get the same rate as the normal
							// player.
							if (trans_lang.startsWith("ja"))
								mp_slow.setPlaybackParams(params.setSpeed(1f
										+ ((speed + 40) / 100)));
							else if (trans_lang.startsWith("zh"))
								mp_slow.setPlaybackParams(params.setSpeed(1f
										+ ((speed - 30) / 100)));
							else
								mp_slow.setPlaybackParams(params.setSpeed(1f
										+ (speed / 100)));

							SharedClass.appendLog("use new speed");
						}
					}
				}

				// Listeners must be set before prepareAsync, since onPrepared arrives later on the
				// callback thread and is what starts playback.
				if (!slow) {
					mp.setOnPreparedListener(new PreparedListener(circleView, 1));
					mp.setOnCompletionListener(listener);
					mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mediaPlayer,
								int what, int extra) {
							if (mContext != null)
								Toast.makeText(mContext,
										R.string.missing_sound, Toast.LENGTH_SHORT)
										.show();
							// Returning false makes MediaPlayer also call the OnCompletionListener
							// after the toast.
							return false;

						}
					});
					mp.prepareAsync();
				} else {
					mp_slow.setOnPreparedListener(new PreparedListener(
							circleView, 2));
					mp_slow.setOnCompletionListener(listener);
					mp_slow.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mediaPlayer,
								int what, int extra) {
							if (mContext != null)
								Toast.makeText(mContext,
										R.string.missing_sound, Toast.LENGTH_SHORT)
										.show();
							return false;

						}
					});
					mp_slow.prepareAsync();
				}
			} catch (Exception e) {
				SharedClass.appendLog(e);
			}
		}
	}

	private class createMPRunnable2 implements Runnable {
		Context context;
		float ratio;

		public createMPRunnable2(Context context, float ratio) {
			this.context = context;
			this.ratio = ratio;
			// Constructing one marks the term as processing; release and release2 clear it.
			processing = true;
		}

		@Override
		public void run() {
		}
	}

	/**
	 * Errors from release() are ignored, and the field is nulled either way; clearing prepared
	 * makes getDuration return 0.
	 */
	@SuppressWarnings("deprecation")
	public void releaseMP(Context context) {
		try {
			if (mp != null)
				mp.release();
		} catch (Exception e) {

		}
		mp = null;
		prepared = false;
	}

	@SuppressWarnings("deprecation")
	public void releaseSlowMP(Context context) {
		try {
			if (mp_slow != null)
				mp_slow.release();
		} catch (Exception e) {

		}
		mp_slow = null;
		prepared_slow = false;
	}

	public void initMP(Context context, float ratio) {
	}

	/**
	 * After this, bean is null, so updateTerm returns early and the release flag stays set for
	 * good; release2 keeps the bean so the term can be revived.
	 */
	@SuppressWarnings("deprecation")
	public void release(Context context) {
		if (tid.equals("title"))
			return;

		releasePlayers(context);

		release = true;
		try {
			// Deletes the derived _1/_2/_3 .wav files; the female-voice set is deleted only for
			// gender-voice languages.
			File file = new File(path + filename1);
			if (file.exists())
				file.delete();
			file = new File(path + filename2);
			if (file.exists())
				file.delete();
			file = new File(path + filename3);
			if (file.exists())
				file.delete();

			if (SharedClass.hasGenderVoice(trans_lang)) {
				file = new File(path + filename21);
				if (file.exists())
					file.delete();
				file = new File(path + filename22);
				if (file.exists())
					file.delete();
				file = new File(path + filename23);
				if (file.exists())
					file.delete();
			}
		} catch (Exception ignore) {
			SharedClass.appendLog(ignore);
		}
		bean = null;
		prepared = false;
		processed = false;
		processing = false;
	}

	/**
	 * Same as release but keeps bean, so a later updateTerm re-enables playback.
	 */
	public void release2(Context context) {
		if (tid.equals("title"))
			return;

		releasePlayers(context);

		release = true;
		try {
			File file = new File(path + filename1);
			if (file.exists())
				file.delete();
			file = new File(path + filename2);
			if (file.exists())
				file.delete();
			file = new File(path + filename3);
			if (file.exists())
				file.delete();

			if (SharedClass.hasGenderVoice(trans_lang)) {
				file = new File(path + filename21);
				if (file.exists())
					file.delete();
				file = new File(path + filename22);
				if (file.exists())
					file.delete();
				file = new File(path + filename23);
				if (file.exists())
					file.delete();
			}
		} catch (Exception ignore) {
			SharedClass.appendLog(ignore);
		}
		prepared = false;
		processed = false;
		processing = false;
	}

	/**
	 * Frees both players at once. One exception skips the second release call, but both fields are
	 * still nulled.
	 */
	@SuppressWarnings("deprecation")
	public void releasePlayers(Context context) {
		try {
			if (mp_slow != null)
				mp_slow.release();
			if (mp != null)
				mp.release();
		} catch (Exception e) {

		}
		mp_slow = null;
		prepared_slow = false;
		mp = null;
		prepared = false;
	}

	public MediaPlayer getMP(boolean bolSlow) {
		if (bolSlow)
			return mp_slow;
		else
			return mp;
	}

	public String getId() {
		return tid;
	}

	public String getLocalId() {
		return localID;
	}

	public void setLocalId(String id) {
		localID = id;
	}

	public String getTerm() {
		return term;
	}

	/**
	 * Swaps the (m), (f), (fo) and (in) markers for localized labels and turns " | " into a line
	 * break; "(f)" never matches inside "(fo)" because of the closing parenthesis.
	 */
	public SpannableString getSpannableTerm() {
		String ss_str = term;
		if (ss_str.contains("(m)"))
			ss_str = ss_str
					.replace("(m)", mContext.getString(R.string.masculine));
		if (ss_str.contains("(f)"))
			ss_str = ss_str.replace("(f)", mContext.getString(R.string.feminine));
		if (ss_str.contains("(fo)"))
			ss_str = ss_str.replace("(fo)", mContext.getString(R.string.formal));
		if (ss_str.contains("(in)"))
			ss_str = ss_str
					.replace("(in)", mContext.getString(R.string.informal));
		if (ss_str.indexOf(" | ") >= 0)
			ss_str = ss_str.replace(" | ", "\n");

		return new SpannableString(ss_str);
	}

	public boolean isMPPrepared(boolean isSlow) {
		if (isSlow)
			return prepared_slow;
		else
			return prepared;
	}

	/**
	 * Milliseconds from the matching player, or 0 when it is not prepared or is null.
	 */
	public long getDuration(boolean isSlow) {
		if (isMPPrepared(isSlow))
			return (long) ((isSlow) ? (mp_slow == null) ? 0 : mp_slow
					.getDuration() : (mp == null) ? 0 : mp.getDuration());
		else
			return 0;
	}

	public String getTranslatePinYin() {
		return translate_pinyin;
	}

	public SpannableString getSpannableTranslatePinYin() {
		String ss_str = translate_pinyin;
		if (ss_str.contains("(m)"))
			ss_str = ss_str
					.replace("(m)", mContext.getString(R.string.masculine));
		if (ss_str.contains("(f)"))
			ss_str = ss_str.replace("(f)", mContext.getString(R.string.feminine));
		if (ss_str.contains("(fo)"))
			ss_str = ss_str.replace("(fo)", mContext.getString(R.string.formal));
		if (ss_str.contains("(in)"))
			ss_str = ss_str
					.replace("(in)", mContext.getString(R.string.informal));
		if (ss_str.indexOf(" | ") >= 0)
			ss_str = ss_str.replace(" | ", "\n");

		return new SpannableString(ss_str);
	}

	public String getTranslate() {
		return translate;
	}

	public SpannableString getSpannableTranslate() {
		String ss_str = translate;
		if (ss_str.contains("(m)"))
			ss_str = ss_str
					.replace("(m)", mContext.getString(R.string.masculine));
		if (ss_str.contains("(f)"))
			ss_str = ss_str.replace("(f)", mContext.getString(R.string.feminine));
		if (ss_str.contains("(fo)"))
			ss_str = ss_str.replace("(fo)", mContext.getString(R.string.formal));
		if (ss_str.contains("(in)"))
			ss_str = ss_str
					.replace("(in)", mContext.getString(R.string.informal));
		if (ss_str.indexOf(" | ") >= 0)
			ss_str = ss_str.replace(" | ", "\n");

		return new SpannableString(ss_str);
	}

	public String getSoundFile() {
		return sound_file;
	}

	public String getSubScenario() {
		return subscenario;
	}

	public void setScenario(String s) {
		scenario = s;
	}

	public String getScenario() {
		return scenario;
	}

	public String getFlag() {
		return flag;
	}

	public String getParent() {
		return parent;
	}

	/**
	 * Substring match on the lowercased, accent-stripped query. A null query throws, and an empty
	 * query matches every term because indexOf("") is 0.
	 */
	public boolean containWord(String str) {
		str = removeAccents(str.toLowerCase());
		return (term_removed.indexOf(str) > -1
				|| translate_removed.indexOf(str) > -1 || translate_pinyin_removed
					.indexOf(str) > -1);
	}

	/**
	 * Collapsing before preparation finishes stops a pending playback from starting.
	 */
	public void setExpand(boolean exp) {
		expanded = exp;
	}

	public boolean getExpand() {
		return expanded;
	}

	public void setChildView(View v) {
		childview = v;
	}

	public View getChildView() {
		return childview;
	}

	public void setView(View v) {
		view = v;
	}

	public View getView() {
		return view;
	}

	public void setNextTerm(Term t) {
		next = t;
	}

	public Term getNextTerm() {
		return next;
	}

	public void playSound(Context context,
			MediaPlayer.OnCompletionListener onCompletionListener) {
		playSound(context, 0f, onCompletionListener);
	}

	public void playSound(Context context, float speed,
			MediaPlayer.OnCompletionListener onCompletionListener) {
		playSound(context, speed, onCompletionListener, null, null);
	}

	/**
	 * The handler is replaced before the old player is released, so a later duration message goes
	 * to the newest handler; the new player is built on a background thread.
	 */
	public void playSound(Context context, float speed,
			MediaPlayer.OnCompletionListener onCompletionListener, CircleView circleView,
			Handler handler) {
		SharedClass.appendLog("playSound " + prepared + " " + expanded);
		progressHandler = handler;
		releaseMP(context);
		createMP(context, speed, onCompletionListener, circleView);
	}

	public void playSlowSound(Context context,
			MediaPlayer.OnCompletionListener onCompletionListener) {
		playSlowSound(context, 0f, onCompletionListener);
	}

	public void playSlowSound(Context context, float speed,
			MediaPlayer.OnCompletionListener onCompletionListener) {
		playSlowSound(context, speed, onCompletionListener, null, null);
	}

	/**
	 * Like playSound but only touches the slow player, leaving the normal one intact.
	 */
	public void playSlowSound(Context context, float speed,
			MediaPlayer.OnCompletionListener onCompletionListener, CircleView circleView,
			Handler handler) {
		progressHandler = handler;
		releaseSlowMP(context);
		createSlowMP(context, speed, onCompletionListener, circleView);
	}

	public void setPosition(int pos) {
		position = pos;
	}

	public int getPosition() {
		return position;
	}

	public String getSearchTerm() {
		return search_term;
	}

	/**
	 * Both paths depend on sound_file, so they are empty-named when no sound was found.
	 */
	public String getRecordFilePath() {
		return path + SharedClass.record_folder + record_filename;
	}

	public String getRecordFilePathOld() {
		return path + SharedClass.record_folder + record_filename_old;
	}

	/**
	 * Uses bean.getSound(lang) directly, so it matches getRecordFilePathOld only when the probe
	 * did not swap the two sound names.
	 */
	public static String getRecordFilePath(TermBean bean, String lang) {
		return SharedClass.extra_path + SharedClass.record_folder
				+ bean.getSound(lang) + "_" + SharedClass.record_filename;
	}

	public boolean isUnlock() {
		return unlock;
	}

	public boolean isOpen() {
		return open;
	}

	public void setUnlock(boolean b) {
		unlock = b;
	}

	public void setOpen(boolean b) {
		open = b;
	}

	public void open() {
		open = true;
	}

	/**
	 * Rebuilds the display and search strings from the bean, using the same language rule as the
	 * constructor, and clears release so playback can resume.
	 */
	public void updateTerm() {
		if (bean == null)
			return;
		term = bean.getTitle(user_lang);

		if (user_lang.equals(trans_lang)
				|| (user_lang.startsWith("zh") && trans_lang.startsWith("zh"))
				|| (user_lang.startsWith("es") && trans_lang.startsWith("es"))
				|| (user_lang.startsWith("en") && trans_lang.startsWith("en")))
			translate = trans_lang;
		else
			translate = bean.getTitle(trans_lang);

		translate_pinyin = bean.getReading(trans_lang);
		term_removed = bean.getRemovedTitle(user_lang);
		translate_removed = removeAccents(translate.toLowerCase());
		translate_pinyin_removed = bean.getRemovedReading(trans_lang);

		release = false;
	}

}
