/*
 * Carries one pay request as six strings fixed in the constructor, and with getters only it cannot
 * change once built. The amount stays a string and is not parsed here. All six parameters share
 * one type, so a swapped pair in a call still compiles.
 */
package shop.gedian.www.data.modelBean;

/** A page's pay request: amount, resources, pay type (alipay/weixin/unionpay), order, host type, pay path. */
public class XzPayBean {
    private final String reamount;
    private final String resources;
    private final String paytype;
    private final String orderNum;
    private final String type;
    private final String typeUrl;

    public XzPayBean(String reamount, String resources, String paytype, String orderNum, String type, String typeUrl) {
        this.reamount = reamount;
        this.resources = resources;
        this.paytype = paytype;
        this.orderNum = orderNum;
        this.type = type;
        this.typeUrl = typeUrl;
    }

    public String getReamount() { return reamount; }
    public String getResources() { return resources; }
    public String getPaytype() { return paytype; }
    public String getOrderNum() { return orderNum; }
    public String getType() { return type; }
    public String getTypeUrl() { return typeUrl; }
}
