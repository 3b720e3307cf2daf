/*
 * Describes one file attached to a work task or a comment, pairing four identifying fields with
 * upload state that lives only in the instance. Just requestId, docId, fileName and fileSize are
 * written by toJsonObject and writeToParcel and read back by the Parcel constructor. CREATOR
 * rebuilds instances when WorkTaskBean or WorkTaskCommentBean unparcel their files.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkTaskFileBean extends BaseBean
{
    public String requestId;
    public String docId;
    public String fileName;
    public long fileSize;

    // add for local usage
    public String localPath;
    /**
     * These upload flags and progress are set independently through their setters, with no checks
     * between them; none is parceled, so a copy built by the Parcel constructor starts with the
     * defaults given here.
     */
    public boolean uploading = false;
    /**
     * Any int is stored as given; no range is enforced.
     */
    public int progress = 0;
    public boolean uploadFailed = false;
    public boolean uploaded = false;

    public WorkTaskFileBean()
    {
    }

    public String getDocId()
    {
        return docId;
    }

    public String getFileName()
    {
        return fileName;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public int getProgress()
    {
        return progress;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public boolean isUploadFailed()
    {
        return uploadFailed;
    }

    public boolean isUploaded()
    {
        return uploaded;
    }

    public boolean isUploading()
    {
        return uploading;
    }

    public void setDocId(String docId)
    {
        this.docId = docId;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    public void setUploadFailed(boolean uploadFailed)
    {
        this.uploadFailed = uploadFailed;
    }

    public void setUploaded(boolean uploaded)
    {
        this.uploaded = uploaded;
    }

    public void setUploading(boolean uploading)
    {
        this.uploading = uploading;
    }

    /**
     * Emits only the four identifying fields, with fileSize as a JSON number; local path and
     * upload state never appear. Null strings are dropped by JSONObject.put, and after a logged
     * JSONException the partly filled object is returned.
     */
    public JSONObject toJsonObject()
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject();
            jsonObject.put("requestId", requestId);
            jsonObject.put("docId", docId);
            jsonObject.put("fileName", fileName);
            jsonObject.put("fileSize", fileSize);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString()
    {
        return "WorkTaskFileBean{"
                + "requestId='" + requestId + '\''
                + ", docId='" + docId + '\''
                + ", fileName='" + fileName + '\''
                + ", fileSize='" + fileSize + '\'' + '}';
    }

    /**
     * Writes only the four identifying fields in the order requestId, docId, fileName, fileSize;
     * the Parcel constructor reads the same sequence, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(requestId);
        parcel.writeString(docId);
        parcel.writeString(fileName);
        parcel.writeLong(fileSize);
    }

    public static final Parcelable.Creator<WorkTaskFileBean> CREATOR = new Parcelable.Creator<WorkTaskFileBean>()
    {
        @Override
        public WorkTaskFileBean createFromParcel(Parcel source)
        {
            return new WorkTaskFileBean(source);
        }

        @Override
        public WorkTaskFileBean[] newArray(int size)
        {
            return new WorkTaskFileBean[size];
        }
    };

    /**
     * Fields absent from the parcel keep their initializer values, so the rebuilt object has a
     * null localPath, 0 progress and all three upload flags false.
     */
    public WorkTaskFileBean(Parcel parcel)
    {
        requestId = parcel.readString();
        docId = parcel.readString();
        fileName = parcel.readString();
        fileSize = parcel.readLong();
    }
}
