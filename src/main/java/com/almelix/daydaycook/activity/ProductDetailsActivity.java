/*
 * Shows one product's detail page: it loads the product by id from the server, then fills a square
 * image banner, a price or promotion block with a countdown, a parameter list and a web view of
 * the description. Every event goes through aidHandleMessage, keyed by a message code. Network
 * results arrive as code 1 and are split by the response's type, while view and menu ids, share
 * callbacks and internal requests use their own codes. A bottom popup lets the user pick one value
 * per specification; each pick re-queries price and stock, and its OK button either posts to the
 * cart or opens order submission, depending on which bottom button opened it. A second popup
 * shares the product through ShareSDK, and a badge shows the cart count; productModel,
 * bySpecValsProductModel, the selection list, tempNum and type are shared across these paths.
 */
package com.almelix.daydaycook.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.MyTagAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CartItemModel;
import com.almelix.daydaycook.model.CartModel;
import com.almelix.daydaycook.model.ProductImageListModel;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.model.ProductParameterValueModel;
import com.almelix.daydaycook.model.ProductSpecificationModel;
import com.almelix.daydaycook.model.ProductWareModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SpecificationModel;
import com.almelix.daydaycook.model.SpecificationValueModel;
import com.almelix.daydaycook.ui.BadgeView;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.ui.banner.BGABanner;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.ScreenUtil;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.collection.GrowingIO;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_product_details)
public class ProductDetailsActivity extends BaseActivity implements PlatformActionListener,BGABanner.Adapter,BGABanner.OnItemClickListener{

    /**
     * Intent extra keys: DATA carries a serialized ProductModel and takes priority over ID, which
     * carries a bare product id string; NOTIFY is read as an int into notifyType.
     */
    public static final String DATA = "productdetails_data";
    public static final String ID = "productdetails_id";
    public static final String NOTIFY = "notify";

    /**
     * Product id used for every detail reload, for the share-points request and for the reload
     * after a countdown; it is set once in init.
     */
    String productId;
    int notifyType = 0;

    /**
     * Base product from the last detail response, or from the intent extra before the first
     * response arrives; most of the page and both popups are built from it.
     */
    ProductModel productModel;

    /**
     * Price, stock and image for the currently selected specification values. It stays null until
     * the first per-selection response, and while it is null the buy-now and plus-button paths
     * fall back to productModel.
     */
    ProductModel bySpecValsProductModel;

    @ViewById
    RelativeLayout no_internet;
    @ViewById
    ScrollView scrollView;
    @ViewById
    LinearLayout downLayout;
    @ViewById
    TextView downTv;
    @ViewById
    TextView mTitle;
    @ViewById
    Toolbar toolbar;
    @ViewById
    View targetView;
    @ViewById
    LinearLayout webviewLayout;
    /**
     * Count badge drawn over targetView; initCartDot creates it in init, before any call to
     * setCarDotShowText.
     */
    private BadgeView cartDot;
    @ViewById
    BGABanner mContentBanner;
    @ViewById
    TextView txv_subtittle;
    @ViewById
    TextView txv_markprice;
    @ViewById
    LinearLayout productParameterInfoLayout;
    @ViewById
    LinearLayout productParameterLayout;
    @ViewById
    TextView dayDate;
    @ViewById
    TextView hourDate;
    @ViewById
    TextView minDate;
    @ViewById
    TextView secDate;
    @ViewById
    TextView contentTv;
    @ViewById
    TextView leftTv;
    @ViewById
    TextView rightTv;
    @ViewById
    LinearLayout bottomLayout;
    @ViewById
    LinearLayout bottomLayout1;
    @ViewById
    TextView nameTv;
    /**
     * Scrollable panel inside the spec popup; addSpecificationLayout fixes its height when there
     * are more than two specifications.
     */
    LinearLayout linelayout;
    @ViewById
    RelativeLayout countTimeLayout;
    @ViewById
    TextView priceTv;
    @ViewById
    RelativeLayout activityPriceLayout;
    @ViewById
    RelativeLayout flashSalesLayout;
    @ViewById
    TextView flashSalesStart;
    @ViewById
    ImageView iconImageView;

    /**
     * Share sheet, built once in init. formatPopupWindow is the spec and quantity sheet, rebuilt
     * each time a product response arrives.
     */
    PopupWindow popupWindow;
    PopupWindow formatPopupWindow;

    /**
     * These views live inside formatPopupWindow's layout and are reassigned whenever that popup is
     * rebuilt, so they refer to the current popup's widgets.
     */
    TextView productNumTv;
    TextView stockTv;
    TextView txv_specif;
    TextView specValPriceTv;
    TextView marketPrice;
    TextView limitNum;
    /**
     * One chosen value per specification, stored at the same index as
     * productModel.productSpecifications. The buy-now path reads it by that index, so its size and
     * order must match that list.
     */
    private List<SpecificationValueModel> slelectSpecificationList;

    LinearLayout specificationLayout;

    CustomWebview mWebView;
    WebSettings settings;

    private ImageView imgv_bySpecVals;

    /**
     * Quantity chosen in the popup. The plus and minus cases keep it at 1 or more, and it returns
     * to 1 after a successful cart add or after the order screen is opened.
     */
    int tempNum = 1;

    private final static String TAG = ProductDetailsActivity.class.getName();

    /**
     * Response type codes. Each request passes one to sendHttp, and the reply comes back as
     * message 1 with the same code in ResponseModel.type. cartactivity_network_refresh_type and
     * send_detailsBySpecVals_refresh_type are also used directly as message codes, and
     * cartinfo_network_refresh_type is handed to Global.mAppMgr.refreshActivityData.
     */
    public static final int cartactivity_network_refresh_type = 107;
    private static final int toast_rerfresh_type = 101;//分享结果通知
    private static final int productdetails_network_refresh_type =100;
    private static final int cartadd_network_refresh_type =102;
    private static final int send_detailsBySpecVals_refresh_type =103;
    private static final int detailsBySpecVals_network_refresh_type =104;
    public static final int cartinfo_network_refresh_type =105;
    /**
     * Request code used when starting the cart and order screens; onActivityResult reloads the
     * product whenever a screen started with it returns.
     */
    private static final int result_ok =106;
    public static final int gain_score = 108;

    private String[] specVals;

    /**
     * Which bottom button last opened the spec popup: R.id.addCartButton, R.id.toBuyButton, or 0
     * if neither has been tapped yet, in which case OK does nothing.
     */
    private int type =0;

    /**
     * Central dispatcher for the screen. msg is 1 for a finished network request, 2 or 7259 for
     * connectivity changes, one of the internal codes above, or the id of a clicked view or menu
     * item. obj carries the response, a boolean flag, a message text or the quantity TextView,
     * depending on the code. Any throwable from a branch is logged and swallowed, and a return
     * inside a case leaves the whole method, skipping the popup dismiss that would follow it.
     */
    @Override
    public void aidHandleMessage(int msg, Object obj) {
        try {
            switch (msg) {
                // 网络请求结果
                case 1: {
                    // Only a "200" code counts as success; its data is then routed by the type
                    // code the request was sent with.
                    hideProgressDialog();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        if (responseModel.code.equals("200")) {
                            switch (responseModel.type) {
                                case productdetails_network_refresh_type: {
                                    hideProgressDialog();
                                    if (responseModel.data != null) {
                                        // The fresh model replaces the one from the intent, so the
                                        // spec popup is rebuilt from it before refreshData
                                        // repaints the page.
                                        productModel = ((ProductModel) responseModel.data);

                                        initFormatPopupWindow();
                                        refreshData();

                                        // The page group is set before page tracking, as the
                                        // inline note requires; the two page variables are the
                                        // product id and the product name.
                                        GrowingIO growingIO = GrowingIO.getInstance();
                                        growingIO.setPageGroup(this, "Android_commodity_detai");//设置PageGroup，该函数调用在trackPage（）之前

                                        growingIO.setPS1(this, String.valueOf(productModel.id));
                                        growingIO.setPS2(this, productModel.name);

                                        List<ProductSpecificationModel> productSpecificationModelList = productModel.productSpecifications;

                                        // addSpecificationLayout ends by queuing a silent
                                        // per-selection request, so price and stock in the popup
                                        // catch up with the default choices.
                                        addSpecificationLayout(productSpecificationModelList);
                                    }
                                }
                                break;
                                case cartadd_network_refresh_type: {
                                    hideProgressDialog();
                                    if (responseModel.data != null) {
                                        NotifyMgr.showShortToast("添加成功");
                                        // After a successful add, the quantity goes back to 1 and
                                        // the popup closes. Cart counts are then refreshed through
                                        // the app manager and through this screen's own badge
                                        // request.
                                        tempNum = 1;
                                        productNumTv.setText("1");
                                        if (formatPopupWindow.isShowing()) {
                                            formatPopupWindow.dismiss();
                                        }
                                        Global.mAppMgr.refreshActivityData(0, ProductDetailsActivity.cartinfo_network_refresh_type, null);
                                        Global.mAppMgr.refreshActivityData(39, 202, null);
                                        aidHandleMessage(ProductDetailsActivity.cartactivity_network_refresh_type, null);
                                    }
                                }
                                break;
                                case detailsBySpecVals_network_refresh_type: {
                                    hideProgressDialog();
                                    if (responseModel.data != null) {
                                        // The popup image falls back in order: first the
                                        // specification image, then the product image, then the
                                        // bundled placeholder.
                                        bySpecValsProductModel = (ProductModel) responseModel.data;
                                        if (!TextUtils.isEmpty(bySpecValsProductModel.specificationImage)) {
                                            GlideUtils.load(bySpecValsProductModel.specificationImage, imgv_bySpecVals);
                                        } else if (!TextUtils.isEmpty(productModel.image)) {
                                            GlideUtils.load(productModel.image, imgv_bySpecVals);
                                        } else {
                                            imgv_bySpecVals.setImageResource(R.drawable.imagedefault);
                                        }

                                        // Positive activity stock means promotion pricing for this
                                        // selection. The label reads flash-sale price when
                                        // discount is empty and discount otherwise, and the
                                        // struck-through market price is shown. The stock line
                                        // appears only at 10 or fewer: 8 left shows "库存仅剩8件",
                                        // while 11 hides it.
                                        if (bySpecValsProductModel.activityStock > 0) {
                                            if (TextUtils.isEmpty(bySpecValsProductModel.discount)) {
                                                specValPriceTv.setText("秒杀价￥" + bySpecValsProductModel.activityPrice);
                                            } else {
                                                specValPriceTv.setText("折扣￥" + bySpecValsProductModel.activityPrice);
                                            }
                                            specValPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                            specValPriceTv.setTextColor(getResources().getColor(R.color.white));
                                            specValPriceTv.setBackgroundResource(R.drawable.background_product_details_price_mainstyle);

                                            stockTv.setText("库存仅剩" + bySpecValsProductModel.activityStock + "件");
                                            stockTv.setTextColor(getResources().getColor(R.color.main_style_color));
                                            stockTv.setVisibility(bySpecValsProductModel.activityStock > 10 ? View.GONE : View.VISIBLE);

                                            marketPrice.setVisibility(View.VISIBLE);
                                            marketPrice.setText("￥" + bySpecValsProductModel.marketPrice);
                                            marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                                            limitNum.setText("数量（每人限购" + bySpecValsProductModel.buyLimit + "件）");
                                        } else {
                                            // Regular pricing uses normal colours and no market
                                            // price. The plain stock line shows only below 10, so
                                            // a stock of 9 is shown and a stock of 10 is hidden.
                                            specValPriceTv.setText("￥" + bySpecValsProductModel.price);
                                            specValPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                            specValPriceTv.setTextColor(getResources().getColor(R.color.main_style_color));
                                            specValPriceTv.setBackgroundResource(R.color.transparent);

                                            marketPrice.setVisibility(View.GONE);


                                            stockTv.setText("库存:" + bySpecValsProductModel.stock);
                                            stockTv.setTextColor(Color.GRAY);
                                            if (bySpecValsProductModel.stock < 10) {
                                                stockTv.setVisibility(View.VISIBLE);
                                            } else {
                                                stockTv.setVisibility(View.GONE);
                                            }

                                            limitNum.setText("数量");
                                        }
                                    }
                                }
                                break;

                                case cartinfo_network_refresh_type: {
                                    // The badge text comes from createCartDotContent. A null
                                    // result, for a zero or unparsable count, hides the badge.
                                    setCarDotShowText(createCartDotContent(responseModel.data.toString()), true);
                                }
                                break;

                                case gain_score: {
                                    // Success toast that appends the points value returned by the
                                    // points request.
                                    String toastTitle = "分享成功" + "\n" + "获得风车叶" + "+" +responseModel.data.toString();
                                    NotifyMgr.gainScoreToast(toastTitle, R.mipmap.icon_toast_share);
                                }
                                break;

                                default: {

                                }
                                break;
                            }
                        } else {
                            // A failed points request still shows the share-success text, because
                            // the share itself went through. Any other failure shows the server's
                            // data as a toast.
                            if (gain_score==responseModel.type) {
                                String successPrompt = getString(R.string.details_share_success);
                                NotifyMgr.showToastWithDialog(successPrompt,1);
                            }else {
                                NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            }
                        }
                    }
                }
                break;

                case cartactivity_network_refresh_type:
                    initCartInfo();
                    break;

                case send_detailsBySpecVals_refresh_type: {
                    // obj is true when the user tapped a value and false for the initial request
                    // from addSpecificationLayout; only true shows a progress dialog.
                    boolean sendHttp = Boolean.parseBoolean(obj.toString());
                    HashMap<String, Object> specvalsMap = new HashMap<>();
                    specvalsMap.put("productId", productModel.id);
                    if(productModel.promotion!=null){
                        specvalsMap.put("promotionId",productModel.promotion.id);
                    }
                    //获取所有选择的属性规格
                    String specvalsarray = "";
                    String selectTxv = "已选择：";
                    // Selected ids and names are joined with a leading comma that replaceFirst
                    // strips. Ids 12 and 34 give ",12,34" and then "12,34". Names red and L give
                    // "已选择：,red,L" and then "已选择：red,L".
                    if (slelectSpecificationList != null && slelectSpecificationList.size() > 0) {
                        for (SpecificationValueModel specificationValueModel : slelectSpecificationList) {
                            specvalsarray = specvalsarray + "," + specificationValueModel.id;
                            selectTxv = selectTxv + "," + specificationValueModel.name;
                        }
                        txv_specif.setText(selectTxv.replaceFirst(",", ""));
                    }
                    if (!TextUtils.isEmpty(specvalsarray)) {
                        specvalsMap.put("specVals", specvalsarray.replaceFirst(",", ""));
                    }

                    // Credentials are added only when a user is logged in; guests still get a
                    // price and stock request without them.
                    if (Global.currentAccountModel != null) {
                        specvalsMap.put("username", Global.currentAccountModel.getUserName());
                        specvalsMap.put("password", Global.currentAccountModel.getPassword());
                    }
                    sendHttp(new TypeReference<ProductModel>() {
                    }.getType(), Comm.detailsBySpecVals, specvalsMap, detailsBySpecVals_network_refresh_type);

                    if (sendHttp) {
                        showProgressDialog();
                    }
                }
                break;
                case toast_rerfresh_type: {
                    // A success message, with a simplified Chinese locale and a logged-in user,
                    // becomes a points request for sharing this product. Every other message,
                    // including the failure text, is simply shown.
                    if(DaydayCookApplication.isSimplifiedChinese() && Global.currentAccountModel!=null && getString(R.string.details_share_success).equals(obj)){
                        HashMap<String, Object> gainScoreMap = new HashMap<>();
                        gainScoreMap.put("uid",Global.currentAccountModel.getId());
                        gainScoreMap.put("scoreCode","share_commodity");
                        gainScoreMap.put("objId",productId);
                        gainScoreMap.put("title",productModel.name);
                        sendHttp(null,Comm.gainScore,gainScoreMap,gain_score);
                        showProgressDialog();
                    }else {
                        NotifyMgr.showToastWithDialog(String.valueOf(obj), 1);
                    }
                }
                break;

                case R.id.layout:
                case R.id.cancelButton: {
                    // Taps on the share sheet's background or its cancel button close it.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;
                case R.id.qqButton: {
                    // QQ sharing needs a link, a title and an image. If any of them is empty, a
                    // prompt is shown and the method returns with the sheet still open.
                    String url = productModel.shareUrl;
                    if (TextUtils.isEmpty(url)) {
                        String urlPrompt = getString(R.string.details_share_url_null_prompt);
                        NotifyMgr.showShortToast(urlPrompt);
                        return;
                    }
                    if (TextUtils.isEmpty(productModel.name)) {
                        String tipicPrompt = getString(R.string.details_share_title_null_prompt);
                        NotifyMgr.showShortToast(tipicPrompt);
                        return;
                    }
                    if (TextUtils.isEmpty(productModel.image)) {
                        String imageUrl = getString(R.string.details_share_image_null_prompt);
                        NotifyMgr.showShortToast(imageUrl);
                        return;
                    }

                    QQ.ShareParams sp = new QQ.ShareParams();
                    sp.setTitle(productModel.name);
                    sp.setTitleUrl(url); // 标题的超链接
                    sp.setImageUrl(productModel.image);

                    if (TextUtils.isEmpty(productModel.name)) {
                        sp.setText(productModel.name);
                    } else {
                        // Text longer than 600 characters is cut to its first 599, so a
                        // 700-character name is sent as 599 characters.
                        if (productModel.name.length() > 600) {
                            String str = TextUtils.substring(productModel.name, 0, 599);
                            LogUtils.info("str===>" + str);
                            sp.setText(str);
                        } else {
                            sp.setText(productModel.name);
                        }
                    }

                    sp.setSite(url);
                    sp.setSiteUrl(url);

                    // This activity is set as the platform's listener, so onComplete, onError or
                    // onCancel receives the outcome of the share.
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this); // 设置分享事件回调
                    qq.SSOSetting(false);
                    qq.share(sp);

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;

                case R.id.wechatqButton: {
                    // The Moments share sends a web page linked to shareUrl, after the same three
                    // emptiness checks as the QQ case.
                    String url = productModel.shareUrl;
                    if (TextUtils.isEmpty(url)) {
                        String urlPrompt = Global.mContext.getString(R.string.details_share_url_null_prompt);
                        NotifyMgr.showShortToast(urlPrompt);
                        return;
                    }
                    if (TextUtils.isEmpty(productModel.name)) {
                        String titlePrompt = Global.mContext.getString(R.string.details_share_title_null_prompt);
                        NotifyMgr.showShortToast(titlePrompt);
                        return;
                    }
                    if (TextUtils.isEmpty(productModel.image)) {
                        String imagePrompt = Global.mContext.getString(R.string.details_share_image_null_prompt);
                        NotifyMgr.showShortToast(imagePrompt);
                        return;
                    }

                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(productModel.name);

                    if (TextUtils.isEmpty(productModel.name)) {
                        sp.setText(productModel.name);
                    } else {
                        if (productModel.name.length() > 600) {
                            String str = TextUtils.substring(productModel.name, 0, 599);
                            LogUtils.info("str===>" + str);

                            sp.setText(str);
                        } else {
                            sp.setText(productModel.name);
                        }
                    }


                    sp.setImageUrl(productModel.image);
                    sp.setUrl(url);

                    Platform wechatFriend = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatFriend.setPlatformActionListener(this); // 设置分享事件回调
                    wechatFriend.share(sp);

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;
                case R.id.qzoneButton: {
                    String url = productModel.image;
                    if (TextUtils.isEmpty(url)) {
                        String urlPrompt = Global.mContext.getString(R.string.details_share_url_null_prompt);
                        NotifyMgr.showShortToast(urlPrompt);
                        return;
                    }

                    if (TextUtils.isEmpty(productModel.name)) {
                        String tipicPrompt = Global.mContext.getString(R.string.details_share_title_null_prompt);
                        NotifyMgr.showShortToast(tipicPrompt);
                        return;
                    }

                    if (TextUtils.isEmpty(productModel.image)) {
                        String imagePrompt = Global.mContext.getString(R.string.details_share_image_null_prompt);
                        NotifyMgr.showShortToast(imagePrompt);
                        return;
                    }

                    QZone.ShareParams qzoneSP = new QZone.ShareParams();
                    qzoneSP.setTitle(productModel.name);
                    qzoneSP.setTitleUrl(url); // 标题的超链接
                    qzoneSP.setImageUrl(productModel.image);

                    if (TextUtils.isEmpty(productModel.name)) {
                        qzoneSP.setText(productModel.name);
                    } else {
                        if (productModel.name.length() > 600) {
                            String str = TextUtils.substring(productModel.name, 0, 599);
                            LogUtils.info("str===>" + str);
                            qzoneSP.setText(str);
                        } else {
                            qzoneSP.setText(productModel.name);
                        }
                    }

                    qzoneSP.setSite(url);
                    qzoneSP.setSiteUrl(url);

                    // The QZone params mirror the QQ case, and this activity again receives the
                    // share callbacks.
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(this); // 设置分享事件回调
                    qzone.share(qzoneSP);

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;
                case R.id.wechatButton: {
                    // The friends share sends a web page with the product name as both title and
                    // text; it runs no emptiness checks first.
                    String url = productModel.shareUrl;

                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(productModel.name);
                    sp.setText(productModel.name);
                    sp.setImageUrl(productModel.image);
                    sp.setUrl(url);

                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this); // 设置分享事件回调
                    wechat.share(sp);

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;
                case R.id.sinaButton: {
                    String url = productModel.shareUrl;

                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    // The Weibo text is the name followed directly by the link with no separator,
                    // so name "Soup" and url "U" give "SoupU". The length is only logged.
                    String title = productModel.name;
                    String str = title + url;
                    LogUtils.info("text leng ==>" + str.length());
                    sp.setText(str);
                    sp.setImageUrl(productModel.image);

                    Platform snWb = ShareSDK.getPlatform(SinaWeibo.NAME);
                    snWb.setPlatformActionListener(this); // 设置分享事件回调
                    snWb.share(sp);

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;

                case R.id.facebookButton: {
                    // The Facebook share mirrors the friends share: a web page with the name as
                    // title and text, and no emptiness checks.
                    String url = productModel.shareUrl;

                    Facebook.ShareParams sp = new Facebook.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(productModel.name);
                    sp.setText(productModel.name);
                    sp.setImageUrl(productModel.image);
                    sp.setUrl(url);

                    Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                    facebook.setPlatformActionListener(this); // 设置分享事件回调
                    facebook.share(sp);

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;

                case R.id.copyButton: {
                    // Copies the share link to the clipboard through Utils.copy and confirms it
                    // with a toast.
                    String url = productModel.shareUrl;
                    Utils.copy(url, this);
                    String copyPromot = getString(R.string.details_url_copy_prompt);
                    NotifyMgr.showShortToast(copyPromot);

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;

                case R.id.shareButton: {
                    // Toggles the share sheet, shown at the bottom of the window that holds
                    // bottomLayout.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;

                case R.id.cartLayout: {
                    // Guests get a prompt and the login flow. Logged-in users open the cart, and
                    // returning from it reloads the product through onActivityResult.
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        Global.mAppMgr.login(this);
                    } else {
                        startActivityForResult(new Intent(this, CartActivity_.class), result_ok);
                    }
                }
                break;

                case R.id.layout1:
                case R.id.half:
                case R.id.closeImageView: {
                    // The popup's background areas and its close icon all dismiss the spec popup.
                    if (formatPopupWindow.isShowing()) {
                        formatPopupWindow.dismiss();
                    }
                }

                break;

                case R.id.addCartButton: {
                    // An isMarketable value of "0" marks a delisted product; the popup is not
                    // opened and type keeps its old value.
                    if(productModel.isMarketable.equals("0")){
                        NotifyMgr.showShortToast("已下架");
                        return;
                    }
                    // Recording which button opened the popup lets the shared OK button choose
                    // between adding to the cart and buying now.
                    type = R.id.addCartButton;
                    if (formatPopupWindow.isShowing()) {
                        formatPopupWindow.dismiss();
                    } else {
                        formatPopupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
                case R.id.toBuyButton: {
                    if(productModel.isMarketable.equals("0")){
                        NotifyMgr.showShortToast("已下架");
                        return;
                    }
                    type = R.id.toBuyButton;
                    if (formatPopupWindow.isShowing()) {
                        formatPopupWindow.dismiss();
                    } else {
                        formatPopupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
                case R.id.okButton:
                    // OK requires a login; without one it shows a prompt, starts login and leaves
                    // the popup open.
                    if(Global.currentAccountModel==null){
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        Global.mAppMgr.login(this);
                        return ;
                    }
                    if(type==0){
                        return ;
                    }
                // Adds tempNum units of the selected combination to the cart. The reply arrives as
                // cartadd_network_refresh_type, which resets the quantity and closes the popup.
                if(type==R.id.addCartButton){
                        //获取所有选择的属性规格
                        String specvalsarray ="";
                        if(slelectSpecificationList!=null &&slelectSpecificationList.size()>0){
                            for(SpecificationValueModel specificationValueModel :slelectSpecificationList){
                                specvalsarray = specvalsarray+","+specificationValueModel.id;
                            }
                        }
                        HashMap<String,Object> map = new HashMap<>();
                        map.put("productId",productModel.id);
                        if(!TextUtils.isEmpty(specvalsarray)){
                            map.put("specVals",specvalsarray.replaceFirst(",",""));
                        }
                        map.put("quantity",tempNum);
                        if(Global.currentAccountModel!=null) {
                            map.put("username", Global.currentAccountModel.getUserName());
                            map.put("password", Global.currentAccountModel.getPassword());
                        }
                        sendHttp(new TypeReference<String>(){}.getType(), Comm.cartadd, map, cartadd_network_refresh_type);
                        showProgressDialog();
                }else if(type==R.id.toBuyButton){
                        // Buy now skips the cart and builds a one-item CartModel for order
                        // submission. Price, promotion, buy limit and activity values come from
                        // the selection result when there is one, and from the base product
                        // otherwise; the market price always comes from the base product.
                        CartItemModel cartItemModel = new CartItemModel();
                        cartItemModel.quantity = tempNum;
                        ProductWareModel productWareModel = new ProductWareModel();
                        productWareModel.productId = Integer.parseInt(productModel.id);
                        productWareModel.imageUrl = productModel.image;
                        productWareModel.fullName = productModel.name;
                        productWareModel.subTitle  = productModel.subTitle;
                        if(bySpecValsProductModel!=null){
                            cartItemModel.promotion = bySpecValsProductModel.promotion;
                            productWareModel.price = String.valueOf(bySpecValsProductModel.price);
                            productWareModel.specificationImage = bySpecValsProductModel.specificationImage;
                            productWareModel.buyLimit = bySpecValsProductModel.buyLimit;
                            productWareModel.activityPrice = bySpecValsProductModel.activityPrice;
                            productWareModel.activityStock = bySpecValsProductModel.activityStock;
                            if(!TextUtils.isEmpty(bySpecValsProductModel.discount)) {
                                // The discount is held as text and is parsed to a float only when
                                // it is present.
                                productWareModel.discount = Float.valueOf(bySpecValsProductModel.discount);
                            }
                        }else{
                            cartItemModel.promotion = productModel.promotion;
                            productWareModel.price = String.valueOf(productModel.price);
                            productWareModel.buyLimit = productModel.buyLimit;
                            productWareModel.activityPrice = productModel.activityPrice;
                            productWareModel.activityStock = productModel.activityStock;
                            if(!TextUtils.isEmpty(productModel.discount)) {
                                productWareModel.discount = Float.valueOf(productModel.discount);
                            }
                        }
                        productWareModel.marketPrice = productModel.marketPrice;
                        productWareModel.specDesc="";
                        // Walks the product's specifications by index and looks up the value
                        // chosen at the same index. It marks that value checked inside the
                        // product's own list and appends its name, giving for example ",red,L"
                        // before the leading comma is stripped. The lookup uses List.indexOf with
                        // a probe that carries only the id, so it depends on how
                        // SpecificationValueModel defines equality.
                        if(productModel.productSpecifications!=null&&productModel.productSpecifications.size()>0){
                            if(slelectSpecificationList!=null &&slelectSpecificationList.size()>0){
                                for(int i= 0;i<productModel.productSpecifications.size();i++){
                                    ProductSpecificationModel productSpecificationModel = productModel.productSpecifications.get(i);
                                    SpecificationModel specification = productSpecificationModel.specification;
                                    SpecificationValueModel specificationValueModel = new SpecificationValueModel();
                                    specificationValueModel.id = slelectSpecificationList.get(i).id;
                                    SpecificationValueModel newSpecificationValueModel = specification.specificationValueList.get(specification.specificationValueList.indexOf(specificationValueModel));
                                    if(newSpecificationValueModel!=null){
                                        newSpecificationValueModel.checked = true;
                                        specification.specificationValueList.set(specification.specificationValueList.indexOf(newSpecificationValueModel),newSpecificationValueModel);
                                        productWareModel.specDesc = productWareModel.specDesc+","+newSpecificationValueModel.name;
                                    }
                                }
                            }
                        }
                        if(!TextUtils.isEmpty(productWareModel.specDesc)){
                            productWareModel.specDesc=productWareModel.specDesc.replaceFirst(",","");
                        }
                        cartItemModel.productWare = productWareModel;
                        cartItemModel.productSpecifications = productModel.productSpecifications;

                        //获取所有选择的属性规格
                        String specvalsarray ="";
                        // Same comma-joined id list as the cart request, with the leading comma
                        // stripped; with no selection it stays an empty string.
                        if(slelectSpecificationList!=null &&slelectSpecificationList.size()>0){
                            for(SpecificationValueModel specificationValueModel :slelectSpecificationList){
                                specvalsarray = specvalsarray+","+specificationValueModel.id;
                            }
                        }
                        cartItemModel.specVals = specvalsarray.replaceFirst(",","");

                        CartModel cartModel = new CartModel();
                        List<CartItemModel> cartItemModelList = new ArrayList<>();
                        cartItemModelList.add(cartItemModel);
                        cartModel.cartItems = cartItemModelList;
                        Intent intent = new Intent(this,OrderSubmitActivity_.class);
                        // The one-item cart is passed with order type 1, and this screen reloads
                        // the product when the order screen returns.
                        intent.putExtra("order_submit_data", cartModel);
                        intent.putExtra("order_submit_type", 1);
                        startActivityForResult(intent,result_ok);

                        // The quantity and the popup are reset as soon as the order screen is
                        // started, whatever happens there.
                        tempNum = 1;
                        productNumTv.setText("1");
                        if (formatPopupWindow.isShowing()) {
                        formatPopupWindow.dismiss();
                    }
                }
                    break;

                case R.id.jianButton:{
                    // obj is cast to the quantity TextView; initFormatPopupWindow tags both step
                    // buttons with productNumTv. The count never drops below 1, so "3" becomes "2"
                    // and "1" stays "1".
                    if (null!=obj) {
                        String numstr = ((TextView)obj).getText().toString().trim();
                        if(!TextUtils.isEmpty(numstr)){
                            int num = Integer.parseInt(numstr);
                            if (num>1) {
                                ((TextView) obj).setText(String.valueOf(num - 1));
                                tempNum =num - 1;
                            }
                        }
                    }
                }
                    break;
                case R.id.addButton:
                    // Checks run in order: the selection's activity buy limit, then the base
                    // product's activity buy limit, then the stock of the selection or, without
                    // one, of the base product. With buyLimit "3", a count of 2 becomes 3, while a
                    // count of 3 shows the limit toast. With stock 5, a count of 4 becomes 5,
                    // while 5 is refused. A buyLimit that does not parse is logged and its check
                    // is skipped.
                    if (null!=obj) {
                    String numstr = ((TextView)obj).getText().toString().trim();
                    if(!TextUtils.isEmpty(numstr)){
                        int num = Integer.parseInt(numstr);
                        if(bySpecValsProductModel!=null&&bySpecValsProductModel.activityStock>0&&!TextUtils.isEmpty(bySpecValsProductModel.buyLimit)){
                            try {
                                if(num >= Integer.valueOf(bySpecValsProductModel.buyLimit)){
                                    NotifyMgr.showToastWithDialog("已经达到限购数量",0);
                                    return;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(productModel!=null&&productModel.activityStock>0&&!TextUtils.isEmpty(productModel.buyLimit)){
                            try {
                                if(num >= Integer.valueOf(productModel.buyLimit)){
                                    NotifyMgr.showToastWithDialog("已经达到限购数量",0);
                                    return;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(bySpecValsProductModel!=null&&num >=  bySpecValsProductModel.stock){
                            NotifyMgr.showToastWithDialog("数量超出范围",0);
                            return;
                        }
                        if(bySpecValsProductModel==null&&num>=  productModel.stock){
                            NotifyMgr.showToastWithDialog("数量超出范围",0);
                            return;
                        }
                        ((TextView) obj).setText(String.valueOf(num + 1));
                        tempNum = num+1;
                    }
                }
                    break;

                // 无网络
                case 2:{
                    // Without a connection, the content and the bottom bar are hidden behind the
                    // no-internet view.
                    no_internet.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    bottomLayout1.setVisibility(View.GONE);
                }
                    break;

                // 网络恢复后重新加载
                case 7259:{
                    // Restores the views and reruns init, which reads the intent again and reloads
                    // the product.
                    scrollView.setVisibility(View.VISIBLE);
                    bottomLayout1.setVisibility(View.VISIBLE);
                    no_internet.setVisibility(View.GONE);
                    init();
                }
                    break;

                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(TAG,e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 19 and above, the status bar is made translucent and its height is stored in
        // statusBarHeight.
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            statusBarHeight = tintManager.getConfig().getStatusBarHeight();
        }
        // Registers this activity for data-refresh calls under id 25; onDestroy clears the
        // registration.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 25);
    }

    /**
     * Runs after view injection and again when connectivity returns. It needs a product id from
     * the intent; it builds the share sheet, web view and banner, paints whatever the intent model
     * holds, then requests the full product. initWebView must run before refreshData, which loads
     * the description URL into mWebView. initFormatPopupWindow does nothing while productModel is
     * null, so with only an id the spec popup is built when the detail response arrives.
     */
    @AfterViews
    void init() {
        try{
            ShareSDK.initSDK(this);
            // A serialized model takes priority and supplies the id; if no non-empty id is found,
            // the screen shows a toast and closes.
            productModel = (ProductModel) getIntent().getSerializableExtra(DATA);

            if (productModel != null) {
                productId=productModel.id;
            }else{
                productId = getIntent().getStringExtra(ID);
            }

            if (TextUtils.isEmpty(productId)) {
                NotifyMgr.showShortToast("传入参数错误");
                finish();
                return;
            }
            notifyType = getIntent().getIntExtra(NOTIFY, 0);
            if (toolbar!=null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            initCartDot(this, targetView);
            initpopupWindow();
            initFormatPopupWindow();

            initWebView();//初始化WebView
            //初始化Banner
            ViewGroup.LayoutParams lp = mContentBanner.getLayoutParams();
            // Setting the banner's height to the screen width makes it square.
            lp.height = Global.mScreenWidth;
            mContentBanner.setLayoutParams(lp);
            mContentBanner.setOnItemClickListener(this);

            refreshData();
            // This activity is the click listener for these buttons, and aidHandleMessage has
            // cases for their ids.
            findViewById(R.id.addCartButton).setOnClickListener(this);
            findViewById(R.id.toBuyButton).setOnClickListener(this);
            findViewById(R.id.cartLayout).setOnClickListener(this);
            productdetails(true,productId);
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

   /**
    * Posts the product id to the detail endpoint; the reply is handled under
    * productdetails_network_refresh_type. The countdown's finish passes false, so that reload
    * shows no progress dialog.
    */
   private void productdetails(boolean showProgressDialog,String pid){
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("productId", pid);
            sendHttp(new TypeReference<ProductModel>() {
            }.getType(), Comm.productdetails, map, productdetails_network_refresh_type);

            if(showProgressDialog){
                showProgressDialog();
            }
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Paints the page from productModel and does nothing when it is null. An empty name or
        // subtitle leaves the previous text in place.
        try {
            if (productModel != null) {
                if (!TextUtils.isEmpty(productModel.name)) {
                    mTitle.setText(productModel.name);
                    nameTv.setText(productModel.name);
                }

                if (!TextUtils.isEmpty(productModel.subTitle)) {
                    txv_subtittle.setText(productModel.subTitle);
                }

                refreshSkuUi();

                // The description is a URL loaded into the web view.
                if(!TextUtils.isEmpty(productModel.loadContent)){
                    String url = productModel.loadContent;
                    mWebView.loadUrl(url);
                }

                // An isMarketable value of "0" shows the delisted banner; any other value hides
                // it.
                if(productModel.isMarketable.equals("0")){
                    downLayout.setVisibility(View.VISIBLE);
                    downTv.setText("已下架");
                }else{
                    downLayout.setVisibility(View.GONE);
                }

                // Autoplay is turned off when there is only one image.
                mContentBanner.setAdapter(this);
                if (productModel.productImageList != null && productModel.productImageList.size() > 0) {
                    mContentBanner.setData(productModel.productImageList, null);
                    if (productModel.productImageList.size() == 1) {
                        mContentBanner.setAutoPlayAble(false);
                    }
                    mContentBanner.setData(productModel.productImageList, null);
                }

                if (productModel.productParameterValues != null && productModel.productParameterValues.size() > 0) {
                    productParameterInfoLayout.setVisibility(View.VISIBLE);
                    // Old rows are removed first, so repeated refreshes do not stack duplicate
                    // parameter rows.
                    productParameterLayout.removeAllViews();
                    for (ProductParameterValueModel productParameterValueModel : productModel.productParameterValues) {
                        View view = LayoutInflater.from(this).inflate(R.layout.layout_product_details_parameter_item, null);
                        TextView parameterNameTv = (TextView) view.findViewById(R.id.parameterNameTv);
                        TextView parameterValueTv = (TextView) view.findViewById(R.id.parameterValueTv);

                        if (!TextUtils.isEmpty(productParameterValueModel.parameter.name)) {
                            parameterNameTv.setText(productParameterValueModel.parameter.name);
                        }
                        if (!TextUtils.isEmpty(productParameterValueModel.parameterValue)) {
                            parameterValueTv.setText(productParameterValueModel.parameterValue);
                        }
                        productParameterLayout.addView(view);
                    }

                } else {
                    productParameterInfoLayout.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Chooses one of four looks for the price area: a plain price with no promotion, a countdown
     * to the start, a countdown to the end, or a sold-out notice once activity stock is gone. The
     * phase is judged from the promotion's serverDate against startTime and endTime, not from the
     * device clock.
     */
    private void refreshSkuUi() {
        if (productModel != null) {
            if (productModel.promotion == null) {
                priceTv.setText("￥" + productModel.price);

                // The struck-through market price appears only when it exceeds both the price and
                // the activity price. Price "59", market 79 and activity 0 show it; a market price
                // of 59 hides it.
                if (!TextUtils.isEmpty(productModel.price) && (productModel.marketPrice > Float.parseFloat(productModel.price)) && (productModel.marketPrice>productModel.activityPrice)) {
                    txv_markprice.setText("￥" + productModel.marketPrice);//市价
                    txv_markprice.setVisibility(View.VISIBLE);
                    txv_markprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加删除线
                } else {
                    txv_markprice.setVisibility(View.GONE);
                }

                priceTv.setVisibility(View.VISIBLE);
            } else {
                // With a promotion, the plain price views are hidden and the activity price layout
                // takes their place.
                priceTv.setVisibility(View.GONE);
                txv_markprice.setVisibility(View.GONE);

                activityPriceLayout.setVisibility(View.VISIBLE);

                if (productModel.activityStock > 0) {
                    long currenttime = productModel.promotion.serverDate;
                    long startTime = productModel.promotion.startTime;
                    long endTime = productModel.promotion.endTime;

                    // Before the start, the regular price stays on the left and the promotion
                    // price goes on the right, with "起" added when the product has specifications.
                    // Discounts are shown as discount times ten, so "0.8" reads "8.0折".
                    if ((startTime - currenttime) > 0) {
                        leftTv.setText("￥" + productModel.price);
                        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        leftTv.setTextColor(getResources().getColor(R.color.main_style_color));
                        leftTv.setBackgroundResource(R.color.transparent);

                        if ("marketing_seckill".equals(productModel.promotion.promotionCategory.code)) {
                            if (productModel.productSpecifications == null) {
                                flashSalesStart.setText("距秒杀开始：");
                                rightTv.setText("秒杀价￥" + productModel.activityPrice);
                            } else {
                                flashSalesStart.setText("距秒杀开始：");
                                rightTv.setText("秒杀价￥" + productModel.activityPrice + "起");
                            }
                        } else if ("marketing_discount".equals(productModel.promotion.promotionCategory.code)) {
                            if (productModel.productSpecifications == null) {
                                flashSalesStart.setText("距折扣开始：");
                                float discount = Float.valueOf(productModel.discount);
                                rightTv.setText((discount * 10) + "折 ￥" + productModel.activityPrice);
                            } else {
                                flashSalesStart.setText("距折扣开始：");
                                float discount = Float.valueOf(productModel.discount);
                                rightTv.setText((discount * 10) + "折 ￥" + productModel.activityPrice + "起");
                            }
                        }
                        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        rightTv.setTextColor(getResources().getColor(R.color.white));
                        rightTv.setBackgroundResource(R.drawable.background_before_discount_mainstyle);

                        flashSalesLayout.setVisibility(View.VISIBLE);
                        // Counts down to the start in mode 1. When it finishes, the product is
                        // reloaded, so the page can move to the running phase.
                        myTimeCountDown = new MyTimeCountDown(startTime - currenttime, 1000, dayDate, hourDate, minDate, secDate, 1);
                        myTimeCountDown.start();

                    } else if ((endTime - currenttime) > 0) {
                        // While the promotion runs, the promotion price moves to the left and the
                        // struck-through market price to the right, with a countdown to the end in
                        // mode 2. Once endTime is not after serverDate, neither branch runs and no
                        // countdown starts.
                        if ("marketing_seckill".equals(productModel.promotion.promotionCategory.code)) {
                            if (productModel.productSpecifications == null) {
                                flashSalesStart.setText("距秒杀结束：");
                                leftTv.setText("秒杀价￥" + productModel.activityPrice);
                            } else {
                                flashSalesStart.setText("距秒杀结束：");
                                leftTv.setText("秒杀价￥" + productModel.activityPrice + "起");
                            }
                        } else if ("marketing_discount".equals(productModel.promotion.promotionCategory.code)) {
                            if (productModel.productSpecifications == null) {
                                flashSalesStart.setText("距折扣结束：");
                                float discount = Float.valueOf(productModel.discount);
                                leftTv.setText((discount * 10) + "折 ￥" + productModel.activityPrice);
                            } else {
                                flashSalesStart.setText("距折扣结束：");
                                float discount = Float.valueOf(productModel.discount);
                                leftTv.setText((discount * 10) + "折 ￥" + productModel.activityPrice + "起");
                            }
                        }
                        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        leftTv.setTextColor(getResources().getColor(R.color.white));
                        leftTv.setBackgroundResource(R.drawable.background_before_discount_mainstyle);

                        rightTv.setText("￥" + productModel.marketPrice);
                        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        rightTv.setTextColor(getResources().getColor(R.color.normal_gray));
                        rightTv.setBackgroundResource(R.color.transparent);
                        rightTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        flashSalesLayout.setVisibility(View.VISIBLE);
                        myTimeCountDown = new MyTimeCountDown(endTime - currenttime, 1000, dayDate, hourDate, minDate, secDate, 2);
                        myTimeCountDown.start();
                    }
                } else {
                    // With no activity stock, the countdown is replaced by a message that only the
                    // regular price remains, and the promotion price is kept on a grey badge.
                    flashSalesLayout.setVisibility(View.VISIBLE);

                    countTimeLayout.setVisibility(View.GONE);
                    contentTv.setVisibility(View.VISIBLE);

                    if ("marketing_seckill".equals(productModel.promotion.promotionCategory.code)) {
                        if (productModel.productSpecifications == null) {
                            contentTv.setText("秒杀库存已被清空，现在可以原价购买哦！");
                            rightTv.setText("秒杀价￥" + productModel.activityPrice);
                        } else {
                            contentTv.setText("秒杀库存已被清空，现在可以原价购买哦！");
                            rightTv.setText("秒杀价￥" + productModel.activityPrice + "起");
                        }
                    } else if ("marketing_discount".equals(productModel.promotion.promotionCategory.code)) {
                        if (productModel.productSpecifications == null) {
                            contentTv.setText("折扣库存都空了，现在只能原价购买啦！");
                            float discount = Float.valueOf(productModel.discount);
                            rightTv.setText((discount * 10) + "折 ￥" + productModel.activityPrice);
                        } else {
                            contentTv.setText("折扣库存都空了，现在只能原价购买啦！");
                            float discount = Float.valueOf(productModel.discount);
                            rightTv.setText((discount * 10) + "折 ￥" + productModel.activityPrice + "起");
                        }
                    }

                    leftTv.setText("￥" + productModel.price);
                    leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    leftTv.setTextColor(getResources().getColor(R.color.main_style_color));
                    leftTv.setBackgroundResource(R.color.transparent);

                    rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    rightTv.setTextColor(getResources().getColor(R.color.white));
                    rightTv.setBackgroundResource(R.drawable.background_before_discount_gray);
                }
            }
        }
    }

    /**
     * Builds the description web view in code, on the application context, and places it in
     * webviewLayout. JavaScript is on, the cache is disabled, and content is fitted to the width
     * in a single column. A bridge object is exposed to pages under the name "myJsf".
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView(){
        try{
            mWebView = new CustomWebview(getApplicationContext());
            settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "myJsf");
            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(webChromeClient);

            webviewLayout.removeAllViews();
            webviewLayout.addView(mWebView);
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Bridge object registered as "myJsf"; it declares no methods.
     */
    private class MyJavaScriptInterface {
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showProgressDialog();
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.info("failingUrl==>" + failingUrl);
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The dialog is also hidden when progress reaches 100, in addition to onPageFinished.
            if (newProgress == 100) {
                hideProgressDialog();
            }
        }
    };

    @Override
    public void onResume() {
        // The badge count is refreshed every time the screen returns to the front, for example
        // after logging in.
        initCartInfo();
        super.onResume();
    }

    private void initpopupWindow() {
        // Builds the share sheet to cover the whole window, with every button's click listener set
        // to this activity. A touch outside it dismisses the sheet and is consumed.
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_lesson_detail_share, null);
            view.findViewById(R.id.wechatButton).setOnClickListener(this);
            view.findViewById(R.id.sinaButton).setOnClickListener(this);
            view.findViewById(R.id.qzoneButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setOnClickListener(this);
            view.findViewById(R.id.wechatqButton).setOnClickListener(this);
            view.findViewById(R.id.qqButton).setOnClickListener(this);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.facebookButton).setOnClickListener(this);
            view.findViewById(R.id.layout).setOnClickListener(this);

            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);//添加窗体动画
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean flag = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        flag = true;
                    }
                    return flag;
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    private void initFormatPopupWindow() {
        // Builds the spec and quantity sheet from productModel; before a model exists it does
        // nothing, and formatPopupWindow keeps its previous value. The popup first shows
        // base-product pricing with the same rules as the per-selection response, and
        // addSpecificationLayout adds its specification rows. Of the two setAnimationStyle calls,
        // the later one is the one that takes effect.
        try {
            if (productModel != null) {

                View view = LayoutInflater.from(this).inflate(R.layout.layout_product_details_addcart, null);
                view.findViewById(R.id.half).setOnClickListener(this);
                view.findViewById(R.id.layout1).setOnClickListener(this);
                view.findViewById(R.id.closeImageView).setOnClickListener(this);

                //防止点击事件穿透
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linelayout);
                linearLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                imgv_bySpecVals = (ImageView) view.findViewById(R.id.imageView);
                TextView productNameTv = (TextView) view.findViewById(R.id.productNameTv);
                stockTv = (TextView) view.findViewById(R.id.stockTv);
                txv_specif = (TextView) view.findViewById(R.id.txv_specif);
                specValPriceTv = (TextView) view.findViewById(R.id.specValPriceTv);
                marketPrice = (TextView) view.findViewById(R.id.marketPrice);
                limitNum = (TextView) view.findViewById(R.id.limitNum);
                ImageButton jianButton = (ImageButton) view.findViewById(R.id.jianButton);
                ImageButton addButton = (ImageButton) view.findViewById(R.id.addButton);
                productNumTv = (TextView) view.findViewById(R.id.productNumTv);
                Button okButton = (Button) view.findViewById(R.id.okButton);
                jianButton.setOnClickListener(this);
                // The quantity TextView is stored as the tag of both step buttons; the minus and
                // plus cases cast obj to a TextView.
                jianButton.setTag(productNumTv);
                addButton.setOnClickListener(this);
                addButton.setTag(productNumTv);
                okButton.setOnClickListener(this);

                if (!TextUtils.isEmpty(productModel.image)) {
                    GlideUtils.load(productModel.image, imgv_bySpecVals);
                } else {
                    imgv_bySpecVals.setImageResource(R.drawable.imagedefault);
                }
                productNameTv.setText(productModel.subTitle);

                if (productModel.activityStock > 0) {
                    if (TextUtils.isEmpty(productModel.discount)) {
                        specValPriceTv.setText("秒杀价￥" + productModel.activityPrice);
                    } else {
                        // A discount of "0.8" is shown as "8.0折" followed by the activity price.
                        float discount = Float.valueOf(productModel.discount);
                        specValPriceTv.setText((discount * 10) + "折 ￥" + productModel.activityPrice);
                    }
                    specValPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    specValPriceTv.setTextColor(getResources().getColor(R.color.white));
                    specValPriceTv.setBackgroundResource(R.drawable.background_product_details_price_mainstyle);

                    stockTv.setText("库存仅剩" + productModel.activityStock + "件");
                    stockTv.setTextColor(getResources().getColor(R.color.main_style_color));
                    stockTv.setVisibility(productModel.activityStock > 10 ? View.GONE : View.VISIBLE);

                    marketPrice.setVisibility(View.VISIBLE);
                    marketPrice.setText("￥" + productModel.marketPrice);
                    marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    limitNum.setText("数量（每人限购" + productModel.buyLimit + "件）");
                } else {
                    specValPriceTv.setText("￥" + productModel.price);
                    specValPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    specValPriceTv.setTextColor(getResources().getColor(R.color.main_style_color));
                    specValPriceTv.setBackgroundResource(R.color.transparent);

                    stockTv.setText("库存:" + productModel.stock);
                    stockTv.setTextColor(Color.GRAY);
                    if (productModel.stock < 10) {
                        stockTv.setVisibility(View.VISIBLE);
                    } else {
                        stockTv.setVisibility(View.GONE);
                    }

                    marketPrice.setVisibility(View.GONE);

                    limitNum.setText("数量");
                }

                linelayout = (LinearLayout) view.findViewById(R.id.linelayout);
                specificationLayout = (LinearLayout) view.findViewById(R.id.specificationLayout);
                specificationLayout.removeAllViews();

                List<ProductSpecificationModel> productSpecificationModelList = productModel.productSpecifications;
                addSpecificationLayout(productSpecificationModelList);


                formatPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                formatPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                formatPopupWindow.setFocusable(true);
                formatPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                formatPopupWindow.setAnimationStyle(R.style.anim_product_popupwindow);
                // Touches outside the popup are consumed without dismissing it.
                formatPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            return true;
                        }
                        return false;
                    }
                });
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 动态添加规格view
     */
    private void addSpecificationLayout(List<ProductSpecificationModel> productSpecificationModelList) {
        // Rebuilds one row per specification and resets the selection list; with a null or empty
        // list nothing changes and no price request is sent. Each row preselects the value found
        // by indexOf with a probe whose selected flag is true, so it relies on
        // SpecificationValueModel's equality. The row's index is captured in pos, so later taps
        // replace the matching entry.
        try {
            if (productSpecificationModelList != null && productSpecificationModelList.size() > 0) {
                specificationLayout.removeAllViews();
                slelectSpecificationList = new ArrayList<>();

                for (int i = 0; i < productSpecificationModelList.size(); i++) {
                    final int pos = i;

                    View view = LayoutInflater.from(this).inflate(R.layout.layout_product_specification_item, null);
                    TextView specificationNameTv = (TextView) view.findViewById(R.id.specificationNameTv);
                    final TagFlowLayout flowLayout = (TagFlowLayout) view.findViewById(R.id.flowLayout);

                    ProductSpecificationModel productSpecificationModel = productSpecificationModelList.get(pos);

                    specificationNameTv.setText(productSpecificationModel.specification.name);

                    SpecificationValueModel specificationValueModel = new SpecificationValueModel();

                    specificationValueModel.selected = true;

                    slelectSpecificationList.add(pos, productSpecificationModel.specification.specificationValueList.get(productSpecificationModel.specification.specificationValueList.indexOf(specificationValueModel)));

                    final MyTagAdapter myTagAdapter = new MyTagAdapter(this, productSpecificationModel.specification.specificationValueList);
                    flowLayout.setAdapter(myTagAdapter);

                    // The last value flagged selected is highlighted in the tag layout, and its
                    // child view is made clickable.
                    SpecificationValueModel tempModel = new SpecificationValueModel();
                    for (SpecificationValueModel sm : productSpecificationModel.specification.specificationValueList) {
                        if (sm.selected) {
                            tempModel = sm;
                        }
                    }
                    myTagAdapter.setSelectedList(new int[]{productSpecificationModel.specification.specificationValueList.indexOf(tempModel)});
                    flowLayout.getChildAt(productSpecificationModel.specification.specificationValueList.indexOf(tempModel)).setClickable(true);

                    flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            // Only the tapped tag stays clickable. Returning false lets the layout
                            // continue with its own selection handling.
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                if (i != position) {
                                    parent.getChildAt(i).setClickable(false);
                                } else {
                                    parent.getChildAt(i).setClickable(true);
                                }
                            }
                            return false;
                        }
                    });
                    flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                        @Override
                        public void onSelected(Set<Integer> selectPosSet) {
                            Integer[] intArray = selectPosSet.toArray(new Integer[1]);
                            LogUtils.info("position ==>" + intArray[0]);
                            // The tapped value replaces the entry at this row's position, and a
                            // per-selection request with a progress dialog is queued.
                            slelectSpecificationList.set(pos, (SpecificationValueModel) flowLayout.getAdapter().getItem(intArray[0]));
                            aidsendMessage(send_detailsBySpecVals_refresh_type, true);
                        }
                    });

                    specificationLayout.addView(view);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linelayout.getLayoutParams();
                    // With more than two specifications, the panel is fixed at two thirds of the
                    // screen height, for example 1280 px on a 1920 px screen.
                    if (productSpecificationModelList.size() > 2) {
                        layoutParams.height = (ScreenUtil.getScreenHeight(this) / 3) * 2;
                    }

                    linelayout.setLayoutParams(layoutParams);
                }
                // A silent request for the default combination fills in price, stock and image
                // before the user picks anything.
                aidsendMessage(send_detailsBySpecVals_refresh_type, false);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the cart or order screen reloads the product, whatever the result code,
        // so changed stock or prices show up.
        if(requestCode == result_ok){
            productdetails(true,productId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lesson_detail_menu, menu);
        return true;
    }

    /**
     * Menu item ids are fed into the same dispatcher as click ids, with the item passed as obj.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        aidsendMessage(item.getItemId(), item);
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the refresh listener registered in onCreate under the same id, 25.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 25);
    }

    /**
     * Only action code 9 produces the success message. It is posted back through
     * toast_rerfresh_type, which may turn it into a points request.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.info("===" + i);
        if (i == 9) {
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }
    }

    /**
     * Errors are logged and a failure text is posted. Because that text differs from the success
     * text, it is shown as a toast rather than requesting points.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.info("onError===>" + platform + "===" + i);
        LogUtils.e(TAG, throwable);
        aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_fail));
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    ////////////////////////////////轮播图代码部分/////////////////////////////////
    @Override
    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
        // Each banner view is an ImageView that Glide fills from the image's source URL, with a
        // cross-fade and the original download cached on disk.
        try{
            ProductImageListModel productImageListModel  = (ProductImageListModel)model;
            ImageView webImageView = (ImageView)itemView;
            Glide.with(this)
                    .load(productImageListModel.source)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(webImageView);
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
        // Tapping an image reloads the details using the product id stored on that image.
        if (model!=null) {
            ProductImageListModel productImageListModel  = (ProductImageListModel)model;
            LogUtils.info("productId===>"+productImageListModel.productId);
            productdetails(true,String.valueOf(productImageListModel.productId));
        }
    }

    ///////////////////////////////  购物车部分代码  //////////////////////////////////
    private void initCartInfo() {
        // For a logged-in user, sends a count request that is answered under
        // cartinfo_network_refresh_type; for a guest, hides the badge.
        if (Global.currentAccountModel != null) {
            HashMap<String,Object> map = new HashMap<>();
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            sendHttp(null, Comm.getCartSkuCount, map, cartinfo_network_refresh_type);
        } else {
            setCarDotShowText(null,false);
        }
    }

    private void initCartDot(Context context,View targetView) {
        cartDot = new BadgeView(context,targetView);
        // Badge position 2 and margins 8 and 24 are passed straight to BadgeView.
        cartDot.setBadgePosition(2);
        cartDot.setBadgeBackgroundColor(getResources().getColor(R.color.badgeview_red));
        cartDot.setTextColor(getResources().getColor(R.color.white));
        cartDot.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
        cartDot.setBadgeMargin(8,24);
    }

    /**
     * 购物车小球控制
     *
     * @param content 显示内容
     * @param needShow 是否需要显示
     */
    private void setCarDotShowText(@Nullable String content,boolean needShow) {
        // A null content always hides the badge; otherwise the text is set and needShow decides
        // whether the badge is visible.
        if (content==null) {
            cartDot.hide();
        }else{
            cartDot.setText(content);
            if (needShow) {
                cartDot.show();
            }else {
                cartDot.hide();
            }
        }
    }

    /**
     * 购物车圆点显示内容
     *
     * @param content 服务器返回内容
     * @return 最终的显示内容
     */
    @Nullable
    private String createCartDotContent(String content) {
        // Maps the server count to badge text: "0" gives null, "5" gives " 5 " with padding, "42"
        // stays "42", "150" becomes "99+", and "abc" fails to parse and gives null.
        String result = null;
        try {
            int num = Integer.valueOf(content);
            if (num < 1) {
                result = null;
            } else if (1 <= num && num <= 9) {
                //当字个数为1时，前后加空格，把视图撑大一些，这就美观了
                result = " " + num + " ";
            } else if (10 <= num && num <= 99) {
                result = String.valueOf(num);
            } else if (num > 99) {
                result = "99+";
            } else {
                result = null;
            }
        } catch (NumberFormatException e) {
            //数字类型转换 异常捕获
            e.getStackTrace();
            result = null;
        } catch (Throwable throwable) {

        }

        return result;
    }
 //秒杀计时
    private MyTimeCountDown myTimeCountDown;
    /**
     * Countdown that writes into the day, hour, minute and second views. requestType is 1 for the
     * countdown to the start and 2 for the countdown to the end.
     */
    private class MyTimeCountDown extends CountDownTimer {
        private TextView day;
        private TextView hour;
        private TextView min;
        private TextView sec;
        private int requestType;

        public MyTimeCountDown(long millisInFuture, long countDownInterval, TextView day, TextView hour, TextView min, TextView sec, int requestType) {
            super(millisInFuture, countDownInterval);
            this.day = day;
            this.hour = hour;
            this.min = min;
            this.sec = sec;
            this.requestType = requestType;
        }

        @Override
        public void onFinish() {
            // After finishing, it waits 1.2 seconds on a new thread, then requests the details
            // without a dialog; the reply repaints the price area for the next phase.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1200);
                        productdetails(false,productId);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        /**
         * Splits the remaining time into whole days, hours, minutes and seconds: 90061000 ms is
         * 90061 s, which gives 1 day, 1 hour, 1 minute and 1 second.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            long sec = millisUntilFinished / 1000;
            long dayNum = sec / (24 * 60 * 60);
            long hourNum = (sec - (dayNum * 24 * 60 * 60)) / 3600;
            long minNum = (sec - (dayNum * 24 * 60 * 60) - (hourNum * 60 * 60)) / 60;
            long secNum = sec - (dayNum * 24 * 60 * 60) - (hourNum * 60 * 60) - (minNum * 60);

            day.setText(String.valueOf(dayNum));
            hour.setText(String.valueOf(hourNum));
            min.setText(String.valueOf(minNum));
            // this.sec is needed because the local variable sec shadows the field.
            this.sec.setText(String.valueOf(secNum));
        }
    }
}
