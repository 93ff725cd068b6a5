/*
 * Lists the files chosen for upload and collects each finished upload's details in uploadMap,
 * keyed by the item's position as text. The adapter reports events through mCallHandler: message 0
 * records a finished file, and message 1 asks to delete an item. Submit hands uploadMap to the
 * presenter when it has entries, and otherwise just closes the screen. The back button and the
 * system back key both ask for confirmation before closing.
 */
package shop.gedian.www.actupload;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shop.gedian.www.BaseActivity;
import shop.gedian.www.R;
import shop.gedian.www.alertdialog.MyAlertDialog;
import shop.gedian.www.data.Constant;
import shop.gedian.www.utils.CommonUtils;

public class UploadActivity extends BaseActivity implements UploadContract.View {

    private UploadPresenter mPresenter;
    private RecyclerView mRecyclerView;
    private UploadRecyclerAdapter mAdapter;
    public ProgressDialog progressDialog;
    public List resultList;
    // 记录该页面的所有内容，用于想七牛云，小象服务请求的入参
    public Map<String, Map> uploadMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        // Top padding equal to the status bar height keeps the header below the status bar.
        // Color.parseColor throws if Constant.topBarColor is not a valid colour string.
        findViewById(R.id.base_uploadAct).setPadding(0, CommonUtils.getStatusBarHeight(CommonUtils.getContext()), 0, 0);
        findViewById(R.id.base_uploadAct).setBackgroundColor(Color.parseColor(Constant.topBarColor));

        // initView and initRecyclerAdapter look up views, so they must run only after
        // setContentView above. The presenter is built here with the launching intent.
        mPresenter = new UploadPresenter(this, this.getIntent());
    }

    @Override
    public void initView() {
        // mRecyclerView is set here, so initRecyclerAdapter must run after initView, or
        // mRecyclerView is still null.
        resultList = new ArrayList();

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_uploadAct);

        findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialogTips();
            }
        });

        findViewById(R.id.submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty map means no file has finished uploading, so the screen closes without
                // any request.
                if (uploadMap.size() > 0 ) {
                    mPresenter.addFile(uploadMap);
                } else {
                    finishActivityUpload();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        showDeleteDialogTips();
    }

    @Override
    public void setPresenter(UploadContract.Presenter presenter) {}

    @Override
    public void setLoading(Boolean active) {
        // The progress dialog is created once and reused. Dismissing is skipped while the activity
        // is finishing.
        if (active) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(UploadActivity.this, "", "修改中...", true);
            } else {
                progressDialog.show();
            }
        } else if (!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void initRecyclerAdapter(List<UploadBeen> uploadBeen) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new UploadRecyclerAdapter(uploadBeen, mCallHandler);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void finishActivityUpload() {
        finish();
        // Called after finish() so the slide animation applies to this exit.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    Handler mCallHandler = new Handler() {

        @Override
        public void handleMessage(Message msg){

            // Only message codes 0 and 1 are handled; any other code is ignored.
            switch (msg.what) {
                case 0:
                    // 记录上传完成的文件信息
                    Map map = (Map)msg.obj;
                    Map map_arr = new HashMap();
                    map_arr.put("size", map.get("size"));
                    // The file value is stored as text, so a null file becomes the string "null".
                    map_arr.put("file", "" + map.get("file"));
                    map_arr.put("name", map.get("name"));
                    map_arr.put("thumb", map.get("thumb"));
                    map_arr.put("src", map.get("src"));
                    map_arr.put("extensions", map.get("extensions"));
                    // The key is the position as text, read from the sender's "postion" entry; a
                    // missing entry throws a NullPointerException here. A second upload at the
                    // same position replaces the first.
                    String position = map.get("postion").toString();
                    uploadMap.put(position, map_arr);
                    break;
                case 1:
                    // msg.obj must be an Integer position. Its text form matches the uploadMap
                    // keys written in case 0.
                    final int index = (int) msg.obj;
                    final MyAlertDialog dialog = new MyAlertDialog(UploadActivity.this);
                    dialog.setTitle("该图片文件将会被删除");
                    dialog.setDialogCallback(new MyAlertDialog.DialogCallBack() {
                        @Override
                        public void dialogDo() {
                            // The entry is removed under the same string key that case 0 used. The
                            // list item is then removed and the whole list is redrawn.
                            uploadMap.remove(String.valueOf(index));
                            mPresenter.removeUploadListItem(index);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * Once the user confirms, the screen closes and everything collected in uploadMap is dropped
     * with it.
     */
    private void showDeleteDialogTips() {
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setTitle("关闭后上传的文件将会被删除");
        dialog.setDialogCallback(new MyAlertDialog.DialogCallBack() {
            @Override
            public void dialogDo() {
                finishActivityUpload();
            }
        });
        dialog.show();
    }
}
