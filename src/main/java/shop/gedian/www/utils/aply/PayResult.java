/*
 * Splits a raw payment result on semicolons and keeps the values of the three known keys. Each
 * value stays empty when its key is absent or the input is null, so callers compare strings
 * without null checks. A repeated key keeps its last value.
 */
package shop.gedian.www.utils.aply;

/**
 * An Alipay result, "resultStatus={9000};memo={…};result={…}": 9000 paid, 8000 pending, anything
 * else failed (memo says why).
 */
public class PayResult {

    private String resultStatus = "";
    private String memo = "";
    private String result = "";

    public PayResult(String raw) {
        if (raw == null) return;
        for (String part : raw.split(";")) {
            int open = part.indexOf("={");
            if (open < 0 || !part.endsWith("}")) continue;
            // A part counts only if it has "={" and ends with "}": for "memo={ok}" open is 4 and
            // the value is "ok". A value holding ";" is split across parts that fail this test, so
            // that field stays empty.
            String value = part.substring(open + 2, part.length() - 1);
            switch (part.substring(0, open)) {
                case "resultStatus":
                    resultStatus = value;
                    break;
                case "memo":
                    memo = value;
                    break;
                case "result":
                    result = value;
                    break;
                default:
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
