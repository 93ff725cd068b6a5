package shop.gedian.www.data.modelBean;

/** EventBus event: the platform access token changed. */
public class AccessToken {
}
