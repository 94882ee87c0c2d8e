/*
 * Lets the user pick one of three interface languages (simplified Chinese, traditional Chinese or
 * English) with radio buttons and store the choice. When the views are ready, init checks the
 * button that matches Global.LANGUAGE_TYPE and wires up the toolbar, the save button and the group
 * listener. aidHandleMessage dispatches on an integer code. The save-button code compares the
 * checked choice with the current language and either closes the screen or asks for confirmation,
 * while code 100 writes the choice to local storage and closes. Codes 1 and 2 hide the progress
 * dialogs.
 */
package com.almelix.daydaycook.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_language)
public class LanguageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = LanguageActivity.class.getName();
    /**
     * Message code for a confirmed language switch. It is passed to showAlertDialog and is also
     * the value of the first case in aidHandleMessage.
     */
    private static final int save_language_refresy_type = 100;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView saveButton;
    @ViewById
    RadioGroup languageRadioGroup;
    @ViewById
    RadioButton simplifiedChechbox;
    @ViewById
    RadioButton traditionalChechbox;
    @ViewById
    RadioButton englishChechbox;

    @Override
    public void aidHandleMessage(int what, Object msg) {
        try {
            switch (what) {
                case save_language_refresy_type: {
                    // Maps the checked radio id to a stored language key. If no button is checked,
                    // getCheckedRadioButtonId returns -1, no case matches, and the value stays
                    // "simplified_chinese".
                    String langtype = "simplified_chinese";
                    switch (languageRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.simplifiedChechbox:
                            langtype = "simplified_chinese";
                            break;
                        case R.id.traditionalChechbox:
                            langtype = "traditional_chinese";
                            break;
                        case R.id.englishChechbox:
                            langtype = "english";
                            break;
                    }
                    // Persists the key under "language_type" in "daydaycook_save_file".
                    // Global.LANGUAGE_TYPE is not changed here.
                    Utils.setLocalSave(this, "daydaycook_save_file", "language_type", langtype);
                    finish();
                }
                break;
                case 1: {
                    // A null message only hides both progress dialogs.
                    if (msg == null) {
                        hideCustomProgressDialog();
                        hideProgressDialog();
                    } else {
                        ResponseModel response = (ResponseModel) msg;
                        int type = response.type;
                    }
                }
                break;
                case 2: {
                    hideCustomProgressDialog();
                    hideProgressDialog();
                }
                break;
                // The case label is the save button's view id, so this branch runs for a message
                // whose code equals R.id.saveButton.
                case R.id.saveButton: {
                    String langtype = "simplified_chinese";
                    switch (languageRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.simplifiedChechbox:
                            langtype = "simplified_chinese";
                            break;
                        case R.id.traditionalChechbox:
                            langtype = "traditional_chinese";
                            break;
                        case R.id.englishChechbox:
                            langtype = "english";
                            break;
                    }
                    // If the choice equals the current language, for example "english" while
                    // "english" is already active, the screen closes without a dialog.
                    if (Global.LANGUAGE_TYPE.equals(langtype)) {
                        finish();
                    } else {
                        // Passes 100 and 100000 (100 * 1000) as codes. The value 100 is the one
                        // the save_language_refresy_type case handles.
                        showAlertDialog(getString(R.string.activity_language), getString(R.string.language_dialog_msg), getString(R.string.language_dialog_switch),
                                getString(R.string.language_dialog_cancel), save_language_refresy_type, save_language_refresy_type * 1000, null, null);
                    }
                }
                break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(TAG, e);
        }
    }

    @AfterViews
    void init() {
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }
            // The navigation icon closes the screen without saving.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
            saveButton.setOnClickListener(this);
            languageRadioGroup.setOnCheckedChangeListener(this);
            // Pre-checks the button for the current language. For any other value, nothing is
            // checked, so saving falls back to "simplified_chinese".
            if (Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                simplifiedChechbox.setChecked(true);
            } else if (Global.LANGUAGE_TYPE.equals("traditional_chinese")) {
                traditionalChechbox.setChecked(true);
            } else if (Global.LANGUAGE_TYPE.equals("english")) {
                englishChechbox.setChecked(true);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only forwards the change to VdsAgent. Checking a button neither saves nor updates
        // anything else.
        VdsAgent.onCheckedChanged(this, group, checkedId);
    }
}
