/*
 * Holds the app's shared constants in one static class: server endpoint URLs, response-code
 * strings, deep-link markers, storage paths, preference-style key strings, and integer ids for
 * screen refreshes and image requests. Endpoint URLs are built once, when the class first loads,
 * by joining base strings read from Global (cmsHost, emsHost, adHost) with fixed paths. Global's
 * hosts must therefore hold their final values before any code touches Comm. Java runs these
 * static initializers top to bottom, which is why auth, ip, host, ehost and newehost are declared
 * before every URL built from them. The class also owns one piece of shared mutable state:
 * needShowAdActivity, which the hour-long gestureCountDownTimer sets when it finishes.
 */
package com.almelix.daydaycook.comm;

import android.os.CountDownTimer;

import com.jiuli.library.comm.LibraryComm;

/**
 * Extends LibraryComm, which supplies SDCARD_ROOT; it is not declared or imported here, so it must
 * come from a supertype. The SD card paths below take whatever root that value holds when Comm
 * loads.
 */
public class Comm extends LibraryComm {
    /**
     * Static final Strings initialized with literals are compile-time constants, so Java inlines
     * their text into each class that reads them; after changing one, those classes must be
     * recompiled to see the new value.
     */
    public final static String APPID                = "YOUR_WECHAT_APP_ID";
    /**
     * shareUrl ends with "languageId=" and no value, so the caller must append the id directly;
     * appending "1" gives a URL ending in "&languageId=1".
     */
    public final static String shareUrl             = "http://www.recipes.example/h5/promotion/appinst.html?utm_source=shareapp&utm_medium=link&utm_campaign=appinstallation&utm_content=landingpage&utm_term=shareapp_appinst&languageId=";
    /**
     * share_default, shareUrl, signShareimg and UPDATEURL are full fixed URLs, not built from
     * Global's hosts, so changing a host does not move them.
     */
    public final static String share_default        = "http://cdn.recipes.example/IPA/share_default.jpeg";
    public final static String FACEBOOK_INSTALL     = "facebook_install";//facebook安装方式
    public final static String facebookpackagename  = "com.facebook.katana";
    public final static String LANGUAGE             ="language_type";//语言数据结构
    public final static String REGION_CODE          ="regioncode";//地址code
    public final static String SWITCH_REGION          ="SWITCH_REGION";//是否切换地区
    public final static String ENGLISH              ="english";//英文
    public final static String SIMPLIFIED_CHINESE   ="simplified_chinese";//简体
    public final static String TRADITIONAL_CHINESE   ="traditional_chinese";//繁体
    public final static String MAINLAND                 ="mainland"; //大陆地区


    public final static String platform_android="ANDROID";
    /**
     * The response codes are Strings, not ints, so they must be compared by content with equals;
     * the text "200" and the number 200 are never equal in Java.
     */
    public final static String CODE_200             = "200";	// 正常返回
    public final static String CODE_201             = "201";   //集合size=0
    public final static String CODE_401             = "401";
    public final static String CODE_500             = "500";
    public final static String CODE_402             = "402";	//错误的请求
    public final static String CODE_403             = "403";	// 验证码不对
    public final static String CODE_406             = "406";	// 激活码不对
    public final static String CODE_411             = "411";// 服务端错误
    public final static String CODE_414             = "414";// 领取的次数达到上限
    public final static String CODE_415             = "415";// 激活码已领取

    //启动模式
    public final static String native_app                   ="native_app";
    /**
     * Each LINK_ value is the native_app text joined to a name with '=', the form of a query
     * parameter; for example, LINK_RECIPE_DTL equals native_app + "=LINK_RECIPE_DTL". Because they
     * are separate literals, editing native_app alone would not change them.
     */
    public final static String LINK_RECIPE_DTL              ="native_app=LINK_RECIPE_DTL";        //菜谱
    public final static String LINK_COMMENT              ="native_app=LINK_COMMENT";//评论
    public final static String LINK_COMMENT_IMAGE              ="native_app=LINK_COMMENT_IMAGE";//评论多图

    public final static String NAVIGATION_LANGUAGE    ="navigation_language";//语言切换引导页
    public final static String NAVIGATION_ONE    ="navigation_one";
    public final static String NAVIGATION_TWO    ="navigation_two";
    public final static String NAVIGATION_RECIPE    ="navigation_recipe";//首页同步需要切换


    /**
     * All four paths share SDCARD_PROJECT_ROOT as their prefix, and SDCARD_IMG_ROOT_FACE sits
     * inside SDCARD_IMG_ROOT. With a root of "/sdcard", the face folder is three levels below it.
     * These are plain strings, so no directory is created here.
     */
    public static final String SDCARD_IMG_ROOT      = SDCARD_ROOT + "/daydaycook/img";
    public static final String SDCARD_IMG_ROOT_FACE = SDCARD_ROOT + "/daydaycook/img/faceback";
    public static final String SDCARD_APK_ROOT      = SDCARD_ROOT + "/daydaycook/apk";
    public static final String SDCARD_PROJECT_ROOT  = SDCARD_ROOT + "/daydaycook";
    /**
     * auth, ip, host, ehost and newehost are the bases for every URL below. They are not final, so
     * code can reassign them, but each dependent URL already holds the concatenated text from
     * class load and keeps the old base unless it is reassigned too.
     */
    public static String auth                       = Global.cmsHost + "auth/server/";
    public static String ip 	                    = Global.cmsHost + "daydaycook/";				//链接IP
    /**
     * host ends with a slash, so each path joined to it starts without one. Global.cmsHost must
     * itself end with "/" for the literal that follows to form its own path segment.
     */
    public static String host 	                    = Global.cmsHost + "daydaycook/server/";				//链接IP
    /**
     * ehost and newehost come from Global.emsHost, a separate base from the cms host. Most of the
     * shopping paths built on ehost have no ".do" suffix, unlike the host-based ones, so each path
     * must be copied exactly.
     */
    public static String ehost 	                    = Global.emsHost + "appserver/";				//链接购物IP
    public static String newehost 	                = Global.emsHost + "newappserver/";				//链接购物新IP
    /**
     * URLs ending in "?" are ready to have a query string appended directly; found + "a=1" yields
     * host + "recipe/index.do?a=1". URLs without the "?" need it added by the caller before any
     * parameter.
     */
    public static String found		                = host + "recipe/index.do?";				//主页
    public static String type		                = host + "category/parentList.do?";		//分类
    public static String collectUserLoginInfo		= host + "domob/collectUserLoginInfo.do?";		//是否从点乐跳转
    public static String categoryList		        = host + "category/categoryList.do?";		//分类选择下级
    public static String screen			            = host + "screening/screeningList.do?";	//筛选
    public static String screen_next		        = host + "screening/parentList.do?";		//筛选下级
    public static String search			            = host + "recipe/search.do?";				//搜索
    public static String registered                 = host + "user/registered.do";				//注册
    public static String retrievePassword           = host + "user/retrievePassword.do";		//找回密码
    public static String upload                     = host + "utils/upload.do";				//上传图片
    public static String newregistered              = host + "user/newregistered.do";			//注册，登陆，手机绑定
    public static String login                      = host + "user/login.do";					//登陆
    public static String details		            = host + "recipe/details.do";				//主页详情
    public static String relH5ContentList		    = host + "recipeSeries/relH5ContentList.do";  //h5详情列表
    public static String detailsBytv		        = host + "recipe/detailsBytv.do";			//视频详情
    public static String news			            = host + "message/userMessage.do?";		//消息盒子
    /**
     * loadMessage, loadProblem and registeredAgreement are built on ip with "h5/", so they sit
     * beside the "server/" path rather than under host.
     */
    public static String loadMessage		        = ip + "h5/recipe/loadMessage.do?";		//消息盒子H5
    public static String favorite		            = host + "favorite/userFavorite.do?";		//收藏
    public static String browserecord               = host + "browserecord/userBrowserecord.do?";//浏览记录
    public static String comment		            = host + "comment/userComment.do?";		//用户评论
    public static String addFavorite	            = host + "favorite/addFavorite.do?";		//添加收藏
    public static String delFavorite	            = host + "favorite/delFavorite.do?";		//删除收藏,浏览,评论
    public static String ifFavorite		            = host + "favorite/ifFavorite.do?";		//判断是否收藏
    public static String feed_back		            = host + "opinion/saveopinion.do?";		//意见反馈
    public static String commentList		        = host + "comment/commentList.do?";		//评论列表显示
    public static String comment_del		        = host + "comment/delComment.do?";		//删除我的评论
    public static String getRegCode	                = host+"utils/getRegCode.do";  	   		//获取手机注册验证码
    public static String upgreage_version	        = host + "version/updversion.do";			//版本升级
    public static String upduser		            = host + "user/upduser.do?";				//修改会员信息
    /**
     * head_avater ends with "upload/", so a relative file path appended to it forms a URL under ip
     * + "upload/", outside the server path.
     */
    public static String head_avater	            = ip + "upload/";							//头像
    public static String messagenum		            = host + "message/Messagenum.do?";			//(登陆后)消息中心条数
    public static String addcomment		            = host + "comment/addComment.do?";			//添加评论
    public static String messageDetail		        = host + "message/messageDetail.do?";		//消息详情
    public static String sharecount		            = host + "recipe/sharecount.do?";			//点击详情分享
    public static String searchScreening	        = host + "recipe/searchScreening.do?";		//筛选的搜索
    public static String loadProblem  	            = ip + "h5/recipe/loadProblem.do";			//常见问题
    public static String loginImage     	        = host + "config/loginImage.do";			//获取登陆页面图片
    public static String delBrowserecord     	    = host + "browserecord/delBrowserecord.do?";//删除用户浏览记录
    public static String clickShareCount     	    = host + "recipe/clickShareCount.do?";		//增加分享数
    public static String aboutlist     	            = host + "about/list.do";				//关于点点
    public static String mobileMark     	        = host + "mobileMark/save.do?";			//消息盒子
    public static String guide                      = host + "guide/list.do";					//点点指南
    /**
     * favoriteDel ("favorite/del.do?") and delFavorite ("favorite/delFavorite.do?") are different
     * endpoints despite their similar names.
     */
    public static String favoriteDel                = host + "favorite/del.do?";				//批量删除
    public static String userFavoriteNumber         = host + "favorite/userFavoriteNumber.do?";//个人中心
    public static String registeredAgreement        = ip + "h5/recipe/registeredAgreement.do";	//注册协议H5
    public static String listAds                    = host + "ad/listAds.do";					//搜索底部广告
    public static String tagList                    = host + "tag/list.do";					//搜索首页标签栏
    public static String serieslist                 = host + "series/list.do";               //系列内容详细列表信息
    public static String seriesdetail               = host + "series/detail.do";             //号系列详细页面
    public static String recipeSeriesDetails        = host + "recipeSeries/details.do";       //系列內容詳情
    public static String wzRelList        = host + "recipeSeries/wzRelList.do";       //相关系列图文
    public static String videoRelList        = host + "recipeSeries/videoRelList.do";       //相关系列视频
    public static String recipeDiscussList          = host + "recipeDiscuss/list.do";         //初始化列表
    public static String recipeDiscussDetail        = host + "recipeDiscuss/detail.do";       //详细贴子
    public static String addDiscussComment          = host + "recipeDiscuss/addDiscussComment.do";//添加评论
    public static String disCussCommentClickZan     = host + "recipeDiscuss/disCussCommentClickZan.do";//点赞
    public static String getClickCount              = host + "recipeDiscuss/getClickCount.do";//点赞数
    public static String xgToken    	            = host + "mobileMark/xgToken.do";			//推送
    /**
     * queryRecommendAll, getMoreThemeRecipe and check are built on ip without "server/", so they
     * resolve to ip + "recommend/..." or ip + "regionService/...", not to host.
     */
    public static String queryRecommendAll          = ip+"recommend/queryRecommendAll.do";    //推荐首页
    public static String getMoreThemeRecipe         = ip+"recommend/getMoreThemeRecipe.do";   //更多主题
    public static String check         = ip+"regionService/check.do";   //选择国家
    public static String hotSearch         = host+"searchTag/hotSearch.do";   //热搜
    public static String translate          = host + "comment/translate.do"; //评论翻译
    public static String resetpwduserMail          = host + "MailSend/resetpwd.do"; //重置密码
    public static String allReason          = host + "report/allReason.do"; //评论举报原因
    public static String commentdo          = host + "report/comment.do"; //举报评论结果
    public static String lessonlist          = host + "lesson/list.do"; //课程列表
    public static String userParticipatedList          = host + "lesson/userParticipatedList.do"; //我参与的课程列表
    public static String lessondetail          = host + "lesson/detail.do"; //课程详情
    public static String participate          = host + "lesson/participate.do"; //参加课程
    public static String lessonclick          = host + "lesson/click.do"; //课程点击
    public static String supervisor          = host + "lesson/supervisor.do"; //课程督促
    public static String videoDetail          = host + "lesson/videoDetail.do"; //课程视频详情
    public static String lessonSteplist          = host + "lessonStep/list.do"; //课程食谱列表
    public static String lessonStepchallenge          = host + "lessonStep/challenge.do"; //食谱挑战
    public static String lessonStepfinish          = host + "lessonStep/finish.do"; //食谱完成
    public static String lessonStepencourage          = host + "lessonStep/encourage.do"; //课程鼓励
    public static String lessonStepstepUserInfo          = host + "lessonStep/stepUserInfo.do"; //步骤参加信息
    public static String lessonStepfinishCount          = host + "lessonStep/finishCount.do"; //完成数量
    public static String lessonStepPostcommit          = host + "lessonStepPost/commit.do"; //步骤评论增加
    public static String lessonStepPostlist          = host + "lessonStepPost/list.do"; //步骤评论列表
    public static String lessonStepPostrecommendList          = host + "lessonStepPost/recommendList.do"; //步骤评论精选列表
    public static String lessonStepPostlike          = host + "lessonStepPost/like.do"; //步骤评论点赞
    public static String lessonStepPostdisLike          = host + "lessonStepPost/disLike.do"; //步骤评论点赞取消
    /**
     * getCookingClassList uses the "course/" folder while the lesson URLs above use "lesson/";
     * they are separate server paths.
     */
    public static String getCookingClassList          = host + "course/list.do"; //烹饪课堂列表
    public static String entrancelist          = host + "entrance/list.do"; //视频入口列表
    public static String hotCataloglist          = host + "classification/hotCatalog/list.do"; //视频列表

    public static String listCatalogs          = host + "video/catalog/listCatalogs.do"; //视频子列表
    public static String catalogclick          = host + "video/catalog/click.do"; //视频子列表点击
    public static String catalogvideoDetail          = host + "video/catalog/videoDetail.do"; //点点跟做列表
    public static String couponaddCoupon          = host + "sign/coupon/addCoupon.do"; //领取优惠卷
    public static String sign          = host + "sign/signUserDate/sign.do"; //签到
    public static String signInfo          = host + "score/scoreRule.do";     //签到说明
    public static String prizeList          = host + "sign/signPrize/prizeList.do";   //奖品列表
    public static String prizeDetail          = host + "sign/signPrize/prizeDetail.do";   //奖品详情
    public static String voucher          = host + "sign/signUserVoucher/voucher.do";   //兑换奖品
    public static String voucherList          = host + "sign/signUserVoucher/voucherList.do";   //奖品兑换列表
    /**
     * messageList is host + "userCenter/appMessage/...", which is the same folder that newMessage
     * reaches by spelling out ip + "server/userCenter/appMessage/".
     */
    public static String messageList      =host + "userCenter/appMessage/messageList.do";         //消息中心
    public static String userLanguage     =host + "userCenter/userLanguage/update.do";             //更新语言数据接口
    public static String getLanguageId    =host + "userCenter/userLanguage/getLanguageId.do";     //后台数据通用
    /**
     * signhtml ends with "uid=", so the user id is appended last; signhtml + "42" ends in
     * "new_sign.html?uid=42". signrecordhtml and the windmill pages with "uid=" follow the same
     * pattern.
     */
    public static String signhtml         =ip+ "page/h5/sign/new_sign.html?uid=";                 //签到
    public static String signsharehtml         =ip+ "page/h5/sign/new_share.html";                 //签到分享
    /**
     * signexchangehtml and signdetailshtml end with a bare "?", so the caller supplies the whole
     * query string, names included.
     */
    public static String signexchangehtml         =ip+ "page/h5/sign/exchange.html?";              //兑换码
    public static String signdetailshtml         =ip+ "page/h5/sign/details.html?";               //签到细节
    public static String signShareimg         ="http://cdn.recipes.example/production/images/20161026/4c22e1f9-6de5-46e9-8f17-5208d2f7a7ff";
    /**
     * signrecordvoucher and windmillvoucher end with "id=", so the id value is appended directly
     * after them.
     */
    public static String signrecordvoucher        =ip+ "page/h5/sign/voucher.html?id=";            //签到领取券
    public static String signrecordhtml         =ip+ "page/h5/sign/record.html?uid=";              //签到记录
    public static String commentlike          = host + "comment/likeComment.do";      //点赞
    public static String commentunlike          = host + "comment/unLikeComment.do";  //取消点赞
    public static String getVideoDetail          = host + "video/catalog/videoDetails.do";  //根据视频ID获取视频详情
    public static String shareVideoUrl          = host + "video/catalog/videoShare.do";  //获取视频分享链接
    public static String addVideoFav          = host + "video/catalog/addFavorite.do";  //视频添加收藏
    public static String delVideoFav          = host + "video/catalog/delFavorite.do";  //取消视频收藏
    /**
     * PGCvideolist, PGCmain, PGCH5Share and pgcLatestNews share the "personal/" folder, while
     * PGCRecommend and getMorePGC use "pgc/recommend/".
     */
    public static String PGCvideolist          = host + "personal/areaInfo.do";  //专区视频列表
    public static String PGCmain         = host + "personal/info.do";  //pgc首页
    public static String PGCH5Share         = host + "personal/h5/share_personal.do";  //pgc分享H5
    public static String couponinstructions         = host + "sign/signPrize/queryByTypeId.do";  //奖品说明
    public static String videocomment         = host + "video/commentList.do";  //视频评论列表
    public static String videocommentlike         = host + "video/commentLike.do";  //视频评论点赞
    public static String videocommentunlike         = host + "video/commentUnlike.do";  //取消点赞
    public static String videocommentadd         = host + "video/addComment.do";  //发布评论
    public static String attentionCount         = host + "role/attention/attentionCount.do";  //pgc粉丝数和关注数
    public static String pgcattention         = host + "role/attention/attention.do";  //pgc关注
    public static String pgccancelattention       = host + "role/attention/cancelAttention.do";  //pgc取消关注
    public static String adlist                   = host + "ad/getList.do";  //图标
    public static String myAttention                   = host + "role/attention/myAttention.do";  //关注及粉丝列表
    public static String userScores                   = host + "user/userScore.do";  //用户签到积分
    public static String windmill                   = ip + "page/h5/windmill/list.html?uid=";  //风车大盘
    public static String windmillvoucher                   = ip + "page/h5/windmill/voucher.html?id=";  //风车兑换码
    public static String windmilldetails                   = ip + "page/h5/windmill/details.html?uid=";  //风车详情
    public static String windmillexchange                   = ip + "page/h5/windmill/exchange.html?uid=";  //风车兑换记录
    /**
     * From here many URLs are written as ip + "server/...", which gives the same prefix as host;
     * for example, getNotifyList equals host + "notify/list.do".
     */
    public static String getAccess        = ip+"server/utils/getAccess.do";                       //获取签名
    public static String getNotifyList   =  ip+"server/notify/list.do";                           //通知列表
    public static String newMessage      = ip+ "server/userCenter/appMessage/newMessage.do";      //通知
    public static String hasMessage       = ip+"server/notify/hasMessage.do";                      //消息盒子
    public static String refreshMessageCenterDate       = ip+"server/notify/updateTime.do";      //刷新
    public static String xiaoZhuMsg       = ip+"server/xiaoZhu/info.do";                          //小助手消息
    public static String PGCRecommend       = ip+"server/pgc/recommend/getPGCRecommend.do";       //PGC 视频列表
    public static String RecommendList       = ip+"server/activity/recommendList.do";              //推荐列表
    public static String ActivityDetails       = ip+"server/activity/details.do";                   //活动详情
    public static String Answers       = ip+"server/activity/answers.do";                           //提交答案
    public static String ActiveCommentList      = ip+ "server/activity/commentList.do";              //活动评论列表
    public static String ActiveCommentAdd      = ip+ "server/activity/addComment.do";                //评论增加
    public static String ActiveCommentLike      = ip+ "server/activity/commentLike.do";              //点赞
    public static String ActiveCommentUnlike      = ip+ "server/activity/commentUnlike.do";          //取消点赞
    public static String validateCode     =  ip+"server/user/validateCode.do";      //手机验证码
    public static String resetpwd     =  ip+"server/user/resetpwd.do";      //重置密码
    public static String generateNickName     =  ip+"server/user/generateNickName.do";      //生成昵称
    /**
     * exchagePrize points at voucherByCode.do, a different endpoint from voucher, even though both
     * sit in "sign/signUserVoucher/".
     */
    public static String exchagePrize     =  ip+"server/sign/signUserVoucher/voucherByCode.do";   //兑换码兑换
    public static String userVoucherList     =  ip+"server/sign/signUserVoucher/userVoucherList.do";   //签到用户领取奖品记录
    public static String scoreRecord     =  host+"score/scoreRecord.do";   //积分历史记录
    public static String voucherRecord     =  host+"score/voucherRecord.do";   //兑换历史记录
    public static String voucherDetail     =  host+"sign/signUserVoucher/voucherDetail.do";   //兑换券详情
    /**
     * voucherAddress resolves to exactly the same URL as voucher, so two names reach one endpoint.
     */
    public static String voucherAddress     =  host+"sign/signUserVoucher/voucher.do";   //兑换券地址填写
    public static String gainScore     =  host+"score/gainScore.do";   //参加活动获取积分
    public static String getMorePGC   =  host+"pgc/recommend/getMorePGC.do";   //更多PGC达人
    /**
     * getEncodeKeys and getToken are the only URLs built on auth, giving Global.cmsHost +
     * "auth/server/auth/key.do" and ".../authKey.do".
     */
    public static String getEncodeKeys     =  auth+"auth/key.do";   //获取密钥
    public static String getToken     =  auth+"auth/authKey.do";   //获取token
    public static String getCookingClassDetails     =  host+"course/details.do";   //烹饪课堂详情
    public static String userCourseList     =  host+"course/userCourseList.do";   //用户烹饪课堂列表
    public static String getCookingClassCommentList     =  host+"course/commentList.do";   //烹饪课堂评论列表
    public static String addCookingClassCommentList     =  host+"course/addComment.do";   //烹饪课堂添加评论列表
    /**
     * queryGuessYouLike and bfdMFeedBack share ip + "recommend/" with queryRecommendAll and
     * recommendationSeries.
     */
    public static String queryGuessYouLike  =  ip+"recommend/queryGuessYouLike.do";  //猜你喜欢
    public static String bfdMFeedBack  =  ip+"recommend/MFeedBack.do";  //推荐反馈
    public static String CookingClassCommentLike     =  host+"course/commentLike.do";   //烹饪课堂点赞
    public static String CookingClassCommentUnlike     =  host+"course/commentUnlike.do";   //烹饪课堂取消点赞
    public static String pgcLatestNews     =  host+"personal/pgcLatestNews.do";   //发布最新资讯
    public static String appFileShare     =  host+"appFileShare/query.do";   //手把手教会系列享
    public static String recommendationSeries     = ip+"recommend/recommendationSeries.do";   //推荐列表（含有底部广告栏）
    public static String recommendIndexList     = host+"activity/recommendIndexList.do";   //首页推荐列表推广
    public static String weeklyPopularity     = host+"weeklyPopularity/list.do";   //专区头部和左右滑动切换
    public static String problemlist     = host+"nproblem/problemlist.do";   //疑问
    /**
     * weeklyPopularityCollection and weeklyPopularityCancelCollection have the same paths as
     * addFavorite and delFavorite but lack their trailing "?", so a query string needs the "?"
     * added first.
     */
    public static String weeklyPopularityCollection    = host + "favorite/addFavorite.do";  // 收藏
    public static String weeklyPopularityCancelCollection    = host + "favorite/delFavorite.do";  // 取消收藏
    public static String newRecipes        = host + "recipe/evDayNewRecipe.do";  // 新菜
    public static String topicList        = host + "topic/list.do";  // 专题
    public static String cookingSkillsVideo        = host + "video/catalog/tipsChildrenVideo.do";  // 烹饪技巧获取视频
    public static String cookingSkillsVideoTags        = host + "video/catalog/tipsChildren.do";  // 视频分类标签
    public static String pgcRecuit        = ip+ "page/h5/activity/food.html";       //招聘
    public static String checkUser        = ip+ "server/user/checkUser.do";       //验证用户
    public static String commentPicList          = host + "activity/commentPicList.do";      //图片评论列表
    public static String addCommentPic          = host + "activity/addCommentPic.do";      //添加图片评论
    public static String checkUserByPhone          = host + "user/checkUserByPhone.do";      //检查手机号码是否已注册
    public static String registeredByPhone          = host + "user/registeredByPhone.do";      //根据手机注册
    /**购物**/
    public static String cartinfo      = ehost + "member/info";//购物车信息数量
    /**
     * The receiver URLs share ehost + "member/receiver/" and differ only in their last segment:
     * list, add, areaList, update and del.
     */
    public static String receiverlist  = ehost + "member/receiver/list";//收货地址列表
    public static String receiveradd  = ehost + "member/receiver/add";//新增收货地址
    public static String receiverareaList  = ehost + "member/receiver/areaList";//地区列表
    public static String receiverupdate  = ehost + "member/receiver/update";//更新收货地址
    public static String receiverdel  = ehost + "member/receiver/del";//删除收货地址
    public static String getProductByRecipe  = ehost + "product/getProductByRecipe";//获取商品清单
    public static String productdetails  = ehost + "product/details";//商品详情
    public static String detailsBySpecVals  = ehost + "product/detailsBySpecVals";//商品详情
    public static String getProductCategory  = ehost + "productCategory/getProductCategory";//商品类型列表
    public static String findProducts  = ehost + "product/findProducts";//商品套装菜
    public static String mycart        = ehost + "cart/myCart";//我的购物车
    public static String cartadd        = ehost + "cart/add";//加入购物车
    public static String cartupdateQuantity        = ehost + "cart/updateQuantity";//更新商品数量
    public static String cartupdate        = ehost + "cart/update";//更新购物车商品属性，包括是否选中
    public static String cartdelete        = ehost + "cart/delete";//删除购物车商品选中状态
    public static String orderlist      = ehost + "order/list";//订单列表
    public static String orderdetails      = ehost + "order/details";//订单详情
    public static String orderpaymentMethods      = ehost + "order/paymentMethods";//获取支付方式
    public static String orderupdateStatus      = ehost + "order/updateStatus";//删除订单
    public static String ordercreateOrder      = ehost + "order/createOrder";//下单
    public static String orderbuyNow      = ehost + "order/buyNow";//立即购买
    /**
     * paymentalipaySign and paymentwxPaySign use the same paths as signAliPayCourseOrder and
     * signWXCourseOrder, but on ehost instead of newehost, so only the base decides which server
     * signs.
     */
    public static String paymentalipaySign      = ehost + "payment/alipaySign";//ali支付
    public static String paymentwxPaySign      = ehost + "payment/wxPaySign";//微信支付
    public static String tipMessList      = ehost + "member/tipMessList";//订单信息列表
    public static String syncmember      = ehost + "sync/member";//同步用户
    public static String syncrecipe      = ehost + "sync/recipe";//同步菜谱
    public static String couponlist      = ehost + "coupon/list";//优惠券
    /**
     * recomProduct and hasOrderMessage are among the few ehost URLs ending in ".do"; neighbours
     * such as productdetails have no suffix.
     */
    public static String recomProduct      = ehost + "recomProduct/listProductByRecipe.do";//推荐商品
    public static String hasOrderMessage  = ehost + "member/newTipMessAlert.do"; //消息盒子
    public static String promotionProducts  = ehost + "product/promotionProducts"; //促销商品
    public static String recomProducts2  = ehost + "product/recomProducts"; //好物推荐
    public static String newTipMessNum  = ehost + "member/newTipMessNum"; //订单消息数量
    public static String getCartSkuCount  = ehost + "cart/getCartSkuCount"; //购物车商品数量

    /**购物 新**/
    public static String userCourseCheck  = newehost + "/order/check"; //检查是否有订单
    /**
     * buyCourse joins "order/createOrder" to newehost, the same path ordercreateOrder joins to
     * ehost.
     */
    public static String buyCourse  = newehost + "order/createOrder"; //添加订单
    public static String signAliPayCourseOrder  = newehost + "payment/alipaySign"; //alipay
    public static String signWXCourseOrder  = newehost + "payment/wxPaySign"; //微信pay

    /**
     * fragment 唯一标示码
     */
    public final static int tabactivity_refresh_type = 20;
    /**
     * The refresh-type ids in this block are all different numbers from 0 to 55, with 12 and 21 to
     * 23 unused, so no two match. A new id needs a number not already taken.
     */
    public final static int foundactivity_refresh_type= 8;
    public final static int typenextactivity_refresh_type= 7;
	public final static int indexfragment_refresh_type= 10;
	public final static int searchactivity_refresh_type= 9;
    public final static int recipesarticleactivity_refresh_type= 11;
    public final static int recipesthemeactivity_refresh_type= 13;
    public final static int recipesvideoactivity_refresh_type= 14;
    public final static int choicefragment_refresh_type= 15;
    public final static int explorefragment_refresh_type= 16;
    public final static int recipefragment_refresh_type= 17;
    public final static int favfragment_refresh_type= 18;
    public final static int footerfragment_refresh_type= 19;
    public final static int collectionactivity_refresh_type= 6;
    public final static int useractivity_refresh_type= 0;
    public final static int evallistactivity_refresh_type= 2;
    public final static int loginactivity_refresh_type= 3;
    public final static int mainactivity_refresh_type= 4;
    public final static int loadingmoive_refresh_type= 5;
    public final static int evaluation_refresh_type= 1;
    /**
     * reloadData lies far outside the 0 to 55 range used by the refresh types, so it cannot equal
     * any of them.
     */
    public final static int reloadData = 7259;
    public final static int DetailsRecipeActivity_refresh_type = 24;
    public final static int cartactivity_refresh_type= 26;
    public final static int orderallfragment_refresh_type= 27;
    public final static int ordersureactivity_refresh_type= 28;
    public final static int orderlistactivity_refresh_type= 29;
    public final static int orderpayfragment_refresh_type= 30;
    public final static int orderconfirmgoodsfragment_refresh_type= 31;
    public final static int ordersendgoodsfragment_refresh_type= 32;
    public final static int addresslist_refresh_type= 33;
    public final static int sign_h5_refresh_type= 34;
    public final static int detailsthemeactivity_refresh_type= 35;
    public final static int productdetails_refresh_type= 25;
    /**
     * IMAGE_CAPTURE_TYPE, IMAGE_CHOICE_TYPE, RESULT_ZOOM and IMAGE_ACTIVITY_CHOICE take 10001 to
     * 10004, with 10004 declared before 10003. The four differ from each other and from every
     * refresh id.
     */
    public final static int IMAGE_CAPTURE_TYPE=10001;
    public final static int IMAGE_CHOICE_TYPE=10002;
    public final static int IMAGE_ACTIVITY_CHOICE=10004;
    public final static int RESULT_ZOOM=10003;
    public final static int videodetails_refresh_type= 36;
    public final static int myattentionactivity_refresh_type= 37;
    /**
     * The second attention id is 44, distinct from 37 and from ordersumit's 43, so the two
     * attention variants can be told apart.
     */
    public final static int myattentionactivity_refresh_type2= 44;


    public final static int windmill_h5_refresh_type= 38;
    public final static int shopping_fragment_refresh_type= 39;
    public final static int active_details_activity_refresh_type= 40;
    public final static int welfare_activity_refresh_type= 41;
    public final static int exchange_activity_refresh_type= 42;
    public final static int ordersumit_activity_refresh_type= 43;

    public final static int course_details_activity_refresh_type= 45;
    public final static int pgclist_fragment_refresh_type= 46;
    public final static int pgcnews_fragment_refresh_type= 47;
    public final static int hot_caltalog_activity_refresh_type= 48;

    public final static int video_catalog_activity= 49;
    public final static int cooking_classroom_activity= 50;
    public final static int notify_fragment= 52;
    public final static int active_messaging_fragment= 53;
    public final static int user_course_list_activity= 54;
    public final static int new_recipes_all_activity= 55;

    /**
     * system_notify_fragment takes 51, the value left open between cooking_classroom_activity (50)
     * and notify_fragment (52).
     */
    public final static int system_notify_fragment= 51;
    /**
     * refreshNum is 100, outside the 0 to 55 refresh-id range, so it does not collide with any of
     * them.
     */
    public final static int refreshNum= 100;

    /**
     * The product 10 * 60 * 1000 = 600000 is computed in int and then widened to long. That works
     * because 600000 fits in an int, but a span such as 30 days written the same way
     * (2,592,000,000) would exceed 2,147,483,647 and wrap before widening unless one factor is a
     * long.
     */
    public final static long expire = 10*60*1000; // 默认鉴权有效期10分钟

    /**
     * 保存用户信息
     */
    public static final String USERINFO  				= 		"userInfo";
    /**
     * 最新启动
     */
    public static final String FIRSTSTART   			= 		"first_start";
    /**
     * FINDSTART, ICONSTART and VIDEOSTART are further key strings alongside FIRSTSTART; each text
     * differs, so none can overwrite another's stored value.
     */
    public static final String FINDSTART   			    = 		"find_start";
    public static final String ICONSTART                = 		"icon_start";
    public static final String VIDEOSTART                = 		"video_start";

    /**
     * 保存文件名
     */
    public static final String SAVEFILE    				= 	 "daydaycook_save_file";
    /**
     * Only key names live here; the URLs above read Global.cmsHost, Global.emsHost and
     * Global.adHost directly when Comm loads, not through these keys.
     */
    public static final String CMSHOST    				= 	 "cms_host";
    public static final String ADHOST    				= 	 "ad_host";
    public static final String EMSHOST    				= 	 "ems_host";

    /**
     *UUID
     */
    public static final String UUID = "openudid";
    /**
     * 搜索历史
     */
    public static final String SEARCH_HISTORY   = "search_history";
    /**
     * 升级地址
     */
    public static String UPDATEURL = "http://cdn.recipes.example/APK/app_forcedupdate-release.apk";
    /**
     * PRE_PAUSE_ACTIVITY and UPDATEURL are not final, unlike the neighbouring keys, so other code
     * may reassign them at run time.
     */
    public static String PRE_PAUSE_ACTIVITY = "last_pause_activity";

    /**
     * Starts false; in this class only the timer's onFinish sets it, to true, and nothing here
     * sets it back. It is a plain static field, not volatile, shared by every reader of Comm.
     */
    public static boolean needShowAdActivity = false;

    // 一小时后标记需要重新展示广告页
    public static CountDownTimer gestureCountDownTimer = new CountDownTimer(60 * 60 * 1000, 1000) {
        // gestureCountDownTimer is created when Comm loads but counts only after start() is
        // called. Its span is 60 * 60 * 1000 = 3,600,000 ms with a tick every 1000 ms, so this
        // empty onTick runs about 3,600 times per hour. Calling start() again restarts the full
        // hour, and cancel() stops it before onFinish.
        @Override
        public void onTick(long l) {
        }
        // Runs once per countdown that reaches zero, delivered through the Handler the timer
        // created with itself at class load.
        @Override
        public void onFinish() {
            // Setting the flag is the timer's only effect. It stays true for any later reader of
            // Comm.needShowAdActivity until other code clears it.
            needShowAdActivity = true;
        }
    };

    /**
     * queryoneContent and updateoneContent are built on Global.adHost, the third base host. They
     * are initialized after the timer, still during class load, so adHost must be set before Comm
     * is first used.
     */
    public static String queryoneContent = Global.adHost+"server/advert/queryOneContent.do";   //广告
    public static String updateoneContent = Global.adHost+"server/advert/updateShowCount.do";   //广告
}
