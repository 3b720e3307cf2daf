package cn.seldato.skin.manager.listener;

public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
