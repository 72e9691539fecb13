/*
 * Wraps each server endpoint in a method that builds a map of string parameters and passes it,
 * with a typed listener from the caller, to the RequestManager singleton. Most methods also add
 * the signed-in user's uid as "visituid" whenever MyApplication reports a current user. The
 * sign-in, registration and verification-code calls, getPushOption and setPush never add it.
 * Nearly every call goes through get2; changePassword and checkCanLive use getWithRefresh,
 * getBigChatMemberList uses post, and uploadPic sends a file with postWithParams. The request
 * methods return nothing, so results reach the caller only through the listener, and paged calls
 * expect the caller to send back the marker from the previous page.
 */
package com.landedor.ui.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.AccessKeyIdEntity;
import com.landedor.ui.model.AddCancelFlower;
import com.landedor.ui.model.BlackUserList;
import com.landedor.ui.model.ChatMember;
import com.landedor.ui.model.Coin;
import com.landedor.ui.model.CoinBuyListinfo;
import com.landedor.ui.model.CommentBody;
import com.landedor.ui.model.CommentFlagInfo;
import com.landedor.ui.model.CommentListWrap;
import com.landedor.ui.model.DIYData;
import com.landedor.ui.model.DIYItemExt;
import com.landedor.ui.model.FlowerList;
import com.landedor.ui.model.FollowFeedEntity;
import com.landedor.ui.model.GetBindPhoneEntity;
import com.landedor.ui.model.GiftExt;
import com.landedor.ui.model.InitSysInfo;
import com.landedor.ui.model.JoinRoom;
import com.landedor.ui.model.JoinRoomMsg;
import com.landedor.ui.model.LabelList;
import com.landedor.ui.model.LiveHomeListModle;
import com.landedor.ui.model.LiveInfo;
import com.landedor.ui.model.LiveRoomMember;
import com.landedor.ui.model.LiveSign;
import com.landedor.ui.model.LiveSummaryInfo;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.model.MemberInfoExt;
import com.landedor.ui.model.MyDIYItem;
import com.landedor.ui.model.PresentListEntity;
import com.landedor.ui.model.PrivacyInfo;
import com.landedor.ui.model.RelationPackage;
import com.landedor.ui.model.SearchFriendsListModle;
import com.landedor.ui.model.SendPresent;
import com.landedor.ui.model.ShowLiveList;
import com.landedor.ui.model.SucaiDetail;
import com.landedor.ui.model.SucaiFlagInfoList;
import com.landedor.ui.model.SyncPresentList;
import com.landedor.ui.model.TagList;
import com.landedor.ui.model.Talent;
import com.landedor.ui.model.TopStartRankModel;
import com.landedor.ui.model.TopicEntity;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.model.UploadPic;
import com.landedor.ui.model.UserInfoModel;
import com.landedor.ui.model.VipPrice;
import com.landedor.ui.model.WithDrawEntity;
import com.landedor.ui.model.WithDrawLogEntity;
import com.landedor.ui.model.WithDrawTotalEntity;
import com.landedor.ui.model.xqs.XqsReplyDetail;
import com.landedor.ui.model.xqs.XqsTopicList;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiClient {
    /**
     * Lazily created shared instance. The class holds no per-request state, so every caller
     * sharing this one object shares only the methods, not any data between calls.
     */
    private static ApiClient instance;

    public static ApiClient getInstance() {
        // The object is built on the first call, and every later call returns that same object.
        if (instance == null) {
            instance = new ApiClient();
        }

        return instance;
    }

    /**
     * 获取验证码
     *
     * @param phonenumber 11位手机号
     */
    public void sendVerifyCode(final Context context, String phonenumber, JsonResponseListener<String> handler) {
        // Only the phone number is sent. No visituid is added even if someone is signed in, and
        // the listener is typed to String, so the caller gets the result as plain text.
        HashMap<String, String> params = new HashMap<>();
        params.put("phonenumber", phonenumber);
        // The number goes out exactly as given, with no check here. The 11-digit rule in the
        // comment above must be enforced before calling.
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/getverifycode.php", params, handler);
    }

    /**
     * 获取重置密码验证码
     *
     * @param phonenumber 手机号
     */
    public void sendResetPasswordCode(final Context context, String phonenumber, JsonResponseListener<String> handler) {
        // Same shape as sendVerifyCode but a different endpoint. checkResetPasswordVcode and
        // resetPasswordWithVcode later send the same "phonenumber" key together with the code the
        // user typed as "vcode".
        HashMap<String, String> params = new HashMap<>();
        params.put("phonenumber", phonenumber);
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/getresetpasswordvcode.php", params, handler);
    }

    /**
     * 设置生日
     *
     * @param birth yyyy-MM-dd
     */
    public void setBirthday(final Context context, String birth, JsonResponseListener<MemberEntity> handler) {
        HashMap<String, String> map = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so an absent birthday leaves the key
        // out. The request then carries only visituid to the same endpoint that setUserInfo uses.
        if (!TextUtils.isEmpty(birth)) {
            map.put("birth", birth);
        }
        // This guard recurs throughout the class. getCurrentUser is read and, if non-null, its uid
        // becomes text by joining it to an empty string; a uid of 1024 is sent as "1024". With
        // nobody signed in, the key is simply absent.
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/setuserinfo.php", map, handler);
    }

    /**
     * 分享直播
     *
     * @param liveid       直播id
     * @param sharechannel 分享渠道，（0：未定义; 1：手机QQ; 2：QQ空间; 3：微信朋友; 4：微博; 5：复制链接; 6：二维码; 7：微信朋友圈; 8：标题; 9：礼物）【注：第9项是点击礼物产生, 必传】
     */
    public void shareLive(final Context context, String liveid, String sharechannel, JsonResponseListener<Void> handler) {
        // Both values are put without checks, so a null liveid or channel is still stored in the
        // map. The channel is one of the numeric codes listed above, for example "3" for a share
        // to WeChat friends.
        HashMap<String, String> map = new HashMap<>();
        map.put("liveid", liveid);
        map.put("sharechannel", sharechannel);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/sharelive.php", map, handler);
    }

    /**
     * 发布 diy彩蛋
     *
     * @param picurl     上传头像后返回的url  remoteurl字段
     * @param templateid diybiaoqing/getdiytemplatelist.php 接口得到模版id
     */
    public void postDiyEmoticon(final Context context, String picurl, String templateid, JsonResponseListener<List<DIYData>> handler) {
        // picurl is the remote url returned by an earlier image upload, and templateid comes from
        // the DIY template list. Both are put unconditionally, and the listener is typed to a list
        // of DIYData.
        HashMap<String, String> map = new HashMap<>();
        map.put("picurl", picurl);
        map.put("templateid", templateid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/diybiaoqing/postdiybiaoqing.php", map, handler);
    }

    /**
     * 检测是否有不合法词
     *
     * @param title   文字广告、混合广告、视频广告、图集广告【标题】
     * @param content 文字广告、混合广告、视频广告、图集广告【正文】
     */
    public void checkBadWords(final Context context, String title, String content, JsonResponseListener<Object> handler) {
        // Title and content are always put, even when one is empty. The listener is typed to
        // Object, so the caller must interpret the raw result to decide whether the text passed.
        HashMap<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/shequ/checkbadwords.php", map, handler);
    }

    /**
     * 获取内容详情
     *
     * @param sucaitype 素材类型: 1zt 2wm_mp3 3wm_img 4wm_mp4
     *                  5zt_mp3 6zt_img 7zt_mp4 10qm 11qm_mp3 12qm_img 13qm_mp4 14diy 21biaoqing
     * @param sucaiid 经过加密的sucaiid
     */
    public void getContentDetail(final Context context, String sucaitype, String sucaiid, JsonResponseListener<SucaiDetail> handler) {
        HashMap<String, String> map = new HashMap<>();
        // The id is optional here, but the type on the next line is always sent.
        if (!TextUtils.isEmpty(sucaiid)) {
            map.put("sucaiid", sucaiid);
        }
        // Joining with an empty string turns a null sucaitype into the four-letter text "null"
        // rather than dropping the key, which differs from addFlower and the other content calls.
        map.put("sucaitype", "" + sucaitype);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/content/getcontentdetail.php", map, handler);
    }

    /**
     * 送花
     *
     * @param sucaitype 素材类型: 1wm_txt 2wm_mp3 3wm_img 4wm_mp4.
     *                  5wm_ntxt 6zt_img 7zt_mp4 10qm 11qm_mp3 12qm_img 13qm_mp4 14diy
     * @param sucaiid 经过加密的sucaiid
     */
    public void addFlower(final Context context, String sucaitype, String sucaiid, JsonResponseListener<AddCancelFlower> handler) {
        // Id and type are each left out when null or empty. addFav, cancelFav, getFlowerList and
        // addReport use the same optional-key pattern for identifying a piece of content.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(sucaiid)) {
            map.put("sucaiid", sucaiid);
        }
        if (!TextUtils.isEmpty(sucaitype)) {
            map.put("sucaitype", sucaitype);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/digg/addflower.php", map, handler);
    }

    /**
     * Shared builder for calls that need a caller-chosen endpoint. The delete helpers route
     * through it with one delete endpoint and a type word such as "biaoqing" or "voice" in place
     * of a numeric sucaitype. Type and id are each dropped when null or empty.
     */
    public void requestCustomUrl(final Context context, String url, String sucaitype, String sucaiid, JsonResponseListener<Map<String, String>> handler) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(sucaitype)) {
            map.put("sucaitype", sucaitype);
        }
        if (!TextUtils.isEmpty(sucaiid)) {
            map.put("sucaiid", sucaiid);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        // The url is used verbatim, so the caller must supply a complete address. The map carries
        // only the keys set above.
        RequestManager.getInstance().get2(context, url, map, handler);
    }
    
    /**
     * 获取评论列表
     *
     * @param sucaitype 素材类型：1wm_txt  2wm_mp3  3wm_img  4wm_mp4 5wm_ntxt 7zt_mp4 8zt_ntxt 10qm 11qm_mp3 12qm_img 13qm_mp4 14diy 21biaoqing 22bizhi
     * @param sucaiid 经过加密后的sucaiid
     * @param startflag 开始标记（即上次评论的最后一条评论id，经过加密后的）
     */
    public void getCommentList(final Context context, String sucaitype, String sucaiid, String startflag, JsonResponseListener<CommentListWrap> handler) {
        // Paging works by omission. On the first page startflag is null or empty and is not sent;
        // on later pages the caller passes the encrypted id of the last comment already shown.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(sucaiid)) {
            map.put("sucaiid", sucaiid);
        }
        if (!TextUtils.isEmpty(sucaitype)) {
            map.put("sucaitype", sucaitype);
        }
        if (!TextUtils.isEmpty(startflag)) {
            map.put("startflag", startflag);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        // The result type CommentListWrap is shared with getReplyList, so one parsing path serves
        // both comment and reply pages.
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/comment/getcommentlistv2.php", map, handler);
    }

    /**
     * 删除
     *
     * @param sucaiid 素材id
     */
    public void deleteBiaoqing(final Context context, String sucaiid, JsonResponseListener<Map<String, String>> handler) {
        // Delegates with the type word "biaoqing". The sibling delete helpers differ only in that
        // word, so the id must belong to content of the matching kind.
        requestCustomUrl(context, "http://api.app.sample.example/content/userdelcontent.php", "biaoqing", sucaiid, handler);
    }

    /**
     * 删除
     *
     * @param sucaiid 素材id
     */
    public void deleteBizhi(final Context context, String sucaiid, JsonResponseListener<Map<String, String>> handler) {
        // Same delete endpoint, with the type word "bizhi".
        requestCustomUrl(context, "http://api.app.sample.example/content/userdelcontent.php", "bizhi", sucaiid, handler);
    }

    /**
     * 修改密码
     *
     * @param oldpassword 未加密原始密码，旧密码
     * @param newpassword 未加密原始密码，新密码
     */
    public void changePassword(final Context context, String oldpassword, String newpassword, JsonResponseListener<Object> handler) {
        // Both passwords are put exactly as given. Unlike most calls, the request goes through
        // getWithRefresh with its flag set to true instead of get2; checkCanLive is the only other
        // caller of that path.
        HashMap<String, String> map = new HashMap<>();
        map.put("oldpassword", oldpassword);
        map.put("newpassword", newpassword);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().getWithRefresh(context, "http://api.app.sample.example/sso/changepassword.php", map, handler, true);
    }

    /**
     * 删除
     *
     * @param sucaiid 素材id
     */
    public void deleteQianming(final Context context, String sucaiid, JsonResponseListener<Map<String, String>> handler) {
        // Same delete endpoint, with the type word "qianming".
        requestCustomUrl(context, "http://api.app.sample.example/content/userdelcontent.php", "qianming", sucaiid, handler);
    }

    /**
     * 搜索内容
     *
     * @param keyword 搜索关键词
     * @param startflag 开始标记
     */
    public void searchContent(final Context context, String keyword, String startflag, JsonResponseListener<SucaiFlagInfoList> handler) {
        // Keyword and startflag are both optional. An empty keyword therefore sends only visituid,
        // or an empty map when no one is signed in.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(startflag)) {
            map.put("startflag", startflag);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/common/contentsearch.php", map, handler);
    }

    /**
     * 删除
     *
     * @param sucaiid 素材id
     */
    public void deleteTouxiang(final Context context, String sucaiid, JsonResponseListener<Map<String, String>> handler) {
        // Same delete endpoint, with the type word "touxiang".
        requestCustomUrl(context, "http://api.app.sample.example/content/userdelcontent.php", "touxiang", sucaiid, handler);
    }

    /**
     * 删除
     *
     * @param sucaiid 素材id
     */
    public void deleteVoice(final Context context, String sucaiid, JsonResponseListener<Map<String, String>> handler) {
        // Same delete endpoint, with the type word "voice".
        requestCustomUrl(context, "http://api.app.sample.example/content/userdelcontent.php", "voice", sucaiid, handler);
    }

    /**
     * 删除
     *
     * @param sucaiid 素材id
     */
    public void deleteWangming(final Context context, String sucaiid, JsonResponseListener<Map<String, String>> handler) {
        // Same delete endpoint, with the type word "wangming".
        requestCustomUrl(context, "http://api.app.sample.example/content/userdelcontent.php", "wangming", sucaiid, handler);
    }

    /**
     * 直播--获取房间成员列表
     *
     * @param liveid    直播id
     * @param startflag 加密后的startflag
     */
    public void getLiveRoomMembers(final Context context, String liveid, String startflag, JsonResponseListener<LiveRoomMember> handler) {
        // liveid and startflag are each sent only when non-empty. The first page of members is
        // requested by passing null or "" as startflag.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(liveid)) {
            map.put("liveid", liveid);
        }
        if (!TextUtils.isEmpty(startflag)) {
            map.put("startflag", startflag);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/live/getliveroommembers.php", map, handler);
    }

    /**
     * 获取鲜花收到榜
     *
     * @param ranktype 排行榜类型: 3日榜 7周榜 30月榜 365年榜
     */
    public void getFlowerRankList(final Context context, String ranktype, JsonResponseListener<List<TopStartRankModel>> handler) {
        // ranktype is passed through as text, for example "7" for the weekly board.
        // getStarRankList and getRichRankList build the same map for their own boards and use the
        // same result type.
        HashMap<String, String> map = new HashMap<>();
        map.put("ranktype", ranktype);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/common/flowerranklist.php", map, handler);
    }

    /**
     * 绑定手机
     *
     * @param phonenumber 手机号
     */
    public void getBindPhoneCode(final Context context, String phonenumber, JsonResponseListener<String> handler) {
        // Requests a code for binding a phone number. setMyPhoneNumber later submits the same
        // "phonenumber" key with the received "vcode".
        HashMap<String, String> map = new HashMap<>();
        map.put("phonenumber", phonenumber);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getbindphonecode.php", map, handler);
    }

    /**
     * 获取首页标签列表
     */
    public void getIndexLabels(final Context context, JsonResponseListener<LabelList> handler) {
        // No parameters except the optional visituid. For a visitor who is not signed in, the map
        // is empty.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/index/indexlables.php", map, handler);
    }

    /**
     * 获取回复列表
     *
     * @param commentid 评论id，经过加密后的
     * @param startflag 开始标记，回复列表第一次请求为空，以后取上次分页返回的startflag）
     */
    public void getReplyList(final Context context, String commentid, String startflag, JsonResponseListener<CommentListWrap> handler) {
        // The comment id and page marker are each optional. The first request leaves startflag
        // empty, and later requests pass the startflag returned by the previous page.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(commentid)) {
            map.put("commentid", commentid);
        }
        if (!TextUtils.isEmpty(startflag)) {
            map.put("startflag", startflag);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/comment/getreplylist.php", map, handler);
    }

    /**
     * 获取直播信息
     *
     * @param liveid 直播id，经过加密后的
     */
    public void getLiveSummary(final Context context, String liveid, JsonResponseListener<LiveSummaryInfo> handler) {
        // The liveid key is dropped when empty, so an empty id sends only visituid.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(liveid)) {
            map.put("liveid", liveid);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/live/getlivesummaryinfo.php", map, handler);
    }

    /**
     * 获取tag列表
     */
    public void syncTagList(final Context context, JsonResponseListener<TagList> handler) {
        // Only visituid is sent. The result arrives as a TagList through the listener.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sync/synctaglist.php", map, handler);
    }

    /**
     * 获取我的收藏列表
     *
     * @param startflag 开始标记
     * @param sucaitype 只取这一类的收藏，为空时取全部
     */
    public void getMyFavList(final Context context, String startflag, String sucaitype, JsonResponseListener<SucaiFlagInfoList> handler) {
        HashMap<String, String> map = new HashMap<>();
        // startflag is put even when null or empty, unlike sucaitype below. An empty sucaitype is
        // omitted, which per the comment above returns favourites of all types.
        map.put("startflag", startflag);
        if (!TextUtils.isEmpty(sucaitype)) {
            map.put("sucaitype", sucaitype);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getmyfavlist.php", map, handler);
    }

    /**
     * 首页-获取首页列表
     *
     * @param lable     首页标签
     * @param startflag 开始的建标识
     */
    public void getIndexList(final Context context, String lable, String startflag, JsonResponseListener<SucaiFlagInfoList> handler) {
        // Both keys are optional. An empty label together with an empty startflag requests the
        // first page with no label filter.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(lable)) {
            map.put("lable", lable);
        }
        if (!TextUtils.isEmpty(startflag)) {
            map.put("startflag", startflag);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/index/indexlist.php", map, handler);
    }

    /**
     * 登录
     *
     * @param logname  登录名
     * @param password 密码
     */
    public void login(final Context context, String logname, String password, JsonResponseListener<TutuUsers> handler) {
        // Credentials are sent as given, without visituid. TutuUsers is the result type shared by
        // every sign-in path: qqLogin, phoneSmsLogin, wechatLogin, wbLogin, phoneReg and
        // resetPasswordWithVcode.
        HashMap<String, String> params = new HashMap<>();
        params.put("logname", logname);
        params.put("password", password);

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/login.php", params, handler);
    }

    /**
     * 直播--加入房间
     *
     * @param liveid 直播id，经过加密后的
     */
    public void joinLiveRoom(final Context context, String liveid, JsonResponseListener<JoinRoom> handler) {
        // Pairs with exitLiveRoom, which sends the same "liveid" key. An empty id is left out
        // rather than sent blank.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(liveid)) {
            map.put("liveid", liveid);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/live/joinliveroom.php", map, handler);
    }

    /**
     * 直播点亮
     *
     * @param liveid 直播id
     */
    public void lightLive(final Context context, String liveid, JsonResponseListener<Void> handler) {
        // liveid is put unconditionally, and the listener is typed to Void, so only success or
        // failure matters to the caller.
        HashMap<String, String> map = new HashMap<>();
        map.put("liveid", liveid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/live/livelight.php", map, handler);
    }

    /**
     * 举报
     *
     * @param commentId 对应的评论编码，经过加密的
     */
    public void reportComment(final Context context, String commentId, JsonResponseListener<Object> handler) {
        // The method parameter is commentId, but the key sent is "commentid". It is omitted when
        // empty.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(commentId)) {
            map.put("commentid", commentId);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/comment/reportcomment.php", map, handler);
    }

    /**
     * 直播发送礼物
     *
     * @param liveid   直播id
     * @param giftname 礼物名称
     */
    public void sendGift(final Context context, String liveid, String giftname, JsonResponseListener<SendPresent> handler) {
        // liveid and giftname are put unconditionally.
        HashMap<String, String> map = new HashMap<>();
        map.put("liveid", liveid);
        map.put("giftname", giftname);
        // The count is fixed at "1", so each call presents exactly one gift. Sending three gifts
        // takes three calls.
        map.put("giftnum", String.valueOf(1));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/gift/giftpresent.php", map, handler);
    }

    /**
     * 获取鲜花列表
     *
     * @param sucaitype 素材类型: 1wm_txt 2wm_mp3 3wm_img 4wm_mp4
     *                  5wm_ntxt 6zt_img 7zt_mp4 10qm 11qm_mp3 12qm_img 13qm_mp4 14diy 21biaoqing
     * @param sucaiid 经过加密后的sucaiid
     * @param startflag 开始标记
     */
    public void getFlowerList(final Context context, String sucaitype, String sucaiid, String startflag, JsonResponseListener<FlowerList> handler) {
        // All three identifying values are optional. Leaving startflag empty requests the first
        // page of flower givers.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(sucaiid)) {
            map.put("sucaiid", sucaiid);
        }
        if (!TextUtils.isEmpty(sucaitype)) {
            map.put("sucaitype", sucaitype);
        }
        if (!TextUtils.isEmpty(startflag)) {
            map.put("startflag", startflag);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/digg/getflowerlist.php", map, handler);
    }

    /**
     * 直播发送消息
     *
     * @param msgtxt 消息正文内容
     * @param liveid 直播id,经过加密的
     */
    public void sendLiveMessage(final Context context, String msgtxt, String liveid, JsonResponseListener<Void> handler) {
        // The message text and live id are always put, so a null text is stored in the map as null
        // rather than omitted.
        HashMap<String, String> map = new HashMap<>();
        map.put("msgtxt", msgtxt);
        map.put("liveid", liveid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/message/sendlivemsg.php", map, handler);
    }


    /**
     * 日志上报
     *
     * @param action  日志类型：1启动上报
     * @param content JSONObject 类型
     */
    public void logSysAction(final Context context, String action, String content, JsonResponseListener<Void> handler) {
        // content is expected to be JSON already serialized to a string. The action is a numeric
        // code given as text, for example "1" for a startup report.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("content", content);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/sysactionlog.php", map, handler);
    }

    /**
     * 发布---头像类
     *
     * @param tag 标签
     * @param title 标题
     * @param pic_data 上传图片后返回的pickey
     */
    public void postTouxiang(final Context context, String tag, String title, String pic_data, JsonResponseListener<Map<String, String>> handler) {
        // tag, title and pic_data are all put unconditionally. pic_data is the key returned after
        // the image was uploaded, so the upload must finish before this call.
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("title", title);
        map.put("pic_data", pic_data);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/touxiang/posttouxiang.php", map, handler);
    }

    /**
     * 获取才艺列表
     */
    public void getTalentList(final Context context, JsonResponseListener<List<Talent>> handler) {
        // Only visituid is sent. The listener receives a list of Talent entries.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/gettalentlist.php", map, handler);
    }

    /**
     * 获取直播列表
     *
     * @param listtype    列表类型
     * @param isgetbanner 是否获取首页banner: 是传1, 否传0
     */
    public void getLiveList(final Context context, String listtype, String isgetbanner, JsonResponseListener<LiveHomeListModle> handler) {
        // Both values are sent as given. isgetbanner is "1" to include the banner data and "0" to
        // skip it.
        HashMap<String, String> map = new HashMap<>();
        map.put("listtype", listtype);
        map.put("isgetbanner", isgetbanner);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/live/getlivelist.php", map, handler);
    }

    /**
     * 发送私信
     *
     * @param touid    私信的用户id
     * @param msgtxt   私信文本内容
     */
    public void sendMessage(final Context context, String touid, String msgtxt, JsonResponseListener<?> handler) {
        // touid and msgtxt are put unconditionally. The listener is a wildcard type, so the caller
        // decides what type the reply is parsed into.
        HashMap<String, String> map = new HashMap<>();
        map.put("touid", touid);
        map.put("msgtxt", msgtxt);
        map.put("localmsgid", msgtxt);

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/message/sendmsg.php", map, handler);
    }

    /**
     * 设置隐私
     *
     * @param privacytype  privacytype(0:默认【相册...】, 1:不允许搜索到我，2：不允许通过标签找到我的个性频道 3:粉丝可见)
     * @param privacyvalue 0不开启1开启
     */
    public void setPrivacy(final Context context, String privacytype, String privacyvalue, JsonResponseListener<Object> handler) {
        // Both values are text codes, for example type "1" with value "1" turns on "cannot be
        // found by search". getPrivacyInfo reads back the current settings.
        HashMap<String, String> map = new HashMap<>();
        map.put("privacytype", privacytype);
        map.put("privacyvalue", privacyvalue);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/setprivacy.php", map, handler);
    }

    /**
     * 发表评论
     *
     * @param sucaitype  内容类型: 1zt 2wm_mp3 3wm_img 4wm_mp4 5zt_mp3 6zt_img 7zt_mp4 10qm 11qm_mp3 12qm_img 13qm_mp4 14diy
     * @param sucaiid 素材id 经过加密
     * @param content  评论内容
     * @param pcommentid 被回复的评论的编码，未加密的。（非回复传空）
     */
    public void addComment(final Context context, String sucaitype, String sucaiid, String content, String pcommentid, JsonResponseListener<CommentFlagInfo> handler) {
        // Every field is optional. Leaving pcommentid empty posts a top-level comment, while
        // setting it makes the comment a reply to that comment.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(sucaiid)) {
            map.put("sucaiid", sucaiid);
        }
        if (!TextUtils.isEmpty(sucaitype)) {
            map.put("sucaitype", sucaitype);
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        if (!TextUtils.isEmpty(pcommentid)) {
            map.put("pcommentid", pcommentid);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/comment/addcomment.php", map, handler);
    }

    /**
     * 获取直播礼物列表
     *
     * @param startflag 列表 的开始,  为空时为第一页
     * @param fromliveid sourceid,(liveid 需经过加密)
     */
    public void getLivePresentList(final Context context, String startflag, String fromliveid, JsonResponseListener<PresentListEntity> handler) {
        // startflag is optional and is empty for the first page. The live id is always sent, under
        // the key "liveid" even though the parameter is named fromliveid.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(startflag)) {
            map.put("startflag", startflag);
        }
        map.put("liveid", fromliveid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/live/getlivepresentlist.php", map, handler);
    }

    /**
     * 获取用户发布列表
     *
     * @param uid 加密的uid
     * @param startflag  开始标记(加密后的startflag,(1,10)表示从第1个到第10个,总共10个)
     */
    public void getUserPostList(final Context context, String uid, String startflag, JsonResponseListener<SucaiFlagInfoList> handler) {
        // uid and startflag are both put unconditionally, so the caller supplies the encrypted
        // range marker described above, including on the first page.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("startflag", startflag);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getuserpostlist.php", map, handler);
    }

    /**
     * 获取问答列表
     *
     * @param lastid 为空时获取第一页，加密的最后一条id
     */
    public void getPostList(final Context context, String lastid, JsonResponseListener<XqsTopicList> handler) {
        HashMap<String, String> map = new HashMap<>();
        // Only null is filtered, so an empty string is still sent as lastid. Pass null, not "", to
        // get the first page.
        if (lastid != null) {
            map.put("lastid", lastid);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/shequ/postlist.php", map, handler);
    }

    /**
     * 大聊天群聊天获取群成员接口
     *
     * @param groupid 聊天群国际化id
     * @param startpos 开始起始位
     */
    public void getBigChatMemberList(final Context context, String groupid, String startpos, JsonResponseListener<ChatMember> handler) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupid", groupid);
        // Only an exact empty string counts as the first page: it sends isgetadmin "1" and no
        // startflag. Any other value, including null, is sent as "startflag" with isgetadmin "0";
        // startpos "20" gives startflag "20".
        if (!"".equals(startpos)){
            map.put("startflag", startpos);
            map.put("isgetadmin", "0");
        }else {
            map.put("isgetadmin", "1");
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        // The only method in the class that uses post rather than a GET-style helper.
        RequestManager.getInstance().post(context, "http://api.app.sample.example/user/getbigchatmemberlist.php", map, handler);
    }

    /**
     * 获取提取收益页面信息
     */
    public void getExtractInfo(final Context context, JsonResponseListener<WithDrawEntity> handler) {
        // Only visituid is sent. The result feeds the withdrawal screen as a WithDrawEntity.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/extract/getextrinfo.php", map, handler);
    }

    /**
     * 分頁獲取我的购买记录
     * @param startorderno 为0时表示刷新获取最新记录;上次记录一页中最小的orderno
     * @param len 需要的数量, 默认为10, 取值范围[1,50]
     */
    public void getBuyList(final Context context, String startorderno, String len, JsonResponseListener<List<CoinBuyListinfo>> handler) {
        HashMap<String, String> map = new HashMap<>();
        // Both values are always sent as given. startorderno "0" asks for the newest page, and len
        // is not checked against the 1–50 range here.
        map.put("startorderno", startorderno);
        map.put("len", len);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/pay/getmybuylist.php", map, handler);
    }

    /**
     * 分頁獲取提取记录
     * @param startorderno 为0时表示刷新获取最新记录;加密后的上次记录一页中最小的orderid
     * @param len 需要的数量, 默认为10, 取值范围[1,50]
     */
    public void getExtractList(final Context context, String startorderno, String len, JsonResponseListener<List<WithDrawLogEntity>> handler) {
        HashMap<String, String> map = new HashMap<>();
        // Unlike getBuyList, an empty startorderno is left out entirely. The brace-less if guards
        // only the put on the next line, so "len" is always sent.
        if (!TextUtils.isEmpty(startorderno))
            map.put("startorderno", startorderno);
        map.put("len", len);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/extract/getmyextrlist.php", map, handler);
    }

    /**
     * QQ登录
     * @param openid 用户登录qq openid
     * @param accesstoken 验证token
     */
    public void qqLogin(final Context context, String openid, String accesstoken, JsonResponseListener<TutuUsers> handler) {
        // Only the QQ openid and access token are sent, with no visituid. The result is parsed as
        // TutuUsers like the other sign-in calls.
        HashMap<String, String> params = new HashMap<>();
        params.put("accesstoken", accesstoken);
        params.put("openid", openid);
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/qqlogin.php", params, handler);
    }


    /**
     * 置顶接口
     *
     * @param sucaitype 素材类型：1wm_txt 2wm_mp3 3wm_img 4wm_mp4 5wm_ntxt 6zt_img 7zt_mp4 8zt_ntxt 10qm 11qm_mp3 12qm_img 13qm_mp4 14diy 21biaoqing 22bizhi
     * @param sucaiid 对应sucaitype的内容id,sucaiid是经过加密后的
     */
    public void setTop(final Context context, String sucaitype, String sucaiid, JsonResponseListener<Map<String, String>> handler) {
        // Both keys are put unconditionally. cancelTop sends exactly the same two keys to its own
        // endpoint to undo this.
        HashMap<String, String> map = new HashMap<>();
        map.put("sucaitype", sucaitype);
        map.put("sucaiid", sucaiid);

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/content/settop.php", map, handler);
    }

    /**
     * 获取收礼排行(当前登录id收到的礼物榜)
     *
     * @param ranktype 排行榜类型: 3日榜 7周榜 30月榜 365年榜
     */
    public void getStarRankList(final Context context, String ranktype, JsonResponseListener<List<TopStartRankModel>> handler) {
        // ranktype is passed through unchanged, for example "30" for the monthly board.
        HashMap<String, String> map = new HashMap<>();
        map.put("ranktype", ranktype);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/common/starranklist.php", map, handler);
    }

    /**
     * 获取用户信息(若visituid取有已登录的id值,则获取用户详细信息,否则则获取基本信息)
     *
     * @param uid 用户id
     */
    public void getUserInfo(final Context context, long uid, JsonResponseListener<UserInfoModel> handler) {

        // The numeric uid becomes text with String.valueOf, so 1024L is sent as "1024".
        // getMemberInfo, getUserInfoWithPresents and getUserInfoFromLive call the same endpoint
        // with different extra keys or result types.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(uid));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getuserinfo.php", map, handler);
    }

    /**
     * 获取礼物列表
     */
    public void syncGiftList(final Context context, JsonResponseListener<SyncPresentList> handler) {
        // Only visituid is sent. The listener receives a SyncPresentList.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sync/syncgiftlist.php", map, handler);
    }

    /**
     * 手机短信登录
     *
     * @param phonenumber 手机号
     * @param vcode       验证码
     */
    public void phoneSmsLogin(final Context context, String phonenumber, String vcode, JsonResponseListener<TutuUsers> handler) {
        // Phone number and code are sent without visituid. The code comes from an earlier
        // sendVerifyCode call on the same number.
        HashMap<String, String> params = new HashMap<>();
        params.put("phonenumber", phonenumber);
        params.put("vcode", vcode);

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/phonesmslogin.php", params, handler);
    }

    /**
     * 搜索用户
     *
     * @param keyword   搜索关键字, (nickname搜昵称, uid 搜id号, 手机号, 标签搜用户), 可用搜索对应的关键词
     * @param startflag 列表开始标记, 如果为0, 则请求第一页, 否则请求startflag之后的len条数据
     */
    public void searchUsers(final Context context, String keyword, String startflag, JsonResponseListener<List<SearchFriendsListModle>> handler) {
        // keyword and startflag are always put. startflag "0" requests the first page.
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("startflag", startflag);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/usersearch.php", map, handler);
    }


    /**
     * 获取用户信息(若visituid取有已登录的id值,则获取用户详细信息,否则则获取基本信息)
     *
     * @param uid 用户id
     */
    public void getMemberInfo(final Context context, long uid, JsonResponseListener<MemberEntity> handler) {

        // The parameters are identical to getUserInfo; only the listener type differs, since the
        // reply is parsed into MemberEntity instead of UserInfoModel.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(uid));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getuserinfo.php", map, handler);
    }

    /**
     * 发布---壁纸类
     *
     * @param tag      标签
     * @param title      标题
     * @param pic_data 上传返回的pickey
     */
    public void postBizhi(final Context context, String tag, String title, String pic_data, JsonResponseListener<Map<String, String>> handler) {
        // Same three unconditional keys as postTouxiang and postBiaoqing, sent to the wallpaper
        // posting endpoint.
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("title", title);
        map.put("pic_data", pic_data);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/content/postbizhi.php", map, handler);
    }

    /**
     * 获取广场置顶直播
     */
    public void getTopLiveList(final Context context, JsonResponseListener<ShowLiveList> handler) {
        // Only visituid is sent. The listener receives a ShowLiveList.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/live/gettoplivelist.php", map, handler);
    }

    /**
     * 获取土豪收礼排行(当前登录id准备的势力榜)
     *
     * @param ranktype 排行榜类型: 3日榜 7周榜 30月榜 365年榜
     */
    public void getRichRankList(final Context context, String ranktype, JsonResponseListener<List<TopStartRankModel>> handler) {
        // Same map as getFlowerRankList, for the board of biggest givers.
        HashMap<String, String> map = new HashMap<>();
        map.put("ranktype", ranktype);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/common/richranklist.php", map, handler);
    }

    /**
     * 给评论点赞
     *
     * @param commentId    评论id
     */
    public void addLikeComment(final Context context, String commentId, JsonResponseListener<Map<String, String>> handler) {
        // The comment id is omitted when empty. The listener receives a map of strings.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(commentId)) {
            map.put("commentid", commentId);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/comment/addlikecomment.php", map, handler);
    }

    /**
     * 删除评论
     *
     * @param commentId    评论id
     */
    public void deleteComment(final Context context, String commentId, JsonResponseListener<Object> handler) {
        // The comment id is omitted when empty. The listener is typed to Object.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(commentId)) {
            map.put("commentid", commentId);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/comment/delcomment.php", map, handler);
    }

    /**
     * Delegates to requestCustomUrl with the type word "smallvideo" on the shared delete endpoint.
     */
    public void deleteSmallVideo(final Context context, String sucaiid, JsonResponseListener<Map<String, String>> handler) {
        requestCustomUrl(context, "http://api.app.sample.example/content/userdelcontent.php", "smallvideo", sucaiid, handler);
    }

    /**
     * 删除用户会话接口
     *
     * @param msgUid  对方uid
     * @param msgId   会话id
     */
    public void deleteMessage(final Context context, String msgUid, String msgId, JsonResponseListener<?> handler) {
        // Both ids are put unconditionally. The other party's uid goes under "msguid" and the
        // conversation id under "msgid".
        HashMap<String, String> map = new HashMap<>();
        map.put("msguid", msgUid);
        map.put("msgid", msgId);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/message/delmsg.php", map, handler);
    }


    /**
     * 直播--退出房间
     * @param liveid    直播id
     */
    public void exitLiveRoom(final Context context, String liveid, JsonResponseListener<Void> handler) {
        // Mirrors joinLiveRoom with the same optional "liveid" key.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(liveid)) {
            map.put("liveid", liveid);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/live/exitliveroom.php", map, handler);
    }


    /**
     * 获取礼物汇总信息
     */
    public void getGiftSummary(final Context context, String uid, JsonResponseListener<GiftExt> handler) {
        // Here the uid arrives already as a string and is put without conversion or check.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/usergetgiftsummary.php", map, handler);
    }

    /**
     * 提取现金短信验证
     */
    public void getPhoneCode(final Context context, String phone, JsonResponseListener<String> handler) {
        // The number goes under "phone", not "phonenumber". The code it requests is later
        // submitted by userExtract as "phonecode", together with the same phone.
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/extract/getphonecode.php", map, handler);
    }

    /**
     * 获取当前用户的推送设置
     */
    public void getPushOption(final Context context, JsonResponseListener<String> handler) {
        // Passes null as the parameter map, so this method adds no parameters at all, not even
        // visituid.
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getpushoption.php", null, handler);
    }


    /**
     * 用于用户私信列表，点开对话的接口
     *
     * @param msguid    会话对方的uid
     * @param starttime 消息历史记录的开始时间,上次消息开始uptime, 第一次请求传0
     */
    public void getDialogList(final Context context, String msguid, String starttime, JsonResponseListener<?> handler) {
        // Both values are put unconditionally. starttime is "0" on the first request, and after
        // that the uptime of the earliest message already loaded.
        HashMap<String, String> map = new HashMap<>();
        map.put("msguid", msguid);
        map.put("starttime", starttime);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/message/getdialoglist.php", map, handler);
    }

    /**
     * 取消收藏
     *
     * @param sucaitype 素材类型: 1zt 2wm_mp3 3wm_img 4wm_mp4 5wm_ntxt 6zt_img 7zt_mp4 10qm 11qm_mp3 12qm_img 13qm_mp4 14diy
     * @param sucaiid 经过加密后的sucaiid
     */
    public void cancelFav(final Context context, String sucaitype, String sucaiid, JsonResponseListener<Map<String, Integer>> handler) {
        // Mirror of addFav, with the same optional keys and a result typed as a map of integers.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(sucaiid)) {
            map.put("sucaiid", sucaiid);
        }
        if (!TextUtils.isEmpty(sucaitype)) {
            map.put("sucaitype", sucaitype);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/fav/cancelfav.php", map, handler);
    }

    /**
     * 发布---表情类
     *
     * @param tag 标签
     * @param title 标题
     * @param pic_data  上传图片后回传的pickey
     */
    public void postBiaoqing(final Context context, String tag, String title, String pic_data, JsonResponseListener<Map<String, String>> handler) {
        // postBiaoqingItem sends the same three keys to the same endpoint, so the two methods are
        // interchangeable at the request level.
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("title", title);
        map.put("pic_data", pic_data);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/biaoqing/postbiaoqing.php", map, handler);
    }

    /**
     * 获取用户礼物列表
     *
     * @param startflag 礼物列表 的开始,  为空时为第一页
     * @param uid       获取礼物的uid, 加密过的
     */
    public void getUserPresentList(final Context context, String startflag, String uid, JsonResponseListener<PresentListEntity> handler) {
        // startflag is optional and is empty for the first page. uid is always put, so a null uid
        // still produces a "uid" key.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(startflag)) {
            params.put("startflag", startflag);
        }
        params.put("uid", uid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getuserpresentlist.php", params, handler);
    }

    /**
     * 获取总会话信息
     *
     * @param msgid  会话id
     */
    public void getMsgInfo(final Context context, String msgid, JsonResponseListener<?> handler) {
        // The conversation id is put unconditionally.
        HashMap<String, String> map = new HashMap<>();
        map.put("msgid", msgid);

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/message/getmsginfo.php", map, handler);
    }


    /**
     * 获取金币购买目录（返回目录）
     */
    public void getCoinBuyList(final Context context, JsonResponseListener<List<Coin>> handler) {
        // Only visituid is sent. The listener receives a list of Coin purchase options.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/pay/getcoinbuylist.php", map, handler);
    }

    /**
     * 删除黑名单
     *
     * @param blackuid  被拉黑人的uid
     */
    public void delBlackUser(final Context context, String blackuid, JsonResponseListener<BlackUserList> handler) {
        // Pairs with addBlackUser. Both send the single "blackuid" key and parse the reply as
        // BlackUserList.
        HashMap<String, String> map = new HashMap<>();
        map.put("blackuid", blackuid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/delblackuser.php", map, handler);
    }

    /**
     * 回复发布
     *
     * @param pid     需要回复的问题id
     * @param content 回复内容，文本，原始字段值，未经编码
     * @param is_showname 1展示实名，0展示昵称
     */
    public void publishReply(final Context context, String pid, String content, String is_showname, JsonResponseListener<Object> handler) {
        // pid, content and is_showname are always put. is_showname is "1" for the real name or "0"
        // for the nickname.
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pid);
        map.put("content", content);
        map.put("is_showname", is_showname);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/shequ/publishreply.php", map, handler);
    }

    /**
     * 获取提现总收益
     *
     */
    public void getTotalExtract(final Context context, JsonResponseListener<WithDrawTotalEntity> handler) {
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/extract/getmyextrtotal.php", new HashMap<String, String>(), handler);
    }

    /**
     * 获取黑名单列表
     *
     * @param startflag 列表 的开始,  为空时为第一页
     */
    public void getBlackUserList(final Context context, String startflag, JsonResponseListener<BlackUserList> handler) {
        // startflag is put even when empty, and empty means the first page.
        HashMap<String, String> map = new HashMap<>();
        map.put("startflag", startflag);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getblackuserlist.php", map, handler);
    }

    /**
     * 获取直播签名信息
     */
    public void getLiveSign(final Context context, JsonResponseListener<LiveSign> handler) {
        // Only visituid is sent. The listener receives a LiveSign.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/getlivesign.php", map, handler);
    }

    /**
     * vip购买勋章价格列表
     */
    public void getVipPriceList(final Context context, JsonResponseListener<List<VipPrice>> handler) {
        // Only visituid is sent. The listener receives a list of VipPrice entries.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/vip/getpricelist.php", map, handler);
    }

    /**
     * 初始化各种信息(新版本、广告、卡卷等等)
     */
    public void initSysInfo(final Context context, JsonResponseListener<InitSysInfo> handler) {
        // Only visituid is sent. The listener receives an InitSysInfo.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/initsysinfo.php", map, handler);
    }

    /**
     * 获取vip剩余额度
     */
    public void getRemainQuota(final Context context, JsonResponseListener<Map<String, String>> handler) {
        // Only visituid is sent. The listener receives a map of strings.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/vip/remainquota.php", map, handler);
    }

    /**
     * 获取微信支付信息(微信支付金币)
     *
     * @param amount 兑换钱
     * @param coin   兑换金币
     */
    public void getWxPayInfo(final Context context, int amount, int coin, JsonResponseListener<Map<String, String>> handler) {
        // Both ints are turned into text separately, so 6 and 60 go out as "6" and "60". Nothing
        // here checks that the price matches the coin count.
        HashMap<String, String> map = new HashMap<>();
        map.put("amount", String.valueOf(amount));
        map.put("coin", String.valueOf(coin));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/pay/getwxpayinfo.php", map, handler);
    }

    /**
     * 获取用户信息(包含礼物列表)
     * @param uid 用户id
     */
    public void getUserInfoWithPresents(final Context context, long uid, JsonResponseListener<MemberEntity> handler) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(uid));
        // The only difference from getUserInfo's map is this fixed flag "1" asking for the gift
        // list along with the profile.
        map.put("getpresentlist", "1");
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getuserinfo.php", map, handler);
    }


    /**
     * 供隐私设置界面请求接口
     */
    public void getPrivacyInfo(final Context context, JsonResponseListener<PrivacyInfo.PrivacyInfoWrap> handler) {
        // Only visituid is sent. The reply is parsed into PrivacyInfo.PrivacyInfoWrap.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getprivacyinfo.php", map, handler);
    }

    /**
     * 获取会话列表
     */
    public void getSessionList(final Context context, JsonResponseListener<?> handler) {
        // Only visituid is sent, and the listener type is left to the caller.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/message/getsessionlist.php", map, handler);
    }


    /**
     * 发布---网名类
     *
     * @param tag       标签
     * @param content    内容
     * @param content_ql 替换字?字词（没有替换字值传空）
     */
    public void postWangming(final Context context, String tag, String content, String content_ql, JsonResponseListener<Map<String, String>> handler) {
        // All three keys are put even when empty, so a missing substitution text is sent as
        // content_ql with an empty or null value.
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("content", content);
        map.put("content_ql", content_ql);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/wangming/postwangming.php", map, handler);
    }


    /**
     * 开始直播
     */
    public void publishLive(final Context context, String livedesc, String chatgroupid, String livelocation, JsonResponseListener<LiveInfo> handler) {
        // Each of the three values is sent only when non-empty. A call with all three empty sends
        // just visituid.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(livedesc)) {
            map.put("livedesc", livedesc);
        }
        if (!TextUtils.isEmpty(chatgroupid)) {
            map.put("chatgroupid", chatgroupid);
        }
        if (!TextUtils.isEmpty(livelocation)) {
            map.put("livelocation", livelocation);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/live/publishlive.php", map, handler);
    }

    /**
     * 新增收藏
     *
     * @param sucaitype 素材类型: 1wm_txt 2wm_mp3 3wm_img 4wm_mp4.
     *                  5zt_ntxt 6zt_img 7zt_mp4 10qm 11qm_mp3 12qm_img 13qm_mp4 14diy
     * @param sucaiid 经过加密后的sucaiid
     */
    public void addFav(final Context context, String sucaitype, String sucaiid, JsonResponseListener<Map<String, Integer>> handler) {
        // Id and type are each left out when empty. cancelFav is the reverse call with the same
        // keys.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(sucaiid)) {
            map.put("sucaiid", sucaiid);
        }
        if (!TextUtils.isEmpty(sucaitype)) {
            map.put("sucaitype", sucaitype);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/fav/addfav.php", map, handler);
    }

    /**
     * 关注列表拉取
     *
     * @param locallasttime 本地最后同步时间
     */
    public void syncFollowList(final Context context, long locallasttime, JsonResponseListener<RelationPackage> handler) {

        // The long timestamp becomes text. syncBlackUserList uses the same single key and the same
        // result type for the block list.
        HashMap<String, String> params = new HashMap<>();
        params.put("locallasttime", String.valueOf(locallasttime));

        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sync/syncfollowuserlist.php", params, handler);
    }

    /**
     * 获取问答评论列表
     *
     * @param pid     需要回复的问题id
     * @param startpos 返回下一页
     * @param rows    回复id
     */
    public void getCommentReplyList(final Context context, String pid, String startpos, String rows, JsonResponseListener<XqsReplyDetail> handler) {
        // rows is sent under the key "rid". lastid is added only when startpos is non-null, so an
        // empty string is still sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pid);
        map.put("rid", rows);
        if (startpos != null) {
            map.put("lastid", startpos);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/shequ/commentlist.php", map, handler);
    }

    /**
     * 发布---表情类
     *
     * @param tag 标签
     * @param title 标题
     * @param pic_data    图片url
     */
    public void postBiaoqingItem(final Context context, String tag, String title, String pic_data, JsonResponseListener<Map<String, String>> handler) {
        // Identical request to postBiaoqing: same endpoint, same three unconditional keys.
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("title", title);
        map.put("pic_data", pic_data);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/biaoqing/postbiaoqing.php", map, handler);
    }

    /**
     * 获取关注列表（包括全头像信息 页面:用户名片->关注数）
     *
     * @param uid       被取列表的用户id
     * @param startflag 列表分页的开始标记 为空,第一页
     */
    public void getFollowList(final Context context, long uid, String startflag, JsonResponseListener<MemberInfoExt> handler) {
        // getFollowListOther hits the same endpoint with the same keys but parses the reply as
        // MemberEntity.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("startflag", startflag);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/follow/getfollowlist.php", params, handler);
    }

    /**
     * 关注的人发布的内容(关注动态)
     *
     * @param direction "up" 取比 startflag 新的内容, "down" 取比 startflag 旧的内容
     * @param startflag 列表分页的开始标记 为空,第一页
     */
    public void getFollowFeed(final Context context, String direction, String startflag, JsonResponseListener<FollowFeedEntity> handler) {
        // direction is "up" for newer items or "down" for older ones relative to startflag. Both
        // values are always put.
        HashMap<String, String> params = new HashMap<>();
        params.put("direction", direction);
        params.put("startflag", startflag);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/follow/getfollowfeed.php", params, handler);
    }

    /**
     * 举报用户接口
     *
     * @param bereportuid 被举报人的uid
     * @param reporttype  举报类型(1色情,2广告,3辱骂歧视等)
     */
    public void reportUser(final Context context, int bereportuid, String reporttype, JsonResponseListener<Void> handler) {
        // The uid comes in as an int and becomes text with String.valueOf. The report type is a
        // numeric code given as text, for example "2".
        HashMap<String, String> params = new HashMap<>();
        params.put("bereportuid", String.valueOf(bereportuid));
        params.put("reporttype", reporttype);

        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/common/reportuser.php", params, handler);
    }

    /**
     * 获取关注列表（不需要全头像...）
     *
     * @param uid       需要查看的用户id
     * @param startflag 列表分页的开始标记 为空,第一页
     */
    public void getFollowListOther(final Context context, long uid, String startflag, JsonResponseListener<MemberEntity> handler) {
        // Same request as getFollowList; only the listener type differs.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("startflag", startflag);

        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/follow/getfollowlist.php", params, handler);
    }

    /**
     * 发布问答
     *
     * @param title   标题，只有小标题没有标题就将小标题做为标题，文本，原始字段值，未经编码
     * @param content 问题内容，文本，原始字段值，未经编码
     * @param topicid 主题id
     * @param is_showname 1展示实名，0展示昵称
     */
    public void publishPost(final Context context, String title, String content, String topicid, String is_showname, JsonResponseListener<Map<String, String>> handler) {
        // All four values are put unconditionally. topicid is an id from the list getTopicList
        // returns.
        HashMap<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("topicid", topicid);
        map.put("is_showname", is_showname);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/shequ/publishpost.php", map, handler);
    }

    /**
     * 添加至举报队列
     *
     * @param sucaitype 举报类型: 1wm_txt  2wm_mp3  3wm_img  4wm_mp4 5zt_ntxt 7zt_mp4 10qm 11qm_mp3 12qm_img 13qm_mp4 14diy 22bizhi
     * @param sucaiid   经过加密后的sucaiid
     * @param content   举报文案
     */
    public void addReport(final Context context, String sucaitype, String sucaiid, String content, JsonResponseListener<Map<String, String>> handler) {
        // Each of the three values is omitted when empty.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(sucaiid)) {
            map.put("sucaiid", sucaiid);
        }
        if (!TextUtils.isEmpty(sucaitype)) {
            map.put("sucaitype", sucaitype);
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/report/addreport.php", map, handler);
    }

    /**
     * 获取OSS托管平台的AK信息,用于上传图片和音频
     */
    public void getAccessKeyId(final Context context, JsonResponseListener<AccessKeyIdEntity> handler) {
        // Only visituid goes in the map.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        // The endpoint address already ends in a fixed query parameter, so the map's values come
        // on top of that one.
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sync/getaccessidkey.php?business=gexingoss", map, handler);
    }

    /**
     * 黑名单列表拉取
     *
     * @param locallasttime 本地最后同步时间
     */
    public void syncBlackUserList(final Context context, long locallasttime, JsonResponseListener<RelationPackage> handler) {

        // Same shape as syncFollowList, but for the block list.
        HashMap<String, String> params = new HashMap<>();
        params.put("locallasttime", String.valueOf(locallasttime));

        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sync/syncblackuserlist.php", params, handler);
    }

    /**
     * 获取相应主题列表
     */
    public void getTopicList(final Context context, JsonResponseListener<List<TopicEntity>> handler) {
        // Only visituid is sent. The listener receives a list of TopicEntity.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/shequ/topiclist.php", map, handler);
    }

    /**
     * 获取粉丝列表（包括全头像信息 页面:用户名片->粉丝数）
     *
     * @param uid       被取列表的用户id
     * @param startflag 列表分页的开始标记 为空,第一页
     */
    public void getFansList(final Context context, long uid, String startflag, JsonResponseListener<MemberInfoExt> handler) {
        // getFansPage hits the same endpoint with the same keys and parses the reply as
        // MemberEntity.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("startflag", startflag);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/follow/getfanslist.php", params, handler);
    }


    /**
     * 获取标签内容列表
     *
     * @param tag       标签的文本内容
     * @param listtype  6个类型【晚安早安分开】('new','hot','mdjx','wadao','evening','timeline')
     * @param startflag 分页起始获取 加密的startflag, (标签第一屏时为空, 下次请求则为上次返回的内容, 比如100条最后一条加密后id)
     * @param contenttype 内容类型，为空时不传
     */
    public void getTagContentList(final Context context, String tag, String listtype, String startflag, String contenttype, JsonResponseListener<SucaiFlagInfoList> handler) {
        // tag, listtype and startflag are always put. contenttype is sent only when non-empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("listtype", listtype);
        map.put("startflag", startflag);
        if (!TextUtils.isEmpty(contenttype)) {
            map.put("contenttype", contenttype);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/common/tagcontentlist.php", map, handler);
    }

    /**
     * 取消置顶接口
     *
     * @param sucaitype 素材类型：1wm_txt 2wm_mp3 3wm_img 4wm_mp4 5wm_ntxt 6zt_img 7zt_mp4 8zt_ntxt 10qm 11qm_mp3 12qm_img 13qm_mp4 14diy 21biaoqing 22bizhi
     * @param sucaiid 对应sucaitype的内容id,sucaiid是经过加密后的
     */
    public void cancelTop(final Context context, String sucaitype, String sucaiid, JsonResponseListener<Map<String, String>> handler) {
        // Reverse of setTop, with the same two unconditional keys.
        HashMap<String, String> map = new HashMap<>();
        map.put("sucaitype", sucaitype);
        map.put("sucaiid", sucaiid);

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/content/canceltop.php", map, handler);
    }

    /**
     * 获取我绑定的手机
     */
    public void getMyPhoneNumber(final Context context, JsonResponseListener<GetBindPhoneEntity> handler) {
        // Only visituid is sent. The reply is parsed into GetBindPhoneEntity.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getmyphonenumber.php", map, handler);
    }


    /**
     * 获取鲜花增加提醒列表
     *
     * @param uid     用户id
     * @param uptime  上一页的最后的uptime（第一次传空）
     * @param direction direction取值为old或者new ,查询更久前的可以传old,查询更新的信息可以传new
     * @param len   分页的长度
     */
    public void getFlowerTipsList(final Context context, long uid, long uptime, String direction, int len, JsonResponseListener<List<CommentBody>> handler) {
        // uptime is a long, so it is always sent as a number and never left empty. direction is
        // "old" or "new", and len sets the page size.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(uid));
        map.put("uptime", String.valueOf(uptime));
        map.put("direction", direction);
        map.put("len", String.valueOf(len));

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/tips/getflowertipslist.php", map, handler);
    }


    /**
     * 主播开始禁言
     *
     * @param liveid   直播id,（经过加密了）
     * @param livechatstatus 禁言状态，0未禁言，1禁言
     * @param touid     被禁人的id
     */
    public void setLiveChatStatus(final Context context, String liveid, int touid, int livechatstatus, JsonResponseListener<Void> handler) {
        // Note the argument order: touid comes before livechatstatus. Muting user 42 is therefore
        // (context, liveid, 42, 1, handler), which yields touid "42" and livechatstatus "1".
        HashMap<String, String> map = new HashMap<>();
        map.put("touid", String.valueOf(touid));
        map.put("liveid", liveid);
        map.put("livechatstatus", String.valueOf(livechatstatus));

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/live/setlivechatstatus.php", map, handler);
    }

    /**
     * 发布签名类
     * @param tag 标签
     * @param content 文本内容
     * @param content_ql 替换字词
     * @param pic_data 签名类的一般 先上传头像后 的 remotekey
     */
    public void postQianming(final Context context, String tag, String content, String content_ql, String pic_data, JsonResponseListener<Map<String, String>> handler) {
        // Only tag is always sent. content, content_ql and pic_data are each omitted when empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        if (!TextUtils.isEmpty(content_ql)) {
            map.put("content_ql", content_ql);
        }
        if (!TextUtils.isEmpty(pic_data)) {
            map.put("pic_data", pic_data);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/qianming/postqianming.php", map, handler);
    }

    /**
     * 设置我绑定的手机
     */
    public void setMyPhoneNumber(final Context context, String phonenumber, String vcode, JsonResponseListener<String> handler) {
        // Submits the code obtained from getBindPhoneCode for the same phone number.
        HashMap<String, String> map = new HashMap<>();
        map.put("phonenumber", phonenumber);
        map.put("vcode", vcode);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/setmyphonenumber.php", map, handler);
    }


    /**
     * 获取用户详细信息(供直播间)【获取金额】
     *
     * @param uid   用户id
     * @param fromliveid 直播id, 如果不为0, 则返回更多用户信息, 即被该直播禁言和踢出次数等
     */
    public void getUserInfoFromLive(final Context context, int uid, String fromliveid, JsonResponseListener<MemberEntity> handler) {
        // The int uid is converted to text, and fromliveid is put even when null.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(uid));
        map.put("fromliveid", fromliveid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/getuserinfo.php", map, handler);
    }

    /**
     * 取消关注
     *
     * @param followuid 被取消关注的用户id
     */
    public void delFollow(final Context context, long followuid, JsonResponseListener<Integer> handler) {
        // Mirror of addFollow: the long uid is converted to text, and the reply is parsed as an
        // Integer.
        HashMap<String, String> params = new HashMap<>();
        params.put("followuid", String.valueOf(followuid));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/follow/delfollow.php", params, handler);
    }


    /**
     * 微信登录
     *
     * @param nickname    用户信息（已经过编码，接收时需要解码）
     * @param openId      微信用户在当前开发者帐号下的唯一标识
     */
    public void wechatLogin(Activity context, String accesstoken, String openId, String nickname, JsonResponseListener<TutuUsers> handler) {
        // Keys here are camel-cased, "accessToken", "openId" and "nickName", unlike the lowercase
        // keys of qqLogin and wbLogin. The nickname is passed on as already encoded.
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accesstoken);
        params.put("openId", openId);
        params.put("nickName", nickname);

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/wechatlogin.php", params, handler);
    }

    /**
     * 删除会话
     *
     * @param messagetousers 多个用户id,用逗号间隔
     */
    public void delSession(final Context context, String messagetousers, JsonResponseListener<?> handler) {
        // Several ids can be joined with commas in this one value, for example "12,34" removes two
        // conversations.
        HashMap<String, String> map = new HashMap<>();
        map.put("msguid", messagetousers);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/message/delsession.php", map, handler);
    }

    /**
     * 设置个人信息(头像等)【设置头像】
     *
     * @param nickname 昵称
     * @param gender  性别：1-男，2-女，0-不设置
     * @param avatartime 未上传时，传空
     * @param sign   签名
     */
    public void setUserInfo(final Context context, String nickname, String gender, String avatartime, String sign, JsonResponseListener<MemberEntity> handler) {
        HashMap<String, String> map = new HashMap<>();
        // Every field is optional, and any left empty is not sent, so the call changes only what
        // is provided. gender is "1", "2" or "0".
        if (!TextUtils.isEmpty(nickname)) {
            map.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(gender)) {
            map.put("gender", gender);
        }
        if (!TextUtils.isEmpty(avatartime)) {
            map.put("avatartime", avatartime);
        }
        if (!TextUtils.isEmpty(sign)) {
            map.put("sign", sign);
        }

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/setuserinfo.php", map, handler);
    }

    /**
     * 检测是否可以开播
     */
    public void checkCanLive(final Context context, JsonResponseListener<JoinRoomMsg> handler) {
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        // Like changePassword, this goes through getWithRefresh with the flag true instead of
        // get2.
        RequestManager.getInstance().getWithRefresh(context, "http://api.app.sample.example/live/checkcanlive.php", map, handler, true);
    }

    /**
     * 检测是否有权限发布内容(图集)
     */
    public void checkPostPrivilege(final Context context, JsonResponseListener<String> handler) {
        // Only visituid is sent. The listener is typed to String.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/shequ/checkpostprivilege.php", map, handler);
    }

    /**
     * 获取支付宝支付信息
     */
    public void getAlipayInfo(final Context context, int amount, int coin, JsonResponseListener<String> handler) {
        // Same two converted ints as getWxPayInfo, but the listener receives a String instead of a
        // map.
        HashMap<String, String> map = new HashMap<>();
        map.put("amount", String.valueOf(amount));
        map.put("coin", String.valueOf(coin));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/pay/getalipayinfo.php", map, handler);
    }

    /**
     * 获取vip微信支付回调路径
     *
     * @param buymonths 传入要购买的个数0-6
     */
    public void getVipWxPayInfo(final Context context, int buymonths, JsonResponseListener<Map<String, String>> handler) {
        HashMap<String, String> map = new HashMap<>();
        // buymonths is joined to an empty string and sent under "month", so 3 becomes "3". The 0–6
        // range is not checked here.
        map.put("month", buymonths + "");
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/vip/vipwxpayinfo.php", map, handler);
    }


    /**
     * DIY 列表页面API
     *
     * @param startflag 获取数据起始的标记(第一页传空) (如果是最新数据容易被覆盖【页面是动态的】, 需要传入 1780,1789 这种形式的呀, 1780为开始的id,1789为该段最后数据的id,前提1780 < 1789), 如果(前一百数据容易被覆盖)发现翻页数据有重复现象，需要调整startflag，不过这种只有热门且时间长才会出现，最新不会
     * @param listtype  最新diy_new_item ,最热diy_hot_item,我的diy_my_item
     * @param tag       如果是热门标签，传入左上 列表tag的key, 目前只有全部的key 和 彩色简笔的key,如果是最新，传Tag上方的
     * @param len       分页的数量,不能超过 100
     */
    public void getDiyList(final Context context, String startflag, String listtype, String tag, int len, JsonResponseListener<DIYItemExt> handler) {
        HashMap<String, String> map = new HashMap<>();
        // startflag, listtype and tag are always put. len is not checked against the limit of 100.
        map.put("startflag", startflag);
        map.put("listtype", listtype);
        map.put("tag", tag);
        map.put("len", String.valueOf(len));

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/diybiaoqing/diybiaoqinglist.php", map, handler);
    }


    /**
     * 注册时验证验证码是否正确
     */
    public void checkRegVcode(Activity context,
                                 String phone, String checkcode, JsonResponseListener<Object> handler) {
        // Phone and code go under the same keys that phoneReg later sends along with the password.
        HashMap<String, String> params = new HashMap<>();
        params.put("phonenumber", phone);
        params.put("vcode", checkcode);

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/checkregvcode.php", params, handler);
    }

    /**
     * 根据验证码重新设置密码
     */
    public void resetPasswordWithVcode(Activity context,
                                 String phone, String checkcode, String newpassword, JsonResponseListener<TutuUsers> handler) {
        // Sends the phone number, the code and the new password in a single call, and the reply is
        // parsed as a signed-in TutuUsers.
        HashMap<String, String> params = new HashMap<>();
        params.put("phonenumber", phone);
        params.put("vcode", checkcode);
        params.put("newpassword", newpassword);

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/resetpasswordvcode.php", params, handler);
    }

    /**
     * 获取登录用户自己的DIY列表
     *
     * @param startflag   上次接口返回的startflag,第一次进入为空
     * @param len       每次请求的长度
     */
    public void getMyDiyList(final Context context, String startflag, int len, JsonResponseListener<List<MyDIYItem>> handler) {
        // startflag is put even when empty; empty means the first page.
        HashMap<String, String> map = new HashMap<>();
        map.put("startflag", startflag);
        map.put("len", String.valueOf(len));

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/diybiaoqing/mydiybiaoqinglist.php", map, handler);
    }

    /**
     * 发布---语音类
     *
     * @param tag 标签
     * @param title 标题
     * @param voiceurl 传语音的云储存获取到的url
     * @param times  语音时长
     */
    public void postVoice(final Context context, String tag,String title,String voiceurl, int times, JsonResponseListener<Map<String, String>> handler) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        // The title is sent under the key "content". times is the voice length, converted from an
        // int to text.
        map.put("content", title);
        map.put("voiceurl", voiceurl);
        map.put("times", String.valueOf(times));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/content/postvoice.php", map, handler);
    }


    /**
     * 获取粉丝列表（不需要全头像信息 页面:个人主页->粉丝数）
     *
     * @param uid       被取列表的用户id
     * @param startflag 列表分页的开始标记
     */
    public void getFansPage(final Context context, long uid, String startflag, JsonResponseListener<MemberEntity> handler) {
        // Same keys and endpoint as getFansList, parsed as MemberEntity.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("startflag", startflag);

        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/follow/getfanslist.php", params, handler);
    }

    /**
     * 删除回复或评论
     *
     * @param pid     问题id
     * @param rid     该评论id  回复id可不传
     * @param commentid 主评论id 评论id、回复id传一个即可
     */
    public void deleteReply(final Context context, String pid, String rid, String commentid, JsonResponseListener<Object> handler) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pid);
        map.put("id", pid);
        // The endpoint is chosen from which ids are non-null. With neither rid nor commentid, the
        // post itself is deleted; a non-null rid selects the reply endpoint.
        String url = "http://api.app.sample.example/shequ/deletepost.php";
        if (rid != null) {
            map.put("rid", rid);
            url = "http://api.app.sample.example/shequ/deletereply.php";
        }
        // This check comes after the rid check, so when both ids are non-null the comment endpoint
        // wins and the map carries both keys.
        if (commentid != null) {
            map.put("commentid", commentid);
            url = "http://api.app.sample.example/shequ/deletecomment.php";
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, url, map, handler);
    }

    /**
     * 获取评论提醒列表
     *
     * @param uid   用户id
     * @param uptime  上一页的最后的uptime（第一次传空）
     * @param direction direction取值为old或者new ,查询更久前的可以传old,查询更新的信息可以传new
     * @param len   分页的长度
     */
    public void  getCommentTipsList(final Context context, long uid, long uptime, String direction, int len, JsonResponseListener<List<CommentBody>> handler) {
        // Same shape as getFlowerTipsList, sent to the comment-tips endpoint.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(uid));
        map.put("uptime", String.valueOf(uptime));
        map.put("direction", direction);
        map.put("len", String.valueOf(len));

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/tips/getcommenttipslist.php", map, handler);
    }



    /**
     * 用户提现
     */
    public void userExtract(final Context context, String extrnum, String alipayuser, String phone, String username, String phonecode, JsonResponseListener<String> handler) {
        // All five values are put unconditionally. phonecode is the code requested by getPhoneCode
        // for the same phone number.
        HashMap<String, String> map = new HashMap<>();
        map.put("extrnum", extrnum);
        map.put("alipayuser", alipayuser);
        map.put("phone", phone);
        map.put("username", username);
        map.put("phonecode", phonecode);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/extract/userextraction.php", map, handler);
    }

    /**
     * 添加关注
     *
     * @param followuid 需要关注的用户id
     */
    public void addFollow(final Context context, long followuid, JsonResponseListener<Integer> handler) {
        // The long uid is converted to text. delFollow undoes this with the same key.
        HashMap<String, String> params = new HashMap<>();
        params.put("followuid", String.valueOf(followuid));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/follow/addfollow.php", params, handler);
    }

    /**
     * 微博登录
     *
     * @param wbuid       微博用户实名uid
     * @param accesstoken 验证token（微博的get_token_info接口获得到）
     * @param expiresin   token有效期,单位秒（微博的get_token_info接口获得到）
     */
    public void wbLogin(final Context context, String wbuid, String accesstoken, long expiresin, JsonResponseListener<TutuUsers> handler) {
        // expiresin is the token lifetime in seconds, joined to an empty string, so 7200 is sent
        // as "7200".
        HashMap<String, String> params = new HashMap<>();
        params.put("accesstoken", accesstoken);
        params.put("wbuid", wbuid);
        params.put("expiresin", expiresin + "");

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/wblogin.php", params, handler);
    }

    /**
     * 检测小视频权限
     *
     */
    public void checkVideoPrivilege(final Context context, JsonResponseListener<String> handler) {
        // Only visituid is sent. The listener is typed to String.
        HashMap<String, String> map = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/smallvideo/checkprivelege.php", map, handler);
    }

    /**
     * 手机注册
     *
     * @param phonenumber 手机号
     * @param vcode       验证码
     * @param password    未加密原始密码
     */
    public void phoneReg(Activity context, String phonenumber, String vcode, String password, JsonResponseListener<TutuUsers> handler) {
        // Phone number, code and raw password are sent without visituid.
        HashMap<String, String> params = new HashMap<>();
        params.put("phonenumber", phonenumber);
        params.put("vcode", vcode);
        params.put("password", password);
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/phonereg.php", params, handler);
    }

    /**
     * 获取vip支付宝支付回调路径
     *
     * @param buymonths 传入要购买的个数0-6
     */
    public void getVipAlipayInfo(final Context context, int buymonths, JsonResponseListener<String> handler) {
        // Same month conversion as getVipWxPayInfo, but the listener receives a String.
        HashMap<String, String> map = new HashMap<>();
        map.put("month", buymonths + "");
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/vip/vipalipayinfo.php", map, handler);
    }


    /**
     * 重置密码时检验短信验证码
     * @param phone 手机号
     * @param checkcode 验证码
     */
    public void checkResetPasswordVcode(Activity context, String phone, String checkcode, JsonResponseListener<Object> handler) {
        // Checks a reset code before resetPasswordWithVcode submits the new password with the same
        // phone and code.
        HashMap<String, String> params = new HashMap<>();
        params.put("phonenumber", phone);
        params.put("vcode", checkcode);

        RequestManager.getInstance().get2(context, "http://api.app.sample.example/sso/checkresetpasswordvcode.php", params, handler);
    }


    /**
     * 获取回复列表页接口
     *
     * @param pid     需要回复的问题id
     * @param startpos 返回下一页
     * @param len     排序方式(orderasc)
     */
    public void getReplyListPage(final Context context, String pid, String startpos, int len, JsonResponseListener<List<XqsReplyDetail>> handler) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pid);
        // len is sent as "orderasc". lastid is added only when startpos is non-null.
        map.put("orderasc", len + "");
        if (startpos != null) {
            map.put("lastid", startpos);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/shequ/replylist.php", map, handler);
    }

    /**
     * 添加黑名单
     *
     * @param blackuid 被拉黑人的uid
     */
    public void addBlackUser(final Context context, String blackuid, JsonResponseListener<BlackUserList> handler) {
        HashMap<String, String> map = new HashMap<>();

        // The block target is put unconditionally.
        map.put("blackuid", blackuid);

        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/addblackuser.php", map, handler);
    }


    /**
     * 设置推送开关
     *
     * @param isPush 是否推送，0不推 1推送
     */
    public void setPush(final Context context, int isPush, JsonResponseListener<String> handler) {
        HashMap<String, String> map = new HashMap<>();
        // No visituid is added. isPush becomes "0" or "1" under the key "push".
        map.put("push", isPush + "");
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/user/setpush.php", map, handler);
    }


    /**
     * 发布---小视频类
     * @param tag 标签
     * @param content 标题, 没有传空
     * @param video_url  视频url，七牛返回
     * @param pic_url   视频大图，七牛返回
     * @param video_height 视频高，录制的时候获取
     * @param video_width 视频宽，录制的时候获取
     * @param times   视频时常
     * @param sizes  视频的大小（字节）
     */
    public void postSmallVideo(final Context context, String tag,String content,
                               String video_url, String pic_url, int video_height, int video_width, int times, long sizes, JsonResponseListener<Map<String, String>> handler) {
        // Every value is put unconditionally. The numeric dimensions, duration and byte size
        // become text, so a 1280-pixel height is sent as "1280".
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("content", content);
        map.put("video_url", video_url);
        map.put("pic_url", pic_url);
        map.put("video_height", String.valueOf(video_height));
        map.put("video_width", String.valueOf(video_width));
        map.put("times", String.valueOf(times));
        map.put("sizes", String.valueOf(sizes));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/smallvideo/postsmallvideo.php", map, handler);
    }


    /**
     * 添加问答评论或回复
     */
    public void publishComment(final Context context, String pid, String rid, String commentid, String content, String is_showname, JsonResponseListener<Object> handler) {
        // All five values are put, even when null. The comment id goes under the key
        // "commentedid".
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pid);
        map.put("rid", rid);
        map.put("commentedid", commentid);
        map.put("content", content);
        map.put("is_showname", is_showname);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            map.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
        }
        RequestManager.getInstance().get2(context, "http://api.app.sample.example/shequ/publishcomment.php", map, handler);
    }

    /**
     * The only upload in the class. It builds loopj RequestParams instead of a string map and
     * replies through a JsonHttpHandler typed to UploadPic.
     */
    public void uploadPic(final Context context, File file, JsonHttpHandler<UploadPic> handler) {
        try {
            RequestParams params = new RequestParams();
            // RequestParams.put with a File throws FileNotFoundException when the file cannot be
            // read. Control then jumps to the catch below, no request is sent, and the handler is
            // never called.
            params.put("upfile", file);
            if (MyApplication.getInstance().getCurrentUser() != null) {
                params.put("visituid", "" + MyApplication.getInstance().getCurrentUser().getUid());
            }
            // The file part goes out under the field "upfile", with visituid beside it when
            // someone is signed in.
            RequestManager.getInstance().postWithParams(context, "http://api.app.sample.example/common/uploadpic.php", params, handler);
        } catch (FileNotFoundException e) {
            // Only the stack trace is printed; the caller gets no callback and no error value.
            e.printStackTrace();
        }
    }

}
