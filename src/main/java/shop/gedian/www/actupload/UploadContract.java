/*
 * Declares the MVP contract for the upload screen. The model reads the launching bundle and sends
 * the collected upload entries to the server, reporting the outcome to a Boolean observer. The
 * presenter sets up the list, removes items and submits. The view wires itself up, shows progress,
 * fills the list and closes.
 */
package shop.gedian.www.actupload;

import android.os.Bundle;

import io.reactivex.Observer;

import java.util.List;
import java.util.Map;

import shop.gedian.www.BasePresenter;
import shop.gedian.www.BaseView;

public interface UploadContract {

    interface Model {

        //解析前一个页面传过来的bundle对象
        void parsingIntentData();

        // 该页面的所有内容，用于向小象服务请求的入参
        void uploadFileToXZ(Observer<Boolean> observer, Map<String, Map> uploadMap);

        // 获取当前用户的信息，便于后台获取该上传文件所对应的用户信息
        String backUserId();

        // 需要处理的图片集合
        List<UploadBeen> backUploadBeenList();

        // 返回当前bundle
        Bundle backUploadBeenBundle();

        // 判断是否是拍照成功后，点进来的编辑页，如果是，则返回true
        Boolean backIsCropActivity();
    }

    interface Presenter extends BasePresenter {

        void setRecyclerAdapter();

        void deleteClipImage();

        // 删除指定位置的上传项
        void removeUploadListItem(int position);

        void addFile(Map<String, Map> uploadMap);
    }

    interface View extends BaseView<Presenter> {

        void initView();

        void setLoading(Boolean bool);

        void initRecyclerAdapter(List<UploadBeen> uploadBeens);

        void finishActivityUpload();

    }
}
