/*
 * Exposes one React Native method that creates a new device contact through the Android contacts
 * provider from a map of string fields. addPhoneContact first inserts an empty raw contact to get
 * its id. It then copies each known key from the map into the instance field of the same name.
 * After that it inserts one Data row for each group that has a value (name, photo, nickname, note,
 * phones, postal addresses, organization, email, website), each row tagged with that raw contact
 * id and a MIMETYPE. The instance fields are working state used only by that method and are reset
 * at the start of every call. Success and failure go to separate JS callbacks, and a failure after
 * the raw contact exists leads to a delete of that raw contact.
 */
package com.mivaro.mobile.mp.snmodule.device;

import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import com.mivaro.mobile.mp.util.SMPLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class ContactModule extends SBaseModule {
    /**
     * Used to reach the content resolver for every insert and for the delete in addPhoneContact.
     */
    public ReactApplicationContext reactContext;
    /**
     * Each of these fields holds the map value for the key of the same name during one
     * addPhoneContact call. A null field means the key was absent, and its Data row or column is
     * then skipped.
     */
    public String firstName;
    public String photoFilePath;
    public String nickName;
    public String lastName;
    public String middleName;
    public String remark;
    public String mobilePhoneNumber;
    public String addressCountry;
    public String addressState;
    public String addressCity;
    public String addressStreet;
    public String addressPostalCode;
    public String organization;
    public String title;
    public String workFaxNumber;
    public String workPhoneNumber;
    public String hostNumber;
    public String email;
    public String url;
    public String workAddressCountry;
    public String workAddressState;
    public String workAddressCity;
    public String workAddressStreet;
    public String workAddressPostalCode;
    public String homeAddressStreet;
    public String homeFaxNumber;
    public String homePhoneNumber;
    public String homeAddressCountry;
    public String homeAddressState;
    public String homeAddressCity;
    public String homeAddressPostalCode;


    public ContactModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // Name under which JavaScript finds this module among the native modules.
        return "SContactModule";
    }

    /**
     * Every key is optional and keys outside the known set are ignored. An empty map still creates
     * a raw contact, writes no Data rows and reports success. On the normal path callback receives
     * a fixed success string, and an exception goes to errorCallback with its message appended.
     */
    @ReactMethod
    public void addPhoneContact(ReadableMap data, Callback callback, Callback errorCallback) {
        // Declared outside the try so the catch block can tell whether the raw contact was already
        // created and must be deleted.
        Uri rawContactUri = null;
        // Reading the map, opening the photo file and every provider insert all sit in this one
        // try, so any failure takes the same delete-and-report path.
        try{
            //创建一个空的ContentValues
            ContentValues values = new ContentValues();
            //向RawContacts.CONTENT_URI空值插入，
            //先获取Android系统返回的rawContactId
            rawContactUri = reactContext.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,values);
            // parseId reads the last numeric path segment of the returned URI: a URI ending in
            // raw_contacts/42 gives 42, which every Data row below references. If insert returned
            // null, parseId throws and the catch finds rawContactUri still null, so nothing is
            // deleted.
            long rawContactId= ContentUris.parseId(rawContactUri);

            //读取传入的联系人字段
            this.firstName = this.photoFilePath = this.nickName = this.lastName = this.middleName = this.remark
                    = this.mobilePhoneNumber = this.addressCountry = this.addressState = this.addressCity
                    = this.addressStreet = this.addressPostalCode = this.organization = this.title
                    = this.workFaxNumber = this.workPhoneNumber = this.hostNumber = this.email = this.url
                    = this.workAddressCountry = this.workAddressState = this.workAddressCity
                    = this.workAddressStreet = this.workAddressPostalCode = this.homeAddressStreet
                    = this.homeFaxNumber = this.homePhoneNumber = this.homeAddressCountry
                    = this.homeAddressState = this.homeAddressCity = this.homeAddressPostalCode = null;
            // All fields were set to null just above, so a key omitted from this call cannot pick
            // up a value left over from an earlier call on the same module instance.
            if(data.hasKey("firstName"))
                this.firstName = data.getString("firstName");
            // A key that is present but holds a non-string value makes getString throw, and that
            // is reported through errorCallback. A key that is absent leaves its field null.
            if(data.hasKey("photoFilePath"))
                this.photoFilePath = data.getString("photoFilePath");
            if(data.hasKey("nickName"))
                this.nickName = data.getString("nickName");
            if(data.hasKey("lastName"))
                this.lastName = data.getString("lastName");
            if(data.hasKey("middleName"))
                this.middleName = data.getString("middleName");
            if(data.hasKey("remark"))
                this.remark = data.getString("remark");
            if(data.hasKey("mobilePhoneNumber"))
                this.mobilePhoneNumber = data.getString("mobilePhoneNumber");
            if(data.hasKey("addressCountry"))
                this.addressCountry = data.getString("addressCountry");
            if(data.hasKey("addressState"))
                this.addressState = data.getString("addressState");
            if(data.hasKey("addressCity"))
                this.addressCity = data.getString("addressCity");
            if(data.hasKey("addressStreet"))
                this.addressStreet = data.getString("addressStreet");
            if(data.hasKey("addressPostalCode"))
                this.addressPostalCode = data.getString("addressPostalCode");
            if(data.hasKey("organization"))
                this.organization = data.getString("organization");
            if(data.hasKey("title"))
                this.title = data.getString("title");
            if(data.hasKey("workFaxNumber"))
                this.workFaxNumber = data.getString("workFaxNumber");
            if(data.hasKey("workPhoneNumber"))
                this.workPhoneNumber = data.getString("workPhoneNumber");
            if(data.hasKey("hostNumber"))
                this.hostNumber = data.getString("hostNumber");
            if(data.hasKey("email"))
                this.email = data.getString("email");
            if(data.hasKey("url"))
                this.url = data.getString("url");
            if(data.hasKey("workAddressCountry"))
                this.workAddressCountry = data.getString("workAddressCountry");
            if(data.hasKey("workAddressState"))
                this.workAddressState = data.getString("workAddressState");
            if(data.hasKey("workAddressCity"))
                this.workAddressCity = data.getString("workAddressCity");
            if(data.hasKey("workAddressStreet"))
                this.workAddressStreet = data.getString("workAddressStreet");
            if(data.hasKey("workAddressPostalCode"))
                this.workAddressPostalCode = data.getString("workAddressPostalCode");
            if(data.hasKey("homeAddressStreet"))
                this.homeAddressStreet = data.getString("homeAddressStreet");
            if(data.hasKey("homeFaxNumber"))
                this.homeFaxNumber = data.getString("homeFaxNumber");
            if(data.hasKey("homePhoneNumber"))
                this.homePhoneNumber = data.getString("homePhoneNumber");
            if(data.hasKey("homeAddressCountry"))
                this.homeAddressCountry = data.getString("homeAddressCountry");
            if(data.hasKey("homeAddressState"))
                this.homeAddressState = data.getString("homeAddressState");
            if(data.hasKey("homeAddressCity"))
                this.homeAddressCity = data.getString("homeAddressCity");
            if(data.hasKey("homeAddressPostalCode"))
                this.homeAddressPostalCode = data.getString("homeAddressPostalCode");

            //往data表入姓名数据
            if(this.firstName !=null){
                // The same ContentValues object is reused for every row, so it is cleared first.
                // Without the clear, columns such as GIVEN_NAME would be carried into the next
                // row's insert under a different MIMETYPE.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                // MIMETYPE tells the provider what kind of Data row this is and how its generic
                // data columns are read.
                values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,firstName);
                // lastName and middleName are written only inside this firstName block. A map that
                // has either of them but no firstName therefore stores no name row at all.
                if(this.lastName !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,lastName);
                }
                if(this.middleName !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,middleName);
                }
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }

            // The photo is read from the local file path given in the map, decoded to a Bitmap and
            // re-encoded as PNG bytes for the PHOTO column. A missing or unreadable file makes
            // FileInputStream throw, which lands in the catch block.
            if(this.photoFilePath!=null){
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                FileInputStream photoStream = new FileInputStream(this.photoFilePath);
                Bitmap bitmap;
                try{
                    // decodeStream returns null for bytes it cannot decode. The compress call
                    // below then throws, and the same catch path deletes the raw contact.
                    bitmap =BitmapFactory.decodeStream(photoStream);
                }finally{
                    // Closing in finally releases the file handle whether or not decoding
                    // succeeds.
                    photoStream.close();
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, baos.toByteArray());
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                baos.flush();
                baos.close();
            }
            //往data表插入昵称
            if(this.nickName != null){
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
                // Nickname and note rows each carry a single value column and no TYPE column.
                values.put(ContactsContract.CommonDataKinds.Nickname.NAME,nickName);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }
            //往data表插入备注
            if(this.remark !=null){
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                // remark is stored as the contact's note text.
                values.put(ContactsContract.CommonDataKinds.Note.NOTE,remark);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }
            //往data表入手机号数据
            if(this.mobilePhoneNumber !=null){
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                // The mobile number goes in as a Phone row. Like the other Phone rows further
                // down, it is given a TYPE column, here TYPE_MOBILE.
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,mobilePhoneNumber);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }
            //往data表入通信地址数据
            if(this.addressCountry !=null || this.addressState !=null || this.addressCity != null
                    || this.addressStreet !=null || this.addressPostalCode !=null){
                // Any one of the five plain address fields is enough to create this row, and only
                // the non-null parts become columns. For example, only addressCity and
                // addressPostalCode give a row with CITY, POSTCODE and TYPE_HOME.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                if(this.addressCountry !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,addressCountry);
                }
                if(this.addressState !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION,addressState);
                }
                if(this.addressCity !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY,addressCity);
                }
                if(this.addressStreet !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET,addressStreet);
                }
                if(this.addressPostalCode !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,addressPostalCode);
                }
                // This row is typed TYPE_HOME, the same type the home address row below uses. A
                // map that carries both sets of keys therefore yields two home postal rows.
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }

            //往data表入单位数据
            if(this.organization !=null || this.title !=null){
                // Either organization or title alone is enough to produce the row, and the row is
                // always typed TYPE_WORK.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                if(this.organization !=null){
                    values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,organization);
                }
                if(this.title !=null){
                    values.put(ContactsContract.CommonDataKinds.Organization.TITLE,title);
                }
                values.put(ContactsContract.CommonDataKinds.Organization.TYPE,ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }
            //往data表入公司传真数据
            if(this.workFaxNumber !=null){
                // The three work-side numbers become separate Phone rows that differ only in TYPE:
                // TYPE_FAX_WORK here, then TYPE_WORK and TYPE_COMPANY_MAIN below.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,workFaxNumber);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }
            //往data表入公司电话数据
            if(this.workPhoneNumber !=null){
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,workPhoneNumber);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }
            //往data表入公司交换机数据
            if(this.hostNumber !=null){
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,hostNumber);
                // hostNumber is stored as the company's main line.
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }
            //往data表入邮件数据
            if(this.email !=null){
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.ADDRESS,email);
                // Email and website rows are always typed TYPE_WORK; the input map has no key that
                // picks another type.
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }
            //往data表入网址数据
            if(this.url !=null){
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Website.URL,url);
                values.put(ContactsContract.CommonDataKinds.Website.TYPE,ContactsContract.CommonDataKinds.Website.TYPE_WORK);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }

            //往data表入公司地址数据
            if(this.workAddressCountry !=null || this.workAddressState !=null || this.workAddressCity != null
                    || this.workAddressStreet !=null || this.workAddressPostalCode !=null){
                // Built the same way as the plain address row, but this row is typed TYPE_WORK.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                if(this.workAddressCountry !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,workAddressCountry);
                }
                if(this.workAddressState !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION,workAddressState);
                }
                if(this.workAddressCity !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY,workAddressCity);
                }
                if(this.workAddressStreet !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET,workAddressStreet);
                }
                if(this.workAddressPostalCode !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,workAddressPostalCode);
                }
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }

            //往data表入住宅传真数据
            if(this.homeFaxNumber !=null){
                // Home fax and home phone follow the work phone pattern, with TYPE_FAX_HOME and
                // TYPE_HOME.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,homeFaxNumber);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }
            //往data表入住宅电话数据
            if(this.homePhoneNumber !=null){
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,homePhoneNumber);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }
            //往data表入住宅地址数据
            if(this.homeAddressCountry !=null || this.homeAddressState !=null || this.homeAddressCity != null
                    || this.homeAddressStreet !=null || this.homeAddressPostalCode !=null){
                // Mirrors the plain address row field for field, including its TYPE_HOME type.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                if(this.homeAddressCountry !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,homeAddressCountry);
                }
                if(this.homeAddressState !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION,homeAddressState);
                }
                if(this.homeAddressCity !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY,homeAddressCity);
                }
                if(this.homeAddressStreet !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET,homeAddressStreet);
                }
                if(this.homeAddressPostalCode !=null){
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,homeAddressPostalCode);
                }
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
                //向DATA表执行插入操作
                reactContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
            }

            // Reached only when no step above threw an exception.
            callback.invoke("addPhoneContact success");
        }catch (Exception e){
            // The log receives the exception's toString. JavaScript receives only getMessage, and
            // a null message appears there as the text null.
            SMPLog.e(e.toString());
            if(rawContactUri != null){
                try{
                    // Removes the raw contact inserted at the start, undoing the first step of
                    // this call. A failure here is only logged, so errorCallback below still runs.
                    reactContext.getContentResolver().delete(rawContactUri,null,null);
                }catch (Exception deleteError){
                    SMPLog.e(deleteError.toString());
                }
            }
            errorCallback.invoke("addPhoneContact failed:"+e.getMessage());
        }
    }

}
