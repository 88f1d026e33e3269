/*
 * Int constants used as activity request and result codes, most built as small offsets from a
 * private per-feature base so that each feature's request, success and failure codes sit together.
 * Values from different groups can coincide, so a code only identifies a case when read together
 * with whether it arrived as a request or as a result.
 */
package com.cloud.grow.control.assist;

public class ATYResultOrRequest {
	/****************************** QUESTION ******************************/
	private final static int QUESTION_PHOTO_SELECTED = (1 << 8);
	
	/**
	 * The base 1 << 8 is 256, so the success code is 256 and the failure code is 257.
	 */
	public final static int QUESTION_PHOTO_SELECTED_ATY_RESULT_WIN = 
			QUESTION_PHOTO_SELECTED + 0;
	public final static int QUESTION_PHOTO_SELECTED_ATY_RESULT_ERR = 
			QUESTION_PHOTO_SELECTED + 1;
	/************************************************************************/
	
	//登陆
	private final static int LOGIN = 2448;
	
	//登陆返回
	public final static int LOGIN_ATY_RESULT_WIN = LOGIN + 1;
	/**
	 * With LOGIN at 2448 the result codes are 2449 and 2450, the same numbers as
	 * QUESTION_ATY_REQUEST and QUESTION_ATY_PHOTO_REQUEST below.
	 */
	public final static int LOGIN_ATY_RESULT_ERR = LOGIN + 2;
	
	//登陆
	public final static int LOGIN_ATY_REQUEST = LOGIN;
	//进行问题提交
	public final static int QUESTION_ATY_REQUEST = LOGIN + 1;
	//去提问
	public final static int QUESTION_ATY_PHOTO_REQUEST = LOGIN + 2;
	
	//用于注册
	private final static int REGISTER = 2432;
	
	//注册返回
	public final static int REGISTER_ATY_RESULT_WIN = REGISTER + 1;
	/**
	 * REGISTER is 2432, giving request 2432, success 2433 and failure 2434.
	 */
	public final static int REGISTER_ATY_RESULT_ERR = REGISTER + 2;
	
	//注册
	public final static int REGISTER_ATY_REQUEST = REGISTER;
	
	/**专家咨询*/
	private final static int EXPERT = 340;
	
	/****************************** EXPERT ******************************/
	//注册、登陆引导
	public final static int THIRDLOGIN_ATY_RESULT_WIN = EXPERT + 1;
	/**
	 * EXPERT is 340, so the third-party login entry uses 340 as its request and 341 and 342 as its
	 * results.
	 */
	public final static int THIRDLOGIN_ATY_RESULT_ERR = EXPERT + 2;
	
	//注册登陆入口
	public final static int THIRDLOGIN_ATY_REQUEST = EXPERT;
	
	//修改农场信息
	public final static int UPDATEFARMINFO_ATY_RESULT_WIN = EXPERT + 4;
	public final static int UPDATEFARMINFO_ATY_RESULT_ERR = EXPERT + 5;
	
	//入口
	public final static int UPDATEFARMINFO_ATY_REQUEST = EXPERT + 3;
	
	//进行专家专家评价
	public final static int EXPERT_EVALUATION_WIN = EXPERT - 2;
	/**
	 * These two sit below the base, at 338 and 339.
	 */
	public final static int EXPERT_EVALUATION_ERR = EXPERT - 1;
	
	/************************************************************************/
	//首页
	//私人
	public final static int FARMONE_ATY_RESULT_WIN = EXPERT + 13;
	/**
	 * Each screen from here on takes three consecutive offsets, request first; this one is 352,
	 * 353 and 354.
	 */
	public final static int FARMONE_ATY_RESULT_ERR = EXPERT + 14;
	
	//入口
	public final static int FARMONE_ATY_REQUEST = EXPERT + 12;
	
	//共有
	public final static int FARMTWO_ATY_RESULT_WIN = EXPERT + 16;
	public final static int FARMTWO_ATY_RESULT_ERR = EXPERT + 17;
	
	//入口
	public final static int FARMTWO_ATY_REQUEST = EXPERT + 15;
	
	//搜索引导入口
	public final static int SEARCHFARM_ATY_RESULT_WIN = EXPERT + 19;
	public final static int SEARCHFARM_ATY_RESULT_ERR = EXPERT + 20;
	
	public final static int SEARCHFARM_ATY_REQUEST = EXPERT + 18;
	
	//第一个页面进入
	public final static int PERSON_ATY_RESULT_WIN = EXPERT + 30;
	public final static int PERSON_ATY_RESULT_ERR = EXPERT + 31;
	/**
	 * Offsets 29 to 31 give request 369 and results 370 and 371.
	 */
	public final static int PERSON_ATY_REQUEST = EXPERT + 29;
	
	public final static int HELP_ATY_RESULT_WIN = EXPERT + 33;
	public final static int HELP_ATY_RESULT_ERR = EXPERT + 34;
	public final static int HELP_ATY_REQUEST = EXPERT + 32;
	
	public final static int HELPSHOW_ATY_RESULT_WIN = EXPERT + 36;
	public final static int HELPSHOW_ATY_RESULT_ERR = EXPERT + 37;
	public final static int HELPSHOW_ATY_REQUEST = EXPERT + 35;
	
	/****************************** MainActivity ******************************/
	//第一个页面跳转
	public final static int MAIN_ATY_REQUEST = (1 << 12);
	
	
	/****************************** HomeActivity ******************************/
	//第一个页面HOme跳转
	public final static int HOME_ATY_REQUEST = 1911;
	
	/****************************** ExpertsDetailActivity ******************************/
	//查看专家详情跳转
	public final static int EXPERTS_DETAIL_ATY_REQUEST = (1 << 12) + 256;
	/**
	 * These four are literal values rather than offsets; 384 to 386 fall just past the
	 * EXPERT-based range, whose highest value is 377.
	 */
	public static final int POINTDETAIL_ATY_RESULT_COLSE = 384;
	public static final int LOGIN_V3_ATY_REQUEST = 386;
	public static final int REGISTER_V2_RESULT_WIN = 385;
	public static final int SETTING_LOGINOUT_RESULT_ERR = 6550;
	
	
}
