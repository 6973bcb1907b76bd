/*
 * Pairs a matched-result string with an advice string.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import java.io.Serializable;

public class SuggestResult implements Serializable {
	private static final long serializable = 1L;
	// 诊断匹配的结果
	public String result;
	// 建议内容
	public String suggest;
}
