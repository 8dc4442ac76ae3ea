/*
 * Lets the user switch between Chinese and English. The radio group starts on the stored language,
 * and Save is shown only while the checked option differs from it. Save stores the choice through
 * LanguageManager and starts MainActivity with clear-top and a false "splash" extra.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.module.LanguageManager;

public class SwitchLanguageActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView save = null;
	private RadioGroup radioGroup = null;
	/**
	 * Starts as the stored language when the activity object is created, and Save passes on
	 * whatever it holds.
	 */
	private String chosenLanguage = LanguageManager.getLanguageManager().getCurrentLanguage();

	public static void forward(Context context) {
		Intent intent = new Intent(context, SwitchLanguageActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		save = findViewById(R.id.language_save);
		save.setOnClickListener(this);
		radioGroup = findViewById(R.id.language_rg);
		radioGroup.setOnCheckedChangeListener(this);
		findViewById(R.id.language_back).setOnClickListener(this);

		// Any stored value other than zh_CN preselects English.
		if ("zh_CN".equalsIgnoreCase(chosenLanguage))
			radioGroup.check(R.id.language_chinese);
		else
			radioGroup.check(R.id.language_english);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.language_back:
				ActivityCompat.finishAfterTransition(this);
				break;
			case R.id.language_save:
				changeLanguage(chosenLanguage);
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The check compares against the stored language, not chosenLanguage, so picking the
		// current language again hides Save.
		String language = LanguageManager.getLanguageManager().getCurrentLanguage();
		switch (checkedId) {
			case R.id.language_chinese:
				if (!"zh_CN".equalsIgnoreCase(language)) {
					save.setVisibility(View.VISIBLE);
					chosenLanguage = "zh_CN";
				} else
					save.setVisibility(View.GONE);
				break;
			case R.id.language_english:
				if (!"en_US".equalsIgnoreCase(language)) {
					save.setVisibility(View.VISIBLE);
					chosenLanguage = "en_US";
				} else
					save.setVisibility(View.GONE);
				break;
		}
	}

	private void changeLanguage(String language) {
		LanguageManager.getLanguageManager().setLanguage(language);
		Intent intent = new Intent(this, MainActivity.class);
		// If MainActivity is already in the task, clear-top finishes the activities above it, this
		// one included.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("splash", false);
		startActivity(intent);
	}
}
