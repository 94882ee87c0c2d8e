/*
 * Runs the shopping cart screen: it loads the cart, shows its items with a running total, and lets
 * the user select, delete, check out or re-specify items. Every click, adapter callback, dialog
 * result and network reply goes through aidHandleMessage, which switches on an integer tag.
 * Requests go out through sendHttp with one of the refresh-type constants, and the reply comes
 * back under tag 1 carrying that constant in ResponseModel.type. The editButton tag (EDIT or
 * COMPLETE) holds the mode and decides what an item click does. The specification popup shares
 * specVals, oldSpecVals, tempNum, selectCartItemModel and bySpecValsProductModel with the handler.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.CartAdapter;
import com.almelix.daydaycook.adapter.MyTagAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CartItemModel;
import com.almelix.daydaycook.model.CartModel;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.model.ProductSpecificationModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SpecificationValueModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 购物车
 **/
@EActivity(R.layout.activity_cart)
public class CartActivity extends BaseActivity implements CartAdapter.OnCartItemClickListener {
    private static final String TAG = CartActivity.class.getName();

    /**
     * Values stored as the editButton tag; EDIT means normal browsing mode and COMPLETE means edit
     * mode, where the button reads "完成".
     */
    private static final String EDIT = "1";
    private static final String COMPLETE = "2";

    //---------------------start  状态 flag--------------------------
    public static final int cart_item_check_refresh_type = 101;
    /**
     * Each constant is both a request type handed to sendHttp and echoed back in
     * ResponseModel.type, and a tag value in the aidHandleMessage switch, so the values must stay
     * distinct from each other and from the other tags handled there.
     */
    private static final int delete_sure_dialog_refresh_type = 102;
    private static final int cartdelete_network_refresh_type = 103;
    private static final int cartupdate_network_refresh_type = 104;
    private static final int cartupdateQuantity_network_refresh_type = 105;
    public static final int cart_list_network_refresh_type = 106;
    private static final int send_detailsBySpecVals_refresh_type = 107;
    private static final int detailsBySpecVals_network_refresh_type = 108;
    private static final int mycart_network_refresh_type = 100;
    //---------------------end  状态 flag--------------------------

    //----------------start 控件---------------------------
    @ViewById
    Toolbar toolbar;
    @ViewById
    PullToRefreshListView pullToRefreshListView;
    @ViewById
    CheckBox allCheckBox;
    @ViewById
    TextView editButton;
    /**
     * delButton removes the selected items and delTwoButton removes items whose isMarketable is
     * "0"; both are visible only in edit mode, where the total views are hidden.
     */
    @ViewById
    TextView delButton,//删除
            delTwoButton,//失效删除
            mTitle,//标题
            totalTv,//合计标识
            totalPriceTv;//合计数字
    /**
     * nothingLayout is the empty-cart view and no_internet the view shown by tag 2; bottomLayout
     * also serves as the anchor for the specification popup.
     */
    @ViewById
    RelativeLayout bottomLayout,//底部布局
            nothingLayout,//空布局
            no_internet;
    @ViewById
    Button goButton;//去逛逛按钮
    // 规格弹窗
    PopupWindow formatPopupWindow;
    /**
     * Popup views that are looked up again each time initFormatPopupWindow inflates a new popup,
     * so they always point at the latest one.
     */
    TextView stockTv, specValPriceTv;
    /**
     * Container that addSpecificationLayout fills with one row per product specification.
     */
    LinearLayout specificationLayout;
    //确定按钮
    @ViewById
    Button sureButton;
    //----------------end  控件---------------------------

    //----------------start  属性--------------------------
    CartAdapter cartAdapter;
    //规格值id数组
    private String specVals[];
    //规格值id数组 原规格值(没有修改的情况下就用原来的)
    private String oldSpecVals[];
    //修改的cartitemid
    private CartItemModel selectCartItemModel;
    /**
     * Latest detailsBySpecVals reply for the current spec choice; null until that reply arrives,
     * and while it is null the add button caps quantity by the cart item's own stock.
     */
    ProductModel bySpecValsProductModel;
    /**
     * Quantity being edited in the popup: set from the item's quantity when the popup opens,
     * changed by the minus and plus buttons, then sent as "quantity" in the update request.
     */
    int tempNum = 1;
    /**
     * Set from the message of send_detailsBySpecVals_refresh_type: true when the user picked a
     * value, false for the requests sent while the rows are built.
     */
    boolean isUpdateSpecVals = false;
    //----------------end  属性--------------------------


    //----------------start  消息处理--------------------------

    @Override
    public void aidHandleMessage(int tag, Object message) {
        // Scratch variables shared by several switch cases, declared once because a switch body
        // forms a single scope.
        boolean flag;
        List<CartItemModel> tempList;
        String ids;
        // Any Throwable from a case, including casts and parses of message, is logged and
        // swallowed, so one bad message leaves the screen as it was.
        try {
            switch (tag) {
                // Tag 1 carries a network reply; the progress dialog is hidden first so it closes
                // on both success and failure.
                case 1: {
                    hideProgressDialog();
                    if (message == null) {
                        return;
                    }
                    ResponseModel responseModel = (ResponseModel) message;
                    // Any code other than "200" shows data as a toast; for the cart load it also
                    // reveals the empty layout so the screen is not left blank.
                    if (!responseModel.code.equals("200")) {
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        if (responseModel.type == mycart_network_refresh_type) {
                            nothingLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Dispatch on the request type that was given to sendHttp when the request was
                    // sent.
                    switch (responseModel.type) {
                        case cartdelete_network_refresh_type:
                            if (responseModel.data != null) {
                                // After a delete succeeds, three other listeners registered with
                                // the app manager get refresh codes and the cart is fetched again
                                // from the server.
                                NotifyMgr.showShortToast("删除成功");
                                Global.mAppMgr.refreshActivityData(0, 105, null);
                                Global.mAppMgr.refreshActivityData(25, 107, null);
                                Global.mAppMgr.refreshActivityData(39, 202, null);
                                refreshNetworkData();
                            }
                            break;
                        // Reply to a spec-value lookup: the product model is kept for the add
                        // button's stock cap and its price and stock replace the popup text.
                        case detailsBySpecVals_network_refresh_type:
                            hideProgressDialog();
                            if (responseModel.data == null) {
                                return;
                            }
                            bySpecValsProductModel = (ProductModel) responseModel.data;
                            specValPriceTv.setText("￥" + bySpecValsProductModel.price);
                            stockTv.setText("库存:" + bySpecValsProductModel.stock);
                            break;
                        // Cart load reply; a non-null cart with at least one item fills the list,
                        // while any other payload shows the empty layout with a zero total.
                        case mycart_network_refresh_type:
                            if (responseModel.data != null) {
                                CartModel cartModel = null;

                                // A payload that is not a CartModel makes the cast throw; that
                                // case is handled like an empty cart instead of reaching the outer
                                // catch.
                                try {
                                    cartModel = (CartModel) responseModel.data;
                                } catch (Exception e) {
                                    //数据无效
                                    nothingLayout.setVisibility(View.VISIBLE);
                                    pullToRefreshListView.setVisibility(View.INVISIBLE);
                                    bottomLayout.setVisibility(View.INVISIBLE);
                                    editButton.setVisibility(View.GONE);
                                    cartAdapter.mList.clear();
                                    cartAdapter.notifyDataSetChanged();
                                    mTitle.setText("购物车");
                                    totalPriceTv.setText("￥0.00");
                                    return;
                                }

                                if (cartModel.cartItems != null && cartModel.cartItems.size() > 0) {
                                    nothingLayout.setVisibility(View.GONE);
                                    pullToRefreshListView.setVisibility(View.VISIBLE);
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    editButton.setVisibility(View.VISIBLE);
                                    // The adapter list is replaced by the reply's list rather than
                                    // merged, so local check states are lost on each reload.
                                    cartAdapter.mList = cartModel.cartItems;
                                    cartAdapter.notifyDataSetChanged();
                                    allCheckBox.setChecked(checkAllFlag(cartAdapter.mList));
                                    //合计
                                    computeTotalPrice(cartAdapter.mList);
                                    // The title counts units, not lines: items with quantities 2
                                    // and 5 give "购物车(7)", while 3 and 100 give 103 and show
                                    // "购物车(99+)".
                                    int sumNumber = 0;
                                    //计算条数
                                    for (CartItemModel item : cartAdapter.mList) {
                                        sumNumber += item.quantity;
                                    }
                                    if (sumNumber < 1) {
                                        mTitle.setText("购物车");
                                    } else if (sumNumber >= 1 && sumNumber <= 99) {
                                        mTitle.setText("购物车" + "(" + sumNumber + ")");
                                    } else if (sumNumber > 99)
                                        mTitle.setText("购物车" + "(99+)");

                                    // The box is forced on and the select-all case is run
                                    // directly, so after each load every item is checked and the
                                    // total covers the whole cart, whatever checkAllFlag set
                                    // above.
                                    allCheckBox.setChecked(true);
                                    aidHandleMessage(R.id.allCheckBox, null);//自动选择
                                } else {
                                    //数据无效
                                    nothingLayout.setVisibility(View.VISIBLE);
                                    pullToRefreshListView.setVisibility(View.INVISIBLE);
                                    bottomLayout.setVisibility(View.INVISIBLE);
                                    editButton.setVisibility(View.GONE);
                                    cartAdapter.mList.clear();
                                    cartAdapter.notifyDataSetChanged();
                                    mTitle.setText("购物车");
                                    totalPriceTv.setText("￥0.00");
                                }
                            } else {
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Spec change reply: the cart is redrawn, then a second request sets the
                        // quantity chosen in the popup, so a spec change with a new count takes
                        // two calls in this order.
                        case cartupdate_network_refresh_type:
                            hideProgressDialog();
                            if (responseModel.data != null) {
                                CartModel mCartModel = (CartModel) responseModel.data;
                                cartAdapter.mList = mCartModel.cartItems;
                                cartAdapter.notifyDataSetChanged();
                                computeTotalPrice(cartAdapter.mList);
                                //修改数量
                                HashMap<String, Object> jianmap = new HashMap<>();
                                // selectCartItemModel was set in onItemClick before the popup
                                // opened, and tempNum holds the popup's quantity.
                                jianmap.put("cartItemId", selectCartItemModel.id);
                                jianmap.put("quantity", tempNum);
                                if (Global.currentAccountModel != null) {
                                    jianmap.put("username", Global.currentAccountModel.getUserName());
                                    jianmap.put("password", Global.currentAccountModel.getPassword());
                                }
                                sendHttp(new TypeReference<CartModel>() {
                                }.getType(), Comm.cartupdateQuantity, jianmap, cartupdateQuantity_network_refresh_type);
                                showProgressDialog();
                            }
                            break;
                        // Quantity update reply only redraws the list; the total is not recomputed
                        // here.
                        case cartupdateQuantity_network_refresh_type://修改数量
                            hideProgressDialog();
                            if (responseModel.data != null) {
                                CartModel cartupdateQuantityCartModel = (CartModel) responseModel.data;
                                cartAdapter.mList = cartupdateQuantityCartModel.cartItems;
                                cartAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                    break;
                }
                // Tag 2 hides the list, the bottom bar and the edit button and shows the
                // no_internet layout.
                case 2:
                    pullToRefreshListView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                    break;
                // Both the popup background and its close icon dismiss the popup without sending
                // anything.
                case R.id.layout1:
                case R.id.closeImageView:
                    if (formatPopupWindow.isShowing()) {
                        formatPopupWindow.dismiss();
                    }
                    break;
                // The message is the button's current tag; a tag of EDIT switches to edit mode,
                // showing both delete buttons and hiding checkout and total, and any other value
                // switches back.
                case R.id.editButton:
                    if (message == null)
                        return;
                    String status = String.valueOf(message);
                    //status
                    if (status.equals(EDIT)) {
                        editButton.setTag(COMPLETE);
                        editButton.setText("完成");
                        editButton.setTextColor(this.getResources().getColor(R.color.main_style_color));
                        delButton.setVisibility(View.VISIBLE);
                        delTwoButton.setVisibility(View.VISIBLE);
                        sureButton.setVisibility(View.GONE);
                        totalPriceTv.setVisibility(View.GONE);
                        totalTv.setVisibility(View.GONE);
                    } else {
                        editButton.setTag(EDIT);
                        editButton.setText("编辑");
                        editButton.setTextColor(Color.parseColor("#848282"));
                        delButton.setVisibility(View.GONE);
                        delTwoButton.setVisibility(View.GONE);
                        sureButton.setVisibility(View.VISIBLE);
                        totalPriceTv.setVisibility(View.VISIBLE);
                        totalTv.setVisibility(View.VISIBLE);
                    }
                    break;
                // Copies the checkbox state onto every item, then rebuilds the list so the adapter
                // redraws; for example unchecking it makes the total "￥0.00".
                case R.id.allCheckBox:
                    flag = allCheckBox.isChecked();
                    tempList = new ArrayList<>();
                    for (CartItemModel cartItemModel : cartAdapter.mList) {
                        cartItemModel.checked = flag;
                        tempList.add(cartItemModel);
                    }
                    cartAdapter.mList = tempList;
                    cartAdapter.notifyDataSetChanged();
                    //合计
                    computeTotalPrice(cartAdapter.mList);
                    break;
                // Builds the checkout list from checked items: one checked item whose quantity
                // exceeds its stock cancels the whole checkout, and items whose isMarketable is
                // not "1" are silently left out.
                case R.id.sureButton:
                    List<CartItemModel> cartItemModelList = new ArrayList<CartItemModel>();
                    for (CartItemModel cartItemModel : cartAdapter.mList) {
                        if (cartItemModel.checked) {
                            // This stock test runs before the marketable test, so an unlisted item
                            // with too little stock still blocks checkout.
                            if (cartItemModel.quantity > cartItemModel.productWare.stock) {
                                NotifyMgr.showShortToast("库存不足");
                                return;
                            }
                            if ("1".equals(cartItemModel.productWare.isMarketable)) {
                                cartItemModelList.add(cartItemModel);
                            }
                        }
                    }
                    // Shows a toast when nothing usable is checked, including when all checked
                    // items are unlisted.
                    if (cartItemModelList.size() == 0) {
                        NotifyMgr.showShortToast("请选择商品");
                        return;
                    }
                    CartModel cm = new CartModel();
                    cm.cartItems = cartItemModelList;
                    // Only the filtered items go to the order screen, wrapped in a new CartModel,
                    // with order_submit_type 2.
                    Intent submitIntent = new Intent(this, OrderSubmitActivity_.class);
                    submitIntent.putExtra("order_submit_data", cm);
                    submitIntent.putExtra("order_submit_type", 2);
                    startActivity(submitIntent);
                    break;
                // Joins checked ids with leading commas and strips the first one: ids a and b
                // become ",a,b" and then "a,b"; the count in the prompt is the number of ids.
                case R.id.delButton:
                    List<String> idList = getSelectCartIds(cartAdapter.mList);
                    if (idList != null && idList.size() > 0) {
                        ids = "";
                        for (String id : idList) {
                            ids += "," + id;
                        }
                        // The joined string is passed with delete_sure_dialog_refresh_type; the
                        // case of that tag below reads it as its message and sends the delete.
                        showAlertDialog("提示", "确定删除" + idList.size() + "件商品？", "删除", "取消", delete_sure_dialog_refresh_type, 100000, ids.replaceFirst(",", ""), null);

                    } else {
                        NotifyMgr.showShortToast("请选择");
                    }
                    break;
                // Same flow as delButton, but for every item whose isMarketable is "0", checked or
                // not.
                case R.id.delTwoButton:
                    List<String> faillList = getCartFaillCartIds(cartAdapter.mList);
                    if (faillList != null && faillList.size() > 0) {
                        ids = "";
                        for (String id : faillList) {
                            ids += "," + id;
                        }
                        showAlertDialog("提示", "确定删除" + faillList.size() + "件失效的商品？", "删除", "取消", delete_sure_dialog_refresh_type, 100000, ids.replaceFirst(",", ""), null);
                    } else {
                        NotifyMgr.showShortToast("无失效的商品");
                    }
                    break;
                // Posts a refresh code to the listener in slot 20 before opening the tab screen.
                case R.id.goButton:
                    Global.mAppMgr.refreshActivityData(20, 118, "2");
                    startActivity(new Intent(this, TabActivity_.class));
                    break;
                // Undoes what tag 2 did, showing the list views again and reloading the cart.
                case 7259:
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                    no_internet.setVisibility(View.GONE);
                    initData();
                    break;
                case R.id.backButton:
                    finish();
                    break;
                // An item's checkbox changed in the adapter; the model is put back at its own
                // index, then the select-all box and the total are recomputed.
                case cart_item_check_refresh_type:
                    if (message != null) {
                        CartItemModel cartItemModel = (CartItemModel) message;
                        cartAdapter.mList.set(cartAdapter.mList.indexOf(cartItemModel), cartItemModel);
                        cartAdapter.notifyDataSetChanged();
                        allCheckBox.setChecked(checkAllFlag(cartAdapter.mList));
                        //合计
                        computeTotalPrice(cartAdapter.mList);
                    }
                    break;
                // Lets other screens ask this one to reload the cart.
                case cart_list_network_refresh_type:
                    refreshNetworkData();//刷新购物车
                    break;
                // Sends the comma-joined ids to the delete endpoint; the reply comes back as
                // cartdelete_network_refresh_type.
                case delete_sure_dialog_refresh_type:
                    if (message == null)
                        return;
                    ids = String.valueOf(message);
                    LogUtils.info("delids==>" + ids);
                    // Credentials are added only when an account is present; otherwise the request
                    // carries only the ids.
                    HashMap<String, Object> delmap = new HashMap<>();
                    if (Global.currentAccountModel != null) {
                        delmap.put("username", Global.currentAccountModel.getUserName());
                        delmap.put("password", Global.currentAccountModel.getPassword());
                    }
                    delmap.put("cartItemIds", ids);
                    sendHttp(new TypeReference<String>() {
                    }.getType(), Comm.cartdelete, delmap, cartdelete_network_refresh_type);
                    showProgressDialog();
                    break;
                // Asks the server for price and stock of the product under the current spec
                // choice; specVals ["3","7"] is sent as "3,7", and specVals is left out when
                // empty.
                case send_detailsBySpecVals_refresh_type:
                    // message.toString() is read before anything else, so this case needs a
                    // non-null message.
                    isUpdateSpecVals = Boolean.parseBoolean(message.toString());
                    HashMap<String, Object> specvalsMap = new HashMap<>();
                    specvalsMap.put("productId", selectCartItemModel.productWare.productId);
                    String specvalStr = "";
                    if (specVals != null && specVals.length > 0) {
                        for (String specval : specVals) {
                            specvalStr += "," + specval;
                        }
                    }
                    if (!TextUtils.isEmpty(specvalStr)) {
                        specvalsMap.put("specVals", specvalStr.replaceFirst(",", ""));
                    }

                    if (Global.currentAccountModel != null) {
                        specvalsMap.put("username", Global.currentAccountModel.getUserName());
                        specvalsMap.put("password", Global.currentAccountModel.getPassword());
                    }
                    // The reply arrives as detailsBySpecVals_network_refresh_type and updates the
                    // popup.
                    sendHttp(new TypeReference<ProductModel>() {
                    }.getType(), Comm.detailsBySpecVals, specvalsMap, detailsBySpecVals_network_refresh_type);
                    showProgressDialog();
                    break;
                // Confirm button in the popup: if no spec values exist or they equal the values
                // the popup opened with, only the quantity is sent; otherwise the spec update goes
                // first and its reply sends the quantity.
                case R.id.okButton:
                    String specvalsarray = "";
                    if (specVals != null && specVals.length > 0) {
                        for (String specval : specVals) {
                            specvalsarray += "," + specval;
                        }
                    }
                    //没有修改的情况下,执行加减
                    if (TextUtils.isEmpty(specvalsarray) || Arrays.equals(oldSpecVals, specVals)) {
                        //修改数量
                        HashMap<String, Object> jianmap = new HashMap<>();
                        // Quantity-only path: the cart item id and tempNum go to the quantity
                        // endpoint.
                        jianmap.put("cartItemId", selectCartItemModel.id);
                        jianmap.put("quantity", tempNum);
                        if (Global.currentAccountModel != null) {
                            jianmap.put("username", Global.currentAccountModel.getUserName());
                            jianmap.put("password", Global.currentAccountModel.getPassword());
                        }
                        sendHttp(new TypeReference<CartModel>() {
                        }.getType(), Comm.cartupdateQuantity, jianmap, cartupdateQuantity_network_refresh_type);
                        showProgressDialog();
                    } else {
                        //有修改,执行规格更新
                        HashMap<String, Object> map = new HashMap<>();
                        //修改规格
                        map.put("cartItemId", selectCartItemModel.id);
                        // The spec update sends the chosen value ids, comma-joined in row order,
                        // for the selected cart item.
                        if (!TextUtils.isEmpty(specvalsarray)) {
                            map.put("specVals", specvalsarray.replaceFirst(",", ""));
                        }
                        if (Global.currentAccountModel != null) {
                            map.put("username", Global.currentAccountModel.getUserName());
                            map.put("password", Global.currentAccountModel.getPassword());
                        }
                        sendHttp(new TypeReference<CartModel>() {
                        }.getType(), Comm.cartupdate, map, cartupdate_network_refresh_type);
                        showProgressDialog();
                    }


                    // The popup closes right away; the list updates when the reply arrives.
                    if (formatPopupWindow != null)
                        formatPopupWindow.dismiss();
                    break;
                // The message is the quantity TextView, which the popup stores as this button's
                // tag.
                case R.id.jianButton:
                    if (message == null)
                        return;
                    TextView numTextView1 = (TextView) message;
                    String numstr1 = numTextView1.getText().toString().trim();

                    if (!TextUtils.isEmpty(numstr1)) {
                        int num = Integer.parseInt(numstr1);
                        // The count never drops below 1: "3" becomes 2, and "1" stays 1.
                        if (num > 1) {
                            numTextView1.setText(String.valueOf(num - 1));
                            tempNum = num - 1;
                        }
                    }
                    break;
                // Increment is capped by stock: the spec lookup's stock once it has arrived,
                // otherwise the cart item's own stock.
                case R.id.addButton:
                    if (message == null)
                        return;
                    TextView numTextView = (TextView) message;
                    String numstr = numTextView.getText().toString().trim();
                    if (!TextUtils.isEmpty(numstr)) {
                        int num = Integer.parseInt(numstr);
                        // With stock 5, a shown 5 gives the toast and no change, while 4 becomes
                        // 5.
                        if (bySpecValsProductModel != null && num >= bySpecValsProductModel.stock) {
                            LogUtils.info("num==>" + num + "==bySpecValsProductModel==>" + bySpecValsProductModel.stock);
                            NotifyMgr.showShortToast("数量超出范围");
                            return;
                        }
                        if (bySpecValsProductModel == null) {
                            if (selectCartItemModel != null && num >= selectCartItemModel.productWare.stock) {
                                LogUtils.info("num==>" + num + "==selectCartItemModel==>" + selectCartItemModel.productWare.stock);
                                NotifyMgr.showShortToast("数量超出范围");
                                return;
                            }
                        }
                        // Label and tempNum are updated together so the confirm button sends what
                        // is shown.
                        numTextView.setText(String.valueOf(num + 1));
                        tempNum = num + 1;
                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    //----------------end  消息处理-------------------------


    @AfterViews
    void init() {
        // Runs once the views are bound; order matters because initListener registers with
        // cartAdapter, which initUi creates.
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });
            }

            // Registers this activity in slot 26 of the app manager so other screens can post
            // refresh messages here; onDestroy clears the slot.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 26);

            initUi();
            initData();
            initListener();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Sizes the select-all check drawable to 60 by 60 pixels and attaches an adapter with an empty
     * list, so later code can always read cartAdapter.mList.
     */
    void initUi() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.cart_check_selector);
            // setCompoundDrawables uses the bounds as given, so without them the drawable would
            // have no size.
            drawable.setBounds(0, 0, 60, 60);
            allCheckBox.setCompoundDrawables(drawable, null, null, null);

            List<CartItemModel> list = new ArrayList<>();
            cartAdapter = new CartAdapter(this, list);
            pullToRefreshListView.getRefreshableView().setAdapter(cartAdapter);


        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Loads the cart; also called from tag 7259 after the no_internet view is cleared.
     */
    void initData() {
        try {
            refreshNetworkData();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * Builds and shows a full-screen popup for changing one cart item's specs and quantity,
     * starting from the item's own image, name, price, stock and quantity.
     */
    private void initFormatPopupWindow(final CartItemModel cartItemModel) {
        try {
            View popupView = LayoutInflater.from(this).inflate(R.layout.layout_product_details_addcart, null);
            // The popup's buttons use the activity as click listener, so their clicks reach
            // aidHandleMessage under their view ids.
            popupView.findViewById(R.id.layout1).setOnClickListener(this);
            popupView.findViewById(R.id.closeImageView).setOnClickListener(this);
            final ImageView imageView = (ImageView) popupView.findViewById(R.id.imageView);
            TextView productNameTv = (TextView) popupView.findViewById(R.id.productNameTv);
            stockTv = (TextView) popupView.findViewById(R.id.stockTv);
            specValPriceTv = (TextView) popupView.findViewById(R.id.priceTv);
            ImageButton jianButton = (ImageButton) popupView.findViewById(R.id.jianButton);
            ImageButton addButton = (ImageButton) popupView.findViewById(R.id.addButton);
            TextView productNumTv = (TextView) popupView.findViewById(R.id.productNumTv);
            Button okButton = (Button) popupView.findViewById(R.id.okButton);
            jianButton.setOnClickListener(this);
            // Both buttons carry the quantity TextView as tag, which the minus and plus cases use
            // as their message.
            jianButton.setTag(productNumTv);
            addButton.setOnClickListener(this);
            addButton.setTag(productNumTv);
            okButton.setOnClickListener(this);

            // With an empty image URL a default image is shown instead of loading.
            if (!TextUtils.isEmpty(cartItemModel.productWare.imageUrl)) {
                GlideUtils.load(cartItemModel.productWare.imageUrl, imageView);
            } else {
                imageView.setImageResource(R.drawable.imagedefault);
            }

            productNameTv.setText(cartItemModel.productWare.fullName);
            specValPriceTv.setText("￥" + cartItemModel.productWare.price);
            stockTv.setText("库存:" + cartItemModel.productWare.stock);

            // Values left from a previous item are cleared, so an item without specs goes down the
            // quantity-only path on confirm and the add button uses this item's stock.
            specVals = null;
            oldSpecVals = null;
            bySpecValsProductModel = null;
            tempNum = cartItemModel.quantity;
            productNumTv.setText(String.valueOf(tempNum));
            //规格加载
            specificationLayout = (LinearLayout) popupView.findViewById(R.id.specificationLayout);
            // The rows are cleared before they are added, so reopening shows each specification
            // once.
            specificationLayout.removeAllViews();
            List<ProductSpecificationModel> productSpecificationModelList = cartItemModel.productSpecifications;
            addSpecificationLayout(productSpecificationModelList);

            // The popup fills the screen, is focusable so it takes input, and uses a transparent
            // background.
            formatPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            formatPopupWindow.setAnimationStyle(R.style.AnimBottom);
            formatPopupWindow.setFocusable(true);
            formatPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            // Touches outside the popup dismiss it and are consumed; all other touches pass
            // through to the popup.
            formatPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    boolean returnValue = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        formatPopupWindow.dismiss();
                        returnValue = true;
                    }
                    return returnValue;
                }
            });

            // Shown at the bottom of the window, anchored to bottomLayout.
            formatPopupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Adds one row per product specification, each with its name and a tag grid of its values, and
     * fills specVals and oldSpecVals with the values selected at the start.
     */
    private void addSpecificationLayout(List<ProductSpecificationModel> productSpecificationModelList) {
        try {
            // With no specs the arrays stay null, which the confirm button treats as "no change".
            if (productSpecificationModelList == null || productSpecificationModelList.size() <= 0) {
                return;
            }

            specificationLayout.removeAllViews();
            // Both arrays have one entry per specification, in list order; oldSpecVals keeps the
            // starting choice so the confirm button can compare with Arrays.equals.
            specVals = new String[productSpecificationModelList.size()];
            oldSpecVals = new String[productSpecificationModelList.size()];
            for (int i = 0; i < productSpecificationModelList.size(); i++) {
                // The loop index is copied into a final variable so the select listener writes to
                // this row's slot in specVals.
                final int pos = i;
                View specificationView = LayoutInflater.from(this).inflate(R.layout.layout_product_specification_item, null);
                TextView specificationNameTv = (TextView) specificationView.findViewById(R.id.specificationNameTv);
                final TagFlowLayout flowLayout = (TagFlowLayout) specificationView.findViewById(R.id.flowLayout);

                ProductSpecificationModel productSpecificationModel = productSpecificationModelList.get(i);

                specificationNameTv.setText(productSpecificationModel.specification.name);

                // A probe model with selected set to true is looked up with indexOf, so the match
                // depends on how SpecificationValueModel defines equality; its id is the starting
                // value for both arrays.
                SpecificationValueModel specificationValueModel = new SpecificationValueModel();
                specificationValueModel.selected = true;
                specVals[pos] = productSpecificationModel.specification.specificationValueList.get(productSpecificationModel.specification.specificationValueList.indexOf(specificationValueModel)).id;
                oldSpecVals[pos] = productSpecificationModel.specification.specificationValueList.get(productSpecificationModel.specification.specificationValueList.indexOf(specificationValueModel)).id;

                final MyTagAdapter myTagAdapter = new MyTagAdapter(this, productSpecificationModel.specification.specificationValueList);
                flowLayout.setAdapter(myTagAdapter);
                SpecificationValueModel tempModel = new SpecificationValueModel();
                // Finds the last value flagged selected, highlights it in the grid and keeps its
                // tag clickable.
                for (SpecificationValueModel sm : productSpecificationModel.specification.specificationValueList) {
                    if (sm.selected) {
                        tempModel = sm;
                    }
                }
                myTagAdapter.setSelectedList(productSpecificationModel.specification.specificationValueList.indexOf(tempModel));
                //lock
                flowLayout.getChildAt(productSpecificationModel.specification.specificationValueList.indexOf(tempModel)).setClickable(true);
                // After a tap only the tapped tag stays clickable; returning false lets the layout
                // go on with its normal selection handling.
                flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        int childCount = parent.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            if (i == position) {
                                parent.getChildAt(i).setClickable(true);
                            } else {
                                parent.getChildAt(i).setClickable(false);
                            }
                        }
                        return false;
                    }
                });
                // On a new selection the first index in the set is taken, its value id is stored
                // for this row and a spec-value lookup is sent with true.
                flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        // toArray with a one-slot array returns the set's elements; only the first
                        // is used, which assumes a single selection per row.
                        Integer[] ids = selectPosSet.toArray(new Integer[1]);

                        specVals[pos] = ((SpecificationValueModel) flowLayout.getAdapter().getItem(ids[0])).id;
                        aidsendMessage(send_detailsBySpecVals_refresh_type, true);
                    }
                });
                // Rows appear in the same order as the specification list, which matches the order
                // of ids in specVals.
                specificationLayout.addView(specificationView);
                // Each row built sends one lookup with false, so a product with two specs triggers
                // two requests while the popup is built.
                aidsendMessage(send_detailsBySpecVals_refresh_type, false);
            }

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * Fetches the whole cart; the reply is handled as mycart_network_refresh_type and a progress
     * dialog shows until tag 1 hides it.
     */
    void refreshNetworkData() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            if (Global.currentAccountModel != null) {
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
            }
            sendHttp(new TypeReference<CartModel>() {
            }.getType(), Comm.mycart, map, mycart_network_refresh_type);
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * The activity handles every click; the adapter's item clicks come back through onItemClick.
     */
    void initListener() {
        try {
            findViewById(R.id.backButton).setOnClickListener(this);
            sureButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            allCheckBox.setOnClickListener(this);
            delButton.setOnClickListener(this);
            delTwoButton.setOnClickListener(this);
            // cartAdapter must already exist here, which is why init calls initUi first.
            cartAdapter.setOnCartItemClickListener(this);
            goButton.setOnClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears slot 26 so the app manager stops delivering refresh messages to this destroyed
        // activity.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 26);
    }


    //--------------------start  补助方法-------------------------
    private void computeTotalPrice(List<CartItemModel> cartItemModelList) {
        // Adds price times quantity over checked items whose isMarketable is not "0"; items with a
        // promotion use activityPrice instead of price.
        try {
            // A null or empty list returns without touching totalPriceTv, so the last total stays
            // shown.
            if (cartItemModelList == null || cartItemModelList.size() <= 0) {
                return;
            }
            float totalPrice = 0;
            for (CartItemModel cartItemModel : cartItemModelList) {

                if (cartItemModel.checked) {
                    if (!cartItemModel.productWare.isMarketable.equals("0")) {//如果没上架，排除
                        String price;
                        if (cartItemModel.promotion == null) {
                            price = cartItemModel.productWare.price;
                        } else {
                            price = String.valueOf(cartItemModel.productWare.activityPrice);
                        }
                        // For example a checked item at "12.5" with quantity 2 plus one at "3"
                        // with quantity 1 gives 28, shown as "￥28.00".
                        totalPrice += Float.parseFloat(price) * cartItemModel.quantity;
                    }
                }
            }
            //格式化
            DecimalFormat df = new DecimalFormat("#0.00");
            // The "#0.00" pattern always shows two decimals and a leading zero, so 0.5 becomes
            // "0.50".
            String p = df.format(totalPrice);
            totalPriceTv.setText("￥" + p);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Collects ids of checked items in list order; returns null for a null or empty list or when
     * an error is caught, and an empty list when nothing is checked.
     */
    private List<String> getSelectCartIds(List<CartItemModel> cartItemModelList) {
        try {
            if (cartItemModelList == null || cartItemModelList.size() <= 0) {
                return null;
            }
            List<String> list = new ArrayList<>();
            for (CartItemModel cartItemModel : cartItemModelList) {
                if (cartItemModel.checked) {
                    list.add(cartItemModel.id);
                }
            }
            return list;
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        return null;
    }

    //return 失效的商品
    private List<String> getCartFaillCartIds(List<CartItemModel> cartItemModelList) {
        // Collects ids of items whose isMarketable is exactly "0", whatever their check state;
        // returns null for a null or empty list.
        try {
            if (cartItemModelList == null || cartItemModelList.size() <= 0) {
                return null;
            }
            List<String> list = new ArrayList<>();
            for (CartItemModel cartItemModel : cartItemModelList) {
                if (cartItemModel.productWare.isMarketable.equals("0")) {
                    list.add(cartItemModel.id);
                }
            }
            return list;
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        return null;
    }

    /**
     * 检测是否全选
     */
    public boolean checkAllFlag(List<CartItemModel> cartItemModelList) {
        // True only for a non-empty list whose items are all checked; an empty or null list gives
        // false, so the select-all box is unchecked when there is nothing to select.
        try {
            if (cartItemModelList != null && cartItemModelList.size() > 0) {
                for (CartItemModel cartItemModel : cartItemModelList) {
                    if (!cartItemModel.checked) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            return true;
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        return false;
    }
    //--------------------end  补助方法-------------------------


    @Override
    public void onItemClick(int position, CartItemModel cartItemModel) {

        // In EDIT mode a click opens the product's details; in COMPLETE mode it remembers the item
        // and opens the spec popup for it.
        LogUtils.info("position==>" + position);
        //修改的cartitemid
        if (editButton.getTag().toString().equals(EDIT)) {
            // The product id is passed as a string under productdetails_id.
            Intent productIntent = new Intent(this, ProductDetailsActivity_.class);
            productIntent.putExtra("productdetails_id", String.valueOf(cartItemModel.productWare.productId));
            startActivity(productIntent);
        } else if (editButton.getTag().toString().equals(COMPLETE) && cartItemModel != null) {
            // Must be set before the popup opens, because the confirm and add cases and the cart
            // update reply read it.
            selectCartItemModel = cartItemModel;
            initFormatPopupWindow(cartItemModel);
        }
    }

    @Override
    public void onResume() {
        // The cart is reloaded every time the screen resumes, so changes made on other screens
        // show up here.
        refreshNetworkData();
        super.onResume();
    }
}
