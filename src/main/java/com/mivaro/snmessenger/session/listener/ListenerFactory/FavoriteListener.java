/*
 * Saves a chat message as a favorite when a view is clicked, turning the message into one of
 * several favorite entity kinds picked by its message type. onClick records a click event and
 * builds the entity with getFavoriteBean. It then shows a non-cancelable progress dialog and runs
 * an AddFavoriteRunnable on the thread pool. The runnable reports back through FavoriteHandler,
 * which dismisses the dialog and shows a toast for the result code. The dialog and runnable fields
 * are shared between the click path and the handler, and the context must be an Activity because
 * both paths cast it.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.ChatMessageFavoriteEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceImageTextMsgFavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceNewMixedMsgFavoriteEntity;
import com.mivaro.imengine.entity.http.WebMessageFavoriteEntity;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.WebMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceMessageMultiImageItem;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddFavoriteRunnable;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class FavoriteListener implements View.OnClickListener {

	private SessionItemEntity mEntity;
	private Context mContext;
	/**
	 * Kept so that a click while the previous save still reports isExisting is ignored instead of
	 * starting a second request.
	 */
	private AddFavoriteRunnable mAddFavoriteRunnable = null;
	private Handler mHandler;
	/**
	 * Created in onClick and cleared to null by the handler; the null check in onClick relies on
	 * that reset to show a fresh dialog for the next save.
	 */
	public ProgressBarDialogFragment mProgressialog;
	/**
	 * For type 18 messages this indexes the chosen sub-item; -1 keeps the whole message.
	 */
	private int mPos;

	public FavoriteListener(Context context, SessionItemEntity entity, int pos) {
		// The handler binds to the looper of the thread that constructs the listener, so results
		// posted from the pool thread are handled on that thread.
		mHandler = new FavoriteHandler();
		mContext = context;
		mEntity = entity;
		mPos = pos;
	}

	public class FavoriteHandler extends Handler {
		private FavoriteHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			Activity act = (Activity)mContext;
			// Results that arrive after the activity started finishing are dropped, so no dialog
			// or toast is touched on a closing screen.
			if (act.isFinishing()) {
				return;
			}

			if (null != mProgressialog) {
				mProgressialog.dismiss();
				mProgressialog = null;
			}

			// Each known result code maps to one toast; any other code only dismisses the dialog.
			switch (msg.what) {
			case 147:
				Toast.makeText(mContext, R.string.save_favorite_successfully,
						Toast.LENGTH_LONG).show();
				break;
			case 148:
				Toast.makeText(mContext, R.string.fail_to_save_favorite,
						Toast.LENGTH_LONG).show();
				break;

			case 674:
				Toast.makeText(mContext, R.string.service_busy_temporarily_closed,
						Toast.LENGTH_SHORT).show();
				break;
			case 205:
				Toast.makeText(mContext, R.string.add_favorite_repeatition, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (ProtocolUtils.isGroupChatSession(mEntity.getSessionId())) {
			LogReportingManager.getInstance().setCustomClickEvent("6_9_4");
		} else {
			LogReportingManager.getInstance().setCustomClickEvent("5_3_4");
		}

		// Unsupported message types yield null and end the click before any dialog is shown or
		// request is made.
		FavoriteEntity favoriteEntity = getFavoriteBean();
		if (null == favoriteEntity) {
			return;
		}

		if (null != mAddFavoriteRunnable && mAddFavoriteRunnable.isExisting()) {
			return;
		}

		if (null == mProgressialog) {
			Activity activity = (Activity) mContext;
			mProgressialog = ProgressBarDialogFragment.getInstance(activity);
			mProgressialog.setMessage(R.string.adding_favorite);
			mProgressialog.setCancelable(false);
			mProgressialog.show(activity.getFragmentManager(), null);
		}

		// A new runnable is created for each save and replaces the reference that the duplicate
		// check above inspects.
		mAddFavoriteRunnable = new AddFavoriteRunnable(mHandler, favoriteEntity);
		ThreadPoolManager.execute(mAddFavoriteRunnable);
	}

	/**
	 * 根据消息来源设置收藏条目的图标
	 */
	private void setIcon(ServiceNewMixedMsgFavoriteEntity entity,
			MessageBean messageBean) {
		if (null == entity || null == messageBean) {
			return;
		}

		// msgFrom 1 takes the icon from the cached service entry for the message's service code,
		// and any other source uses the sender's portrait from the staff cache. An empty code or a
		// cache miss leaves the icon unset instead of failing.
		if (messageBean.getMsgFrom() == 1) {
			String serviceCode = messageBean.getSrvCode();
			if (TextUtils.isEmpty(serviceCode)) {
				return;
			}

			ServiceBx bx = ServiceCache.get(serviceCode);
			if (null == bx) {
				return;
			}

			entity.setIcon(bx.getServiceBean().getIcon());

		} else {
			SmallStaffBean bean = SmallStaffCache
					.get(messageBean.getSenderJid());
			if (null == bean) {
				return;
			}

			entity.setIcon(bean.getPortraitId());
		}
	}

	private FavoriteEntity getFavoriteBean() {
		MessageBean messageBean = mEntity.getMessage();
		// The message type alone picks the entity kind, and each branch casts the parsed jex to
		// the class it expects, so the type and the body must agree.
		int type = messageBean.getMsgType();
		MessageJex messageJex = MessageResolver
				.parseMessageJexFromMessageBean(messageBean);
		FavoriteEntity favoriteEntity = null;

		switch (type) {
		case 41:
			WebMessageFavoriteEntity entity = new WebMessageFavoriteEntity();
			entity.setWebPageMessageJex((WebMessageJex) messageJex);
			entity.setCreater(messageBean.getSenderJid());
			favoriteEntity = entity;
			break;

		// These types are saved as service image-text favorites that hold only the service code
		// and the message body.
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 75:
			ServiceImageTextMsgFavoriteEntity serviceEntity = new ServiceImageTextMsgFavoriteEntity();
			ServiceBean serviceBean = new ServiceBean();
			serviceBean.setServiceCode(messageBean.getSrvCode());
			serviceEntity.setServiceBean(serviceBean);

			// multi-image message: keep only the selected item as a single message
			if (type == 18
					&& mPos != -1) {
				ServiceMessageJex serviceMessageJex = (ServiceMessageJex) messageJex;
				// mPos indexes the sub-item list directly, so it must lie within that list's
				// bounds.
				ServiceMessageMultiImageItem item = ((HyperLinkServiceMessageSubJex) serviceMessageJex
						.getSubJex()).getSubItems().get(mPos);

				// A new single-item service message with sub type 2 is built, and the chosen
				// item's title, image, size, content and links are copied into its head sub-jex,
				// so the favorite holds just that item.
				ServiceMessageJex singleMsgJex = new ServiceMessageJex();
				singleMsgJex.setType(2);
				HyperLinkServiceMessageSubJex headSubJex = new HyperLinkServiceMessageSubJex();
				headSubJex.setType(2);
				singleMsgJex.setSubJex(headSubJex);

				headSubJex.setTitle(item.getTitle());
				headSubJex.setImageId(item.getImageId());
				headSubJex.setWidth(item.getWidth());
				headSubJex.setHeight(item.getHeight());
				headSubJex.setContent(item.getContent());
				headSubJex.setHlink(item.getHlink());
				headSubJex.setMlink(item.getMlink());
				headSubJex.setPlink(item.getPlink());

				serviceEntity.setServiceMessageJex(singleMsgJex);
			} else {
				serviceEntity.setServiceMessageJex((ServiceMessageJex) messageJex);
			}
			favoriteEntity = serviceEntity;
			break;
		// Mixed service messages store the sender nick, the service code and an icon resolved by
		// setIcon, alongside the body.
		case 89:
			ServiceNewMixedMsgFavoriteEntity mixedEntity = new ServiceNewMixedMsgFavoriteEntity();
			mixedEntity.setName(messageBean.getSenderNick());
			mixedEntity.setServiceCode(messageBean.getSrvCode());
			setIcon(mixedEntity, messageBean);
			mixedEntity.setServiceMessageJex((ServiceMessageJex) messageJex);
			favoriteEntity = mixedEntity;
			break;

		// These types keep the whole MessageBean as a chat-message favorite.
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 30:
		case 31:
		case 32:
		case 76:
			ChatMessageFavoriteEntity chatMessageEntity = new ChatMessageFavoriteEntity();
			chatMessageEntity.setMessageBean(messageBean);
			favoriteEntity = chatMessageEntity;
			break;
		// Any other type returns null, which onClick treats as not favoritable.
		default:
			break;
		}
		return favoriteEntity;
	}
}
