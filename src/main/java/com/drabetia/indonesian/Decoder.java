/*
 * Reads a binary phrase-data stream into a PhraseBean tree of a category, its scenarios, their
 * sub-scenarios and their terms, and decides for each scenario whether it is unlocked. The
 * constructor does all the work by walking nested counted sections and pulling every text field
 * through getDecryptedWord. That method reads a seed and a length with readInteger, takes that
 * many bytes with readEncryptedChar and turns them into text with wordDecoder. Scenarios are
 * matched by position to resource file-name arrays and to purchase records in SharedClass.helper,
 * which the constructor also writes to. Callers construct once and then read the result through
 * getPhraseBean.
 */
package com.drabetia.indonesian;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Decodes the whole stream eagerly in its constructor, so an instance is only ever seen fully
 * built or not at all, since any read error propagates out of the constructor.
 */
public class Decoder {
	/**
	 * Buffers the caller's stream, and closing it at the end of the constructor also closes the
	 * stream that was passed in.
	 */
	BufferedInputStream bufInput;
	/**
	 * All reads go through this wrapper, in the exact order the stream was written, so the field
	 * order below must match the writer byte for byte.
	 */
	DataInputStream dataInput;
	/**
	 * Holds the single category built from the first category record, at index 0.
	 */
	PhraseBean phraseBean;

	/**
	 * Stream layout: a category count, then per category 34 strings and a scenario count, then per
	 * scenario 35 strings and a sub-scenario count, then per sub-scenario 34 strings and a term
	 * count, then per term 50 strings; every string is a seed, a length and that many bytes.
	 */
	public Decoder(InputStream p_stream, Context context) throws Exception {
		bufInput = new BufferedInputStream(p_stream);
		dataInput = new DataInputStream(bufInput);

		// --Initialize--
		int l_size = readInteger();
		// These locals are reassigned on every category pass; only the values from the first pass
		// reach a CategoryBean.
		String categoryName, categoryTitleRectTop, categoryTitleRectMiddle, categoryTitleRectBottom, categoryTitleTextTop, categoryTitleTextMiddle, categoryTitleTextBottom;
		String categorySubsTitleTop, categorySubsTitleMid, categorySubsTitleBottom, categoryButtonFront, categoryButtonBack;
		String categoryTextLabel, categoryTextLabelColor, helpTitle, quizMode;
		String helpMessage;
		phraseBean = new PhraseBean(1);

		// Runs across all categories and is never reset, so scenarios of later categories are
		// appended after earlier ones in the one CategoryBean.
		int p_scenarioCounter = 0;
		CategoryBean categoryBean = null;
		ScenarioBean scenarioBean;
		SubScenarioBean subScenarioBean;
		TermBean termBean;

		// Scenarios are looked up in the free and paid file-name lists to find their positions;
		// both arrays come from app resources, not from the stream.
		String[] arrScenarioFilename = context.getResources().getStringArray(R.array.array_scenarios_filename);
		String[] arrPaidScenarioFilename = context.getResources().getStringArray(R.array.array_scenarios_filename_paid);

		// Every field must be read even when it is not kept, otherwise the stream position would
		// drift and later fields would be misread.
		for (int i = 0; i < l_size; i++) {
			categoryName = getDecryptedWord();
			categoryTitleRectTop = getDecryptedWord();
			categoryTitleRectMiddle = getDecryptedWord();
			categoryTitleRectBottom = getDecryptedWord();
			categoryTitleTextTop = getDecryptedWord();
			categoryTitleTextMiddle = getDecryptedWord();
			categoryTitleTextBottom = getDecryptedWord();
			categorySubsTitleTop = getDecryptedWord();
			categorySubsTitleMid = getDecryptedWord();
			categorySubsTitleBottom = getDecryptedWord();
			categoryButtonFront = getDecryptedWord();
			categoryButtonBack = getDecryptedWord();
			categoryTextLabel = getDecryptedWord();
			categoryTextLabelColor = getDecryptedWord();
			helpTitle = getDecryptedWord();
			helpMessage = getDecryptedWord();
			quizMode = getDecryptedWord();
			String advertiseTitleA = getDecryptedWord();
			String advertiseTitleB = getDecryptedWord();
			String advertiseTitleC = getDecryptedWord();
			String advertiseTitleD = getDecryptedWord();
			String advertiseTitleE = getDecryptedWord();
			String advertiseTitleF = getDecryptedWord();
			String advertiseTitleG = getDecryptedWord();
			String advertiseTitleH = getDecryptedWord();
			String advertiseTitleI = getDecryptedWord();
			String advertiseTitleJ = getDecryptedWord();
			String advertiseTitleK = getDecryptedWord();
			String advertiseTitleL = getDecryptedWord();
			String advertiseTitleM = getDecryptedWord();
			String advertiseTitleN = getDecryptedWord();
			String advertiseTitleO = getDecryptedWord();
			String advertiseTitleP = getDecryptedWord();
			String advertiseTitleQ = getDecryptedWord();

			// The scenario count follows the 34 category strings directly.
			int l_scenarioSize = readInteger();

			// Only the first category record creates the bean; the header strings of any later
			// category are read only to advance the stream, and its scenarios still go into this
			// same bean.
			if (categoryBean == null) {
				// The last argument is the length of the free file-name list, not the scenario
				// count read from the stream.
				categoryBean = new CategoryBean(categoryName, categoryTitleRectTop, categoryTitleRectMiddle,
						categoryTitleRectBottom, categoryTitleTextTop, categoryTitleTextMiddle,
						categoryTitleTextBottom, categorySubsTitleTop, categorySubsTitleMid,
						categorySubsTitleBottom, categoryButtonFront, categoryButtonBack, categoryTextLabel,
						categoryTextLabelColor, helpTitle, helpMessage, quizMode, advertiseTitleA, advertiseTitleB,
						advertiseTitleC, advertiseTitleD, advertiseTitleE, advertiseTitleF, advertiseTitleG,
						advertiseTitleH, advertiseTitleI, advertiseTitleJ, advertiseTitleK, advertiseTitleL,
						advertiseTitleM, advertiseTitleN, advertiseTitleO, advertiseTitleP, advertiseTitleQ,
						arrScenarioFilename.length);
				phraseBean.setCategoryBean(0, categoryBean);
			}

			// Indexed by j, which restarts at 0 for each category, so this list must hold at least
			// as many entries as the largest per-category scenario count or the lookups below
			// throw.
			String[] arrScenarioFilenameAll = context.getResources().getStringArray(
					R.array.array_scenarios_filename_all);

			for (int j = 0; j < l_scenarioSize; j++, p_scenarioCounter++) {
				String scenarioName = getDecryptedWord();
				String scenarioPriceCode = getDecryptedWord();

				String scenarioTitleRectTop = getDecryptedWord();
				String scenarioTitleRectMiddle = getDecryptedWord();
				String scenarioTitleRectBottom = getDecryptedWord();
				String scenarioTitleTextTop = getDecryptedWord();
				String scenarioTitleTextMiddle = getDecryptedWord();
				String scenarioTitleTextBottom = getDecryptedWord();
				String scenarioSubsTitleTop = getDecryptedWord();
				String scenarioSubsTitleMid = getDecryptedWord();
				String scenarioSubsTitleBottom = getDecryptedWord();

				String scenarioQuizImageFront = getDecryptedWord();

				String scenarioButtonFront = getDecryptedWord();
				String scenarioButtonBack = getDecryptedWord();
				String guideTop = getDecryptedWord();
				String guideMiddle = getDecryptedWord();
				String guideBottom = getDecryptedWord();
				String scenarioSoundName = getDecryptedWord();

				String subscenarioButtonFront = getDecryptedWord();
				String subscenarioButtonBack = getDecryptedWord();

				String quizResultTitleA = getDecryptedWord();
				String quizResultTitleB = getDecryptedWord();

				String quizResultDifficultFlagging = getDecryptedWord();
				String quizResultGoodFlagging = getDecryptedWord();

				String quizConfirmationMessage = getDecryptedWord();
				String quizResultScore = getDecryptedWord();
				String quizResultMessage = getDecryptedWord();

				String optionWordFront = getDecryptedWord();
				String optionWordBack = getDecryptedWord();
				String optionPronFront = getDecryptedWord();
				String optionPronBack = getDecryptedWord();
				String optionHelpTitle = getDecryptedWord();
				String optionHelpMsg = getDecryptedWord();

				String numberClick = getDecryptedWord();
				String numberPlay = getDecryptedWord();

				// position in the lists, or the list length when the scenario is not listed
				int p_f = arrScenarioFilename.length;
				// Example: if the paid list has five entries and the scenario is not in it, p_p
				// becomes 5, which is below 7, so the gating below treats it like an early paid
				// scenario.
				int p_p = arrPaidScenarioFilename.length;

				// Compares by string equality and keeps the first match, so a duplicate name in
				// the list resolves to its earliest position.
				for (int x = 0; x < arrScenarioFilename.length; x++) {
					if (arrScenarioFilename[x].equals(arrScenarioFilenameAll[j])) {
						p_f = x;
						break;
					}
				}

				for (int x = 0; x < arrPaidScenarioFilename.length; x++) {
					if (arrPaidScenarioFilename[x].equals(arrScenarioFilenameAll[j])) {
						p_p = x;
						break;
					}
				}

				// The sub-scenario count comes after all 35 scenario strings and before any
				// sub-scenario data.
				int scenarioSubSize = readInteger();

				scenarioBean = new ScenarioBean(scenarioName, scenarioPriceCode, scenarioTitleRectTop,
						scenarioTitleRectMiddle, scenarioTitleRectBottom, scenarioTitleTextTop,
						scenarioTitleTextMiddle, scenarioTitleTextBottom, scenarioSubsTitleTop,
						scenarioSubsTitleMid, scenarioSubsTitleBottom, scenarioQuizImageFront, scenarioButtonFront,
						scenarioButtonBack, guideTop, guideMiddle, guideBottom, scenarioSoundName,
						subscenarioButtonFront, subscenarioButtonBack, quizResultTitleA, quizResultTitleB,
						quizResultDifficultFlagging, quizResultGoodFlagging, quizConfirmationMessage,
						quizResultScore, quizResultMessage, optionWordFront, optionWordBack, optionPronFront,
						optionPronBack, optionHelpTitle, optionHelpMsg, numberClick, numberPlay,
						arrScenarioFilenameAll[j], scenarioSubSize, p_f);
				// Both images are found by resource name, the plain file name and the same name
				// with a "_long" suffix.
				scenarioBean.setImage(SharedClass.getResource(context, arrScenarioFilenameAll[j], "drawable"), SharedClass.getResource(context, arrScenarioFilenameAll[j] + "_long", "drawable"));

				// paid scenarios from the eighth on are only unlocked by the upgrade
				if (!SharedClass.helper.isExistProduct(scenarioName) || SharedClass.helper.getUpgraded() || SharedClass.helper.getCreated()) {
					// Example: p_p of 3 unlocks; p_p of 7, the eighth paid entry, stays locked
					// with type "upgrade" unless the upgrade flag is set.
					if (SharedClass.helper.getUpgraded() || p_p < 7) {
						scenarioBean.setUnlock(true);
						scenarioBean.setType("unlock");
						// Records the scenario as paid with 1 when first seen, or updates an
						// existing record, so the stored state follows the unlock decision.
						if (!SharedClass.helper.isExistProduct(scenarioName))
							SharedClass.helper.insertPaidProduct(scenarioName, 1);
						else
							SharedClass.helper.updatePaidProduct(scenarioName);
					} else {
						scenarioBean.setUnlock(false);
						scenarioBean.setType("upgrade");
						// A locked scenario is recorded with 0 when new, and an existing record is
						// passed to refundPaidProduct so it matches the locked state.
						if (!SharedClass.helper.isExistProduct(scenarioName))
							SharedClass.helper.insertPaidProduct(scenarioName, 0);
						else
							SharedClass.helper.refundPaidProduct(scenarioName);
					}
				} else {
					// Here a recorded product exists with neither upgrade nor created set, so the
					// stored paid flag decides, except that entries before the eighth are forced
					// open below.
					scenarioBean.setUnlock(SharedClass.helper.isPaid(scenarioName));

					if (p_p >= 7) {
						scenarioBean.setType("upgrade");
					} else {
						scenarioBean.setType("unlock");
						scenarioBean.setUnlock(true);
					}
				}

				// Any single locked scenario clears the shared pro flag; nothing in this class
				// sets it back to true.
				if (!scenarioBean.getUnlock()) {
					SharedClass.pro = false;
				}

				// Uses the running counter, not j, so positions keep increasing across categories.
				categoryBean.setScenarioBean(p_scenarioCounter, scenarioBean);

				for (int k = 0; k < scenarioSubSize; k++) {
					String subScenarioName = getDecryptedWord();
					String subscenarioTextFront = getDecryptedWord();
					String subscenarioTextBack = getDecryptedWord();
					String subscenarioPronFront = getDecryptedWord();
					String subscenarioPronBack = getDecryptedWord();
					String subscenarioTextLabel = getDecryptedWord();
					String subscenarioPronLabel = getDecryptedWord();
					String subscenarioTextBoxActive = getDecryptedWord();
					String subscenarioTextBoxInactive = getDecryptedWord();
					String subscenarioPronBoxActive = getDecryptedWord();
					String subscenarioPronBoxInactive = getDecryptedWord();
					String subscenarioLabelBoxActive = getDecryptedWord();
					String subscenarioLabelBoxInactive = getDecryptedWord();
					String subscenarioPronTextLabelActive = getDecryptedWord();
					String subscenarioPronTextLabelInactive = getDecryptedWord();
					String subscenarioLabelActive = getDecryptedWord();
					String subscenarioLabelInactive = getDecryptedWord();
					String subscenarioOption = getDecryptedWord();
					String subscenarioSentence1 = getDecryptedWord();
					String subscenarioSentence2 = getDecryptedWord();
					String subscenarioQuizButtonFront = getDecryptedWord();
					String subscenarioQuizButtonBack = getDecryptedWord();
					String subscenarioQuestion = getDecryptedWord();
					String subscenarioWord1 = getDecryptedWord();
					String subscenarioWord2 = getDecryptedWord();
					String subscenarioExtra1 = getDecryptedWord();
					String subscenarioExtra2 = getDecryptedWord();
					String subscenarioExtra3 = getDecryptedWord();
					String subscenarioExtra4 = getDecryptedWord();
					String subscenarioExtra5 = getDecryptedWord();
					String subscenarioExtra6 = getDecryptedWord();
					String subscenarioExtra7 = getDecryptedWord();
					String subscenarioExtra8 = getDecryptedWord();
					String subscenarioExtra9 = getDecryptedWord();

					// The term count follows the 34 sub-scenario strings and is also passed to the
					// bean.
					int p_term_limiter = readInteger();
					subScenarioBean = new SubScenarioBean(subScenarioName, subscenarioTextFront, subscenarioTextBack,
							subscenarioPronFront, subscenarioPronBack, subscenarioTextLabel, subscenarioPronLabel,
							subscenarioTextBoxActive, subscenarioTextBoxInactive, subscenarioPronBoxActive,
							subscenarioPronBoxInactive, subscenarioLabelBoxActive, subscenarioLabelBoxInactive,
							subscenarioPronTextLabelActive, subscenarioPronTextLabelInactive, subscenarioLabelActive,
							subscenarioLabelInactive, subscenarioOption, subscenarioSentence1, subscenarioSentence2,
							subscenarioQuizButtonFront, subscenarioQuizButtonBack, subscenarioQuestion,
							subscenarioWord1, subscenarioWord2, subscenarioExtra1, subscenarioExtra2,
							subscenarioExtra3, subscenarioExtra4, subscenarioExtra5, subscenarioExtra6,
							subscenarioExtra7, subscenarioExtra8, subscenarioExtra9, p_term_limiter);

					// Attached before its terms are read; the terms are then filled into this same
					// object by index.
					scenarioBean.setSubScenarioBean(k, subScenarioBean);

					// Each term consumes exactly 50 strings, 20 word, pronunciation and tip fields
					// followed by 30 echo and extra fields.
					for (int l = 0; l < p_term_limiter; l++) {
						String word1 = getDecryptedWord();
						String word2 = getDecryptedWord();
						String word3 = getDecryptedWord();
						String word4 = getDecryptedWord();
						String pron1 = getDecryptedWord();
						String pron2 = getDecryptedWord();
						String pron3 = getDecryptedWord();
						String pron4 = getDecryptedWord();
						String tiptext1 = getDecryptedWord();
						String tiptext2 = getDecryptedWord();
						String tiptext3 = getDecryptedWord();
						String tiptext4 = getDecryptedWord();
						String tipword1 = getDecryptedWord();
						String tipword2 = getDecryptedWord();
						String tipword3 = getDecryptedWord();
						String tipword4 = getDecryptedWord();
						String tippron1 = getDecryptedWord();
						String tippron2 = getDecryptedWord();
						String tippron3 = getDecryptedWord();
						String tippron4 = getDecryptedWord();

						String echoSuccess = getDecryptedWord();
						String echoError = getDecryptedWord();
						String echoWarning = getDecryptedWord();
						String echoSpeak = getDecryptedWord();
						String echoListen = getDecryptedWord();
						String echoListenStatus = getDecryptedWord();
						String echoMessage = getDecryptedWord();
						String echoMessageError = getDecryptedWord();
						String echoWarningTitle = getDecryptedWord();
						String echoWarningMessage = getDecryptedWord();
						String echoSuccessTitle = getDecryptedWord();
						String echoSuccessMessage = getDecryptedWord();
						String echoAgainButton = getDecryptedWord();
						String termExtra1 = getDecryptedWord();
						String termExtra2 = getDecryptedWord();
						String termExtra3 = getDecryptedWord();
						String termExtra4 = getDecryptedWord();
						String termExtra5 = getDecryptedWord();
						String termExtra6 = getDecryptedWord();
						String termExtra7 = getDecryptedWord();
						String termExtra8 = getDecryptedWord();
						String termExtra9 = getDecryptedWord();
						String termExtra10 = getDecryptedWord();
						String termExtra11 = getDecryptedWord();
						String termExtra12 = getDecryptedWord();
						String termExtra13 = getDecryptedWord();
						String termExtra14 = getDecryptedWord();
						String termExtra15 = getDecryptedWord();
						String termExtra16 = getDecryptedWord();
						String termExtra17 = getDecryptedWord();

						termBean = new TermBean(word1, word2, word3, word4, pron1, pron2, pron3, pron4, tiptext1,
								tiptext2, tiptext3, tiptext4, tipword1, tipword2, tipword3, tipword4, tippron1,
								tippron2, tippron3, tippron4, echoSuccess, echoError, echoWarning, echoSpeak, echoListen, echoListenStatus, echoMessage, echoMessageError,
								echoWarningTitle, echoWarningMessage, echoSuccessTitle, echoSuccessMessage, echoAgainButton,
								termExtra1, termExtra2, termExtra3, termExtra4, termExtra5, termExtra6, termExtra7,
								termExtra8, termExtra9, termExtra10, termExtra11, termExtra12, termExtra13, termExtra14,
								termExtra15, termExtra16, termExtra17);

						subScenarioBean.setTermBean(l, termBean);
					}
				}
			}
		}
		// Reached only after every section has been read; closing the buffer closes the underlying
		// stream too.
		bufInput.close();
	}

	/**
	 * Returns the tree built by the constructor; there is no way to reload it on the same
	 * instance.
	 */
	public PhraseBean getPhraseBean() {
		return phraseBean;
	}

	/**
	 * Each string costs two integers and then the payload, and the seed read first becomes the key
	 * that wordDecoder subtracts from every byte.
	 */
	private String getDecryptedWord() throws Exception {
		int p_seed = readInteger();
		int p_size = readInteger();
		byte[] mEncrypted = readEncryptedChar(p_size);
		return wordDecoder(p_seed, mEncrypted);
	}

	/**
	 * Each readByte is signed, from -128 to 127; the first byte is added as is and the other three
	 * are each multiplied by 256 and summed. Example: bytes 5, 1, 0, 0 give 5 + 256 = 261.
	 */
	private int readInteger() throws Exception {
		int l_value;
		l_value = dataInput.readByte() + dataInput.readByte() * 256 + dataInput.readByte() * 256
				+ dataInput.readByte() * 256;
		// Shifts a non-positive sum up by 256. Example: a lone byte of -56 sums to -56 and becomes
		// 200, so single-byte values from 128 to 255 come back as intended.
		if (l_value <= 0)
			l_value = l_value + 128 + 128;
		return l_value;
	}

	/**
	 * Reads exactly p_size bytes one at a time; a stream that ends early throws from readByte.
	 */
	private byte[] readEncryptedChar(int p_size) throws Exception {
		byte[] l_array = new byte[p_size];
		for (int i = 0; i < p_size; i++) {
			l_array[i] = dataInput.readByte();
		}
		return l_array;
	}

	/**
	 * The last byte of each payload is dropped, so a payload of length 0 makes the array size
	 * negative and throws, while length 1 yields an empty string.
	 */
	private String wordDecoder(int p_key, byte[] p_encrypted) throws Exception {
		byte[] l_array = new byte[p_encrypted.length - 1];
		for (int i = 0; i < p_encrypted.length - 1; i++) {
			// Subtraction wraps within a byte. Example: with key 3, the byte 100 becomes 97, and
			// with key 300 the result is cut to its low 8 bits.
			l_array[i] = (byte) (p_encrypted[i] - p_key);
		}

		// The shifted bytes are read as UTF-8, so a multi-byte character survives only if all of
		// its bytes were shifted by the same key.
		String word = new String(l_array, "UTF-8");
		word = new String(word);

		return word;
	}
}
