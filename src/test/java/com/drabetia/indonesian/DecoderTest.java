package com.drabetia.indonesian;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

// Decodes R.raw.data through the app's own Decoder and checks it against the scenario arrays and sound assets.
@RunWith(RobolectricTestRunner.class)
public class DecoderTest {
	@Test
	public void decodesThePhraseData() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SharedClass.helper = new DataHelper(context);
		SharedClass.loadDataXML(context);

		ScenarioBean[] scenarios = SharedClass.phrasebean.getCategoryBeanArray()[0].getScenarioBeanArray();
		assertEquals(15, scenarios.length);
		assertEquals("Basics", scenarios[0].getTitle("en_US"));
		assertEquals("Dasar", scenarios[0].getTitle("id"));
		assertEquals("Urgences", scenarios[8].getTitle("fr"));
		assertEquals("Wisata", scenarios[14].getTitle("id"));
		List<String> sounds = Arrays.asList(context.getAssets().list("sound"));
		int terms = 0;
		for (int i = 0; i < scenarios.length; i++) {
			assertEquals(i, scenarios[i].getIndex());
			assertEquals(i < 7, scenarios[i].getUnlock());
			assertEquals(i < 7 ? "unlock" : "upgrade", scenarios[i].getType());
			assertNotEquals(0, scenarios[i].getImage());
			assertNotEquals(0, scenarios[i].getLeftImage());
			for (SubScenarioBean sub : scenarios[i].getSubScenarioBeanArray())
				for (TermBean term : sub.getTermBeanArray()) {
					assertTrue(sounds.contains(term.getSound("id") + ".mp3"));
					terms++;
				}
		}
		assertEquals(76, terms);
		TermBean first = scenarios[0].getSubScenarioBeanArray()[0].getTermBeanArray()[0];
		assertEquals("bas_gre_1", first.getTid());
		assertEquals("Selamat pagi", first.getTitle("id"));
		assertEquals("Greetings", scenarios[0].getSubScenarioBeanArray()[0].getTitle("en_US"));
		assertFalse(SharedClass.pro);

		SharedClass.generateSuggestTermList("id", "en_US", context);
		assertFalse(SharedClass.suggestionList.isEmpty());
	}

	// Every UI language the Language list offers names every scenario, section and phrase (getTitle answers an unknown
	// language with its own code).
	@Test
	public void everyOfferedLanguageHasAllTitles() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SharedClass.helper = new DataHelper(context);
		SharedClass.loadDataXML(context);
		for (String lang : context.getResources().getStringArray(R.array.array_preferred_language))
			for (ScenarioBean scenario : SharedClass.phrasebean.getCategoryBeanArray()[0].getScenarioBeanArray()) {
				assertTrue(lang + " " + scenario.getSid(), named(scenario.getTitle(lang), lang));
				for (SubScenarioBean sub : scenario.getSubScenarioBeanArray()) {
					assertTrue(lang + " " + sub.getTitle("en_US"), named(sub.getTitle(lang), lang));
					for (TermBean term : sub.getTermBeanArray())
						assertTrue(lang + " " + term.getTid(), named(term.getTitle(lang), lang));
				}
			}
	}

	private static boolean named(String title, String lang) {
		return !title.isEmpty() && !title.equals(lang);
	}
}
