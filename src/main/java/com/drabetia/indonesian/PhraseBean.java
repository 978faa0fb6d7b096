/*
 * Holds a fixed number of CategoryBean slots filled by index; the getter returns the array itself,
 * with unfilled slots null.
 */
package com.drabetia.indonesian;

public class PhraseBean {
	private CategoryBean[] categoryBeanArray;

	public PhraseBean(int length) {
		categoryBeanArray = new CategoryBean[length];
	}

	public void setCategoryBean(int index, CategoryBean Bean) {
		categoryBeanArray[index] = Bean;
	}

	public CategoryBean[] getCategoryBeanArray() {
		return categoryBeanArray;
	}
}
