/*
 * Holds app-wide constants: exam coin rewards and penalties, two answer codes, the share link, the
 * default page size, the screen-type flags and the server base addresses.
 */
package com.calravex.ddmarx;

public class CommonGlobal {
	
	/**单次模拟考试正确奖励金币*/
	public final static int CORRECT_MONEY=2000;
	/**单次模拟考试错误扣除金币*/
	public final static int GO_WRONG_MONEY=1000;
	
	public final static String GO_WRONG="02";
	public final static String CORRECT="03";
	
	public final static String SHARE_APPLY = "http://a.app.qq.com/o/simple.jsp?pkgname=com.calravex.ddmarx";
	
	public final static boolean DEBUG=false;
    /** 服务器地址：系统属性 ddmarx.server，未设置时为默认地址 */
    public final static String WRITE_SERVER = System.getProperty("ddmarx.server", "http://203.0.113.10/");
    public final static String READ_SERVER =System.getProperty("ddmarx.server", "http://203.0.113.10/");
    public final static String IMAGE_SERVER =System.getProperty("ddmarx.server", "http://203.0.113.10/");
	
	
	/**
	 * 默认一页查询条数
	 */
	public static final int PAGESIZE = 10;
	
	public static final int TYPE_SEARCH_AND_RANK = 1; // 搜索和rank界面
	public static final int TYPE_CONVERSATION = 2; // 会话界面
	
	

}
