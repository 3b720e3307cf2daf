/*
 * Requests room information and parses the reply into a list of RoomInfo objects. The no-argument
 * constructor asks for all rooms with an empty disco#items query. The jid constructor asks
 * disco#info about one room, whose id goes in a roomId child element. The Provider maps each item
 * element's attributes onto a RoomInfo. It then adjusts the room type to mark dissolved rooms or
 * rooms the user no longer belongs to, and returns the list wrapped in a Result.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;
import android.util.Log;

import com.mivaro.imengine.entity.RoomInfo;
import com.mivaro.imengine.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class RoomInfoIQ extends IQ {

	public static final String ELEMENT = "query";
	public static final String NAMESPACE = "http://jabber.org/protocol/disco#items";
    //获取同一个会议组
    public static final String NAMESPACE_SINGLEROOM = "http://jabber.org/protocol/disco#info";

    private static final String TAG = RoomInfoIQ.class.getSimpleName();

    /**
     * Set only by the constructors, and decides which of the two query forms is sent.
     */
    private boolean mIsAll;
    private String mRoomJid;
    
    
    public RoomInfoIQ() {
        super();
        mIsAll = true;
    }
    
    public RoomInfoIQ(String jid) {
        super();
        mIsAll = false;
        mRoomJid = jid;
    }

    @Override
    public String getChildElementXML() {

        StringBuilder buf = new StringBuilder();        
        if (mIsAll) {
            buf.append("<").append(ELEMENT).append(" xmlns='")
                    .append(NAMESPACE).append("'/>");
        } else {
            buf.append("<").append(ELEMENT).append(" xmlns='")
                    .append(NAMESPACE_SINGLEROOM).append("'>");
            buf.append("<roomId>").append(mRoomJid).append("</roomId>");
            buf.append("</").append(ELEMENT).append(">");
        }

        Log.d(TAG, "send--->" + buf.toString());
        return buf.toString();
    }

    /**
     * <iq type='result' from='networkjid' to='user1@im.example/work/915'
     * id='xd71e2218'><query xmlns='http://jabber.org/protocol/disco#items'>
     * <item jid='9901@conference.im.example' name='All Met Princes and Knights'></item>
     * </query></iq>
     */
    public static class Provider implements IQProvider {

        /**
         * Reads every item start tag until the closing query tag; closing item tags and other
         * elements are ignored.
         */
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            String TAG = "RoomInfoIQ.Provider";
            boolean done = false;

            List<RoomInfo> roomlist = new ArrayList<RoomInfo>();
            // type, dismiss and isMember live outside the loop and are reset for each item. An
            // item lacking roomtype, dismissed or ismember defaults to type -100, not dismissed,
            // member.
            int type = -100;
            // dismissed 字段 判断群组是否解散了
            boolean dismiss = false;
            boolean isMember = true;
            while (!done) {
                int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG
						&& parser.getName().equals("item")) {
                    RoomInfo roomInfo = new RoomInfo();
                    type = -100;
                    dismiss = false;
                    isMember = true;
					String jid = StringUtils.parseName(parser
							.getAttributeValue(null, "jid"));
					String name = parser
							.getAttributeValue(null, "name");
					String subject = parser.getAttributeValue(null, "subject");
					
					String creationdate = parser.getAttributeValue(null, "creationdate");
					
                    String sum = parser.getAttributeValue(null, "sum");//获取成员数

					String typeStr = parser.getAttributeValue(null, "roomtype");
					String roomowners = parser.getAttributeValue(null, "roomowners");
					String roompulica = parser.getAttributeValue(null, "roomcreator");
					
					String ismemberStr = parser.getAttributeValue(null,	"ismember");
					String dismissedStr = parser.getAttributeValue(null, "dismissed");
					String img = parser.getAttributeValue(null, "img");
					roomInfo.setRoomJid(jid);
					roomInfo.setName(name);
					roomInfo.setSubject(subject);
					roomInfo.setCreateTime(creationdate);
                    // A non-numeric sum is logged and the member count is left unset.
                    if (!TextUtils.isEmpty(sum)) {
                        try {
                            roomInfo.setSum(Integer.parseInt(sum));
                        } catch (NumberFormatException e) {
                            Log.e(TAG, e.toString());
                        }
                    }
					roomInfo.setOwner(roomowners);
					roomInfo.setCreator(roompulica);
					roomInfo.setImg(img);
					// parseBoolean returns true only for "true" in any letter case; any other
					// non-empty text gives false.
					if(!TextUtils.isEmpty(ismemberStr)){
					    try {
					        isMember = Boolean.parseBoolean(ismemberStr);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, e.toString());
                        }
					}
					
					if(!TextUtils.isEmpty(dismissedStr)){
					    try {
					        dismiss = Boolean.parseBoolean(dismissedStr);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, e.toString());
                        }
					}
					
					// A non-numeric roomtype is logged and the type keeps -100.
					if(!TextUtils.isEmpty(typeStr)){
                        try {
                            type = Integer.parseInt(typeStr);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, e.toString());
                        }
                    }
					
					// Dissolution wins over membership. For example, roomtype="3" with
					// ismember="false" gives -2, adding dismissed="true" gives -1, and with
					// neither flag set the type stays 3.
					if(dismiss){
					    // 群组已解散
					    type = -1;
					}else if(!isMember ){
					    // 已不是群组成员
					    type = -2;
					}
					roomInfo.setType(type);
					roomlist.add(roomInfo);
                }
                if (eventType == XmlPullParser.END_TAG) {
					if (parser.getName().equals(ELEMENT)) {
						done = true;
					}
                }
            }
            return new Result(roomlist);
        }
    }

    /**
     * Wraps the parsed room list. It produces no child XML because it is only ever received, never
     * sent.
     */
    public static class Result extends IQ {
        /**
         * Stores the list passed to the constructor by reference; it is not copied.
         */
        private final List<RoomInfo> mRooms;

        public Result(List<RoomInfo> rooms) {
            mRooms = rooms;
        }

        public List<RoomInfo> getRooms() {
            return mRooms;
        }

        @Override
        public String getChildElementXML() {
            return null;
        }
    }

}
