package shop.gedian.www.fragpageweb;

import android.support.v7.app.AppCompatActivity;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

import org.json.JSONObject;

import shop.gedian.www.actlive.goods.GoodDialogWebModel;

/**
 * A web page's model. Loading the page, its toolbar data, the request, pay, share, login and
 * upload work are the same as the goods sheet's model; the page adds the right toolbar button's
 * text and colours, and sends upload progress through its own presenter.
 */
public class PageWebModel extends GoodDialogWebModel implements PageWebContract.Model {

    private final PageWebPresenter presenter;

    public PageWebModel(PageWebFragment fragment, PageWebPresenter presenter, String url, String data,
                        AppCompatActivity activity, LifecycleProvider<FragmentEvent> provider) {
        super(null, null, url, data, activity);
        this.presenter = presenter;
        fragment.toolBarModel = this;
    }

    @Override
    protected void appCallJs(String js) {
        presenter.appCallJs(js);
    }

    private String rightItem(String key) {
        JSONObject right = navObj == null ? null : backToolBarRight();
        return right == null ? "" : right.optString(key);
    }

    @Override
    public String toolBarRightContent() {
        return rightItem("text");
    }

    @Override
    public String toolBarRightbgColor() {
        return rightItem("bgColor");
    }

    @Override
    public String toolBarRighttextColor() {
        return rightItem("textColor");
    }
}
