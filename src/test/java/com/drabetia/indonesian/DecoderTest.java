/*
 * A single test loads the phrase data through SharedClass with a new DataHelper and no activity.
 * It then walks the first category's scenarios, their sub-scenarios and their terms, counting the
 * terms. A helper asserts that each scenario, sub-scenario and term has a real title in every
 * offered UI language. Last, it builds the suggestion list from the loaded data.
 */
package com.drabetia.indonesian;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

// Decodes R.raw.data through the app's own Decoder and checks it against the scenario arrays, sound assets and UI languages.
@RunWith(RobolectricTestRunner.class)
public class DecoderTest {
	@Test
	public void decodesThePhraseData() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Assigned directly because this test builds no activity; it replaces whatever helper an
		// earlier test left in the static.
		SharedClass.helper = new DataHelper(context);
		SharedClass.loadDataXML(context);

		// Only the first category is checked; its 15 scenarios appear in the same order as the
		// home-menu tiles.
		ScenarioBean[] scenarios = SharedClass.phrasebean.getCategoryBeanArray()[0].getScenarioBeanArray();
		assertEquals(15, scenarios.length);
		assertEquals("Basics", scenarios[0].getTitle("en_US"));
		assertEquals("Dasar", scenarios[0].getTitle("id"));
		assertEquals("Urgences", scenarios[8].getTitle("fr"));
		assertEquals("Wisata", scenarios[14].getTitle("id"));
		List<String> sounds = Arrays.asList(context.getAssets().list("sound"));
		String[] languages = context.getResources().getStringArray(R.array.array_preferred_language);
		int terms = 0;
		for (int i = 0; i < scenarios.length; i++) {
			assertEquals(i, scenarios[i].getIndex());
			// Indices 0 to 6 are unlocked with type "unlock"; from 7 on the type is "upgrade".
			assertEquals(i < 7, scenarios[i].getUnlock());
			assertEquals(i < 7 ? "unlock" : "upgrade", scenarios[i].getType());
			assertNotEquals(0, scenarios[i].getImage());
			assertNotEquals(0, scenarios[i].getLeftImage());
			assertNamedInAll(languages, scenarios[i].getSid(), scenarios[i]::getTitle);
			for (SubScenarioBean sub : scenarios[i].getSubScenarioBeanArray()) {
				assertNamedInAll(languages, sub.getTitle("en_US"), sub::getTitle);
				for (TermBean term : sub.getTermBeanArray()) {
					// Sound names carry no extension, so ".mp3" is added before looking them up in
					// the sound asset folder.
					assertTrue(sounds.contains(term.getSound("id") + ".mp3"));
					assertNamedInAll(languages, term.getTid(), term::getTitle);
					terms++;
				}
			}
		}
		// The total of terms across every sub-scenario of the 15 scenarios.
		assertEquals(76, terms);
		TermBean first = scenarios[0].getSubScenarioBeanArray()[0].getTermBeanArray()[0];
		assertEquals("bas_gre_1", first.getTid());
		assertEquals("Selamat pagi", first.getTitle("id"));
		assertEquals("Greetings", scenarios[0].getSubScenarioBeanArray()[0].getTitle("en_US"));
		// After loading, the pro flag is expected to be false.
		assertFalse(SharedClass.pro);

		// Built from the decoded data with the codes id and en_US; the list must not come out
		// empty.
		SharedClass.generateSuggestTermList("id", "en_US", context);
		assertFalse(SharedClass.suggestionList.isEmpty());
	}

	// Every UI language the Language list offers names it (getTitle answers an unknown language with its own code).
	private static void assertNamedInAll(String[] languages, String what, Function<String, String> title) {
		// A title counts as missing when it is empty or equals the language code; the message
		// names both, so a failure points at the gap.
		for (String lang : languages)
			assertTrue(lang + " " + what, !title.apply(lang).isEmpty() && !title.apply(lang).equals(lang));
	}
}
