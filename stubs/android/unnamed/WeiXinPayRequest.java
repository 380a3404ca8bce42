// Stand-in for the WeChat SDK's PayReq (billing): the fields of one WeChat pay request.
package unnamed;

public class WeiXinPayRequest {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
