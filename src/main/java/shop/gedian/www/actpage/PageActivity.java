/*
 * Keeps a stack of web page fragments in one frame with a generated id, tracking them by tag so
 * each page can be found again after recreation. Fragment callbacks push a page, pop one, several
 * or all pages, remove pages below the top, open the map or request permissions. Popping the last
 * page finishes the screen with a result code for the opener. Popping fewer shows the new top page
 * and posts a ReturnedData built from its tag on EventBus.
 */
package shop.gedian.www.actpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import shop.gedian.www.PermissionGrantListener;
import shop.gedian.www.R;
import shop.gedian.www.actmap.MapActivity;
import shop.gedian.www.data.Constant;
import shop.gedian.www.data.modelBean.ReturnedData;
import shop.gedian.www.fragpageweb.PageRefresh;
import shop.gedian.www.fragpageweb.PageWebFragment;
import shop.gedian.www.utils.PermissionUtils;

/**
 * The secondary web pages: opened from a tab page with the page's bundle (XZ_PAGE_BUNDLE:
 * PAGE_URL, REQUEST_DATA), it keeps a stack of pages; a page's link pushes another, back pops one
 * (the page under it gets a ReturnedData).
 * Leaving tells the opener what to do: XZ_RESULT_CODE_REFRESH (reload its page),
 * XZ_RESULT_CODE_BACK_MAIN with "menuTabIndex" (show that tab) or XZ_RESULT_CODE_BACK_CURRENT_PAGE.
 */
public class PageActivity extends AppCompatActivity implements PageWebFragment.OnFragmentPageWebListener {

    /**
     * Holds the page fragments' tags, bottom first, so the last tag is the visible page. The list
     * is saved with the instance state so that restored fragments can be found by tag.
     */
    private final List<String> pages = new ArrayList<>();
    /**
     * This is the frame's generated id. It is saved because restored fragments go back into the
     * container with the same id, so the new frame must reuse it.
     */
    private int container;
    private PermissionGrantListener permissionGrantListener;

    /**
     * Runs the pending listener when the utility reports request code 100. It then resets the
     * utility's permission list and drops the listener so that a later report does not run it
     * again.
     */
    private final PermissionUtils.PermissionGrant permissionGrant = requestCode -> {
        if (requestCode == 100 && permissionGrantListener != null) {
            permissionGrantListener.onGrantHandle();
            PermissionUtils.setDefaultPermissions();
            permissionGrantListener = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        container = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt("container");
        frame.setId(container);
        setContentView(frame);
        // This default result tells the opener to stay on its current page unless a later pop sets
        // another code.
        setResult(Constant.XZ_RESULT_CODE_BACK_CURRENT_PAGE);
        // After recreation the fragment manager restores the pages itself, so only the tag list is
        // rebuilt and no first page is added.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("pages") != null) {
            pages.addAll(savedInstanceState.getStringArrayList("pages"));
            return;
        }
        onFragmentPageWeb(getIntent().getBundleExtra(Constant.XZ_PAGE_BUNDLE));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("container", container);
        outState.putStringArrayList("pages", new ArrayList<>(pages));
    }

    @Override
    public void onFragmentPageWeb(Bundle pageBundle) {
        FragmentManager manager = getSupportFragmentManager();
        // Stack depth plus the millisecond clock keeps tags unique; the third page gets "page2_"
        // followed by the current time.
        String tag = "page" + pages.size() + "_" + System.currentTimeMillis();
        PageWebFragment page = PageWebFragment.newInstance(pageBundle.getString(Constant.PAGE_URL), true,
                pageBundle.getString(Constant.REQUEST_DATA), false);
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction()
                .setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out);
        Fragment top = top();
        // The page below is hidden, not removed, so it keeps its state and can be shown again on
        // pop.
        if (top != null) transaction.hide(top);
        // commitNow applies the transaction at once, so the page exists before its tag joins the
        // list that top() reads.
        transaction.add(container, page, tag).commitNow();
        pages.add(tag);
    }

    private Fragment top() {
        return pages.isEmpty() ? null : getSupportFragmentManager().findFragmentByTag(pages.get(pages.size() - 1));
    }

    /** Closes the top pages; the last one closes the screen with the given result. */
    private void pop(int count, int resultCode, Intent result) {
        FragmentManager manager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        // The loop stops once the stack is empty, so a count larger than the stack just empties
        // it; a delta of 5 with 3 pages removes all 3.
        for (int i = 0; i < count && !pages.isEmpty(); i++) {
            Fragment page = manager.findFragmentByTag(pages.remove(pages.size() - 1));
            if (page != null) transaction.remove(page);
        }
        // With no page left, the screen closes and hands the given result code and intent to the
        // opener.
        if (pages.isEmpty()) {
            setResult(resultCode, result);
            finish();
            overridePendingTransition(R.anim.push_keepstate, R.anim.push_right_out);
            return;
        }
        // Otherwise the new top page is shown in the same transaction that removes the popped
        // pages. A ReturnedData built from its tag then tells it that it is visible again.
        transaction.show(top()).commitNow();
        onResponseReturnData(new ReturnedData(pages.get(pages.size() - 1)));
    }

    @Override
    public void onBackButtonEvent(boolean isRefresh) {
        pop(1, Constant.XZ_RESULT_CODE_BACK_CURRENT_PAGE, null);
    }

    @Override
    public void onBackPressed() {
        onBackButtonEvent(false);
    }

    @Override
    public void onBackDeltaEvent(int delta) {
        // A delta of zero or less still closes one page.
        pop(Math.max(delta, 1), Constant.XZ_RESULT_CODE_BACK_CURRENT_PAGE, null);
    }

    @Override
    public void onBackAndRefreshToAct() {
        pop(1, Constant.XZ_RESULT_CODE_REFRESH, null);
        // The REFRESH code reaches the opener only when this pop finished the screen. If a page
        // remains, a PageRefresh carrying its tag asks it to reload instead.
        if (!pages.isEmpty()) {
            PageRefresh refresh = new PageRefresh();
            refresh.setTag(pages.get(pages.size() - 1));
            EventBus.getDefault().post(refresh);
        }
    }

    @Override
    public void onBackMainPage(int menuTabIndex) {
        // Popping the whole stack makes the screen finish every time, passing the tab to show
        // under "menuTabIndex".
        pop(pages.size(), Constant.XZ_RESULT_CODE_BACK_MAIN, new Intent().putExtra("menuTabIndex", menuTabIndex));
    }

    /** Removes the page at the given place in the stack (-1: every page below the top one). */
    @Override
    public void onRemoveSpecifiedFragment(int key) {
        FragmentManager manager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        // The walk goes from the page below the top down to the bottom, so the top page is never
        // removed. Walking downward keeps lower indexes valid while entries go. For example, key 0
        // removes the bottom page and -1 removes all but the top.
        for (int i = pages.size() - 2; i >= 0; i--) {
            if (key == -1 || key == i) {
                Fragment page = manager.findFragmentByTag(pages.remove(i));
                if (page != null) transaction.remove(page);
            }
        }
        transaction.commitNow();
    }

    @Override
    public void onFragmentIntentMap(Bundle bundle) {
        startActivity(new Intent(this, MapActivity.class).putExtra(Constant.XZ_MAP_BUNDLE, bundle));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void onRequestNeedPermission(String[] permissions, PermissionGrantListener listener) {
        // The listener is kept until the grant callback runs it once.
        permissionGrantListener = listener;
        PermissionUtils.setNeedMultiPermission(permissions);
        PermissionUtils.requestMultiPermissions(this, permissionGrant);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, permissionGrant);
    }

    @Override
    public void onResponseReturnData(ReturnedData data) {
        EventBus.getDefault().post(data);
    }
}
