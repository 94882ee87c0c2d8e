/*
 * Shows a list of help questions loaded from the network. onCreate makes the status bar
 * translucent on API 19 and above, builds an adapter over an empty list, sets up the toolbar and
 * feedback link, then sends the request. The reply in aidHandleMessage swaps the data into the
 * adapter. The feedback link and the "帮助中心" title appear only when Global.LANGUAGE_TYPE is
 * "simplified_chinese".
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.QAAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.QAModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QAListActivity extends BaseActivity {
	/**
	 * Request code that tags the list request and matches its reply in aidHandleMessage.
	 */
	private static final int QALIST_DATA_NET = 100;
    private List<QAModel> qAModelList;
	private QAAdapter qAAdapter;
	private ListView lv_qa;
    private RelativeLayout rl_no;
    private TextView txv_face;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qalist);
        //4.4以上透明状态栏
        if (Build.VERSION.SDK_INT >= 19){
            Window window = this.getWindow();  
    		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
            SystemBarTintManager tintManager = new SystemBarTintManager(this);  
            // Saves the status bar height in the inherited statusBarHeight field.
            statusBarHeight = tintManager.getConfig().getStatusBarHeight();  
        }
		initData();
		initView();
		getQAList();
	}

	private void initData() {
		qAModelList = new ArrayList<QAModel>();
		// Starting with an empty list lets the ListView take the adapter before any data arrives.
		qAAdapter = new QAAdapter(this, qAModelList);
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked; the visible title is the separate toolbar_title
        // view, set below only for simplified Chinese.
        toolbar.setTitle(String.valueOf(""));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
            	VdsAgent.onClick(this, v);
            	QAListActivity.this.finish();
            }
        });
        //控制上边title
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        txv_face = (TextView) findViewById(R.id.txv_face);
        rl_no = (RelativeLayout) findViewById(R.id.rl_no);
        lv_qa = (ListView) findViewById(R.id.lv_qa);
        lv_qa.setAdapter(qAAdapter);
        
        // Clicks come back as the type R.id.txv_face in aidHandleMessage, which opens the feedback
        // screen.
        txv_face.setOnClickListener(this);
        //判断语言做下边是否显示feedback，根据语言控制
        if (Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
        	txv_face.setVisibility(View.VISIBLE);
        	mTitle.setText("帮助中心");
		}else {
			txv_face.setVisibility(View.GONE);
		}
	}
	
	 private void getQAList() {
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        sendHttp(new TypeToken<List<QAModel>>() {}.getType(), Comm.problemlist, requestParams, QALIST_DATA_NET);
	 }
	

	@Override
	public void aidHandleMessage(int type, Object msg) {
		// The base handling runs before the cases below.
		super.aidHandleMessage(type, msg);
		switch (type) {
		case 1:
			if (msg != null) {
				 ResponseModel responseModel = (ResponseModel) msg;
				 switch (responseModel.type) {
				 	case QALIST_DATA_NET:
				 		List<QAModel> tempList = (List<QAModel>) responseModel.data;
				 		// A null or empty reply keeps the list already shown.
				 		if(tempList != null && tempList.size() > 0){
				 			
				 			// Replaces the adapter's list field directly, then tells the ListView
				 			// to redraw with the new rows.
				 			qAAdapter.qAModelList = tempList;
			                qAAdapter.notifyDataSetChanged();
				 		}
				 		break;

				 	default:
				 		break;
				 }
			}
			break;
			
		case R.id.txv_face:
			startActivity(new Intent(QAListActivity.this,NewFeedBackActivity.class));
			break;
		}
	}
}
