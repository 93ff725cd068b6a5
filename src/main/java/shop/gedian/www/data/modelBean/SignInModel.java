package shop.gedian.www.data.modelBean;

/** The legacy sign-in result a page hands over: data.userid. */
public class SignInModel {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String userid;

        public String getUserid() { return userid; }
    }
}
