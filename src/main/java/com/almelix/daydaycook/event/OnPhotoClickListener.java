package com.almelix.daydaycook.event;

import android.view.View;

/**
 * <pre>
 *     desc   : 图片点击事件
 * </pre>
 */
public interface OnPhotoClickListener {
    /**
     * 图片被点击
     *
     * @param view          被点击的 view
     * @param position      位置
     * @param showCameraBtn 是否显示拍照按钮
     */
    void onClick(View view, int position, boolean showCameraBtn);
}
