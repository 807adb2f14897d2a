/*
 * Loads the user's profile into editable fields, tracks edits against the loaded values to enable
 * or disable Save, and sends updates, photo choices and account deletion onward. onCreateView
 * builds an EditProfileController with a Handler wrapping this fragment, then asks it for the user
 * info; the GET_USER_INFO_SUCCESS message fills the fields through initData, with userDto as the
 * baseline and newUserDto as the working object. Each text edit is written into newUserDto by
 * afterTextChanged, and compareDataChange enables Save when it differs from userDto or a photo
 * file exists. Save sends the six field values plus the photo file to the controller, and the
 * progress dialog stays up until an update success or failure message arrives. Photo picking goes
 * through NewSelectOrTakePhotoUtility and onActivityResult, and deletion runs as a queued task
 * after a password prompt.
 */
package com.telsavan.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telsavan.R;
import com.telsavan.apis.IUserApi;
import com.telsavan.apis.impl.GCMApi;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IEditProfileController;
import com.telsavan.controller.impl.EditProfileController;
import com.telsavan.entities.dto.UserDto;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.DialogUtils;
import com.telsavan.utility.NewSelectOrTakePhotoUtility;
import com.telsavan.view.activity.MainActivity;
import com.fenrotor.activities.BaseFragment;
import com.fenrotor.converter.Converter;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.io.File;

/**
 * show edit profile screen
 */
public class EditProfileFragment extends BaseFragment implements Handler.Callback
        , View.OnClickListener, TextWatcher {

    /**
     * Receives the GET_USER_INFO and UPDATE_USER requests; it is given a Handler wrapping this
     * fragment, through which the messages handled in handleMessage come.
     */
    IEditProfileController editProfileController;
    private Activity mContext;
    /**
     * Profile as last loaded, the baseline compareDataChange tests newUserDto against; stays null
     * until a UserDto arrives.
     */
    private UserDto userDto;

    private ViewHolder holder;
    private Dialog progDialog;
    private Dialog dialog;
    /**
     * Created in initView around the avatar ImageView; its media file, once set, is the new photo
     * sent on save and counted as a change.
     */
    private NewSelectOrTakePhotoUtility photoUtility;
    /**
     * Working profile that afterTextChanged writes edits into; null until initData runs, and while
     * null no edit is tracked.
     */
    private UserDto newUserDto;

    /**
     * create view
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        setHasOptionsMenu(true);
        mContext = getActivity();
        // Controller, views and the fetch start only when attached; otherwise the inflated view is
        // returned bare and holder stays null.
        if (isAdded()) {
            initController();
            initView(rootView);
            doGetUserInfo();
        }
        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // initData sets every field's text before assigning newUserDto, so on the first load those
        // setText calls are skipped here and only later edits reach the comparison.
        if (newUserDto != null) {
            // One watcher serves all six fields, so the changed field is found by comparing the
            // Editable by reference with each field's own buffer.
            if (s == holder.edName.getEditableText()) {
                newUserDto.setName(holder.edName.getText().toString());
            } else if (s == holder.edUsername.getEditableText()) {
                newUserDto.setUserName(holder.edUsername.getText().toString());
            } else if (s == holder.edStatus.getEditableText()) {
                newUserDto.setStatus(holder.edStatus.getText().toString());
            } else if (s == holder.edAbout.getEditableText()) {
                newUserDto.setDescription(holder.edAbout.getText().toString());
            } else if (s == holder.edEmail.getEditableText()) {
                newUserDto.setEmail(holder.edEmail.getText().toString());
            } else if (s == holder.edPhone.getEditableText()) {
                newUserDto.setPhone(holder.edPhone.getText().toString());
            }

         // Re-evaluated after every tracked edit, so typing a field back to its loaded value can
         // disable Save again, as far as UserDto.equals compares that field.
         compareDataChange();
        }
    }

    /**
     * handleMessage
     *
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case IEditProfileController.GET_USER_INFO_SUCCESS:
                processAfterGetUserInfo(msg.obj);
                // Hides the spinner shown by doGetUserInfo once the profile has arrived.
                holder.menuRefresh.setVisibility(View.GONE);
                break;
            case IEditProfileController.UPDATE_USER_SUCCESS:
                // Success and failure both just close the dialog opened by doUpdateUserInfo; no
                // other feedback is given here.
                progDialog.dismiss();
                break;
            case IEditProfileController.UPDATE_USER_FAILT:
                progDialog.dismiss();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    /**
     * onClick
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // All four buttons registered in initView share this listener, so the action is chosen by
        // view id.
        switch (v.getId()) {
            case R.id.btnSave:
                doUpdateUserInfo();
                break;
            case R.id.btnPreview:
                showUserDialog();
                break;
            case R.id.btnProfile:
                doTakePhoto();
                break;
            case R.id.btnDeleteAccount:
                deleteUser();
                break;
        }
    }

    /**
     * init controller
     */
    private void initController() {
        editProfileController = new EditProfileController(getActivity());
        // The Handler uses this fragment as its Callback and the looper of the thread running
        // onCreateView, so controller messages are handled there.
        editProfileController.addHandler(new Handler(this));
    }

    /**
     * inti view
     *
     * @param view
     */
    private void initView(View view) {
        holder = new ViewHolder();
        holder.edName = (EditText) view.findViewById(R.id.edName);
        holder.edUsername = (EditText) view.findViewById(R.id.edUserName);
        holder.edStatus = (EditText) view.findViewById(R.id.edStatus);
        holder.edAbout = (EditText) view.findViewById(R.id.edAbout);
        holder.edEmail = (TextView) view.findViewById(R.id.edEmail);
        holder.edPhone = (EditText) view.findViewById(R.id.edPhone);
        holder.btnProfile = (Button) view.findViewById(R.id.btnProfile);
        holder.btnProfile.setOnClickListener(this);
        holder.btnPreview = (Button) view.findViewById(R.id.btnPreview);
        holder.btnPreview.setOnClickListener(this);
        holder.btnSave = (Button) view.findViewById(R.id.btnSave);
        holder.btnSave.setOnClickListener(this);
        holder.btnDeleteAccount = (Button) view.findViewById(R.id.btnDeleteAccount);
        holder.btnDeleteAccount.setOnClickListener(this);

        holder.imgAvatar = (ImageView) view.findViewById(R.id.avatar);
        holder.menuRefresh = (ProgressBar) view.findViewById(R.id.menuRefresh);

        // One progress dialog is shared by the profile load result and the update request.
        progDialog = CommonUtils.createScreenLoadingTopBar(getActivity());

        // Preview dialog is built once here and reused by every showUserDialog call.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_detail);

        // The avatar view is handed to the utility, and cropping is turned on for picked or taken
        // photos.
        photoUtility = new NewSelectOrTakePhotoUtility(getActivity(), this, holder.imgAvatar);
        photoUtility.setNeedToCrop(true);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setScreenTitle(getString(R.string.edit_profile_screen));
            ((MainActivity) getActivity()).setTopBarLogoVisible(View.GONE);
        }
        // Listeners are attached last, after every field has been looked up.
        initListener();
    }

    /**
     * init listener
     */
    private void initListener() {
        holder.edName.addTextChangedListener(this);
        holder.edUsername.addTextChangedListener(this);
        holder.edStatus.addTextChangedListener(this);
        holder.edAbout.addTextChangedListener(this);
        // Email is held as a TextView yet still watched, so setting its text in code also reaches
        // afterTextChanged.
        holder.edEmail.addTextChangedListener(this);
        holder.edPhone.addTextChangedListener(this);
    }

    /**
     * call this function to get data change
     */
    private void compareDataChange() {
        // A new photo, the media file once it exists, is a change that newUserDto does not hold.
        File photo = photoUtility.getMediaFile();
        // Save stays disabled only when both hold: no field differs from the loaded profile and no
        // photo file exists on disk. For example, a chosen photo keeps Save enabled even after
        // every text edit is undone.
        if(newUserDto.equals(userDto) && (photo == null || !photo.exists())) {
            enableButtonSave(false);
        } else {
            enableButtonSave(true);
        }
    }

    /**
     * enable this button
     * @param isEnable
     */
    private void enableButtonSave(Boolean isEnable) {
        // Guards against a layout without the Save button.
        if (holder.btnSave != null) {
            holder.btnSave.setEnabled(isEnable);
        }
    }

    /**
     * init data
     *
     * @param user
     */
    private void initData(UserDto user) {
        holder.edName.setText(user.getName());
        holder.edUsername.setText(user.getUserName());
        holder.edStatus.setText(user.getStatus());
        holder.edAbout.setText(user.getDescription());
        holder.edEmail.setText(user.getEmail());
        holder.edPhone.setText(user.getPhone());
        // The fields now match the loaded user, so Save starts disabled.
        enableButtonSave(false);

        setImageAvatar(holder.imgAvatar, user.getAvatar());

        // Assigned after the setText calls above so they are not recorded as edits; from here on
        // it is the object edits are written into.
        newUserDto = Converter.convertToEntity(user, UserDto.class, false);
    }

    /**
     * do get userr information
     */
    private void doGetUserInfo() {
        // The spinner is hidden again only when GET_USER_INFO_SUCCESS arrives.
        holder.menuRefresh.setVisibility(View.VISIBLE);
        editProfileController.handleMessage(IEditProfileController.GET_USER_INFO);
    }

    /**
     * do update user information
     */
    private void doUpdateUserInfo() {
        progDialog.show();
        // Sends the current field text rather than newUserDto. The index order is what the
        // controller reads: 0 name, 1 username, 2 status, 3 about, 4 email, 5 phone, 6 the photo
        // File, which may be null when no photo was taken or chosen.
        Object[] data = new Object[7];
        data[0] = holder.edName.getText().toString();
        data[1] = holder.edUsername.getText().toString();
        data[2] = holder.edStatus.getText().toString();
        data[3] = holder.edAbout.getText().toString();
        data[4] = holder.edEmail.getText().toString();
        data[5] = holder.edPhone.getText().toString();
        data[6] = photoUtility.getMediaFile();
        editProfileController.handleMessage(IEditProfileController.UPDATE_USER, data);
    }

    /**
     * process after get user information
     *
     * @param data
     */
    private void processAfterGetUserInfo(Object data) {
        progDialog.dismiss();
        // Anything other than a UserDto, including null, leaves the fields empty and userDto null,
        // so later comparisons have no baseline.
        if (data != null && (data instanceof UserDto)) {
            userDto = (UserDto) data;
            initData(userDto);
        }
    }

    /**
     * show user dialog
     */
    public void showUserDialog() {
        // Views are looked up on each call from the reused dialog and filled with the current,
        // possibly unsaved field text rather than the stored profile.
        TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
        TextView tvUserName = (TextView) dialog.findViewById(R.id.tvUserName);
        TextView tvStatus = (TextView) dialog.findViewById(R.id.tvStatus);
        TextView tvAbout = (TextView) dialog.findViewById(R.id.tvAbout);
        ImageView iconClose = (ImageView) dialog.findViewById(R.id.iconCLose);
        ImageView imgAvata = (ImageView) dialog.findViewById(R.id.ivAvata);

        tvName.setText(holder.edName.getText().toString());
        tvUserName.setText(holder.edUsername.getText().toString());
        tvStatus.setText(holder.edStatus.getText().toString());
        tvAbout.setText(holder.edAbout.getText().toString());
        // The avatar is copied from its drawing cache, so a newly picked but unsaved photo also
        // shows; if the cache is null the dialog keeps whatever image it had.
        holder.imgAvatar.buildDrawingCache();
        Bitmap bitmap = holder.imgAvatar.getDrawingCache();
        if(bitmap !=null) imgAvata.setImageBitmap(bitmap);

        // The close listener is replaced on every show.
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * set iamge avatar
     *
     * @param imgView
     * @param url
     */
    private void setImageAvatar(ImageView imgView, String url) {
        // Skipped when the url is empty or the fragment is no longer attached; the url is
        // rewritten with the "-small.jpeg" argument before Glide loads it.
        if (!TextUtils.isEmpty(url) && isAdded()) {
            url = CommonUtils.changImageSize(url, "-small.jpeg");
            Glide.with(mContext)
                    .load(url)
                    .into(imgView);
        }
    }

    /**
     * allow user to take photo
     */
    private void doTakePhoto() {
        // Both the camera and the gallery choices sit behind the camera permission check.
        if (CommonUtils.checkPermission(getActivity(), Manifest.permission.CAMERA)) {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            CharSequence[] items = {getString(R.string.take_photo), getString(R.string.select_gallery)};
            adb.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Item 0 is the camera; any other index opens the gallery.
                    if (which == 0) {
                        photoUtility.onImgCamera();
                    } else
                        photoUtility.onImgGetPhoto();
                }
            });
            adb.show();
        } else requestPermission();
    }

    /**
     * request permission when user use feature take photo
     */
    private void requestPermission() {
        String[] request = {Manifest.permission.CAMERA};
        // Uses request code 1; nothing in this class reacts to the grant, so the chooser opens
        // only on a later tap.
        ActivityCompat.requestPermissions(getActivity(), request, 1);
    }

    /**
     * delete user
     */
    private void deleteUser() {
        final EditText edPassword = new EditText(getActivity());
        // Masks the typed password in the prompt.
        edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        DialogUtils.showDialog(getActivity(), -1, R.string.input_password_delete_user,
                edPassword, R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final String password = edPassword.getText().toString();
                        // An empty password shows a toast and sends no request.
                        if (!TextUtils.isEmpty(password)) {
                            // The delete call runs as a task on QueueManager, not in the click
                            // handler; logout happens only when deleteUser returns true, and false
                            // is dropped without a message.
                            ITask task = new ITask() {
                                @Override
                                public void action() {
                                    IUserApi userApi = new UserApi();
                                    boolean result = userApi.deleteUser(password);
                                    if (result) {
                                        CommonUtils.actionLogOut(getActivity(), new GCMApi());
                                    }
                                }
                            };
                            QueueManager.getInstance().addTask(task);
                        } else
                            Toast.makeText(getActivity(),
                                    getString(R.string.alert_constraint_password),
                                    Toast.LENGTH_LONG)
                                    .show();
                    }
                });
    }

    /**
     * perform on activity result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            if (photoUtility != null) {
                // Camera and gallery results go to the utility; any other request code with
                // RESULT_OK shows the utility's media file in the avatar.
                if (requestCode == Constants.ActivityRequestCode.CAMERA_REQUEST || requestCode == Constants.ActivityRequestCode.CHOOSE_PHOTO_REQUEST) {
                    photoUtility.handleDataIntent(requestCode, resultCode, data);
                } else {
                    if (photoUtility.getMediaFile() != null) {
                        Glide.with(mContext)
                                .load(photoUtility.getMediaFile())
                                .into(holder.imgAvatar);
                    }
                }
            }
            // Save is enabled for every OK result, even when photoUtility is null or no file was
            // produced.
            enableButtonSave(true);
        }
    }


    private static class ViewHolder {
        private EditText edName;
        private EditText edUsername;
        private EditText edStatus;
        private EditText edAbout;
        /**
         * Email is typed as a TextView while the other text fields are EditText, but it is filled
         * and watched the same way.
         */
        private TextView edEmail;
        private EditText edPhone;
        private Button btnProfile;
        private Button btnPreview;
        private Button btnSave;
        private Button btnDeleteAccount;
        private ImageView imgAvatar;
        private ProgressBar menuRefresh;
    }
}
