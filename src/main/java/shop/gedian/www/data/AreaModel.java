/*
 * Holds one area entry's name, code and firatchar through plain setters. Nothing is checked, so
 * each getter returns null until its setter has run.
 */
package shop.gedian.www.data;

/**
 * A province, city or district of the address picker.
 */
public class AreaModel {
    private String name;
    private String code;
    private String firatchar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFiratchar() {
        return firatchar;
    }

    public void setFiratchar(String firatchar) {
        this.firatchar = firatchar;
    }
}
