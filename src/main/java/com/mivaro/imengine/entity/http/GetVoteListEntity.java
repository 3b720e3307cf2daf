/*
 * Holds a result code, a count, a page number, a type value and a list of VoteEntity items, and
 * flattens them into an Android Parcel. HttpEntity's fields are written and read first through the
 * super calls, followed by the four ints and then the list. The read order in the Parcel
 * constructor must mirror writeToParcel field for field. Swapping two int reads would silently
 * exchange their values, since the Parcel stores no field names.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetVoteListEntity extends HttpEntity {

    public int code;
    public int count;
    public int pageNo;
    public int type;
    public List<VoteEntity> voteList;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getType() {
        return type;
    }

    public List<VoteEntity> getVoteList() {
        return voteList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoteList(List<VoteEntity> voteList) {
        this.voteList = voteList;
    }

    @Override
    public String toString() {
        return "GetVoteListEntity{" +
                "mCode=" + code +
                ", mCount=" + count +
                ", mPageNo=" + pageNo +
                ", mType=" + type +
                ", mVoteList=" + voteList +
                '}';
    }

    //Parcelable
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        parcel.writeInt(count);
        parcel.writeInt(pageNo);
        parcel.writeInt(type);
        parcel.writeList(voteList);
    }

    public GetVoteListEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        count = parcel.readInt();
        pageNo = parcel.readInt();
        type = parcel.readInt();
        // readArrayList returns an ArrayList, which fits the List field; VoteEntity's class loader
        // is needed to restore its elements.
        voteList = parcel.readArrayList(VoteEntity.class.getClassLoader());
    }

    public GetVoteListEntity() {

    }

    /**
     * Android looks this field up by name to rebuild instances, and newArray serves typed array
     * creation.
     */
    public static final Parcelable.Creator<GetVoteListEntity> CREATOR = new Parcelable.Creator<GetVoteListEntity>() {
        @Override
        public GetVoteListEntity createFromParcel(Parcel parcel) {
            return new GetVoteListEntity(parcel);
        }

        @Override
        public GetVoteListEntity[] newArray(int size) {
            return new GetVoteListEntity[size];
        }
    };
}
