/*
 * Builds and starts intents that open forum pages. Every method targets WrapperActivity, puts a
 * fragment class under ExtraKeys.classKey, adds that page's arguments as extras and calls
 * startActivity on the given context. Extra key spellings differ between methods ("id", "plateId",
 * "plate_id"), so each one must match what its target fragment reads.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.http.bean.forum.BoardBean;
import com.ralsadex.mhs.phone.http.bean.forum.ForumReply;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

/**
 * 论坛页面跳转
 */
public class ForumNavigator {

    /**
     * 打开版块页面
     *
     * @param context
     * @param wapBoard
     */
    public static void openBoardPage(Context context, BoardBean wapBoard) {
        // The fragment class goes in as a Serializable extra, since Class implements Serializable.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, BoardContentFragment.class);

        // A null board is allowed: the intent then carries only the class extra, with no "id" or
        // "name".
        if (wapBoard != null) {
            intent.putExtra("id", wapBoard.getId());
            intent.putExtra("name", wapBoard.getName());
        }

        context.startActivity(intent);

    }

    /**
     * 打开主题列表
     *
     * @param context
     * @param wapBoard
     */
    public static void openTopicListPage(Context context, BoardBean wapBoard) {
        // HealthForumTopicFragment.readIntentExtras reads these "id" and "name" keys; for a null
        // board the extras still hold the class key, so getInt("id") returns 0 and the page's
        // plateId becomes 0.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, HealthForumTopicFragment.class);

        if (wapBoard != null) {
            intent.putExtra("id", wapBoard.getId());
            intent.putExtra("name", wapBoard.getName());
        }
        context.startActivity(intent);
    }

    /**
     * 打开病症专区
     *
     * @param context          上下文信息
     * @param plateId          版块ID
     * @param zoneCureId       专区的id
     * @param zoneCureName     专区的名称
     * @param customizeZoneFlg
     * @param zoneRole
     */
    public static void openCureZone(Context context, int plateId, long zoneCureId, String zoneCureName,
                                    boolean customizeZoneFlg, int zoneRole) {
        // All five values travel as separate camelCase extras; customizeZoneFlg is sent as
        // "collectFlag" and zoneRole as "visitType".
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, CureDetailFragment.class);
        intent.putExtra("plateId", plateId);
        intent.putExtra("zoneCureId", zoneCureId);
        intent.putExtra("cureName", zoneCureName);
        intent.putExtra("collectFlag", customizeZoneFlg);
        intent.putExtra("visitType", zoneRole);
        context.startActivity(intent);
    }

    /**
     * 打开疾病专区的评论列表
     *
     * @param context
     * @param plateId
     * @param zoneCureId
     */
    public static void openCureBoard(Context context, int plateId, long zoneCureId) {

        // Only the board and zone ids are passed; no zone name goes with this intent.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, CureAppraiseFragment.class);
        intent.putExtra("plateId", plateId);
        intent.putExtra("zoneCureId", zoneCureId);
        context.startActivity(intent);
    }

    /**
     * 打开主题详情
     */
    public static void openTopicDetail(Context context, ForumTopic topicDetail) {

        // The topic object itself is the "topic" extra; TopTopicClickListener and
        // TopicItemClickListener2 call this with an entry taken from the topic fragment's lists.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, com.ralsadex.mhs.phone.forum.lastest.ui.TopicDetailFragment.class);
        intent.putExtra("topic", topicDetail);
        context.startActivity(intent);
    }

    /**
     * 打开回复的评论列表
     *
     * @param context
     * @param replyComment
     * @param fromType
     */
    public static void openReplyComment(Context context, ForumReply replyComment, int fromType) {

        // The reply goes under "reply_comment" and fromType under "from_type", passed through
        // unchanged.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, ReplyDetailFragment.class);
        intent.putExtra("reply_comment", replyComment);
        intent.putExtra("from_type", fromType);

        context.startActivity(intent);
    }

    /**
     * 发帖页面
     *
     * @param context
     * @param plateId 版块ID
     */
    public static void openPlate(Context context, int plateId) {

        // Uses "plate_id" rather than the "plateId" of the cure methods; WriteTopicClickListener
        // calls this only after its login and nickname checks pass.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, SendTopicFragment.class);
        intent.putExtra("plate_id", plateId);
        context.startActivity(intent);
    }

    /**
     * 搜索版块
     *
     * @param context
     * @param plateId
     */
    public static void openPlateDetail(Context context, int plateId) {

        // Opened by the search button of HealthForumTopicFragment with its plateId, under the same
        // "plate_id" key as openPlate.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, TopicSearchFragment.class);
        intent.putExtra("plate_id", plateId);
        context.startActivity(intent);
    }

    /**
     * 搜索疾病
     *
     * @param context
     * @param plateId
     */
    public static void openBoardWithType(Context context, int plateId, String boardName, int type) {

        // Carries three extras, plateId, boardName and the int type, which this method passes on
        // without checking.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, SearchCureFragment.class);
        intent.putExtra("plateId", plateId);
        intent.putExtra("boardName", boardName);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 搜索药品
     *
     * @param context
     * @param plateId
     * @param boardName 病症
     */
    public static void openBoardByName(Context context, int plateId, String boardName) {

        // Same keys as openBoardWithType without "type"; it differs from openBoardList only in the
        // fragment class.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, DrugSearchFragment.class);
        intent.putExtra("plateId", plateId);
        intent.putExtra("boardName", boardName);
        context.startActivity(intent);
    }

    /**
     * 搜索医生
     *
     * @param context
     * @param plateId
     * @param boardName
     */
    public static void openBoardList(Context context, int plateId, String boardName) {

        // Identical extras to openBoardByName; the two pages are told apart solely by the class
        // under ExtraKeys.classKey.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, SearchDoctorFragment.class);
        intent.putExtra("plateId", plateId);
        intent.putExtra("boardName", boardName);
        context.startActivity(intent);
    }

    /**
     * 图片预览
     *
     * @param context
     * @param imageContent
     */
    public static void openImagePreview(Context context, String imageContent) {

        // The image is passed as a string under "image_str".
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, ForumPhotoFragment.class);
        intent.putExtra("image_str", imageContent);
        context.startActivity(intent);
    }
}
