package shop.gedian.www.utils.aply;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pays a signed Alipay order: the cashier runs off the main thread and its raw result
 * ("resultStatus={…};memo={…};result={…}", read by PayResult) reaches the observer on it.
 */
public class PayUtil {

    private final Activity activity;
    private final Observer<String> observer;

    public PayUtil(Activity activity, Observer<String> observer) {
        this.activity = activity;
        this.observer = observer;
    }

    public void pay(String orderInfo) {
        Observable.fromCallable(() -> new PayTask(activity).pay(orderInfo, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
