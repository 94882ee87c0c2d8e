/*
 * Runs the recipe search screen: it asks the server for hot-search tags and lays them out in the
 * flow layout, shows a search history kept as one comma-separated string in local storage, and
 * opens FoundActivity_ with the chosen word. Clicks, menu selections and network replies all end
 * in aidHandleMessage, which switches on a view id or a message code, with obj carrying a view's
 * tag, a menu item or a ResponseModel. initView sets up the toolbar, fires the hot-search request,
 * wires listeners, draws the history and then registers this screen under key 9, which onDestroy
 * clears again.
 */
package com.almelix.daydaycook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.SearchTypeAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.PopularSearchWordsModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.ui.tagview.FlowLayout;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener   {

    /**
     * Public message code that closes the screen; the shown code never sends it, so it is meant
     * for other senders.
     */
    public static final int close_refresh_type = 101;
    /**
     * Public message code whose obj is a String to put at the front of the history.
     */
    public static final int search_word_refresh_type=102;
    /**
     * Request type handed to sendHttp in initData and compared with responseModel.type when the
     * reply comes back as message 1.
     */
    private static final int hotSearch_network_refresh_type = 100;
    private static final String TAG = SearchActivity.class.getName();
    @ViewById
    AutoCompleteTextView autoCompleteTextView;//输入框
    @ViewById
    ImageView delteView;//删除图标
    @ViewById
    FlowLayout flowLayout;//标签的显示
    @ViewById
    LinearLayout historyLayout;//历史搜索

    @ViewById
    TextView clearButton;//清空历史记录

    @ViewById
    RelativeLayout historyTagTv;//历史搜索的提示条目

    @ViewById
    Toolbar toolbar;//toolbar

    SearchTypeAdapter searchTypeAdapter;
    /**
     * Null until onCreateOptionsMenu runs, which is why the text watcher checks it before
     * retitling.
     */
    MenuItem cancelMenuItem;

    /**
     * Single dispatcher for this screen: view ids and menu item ids go to UI actions, and codes 1
     * and 2 are network outcomes; every case is wrapped so that any Throwable is only logged.
     */
    @Override

    public void aidHandleMessage(int what, Object obj) {
        super.aidHandleMessage(what, obj);
        try {
            switch (what) {
                case close_refresh_type:
                    finish();
                    break;
                case search_word_refresh_type:
                    String searchWord = (String) obj;
                    saveHistory(searchWord);
                    break;
                // A history row was tapped; obj is the word stored in the row's tag, and the
                // history order is left unchanged.
                case R.id.messageLayout:
                    final String searchStr = String.valueOf(obj);
                    Intent intent = new Intent(this, FoundActivity_.class);
                    intent.putExtra("found_data_name", searchStr);
                    startActivity(intent);
                    //跳到热搜界面
                    LogUtils.info("tag===>" + searchStr);
                    break;
                case R.id.clearButton://清空搜索历史功能
                    // Storing the empty string makes initHistroy hide the history header and draw
                    // no rows.
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "search_history", "");
                    initHistroy();
                    break;
                case R.id.delteView://删除图标的点击事件监听
                    autoCompleteTextView.setText("");
                    // After the field is cleared the keyboard is asked to show again so the user
                    // can type straight away.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(autoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
                    break;
                case R.id.cancelButton://取消返回上一个界面或搜索搜索功能
                    // The same menu item means cancel when the trimmed field is empty and search
                    // otherwise, matching the title the text watcher sets.
                    final String searchstr = autoCompleteTextView.getText().toString().trim();
                    if (TextUtils.isEmpty(searchstr)) {
                        finish();
                        return;
                    }
                    Intent intent1 = new Intent(this, FoundActivity_.class);
                    intent1.putExtra("found_data_name", searchstr);
                    // Request code 9527 is the one onActivityResult checks, so only this launch
                    // can clear the field on return.
                    startActivityForResult(intent1, 9527);
                    //跳到热搜界面
                    LogUtils.info("tag===>" + searchstr);
                    saveHistory();
                    initHistroy();
                    break;

                case R.id.typeTextView:
                    Intent intent2 = new Intent(this, FoundActivity_.class);
                    intent2.putExtra("found_data_name", ((PopularSearchWordsModel) obj).getHtagname());
                    intent2.putExtra("PopularSearchWordsModel", (PopularSearchWordsModel) obj);
                    startActivity(intent2);
                    // The tag name is written into the field first because saveHistory() reads the
                    // field, so the tag is what gets recorded.
                    autoCompleteTextView.setText(((PopularSearchWordsModel) obj).getHtagname());
                    saveHistory();
                    //跳到热搜界面
                    LogUtils.info("tag===>" + ((PopularSearchWordsModel) obj).getHtagname());
                    break;
                // Code 1 carries a ResponseModel; every non-"200" code shows its data as a toast
                // and stops there.
                case 1:
                    hideProgressDialog();
                    if (obj == null) return;
                    ResponseModel responseModel = (ResponseModel) obj;
                    if (!responseModel.code.equals("200")) {
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        return;
                    }
                    switch (responseModel.type) {

                        /**
                         * 热搜标签
                         */
                        case hotSearch_network_refresh_type:

                            LogUtils.info(TAG + "==>" + responseModel.data);
                            // Unchecked cast that relies on the TypeToken list type passed to
                            // sendHttp in initData.
                            final List<PopularSearchWordsModel> mList = (List<PopularSearchWordsModel>) responseModel.data;
                            if (mList != null && mList.size() > 0) {
                                for (int i = 0; i < mList.size(); i++) {
                                    View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.layout_search_type_item, null);
                                    TextView textView = (TextView) view.findViewById(R.id.typeTextView);
                                    textView.setText(mList.get(i).getHtagname());
                                    // The model is stored as the tag so a later tap reaches the
                                    // typeTextView case with it as obj.
                                    textView.setTag(mList.get(i));
                                    textView.setOnClickListener(this);
                                    flowLayout.addView(view);
                                }
                            }
                            break;
                    }
                    break;
                case 2:
                    hideProgressDialog();
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the system bar setting is in place before the base class
        // builds the window.
        setSystemBar(true);
        /**
         * Activity 调用super
         */
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once the annotated views are bound; history drawing and registration need those views,
     * so they come after injection.
     */
    @AfterViews
    void initView() {
        try {
            initToolbar();
            initData();
            initListener();
            initHistroy();
            Global.mAppMgr.setActivtyDataRefreshListener(this, 9);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    private void initListener() {
        try {
            clearButton.setOnClickListener(this);
            autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // A blank or whitespace-only field shows the cancel title and hides the delete
                    // icon; any other character shows the search title and the icon.
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        if (cancelMenuItem != null) {
                            cancelMenuItem.setTitle(getString(R.string.search_cancel_button));
                        }
                        delteView.setVisibility(View.GONE);
                    } else {
                        if (cancelMenuItem != null) {
                            cancelMenuItem.setTitle(getString(R.string.search_search_button));
                        }
                        delteView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 键盘上的搜索动作
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The text is used untrimmed and not checked for emptiness, unlike the
                        // cancelButton path.
                        String currSearch = autoCompleteTextView.getText().toString();
                        saveHistory();
                        Intent intent = new Intent(SearchActivity.this, FoundActivity_.class);
                        intent.putExtra("found_data_name", currSearch);
                        startActivity(intent);
                        //跳到热搜界面
                        LogUtils.info("tag===>" + currSearch);
                        return true;
                    }
                    return false;
                }
            });

            setEditTextInhibitInputSpeChat(autoCompleteTextView);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Drops a whole insertion when it is exactly one space or contains any listed ASCII or
     * full-width punctuation; setFilters replaces the field's filter array, so this becomes its
     * only filter.
     */
    private void setEditTextInhibitInputSpeChat(EditText editText) {
        //过滤空格和特殊字符
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // 过滤空字符串
                if (source.equals(" ")) {
                    return "";
                } else {
                    // 特殊字符过滤
                    String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                    Pattern pattern = Pattern.compile(speChat);
                    Matcher matcher = pattern.matcher(source.toString());
                    // 特殊字符匹配
                    if (matcher.find()) {
                        return "";
                    } else {
                        // Returning null keeps the inserted text as it is.
                        return null;
                    }

                }
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    private void initData() {
        try {
            delteView.setOnClickListener(this);
            Type type = new TypeToken<List<PopularSearchWordsModel>>() {
            }.getType();
            // Starts the hot-search request; showProgressDialog follows, and it is hidden again
            // when message 1 or 2 arrives.
            sendHttp(type, Comm.hotSearch, null, hotSearch_network_refresh_type);
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    private void initToolbar() {
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    private void initSystemBar() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                // 导航栏着色
                tintManager.setNavigationBarTintEnabled(true);
                // 自定义颜色
                tintManager.setTintColor(getResources().getColor(R.color.white));
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Takes the first item of search_menu as the cancel/search button whose title the text
        // watcher switches.
        cancelMenuItem = menu.getItem(0);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Menu selections go into the same dispatcher by item id, so the cancelButton case is
        // reached from here; the method always reports the event as handled.
        aidHandleMessage(item.getItemId(), item);
        VdsAgent.handleClickResult(new Boolean(true));
        return true;
    }

    /**
     * Rebuilds the history list from scratch each time, so it is safe to call after any change to
     * the stored string.
     */
    private void initHistroy() {
        try {
            historyLayout.removeAllViews();
            String historys = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "search_history");
            if (TextUtils.isEmpty(historys)) {
                historyTagTv.setVisibility(View.GONE);
            } else {
                // The stored form is newest first with a trailing comma, e.g. "pasta,cake,"; split
                // drops the trailing empty piece, giving ["pasta","cake"], and the check below
                // skips any empty piece in between.
                String[] hisArrays = historys.split(",");
                if (hisArrays != null && hisArrays.length > 0) {
                    historyTagTv.setVisibility(View.VISIBLE);
                    for (int i = 0; i < hisArrays.length; i++) {
                        if (TextUtils.isEmpty(hisArrays[i])) continue;
                        View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.layout_history_item, null);
                        TextView textView = (TextView) view.findViewById(R.id.text);
                        textView.setText(hisArrays[i]);
                        ImageView imgv_delete = (ImageView) view.findViewById(R.id.imgv_delete);
                        // The delete icon keeps its own word in its tag; its click removes that
                        // word and redraws the list.
                        imgv_delete.setTag(hisArrays[i]);
                        imgv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                deleteHistory((String) view.getTag());
                                initHistroy();
                            }
                        });
                        historyLayout.addView(view);
                        view.setTag(hisArrays[i]);
                        // Giving every row the messageLayout id sends its click to that case, with
                        // the row's tag as the word to search.
                        view.setId(R.id.messageLayout);
                        view.setOnClickListener(this);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Moves the field's text to the front: for "cake,pasta," and the text "pasta", the "pasta,"
     * entry is removed, giving "cake,", and then put first, giving "pasta,cake,".
     */
    private void saveHistory() {
        String text = autoCompleteTextView.getText().toString();
        String historys = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "search_history");
        if (!historys.contains(text + ",")) {
            StringBuilder sb = new StringBuilder(historys);
            sb.insert(0, text + ",");
            Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "search_history", sb.toString());
        } else {
            historys = historys.replace(text + ",", "");
            StringBuilder sb = new StringBuilder(historys);
            sb.insert(0, text + ",");
            Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "search_history", sb.toString());
        }
    }

    /**
     * replace removes every occurrence of the word followed by a comma, not just the first.
     */
    private void deleteHistory(String str) {
        String historys = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "search_history");
        historys = historys.replace(str + ",", "");
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "search_history", historys);
    }

    /**
     * Unlike saveHistory(), this adds the word without removing an earlier copy, so saving the
     * same word twice stores it twice.
     */
    private void saveHistory(String str) {
        String historys = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "search_history");
        StringBuilder sb = new StringBuilder(historys);
        sb.insert(0, str + ",");
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "search_history", sb.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 上一个页面的回调
         */
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 6666 from the 9527 launch clears the field and brings the keyboard
        // back; any other result leaves the text as it was.
        if (9527 == requestCode && 6666 == resultCode) {
            autoCompleteTextView.setText(String.valueOf(""));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(autoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        VdsAgent.onItemClick(this, adapterView, view, position, id);
        if (searchTypeAdapter == null) return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the key 9 registration made in initView so the app manager no longer holds this
        // finished activity.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 9);
    }
}
