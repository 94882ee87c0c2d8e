package cn.com.oblenex.venvy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.almelix.daydaycook.R;

/**
 * A dialog that shows one layout and brings it in with a DialogEffect; a tap anywhere closes it.
 */
public class EffectsDialogBuilder extends Dialog
{
    private View mContent;
    private DialogEffect mEffect;

    public EffectsDialogBuilder(Context context)
    {
        super(context, R.style.custom_dialog);
    }

    public EffectsDialogBuilder setContentLayout(int layoutId, Context context)
    {
        // With a null parent, the layout_* attributes on the layout's root are not applied.
        mContent = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(mContent);
        return this;
    }

    /** Clear window, closed by back, an outside tap or a tap on the content. */
    public EffectsDialogBuilder applyDefaults()
    {
        // Colour 0 is fully transparent, so only the inflated layout shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mContent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        return this;
    }

    public EffectsDialogBuilder withEffect(DialogEffect effect)
    {
        mEffect = effect;
        return this;
    }

    @Override
    public void show()
    {
        // The effect runs after the window is up, and runs again on every call to show. It needs
        // setContentLayout to have been called.
        super.show();
        if (mEffect != null)
            mEffect.start(mContent);
    }
}
