/*
 * Shows the paged comment list for one recipe, lets a signed-in user reply to a comment, and
 * fetches translations of comments and nested replies on demand. init resolves the recipe from the
 * intent, installs the adapter and pull-to-refresh handlers, and requests page 0. Every request
 * goes through sendHttp with a request code, and aidHandleMessage handles both the resulting
 * responses (key 1, matched on the response's type) and local actions such as the send key and the
 * input click. Translation requests store their target comment in displayCommentModel and
 * displayChildrenCommentModel until the response arrives.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.EvalListAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_eval_list)
public class EvalListActivity extends BaseActivity implements EvalListAdapter.OnItemEvalListClickListener
{
	private static final String TAG = EvalListActivity.class.getName();
	/**
	 * Request codes passed to sendHttp and read back from the response type, or used as
	 * aidHandleMessage keys; they must stay distinct from each other and from key 1.
	 */
	private static final int commentlist_add_type = 100;
	/**
	 * Public key on which aidHandleMessage reloads the list from page 0 with a progress dialog.
	 */
	public static final int listrefresh_refresh_type = 101;
	private static final int commentlist_refresh_type = 102;
	/**
	 * The activity's own key 103, separate from EditorInfo.IME_ACTION_SEND, which aidHandleMessage
	 * switches on.
	 */
	private static final int IME_ACTION_SEND = 103;
	private static final int addcomment_refresh_type=104;
	private static final int translate_network_refresh_type=105;
	private static final int translate_children_network_refresh_type=106;

	public static final String DATA = "data";
	public static final String ID = "id";
	@ViewById
	Toolbar toolbar;
	@ViewById
	PullToRefreshListView lv_content;
	@ViewById
	RelativeLayout inputBottomLayout;
	@ViewById
	EditText inputEditText;
	@ViewById
	TextView inputTextView;
	@ViewById
	RelativeLayout nothingLayout;
	@ViewById
	View rootLayout;
	/**
	 * Next page to request; every request sends the current value and then increments it, so after
	 * the first load it is 1, a pull-up sends 1 and leaves 2, and a pull-down resets it and sends
	 * 0 again.
	 */
	int currentPage = 0;
	EvalListAdapter evalListAdapter;
	/**
	 * Comment chosen for a reply in onItemClick; a send only posts when this is set, and it is
	 * never cleared.
	 */
	CommentModel commentModel;
	SearchModel indexModel;
	private static final int PAGE_SIZE = 10;

	@AfterViews
	void init()
	{
		try
		{
			// A serialized SearchModel under DATA wins; otherwise a string id under ID is parsed
			// into a new SearchModel, and a non-numeric id throws into the catch below, where it
			// is only logged.
			indexModel=(SearchModel)getIntent().getSerializableExtra(DATA);
			if(indexModel==null){
				String id=getIntent().getStringExtra(ID);
				if(!TextUtils.isEmpty(id)){
					indexModel=new SearchModel();
					indexModel.id=Integer.parseInt(id);
				}
			}
			if (indexModel==null) {
				NotifyMgr.showShortToast(getString(R.string.afferent_parameter_error));
				finish();
			} else {
				if (toolbar!=null) {
					toolbar.setTitle("");
					setSupportActionBar(toolbar);
					toolbar.setNavigationOnClickListener(new View.OnClickListener()
					{
						@Override
						@Instrumented
						public void onClick(View view)
						{
							VdsAgent.onClick(this, view);
							finish();
						}
					});
				}
				// aidHandleMessage has a case for R.id.inputTextView that handles this click.
				inputTextView.setOnClickListener(this);
				initUi();
				List<CommentModel> list = new ArrayList<>();
				// Starts empty; the first refresh response replaces the adapter's mList.
				evalListAdapter = new EvalListAdapter(this, list);
				lv_content.getRefreshableView().setAdapter(evalListAdapter);
				evalListAdapter.setOnItemEvalListClickListener(this);
				HashMap<String, Object> map = new HashMap<>();
				map.put("recipeId",indexModel.id);
				map.put("currentPage", currentPage++);
				map.put("pageSize", PAGE_SIZE);
				sendHttp(new TypeReference<List<CommentModel>>()
				{}.getType(), Comm.commentList, map, commentlist_refresh_type);
				showProgressDialog();
				// Registered with slot 2 and cleared again in onDestroy.
				Global.mAppMgr.setActivtyDataRefreshListener(this, 2);
				lv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
				{
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
					{
						HashMap<String, Object> map = new HashMap<>();
						currentPage = 0;
						map.put("recipeId",indexModel.id);
						map.put("currentPage", currentPage++);
						map.put("pageSize", PAGE_SIZE);
						sendHttp(new TypeReference<List<CommentModel>>()
						{}.getType(), Comm.commentList, map, commentlist_refresh_type);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
					{
						HashMap<String, Object> map = new HashMap<>();
						map.put("recipeId",indexModel.id);
						map.put("currentPage", currentPage++);
						map.put("pageSize", PAGE_SIZE);
						sendHttp(new TypeReference<List<CommentModel>>()
						{}.getType(), Comm.commentList, map, commentlist_add_type);
					}
				});
			}
		}
		catch (Throwable throwable)
		{
			LogUtils.e(TAG,throwable);
		}
	}

	/**
	 * Toggles between the read-only prompt and the editable field by watching whether the soft
	 * keyboard covers the window.
	 */
	void initUi(){
		try
		{
			inputTextView.setVisibility(View.VISIBLE);
			inputEditText.setVisibility(View.GONE);
			final View decorView = getWindow().getDecorView();
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					final Rect rect = new Rect();
					decorView.getWindowVisibleDisplayFrame(rect);
					// 可见区域的高度
					int displayHight = rect.bottom - rect.top;
					int hight = decorView.getHeight();
					// 判断键盘是否弹出
					boolean visible =  ((double) displayHight / hight) < 0.8;
					if (visible)
					{
						inputTextView.setVisibility(View.GONE);
						inputEditText.setVisibility(View.VISIBLE);
						inputEditText.requestFocus();
						inputEditText.setFocusable(true);
					}
					else
					{
						inputTextView.setVisibility(View.VISIBLE);
						inputEditText.setVisibility(View.GONE);
						// Closing the keyboard resets the hint, so the reply-to name set in
						// onItemClick shows only while the keyboard stays open.
						inputEditText.setHint(getString(R.string.evallist_send_prompt));
					}
				}
			});
			//软键盘发送键
			inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					switch (actionId)
					{
						case EditorInfo.IME_ACTION_SEND:
						{
							aidsendMessage(IME_ACTION_SEND,null);
						}
						break;
					}
					// Returning false leaves the editor action to default handling after the send
					// is queued.
					return false;
				}
			});
		}catch (Throwable throwable){
			LogUtils.e(TAG,throwable);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clearing slot 2 stops further refresh callbacks from reaching this finished activity.
		Global.mAppMgr.setActivtyDataRefreshListener(null, 2);
	}

	@Override
	public void onItemClick(CommentModel model)
	{
		commentModel = model;
		// Prefers the nickname and falls back to the user name; if both are empty the previous
		// hint stays.
		if (!TextUtils.isEmpty(model.user.nickName))
		{
			inputEditText.setHint(getString(R.string.evallist_reply) + model.user.nickName);
		}
		else if (!TextUtils.isEmpty(model.user.userName))
		{
			inputEditText.setHint(getString(R.string.evallist_reply) + model.user.userName);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Opening the keyboard triggers the layout listener in initUi, which swaps in the edit
		// field.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void aidHandleMessage(int key, Object obj)
	{
		// The base class sees every key first; the cases below add this screen's handling.
		super.aidHandleMessage(key, obj);
		try
		{
			switch (key)
			{
				case listrefresh_refresh_type:
				{
					HashMap<String, Object> map = new HashMap<>();
					currentPage = 0;
					map.put("recipeId",indexModel.id);
					map.put("currentPage", currentPage++);
					map.put("pageSize", PAGE_SIZE);
					sendHttp(new TypeReference<List<CommentModel>>()
					{}.getType(), Comm.commentList, map, commentlist_refresh_type);
					showProgressDialog();
				}
				break;
				case IME_ACTION_SEND:
				{
					if (Global.currentAccountModel == null)
					{
						Global.mAppMgr.login(this);
						NotifyMgr.showShortToast(getString(R.string.details_no_login));
						// Sending requires a signed-in account; without one it starts login and
						// stops here.
						return;
					}

					final String contentStr = inputEditText.getText().toString().trim();
					if(TextUtils.isEmpty(contentStr)){
						NotifyMgr.showShortToast(getString(R.string.evallist_content_no_null_prompt));
						return;
					}
					// Only replies to a tapped comment are posted from this field, with parentId
					// set to that comment and the account credentials included.
					if (commentModel != null)
					{
						HashMap<String, Object> map = new HashMap<>();
						map.put("content", contentStr);
						map.put("parentId",commentModel.id);
						map.put("recipeId",indexModel.id);
						map.put("username", Global.currentAccountModel.getUserName());
						map.put("password", Global.currentAccountModel.getPassword());
						sendHttp(new TypeReference<String>() {}.getType(),
								Comm.addcomment, map, addcomment_refresh_type);
						showProgressDialog();
					}
				}
				break;
				case 1:
				{
					if(obj==null){
						hideCustomProgressDialog();
						hideProgressDialog();
						lv_content.onRefreshComplete();
						return ;
					}
					ResponseModel model = (ResponseModel) obj;
					// After a successful add-comment the dialogs stay up, because a list reload
					// follows and its response closes them.
					if(model.type!=addcomment_refresh_type || !model.code.equals("200")){
						hideCustomProgressDialog();
						hideProgressDialog();
						lv_content.onRefreshComplete();
					}
					if (model.code.equals("200"))
					{
						switch (model.type)
						{
							case commentlist_refresh_type:
							{
								LogUtils.info(TAG+"===>commentlist_refresh_type");
								List<CommentModel> list=(List<CommentModel>)model.data;
								lv_content.setVisibility(View.VISIBLE);
								nothingLayout.setVisibility(View.GONE);
								// A full refresh replaces the list object, so later appends and
								// lookups work on this new list.
								evalListAdapter.mList=list ;
								evalListAdapter.notifyDataSetChanged();
							}
							break;
							case commentlist_add_type:
							{
								// Load-more appends the next page to whatever list the last
								// refresh installed.
								evalListAdapter.mList.addAll((List<CommentModel>)model.data);
								evalListAdapter.notifyDataSetChanged();
							}
							break;
							case addcomment_refresh_type:
							{
								inputEditText.setText("");
								HashMap<String, Object> map = new HashMap<>();
								map.put("recipeId",indexModel.id);
								// After posting, the list reloads from page 0 so the new reply
								// appears, leaving currentPage at 1.
								currentPage =0;
								map.put("currentPage", currentPage++);
								map.put("pageSize", PAGE_SIZE);
								sendHttp(new TypeReference<List<CommentModel>>()
								{}.getType(), Comm.commentList, map, commentlist_refresh_type);
							}
							break;
							case translate_network_refresh_type:
							{
								String translateContent=model.data.toString();
								// Only one pending translation is tracked; a second request sent
								// before this response arrives replaces the target comment.
								LogUtils.info("displayCommentModel===>"+displayCommentModel);
								if(displayCommentModel!=null){
									displayCommentModel.networkTranslateContent=translateContent;
									// Writes the same object back at its own index and redraws so
									// the adapter shows the translated text.
									evalListAdapter.mList.set(evalListAdapter.mList.indexOf(displayCommentModel),displayCommentModel);
									evalListAdapter.notifyDataSetChanged();
									displayCommentModel=null;
								}
							}
							break;
							case translate_children_network_refresh_type:
							{
								String translateContent=model.data.toString();
								LogUtils.info("displayCommentModel===>"+displayCommentModel);
								if(displayCommentModel!=null&&displayChildrenCommentModel!=null){
									displayChildrenCommentModel.networkTranslateContent=translateContent;
									// The reply is written back into its parent's children, and
									// the parent into mList, before both pending targets are
									// cleared.
									displayCommentModel.children.set(displayCommentModel.children.indexOf(displayChildrenCommentModel),displayChildrenCommentModel);
									evalListAdapter.mList.set(evalListAdapter.mList.indexOf(displayCommentModel),displayCommentModel);
									evalListAdapter.notifyDataSetChanged();
									displayCommentModel=null;
									displayChildrenCommentModel=null;
								}
							}
							break;
						}
					}
					else
					{
						NotifyMgr.showShortToast(String.valueOf(model.data));
						// The empty-state view is shown only when a full refresh fails; other
						// failures only show the toast.
						if(model.type==commentlist_refresh_type){
							lv_content.setVisibility(View.GONE);
							nothingLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				case R.id.inputTextView:
				{
					if (Global.currentAccountModel == null)
					{
						Global.mAppMgr.login(this);
						NotifyMgr.showShortToast(getString(R.string.details_no_login));
						return;
					}
					Intent intent=new Intent(this, WriteActivity_.class);
					// Passes the recipe model on to the writing screen under the same DATA key
					// this activity reads.
					intent.putExtra(DATA,indexModel);
					startActivity(intent);
				}
				break;
			}
		}
		catch (Throwable throwable)
		{
			LogUtils.e(TAG, throwable);
		}
	}

	/**
	 * Pending translation targets: the top-level comment, and for replies also the child comment.
	 */
	CommentModel displayCommentModel,displayChildrenCommentModel;
	@Override
	public void onDisplayTranslate(CommentModel displayModel)
	{
		// isVisableGone 1 marks the translation as shown; onHideTranslate sets it back to 0.
		displayModel.isVisableGone=1;
		// A translation already fetched is reused, so the network is called only the first time.
		if(TextUtils.isEmpty(displayModel.networkTranslateContent)){
			displayCommentModel=displayModel;
			HashMap<String, Object> map = new HashMap<>();
			map.put("content",displayCommentModel.content);
			// The type is null, so the response data is read with toString in aidHandleMessage.
			sendHttp(null, Comm.translate, map, translate_network_refresh_type);
			showProgressDialog();
		}
		else {
			evalListAdapter.mList.set(evalListAdapter.mList.indexOf(displayModel),displayModel);
			evalListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHideTranslate(CommentModel hideModel)
	{
		hideModel.isVisableGone=0;
		evalListAdapter.mList.set(evalListAdapter.mList.indexOf(hideModel),hideModel);
		evalListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onChildrenDisplayTranslate(CommentModel rootModel,CommentModel displayModel)
	{
		// Same as onDisplayTranslate, but the child comment is updated inside rootModel.children,
		// and the root is then replaced in mList.
		displayModel.isVisableGone=1;
		if(TextUtils.isEmpty(displayModel.networkTranslateContent)){
			displayCommentModel=rootModel;
			displayChildrenCommentModel=displayModel;
			HashMap<String, Object> map = new HashMap<>();
			map.put("content",displayModel.content);
			sendHttp(null, Comm.translate, map, translate_children_network_refresh_type);
			showProgressDialog();
		}
		else {
			rootModel.children.set(rootModel.children.indexOf(displayModel),displayModel);
			evalListAdapter.mList.set(evalListAdapter.mList.indexOf(rootModel),rootModel);
			evalListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onChildrenHideTranslate(CommentModel rootModel,CommentModel hideModel)
	{
		hideModel.isVisableGone=0;
		// Hiding only flips the flag and redraws; the cached translation is kept for the next
		// display.
		rootModel.children.set(rootModel.children.indexOf(hideModel),hideModel);
		evalListAdapter.mList.set(evalListAdapter.mList.indexOf(rootModel),rootModel);
		evalListAdapter.notifyDataSetChanged();
	}
}
