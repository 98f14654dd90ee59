/*
 * Lists eight app languages in a RecyclerView and switches the app locale when one is tapped.
 * initEvent runs initView, sets the title, fills localeList in initData and then binds it in
 * initAdapter. When MultiLanguages reports that the app follows the system language, the entries
 * are built with their third flag true and the entry matching the current app locale marked.
 * Otherwise both flags are false. A tap logs a trace event and sets the locale, and on success
 * restarts the app from SplashActivity in a fresh task.
 */
package com.brinevan.anyvid.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.SplashActivity;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.entity.LanguageEntity;
import com.brinevan.anyvid.multiLanguage.LocaleContract;
import com.brinevan.anyvid.multiLanguage.MultiLanguages;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.user.adapter.LanguageAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.decode.NPFog;

public class LanguageActivity extends BaseLinkActivity{
	private CustomTitleSkinView titleView;
	private RecyclerView rvLanguage;
	/**
	 * Passed by reference to the adapter, so initData must fill it before initAdapter binds it.
	 */
	private List<LanguageEntity> localeList = new ArrayList<>();

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_language;
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		super.initEvent(savedInstanceState);
		initView();
		mTitle.setTitle(getResources().getString(NPFog.d(2124633616)));
		if (showImmersion()) {
			// The title bar is padded for the status bar only in immersive mode.
			StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
		}
		initData();
		initAdapter();
	}

	private void initView() {
		titleView = findViewById(NPFog.d(2126205960));

		rvLanguage = findViewById(NPFog.d(2126206127));

	}

	private void initData() {
		// Clearing first keeps a repeated call from adding a second set of eight entries.
		localeList.clear();
		boolean isSystem = MultiLanguages.isSystemLanguage(this);
		if (isSystem) {
			//为系统语言跟随
			Locale sysAppLanguage = MultiLanguages.getAppLanguage(this);    // 当前应用语言(即设备默认语言)
			// If no app locale is returned, nothing is added and the list shows empty.
			if (sysAppLanguage != null) {
				String language = sysAppLanguage.getLanguage();
				String script = sysAppLanguage.getScript();
				String countryLocale = null; 
				// Turns the language code into the key that addCommonLanguages compares against.
				// Any code not listed falls to "en", so a "ja" locale marks English.
				switch (language) {
					case "en":
						countryLocale = "en";
						break;
					case "de":
						countryLocale = "de";
						break;
					case "fr":
						countryLocale = "fr";
						break;
					case "es":
						countryLocale = "es";
						break;
					case "it":
						countryLocale = "it";
						break;
					case "pt":
						countryLocale = "pt";
						break;
					// A "zh" locale whose script is neither "Hans" nor "Hant" (for example an
					// empty script) leaves countryLocale null, so no entry is marked.
					case "zh":
						if ("Hans".equals(script)) {
							countryLocale = "zh_Hans";
						} else if ("Hant".equals(script)) {
							countryLocale = "zh_Hant";
						}
						break;
					default:
						countryLocale = "en";
						break;
				}
				addCommonLanguages(localeList, countryLocale);
			}
		} else {
			// Same eight languages in the same order as addCommonLanguages, but with both flags
			// false.
			localeList.add(new LanguageEntity("English", LocaleContract.getEnglishLocale(), false, false));
			localeList.add(new LanguageEntity("Deutsch", LocaleContract.getGermanLocale(), false, false));
			localeList.add(new LanguageEntity("Français", LocaleContract.getFrenchLocale(), false, false));
			localeList.add(new LanguageEntity("Español", LocaleContract.getSpainLocale(), false, false));
			localeList.add(new LanguageEntity("Italiano", LocaleContract.getItalianLocale(), false, false));
			localeList.add(new LanguageEntity("Português", LocaleContract.getPortugalLocale(), false, false));
			localeList.add(new LanguageEntity("中文简体", LocaleContract.getSimplifiedChineseLocale(), false, false));
			localeList.add(new LanguageEntity("中文繁體", LocaleContract.getTraditionalChineseLocale(), false, false));
		}

	}

	/**
	 * Adds eight entries in a fixed order. The fourth argument is true only for the entry whose
	 * key equals language, so a null language marks none.
	 */
	private void addCommonLanguages(List<LanguageEntity> list, String language) {
		list.add(new LanguageEntity("English", LocaleContract.getEnglishLocale(), true, "en".equals(language)));
		list.add(new LanguageEntity("Deutsch", LocaleContract.getGermanLocale(), true, "de".equals(language)));
		list.add(new LanguageEntity("Français", LocaleContract.getFrenchLocale(), true, "fr".equals(language)));
		list.add(new LanguageEntity("Español", LocaleContract.getSpainLocale(), true, "es".equals(language)));
		list.add(new LanguageEntity("Italiano", LocaleContract.getItalianLocale(), true, "it".equals(language)));
		list.add(new LanguageEntity("Português", LocaleContract.getPortugalLocale(), true, "pt".equals(language)));
		list.add(new LanguageEntity("中文简体", LocaleContract.getSimplifiedChineseLocale(), true, "zh_Hans".equals(language)));
		list.add(new LanguageEntity("中文繁體", LocaleContract.getTraditionalChineseLocale(), true, "zh_Hant".equals(language)));
	}

	private void initAdapter() {

		LinearLayoutManager layoutManager = new LinearLayoutManager( this );
		rvLanguage.setLayoutManager( layoutManager );
		final LanguageAdapter languageAdapter = new LanguageAdapter( R.layout.item_language,localeList,this );
		rvLanguage.setAdapter( languageAdapter );
		languageAdapter.setOnItemClickListener( new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// getItem reads from the same localeList that initData filled.
				LanguageEntity countryLanguage = languageAdapter.getItem( position );
				HashMap<String, String> map = new HashMap<>();
				// Records the chosen locale's toString value under "select_language" before the
				// switch is attempted, so the event is sent even if the switch fails.
				map.put("select_language", countryLanguage.getCountryLocale().toString());
				DataTrace.dataTrace( LanguageActivity.this,"set_language",map );
				boolean result = MultiLanguages.setAppLanguage(LanguageActivity.this, countryLanguage.getCountryLocale());
				// When setAppLanguage returns false, nothing more happens and this screen stays
				// open.
				if (result) {
					// 切换语言成功，重启APP首页
					Intent intent = new Intent(LanguageActivity.this, SplashActivity.class);
					// NEW_TASK with CLEAR_TASK finishes the activities built under the previous
					// locale, so the app restarts from SplashActivity with the new language.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
			}
		} );

	}

	/**
	 * This screen creates no presenters.
	 */
	@Override
	protected void onInitPresenters() {

	}

	@Override
	protected boolean isHome() {
		return false;
	}


	/**
	 * No permissions are requested here, so both permission callbacks are empty.
	 */
	@Override
	public void onPermissionGranted(int requestCode) {

	}

	@Override
	public void onPermissionNotGranted() {

	}
}
