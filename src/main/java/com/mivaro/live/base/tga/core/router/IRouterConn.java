/*
 * Contract for one route dispatch: given an executor, a context and a request, produce a
 * RouterResponse.
 */
package com.mivaro.live.base.tga.core.router;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public interface IRouterConn {

    RouterResponse invoke(ExecutorService asyncExecute, Context context, RouterRequest request);
}
