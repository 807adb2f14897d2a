/*
 * Lets a screen get an image by camera capture or by picking one from the gallery through Matisse,
 * then optionally opens ImageCropActivity on it. Each start method first reserves a new
 * timestamped .jpeg path on external storage in mediaFile and picUri. The host passes its activity
 * results to handleDataIntent, which crops the camera file, or copies the first picked image into
 * mediaFile and crops that. Activities start from the Fragment when one was given, else from the
 * Context cast to Activity. performCrop reserves another path, so once a crop starts mediaFile
 * names the crop output; parcelling keeps the Uri, crop settings and file path across host
 * recreation.
 */
package com.telsavan.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.view.activity.ImageCropActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public class NewSelectOrTakePhotoUtility implements Parcelable {
    private static final long serialVersionUID = 1L;
    private File mediaFile;
    private Uri picUri;
    /**
     * Crop aspect ratio set by setInfoCrop; 1:1 unless changed.
     */
    private int aspectX = 1, aspectY = 1;
    boolean isNeedToCrop = false;
    boolean isAllowMultiple = false;
    public static final int REQUEST_CODE_UPDATE_PIC = 1;

    private ImageView imgView;
    private transient Context mContext;
    private Fragment mContextFrag;
    private String mediafilePath;


    /**
     * Without a Fragment the start methods cast this Context to Activity, so it must be one for
     * them to work.
     */
    public NewSelectOrTakePhotoUtility(Context cont) {
        mContext = cont;

    }

    public NewSelectOrTakePhotoUtility(Context cont, Fragment fragment, ImageView imgView) {
        mContextFrag = fragment;
        mContext = cont;
        this.imgView = imgView;
    }

    public NewSelectOrTakePhotoUtility(Context cont, ImageView imgView) {
        mContext = cont;
        this.imgView = imgView;
    }

    public static final Parcelable.Creator<NewSelectOrTakePhotoUtility> CREATOR = new Parcelable.Creator<NewSelectOrTakePhotoUtility>() {
        @Override
        public NewSelectOrTakePhotoUtility createFromParcel(Parcel in) {
            return new NewSelectOrTakePhotoUtility(in);
        }

        @Override
        public NewSelectOrTakePhotoUtility[] newArray(int size) {
            return new NewSelectOrTakePhotoUtility[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor. mediafilePath is written so a restored
        // instance rebuilds mediaFile; the view and the contexts are not written, so it lacks them.
        dest.writeParcelable(picUri, flags);
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeByte((byte) (isNeedToCrop ? 1 : 0));
        dest.writeByte((byte) (isAllowMultiple ? 1 : 0));
        dest.writeByte((byte) (isSquare ? 1 : 0));
        dest.writeString(mediafilePath);
    }

    public void setNeedToCrop(boolean isNeedToCrop) {
        this.isNeedToCrop = isNeedToCrop;
    }

    public boolean isNeedToCrop() {
        return isNeedToCrop;
    }

    public void setIsAllowMultiple(boolean isAllowMultiple) {
        this.isAllowMultiple = isAllowMultiple;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, then rebuilds mediaFile from the
     * restored path.
     */
    protected NewSelectOrTakePhotoUtility(Parcel in) {
        picUri = in.readParcelable(Uri.class.getClassLoader());
        aspectX = in.readInt();
        aspectY = in.readInt();
        isNeedToCrop = in.readByte() != 0;
        isAllowMultiple = in.readByte() != 0;
        isSquare = in.readByte() != 0;
        mediafilePath = in.readString();
        reInitMediaFile();
    }

    public void setImageView(ImageView imgView) {
        this.imgView = imgView;
    }

    public void onImgCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Reserves a new output path first; a null Uri means the directory could not be made, and
        // no camera is started.
        picUri = getOutputMediaFileUri(); // create a file to save the image
        if (picUri != null) {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri); // set the image file name
            captureIntent.setPackage(CommonUtils.getDefaultPackageNameByAction(mContext, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, ""));
            PackageManager manager = mContext.getPackageManager();
            // The first activity that handles ACTION_IMAGE_CAPTURE overrides the package set above
            // and becomes the explicit target; when there is none, nothing is started.
            List<ResolveInfo> infos = manager.queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
            if (infos != null && infos.size() > 0) {
                ResolveInfo info = infos.get(0);
                captureIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                // The grants let the camera app write into the FileProvider Uri used on Android N
                // and later.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                captureIntent.setPackage(info.activityInfo.packageName);
                // request code 2: camera capture
                if (mContextFrag == null) {
                    ((Activity) mContext).startActivityForResult(captureIntent, Constants.ActivityRequestCode.CAMERA_REQUEST);
                } else {
                    mContextFrag.startActivityForResult(captureIntent, Constants.ActivityRequestCode.CAMERA_REQUEST);
                }
            }
        }


    }

    public void onImgGetPhoto() {
        // The reserved file is the copy target for the picked image in handleDataIntent, so it has
        // to exist before the picker opens.
        picUri = getOutputMediaFileUri();
        // Gives the package named here read and write access to the new Uri.
        mContext.grantUriPermission("com.telsavan", picUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // request code 3: gallery pick
        if (mContextFrag == null) {
            // Only one image can be picked; handleDataIntent reads just the first result.
            Matisse.from((Activity) mContext)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(Constants.ActivityRequestCode.CHOOSE_PHOTO_REQUEST);
        } else {
            Matisse.from(mContextFrag)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(Constants.ActivityRequestCode.CHOOSE_PHOTO_REQUEST);
        }
    }


    private Uri getOutputMediaFileUri() {
        File file = getOutputMediaFile();
        if (file != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(mContext, "com.telsavan.provider", file);
            } else {
                // getOutputMediaFile runs a second time here, so mediaFile and mediafilePath move
                // to the second path, which is also the one this Uri names.
                return Uri.fromFile(getOutputMediaFile());
            }
        } else {
            return null;
        }
    }

    private File getOutputMediaFile() {
        // Directory is the external storage root plus the folder named by R.string.folder_name;
        // only the directory is created here, not the image file.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), mContext.getString(R.string.folder_name));

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(mContext.getString(R.string.folder_name), mContext.getString(R.string.create_directory_fail));
                return null;
            }
        }
        // Name is the current time in milliseconds, e.g. 123456.jpeg at 123456 ms; each call
        // replaces mediaFile and mediafilePath.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + System.currentTimeMillis() + ".jpeg");
        mediafilePath = mediaFile.getPath();
        return mediaFile;
    }


    public void handleDataIntent(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; for a capture, the exists() check is what skips cropping when
        // the camera wrote nothing, since only the path was reserved.
        if (requestCode == Constants.ActivityRequestCode.CAMERA_REQUEST) {
            try {
                if (mediaFile.exists() && isNeedToCrop) {
                    // crop photo
                    performCrop(mediaFile);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == Constants.ActivityRequestCode.CHOOSE_PHOTO_REQUEST) {
            if (data != null) {
                try {
                    try {
                        // Only the first Uri is used, matching maxSelectable(1); its file path
                        // comes from CommonUtils and its bytes are copied over the reserved file.
                        List<Uri> results = Matisse.obtainResult(data);
                        if (results != null && results.size() > 0) {
                            File filePhoto = new File(CommonUtils.getPathFromURi(mContext, results.get(0)));
                            copyFile(filePhoto, mediaFile);
                            // When cropping is off, mediaFile keeps the copied image and no
                            // further activity starts.
                            if (mediaFile.exists() && isNeedToCrop) {
                                performCrop(mediaFile);
                            }
                        }
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    private boolean isSquare = true;

    public void setInfoCrop(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // True only when both values are equal, e.g. 4 and 3 gives false; it is parcelled with the
        // other crop settings.
        isSquare = aspectX == aspectY ? true : false;
    }

    private void performCrop(File file) {
        try {
            try {
                // The file argument was read before this call replaces mediaFile, so the crop
                // source stays the captured or copied image while mediaFile moves to the crop
                // output.
                Uri uriOuput = getOutputMediaFileUri();
                if (uriOuput != null) {
                    Uri uriFile;
                    // The source Uri follows the same N-and-later rule as getOutputMediaFileUri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uriFile = FileProvider.getUriForFile(mContext, "com.telsavan.provider", file);
                    } else {
                        uriFile = Uri.fromFile(file);
                    }
                    actionProfilePic(uriFile, uriOuput);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (ActivityNotFoundException anfe) {

            anfe.printStackTrace();
        }
    }

    private void actionProfilePic(Uri picUri, Uri outputFileUri) {
        Intent intent = new Intent(mContext, ImageCropActivity.class);
        intent.putExtra("ACTION", android.R.attr.action);
        // The extras keyed "SOURCE" and "OUTPUT" carry the image to crop and where
        // ImageCropActivity should write it, with read and write grants on both.
        intent.putExtra("OUTPUT", outputFileUri);
        intent.putExtra("SOURCE", picUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // request code 4: image crop
        if (mContextFrag != null) {
            // handleDataIntent has no branch for the PIC_CROP result.
            mContextFrag.startActivityForResult(intent, Constants.ActivityRequestCode.PIC_CROP);
        } else {
            ((Activity) mContext).startActivityForResult(intent, Constants.ActivityRequestCode.PIC_CROP);
        }
    }


    public File getMediaFile() {
        return mediaFile;
    }

    /**
     * Keeps the current mediaFile when no path is stored, as before any file was reserved.
     */
    public void reInitMediaFile() {
        if (!TextUtils.isEmpty(mediafilePath)) {
            mediaFile = new File(mediafilePath);
        }
    }

    public void deleteMediaFile() {
        // Clears only the reference; the file on disk is left in place.
        mediaFile = null;
    }

    public Uri getPicUri() {
        return picUri;
    }

    public void setPicUri(Uri picUri) {
        this.picUri = picUri;
    }

    private void copyFile(File src, File dst) throws IOException {
        if (src.exists()) {
            FileChannel inChannel = new FileInputStream(src).getChannel();
            // FileOutputStream truncates dst, so its old bytes are replaced; a missing src leaves
            // dst unchanged.
            FileChannel outChannel = new FileOutputStream(dst).getChannel();
            // One transferFrom call copies from position 0 up to the source size.
            if (outChannel != null && inChannel != null)
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }

        }
    }
}
