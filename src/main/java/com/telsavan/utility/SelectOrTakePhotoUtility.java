package com.telsavan.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telsavan.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Lets the user take a photo or pick one from the gallery, crops it with the Crop library, and
 * shows the result in imgView. The host must forward onActivityResult to handleDataIntent, because
 * each step is chained through a request code.
 */
public class SelectOrTakePhotoUtility {

	/**
	 * Request codes are compared in handleDataIntent, so they must differ from each other and from
	 * Crop.REQUEST_CROP.
	 */
	private static final int CAMERA_REQUEST = 1;

	private static final int CHOOSE_PHOTO_REQUEST = 3;

	private static final int PIC_CROP = 12;
	/**
	 * This is the file from the latest getOutputMediaFile call. Every new URI replaces it, so it
	 * moves from the capture or copy target to the crop output.
	 */
	private File mediaFile;
	private Context mContext;
	private Fragment mContextFrag;
	private ImageView imgView;
	private Uri picUri;

	// Define the base x and y coordinate
	private int aspectX = 1;
	private int aspectY = 1;

	// Defines whether the crop is a square
	private boolean isSquare = true;

	/**
	 * Without a fragment, cont must be an Activity, because requests are started through a cast to
	 * Activity.
	 */
	public SelectOrTakePhotoUtility(Context cont) {
		mContext = cont;
	}
	
	/**
	 * With a fragment, results are delivered to the fragment's onActivityResult rather than the
	 * activity's.
	 */
	public SelectOrTakePhotoUtility(Context cont,Fragment fragment, ImageView imgView) {
		this.mContextFrag = fragment;
		this.mContext = cont;
		this.imgView = imgView;
	}

	public SelectOrTakePhotoUtility(Context cont, ImageView imgView) {
		mContext = cont;
		this.imgView = imgView;
	}

	public void setImageView(ImageView imgView) {
		this.imgView = imgView;
	}

	/**
	 * Event user want to take photo from camera
	 */
	public void onImgProfileCamera() {
		Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		picUri = getOutputMediaFileUri();
		// The camera writes the full-size image to picUri. The grant flags let the camera app
		// write to a content URI.
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
		captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
				Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		captureIntent.setPackage(
				CommonUtils.getDefaultPackageNameByAction(mContext, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, ""));
		if (mContextFrag == null) {
			((Activity) mContext).startActivityForResult(captureIntent, CAMERA_REQUEST);
		}else{
			mContextFrag.startActivityForResult(captureIntent, CAMERA_REQUEST);
		}
	}

	/**
	 * Event user get photo from gallery
	 */
	public void onImgProfileGetPhoto() {
		// A fresh mediaFile is created here as the destination that the picked image is copied
		// into.
		Intent captureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		picUri = getOutputMediaFileUri();
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,picUri);
		captureIntent.putExtra("return-data", true);
		captureIntent.setType("image/*");
		captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
				Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		if (mContextFrag == null) {
			((Activity) mContext).startActivityForResult(captureIntent, CHOOSE_PHOTO_REQUEST);
		}else{
			mContextFrag.startActivityForResult(captureIntent, CHOOSE_PHOTO_REQUEST);
		}
	}

	/**
	 * Get uri to save image from camera
	 * 
	 * @return
	 */
	private Uri getOutputMediaFileUri() {
		File file = getOutputMediaFile();
		Uri uriReturned = null;
		if(file != null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uriReturned = FileProvider.getUriForFile(mContext, "com.telsavan.provider", file);
			}else{
				uriReturned= Uri.fromFile(getOutputMediaFile());
			}
		}

		return uriReturned;
	}

	/**
	 * Get default url of file
	 * 
	 * @return
	 */
	private File getOutputMediaFile() {
		// To be safe, you should check that the SDCard is mounted using
		// Environment.getExternalStorageState() before doing this.
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
				mContext.getString(R.string.folder_name));
		// Create the storage directory if it does not exist
		// If the folder cannot be created, null is returned and mediaFile keeps its previous
		// value.
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(mContext.getString(R.string.folder_name), mContext.getString(R.string.create_directory_fail));
				return null;
			}
		}

		// Create a media file name
		String timeStamp = String.valueOf(System.currentTimeMillis());
		// The name is the current time in milliseconds plus ".jpeg", so two calls in the same
		// millisecond produce the same path.
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".jpeg");

		return mediaFile;
	}

	/**
	 * Handle data from intent startActivityForResult
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleDataIntent(int requestCode, int resultCode, Intent data) {
		// resultCode is checked for the crop only. A cancelled capture leaves no file, so the
		// exists check skips the crop.
		if (requestCode == CAMERA_REQUEST) {
			try {
				if (mediaFile.exists()) {
					performCrop(mediaFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == CHOOSE_PHOTO_REQUEST) {
			try {
				// The picked image is copied into mediaFile so the crop works on a local file.
				if (data != null && data.getData() != null) {
					try {
						File filePhoto = new File(
								CommonUtils.getPathFromURi(mContext, data.getData()));
						copyFile(filePhoto, mediaFile);
						if (mediaFile.exists()) {
							performCrop(mediaFile);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// performCrop has already pointed mediaFile at the crop destination, so this loads
				// the cropped image. A cancelled crop wrote nothing there and keeps the image shown.
				if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
					if (mediaFile != null) {
						Glide.with(mContext).load(mediaFile)
								.into(imgView);
						// Makes the new file visible to gallery apps.
						CommonUtils.refreshSdCard(mContext, Uri.fromFile(mediaFile));

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Set the base x and y to crop the file asset
	 * Default value: aspectX = 1, aspectY = 1
	 * Set aspectX and aspectY to the same value (mean crop as a square.)
	 * @param aspectX is the x-aspect value, int number
	 * @param aspectY is the y-aspect value of the crop, int number
	 */
	public void setInfoCrop(int aspectX, int aspectY) {
		// Equal values select asSquare. For example, 4 and 3 give withAspect(4, 3), while 2 and 2
		// give a square crop.
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		if (aspectX == aspectY) {
			this.isSquare = true;
		} else {
			this.isSquare = false;
		}
	}

	/**
	 * To crop the file
	 *  If you want to crop the file as a square, you have to set
	 *  the x-aspect and y-aspect with the same value.
	 * @param file : object need to crop
	 */
	private void performCrop(File file) {
		try {
			try {
				if (isSquare) {
					if (mContextFrag == null) {
						// The crop output gets a new file, and getOutputMediaFileUri reassigns
						// mediaFile to it before the crop starts.
						Crop.of(Uri.fromFile(file), getOutputMediaFileUri()).asSquare().start((Activity) mContext);
					} else {
						Crop.of(Uri.fromFile(file), getOutputMediaFileUri()).asSquare().start(mContext, mContextFrag);
					}
				} else {
					if (mContextFrag == null) {
						Crop.of(Uri.fromFile(file), getOutputMediaFileUri())
								.withAspect(aspectX, aspectY).start((Activity) mContext);
					} else {
						Crop.of(Uri.fromFile(file), getOutputMediaFileUri())
								.withAspect(aspectX, aspectY).start(mContext, mContextFrag);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
		}
	}

	/**
	 * Get the media file
	 * 
	 * @return
	 */
	public File getMediafile() {
		return mediaFile;
	}

	/**
	 * Copy file
	 * 
	 * @param sourceFile
	 * @param destFile
	 * @throws IOException
	 */
	private void copyFile(File sourceFile, File destFile) throws IOException {
		// A missing source copies nothing. The new destination then does not exist, so the caller
		// skips the crop.
		if (!sourceFile.exists()) {
			return;
		}

		FileChannel source = null;
		FileChannel destination = null;
		source = new FileInputStream(sourceFile).getChannel();
		destination = new FileOutputStream(destFile).getChannel();
		if (destination != null && source != null) {
			// Copies from position 0 up to the source size.
			destination.transferFrom(source, 0, source.size());
		}
		if (source != null) {
			source.close();
		}
		if (destination != null) {
			destination.close();
		}


	}
}
