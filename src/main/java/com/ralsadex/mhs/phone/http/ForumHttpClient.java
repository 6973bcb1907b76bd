/*
 * Wraps each forum call in one pattern: a public method builds a parameter map, picks an endpoint
 * and supplies a Reply that turns the parsed JSON object into the callback's arguments. send runs
 * the POST on a shared cached thread pool and parses the body only for a 200 with content. It then
 * posts status and body to the main-thread handler, where the Reply calls the caller's callback.
 * The token comes from the logged-in user (params()) or from the caller (params(token)). Since the
 * pool runs requests in parallel, answers to separate calls may arrive in any order.
 */
package com.ralsadex.mhs.phone.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.http.bean.comment.ForumComment;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.favorite.FavoriteItem;
import com.ralsadex.mhs.phone.http.bean.forum.BoardBean;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;
import com.ralsadex.mhs.phone.http.bean.forum.ForumReply;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the forum service (boards, topics, replies, cure zones, favourites and support).
 * Each call runs on a worker thread and reports on the main thread through its callback: the
 * status is 200 on success, the HTTP status otherwise, and 500 when no answer came. Lists are
 * read from the "data" array of the reply, counts and states from its number fields.
 */
public class ForumHttpClient {

    /** 论坛服务的基地址 */
    static final String FORUM_URL = "http://service.example:8080/forum";

    /**
     * Endpoints under FORUM_URL; send posts every request to one of these, including lists,
     * searches and status queries.
     */
    static final String BOARD_LIST_URL = FORUM_URL + "/plate/list";
    static final String BOARD_INFO_URL = FORUM_URL + "/plate/info";
    static final String TOPIC_LIST_URL = FORUM_URL + "/post/list";
    static final String TOPIC_SEARCH_URL = FORUM_URL + "/post/search";
    static final String TOPIC_SEND_URL = FORUM_URL + "/post/send";
    static final String REPLY_LIST_URL = FORUM_URL + "/reply/list";
    static final String REPLY_SEND_URL = FORUM_URL + "/reply/send";
    static final String SUPPORT_URL = FORUM_URL + "/support";
    static final String FAVORITE_ADD_URL = FORUM_URL + "/favorite/add";
    static final String FAVORITE_STATUS_URL = FORUM_URL + "/favorite/status";
    static final String FAVORITE_LIST_URL = FORUM_URL + "/favorite/list";
    static final String FAVORITE_CANCEL_URL = FORUM_URL + "/favorite/cancel";
    static final String CURE_LIST_URL = FORUM_URL + "/cure/list";
    static final String CURE_SEARCH_URL = FORUM_URL + "/cure/search";
    static final String CURE_DETAIL_URL = FORUM_URL + "/cure/detail";
    static final String CURE_COMMENTS_URL = FORUM_URL + "/cure/comments";
    static final String CURE_APPRAISE_URL = FORUM_URL + "/cure/appraise";
    static final String DRUG_LIST_URL = FORUM_URL + "/drug/list";
    static final String DRUG_SEARCH_URL = FORUM_URL + "/drug/search";
    static final String DOCTOR_LIST_URL = FORUM_URL + "/doctor/list";
    static final String DOCTOR_SEARCH_URL = FORUM_URL + "/doctor/search";

    /**
     * Cached pool shared by all instances: each request may get its own thread, so no order holds
     * between calls.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Shared by the list helper and the cure detail parser.
     */
    private static final Gson gson = new Gson();

    /**
     * Used only by params() to look up the current user's token.
     */
    private final Context context;
    /**
     * Main-looper handler that send uses to run each Reply on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ForumHttpClient(Context context) {
        this.context = context;
    }

    // <callbacks>
    public interface BoardListCallback {
        void onBoardsLoaded(Integer status, List<BoardBean> boards);
    }

    public interface OnTopicListListener {
        void onResult(Integer status, List<ForumTopic> topics);
    }

    public interface TopicSearchListener {
        void onTopicsLoaded(Integer status, List<ForumTopic> topics);
    }

    public interface OnReplyListListener {
        /**
         * count is the reply total from the answer's "count" field, 0 when no body was parsed.
         */
        void onResult(Integer status, List<ForumReply> replies, int count);
    }

    public interface ReplyCallback {
        void onResult(Integer status, JSONObject object);
    }

    public interface FavoriteCallback {
        void onResult(Integer status, JSONObject object);
    }

    public interface ApiCallback {
        void onResult(Integer status, JSONObject object);
    }

    public interface SupportCallback {
        void onResult(Integer status, JSONObject object);
    }

    public interface SendCallback {
        void onResult(Integer status, JSONObject object);
    }

    public interface AppraiseCallback {
        void onAppraiseResult(Integer status, JSONObject object);
    }

    public interface PostResponseCallback {
        void onResponse(Integer status, JSONObject object);
    }

    public interface OnCountListener {
        void onResult(Integer status, int count);
    }

    public interface ScrollStateCallback {
        /**
         * state is -1 when no body was parsed or the answer has no "state" field.
         */
        void onFavoriteState(Integer status, int state);
    }

    public interface FavoriteStateListener {
        void onResult(Integer status, int state);
    }

    public interface CureCallback {
        void onCureLoaded(Integer status, CureBean cure);
    }

    public interface CommentListCallback {
        void onCommentsLoaded(Integer status, List<ForumComment> comments);
    }

    public interface IntResultCallback {
        /**
         * Only the status is passed back; the board info body is not read.
         */
        void onBoardInfo(Integer status);
    }

    public interface TopicListCallback {
        void onCuresLoaded(Integer status, List<CureBean> topics);
    }

    public interface LocalTopicListCallback {
        void onDrugsLoaded(Integer status, List<DrugBean> drugs);
    }

    public interface SearchListCallback {
        void onDoctorsLoaded(Integer status, List<DoctorInfo> doctors);
    }

    public interface DoctorListCallback {
        void onDoctorsLoaded(Integer status, List<DoctorInfo> doctors);
    }

    public interface CureListCallback {
        void onCuresLoaded(Integer status, List<CureBean> cures);
    }

    public interface DrugListCallback {
        void onDrugsLoaded(Integer status, List<DrugBean> drugs);
    }

    public interface ListCallback {
        void onFavoritesLoaded(Integer status, List<FavoriteItem> items);
    }

    public interface HttpResultListener {
        void onResult(Integer status, JSONObject object);
    }
    // </callbacks>

    // <boards and topics>
    /** 查询分组下的版块 */
    public void getBoardList(String group, final BoardListCallback callback) {
        // The current user's token is added when someone is logged in; group goes in as given.
        Map<String, String> params = params();
        params.put("group", group);
        send(BOARD_LIST_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                // list gives an empty list when there is no body or no "data" array, so a failed
                // call yields an empty list, not null.
                callback.onBoardsLoaded(status, list(body, new TypeToken<List<BoardBean>>() {}.getType()));
            }
        });
    }

    public void getBoardInfo(int plateId, final IntResultCallback callback) {
        Map<String, String> params = params();
        params.put("plateId", "" + plateId);
        send(BOARD_INFO_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                // The body is ignored; callers learn only whether the board lookup succeeded.
                callback.onBoardInfo(status);
            }
        });
    }

    /** 版块的帖子，tab 0 最新、1 精华、2 最新回复；页码从1开始 */
    public void getTopicList(String plateId, int tab, int page, int pageSize, final OnTopicListListener callback) {
        // pageParams adds the current user's token together with page and pageSize as given, with
        // no base conversion.
        Map<String, String> params = pageParams(page, pageSize);
        params.put("plateId", plateId);
        params.put("tab", "" + tab);
        send(TOPIC_LIST_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onResult(status, list(body, new TypeToken<List<ForumTopic>>() {}.getType()));
            }
        });
    }

    public void searchTopics(String keyword, int plateId, int page, int pageSize, final TopicSearchListener callback) {
        Map<String, String> params = pageParams(page, pageSize);
        // plateId is an int here, but a String in getTopicList; both reach the server as text.
        params.put("plateId", "" + plateId);
        params.put("keyword", keyword);
        send(TOPIC_SEARCH_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onTopicsLoaded(status, list(body, new TypeToken<List<ForumTopic>>() {}.getType()));
            }
        });
    }

    /** 发帖，图片可为空 */
    public void sendTopic(String[] names, File[] files, int plateId, String title, String content, final SendCallback callback) {
        Map<String, String> params = params();
        params.put("plateId", "" + plateId);
        params.put("title", title);
        params.put("content", content);
        // Images go as a multipart post only when both arrays are given and files is non-empty;
        // otherwise it is a plain form post.
        send(TOPIC_SEND_URL, params, names, files, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onResult(status, body);
            }
        });
    }

    /** 帖子的回复，mode 0 全部、其它只看楼主；页码从1开始，count 为回复总数 */
    public void getReplies(int topicId, int mode, int page, int pageSize, final OnReplyListListener callback) {
        Map<String, String> params = pageParams(page, pageSize);
        params.put("topicId", "" + topicId);
        params.put("mode", "" + mode);
        send(REPLY_LIST_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                List<ForumReply> replies = list(body, new TypeToken<List<ForumReply>>() {}.getType());
                // The total comes from the same answer as the list, so both describe one page
                // request.
                callback.onResult(status, replies, body == null ? 0 : body.optInt("count"));
            }
        });
    }

    /** 回复帖子(mode 1, toFloor 为帖子ID)或回复(mode 2, toFloor 为楼层ID) */
    public void sendReply(String[] names, File[] files, int toFloor, int toUid, String content, int mode, String toUserName,
            final ReplyCallback callback) {
        Map<String, String> params = params();
        params.put("toFloor", "" + toFloor);
        params.put("toUid", "" + toUid);
        params.put("content", content);
        params.put("mode", "" + mode);
        // toUserName is put into the map even when null.
        params.put("toUserName", toUserName);
        send(REPLY_SEND_URL, params, names, files, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onResult(status, body);
            }
        });
    }

    /** 引用回复 */
    public void postReply(String token, int topicId, int pageNo, String content, final ReplyCallback callback) {
        // Uses the caller's token rather than the current user's; a null token sends no
        // access_token.
        Map<String, String> params = params(token);
        params.put("toFloor", "" + topicId);
        params.put("pageNo", "" + pageNo);
        params.put("content", content);
        // Always a reply to the topic itself, with toFloor carrying the topic id and the page
        // number sent alongside.
        params.put("mode", "1");
        send(REPLY_SEND_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onResult(status, body);
            }
        });
    }

    /** 点赞帖子(type 1) */
    public void support(String token, String topicId, String supportNum, int type, final SupportCallback callback) {
        Map<String, String> params = params(token);
        params.put("topicId", topicId);
        params.put("supportNum", supportNum);
        params.put("type", "" + type);
        send(SUPPORT_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onResult(status, body);
            }
        });
    }

    /** 点赞回复(type 2) */
    public void supportPost(Long userId, String topicId, String replyId, int type, final PostResponseCallback callback) {
        Map<String, String> params = params();
        // userId is turned into text, so a null Long is sent as the word null.
        params.put("userId", "" + userId);
        params.put("topicId", topicId);
        params.put("replyId", replyId);
        params.put("type", "" + type);
        send(SUPPORT_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onResponse(status, body);
            }
        });
    }
    // </boards and topics>

    // <favourites>
    /** 收藏帖子 */
    public void addFavorite(int topicId, String idType, String title, final FavoriteCallback callback) {
        Map<String, String> params = params();
        params.put("targetId", "" + topicId);
        params.put("idType", idType);
        params.put("title", title);
        // The favourite kind is fixed: "1" for a topic here, "3" for a cure in the overload below.
        params.put("type", "1");
        send(FAVORITE_ADD_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onResult(status, body);
            }
        });
    }

    /** 收藏疗法 */
    public void addFavorite(String token, int plateId, long cureId, Long userId, final ApiCallback callback) {
        Map<String, String> params = params(token);
        params.put("plateId", "" + plateId);
        params.put("targetId", "" + cureId);
        params.put("userId", "" + userId);
        params.put("type", "3");
        send(FAVORITE_ADD_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onResult(status, body);
            }
        });
    }

    /** 当前用户收藏该帖子的次数 */
    public void getFavoriteCount(String token, int topicId, int type, final OnCountListener callback) {
        // Shares favoriteStatus with the two state queries and reads the "count" field, 0 when no
        // body came back.
        favoriteStatus(token, "" + topicId, type, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onResult(status, body == null ? 0 : body.optInt("count"));
            }
        });
    }

    /** 收藏状态：0 已收藏 */
    public void queryFavoriteState(String token, long cureId, int type, final ScrollStateCallback callback) {
        favoriteStatus(token, "" + cureId, type, new Reply() {
            void deliver(int status, JSONObject body) {
                // optInt with -1 keeps -1 distinct from the 0 that means favourited, both when the
                // answer lacks the field and when there is no body.
                callback.onFavoriteState(status, body == null ? -1 : body.optInt("state", -1));
            }
        });
    }

    /** 收藏状态：0 已收藏 */
    public void checkFavorite(String token, long targetId, int type, final FavoriteStateListener callback) {
        favoriteStatus(token, "" + targetId, type, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onResult(status, body == null ? -1 : body.optInt("state", -1));
            }
        });
    }

    /** 收藏的帖子；token 为空时用当前用户的 */
    public void loadFavorites(String token, final ListCallback callback) {
        // A null token falls back to the current user's token; a given token replaces it.
        Map<String, String> params = token == null ? params() : params(token);
        params.put("type", "1");
        send(FAVORITE_LIST_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                // Items come from the "data" array, empty when the call failed.
                callback.onFavoritesLoaded(status, list(body, new TypeToken<List<FavoriteItem>>() {}.getType()));
            }
        });
    }

    /** 取消收藏，id 为收藏记录的ID */
    public void cancelFavorite(String token, String id, final HttpResultListener callback) {
        Map<String, String> params = params(token);
        params.put("id", id);
        send(FAVORITE_CANCEL_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onResult(status, body);
            }
        });
    }

    /**
     * Shared by the count and state queries; each reads a different field of the same answer.
     */
    private void favoriteStatus(String token, String targetId, int type, Reply reply) {
        Map<String, String> params = params(token);
        params.put("targetId", targetId);
        params.put("type", "" + type);
        send(FAVORITE_STATUS_URL, params, null, null, reply);
    }
    // </favourites>

    // <cure zone>
    /** 版块的疗法，filterType 1 只看疗法；页码从0开始 */
    public void getCures(int plateId, int page, int pageSize, int filterType, final TopicListCallback callback) {
        // page goes to the server as given; the callers of the cure zone start at 0.
        Map<String, String> params = pageParams(page, pageSize);
        params.put("plateId", "" + plateId);
        params.put("filterType", "" + filterType);
        send(CURE_LIST_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onCuresLoaded(status, list(body, new TypeToken<List<CureBean>>() {}.getType()));
            }
        });
    }

    public void searchCures(int plateId, String keyword, int page, int pageSize, final CureListCallback callback) {
        Map<String, String> params = pageParams(page, pageSize);
        params.put("plateId", "" + plateId);
        params.put("keyword", keyword);
        send(CURE_SEARCH_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onCuresLoaded(status, list(body, new TypeToken<List<CureBean>>() {}.getType()));
            }
        });
    }

    public void loadCureDetail(int plateId, long cureId, int visitType, final CureCallback callback) {
        Map<String, String> params = params();
        params.put("plateId", "" + plateId);
        params.put("cureId", "" + cureId);
        params.put("visitType", "" + visitType);
        send(CURE_DETAIL_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                // Unlike the lists, the detail is one object under "data"; when it is missing, the
                // callback gets null.
                JSONObject data = body == null ? null : body.optJSONObject("data");
                // The object goes back to text so the shared Gson can map it onto CureBean.
                callback.onCureLoaded(status, data == null ? null : gson.fromJson(data.toString(), CureBean.class));
            }
        });
    }

    /** 疗法的评价，页码从0开始 */
    public void loadCureComments(long cureId, int page, int pageSize, final CommentListCallback callback) {
        Map<String, String> params = pageParams(page, pageSize);
        params.put("cureId", "" + cureId);
        send(CURE_COMMENTS_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onCommentsLoaded(status, list(body, new TypeToken<List<ForumComment>>() {}.getType()));
            }
        });
    }

    /** 评价疗法，helpValue 1 有效 */
    public void submitAppraise(String[] names, File[] files, int plateId, long cureId, long userId, int helpValue, String content,
            final AppraiseCallback callback) {
        Map<String, String> params = params();
        params.put("plateId", "" + plateId);
        params.put("cureId", "" + cureId);
        params.put("userId", "" + userId);
        // helpValue is sent under the key "help".
        params.put("help", "" + helpValue);
        params.put("content", content);
        send(CURE_APPRAISE_URL, params, names, files, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onAppraiseResult(status, body);
            }
        });
    }

    /** 版块的药品，页码从0开始 */
    public void getDrugs(int plateId, int page, int pageSize, final LocalTopicListCallback callback) {
        Map<String, String> params = pageParams(page, pageSize);
        params.put("plateId", "" + plateId);
        send(DRUG_LIST_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onDrugsLoaded(status, list(body, new TypeToken<List<DrugBean>>() {}.getType()));
            }
        });
    }

    public void searchDrugs(int plateId, String keyword, int page, int pageSize, final DrugListCallback callback) {
        Map<String, String> params = pageParams(page, pageSize);
        params.put("plateId", "" + plateId);
        params.put("keyword", keyword);
        send(DRUG_SEARCH_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onDrugsLoaded(status, list(body, new TypeToken<List<DrugBean>>() {}.getType()));
            }
        });
    }

    /** 版块的医生，页码从0开始 */
    public void getDoctors(int plateId, int page, int pageSize, final SearchListCallback callback) {
        Map<String, String> params = pageParams(page, pageSize);
        params.put("plateId", "" + plateId);
        send(DOCTOR_LIST_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onDoctorsLoaded(status, list(body, new TypeToken<List<DoctorInfo>>() {}.getType()));
            }
        });
    }

    public void searchDoctors(int plateId, String keyword, int page, int pageSize, final DoctorListCallback callback) {
        Map<String, String> params = pageParams(page, pageSize);
        params.put("plateId", "" + plateId);
        params.put("keyword", keyword);
        send(DOCTOR_SEARCH_URL, params, null, null, new Reply() {
            void deliver(int status, JSONObject body) {
                callback.onDoctorsLoaded(status, list(body, new TypeToken<List<DoctorInfo>>() {}.getType()));
            }
        });
    }
    // </cure zone>

    // <transport>
    /** Called on the main thread with the status and the parsed reply (null when there is none). */
    private abstract static class Reply {
        /**
         * Runs on the main thread; body is null unless the status is 200 and the answer was a
         * non-empty JSON object.
         */
        abstract void deliver(int status, JSONObject body);
    }

    /** Parameters with the current user's token, when one is logged in. */
    private Map<String, String> params() {
        // When no user is logged in, the map carries no access_token.
        UserInfo user = UserMgr.getCurrentUser(context);
        return params(user == null ? null : user.accessToken);
    }

    private Map<String, String> params(String token) {
        Map<String, String> params = new HashMap<String, String>();
        // A null token leaves access_token out instead of sending the text null.
        if (token != null) {
            params.put("access_token", token);
        }
        return params;
    }

    private Map<String, String> pageParams(int page, int pageSize) {
        // Paging sits on top of the current user's token, so every paged call is made as that
        // user.
        Map<String, String> params = params();
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        return params;
    }

    /**
     * Returns the "data" array parsed by Gson into the element type carried by type, such as
     * List<ForumTopic>.
     */
    private static <T> List<T> list(JSONObject body, Type type) {
        JSONArray data = body == null ? null : body.optJSONArray("data");
        if (data == null) {
            return new ArrayList<T>();
        }
        // The array goes back to JSON text because Gson parses text, not org.json objects.
        return gson.fromJson(data.toString(), type);
    }

    /**
     * Runs the request on the pool and always posts exactly one deliver call, whatever the
     * outcome.
     */
    private void send(final String url, final Map<String, String> params, final String[] names, final File[] files, final Reply reply) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                JSONObject body = null;
                try {
                    HttpResponse response;
                    // Multipart needs both arrays and at least one file; an empty files array
                    // falls back to a plain post.
                    if (names != null && files != null && files.length > 0) {
                        response = AppInfo.postFiles(url, params, names, files);
                    } else {
                        response = AppInfo.post(url, params);
                    }
                    // A null response becomes 500, and then the short-circuit on the next line
                    // keeps response.body from being read.
                    status = response == null ? 500 : response.statusCode;
                    // Only a 200 with a non-empty body is parsed; other statuses reach the Reply
                    // with a null body.
                    if (status == 200 && response.body != null && response.body.length > 0) {
                        // A 200 body that is not a JSON object throws here and is reported as 500
                        // by the catch below.
                        body = new JSONObject(new String(response.body, "UTF-8"));
                    }
                } catch (Exception e) {
                    // Any failure, whether in the network, the decoding or the parsing, gives 500
                    // with no body, the same as no answer.
                    status = 500;
                    body = null;
                }
                // Final copies are needed because the anonymous Runnable below can capture only
                // final locals.
                final int result = status;
                final JSONObject data = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // deliver runs on the main thread, so each callback method does too.
                        reply.deliver(result, data);
                    }
                });
            }
        });
    }
    // </transport>
}
