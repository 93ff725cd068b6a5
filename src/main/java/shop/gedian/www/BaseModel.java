package shop.gedian.www;

/**
 * Marker for the models of the MVP screens.
 */
public interface BaseModel {
}
