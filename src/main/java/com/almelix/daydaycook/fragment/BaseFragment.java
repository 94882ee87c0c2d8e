/*
 * Gives each fragment one message loop. HTTP callbacks, refresh events and clicks all become
 * Messages on mHandler and are delivered to aidHandleMessage, which subclasses override and switch
 * on the what code. sendHttp starts a request with this fragment as the responder and keeps a copy
 * of its parameters for getRequestParams. Progress dialogs belong to the host activity, so the
 * fragment must be attached to a BaseActivity whenever they are used.
 */
package com.almelix.daydaycook.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almelix.daydaycook.activity.BaseActivity;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.network.HttpAPIRequester;
import com.almelix.daydaycook.network.HttpAPIResponser;
import com.almelix.daydaycook.util.LogUtils;
import com.jiuli.library.listener.ActivtyDataRefreshListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment counterpart of BaseActivity: HTTP replies, view clicks and refresh events all arrive in
 * aidHandleMessage on the main thread (BaseActivity.ON_SUCCESS / ON_FAILED for replies); the
 * progress dialogs are the host BaseActivity's.
 */
public abstract class BaseFragment extends Fragment implements HttpAPIResponser, ActivtyDataRefreshListener, View.OnClickListener {

    private static final String TAG = BaseFragment.class.getSimpleName();

    public HashMap<String, Object> apiParams = new HashMap<String, Object>();

    /**
     * Built with the no-argument Handler constructor, so it delivers on the Looper of the thread
     * that creates the fragment. Any Throwable from a subclass handler is logged, not rethrown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // On ON_FAILED, the progress dialog is closed before the subclass sees the
                // failure.
                if (msg.what == BaseActivity.ON_FAILED) {
                    hideProgressDialog();
                }
                aidHandleMessage(msg.what, msg.obj);
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
        }
    };

    public abstract int getFragmentViewLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getFragmentViewLayout(), container, false);
    }

    /**
     * Declared without nullability annotations: the Kotlin fragments override it with a nullable view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void aidHandleMessage(int what, Object obj) {
    }

    /**
     * The message is queued even when this is called on the main thread, so aidHandleMessage runs
     * later, not inside this call.
     */
    public void aidsendMessage(int what, Object object) {
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = object;
        mHandler.sendMessage(message);
    }

    public void aidsendMessage(int what, Object object, long delay) {
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = object;
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * 发送http请求
     */
    public void sendHttp(Type type, String url, Map<String, Object> apiParams, int type_code) {
        HttpAPIRequester httpController = new HttpAPIRequester(this);
        // The caller's map is copied, and a null map becomes an empty one. Each call replaces the
        // previous copy, so getRequestParams returns the parameters of the latest request.
        this.apiParams = apiParams == null ? new HashMap<String, Object>() : new HashMap<String, Object>(apiParams);
        httpController.execute(type, url, type_code, this.apiParams);
    }

    private BaseActivity getBaseActivity() {
        // The cast requires the host to be a BaseActivity, so the dialog methods below need an
        // attached BaseActivity host.
        return (BaseActivity) getActivity();
    }

    public void showProgressDialog() {
        getBaseActivity().showProgressDialog();
    }

    public void showProgressDialog(boolean cancancelable) {
        getBaseActivity().showProgressDialog(cancancelable);
    }

    public void hideProgressDialog() {
        getBaseActivity().hideProgressDialog();
    }

    public void hideCustomProgressDialog() {
        getBaseActivity().hideCustomProgressDialog();
    }

    public void dismissProgressDialog() {
        getBaseActivity().dismissProgressDialog();
    }

    @Override
    public void onSuccess(ResponseModel bean) {
        aidsendMessage(BaseActivity.ON_SUCCESS, bean);
    }

    @Override
    public void onFailed(Exception e) {
        aidsendMessage(BaseActivity.ON_FAILED, e);
    }

    @Override
    public Map<String, Object> getRequestParams() {
        return apiParams;
    }

    @Override
    public void onRequest() {
    }

    @Override
    public void onRefresh(int refreshtype, Object obj) {
        // Refresh types share the what space with reply codes and view ids, so subclasses must
        // keep their codes distinct.
        aidsendMessage(refreshtype, obj);
    }

    @Override
    public void onClick(View v) {
        // The view id becomes the what code and the view's tag becomes the payload, so subclasses
        // catch clicks with case R.id.… in aidHandleMessage.
        aidsendMessage(v.getId(), v.getTag());
    }
}
