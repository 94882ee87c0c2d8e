/*
 * Rebuilds every server endpoint URL held in the static fields of Comm from the base hosts stored
 * in Global. Three groups are handled separately: content and user endpoints come from
 * Global.cmsHost, shop and payment endpoints from Global.emsHost, and ad endpoints from
 * Global.adHost. Each group is a static method that joins a base with a fixed relative path and
 * assigns the result to Comm. changeApiServer runs all three groups in turn. Code that reads Comm
 * fields only sees the new hosts after these methods have run.
 */
package com.almelix.daydaycook.util;

import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;

/**
 * Holds no state of its own; all results are written into Comm's static fields, so callers must
 * re-read those fields after a host change.
 */
public class IpHostUtils {
	/**
	 * The full class name serves as the log tag for failures caught in each method.
	 */
	private static final String TAG = IpHostUtils.class.getName();

	/**
	 * desc: 修改host
	 *
	 * @return void
	 */
	public static void changeCmsHost() {
		// If anything throws partway through, it is caught below, and the Comm fields assigned
		// before that point keep their new values while the rest keep their previous ones.
		try {
			// Three bases are built by plain string joining, and no slash is inserted between
			// parts. With cmsHost "H/", ip is "H/daydaycook/", host is "H/daydaycook/server/" and
			// auth is "H/auth/server/", so cmsHost must end with its own separator.
			String ip = Global.cmsHost + "daydaycook/";
			String host = Global.cmsHost + "daydaycook/server/";
			String auth = Global.cmsHost + "auth/server/";
			// The same three bases are stored in Comm so other code can build URLs beyond the ones
			// listed here; the locals and these fields always hold equal strings.
			Comm.ip = Global.cmsHost + "daydaycook/";
			Comm.host = Global.cmsHost + "daydaycook/server/";
			Comm.auth = Global.cmsHost + "auth/server/";
			// A trailing "?" marks endpoints where the caller appends the query string directly.
			// Fields without it, such as registered below, are used as they stand or need the
			// caller to add the separator.
			Comm.found = host + "recipe/index.do?";
			Comm.type = host + "category/parentList.do?";

			Comm.collectUserLoginInfo = host + "domob/collectUserLoginInfo.do?";
			Comm.categoryList = host + "category/categoryList.do?";
			Comm.screen = host + "screening/screeningList.do?";
			Comm.screen_next = host + "screening/parentList.do?";
			Comm.search = host + "recipe/search.do?";

			Comm.registered = host + "user/registered.do";
			Comm.retrievePassword = host + "user/retrievePassword.do";
			Comm.upload = host + "utils/upload.do";
			Comm.newregistered = host + "user/newregistered.do";
			Comm.login = host + "user/login.do";
			Comm.details = host + "recipe/details.do";
			Comm.relH5ContentList = host + "recipeSeries/relH5ContentList.do";
			Comm.detailsBytv = host + "recipe/detailsBytv.do";
			Comm.news = host + "message/userMessage.do?";
			// H5 pages sit under ip rather than host, so their URLs have no "server/" segment. For
			// example, with cmsHost "H/" this gives "H/daydaycook/h5/recipe/loadMessage.do?".
			Comm.loadMessage = ip + "h5/recipe/loadMessage.do?";
			Comm.favorite = host + "favorite/userFavorite.do?";
			Comm.browserecord = host + "browserecord/userBrowserecord.do?";
			Comm.comment = host + "comment/userComment.do?";
			Comm.addFavorite = host + "favorite/addFavorite.do?";
			Comm.delFavorite = host + "favorite/delFavorite.do?";
			Comm.ifFavorite = host + "favorite/ifFavorite.do?";
			Comm.feed_back = host + "opinion/saveopinion.do?";
			Comm.commentList = host + "comment/commentList.do?";
			Comm.comment_del = host + "comment/delComment.do?";
			Comm.getRegCode = host + "utils/getRegCode.do";
			Comm.upgreage_version = host + "version/updversion.do";
			Comm.upduser = host + "user/upduser.do?";
			// Ends in a slash rather than an endpoint, so a file name is expected to be appended
			// to form an avatar URL.
			Comm.head_avater = ip + "upload/";
			Comm.messagenum = host + "message/Messagenum.do?";
			Comm.addcomment = host + "comment/addComment.do?";
			Comm.messageDetail = host + "message/messageDetail.do?";
			Comm.sharecount = host + "recipe/sharecount.do?";
			Comm.searchScreening = host + "recipe/searchScreening.do?";
			Comm.loadProblem = ip + "h5/recipe/loadProblem.do";
			Comm.loginImage = host + "config/loginImage.do";
			Comm.delBrowserecord = host + "browserecord/delBrowserecord.do?";
			Comm.clickShareCount = host + "recipe/clickShareCount.do?";
			Comm.aboutlist = host + "about/list.do";
			Comm.mobileMark = host + "mobileMark/save.do?";
			Comm.guide = host + "guide/list.do";
			Comm.favoriteDel = host + "favorite/del.do?";
			Comm.userFavoriteNumber = host + "favorite/userFavoriteNumber.do?";
			Comm.registeredAgreement = ip + "h5/recipe/registeredAgreement.do";
			Comm.listAds = host + "ad/listAds.do";
			Comm.tagList = host + "tag/list.do";

			Comm.serieslist = host + "series/list.do";
			Comm.seriesdetail = host + "series/detail.do";
			Comm.recipeSeriesDetails = host + "recipeSeries/details.do";
			Comm.wzRelList = host + "recipeSeries/wzRelList.do";
			Comm.videoRelList = host + "recipeSeries/videoRelList.do";
			Comm.recipeDiscussList = host + "recipeDiscuss/list.do";
			Comm.recipeDiscussDetail = host + "recipeDiscuss/detail.do";
			Comm.addDiscussComment = host + "recipeDiscuss/addDiscussComment.do";
			Comm.disCussCommentClickZan = host + "recipeDiscuss/disCussCommentClickZan.do";
			Comm.getClickCount = host + "recipeDiscuss/getClickCount.do";
			Comm.xgToken = host + "mobileMark/xgToken.do";
			// The recommend endpoints are built from ip, not host, so they sit outside the
			// "server/" path used by most others.
			Comm.queryRecommendAll = ip + "recommend/queryRecommendAll.do";
			Comm.getMoreThemeRecipe = ip + "recommend/getMoreThemeRecipe.do";
			Comm.check = ip + "regionService/check.do";
			
			Comm.hotSearch = host + "searchTag/hotSearch.do";
			Comm.translate = host + "comment/translate.do";
			Comm.resetpwduserMail = host + "MailSend/resetpwd.do";
			Comm.allReason=host+"report/allReason.do";
			Comm.commentdo = host+"report/comment.do";

			Comm.lessonlist = host + "lesson/list.do";
			Comm.userParticipatedList = host + "lesson/userParticipatedList.do";
			Comm.lessondetail = host + "lesson/detail.do";
			Comm.participate = host + "lesson/participate.do";
			Comm.lessonclick = host + "lesson/click.do";
			Comm.supervisor = host + "lesson/supervisor.do";
			Comm.videoDetail = host + "lesson/videoDetail.do";
			Comm.lessonSteplist = host + "lessonStep/list.do";
			Comm.lessonStepchallenge = host + "lessonStep/challenge.do";
			Comm.lessonStepfinish = host + "lessonStep/finish.do";
			Comm.lessonStepencourage = host + "lessonStep/encourage.do";
			Comm.lessonStepstepUserInfo = host + "lessonStep/stepUserInfo.do";
			Comm.lessonStepfinishCount = host + "lessonStep/finishCount.do";
			Comm.lessonStepPostcommit = host + "lessonStepPost/commit.do";
			Comm.lessonStepPostlist = host + "lessonStepPost/list.do";
			Comm.lessonStepPostrecommendList = host + "lessonStepPost/recommendList.do";
			Comm.lessonStepPostlike = host + "lessonStepPost/like.do";
			Comm.lessonStepPostdisLike = host + "lessonStepPost/disLike.do";

			Comm.getCookingClassList = host + "course/list.do";//课程列表接口
			Comm.entrancelist = host + "entrance/list.do";//获取课程类别
			Comm.hotCataloglist = host + "classification/hotCatalog/list.do";//获取首页二级页面  热门类别列表
			Comm.listCatalogs = host + "video/catalog/listCatalogs.do";//点击最新和点击热门时，加载更多调用这个接口
			Comm.catalogclick = host + "video/catalog/click.do";//进入列表时调用此接口去加载列表
			Comm.catalogvideoDetail = host + "video/catalog/videoDetail.do";//列表中点击跳转的详情页

			Comm.couponaddCoupon = host + "sign/coupon/addCoupon.do";//领取优惠卷
			Comm.sign = host + "sign/signUserDate/sign.do";//签到接口
			Comm.signInfo = host + "score/scoreRule.do";//得分规则
			Comm.prizeList = host + "sign/signPrize/prizeList.do";//奖品列表
			Comm.prizeDetail = host + "sign/signPrize/prizeDetail.do";//奖品信息详情
			Comm.voucher = host + "sign/signUserVoucher/voucher.do";//奖品兑换
			Comm.voucherList = host + "sign/signUserVoucher/voucherList.do";//我的券码列表
			Comm.messageList = host + "userCenter/appMessage/messageList.do";//消息列表
			Comm.userLanguage = host + "userCenter/userLanguage/update.do";//修改用户语言标识
			Comm.getLanguageId = host + "userCenter/userLanguage/getLanguageId.do";//获取用户语言标识
			// Several H5 links end in "uid=" or "id=", so the caller must append the user or
			// record id as the final query value.
			Comm.signhtml = ip + "page/h5/sign/new_sign.html?uid=";//签到H5
			Comm.signsharehtml = ip + "page/h5/sign/new_share.html";//签到分享的H5
			Comm.signexchangehtml = ip + "page/h5/sign/exchange.html?";//兑奖H5
			Comm.signdetailshtml = ip + "page/h5/sign/details.html?";//奖品详情H5
			// This one URL is absolute and not derived from cmsHost, so it stays the same whatever
			// host is configured.
			Comm.signShareimg = "http://pic.example/production/images/20161026/4c22e1f9-6de5-46e9-8f17-5208d2f7a7ff";//签到分享H5中的分享图片
			Comm.signrecordvoucher = ip + "page/h5/sign/voucher.html?id=";
			Comm.signrecordhtml = ip + "page/h5/sign/record.html?uid=";

			Comm.commentlike = host + "comment/likeComment.do";
			Comm.commentunlike = host + "comment/unLikeComment.do";

			Comm.getVideoDetail = host + "video/catalog/videoDetails.do";
			Comm.shareVideoUrl = host + "video/catalog/videoShare.do";
			Comm.addVideoFav = host + "video/catalog/addFavorite.do";
			Comm.delVideoFav = host + "video/catalog/delFavorite.do";
			Comm.PGCvideolist = host + "personal/areaInfo.do";
			Comm.PGCmain = host + "personal/info.do";
			Comm.PGCH5Share = host + "personal/h5/share_personal.do";
			Comm.couponinstructions = host + "sign/signPrize/queryByTypeId.do";

			Comm.videocomment = host + "video/commentList.do";
			Comm.videocommentlike = host + "video/commentLike.do";
			Comm.videocommentunlike = host + "video/commentUnlike.do";
			Comm.videocommentadd = host + "video/addComment.do";
			Comm.attentionCount = host + "role/attention/attentionCount.do";
			Comm.pgcattention = host + "role/attention/attention.do";
			Comm.pgccancelattention = host + "role/attention/cancelAttention.do";
			Comm.adlist = host + "ad/getList.do";
			Comm.myAttention = host + "role/attention/myAttention.do";
			Comm.userScores = host + "user/userScore.do";

			Comm.windmill = ip + "page/h5/windmill/list.html?uid=";
			Comm.windmillvoucher = ip + "page/h5/windmill/voucher.html?id=";
			Comm.windmilldetails = ip + "page/h5/windmill/details.html?uid=";
			Comm.windmillexchange = ip + "page/h5/windmill/exchange.html?uid=";

			// ip + "server/" equals host, so this group reaches the same server path as the
			// host-based fields; for example, getAccess equals host + "utils/getAccess.do".
			Comm.getAccess = ip + "server/utils/getAccess.do";
			Comm.getNotifyList = ip + "server/notify/list.do";
			Comm.newMessage = ip + "server/userCenter/appMessage/newMessage.do";
			Comm.hasMessage = ip + "server/notify/hasMessage.do";
			Comm.refreshMessageCenterDate = ip + "server/notify/updateTime.do";
			Comm.xiaoZhuMsg = ip + "server/xiaoZhu/info.do";

			Comm.PGCRecommend = ip + "server/pgc/recommend/getPGCRecommend.do";
			Comm.RecommendList = ip + "server/activity/recommendList.do";
			Comm.ActivityDetails = ip + "server/activity/details.do";
			Comm.Answers = ip + "server/activity/answers.do";

			Comm.ActiveCommentList = ip + "server/activity/commentList.do";
			Comm.ActiveCommentAdd = ip + "server/activity/addComment.do";
			Comm.ActiveCommentLike = ip + "server/activity/commentLike.do";
			Comm.ActiveCommentUnlike = ip + "server/activity/commentUnlike.do";
			Comm.validateCode = ip + "server/user/validateCode.do";
			Comm.resetpwd = ip + "server/user/resetpwd.do";
			Comm.generateNickName = ip + "server/user/generateNickName.do";

			Comm.exchagePrize = ip + "server/sign/signUserVoucher/voucherByCode.do";
			Comm.userVoucherList = ip + "server/sign/signUserVoucher/userVoucherList.do";
			Comm.scoreRecord = host + "score/scoreRecord.do";
			Comm.voucherRecord = host + "score/voucherRecord.do";
			Comm.voucherDetail = host + "sign/signUserVoucher/voucherDetail.do";
			// voucherAddress and voucher (above) are built from the same path, so both fields hold
			// identical URLs.
			Comm.voucherAddress =  host + "sign/signUserVoucher/voucher.do";
			Comm.gainScore = host + "score/gainScore.do";
			Comm.getMorePGC = host + "pgc/recommend/getMorePGC.do";

			// Key and token endpoints use the auth base, which is a sibling of the content path
			// rather than under it; with cmsHost "H/", getToken is
			// "H/auth/server/auth/authKey.do".
			Comm.getEncodeKeys = auth + "auth/key.do";
			Comm.getToken = auth + "auth/authKey.do";

			Comm.getCookingClassDetails = host + "course/details.do";//课程详情接口
			Comm.userCourseList = host + "course/userCourseList.do";//去使用课程列表接口
			Comm.getCookingClassCommentList = host + "course/commentList.do";//课程详情评论列表接口
			Comm.addCookingClassCommentList = host + "course/addComment.do";//课程详情添加评论接口
			Comm.queryGuessYouLike = ip + "recommend/queryGuessYouLike.do";
			Comm.bfdMFeedBack = ip + "recommend/MFeedBack.do";
			Comm.CookingClassCommentLike = host + "course/commentLike.do";
			Comm.CookingClassCommentUnlike = host + "course/commentUnlike.do";

			Comm.pgcLatestNews = host + "personal/pgcLatestNews.do";//大咖的最新消息
			Comm.appFileShare = host + "appFileShare/query.do";

			Comm.recommendationSeries = ip + "recommend/recommendationSeries.do";//首页推荐列表系列配置
			Comm.recommendIndexList = host + "activity/recommendIndexList.do";//首页推荐列表
			Comm.weeklyPopularity = host + "weeklyPopularity/list.do";//食材周播列表接口
			Comm.problemlist = host + "nproblem/problemlist.do";//首页底部问题
			// Same path as addFavorite, and the next field matches delFavorite, so these pairs of
			// fields always resolve to the same endpoint.
			Comm.weeklyPopularityCollection = host + "favorite/addFavorite.do";//收藏食材周播
			Comm.weeklyPopularityCancelCollection = host + "favorite/delFavorite.do";//取消收藏食材周播
			Comm.newRecipes = host + "recipe/evDayNewRecipe.do";
			
			Comm.topicList = host + "topic/list.do";
			Comm.cookingSkillsVideo = host + "video/catalog/tipsChildrenVideo.do";
			Comm.cookingSkillsVideoTags = host + "video/catalog/tipsChildren.do";
			
			Comm.pgcRecuit = ip + "page/h5/activity/food.html";	
			
			Comm.checkUser = ip + "server/user/checkUser.do";	
			
			Comm.commentPicList = host + "activity/commentPicList.do";
			Comm.addCommentPic = host + "activity/addCommentPic.do";
			Comm.checkUserByPhone = host + "user/checkUserByPhone.do";
			Comm.registeredByPhone = host + "user/registeredByPhone.do";
		} catch (Throwable e) {
			// The error is logged and swallowed, so callers get no signal that some fields may
			// still point at the old host.
			LogUtils.e(TAG, e);
		}

	}

	/**
	 * desc: 修改host
	 *
	 * @return void
	 */
	private static void changeEmsHost() {
		try {
			// Two bases come from emsHost: "appserver/" for the cart, order, member and payment
			// endpoints, and "newappserver/" for the course purchase endpoints at the end. Most
			// paths here carry no ".do" suffix, unlike the content endpoints.
			String ehost = Global.emsHost + "appserver/";
			String newehost = Global.emsHost + "newappserver/";
			// Comm receives the same two bases as the locals, so other code can build extra shop
			// URLs from them.
			Comm.ehost = Global.emsHost + "appserver/";
			Comm.newehost = Global.emsHost + "newappserver/";
			Comm.cartinfo = ehost + "member/info";
			Comm.receiverlist = ehost + "member/receiver/list";
			Comm.receiveradd = ehost + "member/receiver/add";
			Comm.receiverareaList = ehost + "member/receiver/areaList";
			Comm.receiverupdate = ehost + "member/receiver/update";
			Comm.receiverdel = ehost + "member/receiver/del";

			Comm.getProductByRecipe = ehost + "product/getProductByRecipe";
			Comm.productdetails = ehost + "product/details";
			Comm.detailsBySpecVals = ehost + "product/detailsBySpecVals";
			Comm.getProductCategory = ehost + "productCategory/getProductCategory";
			Comm.findProducts = ehost + "product/findProducts";
			Comm.mycart = ehost + "cart/myCart";
			Comm.cartadd = ehost + "cart/add";
			Comm.cartupdateQuantity = ehost + "cart/updateQuantity";
			Comm.cartupdate = ehost + "cart/update";
			Comm.cartdelete = ehost + "cart/delete";
			Comm.orderlist = ehost + "order/list";
			Comm.orderdetails = ehost + "order/details";
			Comm.orderpaymentMethods = ehost + "order/paymentMethods";
			Comm.orderupdateStatus = ehost + "order/updateStatus";
			Comm.ordercreateOrder = ehost + "order/createOrder";
			Comm.orderbuyNow = ehost + "order/buyNow";
			Comm.paymentalipaySign = ehost + "payment/alipaySign";
			Comm.paymentwxPaySign = ehost + "payment/wxPaySign";
			Comm.tipMessList = ehost + "member/tipMessList";
			Comm.syncmember = ehost + "sync/member";
			Comm.syncrecipe = ehost + "sync/recipe";
			Comm.couponlist = ehost + "coupon/list";
			// A few shop paths, such as this one and hasOrderMessage, do end in ".do", so the
			// suffix must be kept exactly as written per endpoint.
			Comm.recomProduct = ehost + "recomProduct/listProductByRecipe.do";
			Comm.hasOrderMessage = ehost + "member/newTipMessAlert.do";
			Comm.promotionProducts = ehost + "product/promotionProducts";
			Comm.recomProducts2 = ehost + "product/recomProducts";
			Comm.newTipMessNum = ehost + "member/newTipMessNum";
			Comm.getCartSkuCount = ehost + "cart/getCartSkuCount";
			// Course orders and their payment signing go through newehost, while product orders
			// above use ehost, even where the relative path is the same, such as
			// "order/createOrder".
			Comm.userCourseCheck = newehost + "order/check";  //判断是否购买课程
			Comm.buyCourse = newehost + "order/createOrder"; //购买课程
			Comm.signAliPayCourseOrder = newehost + "payment/alipaySign";//生成阿里支付宝支付信息
			Comm.signWXCourseOrder = newehost + "payment/wxPaySign";//生成微信支付信息
		} catch (Throwable e) {
			// As with the content group, a failure here leaves the shop fields partly updated and
			// is only logged.
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * desc: 修改host
	 *
	 */
	public static void changeAdHost() {
		try {
			// Ad endpoints join adHost straight to "server/advert/...", with no product-name
			// segment in between, so adHost must already end with a separator.
			Comm.queryoneContent = Global.adHost + "server/advert/queryOneContent.do";
			Comm.updateoneContent = Global.adHost + "server/advert/updateShowCount.do";
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * Applies all three host groups in this order. Each method catches its own failures, so an
	 * error in one group does not stop the others from updating. Because changeEmsHost is private,
	 * this is the only route in this class that refreshes the shop endpoints.
	 */
	public static void changeApiServer() {
		changeCmsHost();
		changeEmsHost();
		changeAdHost();
	}
}
