package com.garviro.livewallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

// A preference that shows an icon beside its title and summary
public class IconPreferenceScreen extends Preference
{
	/**
	 * Preference XML inflation calls this two-argument constructor, so it must stay.
	 */
	public IconPreferenceScreen(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
