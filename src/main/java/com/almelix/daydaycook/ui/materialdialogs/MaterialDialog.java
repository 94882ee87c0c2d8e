/*
 * Builds a dialog from its Builder's settings in one pass. The private constructor inflates the
 * layout, fills or hides each text, shows the divider only if a button is visible, and optionally
 * adds a progress bar. Once built, later changes to the Builder's texts or colours do not reach
 * the dialog. The callback is read from the Builder at click time.
 */
package com.almelix.daydaycook.ui.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almelix.daydaycook.R;

/**
 * A plain dialog with a title, a content text, an optional progress bar and up to two buttons,
 * put together by its Builder.
 */
public class MaterialDialog extends Dialog implements View.OnClickListener {

    private final Builder mBuilder;

    /**
     * Only Builder.build calls this. Every call makes a new dialog from the Builder's current
     * state.
     */
    private MaterialDialog(Builder builder) {
        super(builder.context, R.style.custom_dialog);
        mBuilder = builder;
        setContentView(R.layout.views_material_dialog);
        setCancelable(builder.cancelable);

        // These ids must exist in the layout set just above. Lookups before setContentView would
        // find nothing.
        TextView title = (TextView) findViewById(R.id.views_md_title);
        TextView content = (TextView) findViewById(R.id.views_md_content);
        TextView positive = (TextView) findViewById(R.id.views_md_positive);
        TextView negative = (TextView) findViewById(R.id.views_md_negative);
        View divider = findViewById(R.id.views_md_divider);

        bindText(title, builder.title, builder.titleColor);
        bindText(content, builder.content, builder.contentColor);
        bindText(positive, builder.positiveText, builder.positiveColor);
        bindText(negative, builder.negativeText, builder.negativeColor);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
        // A colour of 0 means unset here and in bindText, so the layout's own colour stays.
        if (builder.dividerColor != 0) {
            divider.setBackgroundColor(builder.dividerColor);
        }
        // This depends on the bindText calls above having already hidden any button without text.
        // With no button text at all, the divider is hidden too.
        divider.setVisibility(positive.getVisibility() == View.VISIBLE || negative.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);

        if (builder.showProgress) {
            // The style attribute picks a horizontal bar or a spinning circle. It follows
            // progressIndeterminateStyle whether or not the bar is indeterminate.
            ProgressBar progressBar = new ProgressBar(builder.context, null, builder.horizontalProgress
                    ? android.R.attr.progressBarStyleHorizontal : android.R.attr.progressBarStyle);
            progressBar.setIndeterminate(builder.indeterminate);
            // The max is set only for a determinate bar. progress(true, n) ignores n.
            if (!builder.indeterminate) {
                progressBar.setMax(builder.progressMax);
            }
            // Either drawable may be null depending on the style, so each gets the tint only when
            // present.
            if (builder.widgetColor != 0) {
                if (progressBar.getIndeterminateDrawable() != null) {
                    progressBar.getIndeterminateDrawable().setColorFilter(builder.widgetColor, PorterDuff.Mode.SRC_IN);
                }
                if (progressBar.getProgressDrawable() != null) {
                    progressBar.getProgressDrawable().setColorFilter(builder.widgetColor, PorterDuff.Mode.SRC_IN);
                }
            }
            FrameLayout frame = (FrameLayout) findViewById(R.id.views_md_progress);
            // A horizontal bar fills the frame's width. A circle keeps its own size.
            frame.addView(progressBar, new FrameLayout.LayoutParams(builder.horizontalProgress
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty text hides the view, so an unset title, content or button takes no space.
     */
    private static void bindText(TextView view, CharSequence text, int color) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        if (color != 0) {
            view.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than the positive button counts as negative. Only the two buttons are
        // given this listener.
        DialogAction which = v.getId() == R.id.views_md_positive ? DialogAction.POSITIVE : DialogAction.NEGATIVE;
        // Like a plain alert, a button press closes the dialog before the callback runs.
        dismiss();
        if (mBuilder.onAnyCallback != null) {
            mBuilder.onAnyCallback.onClick(this, which);
        }
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int titleColor;
        private int contentColor;
        private int positiveColor;
        private int negativeColor;
        private int dividerColor;
        private int widgetColor;
        /**
         * A new dialog can be cancelled unless cancelable(false) is called.
         */
        private boolean cancelable = true;
        private boolean showProgress;
        private boolean indeterminate;
        private int progressMax;
        private boolean horizontalProgress;
        /**
         * Optional. Without it, a button press only dismisses the dialog.
         */
        private SingleButtonCallback onAnyCallback;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder dividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder widgetColor(int color) {
            this.widgetColor = color;
            return this;
        }

        /** Shows a progress bar: spinning when indeterminate, else filled up to max. */
        public Builder progress(boolean indeterminate, int max) {
            // Any call turns the progress bar on. No Builder method turns it back off.
            this.showProgress = true;
            this.indeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        /** A horizontal bar instead of the spinning circle. */
        public Builder progressIndeterminateStyle(boolean horizontal) {
            this.horizontalProgress = horizontal;
            return this;
        }

        /** Called for a press on either button. */
        public Builder onAny(@NonNull SingleButtonCallback callback) {
            this.onAnyCallback = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
