/*
 * Callback with one method, onBuy, that receives a URL string from its caller.
 */
package cn.com.oblenex.venvy.param;

public interface OnDayDayCookBuyListener
{
    public abstract void onBuy(String url);
}
