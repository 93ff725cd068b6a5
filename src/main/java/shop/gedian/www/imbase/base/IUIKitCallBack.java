package shop.gedian.www.imbase.base;

/** Result of an asynchronous chat-UI operation, heard on the main thread. */
public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
