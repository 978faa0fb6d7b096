/*
 * Holds one category's title in each of a fixed set of languages, plus a fixed-size array of
 * ScenarioBean slots sized at construction. The constructor stores every title and allocates the
 * array. setScenarioBean then fills the slots one by one. getTitle picks the title for a language
 * code and, for two languages, also for a voice setting read from SharedClass.
 */
package com.drabetia.indonesian;

class CategoryBean {
    /**
     * One title per language variant; deFTitle and jaFTitle are the alternatives getTitle returns
     * when SharedClass.voice_type is "f".
     */
    private String enTitle, enUKTitle, esTitle, esLaTitle, deTitle,deFTitle,frTitle, itTitle, jaTitle, jaFTitle, koTitle, zhHansTitle, zhHantTitle,
            ptTitle, ruTitle, trTitle, elTitle, nlTitle, arTitle, thTitle, idTitle, viTitle, msTitle, hiTitle,
            daTitle, svTitle, fiTitle, nbTitle, plTitle, hrTitle, csTitle, heTitle, faTitle, bnTitle;
    /**
     * Length is fixed by the constructor's scenarioCounts; every slot stays null until
     * setScenarioBean writes it.
     */
    private ScenarioBean[] scenarioBeanArray;

    /**
     * Parameter order is not field order: the third argument is esLaTitle and the fourth esTitle,
     * and each is stored under its own name.
     */
    public CategoryBean(String enTitle, String enUKTitle, String esLaTitle, String esTitle, String deTitle, String deFTitle, String frTitle, String itTitle,
                        String jaTitle, String jaFTitle, String koTitle, String zhHansTitle, String zhHantTitle, String ptTitle, String ruTitle, String trTitle,
                        String elTitle, String nlTitle, String arTitle, String thTitle, String idTitle, String viTitle, String msTitle, String hiTitle,
                        String daTitle, String svTitle, String fiTitle, String nbTitle, String plTitle, String hrTitle, String csTitle, String heTitle,
                        String faTitle, String bnTitle, int scenarioCounts) {

        this.enTitle = enTitle;
        this.enUKTitle = enUKTitle;
        this.esTitle = esTitle;
        this.esLaTitle = esLaTitle;
        this.deTitle = deTitle;
        this.deFTitle = deFTitle;
        this.frTitle = frTitle;
        this.itTitle = itTitle;
        this.jaTitle = jaTitle;
        this.jaFTitle = jaFTitle;
        this.koTitle = koTitle;
        this.zhHansTitle = zhHansTitle;
        this.zhHantTitle = zhHantTitle;
        this.ptTitle = ptTitle;
        this.ruTitle = ruTitle;
        this.trTitle = trTitle;
        this.elTitle = elTitle;
        this.nlTitle = nlTitle;
        this.arTitle = arTitle;
        this.thTitle = thTitle;
        this.idTitle = idTitle;
        this.viTitle = viTitle;
        this.msTitle = msTitle;
        this.hiTitle = hiTitle;
        this.daTitle = daTitle;
        this.svTitle = svTitle;
        this.fiTitle = fiTitle;
        this.nbTitle = nbTitle;
        this.plTitle = plTitle;
        this.hrTitle = hrTitle;
        this.csTitle = csTitle;
        this.heTitle = heTitle;
        this.faTitle = faTitle;
        this.bnTitle = bnTitle;

        // A negative scenarioCounts throws NegativeArraySizeException here; zero gives an empty
        // array that no position can be written into.
        scenarioBeanArray = new ScenarioBean[scenarioCounts];
    }
    /**
     * scenarioPosition must lie in 0..scenarioCounts-1, or the store throws
     * ArrayIndexOutOfBoundsException; writing the same position twice keeps only the last bean.
     */
    public void setScenarioBean(int scenarioPosition, ScenarioBean scenarioBean){
        scenarioBeanArray[scenarioPosition] = scenarioBean;
    }



    /**
     * Maps a language code to a stored title by exact, case-sensitive comparison; a null code
     * throws NullPointerException at the first equals call.
     */
    public String getTitle(String translation_lang) {

        // Starts as the code itself, so any code not matched below is returned unchanged, e.g.
        // getTitle("sw") returns "sw".
        String translation = translation_lang;

        // Several branches accept two spellings of the same locale, such as "en"/"en_US" here and
        // "no"/"nb" further down.
        if(translation_lang.equals("en") || translation_lang.equals("en_US")){
                translation = enTitle;
            } else if(translation_lang.equals("en_UK") || translation_lang.equals("en_GB")){
                translation = enUKTitle;
            } else if(translation_lang.equals("es")|| translation_lang.equals("es_ES")){
            // "es" and "es_ES" return the value given as the third constructor argument, while
            // "es_419" and "es_LA" return the fourth.
            translation = esLaTitle;
        } else if(translation_lang.equals("es_419") || translation_lang.equals("es_LA")){
            translation = esTitle;
        } else if(translation_lang.equals("de")){
            // German and Japanese are the only languages whose result also depends on the voice
            // setting; any value other than "f" selects the default title.
            if(SharedClass.voice_type.equals("f")) {
                translation = deFTitle;
            } else {
                translation = deTitle;
            }
        } else if(translation_lang.equals("fr")){
            translation = frTitle;
        } else if(translation_lang.equals("it")){
            translation = itTitle;
        } else if(translation_lang.equals("ja")){
            if(SharedClass.voice_type.equals("f")) {
                translation = jaFTitle;
            } else {
                translation = jaTitle;
            }
        } else if(translation_lang.equals("ko")){
            translation = koTitle;
        } else if(translation_lang.equals("zh_Hans")){
            translation = zhHansTitle;
        } else if(translation_lang.equals("zh_Hant")){
            translation = zhHantTitle;
        } else if(translation_lang.equals("pt")){
            translation = ptTitle;
        } else if(translation_lang.equals("ru")){
            translation = ruTitle;
        } else if(translation_lang.equals("tr")){
            translation = trTitle;
        } else if(translation_lang.equals("el")){
            translation = elTitle;
        } else if(translation_lang.equals("nl")){
            translation = nlTitle;
        } else if(translation_lang.equals("ar")){
            translation = arTitle;
        } else if(translation_lang.equals("th")){
            translation = thTitle;
        } else if(translation_lang.equals("id")){
            translation = idTitle;
        } else if(translation_lang.equals("vi")){
            translation = viTitle;
        } else if(translation_lang.equals("ms")){
            translation = msTitle;
        } else if(translation_lang.equals("hi")){
            translation = hiTitle;
        } else if(translation_lang.equals("da")){
            translation = daTitle;
        } else if(translation_lang.equals("sv")){
            translation = svTitle;
        } else if(translation_lang.equals("fi")){
            translation = fiTitle;
        } else if(translation_lang.equals("no") || translation_lang.equals("nb")){
            translation = nbTitle;
        } else if(translation_lang.equals("pl")){
            translation = plTitle;
        } else if(translation_lang.equals("hr")){
            translation = hrTitle;
        } else if(translation_lang.equals("cs")){
            translation = csTitle;
        } else if(translation_lang.equals("he")){
            translation = heTitle;
        } else if(translation_lang.equals("fa")){
            translation = faTitle;
        } else if(translation_lang.equals("bn")){
            translation = bnTitle;
        }
        // May be null if the matching title was passed as null to the constructor.
        return translation;
    }
    /**
     * Returns the internal array itself, so writes through it change this bean's slots.
     */
    public ScenarioBean[] getScenarioBeanArray() {
        return scenarioBeanArray;
    }
}
