/*
 * Shows the files as rows built in code and starts each file's upload the first time its row is
 * bound. It asks the platform for a Qiniu token, puts the file under a timestamped key and updates
 * the row's percentage as bytes go out. On success it posts the file's details to the handler. The
 * started map, keyed by path, stops rebinding from starting a second upload, and a failed token
 * request or put clears the entry so a later bind retries.
 */
package shop.gedian.www.actupload;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shop.gedian.www.api.XzRetrofitClient;
import shop.gedian.www.zww.KtKt;
import shop.gedian.www.zww.QNToken;

/**
 * The files to upload, a row each (thumbnail, name, progress, "删除"). Each row uploads its file to
 * Qiniu once, with a token from /upload/uptoken, and reports to the screen's handler: what 0 with
 * the uploaded file (size, file, name, thumb, src, extensions, postion), what 1 with the index of
 * a row to delete.
 */
public class UploadRecyclerAdapter extends RecyclerView.Adapter<UploadRecyclerAdapter.Row> {

    static class Row extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name, delete;

        /**
         * The children are read by index, in the order onCreateViewHolder adds them: thumbnail,
         * name, delete.
         */
        Row(LinearLayout view) {
            super(view);
            thumb = (ImageView) view.getChildAt(0);
            name = (TextView) view.getChildAt(1);
            delete = (TextView) view.getChildAt(2);
        }
    }

    private final List<UploadBeen> files;
    private final Handler callHandler;
    private final Map<String, Boolean> started = new HashMap<>();
    private final UploadManager uploadManager = new UploadManager(null);

    public UploadRecyclerAdapter(List<UploadBeen> files, Handler callHandler) {
        this.files = files;
        this.callHandler = callHandler;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setPadding(16, 16, 16, 16);
        ImageView thumb = new ImageView(parent.getContext());
        row.addView(thumb, new LinearLayout.LayoutParams(120, 120));
        TextView name = new TextView(parent.getContext());
        // Zero width with weight 1 lets the name take whatever space the thumbnail and the delete
        // label leave.
        row.addView(name, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView delete = new TextView(parent.getContext());
        delete.setText("删除");
        row.addView(delete);
        return new Row(row);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        UploadBeen file = files.get(position);
        Glide.with(row.thumb).load(new File(file.getPath())).into(row.thumb);
        row.name.setText(file.getName() + "  " + file.getProgress() + "%");
        // The position is read at click time, so a row shifted by earlier deletions reports its
        // current index.
        row.delete.setOnClickListener(v -> callHandler.obtainMessage(1, row.getAdapterPosition()).sendToTarget());
        // put returns null only for a path not already in the map, so a file starts one upload
        // however often its row is rebound.
        if (started.put(file.getPath(), true) == null) upload(file, position);
    }

    private void upload(UploadBeen file, int position) {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("requestSystem", "");
        envelope.put("requestUri", "/upload/uptoken");
        envelope.put("requestData", new Gson().toJson(Collections.singletonMap("", "")));
        XzRetrofitClient.zsGetRequestClient().getQNToken(KtKt.getHeads(), envelope).enqueue(new Callback<QNToken>() {
            @Override
            public void onResponse(Call<QNToken> call, Response<QNToken> response) {
                QNToken token = response.body();
                // Only a body with code 0 is used, and its data is the token.
                if (token != null && token.getCode() == 0) put(file, position, token.getData());
            }

            @Override
            public void onFailure(Call<QNToken> call, Throwable t) {
                // A failed token request forgets the path, so the next bind of that row asks for a
                // token again.
                started.remove(file.getPath());
            }
        });
    }

    private void put(UploadBeen file, int position, String token) {
        File source = new File(file.getPath());
        String name = source.getName();
        // The extension is the text after the last dot, so "a.b.jpg" gives "jpg" and a name
        // without a dot gives an empty one.
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        // The millisecond prefix keeps two files with the same name from sharing a key.
        String key = "upload/" + System.currentTimeMillis() + "_" + name;
        UploadOptions options = new UploadOptions(null, null, false, (k, percent) -> {
            // Qiniu reports a fraction from 0 to 1; 0.425 becomes 42 on the row.
            file.setProgress((int) (percent * 100));
            notifyDataSetChanged();
        }, null);
        uploadManager.put(source.getPath(), key, token, (k, info, response) -> {
            // A failed put forgets the path, so a later bind starts again from the token request.
            if (!info.isOK()) {
                started.remove(file.getPath());
                return;
            }
            file.setProgress(100);
            notifyDataSetChanged();
            Map<String, Object> uploaded = new HashMap<>();
            uploaded.put("size", source.length());
            // The stored key is sent as the file, the thumb and the src alike.
            uploaded.put("file", k);
            uploaded.put("name", file.getName());
            uploaded.put("thumb", k);
            uploaded.put("src", k);
            uploaded.put("extensions", extension);
            // This is the row position captured when the upload started, sent under the key
            // "postion".
            uploaded.put("postion", position);
            callHandler.obtainMessage(0, uploaded).sendToTarget();
        }, options);
    }
}
