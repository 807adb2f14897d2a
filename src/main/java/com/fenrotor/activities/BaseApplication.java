package com.fenrotor.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * Lớp khởi tạo ứng dụng.
 */
public class BaseApplication extends Application implements IBaseApplication {
	protected static BaseApplication baseInstance;

	/**
	 * Khởi tạo các thông tin cho ứng dụng.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Khi thiếu bộ nhớ.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Thực hiện quản lý bộ hớ cho ứng dụng.
	 *
	 * @param level listener on trim memory
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
			// This method only ever sets the flag to true; clearing it is left to callers of
			// setUserBackground(false).
			getInstance().setUserBackground(true);
		}
	}

	/**
	 * Lấy về Đối tượng của Application
	 *
	 * @return BaseApplication
	 */
	public static synchronized BaseApplication getInstance() {
		// When nothing has assigned baseInstance, an instance is created with new on first call.
		// The field is protected, so a subclass can assign it first.
		if (baseInstance == null) {
			baseInstance = new BaseApplication();
		}
		return baseInstance;
	}

	/**
	 * Hàm trả về Context của ứng dụng
	 *
	 * @return Context
	 */
	public Context getAppContext() {
		// Reads go through baseInstance rather than this, so every instance shares one state. This
		// throws NullPointerException while baseInstance is still null.
		return baseInstance.getApplicationContext();
	}

	/**
	 * Hàm trả về Activity đang xử lý
	 *
	 * @return Activity
	 */
	public Activity getCurrentActivity() {
		return baseInstance.currentActivity;
	}

	/**
	 * Phương thức thiết lập giá trị Current Activity
	 *
	 * @param currentActivity activity
	 */
	public void setCurrentActivity(Activity currentActivity) {
		baseInstance.currentActivity = currentActivity;
	}

	/**
	 * Current Activity
	 */
	private Activity currentActivity;
	/**
	 * Has save activity
	 */
	private boolean hasSaveActivity = false;
	/**
	 * Is user background
	 */
	private boolean isUserBackground = false;
	/**
	 * List Activities
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	/**
	 * Hàm trả về danh sách các Activity đang xử lý
	 *
	 * @return List
	 */
	public final List<Activity> getActivities() {
		return baseInstance.activities;
	}

	/**
	 * Check Has save activity
	 *
	 * @return boolean
	 */
	public final boolean isHasSaveActivity() {
		return baseInstance.hasSaveActivity;
	}

	/**
	 * Phương thức thiết lập giá trị Has save activity
	 *
	 * @param hasSaveActivity boolean
	 */
	public final void setHasSaveActivity(
			boolean hasSaveActivity) {
		baseInstance.hasSaveActivity = hasSaveActivity;
	}

	/**
	 * Check Is user background
	 *
	 * @return boolean
	 */
	public final boolean isUserBackground() {
		return baseInstance.isUserBackground;
	}

	/**
	 * Phương thức thiết lập giá trị Is user background
	 *
	 * @param isUserBackground boolean
	 */
	public final void setUserBackground(boolean isUserBackground) {
		baseInstance.isUserBackground = isUserBackground;
	}

	/**
	 * Phương thức bổ sung Activity đang xử lý vào danh sách Activities.
	 *
	 * @param act Activity
	 */
	public final void addActivities(Activity act) {
		// Unlike the getters, adding and removing act on this instance's list, not on
		// baseInstance's. Duplicate entries are not rejected.
		if (this.activities == null) {
			this.activities = new LinkedList<Activity>();
		}
		this.activities.add(act);
	}

	/**
	 * Phương thức loại bỏ 1 Activity đã xử lý khỏi danh sách Activities.
	 *
	 * @param act Activity
	 */
	public final void removeActivities(Activity act) {
		if (act != null && activities != null && activities.size() > 0) {
			// LinkedList.remove(Object) drops only the first equal entry.
			this.activities.remove(act);
		}
	}

	/**
	 * Phương thức hủy tất cả các Activities đang xử lý trong danh sách Activities.
	 */
	public final void destroyAllActivity() {
		actionDestroyActivity(null, null, true, false);
	}

	/**
	 * Phương thức hủy tất cả các Activities đang xử lý trong danh sách Activities có exclude trừ 1 Activity không hủy.
	 *
	 * @param clazz           Class
	 * @param isRemoveLooping boolean
	 */
	public final void destroyAllActivityExcludeClass(Class<?> clazz, boolean isRemoveLooping) {
		// A null class does nothing here; it does not fall back to destroying every activity.
		if (clazz != null) {
			actionDestroyActivity(null, clazz, true, isRemoveLooping);
		}
	}

	/**
	 * Phương thức hủy 1 loạt các Activities đang xử lý trong danh sách Activities.
	 *
	 * @param clazzExclude    Class
	 * @param isRemoveLooping boolean
	 * @param clazz           Class
	 */
	public final void destroyActivityByListClass(Class<?> clazzExclude, boolean isRemoveLooping, Class<?>... clazz) {
		if (clazz != null && clazz.length > 0) {
			for (Class<?> item : clazz) {
				// Each class gets its own pass from the end of the list, and the exclude stop
				// applies in every pass.
				actionDestroyActivity(item, clazzExclude, false, isRemoveLooping);
			}
		}
	}

	/**
	 * Thực hiện hủy các Activities khỏi danh sáhc activities
	 *
	 * @param clazz           Class
	 * @param clazzExclude    Class
	 * @param isRemoveAll     boolean
	 * @param isRemoveLooping boolean
	 */
	private void actionDestroyActivity(Class<?> clazz, Class<?> clazzExclude, boolean isRemoveAll, boolean isRemoveLooping) {
		// Any exception ends the walk silently. Entries already finished stay removed and the rest
		// stay in place.
		try {
			if (activities != null && activities.size() > 0) {
				// The walk runs from the end, so remove(i) never shifts an entry not yet visited.
				// It stops at the first exclude match: for [A, B, C, D] excluding B, D and C are
				// finished while B and A remain.
				for (int i = activities.size() - 1; i >= 0; i--) {
					Activity act = activities.get(i);
					if (clazzExclude != null && act.getClass().equals(clazzExclude)) {
						break;
					}
					if (isRemoveAll) {
						act.finish();
						activities.remove(i);
					} else {
						if (clazz != null) {
							if (act.getClass().equals(clazz)) {
								act.finish();
								activities.remove(i);
								// Without looping, only the match nearest the end is finished.
								if (!isRemoveLooping) {
									break;
								}
							}
						} else {
							// With neither removeAll nor a class, nothing is removed.
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}
}
