/*
 * Reads the current user's identity from OperationUser and pushes profile edits to the server.
 * Each modify method starts an AsyncTask and passes the context, the value and a Handler as
 * varargs, which doInBackground casts back by position. The background step calls
 * syncUserInfoToServer, which returns false when the app is not logged in. Otherwise it builds an
 * EmployeeData with only the one field for the type, copies it into an UpdateVCard request and
 * returns that request's result. Only on success is the value saved locally, and the Handler then
 * gets MSG_MODI_SUCCESS; otherwise it gets MSG_MODI_FAILURE.
 */
package com.mivaro.snmessenger.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.http.UpdateVCard;
import com.mivaro.snmessenger.obj.EmployeeData;
import com.mivaro.snmessenger.selfInfor.UIChangeHandler;

/** 当前用户信息 **/
public final class UserUtils {

	/** 成功 */
	public final static int MSG_MODI_SUCCESS = 3001;
	/** 失败 */
	public final static int MSG_MODI_FAILURE = 3002;
	/** 昵称 */
	public final static int TYPE_MODI_NICKNAME = 1;
	/** 性别 */
	public final static int TYPE_MODI_SEX = 2;
	/** 地区 */
	public final static int TYPE_MODI_AREA = 3;
	/** 个性签名 */
	public final static int TYPE_MODI_SIGNATURE = 4;
	/** 头像 */
	public final static int TYPE_MODI_PHOTO = 5;
	/** 工作地点 */
	public final static int TYPE_MODI_WORKPLACE = 6;
	/** 其他号码 */
	public final static int TYPE_MODI_OTHER_PHONE = 8;

	private static final String TAG = "UserUtils";

	private UserUtils() {
	}

	/**
	 * 修改昵称
	 * 
	 * @param nickName
	 */
	public static void modifyNickName(final Context context,
			final String nickName, final Handler handler) {
		// The order of the arguments passed to execute must match the positional casts in
		// doInBackground.
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... arg0) {
				Context context = (Context) arg0[0];
				String nickName = (String) arg0[1];
				Handler handler = (Handler) arg0[2];

				// The local copy is written only after the server accepts the change, so a failed
				// sync leaves the stored nickname unchanged.
				if (syncUserInfoToServer(TYPE_MODI_NICKNAME, nickName)) {
					OperationUser.getOperationUserInstance(context)
							.saveUserNickName(nickName);
					// The message is sent from the background thread, so it reaches the code that
					// handles it on whatever thread the Handler is bound to.
					handler.sendEmptyMessage(MSG_MODI_SUCCESS);
				} else {
					handler.sendEmptyMessage(MSG_MODI_FAILURE);
				}
				return null;
			}

		};
		task.execute(context, nickName, handler);
	}

	/**
	 * 修改个性签名
	 * 
	 * @param context
	 * @param signature
	 */
	public static void modifySignature(final Context context,
			final String signature, final Handler handler) {
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... arg0) {
				Context context = (Context) arg0[0];
				String signature = (String) arg0[1];
				Handler handler = (Handler) arg0[2];

				if (syncUserInfoToServer(TYPE_MODI_SIGNATURE, signature)) {
					OperationUser.getOperationUserInstance(context)
							.saveUserSignature(signature);
					handler.sendEmptyMessage(MSG_MODI_SUCCESS);
				} else {
					handler.sendEmptyMessage(MSG_MODI_FAILURE);
				}
				return null;
			}

		};
		task.execute(context, signature, handler);
	}

	/**
	 * 修改地区
	 * 
	 * @param context
	 * @param area
	 */
	public static void modifyArea(final Context context, final String area,
			final Handler handler) {
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... arg0) {
				Context context = (Context) arg0[0];
				String area = (String) arg0[1];
				Handler handler = (Handler) arg0[2];

				if (syncUserInfoToServer(TYPE_MODI_AREA, area)) {
					OperationUser.getOperationUserInstance(context)
							.saveUserArea(area);
					handler.sendEmptyMessage(MSG_MODI_SUCCESS);
				} else {
					handler.sendEmptyMessage(MSG_MODI_FAILURE);
				}
				return null;
			}

		};
		task.execute(context, area, handler);
	}

	/**
	 * 修改性别
	 * 
	 * @param isFemale
	 */
	public static void modifySex(final Context context, final boolean isFemale,
			final Handler handler) {
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... arg0) {
				Context context = (Context) arg0[0];
				boolean isFemale = (Boolean) arg0[1];
				Handler handler = (Handler) arg0[2];
				// The server receives "2" for female and "1" for male, while the local store keeps
				// the boolean.
				int sexStr = isFemale ? NewUtils.SERVER_X_FEMALE
						: NewUtils.SERVER_X_MALE;

				if (syncUserInfoToServer(TYPE_MODI_SEX, String.valueOf(sexStr))) {
					OperationUser.getOperationUserInstance(context)
							.saveUserSex(isFemale);
					handler.sendEmptyMessage(MSG_MODI_SUCCESS);
				} else {
					handler.sendEmptyMessage(MSG_MODI_FAILURE);
				}
				return null;
			}

		};
		// isFemale is boxed to a Boolean here and unboxed by the cast in doInBackground.
		task.execute(context, isFemale, handler);
	}

	/**
	 * 当前是否是苏宁用户
	 * 
	 * @return true现在是苏宁用户; false 不是苏宁用户
	 */
	public static boolean isCurrentSuningUser() {
		return true;
	}

	/**
	 * 获取当前用户account id
	 * 
	 * @return
	 */
	public static int currentUserID() {
		OperationUser ou = OperationUser.getOperationUserInstance(SnApp
				.getAppContext());
		return ou.getCurrentUserId();
	}

	/**
	 * 获取当前用户JID
	 * 
	 * @return
	 */
	public static String currentUserJID() {
		OperationUser ou = OperationUser.getOperationUserInstance(SnApp
				.getAppContext());
		String jid = ou.getCurrentUserJID();
		// When no jid is stored, a fixed non-empty string is returned and a warning is logged, so
		// callers such as NewUtils never get null or empty here.
		if (TextUtils.isEmpty(jid)) {
			jid = "00000000";
			LogX.w(TAG, "currentUserJID is Empty");
		}
		return jid;
	}

	/**
	 * @return 用户姓名
	 */
	public static String currentUserName() {
		OperationUser ou = OperationUser.getOperationUserInstance(SnApp
				.getAppContext());
		return ou.getCurrentUserName();
	}

	/**
	 * 
	 * @return 登录用户名
	 */
	public static String currentLoginName() {
		OperationUser ou = OperationUser.getOperationUserInstance(SnApp
				.getAppContext());
		return ou.getCurrentLoginName();
	}

	private static boolean syncUserInfoToServer(int type, String value) {
		// When not logged in, no request is made and every modify method reports MSG_MODI_FAILURE.
		if (!SnApp.getApplication().isLoginOK()) {
			return false;
		}

		boolean isSyncOk = false;
		// Fields not matched by the switch keep EmployeeData's initial values before they are
		// copied into the request.
		EmployeeData userme = new EmployeeData();
		switch (type) {
		case TYPE_MODI_NICKNAME:
			userme.setNickName(value);
			break;
		case TYPE_MODI_SEX:
			userme.setSex(value);
			break;
		case TYPE_MODI_AREA:
			userme.setAddress(value);
			break;
		case TYPE_MODI_SIGNATURE:
			userme.setSign(value);
			break;
		case TYPE_MODI_WORKPLACE:
			userme.setUserWorkPlace(value);
			break;
		case TYPE_MODI_OTHER_PHONE:
			userme.setUserMobile(value);
			break;
		// Types without a case, such as TYPE_MODI_PHOTO, leave every field unset.
		default:
			break;
		}
		try {
			// The vCard request carries the one field set above.
			UpdateVCard updateVCard = new UpdateVCard();
			updateVCard.setNickName(userme.getNickName());
			updateVCard.setSex(userme.getSex());
			updateVCard.setSign(userme.getSign());
			updateVCard.setAddress(userme.getAddress());
			updateVCard.setLocation(userme.getUserWorkPlace());
			updateVCard.setOtherPhone(userme.getUserMobile());
			isSyncOk = updateVCard.getResult();
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return isSyncOk;
	}

	/**
	 * 修改工作地点
	 * 
	 * @param workPlace
	 */
	public static void modifyWorkPlace(final String workPlace,
			final UIChangeHandler uiChangeHandler) {
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... arg0) {
				Context context = (Context) arg0[0];
				String workPalce = (String) arg0[1];
				Handler handler = (Handler) arg0[2];

				if (syncUserInfoToServer(TYPE_MODI_WORKPLACE, workPalce)) {
					OperationUser.getOperationUserInstance(context)
							.saveUserWorkPlace(workPalce);
					handler.sendEmptyMessage(MSG_MODI_SUCCESS);
				} else {
					handler.sendEmptyMessage(MSG_MODI_FAILURE);
				}
				return null;
			}

		};
		// The application context is passed instead of a caller's context, and the UIChangeHandler
		// is cast to Handler in doInBackground.
		task.execute(SnApp.getAppContext(), workPlace, uiChangeHandler);
	}

	/**
	 * 修改其他号码
	 * 
	 * @param mobile
	 */
	public static void modifyOtherPhone(final String mobile,
			final UIChangeHandler uiChangeHandler) {
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... arg0) {
				Context context = (Context) arg0[0];
				String otherPhone = (String) arg0[1];
				Handler handler = (Handler) arg0[2];

				if (syncUserInfoToServer(TYPE_MODI_OTHER_PHONE, otherPhone)) {
					OperationUser.getOperationUserInstance(context)
							.saveUserMobile(otherPhone);
					handler.sendEmptyMessage(MSG_MODI_SUCCESS);
				} else {
					handler.sendEmptyMessage(MSG_MODI_FAILURE);
				}
				return null;
			}

		};
		// The arguments follow the same order as in modifyWorkPlace: context, value, handler.
		task.execute(SnApp.getAppContext(), mobile, uiChangeHandler);

	}

}
