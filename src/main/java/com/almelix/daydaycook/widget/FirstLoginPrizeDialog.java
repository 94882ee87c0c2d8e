package com.almelix.daydaycook.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.almelix.daydaycook.R;

/**
 * Shown once the first sign-in of the day has earned its windmill leaves; the button closes it.
 */
public class FirstLoginPrizeDialog extends Dialog implements View.OnClickListener {

    public FirstLoginPrizeDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.views_first_login_prize_dialog);
        setCancelable(false);
        findViewById(R.id.views_prize_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
