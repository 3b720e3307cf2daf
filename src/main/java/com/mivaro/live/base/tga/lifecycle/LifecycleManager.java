/*
 * Hands out one lifecycle delegate per activity or fragment. The delegate is obtained by routing a
 * request to the lifecycle provider and cached under the owner's toString() text. The get methods
 * check the cache first and route only on a miss. A reply that is null, lacks a map or holds the
 * wrong type becomes an Empty delegate that just logs. Entries stay in the cache until
 * removeDelegate is called with the same owner.
 */
package com.mivaro.live.base.tga.lifecycle;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.mivaro.live.base.tga.core.MdRouter;
import com.mivaro.live.base.tga.core.constant.LifecycleContract;
import com.mivaro.live.base.tga.core.router.RouterRequest;
import com.mivaro.live.base.tga.core.router.RouterResponse;
import com.mivaro.live.base.tga.util.CoreLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Class: 生命周期的管理者
 */
public class LifecycleManager {
    /**
     * Keyed by the owner's toString() text rather than the object, so two owners share an entry
     * only when their strings are equal.
     */
    public static final Map<String, ActivityDelegate> activityDelegates = new HashMap<>();
    public static final Map<String, FragmentDelegate> fragmentDelegates = new HashMap<>();

    /**
     * 通过路由获取fragment的生命周期代理
     */
    public static FragmentDelegate routeFragmentDelegate(Fragment owner) {
        // Passes the fragment under the fragment_delegate key to the provider's fragment_lifecycle
        // action, and reads the delegate back from the reply under that same key.
        RouterResponse.Data data = MdRouter.instance().route(new RouterRequest.Builder()
                .provider(LifecycleContract.PROVIDER)
                .action("fragment_lifecycle")
                .obj("fragment_delegate", owner)
                .build()
        ).get();
        // Every routing failure uses code 1 with its own message, which sets it apart from code 3,
        // the code used for a null owner.
        if (data == null) {
            return new EmptyFragmentDelegate(1, "the return data is null");
        } else {
            Map<String, Object> objs = data.getObjs();
            if (objs == null) {
                return new EmptyFragmentDelegate(1, "the return map is null");
            }
            Object fragmentDelegate = objs.get("fragment_delegate");
            // instanceof is also false for a null value, so a missing key falls through to the
            // fallback.
            if (fragmentDelegate instanceof FragmentDelegate) {
                return (FragmentDelegate) fragmentDelegate;
            }
            return new EmptyFragmentDelegate(1, "the return obj is not FragmentDelegate");
        }
    }

    /**
     * 通过路由获取activity的生命周期代理
     */
    public static ActivityDelegate routeActivityDelegate(Activity owner) {
        // Same flow as the fragment version, using the activity_lifecycle action and the
        // activity_delegate key.
        RouterResponse.Data data = MdRouter.instance().route(new RouterRequest.Builder()
                .provider(LifecycleContract.PROVIDER)
                .action("activity_lifecycle")
                .obj("activity_delegate", owner)
                .build()
        ).get();
        if (data == null) {
            return new EmptyActivityDelegate(1, "the return data is null");
        } else {
            Map<String, Object> objs = data.getObjs();
            if (objs == null) {
                return new EmptyActivityDelegate(1, "the return map is null");
            }
            Object activityDelegate = objs.get("activity_delegate");
            if (activityDelegate instanceof ActivityDelegate) {
                return (ActivityDelegate) activityDelegate;
            }
            return new EmptyActivityDelegate(1, "the return obj is not ActivityDelegate");
        }
    }

    public static ActivityDelegate getActivityDelegate(Activity owner) {
        // A null owner gets a fresh code-3 fallback that is never cached.
        if (owner == null) {
            return new EmptyActivityDelegate(3,"the activity is null");
        }
        // On a miss the routed result is stored even when it is a fallback, so after one failed
        // route later calls return that same Empty delegate without routing again until
        // removeDelegate clears the entry.
        ActivityDelegate activityDelegate = activityDelegates.get(owner.toString());
        if (activityDelegate == null) {
            activityDelegate = routeActivityDelegate(owner);
            activityDelegates.put(owner.toString(), activityDelegate);
        }
        return activityDelegate;
    }

    /**
     * Same caching rules as getActivityDelegate, applied to the fragment map.
     */
    public static FragmentDelegate getFragmentDelegate(Fragment owner) {
        if (owner == null) {
            return new EmptyFragmentDelegate(3,"the fragment is null");
        }
        FragmentDelegate fragmentDelegate = fragmentDelegates.get(owner.toString());
        if (fragmentDelegate == null) {
            fragmentDelegate = routeFragmentDelegate(owner);
            fragmentDelegates.put(owner.toString(), fragmentDelegate);
        }
        return fragmentDelegate;
    }

    public static void removeDelegate(Fragment owner){
        if(owner == null){
            CoreLog.w("the remove source is null");
            return;
        }
        // Removing an owner that has no entry does nothing, and only actual removals are logged.
        if(fragmentDelegates.containsKey(owner.toString())){
            fragmentDelegates.remove(owner.toString());
            CoreLog.i("remove the delegate "+owner.toString());
        }
    }
    public static void removeDelegate(Activity owner){
        if(owner == null){
            CoreLog.w("the remove source is null");
            return;
        }
        if(activityDelegates.containsKey(owner.toString())){
            activityDelegates.remove(owner.toString());
            CoreLog.i("remove the delegate "+owner.toString());
        }
    }
}
