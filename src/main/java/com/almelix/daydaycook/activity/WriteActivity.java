/*
 * Lets the user write a comment or a reply on a recipe, video, activity or cooking class, with up
 * to four images that are uploaded to object storage before the text is sent. init reads the
 * intent extras that choose the target and wires the clicks; a slot tap starts the photo picker,
 * and onActivityResult saves the chosen or captured image locally, previews it and calls
 * uploadImage. uploadImage posts the slot's remote URL, or null on failure, as a message that
 * aidHandleMessage stores in imageArray. Pressing send joins those URLs into the request for the
 * chosen target, and the response message passes the new comment to
 * Global.mAppMgr.refreshActivityData and finishes. The slot arrays are indexed by request-code
 * offset, and isDelete lets a delete made during an upload discard that upload's later result.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ActivityDetailsModel;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.CookingClassDetailsModel;
import com.almelix.daydaycook.model.CookingCommentModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.model.VideoDetailModel;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.FileUtil;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.PhotoPickerIntent;
import com.almelix.daydaycook.util.PutObjectSamples;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.WebImageView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 发表评论
 * 
 * PS:有参评论，证明是回复楼层，就不能加图片
 * 
 */
@EActivity(R.layout.activity_write)
public class WriteActivity extends BaseActivity {
	
	private static final String TAG = WriteActivity.class.getName();
	
	/**
	 * Intent extra keys: DATA holds a recipe SearchModel, DATA2 a video, DATA3 an activity and
	 * DATA4 a cooking class, while DATA_COMMENT carries the comment being replied to.
	 */
	public static final String DATA = "data";
	public static final String DATA2 = "data2";
	public static final String DATA3 = "data3";
	public static final String DATA4 = "data4";
	public static final String DATA_COMMENT = "comment";

	/**
	 * Request codes for the four image slots. SELECT codes 100–103 open the picker, and CAPTURE
	 * codes 104–107 handle the final image. The slot index is the code minus 100 or minus 104,
	 * e.g. 105−104=1 for slot two. The same codes are reused as message what values for upload
	 * results.
	 */
	private static final int IMAGE_SELECT_TYPE1 = 100;
	private static final int IMAGE_SELECT_TYPE2 = 101;
	private static final int IMAGE_SELECT_TYPE3 = 102;
	private static final int IMAGE_SELECT_TYPE4 = 103;
	private static final int IMAGE_CAPTURE_TYPE1 = 104;
	private static final int IMAGE_CAPTURE_TYPE2 = 105;
	private static final int IMAGE_CAPTURE_TYPE3 = 106;
	private static final int IMAGE_CAPTURE_TYPE4 = 107;
	/**
	 * 108 is handled as an upload ResponseModel in aidHandleMessage. 109 and 110 are passed as
	 * sendHttp's last argument and are compared with ResponseModel.type, to tell a general comment
	 * from a cooking-class comment.
	 */
	private static final int upload_result_type = 108;
	private static final int addcomment_refresh_type = 109;
	private static final int add_cookingclasscomment_refresh_type = 110;
	
	@ViewById Toolbar toolbar;
	@ViewById TextView mTitle;
	
	@ViewById EditText contentEditText;
	
	@ViewById WebImageView webImageView1;
	@ViewById ImageView del_img1;
	@ViewById ImageView def_img1;
	@ViewById ImageView imgv_uploading1;
	@ViewById ImageView imgv_reupload1;
	@ViewById RelativeLayout layoutimage1;
	
	@ViewById WebImageView webImageView2;
	@ViewById ImageView del_img2;
	@ViewById ImageView def_img2;
	@ViewById ImageView imgv_uploading2;
	@ViewById ImageView imgv_reupload2;
	@ViewById RelativeLayout layoutimage2;
	
	@ViewById WebImageView webImageView3;
	@ViewById ImageView del_img3;
	@ViewById ImageView def_img3;
	@ViewById ImageView imgv_uploading3;
	@ViewById ImageView imgv_reupload3;
	@ViewById RelativeLayout layoutimage3;
	
	@ViewById WebImageView webImageView4;
	@ViewById ImageView del_img4;
	@ViewById ImageView def_img4;
	@ViewById ImageView imgv_uploading4;
	@ViewById ImageView imgv_reupload4;
	@ViewById RelativeLayout layoutimage4;

	/**
	 * Remote URLs of finished uploads, one per slot; null or empty slots are skipped when the send
	 * payload is joined.
	 */
	private String[] imageArray = new String[4];
	/**
	 * Set for a slot when the user deletes its image while the upload spinner is visible, so the
	 * late upload result is discarded once and the flag is cleared.
	 */
	private Boolean[] isDelete = new Boolean[]{false, false, false, false};

	@ViewById LinearLayout linear_img;
	@ViewById TextView sendButton;
	
	@ViewById(R.id.rel_bottom)
	RelativeLayout submitButton;
	

	/* 类型  视频 */
	VideoDetailModel vdm;
	/* 类型  菜谱 */
	SearchModel indexModel;

	/* 类型  活动 */
	ActivityDetailsModel adm;

	/* 类型  烹饪课程 */
	CookingClassDetailsModel ccdm;
	
	/* 有参评论 */
	CommentModel commentModel;

	
	/**
	 * 
	 * PS:有参评论 ,证明是回复楼层，就不能加图片
	 */
	@AfterViews
	void init(){
		try {
			// The four content extras choose which endpoint send uses; if more than one is
			// present, the send handler checks video first, then recipe, activity and cooking
			// class.
			Intent intent = getIntent();
			//根据对象区分标识
			indexModel = (SearchModel) intent.getSerializableExtra(DATA);
			vdm = (VideoDetailModel) intent.getSerializableExtra(DATA2);
			adm = (ActivityDetailsModel) intent.getSerializableExtra(DATA3);
			ccdm = (CookingClassDetailsModel) intent.getSerializableExtra(DATA4);

			commentModel = (CommentModel) intent.getSerializableExtra(DATA_COMMENT);
			
			// Without any content object there is nothing to attach the comment to, so the screen
			// closes; the reply extra alone is not enough.
			if (indexModel == null && vdm == null  && adm == null  && ccdm == null) {
				NotifyMgr.showShortToast(getString(R.string.afferent_parameter_error));
				finish();
			}else{
				// 评论追加楼层的时候，隐藏图片添加选项
				if(commentModel != null)
					linear_img.setVisibility(View.GONE);
				else
					linear_img.setVisibility(View.VISIBLE);
				
				if(toolbar!=null)
				{
					// The reply title prefers the replied user's nickName and falls back to
					// userName; when both are empty the layout's title is left as it is.
					if(commentModel != null){
						if(!TextUtils.isEmpty(commentModel.user.nickName)){
							mTitle.setText(this.getString(R.string.evallist_reply)+commentModel.user.nickName);// 回复
						}else if(!TextUtils.isEmpty(commentModel.user.userName)){
							mTitle.setText(this.getString(R.string.evallist_reply)+commentModel.user.userName);// 回复
						}
					}
				}
				
				// Back navigation hides the soft keyboard using the tapped view's window token,
				// then finishes.
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
	                @Override
	                @Instrumented
	                public void onClick(View v) {
	                	VdsAgent.onClick(this, v);
	                	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

	                	WriteActivity.this.finish();
	                }
	            });
				
				//图片添加点击监听
				layoutimage1.setOnClickListener(this);
				// Slot taps, deletes and reuploads all use this activity as their listener;
				// aidHandleMessage holds the matching view-id cases.
				layoutimage2.setOnClickListener(this);
				layoutimage3.setOnClickListener(this);
				layoutimage4.setOnClickListener(this);
				
				//删除图片
				del_img1.setOnClickListener(this);
				del_img2.setOnClickListener(this);
				del_img3.setOnClickListener(this);
				del_img4.setOnClickListener(this);
				//上传图片重新上传
				imgv_reupload1.setOnClickListener(this);
				imgv_reupload2.setOnClickListener(this);
				imgv_reupload3.setOnClickListener(this);
				imgv_reupload4.setOnClickListener(this);

				submitButton.setOnClickListener(this);
				//发表
				sendButton.setOnClickListener(this);

				//根据屏幕分辨率,计算每张图片间距
				int leftMargin = (int) ((Global.mScreenWidth - (4 * (getResources().getDimension(R.dimen.heihgt_70dp)))) / 5);
				// The margin computed above fits four 70dp slots and five equal gaps across the
				// screen width. For example, a 1080px width with 70dp=210px gives
				// (1080−840)/5=48px. Only left margins are set, so the fifth gap is the space left
				// after the last slot.
				LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) layoutimage1.getLayoutParams();
				imgLp.leftMargin = leftMargin;
				LinearLayout.LayoutParams imgLp2 = (LinearLayout.LayoutParams) layoutimage2.getLayoutParams();
				imgLp2.leftMargin = leftMargin;
				LinearLayout.LayoutParams imgLp3 = (LinearLayout.LayoutParams) layoutimage3.getLayoutParams();
				imgLp3.leftMargin = leftMargin;
				LinearLayout.LayoutParams imgLp4 = (LinearLayout.LayoutParams) layoutimage4.getLayoutParams();
				imgLp4.leftMargin = leftMargin;
			}
		} catch (Throwable e) {
			
		}
	}

	/**
	 * Dispatcher keyed by what. Slot request codes carry upload results, 108 carries an upload
	 * ResponseModel, 1 and 2 carry the comment-send outcome, and view ids carry clicks. Every
	 * branch runs inside one catch that logs the error.
	 */
	@Override
	public void aidHandleMessage(int what, Object obj) {
		super.aidHandleMessage(what, obj);
		try {
			switch (what) {
			case IMAGE_SELECT_TYPE1:
			case IMAGE_CAPTURE_TYPE1:
				// A delete during the upload set isDelete, so the result is dropped and the flag
				// reset, and the next upload for this slot is accepted. A null obj means the
				// upload failed, so the reupload button replaces the spinner; otherwise obj is the
				// remote URL.
				if (isDelete[0]) {
					isDelete[0] = false;
				} else if (obj == null) {
					imgv_reupload1.setVisibility(View.VISIBLE);
					imgv_uploading1.setVisibility(View.GONE);
				} else {
					imageArray[0] = String.valueOf(obj);
					imgv_uploading1.setVisibility(View.GONE);
				}
				break;
			case IMAGE_SELECT_TYPE2:
			case IMAGE_CAPTURE_TYPE2:
				// Same handling as slot one, for index 1; slots three and four below follow the
				// same pattern.
				if (isDelete[1]) {
					isDelete[1] = false;
				} else if (obj == null) {
					imgv_reupload2.setVisibility(View.VISIBLE);
					imgv_uploading2.setVisibility(View.GONE);
				} else {
					imageArray[1] = String.valueOf(obj);
					imgv_uploading2.setVisibility(View.GONE);
				}
				break;
			case IMAGE_SELECT_TYPE3:
			case IMAGE_CAPTURE_TYPE3:
				if (isDelete[2]) {
					isDelete[2] = false;
				} else if (obj == null) {
					imgv_reupload3.setVisibility(View.VISIBLE);
					imgv_uploading3.setVisibility(View.GONE);
				} else {
					imageArray[2] = String.valueOf(obj);
					imgv_uploading3.setVisibility(View.GONE);
				}
				break;
			case IMAGE_SELECT_TYPE4:
			case IMAGE_CAPTURE_TYPE4:
				if (isDelete[3]) {
					isDelete[3] = false;
				} else if (obj == null) {
					imgv_reupload4.setVisibility(View.VISIBLE);
					imgv_uploading4.setVisibility(View.GONE);
				} else {
					imageArray[3] = String.valueOf(obj);
					imgv_uploading4.setVisibility(View.GONE);
				}
				break;
			// The result carries the original slot code in type, and codes 100–103 and 104–107 map
			// to the same slot. Only code 200 stores data as the slot's URL; any other code shows
			// data as the toast text.
			case upload_result_type:
				hideProgressDialog();
				hideCustomProgressDialog();
				ResponseModel uploadResult = (ResponseModel) obj;
				if (uploadResult != null) {
					if (uploadResult.code.equals("200")) {
						switch (uploadResult.type) {
						case IMAGE_SELECT_TYPE1:
						case IMAGE_CAPTURE_TYPE1:
							imageArray[0] = String.valueOf(uploadResult.data);
							break;
						case IMAGE_SELECT_TYPE2:
						case IMAGE_CAPTURE_TYPE2:
							imageArray[1] = String.valueOf(uploadResult.data);
							break;
						case IMAGE_SELECT_TYPE3:
						case IMAGE_CAPTURE_TYPE3:
							imageArray[2] = String.valueOf(uploadResult.data);
							break;
						case IMAGE_SELECT_TYPE4:
						case IMAGE_CAPTURE_TYPE4:
							imageArray[3] = String.valueOf(uploadResult.data);
							break;
						}
					}else{
						NotifyMgr.showShortToast(String.valueOf(uploadResult.data));
					}
				}
				break;
			// what 2 only re-enables send, undoing the disable made when send was tapped.
			case 2:
				sendButton.setEnabled(true);
				break;
			// what 1 carries the ResponseModel of the send. 200 and 201 count as success, and 201
			// also shows a tip dialog before continuing. 401 on a general comment shows a login
			// tip, and anything else shows a failure dialog; both of these return and leave the
			// screen open.
			case 1:
				sendButton.setEnabled(true);
				hideProgressDialog();
				hideCustomProgressDialog();
				ResponseModel responseModel = (ResponseModel)obj;
				if(responseModel != null){
					// Replies and new comments use different 401 and failure messages. A
					// cooking-class response (type 110) never matches the 401 case and gets the
					// generic failure text.
					if(commentModel != null){
						if(responseModel.code.equals("200") || responseModel.code.equals("201")){//发表评论成功
							if(responseModel.code.equals("201")){
								NotifyMgr.showToastWithDialog(getString(R.string.comment_tips_2), 0);
							}
						}else if(addcomment_refresh_type == responseModel.type && "401".equals(responseModel.code)){
							// 发表评论 未登录
							NotifyMgr.showToastWithDialog(getString(R.string.comment_tips_5), 0);
							return;
						}else{
							NotifyMgr.showToastWithDialog(getString(R.string.write_reply_false), 0);
							return;
						}
					}else{
						if(responseModel.code.equals("200") || responseModel.code.equals("201")){//发表评论成功
							if(responseModel.code.equals("201")){
								NotifyMgr.showToastWithDialog(getString(R.string.comment_tips_2), 0);
							}
						}else if(addcomment_refresh_type == responseModel.type && "401".equals(responseModel.code)){
							// 发表评论 未登录
							NotifyMgr.showToastWithDialog(getString(R.string.comment_tips_1), 0);
							return;
						}else{
							NotifyMgr.showToastWithDialog(getString(R.string.write_eval_false), 0);
							return;
						}
					}
					
					switch (responseModel.type) {
					case addcomment_refresh_type:// 发表评论
						// 更新评论
						CommentModel commentModel = (CommentModel) responseModel.data;
						LogUtils.e("Write",commentModel.toString());
						if (this.commentModel != null) {//回复评论
							commentModel.parentId =  this.commentModel.id;
							NotifyMgr.showToastWithDialog(getString(R.string.write_reply_success), 1);
						}else{// 发表评论
							commentModel.parentId =  -1;
							NotifyMgr.showToastWithDialog(getString(R.string.write_eval_success), 1);
						}
						// 菜谱页面Start
						if(indexModel != null){
							Global.mAppMgr.refreshActivityData(24, 117, commentModel);
							Global.mAppMgr.refreshActivityData(35, 116, commentModel);
						}else if(vdm != null){// 视频页面Start
							Global.mAppMgr.refreshActivityData(36, 211, commentModel);
						}else if(adm != null){// 活动页面Start
							Global.mAppMgr.refreshActivityData(40, 215, commentModel);
						}
						Global.mAppMgr.refreshActivityData(20, 112, null);
						// Result code for the launching activity, set before finishing.
						setResult(9527);
						this.finish();
						break;
						
					// Cooking-class comments report success with a short toast instead of a
					// dialog. They set no parentId and call no setResult before finishing.
					case add_cookingclasscomment_refresh_type:// 评论课程
						CookingCommentModel cookingCommentModel = (CookingCommentModel) responseModel.data;
						LogUtils.e("Write", cookingCommentModel.toString());
						
						NotifyMgr.showShortToast(getString(R.string.write_eval_success));
						// 更新评论列表
						Global.mAppMgr.refreshActivityData(45, 128, cookingCommentModel);
						Global.mAppMgr.refreshActivityData(20, 112, null);
						this.finish();
						break;
					default:
						break;
					}
				}
				break;
			// 发表
			case R.id.sendButton:
				try {
					// Send is disabled first so repeated taps cannot send twice. It is re-enabled
					// by the empty-content return here, or by messages 1 and 2.
					sendButton.setEnabled(false);
					String contentStr = contentEditText.getText().toString().trim();
					//视频
					if(vdm != null){
						// 发表评论
						if(commentModel == null){
							// 拼接需要上传的图片Url
							String images = "";
							// Leading-comma join: {"a", null, "b", null} builds ",a,b", and
							// replaceFirst below strips the first comma to send "a,b". An empty
							// join together with empty text blocks the send.
							for (int i = 0; i < imageArray.length; i++) {
								if(!TextUtils.isEmpty(imageArray[i])){
									images += ","+imageArray[i];
								}
							}
							//判断是否发表评论内容不为空 或者有图片
							if (TextUtils.isEmpty(contentStr) && TextUtils.isEmpty(images)) {
								// 提示内容不能为空
								NotifyMgr.showShortToast(getString(R.string.write_content_no_null_prompt));
								sendButton.setEnabled(true);
								return;
							}
						
							// Request body for a new video comment: the text, the joined image
							// URLs (an empty string when there are none), the target id and the
							// current account's credentials. Tag 109 routes the response to the
							// general-comment branch of what 1.
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("content", contentStr);
							if(!TextUtils.isEmpty(images)){
								map.put("imageUrl", images.replaceFirst(",", ""));
							}else{
								map.put("imageUrl", "");
							}
							map.put("videoId", vdm.videoId);
							map.put("username", Global.currentAccountModel.getUserName());
							map.put("password", Global.currentAccountModel.getPassword());
							sendHttp(new TypeReference<CommentModel>(){}.getType(),Comm.videocommentadd, map, addcomment_refresh_type);
							// The progress dialog shown after the request is queued is hidden
							// again by message 1.
							showProgressDialog();
						}else{// 发表评论并且带追加回复
							// Replies skip the image join and the empty-content check. imageUrl is
							// sent empty and parentId is the replied comment's id.
							HashMap<String, Object> addCommentMap = new HashMap<String, Object>();
							addCommentMap.put("content", contentStr);
							if(TextUtils.isEmpty(commentModel.replyContent))
								addCommentMap.put("parentId", commentModel.id);
							else
								addCommentMap.put("parentId", commentModel.id);
							addCommentMap.put("videoId", vdm.videoId);
							addCommentMap.put("imageUrl", "");
							addCommentMap.put("username", Global.currentAccountModel.getUserName());
							addCommentMap.put("password", Global.currentAccountModel.getPassword());
							sendHttp(new TypeReference<CommentModel>(){}.getType(),Comm.videocommentadd, addCommentMap, addcomment_refresh_type);
							showProgressDialog();
						}
					}else if(indexModel != null){
						// 发表评论
						if(commentModel == null){
							// 拼接需要上传的图片Url
							String images = "";
							// Recipe comments use the imgpaths key and the addcomment endpoint;
							// the join and the empty check work the same way as for video.
							for (String imageUrl: imageArray) {
								if(!TextUtils.isEmpty(imageUrl)){
									images += ","+imageUrl;
								}
							}
							//判断是否发表评论内容不为空 或者有图片
							if (TextUtils.isEmpty(contentStr) && TextUtils.isEmpty(images)) {
								// 提示内容不能为空
								NotifyMgr.showShortToast(getString(R.string.write_content_no_null_prompt));
								sendButton.setEnabled(true);
								return;
							}
						
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("content", contentStr);
							if(!TextUtils.isEmpty(images)){
								map.put("imgpaths", images.replaceFirst(",", ""));
							}else{
								map.put("imgpaths", "");
							}
							map.put("recipeId", indexModel.id);
							map.put("username", Global.currentAccountModel.getUserName());
							map.put("password", Global.currentAccountModel.getPassword());
							sendHttp(new TypeReference<CommentModel>(){}.getType(),Comm.addcomment, map, addcomment_refresh_type);
							showProgressDialog();
						}else{// 发表评论并且带追加回复
							HashMap<String, Object> addCommentMap = new HashMap<String, Object>();
							addCommentMap.put("content", contentStr);
							// A recipe reply sends an empty imgpaths value, with the replied
							// comment's id as parentId.
							addCommentMap.put("parentId", commentModel.id);
							addCommentMap.put("recipeId", indexModel.id);
							addCommentMap.put("imgpaths", "");
							addCommentMap.put("username", Global.currentAccountModel.getUserName());
							addCommentMap.put("password", Global.currentAccountModel.getPassword());
							sendHttp(new TypeReference<CommentModel>(){}.getType(),Comm.addcomment, addCommentMap, addcomment_refresh_type);
							showProgressDialog();
						}
					}else if(adm != null){
						// 发表评论
						if(commentModel == null){
							// 拼接需要上传的图片Url
							String imageUrl = "";
							// Activity comments send imageUrl and activityId to ActiveCommentAdd,
							// with the same join and empty check.
							for (String images: imageArray) {
								if(!TextUtils.isEmpty(images)){
									imageUrl += "," + images;
								}
							}
							
							//判断是否发表评论内容不为空 或者有图片
							if (TextUtils.isEmpty(contentStr) && TextUtils.isEmpty(imageUrl)) {
								// 提示内容不能为空
								NotifyMgr.showShortToast(getString(R.string.write_content_no_null_prompt));
								sendButton.setEnabled(true);
								return;
							}

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("content", contentStr);
							if(!TextUtils.isEmpty(imageUrl)){
								map.put("imageUrl", imageUrl.replaceFirst(",", ""));
							}else{
								map.put("imageUrl", "");
							}
							map.put("activityId", adm.id);
							map.put("username", Global.currentAccountModel.getUserName());
							map.put("password", Global.currentAccountModel.getPassword());
							sendHttp(new TypeReference<CommentModel>(){}.getType(),Comm.ActiveCommentAdd, map, addcomment_refresh_type);
							showProgressDialog();
						}else{// 发表评论并且带追加回复
							HashMap<String, Object> addCommentMap = new HashMap<String, Object>();
							addCommentMap.put("content", contentStr);
							addCommentMap.put("parentId", commentModel.id);
							addCommentMap.put("activityId", adm.id);
							addCommentMap.put("imageUrl", "");
							addCommentMap.put("username", Global.currentAccountModel.getUserName());
							addCommentMap.put("password", Global.currentAccountModel.getPassword());
							sendHttp(new TypeReference<CommentModel>(){}.getType(),Comm.ActiveCommentAdd, addCommentMap, addcomment_refresh_type);
							showProgressDialog();
						}
					}else if(ccdm != null){
						// 拼接需要上传的图片Url
						String images = "";
						// Cooking-class comments have no reply path, since commentModel is not
						// read here. Tag 110 and the CookingCommentModel type send the response to
						// the cooking-class branch.
						for (String imageUrl: imageArray) {
							if(!TextUtils.isEmpty(imageUrl)){
								images += "," + imageUrl;
							}
						}
						//判断是否发表评论内容不为空 或者有图片
						if (TextUtils.isEmpty(contentStr) && TextUtils.isEmpty(images)) {
							// 提示内容不能为空
							NotifyMgr.showShortToast(getString(R.string.write_content_no_null_prompt));
							sendButton.setEnabled(true);
							return;
						}
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("content", contentStr);
						if (!TextUtils.isEmpty(images)) {
							map.put("imageUrl", images.replaceFirst(",", ""));
						} else {
							map.put("imageUrl", "");
						}
						map.put("courseId", ccdm.id);
						map.put("username", Global.currentAccountModel.getUserName());
						map.put("password", Global.currentAccountModel.getPassword());
						sendHttp(new TypeReference<CookingCommentModel>(){}.getType(),Comm.addCookingClassCommentList, map, add_cookingclasscomment_refresh_type);
						showProgressDialog();
					}
				} catch(Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			// 图片添加 Start
			case R.id.layoutimage1 :
				// Each slot opens the picker for a single photo with a camera option; the SELECT
				// code tells onActivityResult which slot to fill.
				PhotoPickerIntent intent = new PhotoPickerIntent(this);
				intent.setPhotoCount(1);
				intent.setShowCamera(true);
				startActivityForResult(intent, IMAGE_SELECT_TYPE1);
				break;
			// Reupload reuses the key, local path and URL stored for this slot by the earlier
			// capture result, so it depends on that branch having run for the slot.
			case R.id.imgv_reupload1:
				imgv_reupload1.setVisibility(View.GONE);
				uploadImage(IMAGE_CAPTURE_TYPE1);
				break;
			// Delete clears the preview and the stored URL. If the spinner is showing, an upload
			// is still running, so isDelete marks its result to be ignored.
			case R.id.del_img1:
				webImageView1.setUrl(null);
				del_img1.setVisibility(View.GONE);
				def_img1.setVisibility(View.VISIBLE);
				imageArray[0] = null;
				if (imgv_uploading1.getVisibility() == View.VISIBLE) {
					isDelete[0] = true;
					imgv_uploading1.setVisibility(View.GONE);
				}
				break;
			case R.id.layoutimage2:
				PhotoPickerIntent intent2 = new PhotoPickerIntent(this);
				intent2.setPhotoCount(1);
				intent2.setShowCamera(true);
				startActivityForResult(intent2, IMAGE_SELECT_TYPE2);
				break;
			case R.id.imgv_reupload2:
				imgv_reupload2.setVisibility(View.GONE);
				uploadImage(IMAGE_CAPTURE_TYPE2);
				break;
			case R.id.del_img2:
				webImageView2.setUrl(null);
				def_img2.setVisibility(View.VISIBLE);
				del_img2.setVisibility(View.GONE);
				imageArray[1] = null;
				if (imgv_uploading2.getVisibility() == View.VISIBLE) {
					isDelete[1] = true;
					imgv_uploading2.setVisibility(View.GONE);
				}
				break;
			case R.id.layoutimage3:
				PhotoPickerIntent intent3 = new PhotoPickerIntent(this);
				intent3.setPhotoCount(1);
				intent3.setShowCamera(true);
				startActivityForResult(intent3, IMAGE_SELECT_TYPE3);
				break;
			case R.id.imgv_reupload3:
				imgv_reupload3.setVisibility(View.GONE);
				uploadImage(IMAGE_CAPTURE_TYPE3);
				break;
			case R.id.del_img3:
				webImageView3.setUrl(null);
				def_img3.setVisibility(View.VISIBLE);
				del_img3.setVisibility(View.GONE);
				imageArray[2] = null;
				
				if (imgv_uploading3.getVisibility() == View.VISIBLE) {
					isDelete[2] = true;
					imgv_uploading3.setVisibility(View.GONE);
				}
				break;
			case R.id.layoutimage4:
				PhotoPickerIntent intent4 = new PhotoPickerIntent(this);
				intent4.setPhotoCount(1);
				intent4.setShowCamera(true);
				startActivityForResult(intent4, IMAGE_SELECT_TYPE4);
				break;
			case R.id.imgv_reupload4:
				imgv_reupload4.setVisibility(View.GONE);
				uploadImage(IMAGE_CAPTURE_TYPE4);
				break;
			case R.id.del_img4:
				webImageView4.setUrl(null);
				def_img4.setVisibility(View.VISIBLE);
				del_img4.setVisibility(View.GONE);
				imageArray[3] = null;
				if (imgv_uploading4.getVisibility() == View.VISIBLE) {
					isDelete[3] = true;
					imgv_uploading4.setVisibility(View.GONE);
				}
				break;
			// 图片添加 End
			default:
				break;
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}
	
	/**
	 * OSS client taken from TabActivity when a capture result arrives; uploadImage uses whichever
	 * client was stored last.
	 */
	private OSS oss;
	/**
	 * Upload state per slot, indexed by CAPTURE code − 104. It holds the object key, the local
	 * file path, and tdt, the domain-prefixed URL that is posted as the slot's image URL after a
	 * successful upload.
	 */
	private String[] upLoadImageUrl = new String[4];
	private String[] filepath = new String[4];
	private String[] tdt = new String[4];

	/**
	 * An image reaches a slot in two steps. A SELECT request code (picker, gallery choice or
	 * camera prompt) leads to a CAPTURE request code, and the CAPTURE branch saves the image,
	 * previews it and starts the upload.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == IMAGE_SELECT_TYPE1
				|| requestCode == IMAGE_SELECT_TYPE2
				|| requestCode == IMAGE_SELECT_TYPE3
				|| requestCode == IMAGE_SELECT_TYPE4) {
			// 单张图片返回
			if (resultCode == RESULT_OK) {
				if (data != null) {
					List<String> photos = data
							.getStringArrayListExtra("SELECTED_PHOTOS");
					// Only the first selected path is used. The SELECT code is mapped to the
					// slot's CAPTURE code, which is passed with the file uri to
					// AppTools.startPhotoZoom.
					if (photos != null && photos.size() > 0) {
						for (String str: photos) {
							LogUtils.info("====>"+str);
						}
						Uri uri = Uri.fromFile(new File(photos.get(0)));
						int type = IMAGE_CAPTURE_TYPE1;// 默认type1
						if (requestCode == IMAGE_SELECT_TYPE1) {
							type = IMAGE_CAPTURE_TYPE1;
						} else if (requestCode == IMAGE_SELECT_TYPE2) {
							type = IMAGE_CAPTURE_TYPE2;
						} else if (requestCode == IMAGE_SELECT_TYPE3) {
							type = IMAGE_CAPTURE_TYPE3;
						} else if (requestCode == IMAGE_SELECT_TYPE4) {
							type = IMAGE_CAPTURE_TYPE4;
						}
						AppTools.startPhotoZoom(WriteActivity.this, uri, type);
					}
				}
			}else if(resultCode == 10002){// 从相册选择
				// resultCode 10002 opens ImageChoiceActivity_ under the same SELECT code, so its
				// answer comes back into this branch.
				Intent intentFromGallery = new Intent();
				intentFromGallery.setClass(WriteActivity.this, ImageChoiceActivity_.class);
				startActivityForResult(intentFromGallery, requestCode);
			}else if(resultCode == 10001){// 调起拍照
				// resultCode 10001 starts the system camera, writing to small.jpg in the image
				// root (mkdirs creates the folder if it is missing), and maps the slot to its
				// CAPTURE code.
				Intent beforeIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The capture branch reads the photo from Global.uritempFile.
				new File(Comm.SDCARD_IMG_ROOT).mkdirs();
				Global.uritempFile = Uri.fromFile(new File(Comm.SDCARD_IMG_ROOT, "small.jpg"));
				beforeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Global.uritempFile);

				if(requestCode == IMAGE_SELECT_TYPE1){
					startActivityForResult(beforeIntent,
							IMAGE_CAPTURE_TYPE1);
				}else if(requestCode == IMAGE_SELECT_TYPE2){
					startActivityForResult(beforeIntent,
							IMAGE_CAPTURE_TYPE2);
				}else if(requestCode == IMAGE_SELECT_TYPE3){
					startActivityForResult(beforeIntent,
							IMAGE_CAPTURE_TYPE3);
				}else if(requestCode == IMAGE_SELECT_TYPE4){
					startActivityForResult(beforeIntent,
							IMAGE_CAPTURE_TYPE4);
				}
			}else if(resultCode == 10004){
				// resultCode 10004 maps the slot by arithmetic: SELECT 102 − 100 + 104 gives
				// CAPTURE 106, slot three.
				AppTools.startPhotoZoom(WriteActivity.this, data.getData(), requestCode - IMAGE_SELECT_TYPE1 + IMAGE_CAPTURE_TYPE1);
			}
		} else if (requestCode == IMAGE_CAPTURE_TYPE1 || requestCode == IMAGE_CAPTURE_TYPE2 || requestCode == IMAGE_CAPTURE_TYPE3 || requestCode == IMAGE_CAPTURE_TYPE4) {
			
			if (resultCode == RESULT_OK) {
				try {
					// ARGB_4444 uses two bytes per pixel instead of four. With inJustDecodeBounds
					// false, the full bitmap is loaded rather than only its size.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
					options.inJustDecodeBounds = false;
					Bitmap photo = BitmapFactory.decodeFile(
							Global.uritempFile.getPath(), options);
					LogUtils.info("photo===>" + photo);

					// The image is saved under a millisecond timestamp name, so each capture gets
					// a new local file. filepath is built as root/<timestamp>.png and kept for
					// reupload.
					final String imgName = String.valueOf(System
							.currentTimeMillis());
					FileUtil.saveSDcardImage(photo, Comm.SDCARD_IMG_ROOT,
							imgName);
					filepath[requestCode - IMAGE_CAPTURE_TYPE1] = Comm.SDCARD_IMG_ROOT + "/" + imgName
							+ ".png";
					String imageUrl = ImageDownloader.Scheme.FILE
							.wrap(filepath[requestCode - IMAGE_CAPTURE_TYPE1]);
					hideProgressDialog();
					if (requestCode == IMAGE_CAPTURE_TYPE1) {
						webImageView1.setUrl(imageUrl);
						def_img1.setVisibility(View.GONE);
						del_img1.setVisibility(View.VISIBLE);
					} else if (requestCode == IMAGE_CAPTURE_TYPE2) {
						webImageView2.setUrl(imageUrl);
						def_img2.setVisibility(View.GONE);
						del_img2.setVisibility(View.VISIBLE);
					} else if (requestCode == IMAGE_CAPTURE_TYPE3) {
						webImageView3.setUrl(imageUrl);
						def_img3.setVisibility(View.GONE);
						del_img3.setVisibility(View.VISIBLE);
					} else if (requestCode == IMAGE_CAPTURE_TYPE4) {
						webImageView4.setUrl(imageUrl);
						def_img4.setVisibility(View.GONE);
						del_img4.setVisibility(View.VISIBLE);
					}
					final int type = requestCode;

					// 创建OSSClient实例
					oss = TabActivity.getOSSInstance();
					// The object key is production/images/, then the date as yyyyMMdd with the
					// dashes removed, a random UUID and a four-digit number from 1000 to 9999. The
					// number comes from Math.random()*9000, truncated to 0–8999, plus 1000.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					String dateTime = format.format(System.currentTimeMillis()).replaceAll("-", "");
					int randomNum = (int)(Math.random() * 9000) + 1000;
					upLoadImageUrl[type - IMAGE_CAPTURE_TYPE1] = "production/images/" + dateTime + "/" + UUID.randomUUID().toString() + String.valueOf(randomNum);
					// tdt prefixes myOAM.domain to the key; a successful upload stores this value
					// into imageArray.
					tdt[type - IMAGE_CAPTURE_TYPE1] = TabActivity.myOAM.domain + upLoadImageUrl[type - IMAGE_CAPTURE_TYPE1];

					uploadImage(type);
				} catch (Exception e) {
					LogUtils.e(TAG, e);
				}
			}
		} else if (requestCode == IMAGE_SELECT_TYPE1 || requestCode == IMAGE_SELECT_TYPE2 || requestCode == IMAGE_SELECT_TYPE3 || requestCode == IMAGE_SELECT_TYPE4) {
			// 单张图片返回
			if (resultCode == RESULT_OK) {
				// Reads a bitmap from the "data" extra, saves it under the current account id,
				// previews it and uploads it, posting tdt with the SELECT code as what when the
				// upload succeeds.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						try {

							final Bitmap photo = extras.getParcelable("data");

							LogUtils.info("photo===>" + photo);

							FileUtil.saveSDcardImage(photo,
									Comm.SDCARD_IMG_ROOT, String
											.valueOf(Global.currentAccountModel
													.getId()));

							String path = Comm.SDCARD_IMG_ROOT + "/"
									+ Global.currentAccountModel.getId() + ".png";
							String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);

							hideProgressDialog();
							if (requestCode == IMAGE_SELECT_TYPE1) {
								webImageView1.setUrl(imageUrl);
								def_img1.setVisibility(View.GONE);
								del_img1.setVisibility(View.VISIBLE);
							} else if (requestCode == IMAGE_SELECT_TYPE2) {
								webImageView2.setUrl(imageUrl);
								def_img2.setVisibility(View.GONE);
								del_img2.setVisibility(View.VISIBLE);
							} else if (requestCode == IMAGE_SELECT_TYPE3) {
								webImageView3.setUrl(imageUrl);
								def_img3.setVisibility(View.GONE);
								del_img3.setVisibility(View.VISIBLE);
							} else if (requestCode == IMAGE_SELECT_TYPE4) {
								webImageView4.setUrl(imageUrl);
								def_img4.setVisibility(View.GONE);
								del_img4.setVisibility(View.VISIBLE);
							}
							final int type = requestCode;

							// The progress dialog is shown for this upload path; the capture
							// branch uses the per-slot spinner instead.
							showProgressDialog(true);
							// 创建OSSClient实例
							oss = TabActivity.getOSSInstance();

							LogUtils.info("path==>" + path);
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
							String dateTime = format.format(System.currentTimeMillis()).replaceAll("-", "");
							int randomNum = (int)(Math.random() * 9000) + 1000;
							// Same key and URL scheme as the capture branch, but held in locals
							// instead of the slot arrays.
							final String upLoadImageUrl = "production/images/" + dateTime + "/" + UUID.randomUUID().toString() + String.valueOf(randomNum);
							final String filepath = path;
							final String tdt = TabActivity.myOAM.domain + upLoadImageUrl;

							LogUtils.info("imageUrl====>" + imageUrl);
							LogUtils.info("tdt====>" + tdt);

							new Thread(new Runnable() {
								@Override
								public void run() {
									// 异步上传
									new PutObjectSamples(
											oss,
											TabActivity.myOAM.bucketName,
											upLoadImageUrl,
											filepath,
											new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
												// 上传成功回调
												public void onSuccess(
														PutObjectRequest request,
														PutObjectResult result) {
													aidsendMessage(type, tdt);
												}

												// 上传失败回调
												public void onFailure(
														PutObjectRequest request,
														ClientException clientExcepion,
														ServiceException serviceException) {

												}

											}).asyncPutObjectFromLocalFile();
								}
							}).start();
						} catch (Exception e) {
							LogUtils.e(TAG, e);
						}
					}
				}
			}
		}
	}

	/**
	 * Starts the upload for one slot from the state saved in the three slot arrays. type must be a
	 * CAPTURE code (104–107), since the index is type − 104.
	 */
	private void uploadImage(final int type) {
		final String upLoadImageUrl = this.upLoadImageUrl[type - IMAGE_CAPTURE_TYPE1];
		final String filepath = this.filepath[type - IMAGE_CAPTURE_TYPE1];
		final String tdt = this.tdt[type - IMAGE_CAPTURE_TYPE1];

		// The delete handler checks whether this spinner is visible to tell that an upload is
		// still running.
		if (type == IMAGE_CAPTURE_TYPE1) {
			imgv_uploading1.setVisibility(View.VISIBLE);
		} else if (type == IMAGE_CAPTURE_TYPE2) {
			imgv_uploading2.setVisibility(View.VISIBLE);
		} else if (type == IMAGE_CAPTURE_TYPE3) {
			imgv_uploading3.setVisibility(View.VISIBLE);
		} else if (type == IMAGE_CAPTURE_TYPE4) {
			imgv_uploading4.setVisibility(View.VISIBLE);
		}

		// PutObjectSamples is created and started on a new thread, and asyncPutObjectFromLocalFile
		// reports through the callback below.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 异步上传
				new PutObjectSamples(oss, TabActivity.myOAM.bucketName,
						upLoadImageUrl, filepath,
						new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
							// 上传成功回调
							public void onSuccess(PutObjectRequest request,
									PutObjectResult result) {
								// The SDK calls back on its own thread; the views and isDelete are handled on the UI thread.
								runOnUiThread(new Runnable() {
								@Override
								public void run() {
								// If the slot was deleted during the upload, the flag is consumed
								// here and no URL is posted, so the deleted image never reaches
								// imageArray.
								if (type == IMAGE_CAPTURE_TYPE1) {
									if (isDelete[0]) {
										isDelete[0] = false;
										del_img1.setVisibility(View.GONE);
										imgv_uploading1
												.setVisibility(View.GONE);
										return;
									}
								} else if (type == IMAGE_CAPTURE_TYPE2) {
									if (isDelete[1]) {
										isDelete[1] = false;
										del_img2.setVisibility(View.GONE);
										imgv_uploading2
												.setVisibility(View.GONE);
										return;
									}
								} else if (type == IMAGE_CAPTURE_TYPE3) {
									if (isDelete[2]) {
										isDelete[2] = false;
										del_img3.setVisibility(View.GONE);
										imgv_uploading3
												.setVisibility(View.GONE);
										return;
									}
								} else if (type == IMAGE_CAPTURE_TYPE4) {
									if (isDelete[3]) {
										isDelete[3] = false;
										del_img4.setVisibility(View.GONE);
										imgv_uploading4
												.setVisibility(View.GONE);
										return;
									}
								}
								// Posts the remote URL; aidHandleMessage stores it in the slot and
								// hides the spinner.
								aidsendMessage(type, tdt);
								}
								});
							}

							// 上传失败回调
							public void onFailure(PutObjectRequest request,
									ClientException clientExcepion,
									ServiceException serviceException) {
								// Failure posts null, so aidHandleMessage shows the reupload
								// button, or only clears isDelete if the slot was deleted in the
								// meantime.
								aidsendMessage(type, null);
							}
						}).asyncPutObjectFromLocalFile();
			}
		}).start();

	}
}
