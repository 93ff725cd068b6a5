package shop.gedian.www.actupload;

import android.content.Intent;

import java.io.File;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The upload screen: lists the picked files (each row uploads its file), and on submit records
 * the uploaded files with the platform, then closes.
 */
public class UploadPresenter implements UploadContract.Presenter {

    private final UploadContract.View view;
    private final UploadModel model;
    private Disposable submitting;

    public UploadPresenter(UploadContract.View view, Intent intent) {
        this.view = view;
        view.setPresenter(this);
        model = new UploadModel(this, intent);
        view.initView();
        setRecyclerAdapter();
    }

    @Override
    public void setRecyclerAdapter() {
        view.initRecyclerAdapter(model.backUploadBeenList());
    }

    /** A page opened after taking a photo owns its cropped images: they go with the screen. */
    @Override
    public void deleteClipImage() {
        if (!model.backIsCropActivity()) return;
        for (UploadBeen been : model.backUploadBeenList()) {
            new File(been.getPath()).delete();
        }
    }

    @Override
    public void removeUploadListItem(int position) {
        model.backUploadBeenList().remove(position);
    }

    @Override
    public void addFile(Map<String, Map> uploadMap) {
        view.setLoading(true);
        model.uploadFileToXZ(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                submitting = d;
            }

            @Override
            public void onNext(Boolean done) {
                view.setLoading(false);
                if (done) view.finishActivityUpload();
            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
            }

            @Override
            public void onComplete() {
            }
        }, uploadMap);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        if (submitting != null) submitting.dispose();
        deleteClipImage();
    }
}
