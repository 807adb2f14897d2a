/*
 * Holds a title, icon and launch intent as plain public fields.
 */
package com.telsavan.constants.crop;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
