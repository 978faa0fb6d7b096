/*
 * Holds one scenario's id, file name, two image ids, a title for each supported language, a type,
 * unlock and pending flags, fixed sub-scenario slots and an index. All values except the titles,
 * file name, id and index can be changed after construction. getTitle turns a locale string into
 * the matching title, reading SharedClass.voice_type for German and Japanese. Other locales fall
 * back to returning the locale string itself.
 */
package com.drabetia.indonesian;

class ScenarioBean {
    private String sid;
	private String filename;
    /**
     * Both image ids stay -1 until setImage is called.
     */
    private int image_id = -1;
    private int image_id_left = -1;
	private String enTitle;
	private String enUKTitle;
	private String esTitle;
	private String esLaTitle;
	private String deTitle;
	private String deFTitle;
	private String frTitle;
	private String itTitle;
	private String jaTitle;
	private String jaFTitle;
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
     * type starts as an empty string and unlock as false until their setters run.
     */
    private String type = "";
    private boolean unlock = false;
    private boolean pending;
    private SubScenarioBean[] subScenarioBeanArray;
    private int index;

    /**
     * Titles are taken by position, and esLaTitle comes before esTitle in this signature, so
     * callers must follow this exact order.
     */
    public ScenarioBean(String sid, String enTitle, String enUKTitle, String esLaTitle, String esTitle,
			String deTitle, String deFTitle, String frTitle, String itTitle, String jaTitle, String jaFTitle,
						String koTitle, String zhHansTitle, String zhHantTitle, String ptTitle, String ruTitle,
						String trTitle, String elTitle, String nlTitle, String arTitle, String thTitle,
						String idTitle, String viTitle, String msTitle, String hiTitle, String daTitle,
						String svTitle, String fiTitle, String nbTitle, String plTitle, String hrTitle, String csTitle,
						String heTitle, String faTitle, String bnTitle,
						String filename, int subScenarioBeanLength, int index) {
        this.sid = sid;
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
		this.filename = filename;

        this.pending = false;
        // The sub-scenario array is sized once here, and its slots stay null until
        // setSubScenarioBean fills them. An index at or beyond subScenarioBeanLength throws.
        subScenarioBeanArray = new SubScenarioBean[subScenarioBeanLength];
        this.index = index;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImage(int imageId, int imageIdLeft) {
        this.image_id = imageId;
        this.image_id_left = imageIdLeft;
    }

    public void setSubScenarioBean(int index, SubScenarioBean subScenarioBean) {
        subScenarioBeanArray[index] = subScenarioBean;
    }

    public String getSid() {
        return sid;
    }

	public String getFilename() {
		return filename;
	}

    public int getImage() {
        return image_id;
    }

    public int getLeftImage() {
        return image_id_left;
    }

    /**
     * Locales are matched exactly and case-sensitively, so en_us or en-US fall through. es and
     * es_ES return the value passed as esLaTitle, while es_419 and es_LA return esTitle, and no
     * and nb share nbTitle. An unlisted locale is returned as is, for example getTitle("sw")
     * yields "sw", and a null locale throws.
     */
    public String getTitle(String locale) {
		if (locale.equals("en") || locale.equals("en_US"))
			return enTitle;
		else if (locale.equals("en_UK") || locale.equals("en_GB"))
			return enUKTitle;
		else if (locale.equals("es") || locale.equals("es_ES"))
			return esLaTitle;
		else if (locale.equals("es_419") || locale.equals("es_LA"))
			return esTitle;
		else if (locale.equals("de")) {
			// German and Japanese each have two titles: a voice_type of "f" picks the F variant,
			// and any other value picks the plain one.
			if (SharedClass.voice_type.equals("f")) return deFTitle;
			else return deTitle;
		}
		else if (locale.equals("fr"))
			return frTitle;
		else if (locale.equals("it"))
			return itTitle;
		else if (locale.equals("ja")) {
			if (SharedClass.voice_type.equals("f")) return jaFTitle;
			else return jaTitle;
		}
		else if (locale.equals("ko"))
			return koTitle;
		else if (locale.equals("zh_Hans"))
			return zhHansTitle;
		else if (locale.equals("zh_Hant"))
			return zhHantTitle;
		else if (locale.equals("pt"))
			return ptTitle;
		else if (locale.equals("ru"))
			return ruTitle;
		else if (locale.equals("tr"))
			return trTitle;
		else if (locale.equals("el"))
			return elTitle;
		else if (locale.equals("nl"))
			return nlTitle;
		else if (locale.equals("ar"))
			return arTitle;
		else if (locale.equals("th"))
			return thTitle;
		else if (locale.equals("id"))
			return idTitle;
		else if (locale.equals("vi"))
			return viTitle;
		else if (locale.equals("ms"))
			return msTitle;
		else if (locale.equals("hi"))
			return hiTitle;
		else if (locale.equals("da"))
			return daTitle;
		else if (locale.equals("sv"))
			return svTitle;
		else if (locale.equals("fi"))
			return fiTitle;
		else if (locale.equals("no") || locale.equals("nb"))
			return nbTitle;
		else if (locale.equals("pl"))
			return plTitle;
		else if (locale.equals("hr"))
			return hrTitle;
		else if (locale.equals("cs"))
			return csTitle;
		else if (locale.equals("he"))
			return heTitle;
		else if (locale.equals("fa"))
			return faTitle;
		else if (locale.equals("bn"))
			return bnTitle;
		else
			return locale;
    }

    public String getType() {
        return type;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public boolean getUnlock() {
        return unlock;
    }

    /**
     * pending starts false from the constructor and changes only through this setter.
     */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean getPending() {
        return pending;
    }

    /**
     * Returns the array itself, so writes through it change this bean's slots.
     */
    public SubScenarioBean[] getSubScenarioBeanArray() {
        return subScenarioBeanArray;
    }

    /**
     * The index given at construction, unrelated to the slot index taken by setSubScenarioBean.
     */
    public int getIndex() {
        return index;
    }
}
