/*
 * Deprecated handler base activity that adds shared short message codes 4 to 8 for pull refresh,
 * load more, and search or list completion.
 */
package com.cloud.grow.base.activity;

import com.cloud.app.activity.BaseHandlerActivity;

@Deprecated
public abstract class TempHandlerActivity extends BaseHandlerActivity {

	/** 下拉刷新 */
	protected static final short VALUE_REFRESH = 4;

	/** 上拉刷新 */
	protected static final short VALUE_LOADMORE = 5;

	/**
	 * 搜索无匹配数据 ,不会出现加载更多禁用 显示空文本
	 */
	protected static final short SEARCH_VALUE_NULL = 6;



	/**
	 * 搜索这个操作执行完之后
	 */
	protected static final short SEARCH_VALUE_WIN = 7;


	protected static final short LIST_VALUE_WIN = 8;
	
}
