/*
 * Generic envelope for a push: a numeric id, a PushType string and a typed payload.
 */
package tech.veldetor.meeting.somosdk.call;

import androidx.annotation.Keep;

@Keep
public class PushData<T> {
    public long id;
    @PushType
    public String type;
    public T data;
}
