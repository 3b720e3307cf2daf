/*
 * Holds the plain value types that search results are built from: Employee and Organize each read
 * their fields from a JSONObject, OstEntity wraps exactly one of them for the organization search
 * list, and SearchBean tags one result from one of several sources with an integer type code. Each
 * SearchBean constructor asserts, through JUnit's Assert, the type codes it accepts, fills the
 * matching payload field and leaves the others null. toString then uses the type to choose which
 * payload to print. DiscussGroup only holds a room id, a name and an info string.
 */
package com.mivaro.snmessenger.search;

import android.text.TextUtils;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.utils.ContactUtils;

import junit.framework.Assert;

import org.json.JSONObject;

/**
 * Has no members of its own; it only groups the nested result types.
 */
public final class Entitys {
    
    public static final class DiscussGroup {
        
        public final String roomJid;
        
        public final String name;
        
        public final String info;
        
        public DiscussGroup(final String roomJid, final String name, final String info) {
            super();
            this.roomJid = roomJid;
            this.name = name;
            this.info = info;
        }
        
    }

    public static final class SearchBean {
        /**
         * Type codes stored in type. TYPE_CONTACT is the only negative code, and
         * TYPE_COMMON_CONTACT is the only code the StaffBean constructor accepts.
         */
        public static final int TYPE_CONTACT = -1;
        
        public static final int TYPE_COMMON_CONTACT = 1;
        
        public static final int TYPE_DISCUSS_GROUP = 2;
        
        public static final int TYPE_CHAT_HISTORY = 3;

        public static final int TYPE_UNCOMMON_CONTACT = 4;

        public static final int TYPE_ORGANIZE_STRUCTURE = 5;

        public static final int TYPE_SERVICE_CODE = 6;


        /**
         * Selects which payload toString reads; the ServiceBean constructor stores whatever value
         * it is given without checking it.
         */
        public int type;
        
        public Employee emp;
        
        public Organize org;
        
        public MessageBx mMessageBx;
        
        public RoomBean mRoom;
        
        public StaffBean mStaff;


        /**
         * Set only by the ServiceBean constructor and read only through getSearchBean; every other
         * constructor leaves it null.
         */
        private ServiceBean mServiceBean;
        
        /**
         * Accepts only type 1 (TYPE_COMMON_CONTACT); any other value fails the assertion with an
         * AssertionFailedError before a field is set.
         */
        public SearchBean(final int bean, final StaffBean result) {
            Assert.assertEquals(bean, 1);
            this.type = bean;
            this.mStaff = result;
            this.emp = null;
            this.org = null;
            this.mMessageBx = null;
            this.mRoom = null;
        }
        
        /**
         * Accepts only -1 or 5. With -1 it parses an Employee and stores TYPE_UNCOMMON_CONTACT (4)
         * when that uid is not a known contact, so a bean built with -1 can end up with type 4
         * instead of -1.
         */
        public SearchBean(final int bean, final JSONObject result) {
            Assert.assertTrue(bean == 5 || bean == -1);
            this.mMessageBx = null;
            this.mRoom = null;
            switch (bean) {
            case -1:
                this.emp = new Employee(result);
                this.org = null;
                // emp.uid has already been normalized by the Employee constructor, so the contact
                // lookup sees the parsed name and not the raw userId.
                if(!ContactUtils.isContact(emp.uid)){
                    this.type = TYPE_UNCOMMON_CONTACT;
                }else{
                    this.type = TYPE_CONTACT;
                }
                break;
            case 5:
                this.emp = null;
                this.org = new Organize(result);
                this.type = bean;
                break;
            default:
                this.emp = null;
                this.org = null;
                this.type = bean;
                break;
            }
        }
        
        public SearchBean(final int bean, final MessageBx result){
            Assert.assertTrue(bean == 3);
            this.type = bean;
            this.emp = null;
            this.org = null;
            this.mRoom = null;
            this.mMessageBx = result;
        }

        /**
         * Makes no assertion and sets no other field, so emp, org, mMessageBx, mRoom and mStaff
         * all stay null.
         */
        public SearchBean(int type, ServiceBean result) {
            this.type = type;
            this.mServiceBean = result;
        }

        public ServiceBean getSearchBean() {
            return mServiceBean;
        }


        public SearchBean(final int bean, final RoomBean result){
            Assert.assertTrue(bean == 2);
            this.type = bean;
            this.emp = null;
            this.org = null;
            this.mMessageBx = null;
            this.mRoom = result;
        }
        
        /**
         * The three contact codes print the Employee, TYPE_ORGANIZE_STRUCTURE prints the Organize,
         * and every other code, including chat history, discussion group and service code, falls
         * back to Object's identity string. A null payload prints as an empty string.
         */
        @Override
        public String toString() {
            String ret = "";
            switch (this.type) {
            case TYPE_COMMON_CONTACT:
            case TYPE_UNCOMMON_CONTACT:
            case TYPE_CONTACT:
                ret = (emp == null) ? "" : emp.toString();
                break;

            case TYPE_ORGANIZE_STRUCTURE:
                ret = (org == null) ? "" : org.toString();
                break;

            default:
                ret = super.toString();
                break;
            }

            return ret;
        }
    }
    
    public static final class Employee {
        
        /**
         * Not final because the constructor overwrites it after the first read to store the
         * normalized value.
         */
        public String uid;
        
        public final String userName;
        
        public final String deptName;
        
        public final String orgId;
        
        public final String duty;
        
        public final String mobile;
        
        public final String photo;
        
        public final String status;
        
        public Employee(final JSONObject jo) {
            super();
            // optString with a null fallback leaves a field null when its key is absent from the
            // JSON.
            this.uid = jo.optString("userId", null);
            this.userName = jo.optString("nickName", null);
            this.deptName = jo.optString("orgName", null);
            this.orgId = jo.optString("orgId", null);
            this.duty = jo.optString("duty", null);
            this.mobile = jo.optString("mobile", null);
            this.photo = jo.optString("photoName", null);
            // Normalizes the id with ProtocolUtils.parseName only when it is non-empty, so an
            // absent userId stays null and an empty one stays empty.
            if (!TextUtils.isEmpty(uid)) {
                uid = ProtocolUtils.parseName(uid);
            }
            
            this.status = jo.optString("status", null);
        }
        
        public String getPhoto() {
            return photo;
        }
        
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("Employee").append(" uid:").append(uid).append(", userName:").append(userName)
                    .append(", duty:").append(duty).append(", deptName:").append(deptName)
                    .append(", mobile:").append(mobile).append(", orgId:").append(orgId)
                    .append(", status:").append(status).append(", photo:").append(photo);
            return sb.toString();
        }
        
    }
    
    public static final class Organize {
        
        public final String id;
        
        public final String name;
        
        public final String parentId;

        public final String orgName;
        
        public Organize(final JSONObject jo) {
            super();
            this.id = jo.optString("orgId", null);
            // name comes from fullName and orgName is read separately; list rows display orgName,
            // while toString prints id, name and parentId but not orgName.
            this.name = jo.optString("fullName", null);
            this.parentId = jo.optString("parentOrgId", null);
            this.orgName = jo.optString("orgName", null);
        }
        
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("Organize").append(" id:").append(id).append(", name:").append(name)
                    .append(", parentId:").append(parentId);
            return sb.toString();
        }
    }
    
    public static final class OstEntity {
        
        public static final int TYPE_ORG = 0;
        
        public static final int TYPE_EMP = 1;
        
        public final int type;
        
        public final Organize org;
        
        public final Employee emp;
        
        /**
         * type chooses which part is parsed, and the other field stays null. Any value other than
         * TYPE_EMP (1) or TYPE_ORG (0) throws NullPointerException, so callers must pass one of
         * these two constants.
         */
        public OstEntity(final JSONObject jo, final int type) {
            if (type == TYPE_EMP) {
                this.emp = new Employee(jo);
                this.org = null;
                this.type = TYPE_EMP;
            } else if (type == TYPE_ORG) {
                this.org = new Organize(jo);
                this.emp = null;
                this.type = TYPE_ORG;
            } else {
                throw new NullPointerException("parameter error");
            }
        }
        
    }
    
}
