/*
 * Lists the current user's evaluations, opens the related recipe on tap, and deletes an evaluation
 * after confirmation. init sends the first list request with the account credentials when a user
 * is signed in. aidHandleMessage then handles the responses, clicks on the "find" link, and the
 * delete confirmation. Responses arrive under key 1 as a ResponseModel whose type matches the
 * request code passed to sendHttp.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.EvalAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.EvalModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_eval)
public class EvaluationActivity extends BaseActivity implements EvalAdapter.EvalDelListener,AdapterView.OnItemClickListener
{
	/**
	 * Public codes with the same values as the private ones below: 100 for loading the list and
	 * 101 for deleting.
	 */
	public static final int network_refresh_type = 100;
	public static final int delete_ok_refresh_type = 101;

	private static final String TAG = EvaluationActivity.class.getName();
	private static final int EVAL_PRINT_REFRESH_TYPE = 100;
	private static final int EVAL_DEL_PRINT_REFRESH_TYPE = 101;
	private static final int PAGE_SIZE = 10;
	/**
	 * Nothing shown here changes it, so each list request asks for page 0 with PAGE_SIZE 10.
	 */
	int currentPage = 0;

	@ViewById
	Toolbar toolbar;
	@ViewById
	ListView lv_content;
	@ViewById
	RelativeLayout nothingLayout;
	@ViewById
	TextView findTextView;

	EvalAdapter evalAdapter;

	@AfterViews
	void init()
	{
		try
		{
			if (toolbar != null)
			{
				toolbar.setTitle("");
				setSupportActionBar(toolbar);
			}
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
			evalAdapter = new EvalAdapter(this);
			lv_content.setAdapter(evalAdapter);
			evalAdapter.setEvalDelListener(this);
			lv_content.setOnItemClickListener(this);
			HashMap<String, Object> map = new HashMap<>();
			map.put("currentPage",currentPage);
			map.put("pageSize",PAGE_SIZE);
			// Without a signed-in account the request carries only the paging fields.
			if (Global.currentAccountModel!=null)
			{
				map.put("username",Global.currentAccountModel.getUserName());
				map.put("password",Global.currentAccountModel.getPassword() );
			}
			sendHttp(new TypeReference<List<EvalModel>>()
			{
			}.getType(), Comm.comment, map, EVAL_PRINT_REFRESH_TYPE);
			showProgressDialog();
			// Registered with slot 1 and cleared in onDestroy.
			Global.mAppMgr.setActivtyDataRefreshListener(this,1);
			// Sets the underline flag on the link text's paint.
			findTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
			findTextView.getPaint().setAntiAlias(true);
			findTextView.setOnClickListener(this);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			LogUtils.e(TAG, e);
		}
	}

	@Override
	public void del(int id)
	{
		// Opens a delete-confirmation dialog with delete and cancel buttons, handing over
		// EVAL_DEL_PRINT_REFRESH_TYPE and the evaluation id; case 101 of aidHandleMessage reads
		// obj as that id.
		showAlertDialog("提示","您确定要删除这条评价吗？","删除",
				"取消",
				null, EVAL_DEL_PRINT_REFRESH_TYPE,6,id,null);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Global.mAppMgr.setActivtyDataRefreshListener(null,1);
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
	{
		VdsAgent.onItemClick(this, adapterView, view, position, l);
		// The position indexes the adapter's evalModels directly; the recipe of the chosen item is
		// passed under "data".
		EvalModel cookModel = evalAdapter.evalModels.get(position);
		if (cookModel != null)
		{
			Intent intent = new Intent(this, DetailsRecipeActivity.class);
			intent.putExtra("data", cookModel.recipe);
			startActivity(intent);
		}
	}

	@Override
	public void aidHandleMessage(int key, Object obj)
	{
		try
		{
			switch (key)
			{
				// Reloads the list without showing a progress dialog.
				case EVAL_PRINT_REFRESH_TYPE:
				{
					HashMap<String, Object> map = new HashMap<>();
					map.put("currentPage",currentPage);
					map.put("pageSize",PAGE_SIZE);
					if (Global.currentAccountModel!=null)
					{
						map.put("username",Global.currentAccountModel.getUserName());
						map.put("password",Global.currentAccountModel.getPassword() );
					}
					sendHttp(new TypeReference<List<EvalModel>>()
					{
					}.getType(), Comm.comment, map, EVAL_PRINT_REFRESH_TYPE);
				}
				break;
				case R.id.findTextView:
					startActivity(new Intent(this,FoundActivity_.class));
					break;
				case 1:
					// Both dialogs are closed before the null check, so a missing response still
					// ends the loading state.
					hideProgressDialog();
					hideCustomProgressDialog();
					if (obj == null)
						return;
					ResponseModel model = (ResponseModel) obj;
					if (model.code.equals("200"))
					{
						switch (model.type)
						{
							case EVAL_PRINT_REFRESH_TYPE:
							{
								// A list response replaces the adapter data entirely rather than
								// appending.
								evalAdapter.evalModels = (List<EvalModel>) model.data;
								evalAdapter.notifyDataSetChanged();
								lv_content.setVisibility(View.VISIBLE);
								nothingLayout.setVisibility(View.GONE);
							}
							break;
							case EVAL_DEL_PRINT_REFRESH_TYPE:{
								NotifyMgr.showShortToast("删除成功");
								// The delete response only redraws the current adapter data.
								evalAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
					else
					{
						// Any non-200 response, including a failed delete, swaps the list for the
						// empty-state view.
						lv_content.setVisibility(View.GONE);
						nothingLayout.setVisibility(View.VISIBLE);
						return;
					}
					// 成功时继续执行下面的关闭对话框
				case 2:
					hideCustomProgressDialog();
					hideProgressDialog();
					break;
				case 101:
					if (obj != null)
					{
						// The id is sent as a string under "ids"; a null obj sends nothing.
						String id = String.valueOf(obj);
						HashMap<String, Object> map = new HashMap<>();
						map.put("ids", id);
						sendHttp(null, Comm.comment_del, map, EVAL_DEL_PRINT_REFRESH_TYPE);
					}
					break;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			LogUtils.e(TAG, e);
		}
	}
}
