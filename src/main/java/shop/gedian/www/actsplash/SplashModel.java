/*
 * Supplies the splash presenter with the stored app info as a JSON object, read from
 * ToolBarAndMenuTabUtils when built and again on each source query. Entry lookups return a value
 * or null. Queries run on an io thread, deliver on the main thread and are bound to the activity's
 * lifecycle. Parsing a fetched result stores it both in the utility and here, so later lookups see
 * it.
 */
package shop.gedian.www.actsplash;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The splash screen's data: the app info that ToolBarAndMenuTabUtils keeps (appInfo.txt and
 * appTitle.txt in the app's files), with its advert, guide and Qiniu entries.
 */
public class SplashModel implements SplashContract.Model {

    private final LifecycleProvider<ActivityEvent> provider;
    private JSONObject appInfo;

    public SplashModel(SplashPresenter presenter, LifecycleProvider<ActivityEvent> provider) {
        this.provider = provider;
        appInfo = ToolBarAndMenuTabUtils.getMenuObj();
    }

    private String entry(String key) {
        // A missing object, a missing key and an empty value all give null; {"adPage":""} yields
        // no advert page.
        return appInfo == null || appInfo.optString(key).isEmpty() ? null : appInfo.optString(key);
    }

    @Override
    public void queryAppSourceData(ObservableEmitter<SplashFilterType> emitter) {
        // Reports loading, reloads the stored info, then tells the presenter to move on.
        emitter.onNext(SplashFilterType.ON_NEXT_LOADING);
        appInfo = ToolBarAndMenuTabUtils.getMenuObj();
        emitter.onNext(SplashFilterType.GOTO_NEXT_ACTIVITY);
    }

    @Override
    public String backQiNiu() {
        return entry("qiNiu");
    }

    @Override
    public String backAdvertPage() {
        return entry("adPage");
    }

    @Override
    public String backAdvertLink() {
        return entry("adLink");
    }

    @Override
    public String backGuidePage() {
        return entry("guidePage");
    }

    /**
     * Shared pipeline for each query: work runs off the main thread, results arrive on it, and
     * bindToLifecycle ends the stream with the activity.
     */
    private <T> void emit(Observable<T> source, Observer<T> observer) {
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle())
                .subscribe(observer);
    }

    @Override
    public void queryAppInfo(Observer<String> observer) {
        emit(Observable.fromCallable(() -> {
            String info = ToolBarAndMenuTabUtils.getAppConfigInfo();
            // An empty or null config becomes "error", so the observer gets a value; fromCallable
            // would turn a null return into an error.
            return info == null || info.isEmpty() ? "error" : info;
        }), observer);
    }

    @Override
    public void parsingAppInfoData(Observer<String> observer, String appResult) {
        emit(Observable.fromCallable(() -> {
            // A malformed result throws JSONException, which fromCallable hands to the observer's
            // onError, and then nothing is stored.
            JSONObject info = new JSONObject(appResult);
            ToolBarAndMenuTabUtils.setMenuObj(info);
            appInfo = info;
            return "next";
        }), observer);
    }

    @Override
    public void querySdkConfigData(Observer<Boolean> observer) {
        // This is true once some app info is held, whether from storage or from a parsed result.
        emit(Observable.fromCallable(() -> appInfo != null), observer);
    }

    @Override
    public void queryManifestData(Observer<SplashFilterType> observer) {
        emit(Observable.create(this::queryAppSourceData), observer);
    }

    @Override
    public void queryToolBarInfo(Observer<Boolean> observer) {
        emit(Observable.fromCallable(() -> ToolBarAndMenuTabUtils.getToolBarObj() != null), observer);
    }
}
