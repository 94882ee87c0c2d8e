/*
 * Callback with one method, onShopCart, that receives a view and an item string.
 */
package cn.com.oblenex.venvy.param;

import android.view.View;

public interface OnDayDayCookShopCartListener
{
    public abstract void onShopCart(View view, String item);
}
