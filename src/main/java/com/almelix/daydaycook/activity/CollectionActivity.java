/*
 * Shows the signed-in user's favorite recipes in a pull-to-refresh grid, with a selection mode for
 * deleting several at once. init wires the views and sends two requests: one for the favorite
 * count and one for the first page of favorites. Every reply, failure and registered click comes
 * back through aidHandleMessage, which branches on the message code and then on response.type.
 * Selection state lives in CollectionAdapter, which reports changes through onSelectState and
 * onSelectCount so the buttons and title stay in step. The visibility of bottomLayout is the
 * shared flag for selection mode: item taps, the title and the post-delete toggle all read it.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.CollectionAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CollectionCountModel;
import com.almelix.daydaycook.model.FavoriteModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的收藏
 * @ClassName: CollectionActivity
 */
@EActivity(R.layout.activity_collection)
public class CollectionActivity extends BaseActivity implements View.OnTouchListener, CollectionAdapter.OnActivityListenter{

	private final static String TAG = CollectionActivity.class.getName();
	/**
	 * Codes passed to sendHttp come back as response.type; listview_refresh_type is instead a
	 * message code, delivered to aidHandleMessage through Global.mAppMgr after a delete.
	 */
	public static final int listview_refresh_type =101;
	public static final int favoriteDel_refresh_type = 102;
	public static final int userFavoriteNumber_refresh_type = 103;
	private final static int FAVORITE_REFRESH_TYPE = 100;
	private final static int FAVORITE_ADD_TYPE = 104;
    /**
     * Page size sent with every list request, both the initial load and each pull-to-refresh.
     */
    private final static int PAGE_SIZE = 10;

	@ViewById(R.id.toolbar)
	Toolbar toolbar;
	
	@ViewById(R.id.gv_images)
	PullToRefreshGridView gv_images;
	
	private CollectionAdapter collectionAdapter;
	
    /**
     * Zero-based page counter: init sends 0, each pull increments it before sending, and
     * listview_refresh_type resets it to 0.
     */
    int currentPage = 0;
    
    /**
     * Last successful count reply, kept so onSelectCount can put the total back in the title when
     * selection mode ends.
     */
    CollectionCountModel collectionCountModel = null;
    
	/**
	 * Parameters for the favorites list, built in init with page, size and account fields and then
	 * reused by every pull-to-refresh, which only overwrites currentPage and pageSize.
	 */
	HashMap<String,Object> map = null;
	
	@ViewById(R.id.findTextView)
	TextView findTextView;
	
	@ViewById(R.id.nothingLayout)
	RelativeLayout nothingLayout;
	
	@ViewById(R.id.bottomLayout)
	RelativeLayout bottomLayout;
	
	@ViewById(R.id.selectView)
	TextView selectView;
	
	@ViewById(R.id.deleteView)
	TextView deleteView;
	
	@ViewById(R.id.mTitle)
	TextView mTitle;
	
	@ViewById(R.id.topSelect)
	TextView topSelect;
	
	

	@AfterViews
	void init() {
		try {
			if(toolbar!=null){
				toolbar.setTitle("");
				setSupportActionBar(toolbar);	
			}
			
			// Registers under key 6, so refreshActivityData calls aimed at 6, such as the one
			// after a delete, reach aidHandleMessage; onDestroy clears the registration.
			Global.mAppMgr.setActivtyDataRefreshListener(this, 6);
			
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
	            @Override
	            @Instrumented
	            public void onClick(View v) {
	                VdsAgent.onClick(this, v);
	                CollectionActivity.this.finish();
	            }
	        });
			
			initUpTop();
			
			collectionAdapter = new CollectionAdapter(CollectionActivity.this);
			gv_images.getRefreshableView().setAdapter(collectionAdapter);
			gv_images.getRefreshableView().setVerticalSpacing(0);
			gv_images.getRefreshableView().setHorizontalSpacing(0);
			
			gv_images.setOnTouchListener(this);
	        gv_images.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {  
	            @Override  
	            public void onRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {  
	                LogUtils.info("=====>refresh grids<======");
	                // Guard for a refresh arriving before init has built the map; in that case the
	                // request carries no account fields.
	                if (map == null) {
	                	map = new HashMap<String, Object>();
					}
	                // Pre-increment: after init sent page 0, the first pull sends 1 and the next
	                // sends 2, and the FAVORITE_ADD_TYPE reply is appended instead of replacing
	                // the list.
	                map.put("currentPage", ++currentPage);
					map.put("pageSize", PAGE_SIZE);
					sendHttp(new TypeReference<List<FavoriteModel>>() {}.getType(),Comm.favorite,map,FAVORITE_ADD_TYPE);		           
	            }  
	  
	        });
	        
	        collectionAdapter.setOnActivityListenter(this);
	        
	        gv_images.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				@Instrumented
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					VdsAgent.onItemClick(this, parent, view, position, id);
					FavoriteModel favoriteModel = (FavoriteModel) parent.getItemAtPosition(position);
					// In selection mode a tap toggles the item's selection; otherwise it opens the
					// recipe detail screen using the recipe's id, not the favorite's id.
					if(bottomLayout.getVisibility() == View.VISIBLE){
						if(collectionAdapter.isSelectObject(favoriteModel)){
							collectionAdapter.removeObject(favoriteModel);
						}else{
							collectionAdapter.addObject(favoriteModel);
						}
					}else{
						Intent intent = new Intent(CollectionActivity.this,DetailsRecipeActivity.class);
						intent.putExtra("ids", favoriteModel.recipeId.id);
						CollectionActivity.this.startActivity(intent);
					}
				}
	        	
	        });
	        
	        //收藏总数
	        HashMap<String,Object> countMap = new HashMap<String, Object>();
			if(Global.currentAccountModel!=null){
				countMap.put("username", Global.currentAccountModel.getUserName());
				countMap.put("password", Global.currentAccountModel.getPassword());
			}
			sendHttp(new TypeReference<CollectionCountModel>() {}.getType(),Comm.userFavoriteNumber,countMap,userFavoriteNumber_refresh_type);	
	        
	      //请求收藏列表
			map = new HashMap<String, Object>();
			map.put("currentPage", currentPage);
			map.put("pageSize", PAGE_SIZE);
            if(Global.currentAccountModel!=null){
            	map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
            }	
			// Both this reply and the count reply return through case 1 of aidHandleMessage and
			// are told apart by response.type.
			sendHttp(new TypeReference<List<FavoriteModel>>() {}.getType(),Comm.favorite,map,FAVORITE_REFRESH_TYPE);
			
			// Dismissed by the FAVORITE_REFRESH_TYPE reply, by a null reply, or by the failure
			// case.
			showProgressDialog();
			
			findTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);     
			findTextView.getPaint().setAntiAlias(true);//抗锯齿
			// These four views use this activity as their click listener, and their clicks are
			// handled by the R.id cases in aidHandleMessage.
			findTextView.setOnClickListener(this);
			topSelect.setOnClickListener(this);
			selectView.setOnClickListener(this);
			deleteView.setOnClickListener(this);
			
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtils.e(TAG, e);
		}
	}
	
	PopupWindow pop = null;
	/**
	 * Builds a non-focusable popup holding an up-arrow image; tapping the image smooth-scrolls the
	 * grid back to the first item.
	 */
	private void initUpTop() {
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.upupup);
		pop = new PopupWindow(iv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				gv_images.getRefreshableView().smoothScrollToPosition(0);
			}
		});
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		Global.mAppMgr.setActivtyDataRefreshListener(null, 6);
	}
	
	@Override
	public void aidHandleMessage(int what, Object arg) {
		switch (what) {
		case listview_refresh_type:{
			try {
				 // Full reload after a delete: the page counter restarts at 0 and a fresh local
				 // map is built, leaving the map field untouched, and the FAVORITE_REFRESH_TYPE
				 // reply replaces the whole list.
				 currentPage = 0;
				 HashMap<String,Object> map = new HashMap<String, Object>();
	                map.put("currentPage", currentPage);
	                map.put("pageSize", PAGE_SIZE);
	                if(Global.currentAccountModel!=null){
	                	map.put("username", Global.currentAccountModel.getUserName());
	                    map.put("password", Global.currentAccountModel.getPassword());
	                }
	                sendHttp(new TypeReference<List<FavoriteModel>>() {}.getType(),Comm.favorite,map,FAVORITE_REFRESH_TYPE);
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.e(TAG, e);
			}
		}break;
		
		//网络请求失败
		case 2:{
			try {
				gv_images.onRefreshComplete();
				// The empty-state layout replaces the grid only when the grid is empty; items
				// already shown stay visible on failure.
				if(collectionAdapter==null || collectionAdapter.getCount()==0){
					gv_images.setVisibility(View.GONE);
					nothingLayout.setVisibility(View.VISIBLE);
				}
				hideCustomProgressDialog();
				hideProgressDialog();
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.e(TAG, e);
			}
			
		}break;
		//收到网络响应
		case 1:{
			try {
				 gv_images.onRefreshComplete();
				// A null reply only dismisses the dialogs.
				if(arg == null){
					hideCustomProgressDialog();
					hideProgressDialog();
					return;
				}
				 
				 ResponseModel response = (ResponseModel)arg;
				 switch (response.type) {
                 	case FAVORITE_REFRESH_TYPE:{
                 	     hideCustomProgressDialog();
   				         hideProgressDialog();
   				         
                 		// On an error code the current list is kept if it has items; only an empty
                 		// grid turns into the empty-state layout.
                 		if(!response.code.equals("200")){
                 			if(collectionAdapter!=null && collectionAdapter.getCount()>0){
                 				
                 			}else{
                 				gv_images.setVisibility(View.GONE);
     							nothingLayout.setVisibility(View.VISIBLE);
                 			}
  	 						return;
  	 					}
  	 					
                 		// Replaces the whole list, which is how both the first load and the
                 		// post-delete reload reset what is shown.
                 		collectionAdapter.favoriteModels = (List<FavoriteModel>)response.data;
 						collectionAdapter.notifyDataSetChanged();
 						gv_images.setVisibility(View.VISIBLE);
 						nothingLayout.setVisibility(View.GONE);
   	 					
  	 					break;
                 	}
                 	case favoriteDel_refresh_type:{
                 		if(!response.code.equals("200")){
                 			NotifyMgr.showShortToast(String.valueOf(response.data));
                 			return;
                 		}else{
                 			NotifyMgr.showShortToast("删除成功");
                 			//收藏总数
                 			HashMap<String,Object> map = new HashMap<String, Object>();
                 			map.put("username", Global.currentAccountModel.getUserName());
                 			map.put("password", Global.currentAccountModel.getPassword());
                 			sendHttp(new TypeReference<CollectionCountModel>() {}.getType(),Comm.userFavoriteNumber,map,userFavoriteNumber_refresh_type);	
                 			//刷新收藏列表
                 			Global.mAppMgr.refreshActivityData(new int[]{6},new int[]{listview_refresh_type},new Object[]{null});
                 			// Same toggle as the topSelect click, run after every successful
                 			// delete; in either branch all selections are cleared.
                 			if(bottomLayout.getVisibility() == View.VISIBLE){
                 				bottomLayout.setVisibility(View.GONE);
                 				topSelect.setText("选择");
                 				collectionAdapter.selectClearAll();
                 			}else{
                 				bottomLayout.setVisibility(View.VISIBLE);
                 				topSelect.setText("取消");
                 				collectionAdapter.selectClearAll();
                 			}
                 		}
                 		break;
                 	}
                 	case userFavoriteNumber_refresh_type:{
                 		if(!response.code.equals("200")){ 
                 			gv_images.setVisibility(View.GONE);
                 			nothingLayout.setVisibility(View.VISIBLE);
                 		}else{
                 			// A null data object leaves the title unchanged, while
                 			// collectionCountModel is still overwritten with null.
                 			collectionCountModel = (CollectionCountModel)response.data;
                 			if(collectionCountModel!=null){
                 				mTitle.setText("我的收藏("+collectionCountModel.number+")");
                 			}
                 		}
                 		break;
                 	}
                 	case FAVORITE_ADD_TYPE:{
                 		// Copies the current items into a new list and appends the next page, so
                 		// 10 shown plus a page of 10 gives 20; the adapter is handed the new list.
                 		List<FavoriteModel> favoriteModels = new ArrayList<FavoriteModel>();
                 		favoriteModels.addAll(collectionAdapter.favoriteModels);
                 		favoriteModels.addAll((List<FavoriteModel>)response.data);
                 		collectionAdapter.favoriteModels = favoriteModels;
                 		collectionAdapter.notifyDataSetChanged();
  	 					break;
                 	}
                 	
 				}
				 
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.e(TAG, e);
			}
		}break;
		case R.id.findTextView:{
			try {
				startActivity(new Intent(this,FoundActivity_.class));
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.e(TAG, e);
			}
		}break;
		case R.id.topSelect:{
			try {
				if(bottomLayout.getVisibility() == View.VISIBLE){
					bottomLayout.setVisibility(View.GONE);
					topSelect.setText("选择");
					collectionAdapter.selectClearAll();
				}else{
					bottomLayout.setVisibility(View.VISIBLE);
					topSelect.setText("取消");
					collectionAdapter.selectClearAll();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.e(TAG, e);
			}
		}break;
		case R.id.selectView:{
			try {
				if(collectionAdapter.isSelectAll()){
					collectionAdapter.selectClearAll();
				}else{
					collectionAdapter.selectAll();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.e(TAG, e);
			}
		}break;
		case R.id.deleteView:{
			try {
				LogUtils.info("选择的个数===>"+collectionAdapter.selectList.size());
				// An empty selection shows a prompt and sends nothing.
				if(collectionAdapter.selectList.size() == 0){
					NotifyMgr.showShortToast("请选择要删除的菜谱");
					return;
				}
				StringBuffer sb = new StringBuffer();
				// Each selected favorite's own id gets a leading comma, and replaceFirst then
				// drops the first one: ids 5 and 9 build ",5,9", which is sent as "5,9".
				for(FavoriteModel favoriteModel : collectionAdapter.selectList){
					sb.append(","+favoriteModel.id);
				}
				showProgressDialog();
				HashMap<String,Object> map = new HashMap<String, Object>();
				map.put("ids", sb.toString().replaceFirst(",", ""));
				if(Global.currentAccountModel!=null){
					map.put("username", Global.currentAccountModel.getUserName());
					map.put("password", Global.currentAccountModel.getPassword());
				}
				// No type is given because the favoriteDel_refresh_type case reads only the code
				// and, on error, the data as a message.
				sendHttp(null,Comm.favoriteDel,map,favoriteDel_refresh_type);
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.e(TAG, e);
			}
		}break;
		}	
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the grid's own scrolling and pull
		// handling still run.
		return false;
	}

	@Override
	public void onSelectState(boolean issleect) {
		// Adapter callback: while the flag is true the select-all button offers to cancel,
		// otherwise it offers to select all.
		if(issleect){
			selectView.setText("取消");
		}else{
			selectView.setText("全选");
		}
	}

	@Override
	public void onSelectCount(int count) {
		// In selection mode the title shows the count, so 3 gives "已选择3个菜谱"; otherwise it shows
		// the total from the last count reply, or the plain title before any count has arrived.
		if(bottomLayout.getVisibility() == View.VISIBLE){
			mTitle.setText("已选择"+count+"个菜谱");
		}else{
			if(collectionCountModel!=null){
     			mTitle.setText("我的收藏("+collectionCountModel.number+")");
     		}else{
     			mTitle.setText("我的收藏");
     		}
		}
	}
    
  

}
