/*
 * Holds one vocabulary term's text in many languages: a display title per language, a romanized
 * reading for some languages, a sound base name, a parent and a flag, all fixed by the
 * constructor. Lookups take a language code string and pick the matching field through if/else
 * chains; any code no branch matches is returned unchanged as the result. The German and Japanese
 * branches also read the static SharedClass.voice_type at call time, so the same call can return
 * different text after that value changes. The getRemoved methods derive lowercased copies passed
 * through Term.removeAccents on first use and cache them in the *_removed fields, which the
 * constructor sets to empty strings.
 */
package com.drabetia.indonesian;

/**
 * Has no setters, so the source text fields never change after construction. Only the *_removed
 * caches are written later, and only from inside the two getRemoved methods.
 */
class TermBean {

    /**
     * Identifier handed back by getTid. Nothing else in this class reads it.
     */
    private String tid;

    /**
     * Base name joined to a locale and voice prefix by getSound and getSound2. It is never
     * returned on its own.
     */
    private String sound;
    private String parent;
    private String flag;

    /**
     * Display text per language, chosen by getTitle. A field with an F suffix is the alternative
     * picked when SharedClass.voice_type is "f". Fields named with Read, Reading, or romaji,
     * roman, pinyin and kk are the readings chosen by getReading.
     */
    private String english;
    private String kk;
    private String englishUK;
    private String kkUK;
    private String spanish;
    private String spanishLA;
    private String german;
    private String germanF;
    private String french;
    private String italian;
    private String japanese;
    private String romaji;
    private String japaneseF;
    private String romajiF;
    private String korean;
    private String roman;
    private String zh_Hans;
    private String zh_Hant;
    private String pinyin;
    private String portuguese;
    private String russian;
    private String russianRead;
    private String turkish;
    private String greek;
    private String greekRead;
    private String dutch;
    private String arabic;
    private String arabicRead;
    private String thai;
    private String thaiRead;
    private String indonesian;
    private String vietnamese;
    private String malay;
    private String hindi;
    private String hindiReading;
    private String danish;
    private String swedish;
    private String finnish;
    private String norwegian;
    private String polish;
    private String croatian;
    private String czech;
    private String hebrew;
    private String persian;
    private String bangla;
    private String banglaReading;

    /**
     * Lazy caches, one per source text field, for the getRemoved methods. The constructor stores
     * "" in each one, and a cache that is empty or only whitespace counts as not yet computed.
     */
    private String english_removed;
    private String kk_removed;
    private String englishUK_removed;
    private String kkUK_removed;
    private String spanish_removed;
    private String spanishLA_removed;
    private String german_removed;
    private String germanF_removed;
    private String french_removed;
    private String italian_removed;
    private String japanese_removed;
    private String japaneseF_removed;
    private String romaji_removed;
    private String romajiF_removed;
    private String korean_removed;
    private String roman_removed;
    private String zh_Hans_removed;
    private String zh_Hant_removed;
    private String pinyin_removed;
    private String portuguese_removed;
    private String russian_removed;
    private String russianRead_removed;
    private String turkish_removed;
    private String greek_removed;
    private String greekRead_removed;
    private String dutch_removed;
    private String arabic_removed;
    private String arabicRead_removed;
    private String thai_removed;
    private String thaiRead_removed;
    private String indonesian_removed;
    private String vietnamese_removed;
    private String malay_removed;
    private String hindi_removed;
    private String hindiReading_removed;
    private String danish_removed;
    private String swedish_removed;
    private String finnish_removed;
    private String norwegian_removed;
    private String polish_removed;
    private String croatian_removed;
    private String czech_removed;
    private String hebrew_removed;
    private String persian_removed;
    private String bangla_removed;
    private String banglaReading_removed;

    public String getTid() {
        return tid;
    }

    //male
    public String getSound(String lang) {
        // Both Chinese scripts share one prefix, so simplified and traditional titles map to the
        // same sound name.
        if (lang.equals("zh_Hans") || lang.equals("zh_Hant")) {
            return "zh_CN_male_" + sound;// Common Chinese Male Voice
        } else if ((lang.equals("en_GB"))||(lang.equals("en_UK"))) {
            return "en_UK_male_" + sound;
        } else if ((lang.equals("en"))||(lang.equals("en_US"))) {
            return "en_US_male_" + sound;
        } else {
            // Any other code is used verbatim as the prefix. An unrecognized code still produces a
            // name, and nothing here checks that a matching sound exists.
            return lang + "_male_" + sound;
        }
    }
    //female
    public String getSound2(String lang) {
        if (lang.equals("zh_Hans") || lang.equals("zh_Hant")) {
            return "zh_CN_female_" + sound;// Common Chinese Female Voice
        } else if ((lang.equals("en_GB"))||(lang.equals("en_UK"))) {
            return "en_UK_female_" + sound;
        } else if ((lang.equals("en"))||(lang.equals("en_US"))) {
            return "en_US_female_" + sound;
        } else {
            return lang + "_female_" + sound;
        }
    }

    public String getFlag() {
        return flag;
    }

    public String getParent() {
        return parent;
    }

    /**
     * Returns the romanized or pronunciation text for languages that have a reading field, picked
     * by code the same way getTitle picks titles. Only en/en_US, en_UK/en_GB, ja, ko,
     * zh_Hans/zh_Hant, ru, el, ar, th, hi and bn have branches. Any other code, such as "de",
     * returns the code itself, so getReading("de") yields "de".
     */
    public String getReading(String lang) {
        if ((lang.equals("en"))||(lang.equals("en_US"))) {//american
            return kk;
        } else if ((lang.equals("en_UK"))||(lang.equals("en_GB"))) {
            return kkUK;
        } else if (lang.equals("ja")) {
            // The Japanese reading depends on the global voice type at call time. When it is "f",
            // romajiF is used so the reading matches japaneseF from getTitle.
            if (SharedClass.voice_type.equals("f")) {
                return romajiF;
            } else {
                return romaji;
            }
        } else if (lang.equals("ko")) {
            return roman;
        } else if ((lang.equals("zh_Hans")) || (lang.equals("zh_Hant"))) {
            return pinyin;
        } else if (lang.equals("ru")) {
            return russianRead;
        } else if (lang.equals("el")) {
            return greekRead;
        } else if (lang.equals("ar")) {
            return arabicRead;
        } else if (lang.equals("th")) {
            return thaiRead;
        } else if (lang.equals("hi")) {
            return hindiReading;
        } else if (lang.equals("bn")) {
            return banglaReading;
        } else {
            // Returning the code instead of null means callers never get null from an unmatched
            // code. A caller can only spot the fallback by comparing the result with the code it
            // passed in.
            return lang;
        }
    }

    /**
     * Returns the display text for a language code. Several codes are accepted as aliases:
     * en/en_US, en_UK/en_GB, es/es_ES, es_419/es_LA and no/nb. An unmatched code comes back as
     * itself, so getTitle("xx") returns "xx". A field set to null by the constructor is returned
     * as null.
     */
    public String getTitle(String lang) {
        if ((lang.equals("en"))||(lang.equals("en_US"))) {
            return english;
        } else if ((lang.equals("en_UK"))||(lang.equals("en_GB"))) {
            return englishUK;
        } else if ((lang.equals("es"))||(lang.equals("es_ES"))) {
            return spanish;
        } else if ((lang.equals("es_419"))||(lang.equals("es_LA"))) {
            return spanishLA;
        } else if (lang.equals("de")) {
            // German, like Japanese, has an alternative text chosen when SharedClass.voice_type
            // equals "f". Any other voice_type value picks the plain field.
            if (SharedClass.voice_type.equals("f")) {
                return germanF;
            } else {
                return german;
            }
        } else if (lang.equals("fr")) {
            return french;
        } else if (lang.equals("it")) {
            return italian;
        } else if (lang.equals("ja")) {
            if (SharedClass.voice_type.equals("f")) {
                return japaneseF;
            } else {
                return japanese;
            }
        } else if (lang.equals("ko")) {
            return korean;
        } else if (lang.equals("zh_Hans")) {
            return zh_Hans;
        } else if (lang.equals("zh_Hant")) {
            return zh_Hant;
        } else if (lang.equals("pt")) {
            return portuguese;
        } else if (lang.equals("ru")) {
            return russian;
        } else if (lang.equals("tr")) {
            return turkish;
        } else if (lang.equals("el")) {
            return greek;
        } else if (lang.equals("nl")) {
            return dutch;
        } else if (lang.equals("ar")) {
            return arabic;
        } else if (lang.equals("th")) {
            return thai;
        } else if (lang.equals("id")) {
            return indonesian;
        } else if (lang.equals("vi")) {
            return vietnamese;
        } else if (lang.equals("ms")) {
            return malay;
        } else if (lang.equals("hi")) {
            return hindi;
        } else if (lang.equals("da")) {
            return danish;
        } else if (lang.equals("sv")) {
            return swedish;
        } else if (lang.equals("fi")) {
            return finnish;
        } else if (lang.equals("no") || lang.equals("nb")) {
            return norwegian;
        } else if (lang.equals("pl")) {
            return polish;
        } else if (lang.equals("hr")) {
            return croatian;
        } else if (lang.equals("cs")) {
            return czech;
        } else if (lang.equals("he")) {
            return hebrew;
        } else if (lang.equals("fa")) {
            return persian;
        } else if (lang.equals("bn")) {
            return bangla;
        } else {
            return lang;
        }
    }

    /**
     * Normalized form of getReading, using the same branches and fallback. On the first call for a
     * language, the reading is lowercased, passed through Term.removeAccents and stored in its
     * *_removed cache. Later calls return the stored value. If the source reading field is null,
     * toLowerCase throws NullPointerException at that point.
     */
    public String getRemovedReading(String lang) {
        if ((lang.equals("en"))||(lang.equals("en_US"))) {
            // The cache counts as empty when it is blank after trim. If the computed form is
            // itself blank, for example because the reading is "", the value is recomputed on
            // every call but the result does not change.
            if (kk_removed.trim().length()==0) {
                kk_removed = Term.removeAccents(kk.toLowerCase());
            }
            return kk_removed;
        } else if ((lang.equals("en_UK"))||(lang.equals("en_GB"))) {
            if (kkUK_removed.trim().length()==0) {
                kkUK_removed = Term.removeAccents(kkUK.toLowerCase());
            }
            return kkUK_removed;
        }else if (lang.equals("ja")) {
            // The voice type is read before the cache is checked, and each variant has its own
            // cache. Switching voice_type therefore reads a different cache and never returns the
            // other variant's cached value.
            if (SharedClass.voice_type.equals("f")) {
                if (romajiF_removed.trim().length()==0) {
                    romajiF_removed = Term.removeAccents(romajiF.toLowerCase());
                }
                return romajiF_removed;
            } else {
                if (romaji_removed.trim().length()==0) {
                    romaji_removed = Term.removeAccents(romaji.toLowerCase());
                }
                return romaji_removed;
            }
        } else if (lang.equals("ko")) {
            if (roman_removed.trim().length()==0) {
                roman_removed = Term.removeAccents(roman.toLowerCase());
            }
            return roman_removed;
        } else if ((lang.equals("zh_Hans")) || (lang.equals("zh_Hant"))) {
            // The two Chinese codes share pinyin_removed, so whichever is asked first fills the
            // cache for both.
            if (pinyin_removed.trim().length()==0) {
                pinyin_removed = Term.removeAccents(pinyin.toLowerCase());
            }
            return pinyin_removed;
        } else if (lang.equals("ru")) {
            if (russianRead_removed.trim().length()==0) {
                russianRead_removed = Term.removeAccents(russianRead.toLowerCase());
            }
            return russianRead_removed;
        } else if (lang.equals("el")) {
            if (greekRead_removed.trim().length()==0) {
                greekRead_removed = Term.removeAccents(greekRead.toLowerCase());
            }
            return greekRead_removed;
        } else if (lang.equals("ar")) {
            if (arabicRead_removed.trim().length()==0) {
                arabicRead_removed = Term.removeAccents(arabicRead.toLowerCase());
            }
            return arabicRead_removed;
        } else if (lang.equals("th")) {
            if (thaiRead_removed.trim().length()==0) {
                thaiRead_removed = Term.removeAccents(thaiRead.toLowerCase());
            }
            return thaiRead_removed;
        } else if (lang.equals("hi")) {
            if (hindiReading_removed.trim().length()==0) {
                hindiReading_removed = Term.removeAccents(hindiReading.toLowerCase());
            }
            return hindiReading_removed;
        } else if (lang.equals("bn")) {
            if (banglaReading_removed.trim().length()==0) {
                banglaReading_removed = Term.removeAccents(banglaReading.toLowerCase());
            }
            return banglaReading_removed;
        }
        // Codes with no reading branch, such as "fr", return the code itself without touching any
        // cache, just as getReading does.
        return lang;
    }
    /**
     * Normalized form of getTitle with the same branches, aliases and fallback. It computes
     * Term.removeAccents(title.toLowerCase()) once per source field and keeps the result in the
     * matching *_removed field. For example, the first getRemovedTitle("fr") stores the converted
     * french text in french_removed, and a second call returns that stored string without
     * converting again.
     */
    public String getRemovedTitle(String lang) {
        if ((lang.equals("en"))||(lang.equals("en_US"))) {
            // The lowercasing happens before Term.removeAccents, so the cached value is the
            // lowercase form no matter what case the source text used.
            if (english_removed.trim().length()==0) {
                english_removed = Term.removeAccents(english.toLowerCase());
            }
            return english_removed;
        } else if ((lang.equals("en_UK"))||(lang.equals("en_GB"))) {
            if (englishUK_removed.trim().length()==0) {
                englishUK_removed = Term.removeAccents(englishUK.toLowerCase());
            }
            return englishUK_removed;
        } else if ((lang.equals("es"))||(lang.equals("es_ES"))) {
            if (spanish_removed.trim().length()==0) {
                spanish_removed = Term.removeAccents(spanish.toLowerCase());
            }
            return spanish_removed;
        } else if ((lang.equals("es_419"))||(lang.equals("es_LA"))) {
            if (spanishLA_removed.trim().length()==0) {
                spanishLA_removed = Term.removeAccents(spanishLA.toLowerCase());
            }
            return spanishLA_removed;
        } else if (lang.equals("de")) {
            // German chooses between germanF_removed and german_removed from voice_type on every
            // call, so both caches can end up filled if the voice type changes during the object's
            // lifetime.
            if (SharedClass.voice_type.equals("f")) {
                if (germanF_removed.trim().length()==0) {
                    germanF_removed = Term.removeAccents(germanF.toLowerCase());
                }
                return germanF_removed;
            } else {
                if (german_removed.trim().length()==0) {
                    german_removed = Term.removeAccents(german.toLowerCase());
                }
                return german_removed;
            }
        } else if (lang.equals("fr")) {
            if (french_removed.trim().length()==0) {
                french_removed = Term.removeAccents(french.toLowerCase());
            }
            return french_removed;
        } else if (lang.equals("it")) {
            if (italian_removed.trim().length()==0) {
                italian_removed = Term.removeAccents(italian.toLowerCase());
            }
            return italian_removed;
        } else if (lang.equals("ja")) {
            if (SharedClass.voice_type.equals("f")) {
                if (japaneseF_removed.trim().length()==0) {
                    japaneseF_removed = Term.removeAccents(japaneseF.toLowerCase());
                }
                return japaneseF_removed;
            } else {
                if (japanese_removed.trim().length()==0) {
                    japanese_removed = Term.removeAccents(japanese.toLowerCase());
                }
                return japanese_removed;
            }
        } else if (lang.equals("ko")) {
            if (korean_removed.trim().length()==0) {
                korean_removed = Term.removeAccents(korean.toLowerCase());
            }
            return korean_removed;
        } else if (lang.equals("zh_Hans")) {
            // Unlike the reading caches, simplified and traditional Chinese titles are cached
            // separately because they come from separate fields.
            if (zh_Hans_removed.trim().length()==0) {
                zh_Hans_removed = Term.removeAccents(zh_Hans.toLowerCase());
            }
            return zh_Hans_removed;
        } else if (lang.equals("zh_Hant")) {
            if (zh_Hant_removed.trim().length()==0) {
                zh_Hant_removed = Term.removeAccents(zh_Hant.toLowerCase());
            }
            return zh_Hant_removed;
        } else if (lang.equals("pt")) {
            if (portuguese_removed.trim().length()==0) {
                portuguese_removed = Term.removeAccents(portuguese.toLowerCase());
            }
            return portuguese_removed;
        } else if (lang.equals("ru")) {
            if (russian_removed.trim().length()==0) {
                russian_removed = Term.removeAccents(russian.toLowerCase());
            }
            return russian_removed;
        } else if (lang.equals("tr")) {
            if (turkish_removed.trim().length()==0) {
                turkish_removed = Term.removeAccents(turkish.toLowerCase());
            }
            return turkish_removed;
        } else if (lang.equals("el")) {
            if (greek_removed.trim().length()==0) {
                greek_removed = Term.removeAccents(greek.toLowerCase());
            }
            return greek_removed;
        } else if (lang.equals("nl")) {
            if (dutch_removed.trim().length()==0) {
                dutch_removed = Term.removeAccents(dutch.toLowerCase());
            }
            return dutch_removed;
        } else if (lang.equals("ar")) {
            if (arabic_removed.trim().length()==0) {
                arabic_removed = Term.removeAccents(arabic.toLowerCase());
            }
            return arabic_removed;
        } else if (lang.equals("th")) {
            if (thai_removed.trim().length()==0) {
                thai_removed = Term.removeAccents(thai.toLowerCase());
            }
            return thai_removed;
        } else if (lang.equals("id")) {
            if (indonesian_removed.trim().length()==0) {
                indonesian_removed = Term.removeAccents(indonesian.toLowerCase());
            }
            return indonesian_removed;
        } else if (lang.equals("vi")) {
            if (vietnamese_removed.trim().length()==0) {
                vietnamese_removed = Term.removeAccents(vietnamese.toLowerCase());
            }
            return vietnamese_removed;
        } else if (lang.equals("ms")) {
            if (malay_removed.trim().length()==0) {
                malay_removed = Term.removeAccents(malay.toLowerCase());
            }
            return malay_removed;
        } else if (lang.equals("hi")) {
            if (hindi_removed.trim().length()==0) {
                hindi_removed = Term.removeAccents(hindi.toLowerCase());
            }
            return hindi_removed;
        } else if (lang.equals("da")) {
            if (danish_removed.trim().length()==0) {
                danish_removed = Term.removeAccents(danish.toLowerCase());
            }
            return danish_removed;
        } else if (lang.equals("sv")) {
            if (swedish_removed.trim().length()==0) {
                swedish_removed = Term.removeAccents(swedish.toLowerCase());
            }
            return swedish_removed;
        } else if (lang.equals("fi")) {
            if (finnish_removed.trim().length()==0) {
                finnish_removed = Term.removeAccents(finnish.toLowerCase());
            }
            return finnish_removed;
        } else if (lang.equals("no") || lang.equals("nb")) {
            if (norwegian_removed.trim().length()==0) {
                norwegian_removed = Term.removeAccents(norwegian.toLowerCase());
            }
            return norwegian_removed;
        } else if (lang.equals("pl")) {
            if (polish_removed.trim().length()==0) {
                polish_removed = Term.removeAccents(polish.toLowerCase());
            }
            return polish_removed;
        } else if (lang.equals("hr")) {
            if (croatian_removed.trim().length()==0) {
                croatian_removed = Term.removeAccents(croatian.toLowerCase());
            }
            return croatian_removed;
        } else if (lang.equals("cs")) {
            if (czech_removed.trim().length()==0) {
                czech_removed = Term.removeAccents(czech.toLowerCase());
            }
            return czech_removed;
        } else if (lang.equals("he")) {
            if (hebrew_removed.trim().length()==0) {
                hebrew_removed = Term.removeAccents(hebrew.toLowerCase());
            }
            return hebrew_removed;
        } else if (lang.equals("fa")) {
            if (persian_removed.trim().length()==0) {
                persian_removed = Term.removeAccents(persian.toLowerCase());
            }
            return persian_removed;
        } else if (lang.equals("bn")) {
            if (bangla_removed.trim().length()==0) {
                bangla_removed = Term.removeAccents(bangla.toLowerCase());
            }
            return bangla_removed;
        } else {
            // Unmatched codes skip all caches and return the code, matching getTitle's fallback.
            return lang;
        }
    }


    /**
     * Takes every language value positionally, in a different order from the field declarations:
     * spanishLA comes before spanish here. Callers must pass arguments in this parameter order,
     * since assignments go by name rather than by position.
     */
    public TermBean(String tid, String sound,//male voice
                    String parent, String flag,
                    String english, String kk,
                    String englishUK, String kkUK,
                    String spanishLA, String spanish,
                    String german, String germanF,String french,
                    String italian, String japanese,
                    String romaji, String japaneseF,
                    String romajiF, String korean,
                    String roman, String zh_Hans,
                    String zh_Hant, String pinyin,
                    String portuguese, String russian,
                    String russianRead, String turkish,
                    String greek, String greekRead,
                    String dutch, String arabic,
                    String arabicRead, String thai,
                    String thaiRead, String indonesian,
                    String vietnamese, String malay,
                    String hindi, String hindiReading,
                    String danish,String swedish,
                    String finnish, String norwegian,
                    String polish, String croatian,
                    String czech, String hebrew,
                    String persian, String bangla,
                    String banglaReading) {

        // Source values are stored as given. Nulls are not checked here and only surface when a
        // getter uses them, for example in getRemovedTitle's toLowerCase.
        this.tid = tid;

        this.sound = sound;
        this.parent = parent;
        this.flag = flag;

        this.english = english;
        this.kk = kk;
        this.englishUK = englishUK;
        this.kkUK = kkUK;
        this.spanish = spanish;
        this.spanishLA = spanishLA;
        this.german = german;
        this.germanF = germanF;
        this.french = french;
        this.italian = italian;
        this.japanese = japanese;
        this.romaji = romaji;
        this.japaneseF = japaneseF;
        this.romajiF = romajiF;
        this.korean = korean;
        this.roman = roman;
        this.zh_Hans = zh_Hans;
        this.zh_Hant = zh_Hant;
        this.pinyin = pinyin;
        this.portuguese = portuguese;
        this.russian = russian;
        this.russianRead = russianRead;
        this.turkish = turkish;
        this.greek = greek;
        this.greekRead = greekRead;
        this.dutch = dutch;
        this.arabic = arabic;
        this.arabicRead = arabicRead;
        this.thai = thai;
        this.thaiRead = thaiRead;
        this.indonesian = indonesian;
        this.vietnamese = vietnamese;
        this.malay = malay;
        this.hindi = hindi;
        this.hindiReading = hindiReading;
        this.danish = danish;
        this.swedish = swedish;
        this.finnish = finnish;
        this.norwegian = norwegian;
        this.polish = polish;
        this.croatian = croatian;
        this.czech = czech;
        this.hebrew = hebrew;
        this.persian = persian;
        this.bangla = bangla;
        this.banglaReading = banglaReading;

        // The caches start as "" rather than null because the getRemoved methods call trim() on
        // them. Leaving any cache null would make its first lookup throw NullPointerException
        // instead of computing the value.
        english_removed="";
        kk_removed="";
        englishUK_removed="";
        kkUK_removed="";
        spanish_removed="";
        spanishLA_removed="";
        german_removed="";
        germanF_removed="";
        french_removed="";
        italian_removed="";
        japanese_removed="";
        japaneseF_removed="";
        romaji_removed="";
        romajiF_removed="";
        korean_removed="";
        roman_removed="";
        zh_Hans_removed="";
        zh_Hant_removed="";
        pinyin_removed="";
        portuguese_removed="";
        russian_removed="";
        russianRead_removed="";
        turkish_removed="";
        greek_removed="";
        greekRead_removed="";
        dutch_removed="";
        arabic_removed="";
        arabicRead_removed="";
        thai_removed="";
        thaiRead_removed="";
        indonesian_removed="";
        vietnamese_removed="";
        malay_removed="";
        hindi_removed="";
        hindiReading_removed="";
        danish_removed="";
        swedish_removed="";
        finnish_removed="";
        norwegian_removed="";
        polish_removed="";
        croatian_removed="";
        czech_removed="";
        hebrew_removed="";
        persian_removed="";
        bangla_removed="";
        banglaReading_removed="";

    }
}
