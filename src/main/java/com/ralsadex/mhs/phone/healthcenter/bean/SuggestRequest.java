/*
 * Request for advice on one measurement. When isCompositeSuggestion is true, it instead carries a
 * set of requests held in checkDatas.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 针对一条测量数据或一组关联检测数据的建议生成请求封装类。
 */
public class SuggestRequest implements Serializable {
    private static final String TAG = "SuggestReq";
	private static final long serialVersionUID = 1L;

	/**
     * 是否为组合分析。组合分析时使用 checkDatas 中的各项请求。
     */
    public boolean isCompositeSuggestion = false;
	
	/**
     * 检测项类型
     */
    public int checkType;

    /**
     * 检测数据
     */
    public String checkData;
    
    /**
     * 检测项条件
     */
    public String checkCondition;
    
    /**
     * Starts null; each element is itself a SuggestRequest, so composites can nest.
     */
    public List<SuggestRequest> checkDatas = null;
}
