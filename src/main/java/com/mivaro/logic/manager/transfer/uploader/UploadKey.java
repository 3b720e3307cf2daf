/*
 * Builds identity keys for upload tasks so the manager can find, dedupe and cancel them in its
 * map. A key wraps one of three key-data kinds: a session id plus message id, an arbitrary object,
 * or a UUID string from CommonUtils. Equality and hashing go straight to the wrapped data, and
 * each kind compares its exact class and its type tag, so keys of different kinds never match even
 * when their fields look alike.
 */
package com.mivaro.logic.manager.transfer.uploader;

import android.text.TextUtils;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.CommonUtils;

/**
 * 用于生成对应UploadTask的key
 */
public class UploadKey {

    public KeyData keyData;
    
    public static final UploadKey generate(String sessionId, MessageBean msg) {
        UploadKey key = new UploadKey();
        // Reads msg.getId() at once, so msg must be non-null; the key keeps only the session id
        // and the numeric id, not the message itself.
        key.keyData = new MessageKeyData(sessionId, msg.getId());
        return key;
    }
    
    public static final UploadKey generate(Object data) {
        UploadKey key = new UploadKey();
        // Matching depends on data's own equals and hashCode; if data is mutated after the key is
        // stored in a map, later lookups with an equal key can miss.
        key.keyData = new ObjectKeyData(data);
        return key;
    }
    
    public static final UploadKey generate() {
        UploadKey key = new UploadKey();
        // Each call builds a new key from a fresh getUUID value, so such a key matches only itself
        // or another key holding the same UUID string.
        key.keyData = new UuidKeyData(CommonUtils.getUUID());
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UploadKey that = (UploadKey) o;

        // Two keys with null keyData are equal; otherwise the comparison is handed to the key-data
        // subclass.
        return keyData != null ? keyData.equals(that.keyData) : that.keyData == null;
    }

    @Override
    public int hashCode() {
        return keyData != null ? keyData.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "UploadKey{" +
                "mKeyData=" + keyData +
                '}';
    }

    /**
     * Type tag set by each constructor, 1 message, 2 UUID, 3 object, and folded into every equals
     * and hashCode.
     */
    public static abstract class KeyData {
        public int type;
    }
    
    public static class ObjectKeyData extends KeyData {
        public Object data;
        
        public ObjectKeyData(Object data) {
            type = 3;
            this.data = data;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || ObjectKeyData.class != o.getClass()) {
                return false;
            }

            ObjectKeyData that = (ObjectKeyData) o;
            if (type != that.type) {
                return false;
            }
            return data != null ? data.equals(that.data) : that.data == null;
        }

        @Override
        public int hashCode() {
            int result = data != null ? data.hashCode() : 0;
            result = 31 * result + type;
            return result;
        }

        @Override
        public String toString() {
            return "DataKeyContent{" +
                    "data=" + data +
                    ", type=" + type +
                    '}';
        }
    }

    public static class UuidKeyData extends KeyData {

        public String uuid;

        public UuidKeyData(String uuid) {
            type = 2;
            this.uuid = uuid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || UuidKeyData.class != o.getClass()) {
                return false;
            }

            UuidKeyData that = (UuidKeyData) o;
            if (type != that.type) {
                return false;
            }
            // TextUtils.equals treats two null UUIDs as equal, which agrees with hashCode mapping
            // a null uuid to 0.
            return TextUtils.equals(uuid, that.uuid);
        }

        @Override
        public int hashCode() {
            int result = uuid != null ? uuid.hashCode() : 0;
            result = 31 * result + type;
            return result;
        }

        @Override
        public String toString() {
            return "UUIDKeyContent{" +
                    "uuid='" + uuid + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    public static class MessageKeyData extends KeyData {

        public String sessionId;
        public int id;

        public MessageKeyData(String sid, int id) {
            this.type = 1;
            this.sessionId = sid;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || MessageKeyData.class != o.getClass()) {
                return false;
            }

            MessageKeyData that = (MessageKeyData) o;

            if (type != that.type || id != that.id) return false;
            return TextUtils.equals(sessionId, that.sessionId);
        }

        @Override
        public int hashCode() {
            // Example: a null session with id 7 gives 0, then 31 * 0 + 7 = 7, then 31 * 7 + 1 =
            // 218.
            int result = sessionId != null ? sessionId.hashCode() : 0;
            result = 31 * result + id;
            result = 31 * result + type;
            return result;
        }

        @Override
        public String toString() {
            return "MessageKeyContent{" +
                    "sessionId='" + sessionId + '\'' +
                    ", id=" + id +
                    ", type=" + type +
                    '}';
        }
    }
}
