/*
 * Holds forum-wide constants: record type codes, mode codes, query parameter names, an image MIME
 * pattern, a back icon path and HTTP endpoint URLs. The login, forum-index and reply URLs append a
 * module query string to INDEX_PHP_URL, which is built from API_BASE_URL. The thread-posting URL
 * uses topicpost.php under the same base. The favorite and digest URLs are written out in full.
 */
package com.ralsadex.mhs.phone.forum.util;

public final class ForumConstants {

	/**
	 * The private constructor blocks instantiation, so the class serves only as a holder of static
	 * fields.
	 */
	private ForumConstants() {
	}

	/** 主题 */
	public static final int TYPE_TOPIC = 1;
	/** 回复 */
	public static final int TYPE_REPLY = 2;
	/** 收藏 */
	public static final int TYPE_FAVORITE = 3;


	// <API>
	/** favthread 接口的URL */
	public static final String FAVORITE_THREAD_URL = "http://community.example:80/api/mobile/index.php?charset=utf-8&version=3&mobile=no&id=3608767&module=favthread&favoritesubmit=true";
	/** favthread 接口的URL */
	public static final String FAVORITE_THREAD_URL_ALT = "http://community.example:80/api/mobile/index.php?charset=utf-8&version=3&mobile=no&id=3608767&module=favthread&favoritesubmit=true";
	// </API>
	
	/** 图片 MIME 类型 */
	public static final String MIME_IMAGE_ANY = "image/*";

	/** 返回按钮图标 */
	public static final String BACK_ICON_PATH = "common/back.gif";

	/**
	 * MODE_1 to MODE_8 are the consecutive ints 1 to 8.
	 */
	public static final int MODE_1 = 1;

	public static final int MODE_2 = 2;

	public static final int MODE_3 = 3;

	public static final int MODE_4 = 4;

	public static final int MODE_5 = 5;

	public static final int MODE_6 = 6;

	public static final int MODE_7 = 7;

	public static final int MODE_8 = 8;

	/** 基地址地址后面的路径 */
	public static final String API_BASE_PATH = "/api/mobile";
	/** 基地址 */
	public static final String API_BASE_URL = "http://community.example:80" + API_BASE_PATH;
	/** 基地址 + "/index.php?" */
	public static final String INDEX_PHP_URL = API_BASE_URL + "/index.php?";

	/** 帖子类型 */
	public static final String PARAM_TYPE = "type";
	/** 页码 */
	public static final String PARAM_PAGE_NO = "pageno";
	/** 每页数量 */
	public static final String PARAM_PAGE_SIZE = "pagesize";
	
	// API URLs
	public static final String LOGIN_URL = INDEX_PHP_URL + "module=login&version=3&loginfield=auto&loginsubmit=yes&mobile=no&charset=utf-8";
	/**
	 * Expands to the community host, then /api/mobile/index.php?, then the forumindex module
	 * query.
	 */
	public static final String FORUM_INDEX_URL   = INDEX_PHP_URL + "charset=utf-8&version=3&mobile=no&module=forumindex";
	/**
	 * Posts through topicpost.php under the API base instead of index.php, with fid fixed at 2 in
	 * the query.
	 */
	public static final String NEW_THREAD_URL = API_BASE_URL + "/topicpost.php?fid=2&charset=utf-8&version=3&mobile=no&topicsubmit=yes&module=newthread";
	/**
	 * Digest lists come from a separate service host on port 8080, not from the community API
	 * base.
	 */
	public static final String DIGEST_LIST_URL = "http://service.example:8080/forum/post/diges?plateId=1";
	public static final String DIGEST_LIST_URL_2 = "http://service.example:8080/forum/post/diges?plateId=1";
	public static final String DIGEST_LIST_URL_3 = "http://service.example:8080/forum/post/diges?plateId=1";
	/**
	 * tid is fixed at 1 inside this query string.
	 */
	public static final String SEND_REPLY_URL = INDEX_PHP_URL + "replysubmit=yes&charset=utf-8&version=3&mobile=no&tid=1&module=sendreply";

}
