package shop.gedian.www.actmap;

/**
 * The store map's presenter. XzMapFragment loads and shows the stores itself, so there is no work
 * left to subscribe to; the presenter only joins the view to its contract.
 */
public class MapPresenter implements MapContract.Presenter {

    public MapPresenter(MapContract.View view) {
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }
}
