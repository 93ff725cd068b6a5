/* Stand-in for UpdateAppUtils' UpdateConfig (package model): behaviour of the update. */
package model;

public class UpdateConfig {
    private boolean force;
    private boolean checkWifi;
    private boolean showNotification = true;

    /** true: the dialog offers no way out but updating. */
    public boolean isForce() {
        return force;
    }

    public void setForce(boolean b) {
        force = b;
    }

    /** true: asks before downloading over a network other than Wi-Fi. */
    public boolean isCheckWifi() {
        return checkWifi;
    }

    public void setCheckWifi(boolean b) {
        checkWifi = b;
    }

    /** true: shows the download progress as a notification. */
    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean b) {
        showNotification = b;
    }
}
