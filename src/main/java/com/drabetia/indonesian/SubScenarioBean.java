/*
 * Holds one sub-scenario's title in each supported language, together with a fixed-size array of
 * its terms. getTitle maps a language code to its title field. For "de" and "ja" it picks the deF
 * or jaF title when SharedClass.voice_type is "f", and it returns the code itself when no branch
 * matches. The term array is sized in the constructor and filled by index through setTermBean.
 */
package com.drabetia.indonesian;

class SubScenarioBean {
    private String enTitle;
    private String enUKTitle;
    private String esLaTitle;
    private String esTitle;
    private String deFTitle;
    private String deTitle;
    private String frTitle;
    private String itTitle;
    private String jaFTitle;
    private String jaTitle;
    private String koTitle;
    private String zhHansTitle;
    private String zhHantTitle;
    private String ptTitle;
    private String ruTitle;
    private String trTitle;
    private String elTitle;
    private String nlTitle;
    private String arTitle;
    private String thTitle;
    private String idTitle;
    private String viTitle;
    private String msTitle;
    private String hiTitle;
    private String daTitle;
    private String svTitle;
    private String fiTitle;
    private String nbTitle;
    private String plTitle;
    private String hrTitle;
    private String csTitle;
    private String heTitle;
    private String faTitle;
    private String bnTitle;

    /**
     * Its length is fixed by termSize; every slot stays null until setTermBean fills it.
     */
    private TermBean[] termBeanArray;

    /**
     * The parameter order differs from the field order (esTitle before esLaTitle, deTitle before
     * deFTitle, jaTitle before jaFTitle), so callers must follow the parameter list.
     */
    public SubScenarioBean(String enTitle, String enUKTitle, String esTitle, String esLaTitle, String deTitle, String deFTitle, String frTitle, String itTitle, String jaTitle, String jaFTitle, String koTitle, String zhHansTitle, String zhHantTitle, String ptTitle, String ruTitle, String trTitle, String elTitle, String nlTitle, String arTitle, String thTitle, String idTitle, String viTitle, String msTitle, String hiTitle, String daTitle, String svTitle, String fiTitle, String nbTitle, String plTitle, String hrTitle, String csTitle, String heTitle, String faTitle, String bnTitle, int termSize) {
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
        // A negative termSize throws NegativeArraySizeException.
        this.termBeanArray = new TermBean[termSize];
    }

    public void setTermBean(int pos, TermBean termBean) {
        // pos must lie in 0 to termSize-1, or ArrayIndexOutOfBoundsException is thrown; a second
        // call for the same pos overwrites the first term.
        this.termBeanArray[pos] = termBean;
    }

    public String getTitle(String lang) {

        // Matching is exact and case-sensitive, and a null lang throws NullPointerException; "en"
        // and "en_US" both give the enTitle.
        if (lang.equals("en") || lang.equals("en_US")) {
            return enTitle;
        } else if (lang.equals("en_UK") || lang.equals("en_GB")) {
            return enUKTitle;
        } else if (lang.equals("es") || lang.equals("es_ES")) {
            return esTitle;
        } else if (lang.equals("es_419") || lang.equals("es_LA")) {
            return esLaTitle;
        } else if (lang.equals("de")) {
            // A null voice_type throws here; any value other than "f" gives deTitle.
            if (SharedClass.voice_type.equals("f")) {
                return deFTitle;
            } else {
                return deTitle;
            }
        } else if (lang.equals("fr")) {
            return frTitle;
        } else if (lang.equals("it")) {
            return itTitle;
        } else if (lang.equals("ja")) {
            if (SharedClass.voice_type.equals("f")) {
                return jaFTitle;
            } else {
                return jaTitle;
            }
        } else if (lang.equals("ko")) {
            return koTitle;
        } else if (lang.equals("zh_Hans")) {
            return zhHansTitle;
        } else if (lang.equals("zh_Hant")) {
            return zhHantTitle;
        } else if (lang.equals("pt")) {
            return ptTitle;
        } else if (lang.equals("ru")) {
            return ruTitle;
        } else if (lang.equals("tr")) {
            return trTitle;
        } else if (lang.equals("el")) {
            return elTitle;
        } else if (lang.equals("nl")) {
            return nlTitle;
        } else if (lang.equals("ar")) {
            return arTitle;
        } else if (lang.equals("th")) {
            return thTitle;
        } else if (lang.equals("id")) {
            return idTitle;
        } else if (lang.equals("vi")) {
            return viTitle;
        } else if (lang.equals("ms")) {//Malay
            return msTitle;
        } else if (lang.equals("hi")) {
            return hiTitle;
        } else if (lang.equals("da")) {
            return daTitle;
        } else if (lang.equals("sv")) {
            return svTitle;
        } else if (lang.equals("fi")) {
            return fiTitle;
        } else if (lang.equals("no") || lang.equals("nb")) {
            return nbTitle;
        } else if (lang.equals("pl")) {
            return plTitle;
        } else if (lang.equals("hr")) {
            return hrTitle;
        } else if (lang.equals("cs")) {
            return csTitle;
        } else if (lang.equals("he")) {
            return heTitle;
        } else if (lang.equals("fa")) {
            return faTitle;
        } else if (lang.equals("bn")) {
            return bnTitle;
        }


        // Fallback for unmatched codes: "sw" returns "sw", and "EN" returns "EN" because matching
        // is case-sensitive.
        return lang;
    }

    /**
     * Returns the bean's own array, so changes a caller makes to it show up in this bean.
     */
    public TermBean[] getTermBeanArray() {
        return termBeanArray;
    }
}
