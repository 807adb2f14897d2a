package com.telsavan.view.activity;

import android.net.Uri;
import android.os.Bundle;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

/**
 * Crop step of the photo picker: crops the "SOURCE" image to a square with the crop library,
 * writes it to "OUTPUT" and returns RESULT_OK.
 */
public class ImageCropActivity extends CropImageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Uri source = getIntent().getParcelableExtra("SOURCE");
		Uri output = getIntent().getParcelableExtra("OUTPUT");
		setIntent(Crop.of(source, output).asSquare().getIntent(this));
		super.onCreate(savedInstanceState);
	}
}
