/*
 * Carries a list of presence records. Each record gives a user's availability, resource, platform,
 * timestamp, status and show values. The outer entity writes the list with writeList, which
 * parcels each Presence through its own writeToParcel, and reads it back with Presence's class
 * loader so that Presence.CREATOR can rebuild every element. Presence encodes its boolean as an
 * int using ProtocolEntity's TRUE and FALSE constants. Unlike the other concrete entities here,
 * PresenceEntity has no public no-arg constructor, so callers pass the list in up front.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PresenceEntity extends ProtocolEntity {

    private static final String TAG = PresenceEntity.class.getSimpleName();

    private ArrayList<Presence> mItems;

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // A null list is written as length -1 and read back as null. Each Presence element is
        // written through its own writeToParcel.
        dest.writeList(mItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private PresenceEntity( Parcel in ) {
        // Presence's class loader lets the Parcel find Presence.CREATOR for each element of the
        // list.
        mItems = in.readArrayList(PresenceEntity.Presence.class.getClassLoader());
    }

    public static final Creator<PresenceEntity> CREATOR = new Creator<PresenceEntity>() {
        @Override
        public PresenceEntity[] newArray( int size ) {
            return new PresenceEntity[size];
        }

        @Override
        public PresenceEntity createFromParcel( Parcel in ) {
            return new PresenceEntity(in);
        }
    };

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getItems.
     */
    public PresenceEntity( ArrayList<Presence> items ) {
        mItems = items;
    }

    public ArrayList<PresenceEntity.Presence> getItems() {
        return mItems;
    }

    public void setItems( ArrayList<PresenceEntity.Presence> items ) {
        mItems = items;
    }


    @Override
    public String toString() {
        return String.format(
                "mItems=%s",
                mItems
        );
    }

    /**
     * Holds one user's presence snapshot. It is Parcelable on its own so that writeList can nest
     * it inside the outer list.
     */
    public static class Presence implements Parcelable {

        private String userId;
        private boolean mAvailable;
        private String resource;
        private long timestamp;
        private String platform;

        private String status;
        private String show;

        @Override
        public void writeToParcel( Parcel dest, int flags ) {
            // The order is userId, availability, resource, timestamp, platform, status, show. The
            // Parcel constructor reads these seven fields back in exactly this sequence.
            dest.writeString(userId);
            // Availability goes out as the int TRUE (1) or FALSE (0).
            dest.writeInt(mAvailable ? TRUE : FALSE);
            dest.writeString(resource);
            dest.writeLong(timestamp);
            dest.writeString(platform);
            dest.writeString(status);
            dest.writeString(show);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds a record from the parcel. The constructor is private, so outside code gets
         * instances only through CREATOR or the public all-fields constructor.
         */
        private Presence( Parcel in ) {
            userId = in.readString();
            // Only the value TRUE (1) gives true. 0, or any other int, gives false.
            mAvailable = in.readInt() == TRUE;
            resource = in.readString();
            timestamp = in.readLong();
            platform = in.readString();
            status = in.readString();
            show = in.readString();
        }

        public static final Creator<PresenceEntity.Presence> CREATOR = new Creator<PresenceEntity.Presence>() {
            @Override
            public PresenceEntity.Presence[] newArray( int size ) {
                return new PresenceEntity.Presence[size];
            }

            @Override
            public PresenceEntity.Presence createFromParcel( Parcel in ) {
                return new PresenceEntity.Presence(in);
            }
        };

        /**
         * Sets all seven fields at once. No field is checked, so any of the strings may be null.
         */
        public Presence( String userId, boolean available, String resource, long timestamp, String platform, String status, String show ) {
            this.userId = userId;
            mAvailable = available;
            this.resource = resource;
            this.timestamp = timestamp;
            this.platform = platform;
            this.status = status;
            this.show = show;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId( String userId ) {
            this.userId = userId;
        }

        public boolean getAvailable() {
            return mAvailable;
        }

        public void setAvailable( boolean available) {
            this.mAvailable = available;
        }

        public String getResource() {
            return resource;
        }

        public void setResource( String resource ) {
            this.resource = resource;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp( long timestamp ) {
            this.timestamp = timestamp;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform( String platform ) {
            this.platform = platform;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus( String status ) {
            this.status = status;
        }

        public String getShow() {
            return show;
        }

        public void setShow( String show ) {
            this.show = show;
        }

        @Override
        public String toString() {
            // The label "type" prints the availability boolean as true or false. Platform is
            // printed before timestamp, which differs from the parcel order.
            return String.format(
                    "userId=%s, type=%s, resource=%s, platform=%s, timestamp=%d, status=%s, show=%s",
                    userId,
                    mAvailable,
                    resource,
                    platform,
                    timestamp,
                    status,
                    show
            );
        }

    }

}
