/*
 * Turns a share URI into an intent for the pre-info loading screen, started through MeetingTools.
 * The two methods differ only in the loading-type extra: 1 for live and 0 for meeting. Each takes
 * the first name in the URI's query-parameter set and passes its value as the join share id.
 */
package com.mivaro.snmessenger.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

import java.util.Set;

public class UriSchemeUtil {


    public static void startPreLiveActivityByUri(Context context, Uri uri){
        Set<String> names =uri.getQueryParameterNames();
        Object[] t = names.toArray();
        // A URI with no query parameters launches nothing.
        if (t.length == 0) return;
        // The key name itself is not checked; for example, ?code=abc yields the share id abc.
        String paramKey = String.valueOf(t[0]); //get Key
        String paramValue = uri.getQueryParameter(paramKey);
        Intent liveIntent = new Intent();
        liveIntent.putExtra(EventUtils.EXTRA_PRE_INFO_LOADING_TYPE, 1);
        liveIntent.putExtra(EventUtils.EXTRA_JOIN_SHARE_ID,paramValue);
        MeetingTools.startPreInfoLoadingActivity(context, liveIntent);
    }


    public static void startPreMeetingActivityByUri(Context context, Uri uri){
        Set<String> names =uri.getQueryParameterNames();
        Object[] t = names.toArray();
        if (t.length == 0) return;
        String paramKey = String.valueOf(t[0]); //get Key
        String paramValue = uri.getQueryParameter(paramKey);
        Intent liveIntent = new Intent();
        liveIntent.putExtra(EventUtils.EXTRA_PRE_INFO_LOADING_TYPE, 0);
        liveIntent.putExtra(EventUtils.EXTRA_JOIN_SHARE_ID,paramValue);
        MeetingTools.startPreInfoLoadingActivity(context, liveIntent);
    }


}
