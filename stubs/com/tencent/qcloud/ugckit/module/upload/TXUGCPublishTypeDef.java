/* Stand-in for UGCKit's TXUGCPublishTypeDef (com.tencent.qcloud.ugckit.module.upload): the publish parameters, result and listener. */
package com.tencent.qcloud.ugckit.module.upload;

public class TXUGCPublishTypeDef {
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
