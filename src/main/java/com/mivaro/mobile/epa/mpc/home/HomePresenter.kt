/*
 * Holds an optional HomeContract.View between bindView and unbindView; both contract methods have
 * empty bodies.
 */
package com.mivaro.mobile.epa.mpc.home

class HomePresenter :HomeContract.Presenter{
    var view :HomeContract.View? = null

    override fun requestStatus(){

    }


    override fun saveOffLineData() {

    }

    /**
     * 绑定view
     */
    fun bindView(view :HomeContract.View){
        this.view = view
    }

    fun checkView(): Boolean{
        // True when no view is bound, false once bindView has run.
        return this.view == null
    }

    /**
     * 解绑view
     */
    fun unbindView(){
        this.view = null
    }

}
